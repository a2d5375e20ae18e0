/*
 * Shows a title bar, a return button that finishes the screen, and a WebView that loads the url
 * extra. Both extras are read in onCreate, so the caller must set them before the screen starts.
 * webView is protected and assigned in onCreate, so a subclass can replace its client only after
 * calling super.onCreate, as WeiboLoginActivity does.
 */
package cn.com.galvevio.csl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.galvevio.csl.R;

/**
 * The in-app browser: the extra "title" above the page at the extra "url".
 */
public class MyWebBrowserActivity extends Activity {
	protected WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_browser);
		((TextView) findViewById(R.id.browser_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.browser_return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.browser_webview);
		// Links open in this view, not in another browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
