/*
 * Stand-in for the native media library YCffmpeg_jni, which can't be had here: it decodes no
 * stream. createStreamSL hands one width*height ARGB frame of a single colour to the JMedia
 * instance's video_data_cb; the other natives that the app calls keep their state and return 0.
 */
#include <jni.h>

#define FRAME_COLOUR 0xFF1A5FB4

static int opened, mics, mic_state, streaming;

JNIEXPORT jint JNICALL Java_quarovan_jmedia_JMedia_open(JNIEnv *env, jobject self, jlong userId, jint roomId)
{
	opened = 1;
	return 0;
}

JNIEXPORT void JNICALL Java_quarovan_jmedia_JMedia_close(JNIEnv *env, jobject self)
{
	opened = 0;
}

JNIEXPORT jint JNICALL Java_quarovan_jmedia_JMedia_createMic(JNIEnv *env, jobject self, jshort sessionid)
{
	mics |= 1 << sessionid;
	return 0;
}

JNIEXPORT jint JNICALL Java_quarovan_jmedia_JMedia_setMicState(JNIEnv *env, jobject self, jshort sessionid, jshort value, jshort type)
{
	mic_state = value;
	return 0;
}

JNIEXPORT jint JNICALL Java_quarovan_jmedia_JMedia_deleteMic(JNIEnv *env, jobject self, jshort sessionid)
{
	mics &= ~(1 << sessionid);
	return 0;
}

JNIEXPORT jint JNICALL Java_quarovan_jmedia_JMedia_createStreamSL(JNIEnv *env, jobject self, jstring url, jint width, jint height)
{
	jint size = width * height;
	jintArray frame = (*env)->NewIntArray(env, size);
	jint *pixels = (*env)->GetIntArrayElements(env, frame, NULL);
	jmethodID callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "video_data_cb", "([I)I");
	for (jint i = 0; i < size; i++)
		pixels[i] = FRAME_COLOUR;
	(*env)->ReleaseIntArrayElements(env, frame, pixels, 0);
	streaming = 1;
	(*env)->CallIntMethod(env, self, callback, frame);
	return 0;
}

JNIEXPORT jint JNICALL Java_quarovan_jmedia_JMedia_closeStreamSL(JNIEnv *env, jobject self)
{
	streaming = 0;
	return 0;
}
