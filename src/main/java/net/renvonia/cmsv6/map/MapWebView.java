/*
 * Drives a map page hosted in a WebView: it picks a local asset page or a server page from the
 * app's map settings and the locale, loads it, then polls the page's isLoadMapSuc() script every
 * 300 ms until it answers true. A Timer task posts each poll to a Handler, so the WebView is
 * driven from the thread that built this object. Once loading succeeds the timer stops and the
 * listener is told. Vehicle methods then push markers, names, menus and positions into the page as
 * javascript: URLs, with text passed through jsString so it can sit inside single-quoted script
 * literals.
 */
package net.renvonia.cmsv6.map;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import net.renvonia.cmsv6.util.GpsUtil;
import net.renvonia.common.util.JavascriptBuilder;

public class MapWebView {
	private static final Logger logger = LoggerFactory.getLogger();
	public final static String MAP_CN_URL = "file:///android_asset/google/gmap_cn.html";
	public final static String MAP_URL = "file:///android_asset/google/gmap.html";
	public final static String MAP_BAIDU_URL = "file:///android_asset/baidu/baidu.html";
	public final static String MAP_GAODE_URL = "file:///android_asset/gaode/gaode.html";
	public final static String MAP_BIND_URL = "file:///android_asset/bing/bing.html";
	
	public final static String MAP_GAODEMAP_URL = "file:///android_asset/gaodeMap/gaode.html";
	public final static String MAP_GOOGLETITLES_CN_URL = "file:///android_asset/googleTiles/gmap_cn.html";
	public final static String MAP_GOOGLETITLES_URL = "file:///android_asset/googleTiles/gmap.html";
	public final static String MAP_OPENSTREETTITLES_CN_URL = "file:///android_asset/openStreetTiles/gmap_cn.html";
	public final static String MAP_OPENSTREETTITLES_URL = "file:///android_asset/openStreetTiles/gmap.html";
	public final static String MAP_BIND_HTTPS_URL = "file:///android_asset/bing/bing-https.html";
	public final static String MAP_GAODE_HTTPS_URL = "file:///android_asset/gaode/gaode-https.html";
	
	
	public final static int DELAY_TIMER_LOAD = 300; // milliseconds
	public final static int MSG_TIMER_LOAD = 1;
	
	/**
	 * Set true by CommonValueCallback once the page answers "true". updateVehicle sends nothing
	 * while it is false, and setupWebView resets it so a reload polls again.
	 */
	public Boolean mIsLoadMapSuc = false;
	
	private GViewerApp mGViewerApp;
	private CommonValueCallback mCommonValueCallback;
	
	private MapViewListener mListener;
	
	private Activity mActivity;
	private WebView mWebView;
	private int mParkStatusTime;
	private Timer mTimer;
	/**
	 * Created on the constructing thread, so handleMessage runs there and not on the Timer thread.
	 */
	private Handler mHandler = new StatusHandler();
	/**
	 * Set true by getMapUrl when Baidu is chosen or the country code is "CN".
	 */
	private Boolean mIsGpsFix = false;
	
	public interface MapViewListener {
		public void onLoadMapSuc();
	}
	
	/**
	 * The activity's application must be a GViewerApp, or the cast fails here.
	 */
	public MapWebView(WebView webView, Activity activity, MapViewListener listener) {
		this.mCommonValueCallback = new CommonValueCallback();
		this.mWebView = webView;
		this.mActivity = activity;
		this.mListener = listener;
		this.mGViewerApp = (GViewerApp)mActivity.getApplication();
	}
	
	public Context getContext() {
		return this.mActivity.getBaseContext();
	}
	
	/**
	 * Settings, clients and the JavaScript bridge are set before loadUrl so the page has them from
	 * its first script. Polling starts only after the load has been requested.
	 */
	@SuppressWarnings("deprecation")
	@JavascriptInterface
	public void setupWebView() {
		mIsLoadMapSuc = false;
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mCommonValueCallback = new CommonValueCallback();
		
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("utf-8");
		
		mWebView.setWebViewClient(new WebViewClient() {  
            @Override  
            public void onReceivedSslError(WebView view, SslErrorHandler handler,  
                    SslError error) {  
                // Certificate errors cancel the request, so a server map page with a failing
                // certificate does not load.
                handler.cancel();// reject certificates that fail validation  
                super.onReceivedSslError(view, handler, error);  
            }  
        });
		
		MyJavascriptInterface gjc = new MyJavascriptInterface(this);
		mWebView.addJavascriptInterface(gjc, gjc.getInterface());
		
		Configuration config = mActivity.getResources().getConfiguration();
		// The locale's country code chooses between the China pages and the others; for example,
		// "CN" with Google picks gmap_cn.html.
		mWebView.loadUrl(getMapUrl(config.locale.getCountry()));
		
		runTimerLoad();
	}
	
	/**
	 * Providers are tested in the order Baidu, Google, Google tiles, OpenStreet tiles and GaoDe,
	 * and anything else falls to Bing. isServerMap switches each one to a path appended directly
	 * to getServerAddress(). Local Google pages also get the server Google key as a keys query
	 * parameter.
	 */
	protected String getMapUrl(String strCountry) {
		boolean mapBaidu = mGViewerApp.isMapBaidu();
		String strMapUrl = MAP_GAODE_URL;
		if(mapBaidu) {
			mIsGpsFix = true;
			if(mGViewerApp.isServerMap()){
				strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/baidu/baidu.html";
			}else {
				strMapUrl = MAP_BAIDU_URL;
			}
		}else if(mGViewerApp.isMapGoogle()) {
			if(strCountry.equals("CN")){
				mIsGpsFix = true;
				if(mGViewerApp.isServerMap()){
					strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/google/gmap_cn.html";
				}else {
					strMapUrl = MAP_CN_URL+"?keys="+mGViewerApp.getServerGoogleKey();
				}
			}else{
				if(mGViewerApp.isServerMap()){
					strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/google/gmap.html";
				}else {
					strMapUrl = MAP_URL+"?keys="+mGViewerApp.getServerGoogleKey();
				}
			}
		}else if(mGViewerApp.isMapGoogleTiles()){
			if(strCountry.equals("CN")){
				mIsGpsFix = true;
				if(mGViewerApp.isServerMap()){
					strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/googleTiles/gmap_cn.html";
				}else {
					strMapUrl = MAP_GOOGLETITLES_CN_URL;
				}
			}else{
				if(mGViewerApp.isServerMap()){
					strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/googleTiles/gmap.html";
				}else {
					strMapUrl = MAP_GOOGLETITLES_URL;
				}
			}
		}else if(mGViewerApp.isMapOpenStreetTiles()){
			if(strCountry.equals("CN")){
				mIsGpsFix = true;
				if(mGViewerApp.isServerMap()){
					strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/openStreetTiles/gmap_cn.html";
				}else {
					strMapUrl = MAP_OPENSTREETTITLES_CN_URL;
				}
			}else{
				if(mGViewerApp.isServerMap()){
					strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/openStreetTiles/gmap.html";
				}else {
					strMapUrl = MAP_OPENSTREETTITLES_URL;
				}
			} 
		}else if(mGViewerApp.isMapGaoDe()){
			// Both country cases give the same URL here and in the Bing branch; only mIsGpsFix
			// differs.
			if(strCountry.equals("CN")){
				mIsGpsFix = true;
				if(mGViewerApp.isServerMap()){
					strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/gaodeMap/gaode.html";
				}else {
					strMapUrl = MAP_GAODE_URL;
				}
			}else{
				if(mGViewerApp.isServerMap()){
					strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/gaodeMap/gaode.html";
				}else {
					strMapUrl = MAP_GAODE_URL;
				}
			}
		}else {
			if(strCountry.equals("CN")){
				mIsGpsFix = true;
				if(mGViewerApp.isServerMap()){
					strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/bingMap/bing.html";
				}else {
					strMapUrl = MAP_BIND_URL;
				}
			}else{
				if(mGViewerApp.isServerMap()){
					strMapUrl = mGViewerApp.getServerAddress()+"mobile/map/bingMap/bing.html";
				}else {
					strMapUrl = MAP_BIND_URL;
				}
			}
		}
		
		return strMapUrl;
	}
	
	/**
	 * Only stops the load poll; the WebView and its bridge are left as they are.
	 */
	public void freeMapView() {
		cancelTimerLoad();
		logger.log(Level.INFO, "freeMapView");
	}
	
	/**
	 * Cancelling first keeps a single timer alive when setup runs again. The first tick comes 300
	 * ms after scheduling and then repeats every 300 ms.
	 */
	public void runTimerLoad() {
		cancelTimerLoad();
		mTimer = new Timer();
		mTimer.schedule(new StatusTask(), DELAY_TIMER_LOAD, DELAY_TIMER_LOAD);
	}
	
	public void cancelTimerLoad() {
		if(mTimer != null)
			mTimer.cancel();
		
		mTimer = null;
	}
	
	/**
	 * The page receives these calls in order: the vehicle is inserted before its name and icon are
	 * set. iconType is concatenated as a number, so null gives the text null.
	 */
	public void insertVehicle(String id, String name, Integer iconType) {
		mWebView.loadUrl("javascript:insertVehicle('" + jsString(id) + "')");
		mWebView.loadUrl("javascript:setVehiName('" + jsString(id)
				+ "','" + jsString(name) + "')");
		mWebView.loadUrl("javascript:setVehiIcon('" + jsString(id) + "', "
				+ iconType + ")");
	}
	
	/**
	 * enable is not sent; the last argument is always 0.
	 */
	public void setVehiMenu(String id, Integer menId, String title, Boolean enable) {
		mWebView.loadUrl("javascript:setVehiMenu('" + jsString(id)
				+ "'," + menId + ",'"
				+ jsString(title) + "',0" + ")");
	}
	
	private static String jsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Sends nothing before the map reports loaded, or when the status is null or has no valid GPS.
	 * The call passes the id, two coordinates, a direction sector, the icon type, a speed or park
	 * label, the GPS time and popup HTML. bparkdel drops the speed and park text, leaving the
	 * popup with the time alone.
	 */
	public void updateVehicle(String id, int iconType, DeviceStatusInfo deviceStatus, boolean isSelcted, boolean bparkdel) {
		if(!mIsLoadMapSuc)
			return;
		
		if(deviceStatus != null && deviceStatus.isGpsValid()) {
			JavascriptBuilder jsBuilder = new JavascriptBuilder("javascript:updateVehicle(");
			jsBuilder.appendString(id);
			jsBuilder.appendSperator();
			GeoPoint geoPoint = getGeoPoint(deviceStatus);
			jsBuilder.appendString(geoPoint.jingDu);
			jsBuilder.appendSperator();
			jsBuilder.appendString(geoPoint.weiDu);
			jsBuilder.appendSperator();
			// direction rounded to the nearest of 8 sectors
			if(deviceStatus.getHuangXiang()%45 > 22) {
				jsBuilder.appendInteger(deviceStatus.getHuangXiang()/45+1);
			} else {
				jsBuilder.appendInteger(deviceStatus.getHuangXiang()/45);
			}

			jsBuilder.appendSperator();
			jsBuilder.appendInteger(iconType);
			jsBuilder.appendSperator();
			String speedStr="";
			String tsParkTime="";
			boolean isPark = false;
			if(!bparkdel){
				speedStr = GpsUtil.getSpeedString(mGViewerApp, deviceStatus.getSpeed(), deviceStatus.getStatus1());
				tsParkTime="("+mActivity.getString(R.string.veh_park_time)+ getStringTime(deviceStatus.getParkTime())+")";//停车时间
				// Parked means stopped with a positive park time. The park label then replaces the
				// speed in both the label argument and the popup.
				if (deviceStatus.getSpeed()==0&&deviceStatus.getParkTime()>0) {//停车时间
					isPark = true;
				}
			}
			
			if( isPark) {
				jsBuilder.appendString(tsParkTime);
			} else {
				jsBuilder.appendString(speedStr);
			}
			
			jsBuilder.appendSperator();
			
			jsBuilder.appendString(deviceStatus.getGpsTime()); // GPS time
			jsBuilder.appendSperator();
			
			if(!bparkdel) {
				if( isPark) {
					jsBuilder.appendString(deviceStatus.getGpsTime()+"</br>"
							+tsParkTime+"</br>");
				}else {
					jsBuilder.appendString(deviceStatus.getGpsTime()+"</br>"
							+speedStr+"</br>");
				}
			}else {
				jsBuilder.appendString(deviceStatus.getGpsTime()+"</br>");
			}
			jsBuilder.appendEnd();
			
			mWebView.loadUrl(jsBuilder.toString());
			
			// Selection is a separate call, sent after the position update.
			if(isSelcted) {
				mWebView.loadUrl("javascript:selectVehicleEx('" + jsString(id) + "');");
			}
		}
	}
	
	/**
	 * pos 0 resets the counter and any other value adds one, so it counts calls since the last 0.
	 */
	public void setParkStatusTime(int pos) {
		if (pos == 0) {
			this.mParkStatusTime = 0;
		} else {
			this.mParkStatusTime++;
		}
	}
	
	public int getParkStatusTime() {
		return this.mParkStatusTime;
	}
	
	/**
	 * Splits a count of seconds: 3725 gives "01:02:05". Hours are not wrapped at 24, so 90000
	 * gives "25:00:00".
	 */
	private String getStringTime(int cnt) {
	     int hour = cnt / 3600;
	     int min = cnt % 3600 / 60;
	     int sec = cnt % 60;
	     return String.format(Locale.CHINA,"%02d:%02d:%02d", hour, min, sec);
	 }
	
	public void selectVehicle(String id) {
		mWebView.loadUrl("javascript:selectVehicleEx('" + jsString(id) + "');");
	}
	
	public void deleteVehicle(String id) {
		mWebView.loadUrl("javascript:deleteVehicle('" + jsString(id) + "');");
	}
	
	final class MyWebChromeClient extends WebChromeClient { 
	    @Override 
	    public boolean onJsAlert(WebView view, String url, String message, JsResult result) { 
	        return super.onJsAlert(view, url, message, result); 
	    } 
	} 
	
	/**
	 * evaluateJavascript passes the script result as JSON text, so a boolean true arrives as
	 * "true". Any other answer leaves the flag false and polling continues.
	 */
	final class CommonValueCallback implements ValueCallback<String> {
		@Override
		public void onReceiveValue(String value) {
			if (value.equalsIgnoreCase("true")) {
				mIsLoadMapSuc = true;
			}
		}
	}

	/**
	 * Runs on the Timer thread and only posts a message, leaving the WebView calls to
	 * StatusHandler.
	 */
	final class StatusTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = MSG_TIMER_LOAD;
			mHandler.sendMessage(msg);
		}
	}

	final class StatusHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// While the map is not loaded, KitKat and later ask the page through
			// evaluateJavascript and CommonValueCallback. Older versions run the function through
			// loadUrl, whose result is not returned here. Once the flag is set, the next tick
			// stops the timer and calls the listener.
			if (msg.what == MSG_TIMER_LOAD) {
				if (!mIsLoadMapSuc) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						mWebView.evaluateJavascript("isLoadMapSuc()",
								mCommonValueCallback);
					} else {

						mWebView.loadUrl("javascript:isLoadMapSuc()");
					}
				} else {
					cancelTimerLoad();
					if (mListener != null)
						mListener.onLoadMapSuc();
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * The app's getGpsFix setting decides whether map coordinates or raw coordinates are used.
	 */
	public GeoPoint getGeoPoint(DeviceStatusInfo deviceStatus){
		return getGeoPoint(mGViewerApp.getGpsFix(),deviceStatus.getJingDu(), deviceStatus.getWeiDu(), deviceStatus.getMapJingDu(), deviceStatus.getMapWeiDu());
	}
	
	public static GeoPoint getGeoPoint(DeviceStatusInfo deviceStatus, boolean bSet){
		return getGeoPoint(bSet,deviceStatus.getJingDu(), deviceStatus.getWeiDu(), deviceStatus.getMapJingDu(), deviceStatus.getMapWeiDu());
	}
	
	/**
	 * Treats point as degrees scaled by 1,000,000 and writes six decimals: 113123456 gives
	 * "113.123456", and 1000005 gives "1.000005" after zero padding. The integer part carries the
	 * sign except between -1 and 0, so -500000 first gives "0.500000" and then gets a leading
	 * minus.
	 */
	public static String formatGeoPoint(Integer point){
		NumberFormat numHuZhuanIntger = NumberFormat.getNumberInstance(Locale.US);// 英文环境下
		numHuZhuanIntger.setGroupingUsed(false);
		int num=Math.abs(point%1000000);
		String sNum=numHuZhuanIntger.format(num);
		if(sNum.length()<6){
			int dx=6-sNum.length();
			for (int i = 0; i < dx; i++) {
				sNum="0"+sNum;
			}
		}
		String s=numHuZhuanIntger.format(point/1000000)+"."+sNum;
		// the sign of -0.999999..-0.000001 degrees is not in the integer part
		if(point<0&&point/1000000==0){
			s="-"+s;
		}
		s=s.replace(',', '.');
		return s;
	}
	/**
	 * Map strings are used when bSet is true and both are non-empty and not a zero written as
	 * "0.0" or "0,0"; commas become dots, so "116,4" becomes "116.4". Otherwise the integers are
	 * formatted by formatGeoPoint, and if either is null the result is null.
	 */
	public static GeoPoint getGeoPoint(boolean bSet,Integer Jd, Integer Wd,
			String dJd, String dWd) {
		GeoPoint gp=null;
		if(bSet&&dJd!=null&&dWd!=null
				&&!dJd.isEmpty()&&!dWd.isEmpty()
				&&!dJd.equals("0.0")&&!dJd.equals("0,0")&&!dWd.equals("0.0")&&!dWd.equals("0,0")){
			dWd=dWd.replace(',','.');
			dJd=dJd.replace(',','.');
			 gp= new GeoPoint(dJd, dWd);
		}else if(Jd!=null&&Wd!=null){
			gp= new GeoPoint(MapWebView.formatGeoPoint(Jd), MapWebView.formatGeoPoint(Wd));
		}
		return gp;
	}
	
}
