/*
 * Drives a map page inside a WebView from native code. setupWebView picks a Baidu, Google or Bing
 * page, either a local asset or one hosted on the server, and loads it. It then polls every 300 ms
 * until the page reports that its map is ready, and only then notifies the listener. Vehicle
 * operations are sent as javascript: URLs, with string arguments passed through escapeJsString.
 * Positions come from getGeoPoint, which prefers map coordinate strings and otherwise uses integer
 * degrees scaled by one million. updateVehicle does nothing until mIsLoadMapSuc becomes true, so
 * setupWebView must run first.
 */
package net.renvonia.cmsv6.map;

import android.app.Activity;
import android.content.Context;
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

/**
 * Baidu/Google/Bing 地图基础类	
 */
public class MapWebViewEx {
	// 默认JavaScript调用间隔
	public static final int DELAY_TIMER_LOAD = 300;
	// Google 地图 URL
	public static final String MAP_URL = "file:///android_asset/google/gmap.html";
	public static final String MAP_CN_URL = "file:///android_asset/google/gmap_cn.html";
	// Baidu 地图 URL
	public static final String MAP_BAIDU_URL = "file:///android_asset/baidu/baidu.html";
	// Bing 地图 URL
	public static final String MAP_BIND_URL = "file:///android_asset/bing/bing.html";
	public static final String MAP_BIND_HTTPS_URL = "file:///android_asset/bing/bing-https.html";
	// 定时加载MAP消息
	public static final int MSG_TIMER_LOAD = 1;
	/**
	 * Page callback; called from the handler thread once the polled readiness flag is seen as
	 * true.
	 */
	private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * 地图JS加载成功结果监听
	 */
	public interface MapViewListener {
		void onLoadMapSuc();
	}
	// 地图控件
	private WebView mWebView;
	// 宿主
	private Activity mActivity;
	// 事件监听
	private MapViewListener mListener = null;
	// 全局参数
	private GViewerApp mGViewerApp;
	// 定时器用于加载地图
	private Timer mTimer;
	// 是否加载地图JS成功
	public Boolean mIsLoadMapSuc = false;
	// 是否已定位成功
	private Boolean mIsGpsFix = false;
	// JS结果回调
	private CommonValueCallback mCommonValueCallback = new CommonValueCallback();
	// 停车时长
	private int mParkStatusTime;
	
	/**
	 * 构造函数
	 * @param webView
	 * @param activity
	 * @param listener
	 */
	public MapWebViewEx(WebView webView, Activity activity,
			MapViewListener listener) {
		mWebView = webView;
		mActivity = activity;
		mListener = listener;
		mGViewerApp = (GViewerApp) mActivity.getApplication();

	}

	// helper method for child
	public Context getContext() {
		return mActivity.getBaseContext();
	}

	/**
	 * 初始化地图
	 */
	@JavascriptInterface
	public void setupWebView() {
		// Reset before loading so the polling below waits for the newly loaded page rather than a
		// previous one.
		mIsLoadMapSuc = false;
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// Fresh callback per setup; it only ever sets the flag to true, never back to false.
		mCommonValueCallback = new CommonValueCallback();

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// Country code from the current locale; "CN" selects the China Google page and fixes the
		// GPS flag.
		String country = mActivity.getResources().getConfiguration().locale
				.getCountry();

		// Any certificate error cancels the load instead of proceeding, so a server-hosted map
		// behind a bad certificate never becomes ready and polling keeps running.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书错误时取消加载
				handler.cancel();
			}
		});
		// Loading starts before the timer, and the timer's first tick comes after one
		// DELAY_TIMER_LOAD interval.
		mWebView.loadUrl(getMapUrl(country));
		// RunTimer
		runTimerLoad();
	}
	/**
	 * 获取当前地图URL
	 * @param mCountry
	 * @return
	 */
	protected String getMapUrl(String mCountry) {
		String url;
		// Baidu takes priority over Google. Anything else falls through to Bing, where both
		// country branches yield the same URL.
		if (mGViewerApp.isMapBaidu()) {
			// BAIDU
			mIsGpsFix = true;
			if (mGViewerApp.isServerMap()) {
				url = mGViewerApp.getServerAddress() + "mobile/map/baidu/baidu.html";
			} else {
				url = MAP_BAIDU_URL;
			}
		} else if (mGViewerApp.isMapGoogle()) {
			if (mCountry.equals("CN")) {
				mIsGpsFix = true;
				if (mGViewerApp.isServerMap()) {
					url = mGViewerApp.getServerAddress() + "mobile/map/google/gmap_cn.html";
				} else {
					// Local Google pages receive the server's Google key as the keys query
					// parameter. Server-hosted pages are loaded without it.
					url = MAP_CN_URL + "?keys=" + mGViewerApp.getServerGoogleKey();
				}
			} else {
				if (mGViewerApp.isServerMap()) {
					url = mGViewerApp.getServerAddress() + "mobile/map/google/gmap.html";
				} else {
					url = MAP_URL + "?keys=" + mGViewerApp.getServerGoogleKey();
				}
			}
		} else {
			if (mCountry.equals("CN")) {
				mIsGpsFix = true;
				if (mGViewerApp.isServerMap()) {
					url = mGViewerApp.getServerAddress() + "mobile/map/bingMap/bing.html";
				} else {
					url = MAP_BIND_URL;
				}
			} else {
				if (mGViewerApp.isServerMap()) {
					url = mGViewerApp.getServerAddress() + "mobile/map/bingMap/bing.html";
				} else {
					url = MAP_BIND_URL;
				}
			}
			
		}
		logger.log(Level.INFO, "getMapUrl:" + url);
		return url;
	}
	/**
	 * 释放地图资源
	 */
	public void freeMapView() {
		cancelTimerLoad();
		logger.log(Level.INFO, "freeMapView");
	}

	/**
	 *  启动定时器用于加载地图
	 */
	public void runTimerLoad() {
		// Cancelling first means repeated calls never leave two timers posting ticks.
		cancelTimerLoad();
		mTimer = new Timer();
		// Ticks run on the Timer thread, so StatusTask only posts a message and the WebView is
		// touched in the handler.
		mTimer.schedule(new StatusTask(), DELAY_TIMER_LOAD, DELAY_TIMER_LOAD);
	}
	/**
	 * 取消定时器用于加载地图成功
	 */
	public void cancelTimerLoad() {
		// Safe to call when no timer is running; afterwards mTimer is null so a later runTimerLoad
		// starts cleanly.
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
	}

	/**
	 * 插入车辆
	 * @param vehicleId
	 * @param vehicleName
	 * @param vehicleIcon
	 */
	public void insertVehicle(String vehicleId, String vehicleName, Integer vehicleIcon) {
		// Three separate page calls: create the marker, then set its name, then set its icon.
		// vehicleIcon is inserted unquoted, and a null icon appears as the bare token null.
		mWebView.loadUrl("javascript:insertVehicle('" + escapeJsString(vehicleId) + "')");
		mWebView.loadUrl("javascript:setVehiName('" + escapeJsString(vehicleId) + "','" + escapeJsString(vehicleName) + "')");
		mWebView.loadUrl("javascript:setVehiIcon('" + escapeJsString(vehicleId) + "', " + vehicleIcon + ")");
	}

	private static String escapeJsString(String value) {
		// String.valueOf turns null into the text "null", so a null id still produces a quoted
		// literal.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == '-'
					|| c == '_' || c == ',' || c == ':') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	/**
	 * 设置车辆菜单
	 * @param vehicleId
	 * @param iconNo
	 * @param menuContent
	 * @param flag
	 */
	public void setVehiMenu(String vehicleId, Integer iconNo, String menuContent, Boolean flag) {
		mWebView.loadUrl("javascript:setVehiMenu('" + escapeJsString(vehicleId) + "'," + iconNo + ",'"	+ escapeJsString(menuContent) + "',0)");
	}
	/**
	 *  更新车辆定位信息
	 * @param vehicleId
	 * @param iconId
	 * @param gps
	 * @param selectMe
	 * @param hideParkLabel
	 */
	public void updateVehicle(String vehicleId, int iconId, DeviceStatusInfo gps, boolean selectMe, boolean hideParkLabel) {
		// Updates are dropped silently until the page is ready, and also when the position is
		// missing or marked invalid.
		if (!mIsLoadMapSuc) return;
		if (gps == null) return;
		if (!gps.isGpsValid()) return; // 无效的GPS坐标
		JavascriptBuilder javascript = new JavascriptBuilder("javascript:updateVehicle(");
		javascript.appendString(vehicleId);
		javascript.appendSperator();
		GeoPoint geoPoint = getGeoPoint(gps);
		javascript.appendString(geoPoint.jingDu);
		javascript.appendSperator();
		javascript.appendString(geoPoint.weiDu);
		javascript.appendSperator();
		// Heading rounded to the nearest 45° step. For 68, 68/45=1 and 68%45=23>22, giving 2. For
		// 359, 7 plus one gives 8.
		int angle = gps.getHuangXiang() / 45;
		if (gps.getHuangXiang() % 45 > 22) {
			angle = angle + 1;
		}
		javascript.appendInteger(angle);
		javascript.appendSperator();
		javascript.appendInteger(iconId);
		javascript.appendSperator();
		String speedStr = "";
		String parkStr = "";
		boolean isParking = false;
		// With the label hidden, both label strings stay empty, isParking stays false, and an
		// empty label is sent.
		if (!hideParkLabel) {
			speedStr = GpsUtil.getSpeedString(mGViewerApp, gps.getSpeed(),
					gps.getStatus1());
			parkStr = "("
					+ mActivity.getString(R.string.veh_park_time)
					+ getStringTime(gps.getParkTime()) + ")";

			// Parked means zero speed with a positive park time. Moving, or stopped with no park
			// time, shows the speed text instead.
			if (gps.getSpeed() == 0 && gps.getParkTime() > 0) {
				isParking = true;
			} else {
				isParking = false;
			}
		}
		if (isParking) {
			javascript.appendString(parkStr);
		} else {
			javascript.appendString(speedStr);
		}
		javascript.appendSperator();
		javascript.appendString(gps.getGpsTime());
		javascript.appendSperator();
		// Last argument is HTML for the popup: the GPS time plus the park or speed line, each
		// ending in a break.
		if (!hideParkLabel) {
			if (isParking) {
				javascript.appendString(gps.getGpsTime() + "</br>" + parkStr + "</br>");
			} else {
				javascript.appendString(gps.getGpsTime() + "</br>" + speedStr + "</br>");
			}
		} else {
			javascript.appendString(gps.getGpsTime() + "</br>");
		}
		javascript.appendEnd();
		mWebView.loadUrl(javascript.toString());
		// Selection is sent after the update so the marker is already at its new position.
		if (selectMe) {
			mWebView.loadUrl("javascript:selectVehicleEx('" + escapeJsString(vehicleId) + "');");
		}
	}
	
	/**
	 * 设置停车时长
	 * @param iGpsTime
	 */
	public void setParkStatusTime(int iGpsTime) {
		// The argument only acts as a reset flag: zero clears the counter, and any other value
		// adds one, so the count is of calls and not seconds.
		if (iGpsTime == 0) {
			mParkStatusTime = 0;
		} else {
			mParkStatusTime++;
		}
	}	
	public int getParkStatusTime() {
		return mParkStatusTime;
	}
	
	/**
	 * Seconds to zero-padded hh:mm:ss. For example, 3725 gives 1, 2 and 5, so 01:02:05. Hours are
	 * not capped at 24.
	 */
	private String getStringTime(int cnt) {
		int hour = cnt / 3600;
		int min = cnt % 3600 / 60;
		int second = cnt % 60;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
	}
	
	/**
	 * 选择车辆
	 * @param vehicleId
	 */
	public void selectVehicle(String vehicleId) {
		mWebView.loadUrl("javascript:selectVehicleEx('" + escapeJsString(vehicleId) + "');");
	}
	
	/**
	 * 删除车辆
	 * @param vehicleId
	 */
	public void deleteVehicle(String vehicleId) {
		mWebView.loadUrl("javascript:deleteVehicle('" + escapeJsString(vehicleId) + "');");
	}
	/**
	 * 获取经度和纬度
	 * @param gps
	 * @return
	 */
	public GeoPoint getGeoPoint(DeviceStatusInfo gps) {
		return getGeoPoint(mGViewerApp.getGpsFix(),
				gps.getJingDu(), gps.getWeiDu(), gps.getMapJingDu(), gps.getMapWeiDu());
	}
	/**
	 * 获取经度和纬度
	 * @param gps
	 * @return
	 */
	public static GeoPoint getGeoPoint(DeviceStatusInfo gps, boolean gpsFix) {
		return getGeoPoint(gpsFix,
				gps.getJingDu(), gps.getWeiDu(), gps.getMapJingDu(), gps.getMapWeiDu());
	}
	/**
	 * 格式化经纬度
	 * @param point
	 * @return
	 */
	public static String formatGeoPoint(Integer point) {
	    NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		nf.setGroupingUsed(false);
		String fraction = nf.format(Math.abs(point % 1000000));
		if (fraction.length() < 6) {
			int cnt = 6 - fraction.length();
			for (int i = 0; i < cnt; i ++) {
				fraction = "0" + fraction;
			}
		}
		// Example: 113250000 gives 113 and 250000, producing 113.250000, while 5 gives 0.000005.
		String text = nf.format(point / 1000000) + "." + fraction;
		// 整数部分为0时保留负号
		if (point < 0 && point / 1000000 == 0) {
			text = "-" + text;
		}
		text = text.replace(',', '.');
		return text;
	}
	/**
	 * 获取经度和纬度（返回实时数据）
	 * @param gpsFix
	 * @param jingDu
	 * @param weiDu
	 * @param mapJingDu
	 * @param mapWeiDu
	 * @return
	 */
	public static GeoPoint getGeoPoint(boolean gpsFix, Integer jingDu, Integer weiDu,
			String mapJingDu, String mapWeiDu) {
		GeoPoint geoPoint = null;
		// Map strings are used only when the fix flag is on and both are non-empty and neither is
		// zero in dot or comma form.
		if (gpsFix && mapJingDu != null && mapWeiDu != null 
				&& !mapJingDu.isEmpty() && !mapWeiDu.isEmpty()
				&& !mapJingDu.equals("0.0") 
				&& !mapJingDu.equals("0,0")
				&& !mapWeiDu.equals("0.0") 
				&& !mapWeiDu.equals("0,0")) { // 地图坐标
			// Comma decimal separators are turned into dots, so a value like 22,5 is sent as 22.5.
			String latitude = mapWeiDu.replace(',', '.');
			String longitude = mapJingDu.replace(',', '.');
			geoPoint = new GeoPoint(longitude, latitude);
		} else if (jingDu != null && weiDu != null) {
			String longitude = formatGeoPoint(jingDu); 
			String latitude = formatGeoPoint(weiDu);
			geoPoint = new GeoPoint(longitude, latitude);
		}
		return geoPoint;
	}

	final class CommonValueCallback implements ValueCallback<String> {
		@Override
		public void onReceiveValue(String value) {
			// evaluateJavascript delivers the JSON result, so a JS boolean true arrives as the
			// text true. Any other result leaves the flag unchanged.
			if (value.equalsIgnoreCase("true")) {
				mIsLoadMapSuc = true;
			}
		}
	}
	/**
	 *  启动定时器（加载地图定时器）
	 */
	final class StatusTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = MSG_TIMER_LOAD;
			mHandler.sendMessage(message); // 发送消息
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	final class StatusHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER_LOAD:
				if (!mIsLoadMapSuc) {		
					// Before KitKat, loadUrl cannot return a value, so on those versions the flag
					// can only be set from outside this polling.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						mWebView.evaluateJavascript("isLoadMapSuc()",
								mCommonValueCallback);
					} else {
						mWebView.loadUrl("javascript:isLoadMapSuc()");
					}
				} else {
					// The tick after the flag turns true stops polling and fires onLoadMapSuc
					// once.
					cancelTimerLoad();
					if (mListener != null)
						mListener.onLoadMapSuc();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	// 定时消息处理
	private Handler mHandler = new StatusHandler();
}
