/*
 * Shows the server's web page inside a WebView, passing the stored account and password as
 * URL-encoded query parameters. onCreate configures the WebView (JavaScript, DOM storage, zoom,
 * cache-first loading), loads the page and keeps followed links inside the same view, while the
 * back key walks the WebView history before leaving the activity.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvonia.cmsv6baidu.R;

import java.net.URLEncoder;

import net.renvonia.cmsv6.app.GViewerApp;

public class UserUrlActivity extends Activity {
	private GViewerApp gViewerApp;

	private WebView mWebView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_url);
		gViewerApp = ((GViewerApp)getApplication());
		
		mWebView = (WebView)findViewById(R.id.webview);
	    
        String country = getResources().getConfiguration().locale.getCountry();
        if(country.equals("CN")){
        }else if(country.equals("TW")){
        }
        
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the network
		// only when nothing is cached.
		mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setDatabaseEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
	    
		// The server address is concatenated directly, so it must end with a slash for the path to
		// join; encoding keeps characters such as & or spaces from breaking the query.
		String mUrl = gViewerApp.getServerAddress()+"808gps/index.html?account="+URLEncoder.encode(gViewerApp.getAccount())+"&password="+URLEncoder.encode(gViewerApp.getPassword())+"&lang=";
		mWebView.loadUrl(mUrl);
	   
		mWebView.setWebViewClient(new WebViewClient(){
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through pages visited in the WebView first; only when no history is left does
		// the activity handle it and close.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	
}
