/*
 * Shows a web page in a WebView with JavaScript and zoom enabled. onCreate takes the "url" extra,
 * resolves it through ServerSetting.url and IOUtil.getRealURL, and loads the result. A progress
 * layout covers the page until loading reaches 100. Pressing back clears the saved request target
 * in ShareSetting, and the activity finishes itself whenever it stops.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velbevan.betterprice.share.util.ShareSetting;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.betterprice.util.ServerSetting;
import com.velbevan.util.IOUtil;

import java.io.IOException;

/**
 * 绑定webview
 * 
 */
public class OAuthWebviewActivity extends Activity {

	WebView oauthWebview;
	ProgressBar progressBar;
	View progressBarLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth_webview);

		// Stays empty when the intent has no "url" extra, so an empty string is then resolved and
		// loaded.
		String url = "";
		Intent intent = getIntent();
		if (intent.hasExtra("url")) {
			url = intent.getExtras().getString("url");
		}

		oauthWebview = (WebView) findViewById(R.id.oauth_webview_webview);
		progressBar = (ProgressBar) findViewById(R.id.oauth_webview_progressbar);
		progressBarLayout = findViewById(R.id.oauth_webview_progresslayout);
		oauthWebview.getSettings().setJavaScriptEnabled(true);
		oauthWebview.getSettings().setSupportZoom(true);  
		oauthWebview.getSettings().setBuiltInZoomControls(true);
		
		oauthWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only a full 100 reveals the page. Any lower value hides the WebView again, so
				// each new navigation brings the progress layout back.
				if (progress == 100) {
					LogUtils.i("z", "progress ==100 : " + progress);
					oauthWebview.setVisibility(View.VISIBLE);
					progressBarLayout.setVisibility(View.GONE);
					oauthWebview.requestFocus();

				} else {
					LogUtils.i("z", "progress : " + progress);
					oauthWebview.setVisibility(View.GONE);
					progressBarLayout.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}
		});

		oauthWebview.requestFocus();

		// If resolution throws IOException, url keeps the extra's value and that is loaded
		// instead.
		try {
			url = IOUtil.getRealURL(ServerSetting.url(url));
		} catch (IOException e) {
			// keep the original url
		}
		loadUrl(oauthWebview, url);
	}

	public void loadUrl(WebView wv, String url) {
		wv.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 LogUtils.i("z", "取消 请求类型的保存");
			 ShareSetting.saveRequestTarget(this, "");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.i("z","绑定完成了 back webview onStartonStartonStartonStart");

	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.i("z","绑定完成了 onStop");
		// Finishing on every stop means that leaving this screen ends it rather than keeping it in
		// the back stack.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i("z","绑定完成了 back webview" + resultCode);
	}

}
