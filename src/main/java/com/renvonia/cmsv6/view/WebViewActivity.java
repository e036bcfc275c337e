/*
 * Shows a web page named by the "url" extra inside a WebView, under a title bar taken from the
 * "title" extra, which the "hideTitle" extra can hide. onCreate configures the WebView and
 * registers a JavaScript interface before loading the page. Links containing ".mp4" are handed to
 * an external viewer instead of loading in place. The back key moves through the WebView history
 * before it closes the activity.
 */
package com.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonia.cmsv6.R;
import net.renvonia.cmsv6.push.alarm.MyPushAlarmJavascriptInterface;
import com.renvonia.cmsv6.app.GViewerApp;

public class WebViewActivity extends Activity {
	public GViewerApp app;
    public WebView webView;
    public TextView titleView;
    public ImageView backButton;
    
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.common_webview);
        
        app = (GViewerApp) getApplication();
        
        // 初始化界面控件
        webView = (WebView) findViewById(R.id.webview);
        titleView = (TextView) findViewById(R.id.common_title);
        LinearLayout backBar = (LinearLayout) findViewById(R.id.common_back);
        
        WebSettings ws = webView.getSettings();
        // From Android 5.0 on, HTTP resources are blocked on HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        
        // 设置支持JavaScript，否则js接口无法使用
        webView.getSettings().setJavaScriptEnabled(true);
        // 允许JavaScript执行window.open()方法打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setAllowFileAccess(true); 
        //设置可以支持缩放 
        webView.getSettings().setSupportZoom(true); 
        //设置出现缩放工具 
        webView.getSettings().setBuiltInZoomControls(true); 
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);  
		// This is set after LOAD_CACHE_ELSE_NETWORK, so pages load without the cache. Likewise,
		// the zoom buttons end up switched off even though zoom stays supported.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setBuiltInZoomControls(false);
        
		webView.setWebChromeClient(new WebChromeClient());// 直接使用默认的处理类
		
		// 获取标题和要打开的URL
		Intent webIntent = getIntent();
        String title = webIntent.getStringExtra("title");
        if (title != null) {
        	titleView.setText(title);
        }

        String url = webIntent.getStringExtra("url");
				
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            	// Any certificate error cancels the load.
            	handler.cancel();
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// mp4视频链接添加&androidplay=1参数后交给外部播放器打开，其余在当前页面打开
            	if (url.indexOf(".mp4") != -1 || url.indexOf(".MP4") != -1) {
            	      Intent intent = new Intent();
            	      intent.setAction("android.intent.action.VIEW");
            	      // The extra query parameter is appended as-is to the link, which is then
            	      // opened through a VIEW intent. Returning true keeps the WebView from
            	      // loading the link itself.
            	      Uri content_url = Uri.parse(url + "&androidplay=1");
            	      intent.setData(content_url);
            	      startActivity(intent);
            	      return true;
            	   }
            	   // Returning false lets the WebView load every other link in place.
            	   return false;
            	  }
        });
			
		backButton = (ImageView) findViewById(R.id.common_back_imageview);
		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(getResources().getColor(R.color.black_transparent));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(0x00000000);	// 透明ARGB: ALPHA RED GREEN BLUE
				}
				// Returns false so the click listener still fires after the pressed colour is
				// shown.
				return false;
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
				setResult(RESULT_CANCELED, null);
			}
		});
		
		if (webIntent.getBooleanExtra("hideTitle", false) == true) {
			RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
			titleLayout.setVisibility(View.GONE);
		}
		
		if (GViewerApp.lanyuanDvrBuild == true) {
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			// When lanyuanDvrBuild is set on screens shorter than 1280 px, the WebView is given a
			// fixed height of 1280 px.
			if (mDisplayMetrics.heightPixels < 1280) {
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)webView.getLayoutParams();
				param.height = 1280;
				webView.setLayoutParams(param);
			}
		}
		
	    // 注册JS接口
	    MyPushAlarmJavascriptInterface scriptInterface = new MyPushAlarmJavascriptInterface(this);
	    // The script-side name of the interface comes from getInterface().
	    webView.addJavascriptInterface(scriptInterface, scriptInterface.getInterface());
	    // loaded after the client and the JS interface are set, so the first page has them
	    webView.loadUrl(url);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// 判断是否是返回键，并且可以返回，则返回上一个webview页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null) {  
            // When the WebView has history, back goes to the previous page, sets app.popupKeyBack
            // and consumes the key. Otherwise the activity handles the key as usual.
            if (this.webView.canGoBack()) {
                this.webView.goBack(); 
                app.popupKeyBack = true;
                return true;
            }
        } 
        return super.onKeyDown(keyCode, event);
    } 

}
