/*
 * Runs the version fetch on a background thread and handles its result on the main thread. On
 * NetError, a network toast appears only for a manual check. A newer version shows a dialog whose
 * download button opens the given url for the system to handle. An equal or older version shows an
 * up-to-date toast, again only for a manual check. context must be able to show a dialog, such as
 * an Activity.
 */
package cn.com.galvevio.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import cn.com.galvevio.csl.R;
import cn.com.galvevio.csl.client.ClientManager;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.SinaUtils;

/**
 * Fetches the server's version and offers it when it is newer than this one. An automatic check
 * (isAuto) says nothing unless there is a newer version.
 */
public class UpdateAsyncTask extends AsyncTask<Void, Integer, OnlineVersion> {
	private Context context;
	private boolean isAuto;

	public UpdateAsyncTask(Context context, boolean isAuto) {
		this.context = context;
		this.isAuto = isAuto;
	}

	@Override
	protected OnlineVersion doInBackground(Void... params) {
		// This runs on AsyncTask's worker thread, where the blocking network call is allowed.
		return ClientManager.getInstance().getOnlineVersion();
	}

	@Override
	protected void onPostExecute(final OnlineVersion onlineVersion) {
		// getOnlineVersion always returns a result object, so only its code needs checking.
		if (onlineVersion.getCode() == SinaHttpResponse.NetError) {
			if (!isAuto) {
				SinaUtils.toast(context, R.string.net_error);
			}
		} else if (isNewer(onlineVersion.getVersion(), SinaUtils.getCurrentVersionNumber(context))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.app_name);
			builder.setMessage("发现新版本：" + onlineVersion.getVersion());
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_VIEW with the url as the server sent it; whichever app handles that
					// address opens it.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(onlineVersion.getUrl())));
				}
			});
			builder.create().show();
		} else if (!isAuto) {
			SinaUtils.toast(context, R.string.update_latest);
		}
	}

	/**
	 * Compares dotted version numbers part by part, so 1.10 is newer than 1.9.
	 */
	private static boolean isNewer(String online, String current) {
		// split takes a regex, so the dot is escaped. A part that is missing on one side counts as
		// 0. For example, 1.10 against 1.9: 1 equals 1, then 10 > 9, so the result is newer. 2.0
		// against 2: 0 against a missing 0 is equal, so the result is not newer.
		String[] a = online.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		// Every part is equal, so the version is not newer.
		return false;
	}
}
