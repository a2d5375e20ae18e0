/*
 * A full-screen video player that reads a stream URL from the launching intent, opens it through
 * JMedia and shows each frame it receives as a bitmap in an image view. onCreate reads the URL and
 * binds the views, then queues MSG_SETDATA so that setData runs on the handler after onCreate
 * returns. setData gives JMedia the shared handler before it opens the stream. The handler treats
 * MSG_VIDEO messages as frames carrying a Bitmap in obj. A touch on the picture shows or hides the
 * nav bar and return button, and the back key or return button closes the stream, frees the last
 * frame and finishes.
 */
package cn.com.galvevio.csl.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.galvevio.csl.R;

import quarovan.jmedia.JMedia;

public class PlayerActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	
	/**
	 * The view that shows the current frame; touches on it toggle the controls.
	 */
	public ImageView iv = null;

	private ImageView navbar = null;
	private Button returnBtn = null;
	/**
	 * True means the next touch on the picture makes the nav bar and return button visible.
	 */
	private boolean controlsHidden = true;

	private JMedia jMedia = new JMedia();
	private String url = null;
	
	private int width = 0, tempwidth = 0;
	private int height = 0;
	
	/**
	 * Static, so it is shared across instances; it holds the bitmap on screen so it can be
	 * recycled when replaced or on close.
	 */
	private static Bitmap videoImg;
	private static int[] videoBuf;
	
	public static final int MSG_VIDEO = 1;
	public static final int MSG_SETDATA = 2;
	
	private long time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.player);
		getDataFromIntent();
		initView();
		// Posting instead of calling setData directly delays stream creation until the handler
		// processes the message, after onCreate has finished.
		sendInitData();
		
	}
	private void sendInitData() {
		Message msg = new Message();
		msg.what = MSG_SETDATA;
		handler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * The frame size is fixed at 640 by 368 whatever the URL is. The handler is set before
	 * createStreamSL so the stream can reach it. If createStreamSL throws, only a log line is
	 * written.
	 */
	private void setData() {
		width = 640;
		height = 368;
		Log.e("width:== ", width + "");
		Log.e("height:== ", height + "");
		jMedia.setHandler(handler);
		int defInit;
		try {
			defInit = jMedia.createStreamSL(url,  width, height);
			Log.d("jmedia return", "#####init result code: " + defInit);
		} catch (Exception e) {
			Log.e("width:== ", width + "你大爷");
		}
		
	}

	private void initView() {
		Log.e("width:== ", width + "你大爷");
		iv = (ImageView) findViewById(R.id.iv_real);
		navbar = (ImageView) findViewById(R.id.imageView_player_navbar);
		returnBtn = (Button) findViewById(R.id.return_button);
		iv.setOnTouchListener(this);
		returnBtn.setOnClickListener(this);
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		url = intent.getStringExtra("android_url");
	}

	/**
	 * closeStreamSL runs on its own thread so the main thread does not wait on it. The last frame
	 * is taken off the picture and recycled before the activity finishes.
	 */
	private void close() {
		// The stream is closed off the UI thread while the current bitmap is detached from the
		// view before it is recycled, so the view no longer draws it.
		new closeThread().start();
		if (videoImg  != null) {
			iv.setImageBitmap(null);
			videoImg.recycle();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			close();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	public class closeThread extends Thread {

		@Override
		public void run() {
			jMedia.closeStreamSL();
		}

	}

	/**
	 * Built with the no-argument Handler constructor during activity construction, so it is bound
	 * to the main looper and handleMessage runs on the UI thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			msg.getData();

			switch (msg.what) {
			case MSG_VIDEO:
				Log.d("callback", "### callback return");
				try {
					// The previous frame is recycled before the new one is taken. If obj is null,
					// videoImg stays null, the size log throws, and the catch below ends the case
					// with nothing shown.
					if (videoImg != null) {
						videoImg.recycle();
						videoImg = null;
					}
					if (null != msg.obj) {
						videoImg = (Bitmap) msg.obj;
					}
					
					Log.e("videoImg width:== ", videoImg.getWidth() + "");
					Log.e("videoImg height:== ", videoImg.getHeight() + "");
					
					
					if (null != iv && null != videoImg) {
						iv.setImageBitmap(videoImg);
						Log.e("time: ==", System.currentTimeMillis() - time +"");
						iv.setVisibility(View.VISIBLE);
					}
					
				} catch (Exception e) {
					Log.e("width:== ", width + "你梅");
				}
				break;
			case MSG_SETDATA:
				setData();
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (v.getId()) {
		case R.id.iv_real:
			// Each touch flips whether the controls are hidden.
			if (controlsHidden) {
				navbar.setVisibility(View.VISIBLE);
				returnBtn.setVisibility(View.VISIBLE);
				
				
				controlsHidden = false;
			} else {
				
				navbar.setVisibility(View.GONE);
				returnBtn.setVisibility(View.GONE);
				controlsHidden = true;
			}
			break;

		default:
			break;
		}
		
		// Returning false leaves the event unconsumed by this listener.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The return button closes the player the same way the back key does.
		case R.id.return_button:
			close();
			break;

		default:
			break;
		}
	}
}
