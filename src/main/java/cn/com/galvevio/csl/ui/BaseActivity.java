/*
 * Static launchers for the screens a match leads to. A video goes to PlayerActivity under the
 * android_url extra. Highlights open in the in-app browser at the given url. A live match opens
 * the browser at server_Url plus a live path built from the livecast id and round; for example, id
 * 3021 and round 3 give live?livecast_id=3021&rnd=3.
 */
package cn.com.galvevio.csl.ui;

import android.app.Activity;
import android.content.Intent;

import cn.com.galvevio.csl.client.ClientManager;
import cn.com.galvevio.utils.SinaUtils;

/**
 * Opens the screens that a match leads to.
 */
public class BaseActivity extends Activity {

	public static void showVideoDetailsUI(Activity activity, String url) {
		Intent intent = new Intent(activity, PlayerActivity.class);
		intent.putExtra("android_url", url);
		activity.startActivity(intent);
	}

	public static void showVideoHighLightsUI(Activity activity, String url) {
		SinaUtils.openMyWebBrowser(activity, "集锦", url);
	}

	public static void showLiveDetailsUI(Activity activity, String livecast_id, int rnd) {
		SinaUtils.openMyWebBrowser(activity, "直播",
				ClientManager.server_Url + "live?livecast_id=" + livecast_id + "&rnd=" + rnd);
	}
}
