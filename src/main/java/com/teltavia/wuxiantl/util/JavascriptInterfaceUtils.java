/*
 * Gives JavaScript in the page two calls on its host activity: one finishes the activity, the
 * other steps the WebView back.
 */
package com.teltavia.wuxiantl.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * H5页面调用的接口（AppJsObj）
 */
public class JavascriptInterfaceUtils {

	private Activity activity;
	private WebView webView;

	public JavascriptInterfaceUtils(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * 关闭页面
	 */
	@JavascriptInterface
	public void close() {
		activity.finish();
	}

	/**
	 * 返回上一页
	 */
	@JavascriptInterface
	public void goBack() {
		// Bridge methods are not called on the main thread, and the WebView must be used there,
		// hence runOnUiThread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
	}
}
