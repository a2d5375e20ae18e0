/*
 * Wraps a native library loaded when the class initialises, exposing room, mic-session and stream
 * calls. video_data_cb turns each pixel array into a bitmap through an AsyncTask. The task checks
 * the array in the background, then builds an ARGB_8888 bitmap on the UI thread and sends it as
 * message what=1 to the handler given to setHandler. That handler must be set before frames
 * arrive.
 */
package quarovan.jmedia;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

public class JMedia {

	// the container of video img data
	private static Bitmap videoImg;
	private static long time = 0;
	private int width = 640;
	/**
	 * The frame size used by createBitmap, so each array needs at least width*height ints: 640*368
	 * = 235520.
	 */
	private int height = 368;
	private static final String TAG = JMedia.class.getSimpleName();
	private Bundle audioBundle;
	private long ctime = 0, dtime = 0;
	private Handler handler;
	private ImageView iv;

	static {
		try {
			System.loadLibrary("YCffmpeg_jni");
		} catch (Exception e) {
			Log.e("ffmpeg", "##### load library error: " + e.getMessage());
		}
	}

	public native int[] test();

	public int MyOpen(long userId, int roomId) {
		return open(userId, roomId);
	}

	public native int open(long userId, int roomId);

	public native int openSL(long roomid, int handle);

	public int MyCreateMic(short sessionid) {
		return createMic(sessionid);
	}

	public native int createMic(short sessionid);

	public native int createMicSL(short sessionid);

	public int MySetMicState(short sessionid, short value, short type) {
		return setMicState(sessionid, value, type);
	}

	public native int setMicState(short sessionid, short value, short type);

	public native int setMicStateSL(short sessionid, short value, short type);

	public native int deleteMic(short sessionid);

	public native int deleteMicSL(short sessionid);

	public native void close();

	public native void closeSL();

	public native int createStreamSL(String rtmpUrl, int width, int height);

	public native int closeStreamSL();

	public native int[] GetVideoPicture();

	public int message_cb(short session, short enable, byte[] udata, int type) {
		Log.i(TAG, "message_cb");

		return 0;
	}

	int count = 1;

	/**
	 * Logs how many frames arrived per window of about one second. When count is 1, ctime marks
	 * the window start. Once more than 1000 ms have passed since then, count is logged, reset to 0
	 * and incremented back to 1, so the next call starts a new window.
	 */
	public int video_data_cb(int[] data) {

		if (count == 1) {
			ctime = System.currentTimeMillis();
		}

		long curTimeMills = System.currentTimeMillis();
		Log.e("JMedia", curTimeMills + "");
		CreateImgAsyncTask task = new CreateImgAsyncTask(data);
		task.execute();
		if (System.currentTimeMillis() - ctime > 1000) {
			Log.e("一针", count + "");
			count = 0;
		}
		count++;
		return 0;
	}

	class CreateImgAsyncTask extends AsyncTask<Void, Void, int[]> {

		int[] data;

		/**
		 * Holds the frame data; the task checks it in the background and
		 * converts it to a bitmap afterwards.
		 * 
		 * @param data
		 */
		public CreateImgAsyncTask(int[] data) {
			this.data = data;
		}

		@Override
		protected void onPostExecute(int[] result) {
			super.onPostExecute(result);
			if (result != null) {
				dtime = System.currentTimeMillis();
				videoImg = Bitmap.createBitmap(data, width, height,
						Bitmap.Config.ARGB_8888);
				Log.e("time:bitmap", (System.currentTimeMillis() - dtime) + "");
				Message msg = new Message();
				msg.obj = videoImg;
				msg.what = 1;
				getHandler().sendMessage(msg);
			}
		}

		@Override
		protected int[] doInBackground(Void... params) {
			// A null or empty array yields null, which makes onPostExecute skip building the
			// bitmap.
			return (data != null && data.length > 0 ? data : null);
		}
	}

	public void clear() {
		// free
		for (short i = 0; i < 3; i++) {
			deleteMic(i);
		}

		// cleanup
		close();
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
