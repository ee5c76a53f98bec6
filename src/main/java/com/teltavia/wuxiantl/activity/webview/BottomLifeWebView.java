/*
 * Hosts a full-screen WebView that opens a page whose address and title arrive as intent extras.
 * onCreate configures zoom, caching, JavaScript, DOM storage and geolocation, attaches a
 * JavaScript bridge named AppJsObj, and loads the page only when a network is reported. The web
 * client sends tel: links to the dialer, records other navigations in url, and shows the close
 * button only while history exists. A geolocation prompt from the page waits on the runtime
 * coarse-location permission; the pending origin and callback are held in fields until
 * onRequestPermissionsResult answers. Back and the back icon step through WebView history before
 * closing, except on the 我的位置 page, which closes at once.
 */
package com.teltavia.wuxiantl.activity.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseActivity;
import com.teltavia.wuxiantl.util.JavascriptInterfaceUtils;

/**
 * 无线铜梁生活界面的H5
 */
public class BottomLifeWebView extends BaseActivity implements View.OnClickListener {
    @ID("iv_back")
    private ImageView iv_back;
    private WebView webView;
    private TextView tvTitle;
    /**
     * url starts empty and is replaced by getUrl and by each non-tel navigation; location is the
     * title text and becomes null when its extra is absent.
     */
    private String url = "";
    private String location = "";
    @ID("tv_close")
    private TextView tv_close;

    private LinearLayout lin;

    private WebSettings settings;

    /**
     * Request code matched in onRequestPermissionsResult to route the location result back to the
     * waiting page.
     */
    private static final int ACCESS_COARSE_LOCATION_CODE = 100;//定位权限请求码
    /**
     * Pending geolocation request, kept only while the permission dialog is open. It is cleared
     * once answered, so the callback is invoked at most once.
     */
    private String geolocationOrigin;
    private GeolocationPermissions.Callback geolocationCallback;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_linked_web);
        tv_close.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // 读取页面地址和标题
        getUrl();

        lin = (LinearLayout) findViewById(R.id.bottom_life_web_parent);

        tvTitle = (TextView) findViewById(R.id.tv_title_life_linked);
        // getStringExtra returns null for a missing extra, and TextUtils.isEmpty treats null as
        // empty, so the default title is used in that case.
        if (!TextUtils.isEmpty(location)) {
            tvTitle.setText(location);
        } else {
            tvTitle.setText("无线铜梁");
        }

        webView = (WebView) findViewById(R.id.bottom_life_web);
        settings = webView.getSettings();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // App cache limit of 1024 × 1024 × 9 = 9,437,184 bytes, that is 9 MiB.
        settings.setAppCacheMaxSize(1024 * 1024 * 9);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        //设置js与android交互
        webView.addJavascriptInterface(new JavascriptInterfaceUtils(this, webView), "AppJsObj");

        //设置数据库缓存路径
        webView.getSettings().setDatabaseEnabled(true);
        // getDir returns an app-private directory for the name "database", creating it if needed;
        // it serves as the geolocation permission database path.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Without the runtime permission, the page's request is parked and answered later.
                // With it, the origin is allowed at once, and the final false means the decision
                // is not retained.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 定位权限的结果出来后再答复网页
                    geolocationOrigin = origin;
                    geolocationCallback = callback;
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            ACCESS_COARSE_LOCATION_CODE);
                } else {
                    callback.invoke(origin, true, false);
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean requestResult = false;
                // Only tel: links leave the WebView. ACTION_DIAL opens the dialer with the number
                // filled in and needs no call permission.
                if (url.startsWith("tel:")) {

                    Uri uri = Uri.parse(url);
                    // 打开系统拨号面板
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(dialIntent);
                    requestResult = true;
                } else {
                    // The parameter shadows the activity field, so the qualified name is needed to
                    // store the latest followed address.
                    BottomLifeWebView.this.url = url;
                    requestResult = false;
                }
                // 普通链接返回false由WebView继续加载；拨号链接启动拨号程序后返回true

                return requestResult;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the progress dialog, and onPageFinished dismisses it.
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
                // The close button appears only when there is history to go back through, because
                // back then navigates instead of closing.
                if (webView != null && webView.canGoBack()) {
                    tv_close.setVisibility(View.VISIBLE);
                } else {
                    tv_close.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        // When isNetworkAvailable reports no connection, the lin layout is shown instead and no
        // page is loaded.
        if (isNetworkAvailable(this)) {
            lin.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            lin.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())//如果不是webView的根页面,则退回上一页面
        {
            // The 我的位置 page closes the activity even when the WebView has history.
            if ("我的位置".equals(location)) {
                finish();
            } else {
                webView.goBack();
                // The close button stays visible if more history remains; onPageFinished sets it
                // again after the earlier page loads.
                if(webView.canGoBack()) {
                    tv_close.setVisibility(View.VISIBLE);
                }
            }
        } else {
            tv_close.setVisibility(View.GONE);
            finish();
        }
    }

    private void getUrl() {
        if (getIntent() != null) {
            location = getIntent().getStringExtra("location");
            // The MyGridViewAdapter2 extra wins over qmt when both are present; with neither, url
            // stays empty.
            if (getIntent().hasExtra("MyGridViewAdapter2")) {
                url = getIntent().getStringExtra("MyGridViewAdapter2");
            }else if(getIntent().hasExtra("qmt")){
                url = getIntent().getStringExtra("qmt");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is destroyed.
        webView.destroy();
    }

    @Override
    public void finish() {
        // Removes every view from the window's decor view, which detaches the WebView, before the
        // activity finishes; every close path in this class ends here.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Returning false reports the fling as unhandled, so swipes add no navigation on this
        // screen.
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACCESS_COARSE_LOCATION_CODE:
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied. For example, [PERMISSION_GRANTED] gives granted true, and the page is
                // then allowed location.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (geolocationCallback != null) {
                    // Answers the page's parked geolocation request with the user's choice,
                    // without retaining it.
                    geolocationCallback.invoke(geolocationOrigin, granted, false);
                    geolocationCallback = null;
                }
                if (granted) {
                    showToast("授权成功");

                } else {
                    showToast("授权失败");
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Follows the same rules as onBackPressed: history comes first, except on the 我的位置
                // page.
                if (webView != null && webView.canGoBack())//如果不是webView的根页面,则退回上一页面
                {
                    if ("我的位置".equals(location)) {
                        finish();
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            tv_close.setVisibility(View.VISIBLE);
                        } else {
                            finish();
                        }
                    }
                } else {
                    tv_close.setVisibility(View.GONE);
                    finish();
                }
                break;
            case R.id.tv_close:
                // Closes the activity whatever the WebView history holds.
                finish();
                break;
            default:
        }
    }

}
