/*
 * Reuses the browser screen for sign-in by writing title and url into its own intent, then swaps
 * in a client that sees every navigation. Pages outside the redirect address load as usual. The
 * first address starting with the redirect is not loaded; instead its code query parameter is
 * stored under the key_weibo_code preference and the screen finishes.
 */
package cn.com.galvevio.csl.ui;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.galvevio.csl.R;

/**
 * Weibo sign-in page. When it goes on to the redirect address, the code it carries is kept and the
 * screen closes.
 */
public class WeiboLoginActivity extends MyWebBrowserActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These extras must be written before super.onCreate, which reads them.
		getIntent().putExtra("title", "微博登录");
		getIntent().putExtra("url", getString(R.string.weibo_auth_url));
		super.onCreate(savedInstanceState);
		// This replaces the plain client set in super.onCreate, so the redirect can be caught.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(getString(R.string.weibo_redirect_url))) {
					return false;
				}
				String code = Uri.parse(url).getQueryParameter("code");
				PreferenceManager.getDefaultSharedPreferences(WeiboLoginActivity.this).edit()
						.putString(getString(R.string.key_weibo_code), code).commit();
				finish();
				// Returning true keeps the WebView from loading the redirect address itself.
				return true;
			}
		});
	}
}
