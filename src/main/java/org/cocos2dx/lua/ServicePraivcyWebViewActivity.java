/*
 * Shows one agreement page in a full-screen WebView, with a title bar and a close button that
 * finishes the activity. onCreate configures the WebView, then reads the title and url extras sent
 * by ServicePraivcyDialog. If an html extra is present, its markup is rendered directly and the
 * url is not loaded. LWebViewClient keeps http and https navigation inside the same view.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.RtYpL.HgFdS.ZxCvN.R;

public class ServicePraivcyWebViewActivity extends Activity {
    private TextView txt_title;
    private ImageView iv_close;
    private WebView wv_content;
    private Intent mIntent;
    private String str_title="";
    private String str_url="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_paricy_wb);
        txt_title=findViewById(R.id.txt_title);
        iv_close=findViewById(R.id.iv_close);
        wv_content=findViewById(R.id.wv_content);
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_content.getSettings().setBuiltInZoomControls(false);
        wv_content.getSettings().setSupportZoom(false);
        wv_content.getSettings().setDomStorageEnabled(true);
        wv_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // setMixedContentMode exists only from API 21, hence the version check; the setting lets
        // https pages load http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv_content.getSettings().setBlockNetworkImage(false);
        wv_content.setWebViewClient(new LWebViewClient());
        wv_content.setVerticalScrollBarEnabled(false);
        wv_content.setHorizontalScrollBarEnabled(false);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIntent=getIntent();
        // Both values come from the launching intent's extras, as put there by
        // startServiceOrPrivacyWebView.
        str_title=(String) mIntent.getExtras().get("title");
        str_url=(String) mIntent.getExtras().get("url");
        txt_title.setText(str_title);
        // Lua_SDK.StartWebViewHtml passes the page itself as "html".
        String html = mIntent.getStringExtra("html");
        if (html != null) {
            // The markup is loaded as data instead of being fetched, with empty base and history
            // URLs, and it takes precedence over str_url.
            wv_content.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        } else {
            wv_content.loadUrl(str_url);
        }
    }
    private class LWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http and https links are loaded into this view; other schemes are neither
            // loaded here nor passed to another app.
            if(url.startsWith("http:") || url.startsWith("https:")) {
                if(view != null) {
                    view.loadUrl(url);
                }
            }
            // Returning true tells the WebView the URL has been handled, so the WebView never
            // navigates by itself.
            return true;
        }

    }
}
