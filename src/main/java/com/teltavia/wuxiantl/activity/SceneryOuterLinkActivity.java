/*
 * Shows a scenery item's web page. The item arrives as the serializable extra sceneryContentVo,
 * its name becomes the title, and its url loads in the WebView with JavaScript on. Subclasses
 * reuse this screen unchanged.
 */
package com.teltavia.wuxiantl.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.dataclass.SceneryContentVo;

/**
 * 景点外链：在网页中打开
 */
public class SceneryOuterLinkActivity extends BaseActivity {

	@ID("iv_back")
	private ImageView iv_back;
	@ID("tv_top_title")
	private TextView tv_top_title;
	@ID("web_scenery")
	private WebView web_scenery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenery_web);
		// The extra is required; without it vo is null and the next line throws.
		SceneryContentVo vo = (SceneryContentVo) getIntent().getSerializableExtra("sceneryContentVo");
		tv_top_title.setText(vo.getName());
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		web_scenery.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient keeps link navigation inside this WebView instead of handing it to a
		// browser app.
		web_scenery.setWebViewClient(new WebViewClient());
		web_scenery.loadUrl(vo.getUrl());
	}
}
