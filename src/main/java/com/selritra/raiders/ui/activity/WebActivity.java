/*
 * Shows the page whose URL arrives in the KEY_URL extra inside a WebView with JavaScript on, under
 * a title bar whose left arrow closes the screen.
 */
package com.selritra.raiders.ui.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.utility.Util;

import nxys.caredsp.com.R;

public class WebActivity extends TitleActivity implements TitleActivity.OnTitleClickListener{
    
    /**
     * Extra key callers use to pass the full URL to load.
     */
    public static final String KEY_URL="url";
    WebView mWebView;
    @Override
    public View getContentView() {
        View rootView = getLayoutInflater().inflate(R.layout.activity_web, null);
        mWebView=(WebView)rootView.findViewById(R.id.aw_wb_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // Removes a JavaScript interface of this name from the WebView before any page loads.
        mWebView.removeJavascriptInterface("searchBoxJavaBredge_");
        String url=getIntent().getStringExtra(KEY_URL);
        MyLog.d("url", "url="+url);
        WebSettings webSettings = mWebView.getSettings();
        //设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        initTitle();
       return rootView;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after the activity's own teardown so the view releases its
        // resources.
        mWebView.destroy();
    }
    
    private void initTitle(){
        ImageView left = new ImageView(this);
        setTitleText("在线问诊");
        left.setImageResource(R.drawable.title_left_arrow);
        left.setContentDescription(getString(R.string.back));
        setTitleView(0,left, Util.getPx(this, 11), Util.getPx(this, 18));
        setOnTitleClickListener(this);
    }

    @Override
    public void onTitleClick(int clickTag) {
        switch(clickTag){
        case 0://左侧被点击
            onActivityFinish();
            break;
        }
        
    }

}
