/*
 * Tests the setup tab of MainActivity. Before each test a local server starts, MainActivity is
 * built, its TabHost switches to the second tab, and the embedded SetupActivity is taken from the
 * LocalActivityManager under the id "setup". Clicks on setup rows are checked through the intent
 * Robolectric records. The open helper then builds the launched activity from that intent so its
 * screen can be driven too. The tests cover the push switches and their shared preferences, the
 * license browser, the version and update dialogs against the server, and the Weibo login
 * redirect.
 */
package cn.com.galvevio.csl;

import static cn.com.galvevio.csl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.galvevio.csl.ui.MainActivity;
import cn.com.galvevio.csl.ui.MyWebBrowserActivity;
import cn.com.galvevio.csl.ui.SetupActivity;
import cn.com.galvevio.csl.ui.SetupPushActivity;
import cn.com.galvevio.csl.ui.WeiboLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
	/**
	 * Kept so a test can pause and resume the whole tab host, as the push test does.
	 */
	private ActivityController<MainActivity> controller;
	private SetupActivity setup;

	@Before
	public void openSetupTab() throws Exception {
		TestSupport.startServer();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Switching tabs makes TabHost start that tab's activity, which the shadows in
		// TabHostShadows allow.
		controller.get().getTabHost().setCurrentTab(1);
		setup = (SetupActivity) controller.get().getLocalActivityManager().getActivity("setup");
	}

	@After
	public void stopServer() throws Exception {
		// Every test starts its own server process in openSetupTab, so each process is destroyed
		// here.
		TestSupport.stopServer();
	}

	/**
	 * Clicks the row with the given id and asserts that the next started intent targets
	 * activityClass. It then builds and sets up that activity from the same intent so its extras
	 * reach it. Each call consumes one entry of the started-activity queue.
	 */
	private <T extends Activity> T open(int id, Class<T> activityClass) {
		setup.findViewById(id).performClick();
		Intent intent = shadowOf(setup).getNextStartedActivity();
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	private boolean pref(int key) {
		// An absent key counts as true, so only an explicit false written by the app reads as
		// false.
		return PreferenceManager.getDefaultSharedPreferences(setup).getBoolean(setup.getString(key), true);
	}

	@Test
	public void pushSwitchesAreKeptAndRereadOnResume() {
		CompoundButton pushSwitch = (CompoundButton) setup.findViewById(R.id.push_setting_btn);
		assertTrue(pushSwitch.isChecked());
		// Turning the main push switch off must write false under key_push_status at once.
		pushSwitch.performClick();
		assertFalse(pref(R.string.key_push_status));

		SetupPushActivity push = open(R.id.setup_push, SetupPushActivity.class);
		CompoundButton pushBtn = (CompoundButton) push.findViewById(R.id.push_setting_btn);
		// SetupPushActivity must read the same preference when it is created, so its switch starts
		// unchecked.
		assertFalse(pushBtn.isChecked());
		pushBtn.performClick();
		push.findViewById(R.id.push_setting_night_btn).performClick();
		assertTrue(pref(R.string.key_push_status));
		// Turning push back on and flipping the night switch here writes both keys from the second
		// activity.
		assertFalse(pref(R.string.key_push_night_status));

		// The setup tab's own switch was not touched after the change, so pausing and resuming
		// MainActivity must make it reread the preference.
		controller.pause().resume();
		assertTrue(pushSwitch.isChecked());
	}

	@Test
	public void licenseOpensInTheBrowserWithItsTitle() {
		MyWebBrowserActivity browser = open(R.id.setup_license, MyWebBrowserActivity.class);
		assertEquals("许可协议", ((TextView) browser.findViewById(R.id.browser_title)).getText());
		WebView webView = (WebView) browser.findViewById(R.id.browser_webview);
		// The last URL loaded into the web view must be the license page, so both the title and
		// the URL reach the browser through the intent.
		assertEquals("http://license.example/3g/pro/index.php?sa=t254d1919v150", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void versionDialogChecksForAndOffersTheNewerVersion() throws Exception {
		setup.findViewById(R.id.setup_version).performClick();
		AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本号：1.0", shadowOf(version).getMessage());
		// The positive button starts the check against the server. The next dialog appears only
		// after the reply, hence waitFor on the latest dialog's message.
		version.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().equals("发现新版本：1.1"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the click lets the download intent be recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(setup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download is handed to the system as an ACTION_VIEW intent whose data is the new
		// version's URL.
		assertEquals("http://download.example/csl-1.1.apk", download.getDataString());
	}

	@Test
	public void updateCheckWithTheServerDownToastsNetError() throws Exception {
		// The server is stopped before the click, so the request fails and the app must show its
		// network-error toast.
		TestSupport.stopServer();
		setup.findViewById(R.id.setup_update).performClick();
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is the progress dialog from the check. It must carry the
		// update_checking text and be dismissed once the failure is reported.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(setup.getString(R.string.update_checking), shadowOf((AlertDialog) progress).getMessage());
		assertFalse(progress.isShowing());
	}

	@Test
	public void weiboLoginKeepsTheRedirectCodeAndCloses() {
		WeiboLoginActivity login = open(R.id.setup_weibo, WeiboLoginActivity.class);
		WebView webView = (WebView) login.findViewById(R.id.browser_webview);
		assertEquals(login.getString(R.string.weibo_auth_url), shadowOf(webView).getLastLoadedUrl());
		// shouldOverrideUrlLoading is called directly with the redirect URL plus a code parameter,
		// as the web view would call it on the redirect. A result of true means the client handled
		// the URL itself.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				login.getString(R.string.weibo_redirect_url) + "?code=4f2a9c"));
		// The code value must be stored under key_weibo_code, and the login activity must finish
		// itself.
		assertEquals("4f2a9c", PreferenceManager.getDefaultSharedPreferences(login)
				.getString(login.getString(R.string.key_weibo_code), null));
		assertTrue(login.isFinishing());
	}
}
