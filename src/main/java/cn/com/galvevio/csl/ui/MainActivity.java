/*
 * Adds two tabs with the tags match and setup. The tags are the ids under which the local activity
 * manager keeps each tab's activity. The first tab added is shown first, so MatchActivity starts
 * together with the launcher.
 */
package cn.com.galvevio.csl.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The launcher: 赛事 and 设置 tabs, each running its activity.
 */
public class MainActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("match").setIndicator("赛事")
				.setContent(new Intent(this, MatchActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("setup").setIndicator("设置")
				.setContent(new Intent(this, SetupActivity.class)));
	}
}
