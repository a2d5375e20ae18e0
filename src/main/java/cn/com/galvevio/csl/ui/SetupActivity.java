/*
 * A settings screen with a push toggle, links to the push settings and login screens, three fixed
 * web pages, a version dialog and a manual update check. The push toggle is stored under
 * key_push_status, the same key SetupPushActivity writes, and onResume reloads it so a change made
 * there shows on return. An update check runs MyUpdateAsyncTask. Its background step posts a show
 * message to MyHandler, which opens the managed progress dialog on the main thread, and both
 * onPostExecute and onCancelled post the matching hide message.
 */
package cn.com.galvevio.csl.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.galvevio.csl.R;
import cn.com.galvevio.csl.db.SharedPreferenceData;
import cn.com.galvevio.update.OnlineVersion;
import cn.com.galvevio.update.UpdateAsyncTask;
import cn.com.galvevio.utils.SinaUtils;

import java.lang.ref.WeakReference;

public class SetupActivity extends Activity {
	/**
	 * Managed-dialog id shared by showDialog, dismissDialog and onCreateDialog.
	 */
	public static final int UPDATE_DIALOG_INDEX = 0;

	private TextView push_tv, weibo_tv, update_tv, license_tv, private_tv,
			feedback_tv, version_tv;

	private ToggleButton pushSettingBtn;
	private MyHandler mHandler = null;
	/**
	 * Built in onCreateDialog; the activity then reuses it for later showings of the same id.
	 */
	private ProgressDialog proDialog;

	private final String URL_PrivacyPolicy = "http://privacy.example/?sa=t254d1921v150";
	private final String URL_License = "http://license.example/3g/pro/index.php?sa=t254d1919v150";
	private final String URL_Feedback = "http://feedback.example/dpool/messagev2/index.php?boardid=60&vt=4";
	

	/**
	 * The most recent update task, kept so that a new check does not start while one is pending or
	 * running.
	 */
	private MyUpdateAsyncTask updateAsyncTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_layout);

		initView();

		initHandler();
	}

	private void initView() {
		push_tv = (TextView) findViewById(R.id.setup_push);
		weibo_tv = (TextView) findViewById(R.id.setup_weibo);
		update_tv = (TextView) findViewById(R.id.setup_update);
		license_tv = (TextView) findViewById(R.id.setup_license);
		private_tv = (TextView) findViewById(R.id.setup_private);
		feedback_tv = (TextView) findViewById(R.id.setup_feedback);
		version_tv = (TextView) findViewById(R.id.setup_version);
		pushSettingBtn = (ToggleButton) findViewById(R.id.push_setting_btn);

		push_tv.setOnClickListener(clickListener);
		weibo_tv.setOnClickListener(clickListener);
		update_tv.setOnClickListener(clickListener);
		license_tv.setOnClickListener(clickListener);
		private_tv.setOnClickListener(clickListener);
		feedback_tv.setOnClickListener(clickListener);
		version_tv.setOnClickListener(clickListener);

		// Reading the stored state before the listener is attached keeps this first setChecked
		// from writing the value back.
		initPushSetting();
		pushSettingBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Every change of the toggle is written at once, so the preference always
						// matches the button.
						SharedPreferenceData.writeBooleanSp(
								getApplicationContext(),
								R.string.key_push_status, isChecked);
					}
				});

	}

	private void initPushSetting() {
		boolean isPushOpen = SharedPreferenceData.getBooleanSp(
				getApplicationContext(), R.string.key_push_status, true);
		pushSettingBtn.setChecked(isPushOpen);
	}

	private void initHandler() {
		mHandler = new MyHandler(this);
	}

	/**
	 * One listener serves all seven text views and dispatches by view id. The feedback, license
	 * and privacy entries open fixed URLs through openMyWebBrowser, each with its own title.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.setup_push:
				pushSetting();
				break;
			case R.id.setup_update:
				checkUpdate();
				break;
			case R.id.setup_version:
				showVersionInfo();
				break;
			case R.id.setup_feedback:
				SinaUtils.openMyWebBrowser(SetupActivity.this,
						"意见反馈", URL_Feedback);
				break;
			case R.id.setup_license:
				SinaUtils.openMyWebBrowser(SetupActivity.this, "许可协议", URL_License);
				break;
			case R.id.setup_private:
				SinaUtils.openMyWebBrowser(SetupActivity.this,
						"隐私协议", URL_PrivacyPolicy);
				break;
			case R.id.setup_weibo:
				showWeiboInfo();
				break;
			}
		}
	};

	protected void pushSetting() {
		Intent in = new Intent(getApplicationContext(), SetupPushActivity.class);
		startActivity(in);
	}

	protected void showWeiboInfo() {
		Intent in = new Intent(getApplicationContext(), WeiboLoginActivity.class);
		startActivity(in);
	}

	protected void showAppsInfo() {
	}

	/**
	 * Shows the version number from getCurrentVersionNumber. The negative button only dismisses,
	 * and the positive button starts the same update check as the update entry.
	 */
	protected void showVersionInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage("当前版本号："
				+ SinaUtils.getCurrentVersionNumber(this));
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.setup_label_update,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkUpdate();
					}
				});

		Dialog aboutDialog = builder.create();
		aboutDialog.show();
	}

	/**
	 * Called from doInBackground on a worker thread, so the show request travels through the
	 * handler to reach the main thread.
	 */
	private void prepareCheckUpdate() {
		Message msg = mHandler.obtainMessage(MyHandler.UPDATE_TOOL_SHOW_MSG);
		mHandler.sendMessage(msg);
	}

	private void checkUpdateCompleted() {
		Message msg = mHandler.obtainMessage(MyHandler.UPDATE_TOOL_HIDE_MSG);
		mHandler.sendMessage(msg);
	}

	/**
	 * An AsyncTask can run only once, so a finished task is replaced. A pending or running task
	 * makes this a no-op, which stops repeated taps from starting parallel checks. The task gets
	 * the parent activity as context and isAuto false.
	 */
	private void checkUpdate() {
		if (updateAsyncTask == null
				|| updateAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			updateAsyncTask = new MyUpdateAsyncTask(getParent(), false);
			updateAsyncTask.execute();
		}
	}

	private class MyUpdateAsyncTask extends UpdateAsyncTask {

		public MyUpdateAsyncTask(Context context, boolean isAuto) {
			super(context, isAuto);
		}

		/**
		 * Hiding on cancel as well as on completion closes the progress dialog whichever way the
		 * task ends.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			checkUpdateCompleted();
		}

		@Override
		protected void onPostExecute(OnlineVersion onlineVersion) {
			super.onPostExecute(onlineVersion);
			checkUpdateCompleted();
		}

		@Override
		protected OnlineVersion doInBackground(Void... params) {
			prepareCheckUpdate();
			return super.doInBackground(params);
		}

	}

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep it reachable. It
	 * is created in onCreate, so its messages run on the main thread.
	 */
	static class MyHandler extends Handler {
		public static final int UPDATE_TOOL_HIDE_MSG = 0x0002;
		public static final int UPDATE_TOOL_SHOW_MSG = 0x0001;

		WeakReference<SetupActivity> mActivity;

		MyHandler(SetupActivity activity) {
			mActivity = new WeakReference<SetupActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SetupActivity activity = mActivity.get();
			switch (msg.what) {
			case UPDATE_TOOL_SHOW_MSG:
				activity.showDialog(UPDATE_DIALOG_INDEX);
				break;
			case UPDATE_TOOL_HIDE_MSG:
				activity.dismissDialog(UPDATE_DIALOG_INDEX);
				break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case UPDATE_DIALOG_INDEX:
			proDialog = new ProgressDialog(this);
			proDialog.setMessage(getString(R.string.update_checking));
			break;
		}
		return proDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		View view = dialog.getWindow().getDecorView();
		SinaUtils.setDialogText(view);
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		initPushSetting();
		super.onResume();
	}

}
