/*
 * Shows a web page in a WebView with a progress bar, taking the title, url and an optional key
 * from the intent extras. When a key is given, the right button becomes a remove action that,
 * after confirmation, passes the key to AppConfig.setGuideChanged. Without a key the button is
 * hidden.
 */
package com.galdanex.campus.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galdanex.campus.R;
import com.galdanex.campus.config.AppConfig;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity__webview)
public class _WebViewActivity extends _Activity {

	private String key;
	@ViewById
	ProgressBar progressbar;
	@ViewById
	WebView webview;

	@AfterViews
	void onAfterViews() {
		configureWebView();
		Bundle bundle = this.getIntent().getExtras();
		// Without extras nothing is loaded, and the title and right button keep their defaults.
		if (bundle != null) {
			setActionBarTitle(bundle.getString("title"));
			webview.loadUrl(bundle.getString("url"));
			key = bundle.getString("key");
			if (TextUtils.isEmpty(key)) {
				setRightBtnVisibility(View.GONE);
			} else {
				setRightBtnText("移除");
			}
		}
	}

	@Override
	protected void onRightButtonClicked() {
		showConfirm("确定要从首页移除新手指南吗？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppConfig.setGuideChanged(_WebViewActivity.this, key);
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void configureWebView() {
		WebSettings s = this.webview.getSettings();
		s.setBuiltInZoomControls(false);
		s.setDisplayZoomControls(false);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		s.setLoadWithOverviewMode(true);
		s.setSaveFormData(true);
		s.setJavaScriptEnabled(true);
		s.setDefaultTextEncodingName("UTF-8");
		// A fixed user agent string is sent with every page request from this view.
		s.setUserAgentString("ddcampus_android_1.0");
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				showAlert(description);
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 percent and reappears when a new load reports lower
				// progress.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE)
						progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
