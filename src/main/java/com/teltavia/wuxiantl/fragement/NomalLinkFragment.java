/*
 * Shows one web address in a WebView that is built once and reused, or an empty-state text when
 * the address is missing. The address survives recreation through the arguments.
 */
package com.teltavia.wuxiantl.fragement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseFragement;

/**
 * 外部链接栏目：网页显示栏目地址
 */
@SuppressLint("ValidFragment")
public class NomalLinkFragment extends BaseFragement {

	private View view;
	private String url;

	public NomalLinkFragment() {
	}

	public NomalLinkFragment(String url, String templetCode) {
		this.url = url;
		// 系统重建页面时从参数取回地址
		Bundle arguments = new Bundle();
		arguments.putString("url", url);
		setArguments(arguments);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			// A recreated fragment has no url field but still has the argument.
			if (url == null && getArguments() != null) {
				url = getArguments().getString("url");
			}
			view = inflater.inflate(R.layout.fragment_link, container, false);
			WebView webView = (WebView) view.findViewById(R.id.web_link);
			if (TextUtils.isEmpty(url)) {
				webView.setVisibility(View.GONE);
				view.findViewById(R.id.tv_link_empty).setVisibility(View.VISIBLE);
			} else {
				webView.getSettings().setJavaScriptEnabled(true);
				// A plain WebViewClient keeps link clicks inside this WebView instead of handing
				// them to a browser.
				webView.setWebViewClient(new WebViewClient());
				webView.loadUrl(url);
			}
		}
		// The reused view is detached from its previous container before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
}
