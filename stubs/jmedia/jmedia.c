/*
 * Stand-in for the native media library YCffmpeg_jni, which can't be had here: it decodes no
 * stream. createStreamSL hands one width*height ARGB frame of a single colour to the JMedia
 * instance's video_data_cb; closeStreamSL has nothing to close and returns 0. The app calls no
 * other native.
 */
#include <jni.h>

#define FRAME_COLOUR 0xFF1A5FB4

JNIEXPORT jint JNICALL Java_quarovan_jmedia_JMedia_createStreamSL(JNIEnv *env, jobject self, jstring url, jint width, jint height)
{
	jint size = width * height;
	jintArray frame = (*env)->NewIntArray(env, size);
	jint *pixels = (*env)->GetIntArrayElements(env, frame, NULL);
	jmethodID callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "video_data_cb", "([I)I");
	for (jint i = 0; i < size; i++)
		pixels[i] = FRAME_COLOUR;
	(*env)->ReleaseIntArrayElements(env, frame, pixels, 0);
	(*env)->CallIntMethod(env, self, callback, frame);
	return 0;
}

JNIEXPORT jint JNICALL Java_quarovan_jmedia_JMedia_closeStreamSL(JNIEnv *env, jobject self)
{
	return 0;
}
