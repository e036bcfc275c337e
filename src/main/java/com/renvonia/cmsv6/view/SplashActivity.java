/*
 * Runs the startup handshake before the main screen opens. It may first ask the server for its web
 * port and HTTPS settings, then logs in, stores the login results on the shared GViewerApp, and
 * downloads the vehicle list. onCreate either calls sendLogin directly, when the address already
 * has a port, or sends a port query whose WebPortResponseListener calls sendLogin whether the
 * query succeeds or fails. LoginResponseListener fills app fields, builds the map-type list and,
 * through checkUpdate, either shows an update dialog or calls loadDeviceList.
 * DeviceResponseListener parses the list with one of two parsers chosen by app.server808 and then
 * finishes; login and device-list failures show an error dialog kept in alertDialog.
 */
package com.renvonia.cmsv6.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.h_2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.alarm.MyPushAlarmApi;
import com.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.DeviceBase;
import com.renvonia.cmsv6.model.DeviceGroup;
import com.renvonia.cmsv6.model.DeviceLiteEx;
import com.renvonia.cmsv6.model.DeviceStatusLite;
import com.renvonia.cmsv6.model.UserAccountEx;
import com.renvonia.cmsv6.model.VehicleLiteEx;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.StandardDeviceInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.cmsv6.model.bd808.VehicleTeam;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import app.compat.PermissionCompat;
import app.http.FastJsonHandler;
import app.http.HttpRequestHelper;
import model.AlarmItem;
import app.ui.handlers.PositiveListener;
import app.ui.handlers.SplashCancelListener;
import app.ui.handlers.SplashExitListener;
import util.AlertDialogHelper;
import util.DateFormatter;

/**
 * Reports its outcome only through setResult: RESULT_OK once the vehicle list is stored on the
 * app, RESULT_CANCELED when the user presses back or the login result or device list fails.
 */
public class SplashActivity  extends Activity  {

	public static final Logger logger = LoggerFactory.getLogger();

	/**
	 * Set to true only by WebPortResponseListener when the server reports HTTPS with a non-empty
	 * HttpsPfx name; sendLogin reads it to choose the password parameter name.
	 */
	public boolean useHttps ;
	/**
	 * Loaded from the "push_alarm_uuid" preference in onCreate; on Android 10 and later, sendLogin
	 * creates and saves it when it is empty.
	 */
	public String pushUuid;

	/**
	 * Non-null once an error dialog has been shown; onKeyDown lets back close the activity
	 * directly only while this is still null.
	 */
	public AlertDialog alertDialog;
	public GViewerApp app;
	public TextView statusText;
	public Handler handler = new Handler();
	public ProgressDialog progressDialog;

	public long downloadSize;
	public long downloadedBytes;

	public SharedPreferences prefs;
	public Context appContext=null;
	/**
	 * Threshold for the server's webVersion: a value above 2 enables the extended map list (loop
	 * up to bit 9) and the locale-based default map type.
	 */
	public int currentWebVersion=2;
	/**
	 * The same list object is handed to app.mapTypes in onCreate, so items that getMapShield adds
	 * later are visible through the app.
	 */
	public List<AlarmItem> mapTypes = new ArrayList<AlarmItem>();
	/**
	 * Filled by checkUpdate from the login response's "verFile" field.
	 */
	public String updateFile;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// This preferences file holds the saved "map_type" and "push_alarm_uuid" values that the
		// login path reads and writes.
		prefs = getSharedPreferences("com.babelstart.cmsv6",Context.MODE_PRIVATE);
		statusText = (TextView) findViewById(R.id.splashText);
		statusText.setText(R.string.splash_init);

		app = (GViewerApp) getApplication();
		appContext=this.getApplicationContext();

		if (GViewerApp.uiVariant == 1) {
			statusText.setTextColor(Color.RED);
		}



		// Resets the static SSL settings on the shared HttpRequestHelper, so values from an
		// earlier run are not reused; WebPortResponseListener may set them again before the login
		// request is built.
		HttpRequestHelper.appContext = getApplicationContext();
		HttpRequestHelper.clientCertAsset = null;
		HttpRequestHelper.caCertAsset = null;
		HttpRequestHelper.certPassword = null;
		HttpRequestHelper.useCustomSsl = false;
		
		// Shares this activity's list with the app before any login work starts.
		app.mapTypes=mapTypes;

		pushUuid = prefs.getString("push_alarm_uuid", "");

		boolean hasPort=false;
		// A ':' in serverAddress means the user entered a port, for example "host:port", so the
		// port query is skipped and login starts at once.
		int tag= app.serverAddress.indexOf(":", 0);
		hasPort = tag == -1 ? false:true;

		if (hasPort){
			sendLogin();
		} else {
			String sendTo = app.apiUrl + "3/22";
			// No port is known, so the server is asked for its port and HTTPS settings first; both
			// outcomes of this request end in sendLogin.
			HttpRequestHelper.sendRequest(SplashActivity.this, sendTo, null, new WebPortResponseListener());
			logger.log(Level.INFO, "WebPortResponseListener requr: " + sendTo);
		}


		//使用传来的快照在首页显示
		ImageView imageView=(ImageView) findViewById(R.id.snapshotView);
		String fileName=app.getLogoFile();

		FileInputStream fis=null;
		Bitmap bitmap=null;
		try {
			// Only FileNotFoundException is caught; when the logo file is missing, bitmap stays
			// null and the layout's own image is left in place.
			fis = new FileInputStream(fileName);
			bitmap  = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		//获取快照成功则显示
		if (bitmap != null ){
			imageView.setImageBitmap(bitmap);
		}

	}


	@Override
	public void onDestroy(){
		// Every sendRequest call in this class passes this activity as its first argument, and
		// cancelTasks is given the same object here.
		HttpRequestHelper.cancelTasks(this);

		logger.log(Level.INFO, "SplashActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Back closes the activity with RESULT_CANCELED only before any error dialog exists; once
		// alertDialog is set, the key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (alertDialog == null){
				finish();
				setResult(RESULT_CANCELED, null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public final class WebPortResponseListener extends FastJsonHandler {
		@Override
		public void onFailure(Throwable e) {
			// On failure the configured address is kept as it is and login still goes ahead.
			logger.log(Level.INFO, "WebPortResponseListener onFailure" + e.toString());

			// Each listener checks isFinishing first, so a response that arrives after the user
			// has left does not touch the UI or start more requests.
			if (!SplashActivity.this.isFinishing()) {
				// Push alarms are resumed only while the session is still valid, and notifications
				// are cleared only when the app is set to clear them.
				if (app.alarmPush){
					if (!app.sessionInvalid) {
						MyPushAlarmApi.resumePushAlarm(appContext);
					}
					if (app.clearAlarmInfo) {
						MyPushAlarmApi.clearAllNotifications(appContext);
					}
				}
				sendLogin();
			}
			
		}

		@Override
		public void onSuccess(JSONObject jsonResult) {
			if (!SplashActivity.this.isFinishing()) {
				logger.log(Level.INFO, "WebPortResponseListener " + jsonResult.toString());
				// These defaults apply when a field is absent or when parsing throws; Https stays
				// -1 in that case, which the checks below treat as not HTTPS.
				int port = 80;
				int result=-1;
				int Https=-1;
				int httpsPort=0;
				String HttpsPfx="";

				try {
					result = jsonResult.getIntValue("result");
					port = jsonResult.getIntValue("port");
					Https = jsonResult.getIntValue("Https");
					httpsPort = jsonResult.getIntValue("HttpsPort");
					HttpsPfx= jsonResult.getString("HttpsPfx");
				} catch (JSONException e){
					e.printStackTrace();
				}


				// app.useHttps follows the Https flag even when result is not 0, so sendLogin
				// picks its branch from this value either way.
				if ( Https == 1 ){
					app.useHttps=true;
				} else {
					app.useHttps=false;
				}

				
				// The port is taken from the response only when result is 0: HttpsPort when Https
				// is 1, otherwise port.
				if (result == 0) { 
					
					if (Https == 1){
						app.setServerPort(httpsPort);
					}else {
						app.setServerPort(port);
					}

					if(app.alarmPush){
						if (!app.sessionInvalid) {
							MyPushAlarmApi.resumePushAlarm(appContext);
						}
						if (app.clearAlarmInfo) {
							MyPushAlarmApi.clearAllNotifications(appContext);
						}
					}
					// A successful port query marks the session as valid again; the push checks
					// above still read the old value.
					app.sessionInvalid = false;

				} 
				// The certificate paths are built from the HttpsPfx name, for example "abc" gives
				// "pfx/abc.pfx", "pfx/abc.pem" and the password "abc"; useCustomSsl is turned on
				// only when that name is not empty.
				if (Https == 1){
					if (HttpsPfx != null && !HttpsPfx.equals("")) {
						HttpRequestHelper.useCustomSsl = true;
						useHttps=true;

					}
					HttpRequestHelper.clientCertAsset = "pfx/" + HttpsPfx + ".pfx";
					HttpRequestHelper.caCertAsset ="pfx/" + HttpsPfx + ".pem";
					HttpRequestHelper.certPassword = HttpsPfx;
				}
				// Login is sent whatever result the port query returned.
				sendLogin();
			}
		}

	} 

	public final class LoginResponseListener extends FastJsonHandler {
		@Override
		public void onFailure(Throwable e) {
			logger.log(Level.INFO, "LoginResponseListener onFailure" + e.toString());

			if (!SplashActivity.this.isFinishing()) {
				int messageId = R.string.splash_failedtologin;
				
				// Chooses the message from the failure: IllegalArgumentException means the server
				// was not found, a message containing "was not verified" means a certificate
				// error, and anything else keeps the generic login failure.
				if (e instanceof IllegalArgumentException) {
					messageId = R.string.splash_servernotfound;
				} else if(e.getMessage() != null && e.getMessage().indexOf("was not verified") != -1) {
					messageId = R.string.splash_certificateerror;
				}


				// Keeping the dialog in alertDialog changes how onKeyDown handles the back key.
				alertDialog = AlertDialogHelper.showDialog(SplashActivity.this, R.string.info_cmsnotalive, messageId, true);

			}
		}
		
		@Override
		public void onSuccess(JSONObject jsonResult) {
			if (!SplashActivity.this.isFinishing()) {
				int result=-1;
				logger.log(Level.INFO, "LoginResponseListener received");
				// session id from the JSESSIONID cookie of the login response
				String sessionCookie = "";
				List<Cookie> cookies;
				// The cookie list is read under a lock on HttpRequestHelper.class; only the
				// reference is taken inside the lock, and the loop then runs over that list.
				synchronized (HttpRequestHelper.class) {
					cookies = HttpRequestHelper.cookies;
				}
				if (cookies != null) {
					for (Cookie cookie : cookies) {
						if (cookie.name().equals("JSESSIONID")) {
							sessionCookie = cookie.value();
							break;
						}
					}
				}
				// app.token is set to "" when no JSESSIONID cookie is present; this runs before
				// the result code is checked.
				app.token = sessionCookie;

				int messageId = R.string.splash_failedtologin;
				
				try {
					result = jsonResult.getIntValue("result");
					// Maps server result codes to messages; a code not listed here, such as 4 or
					// 5, keeps the generic login-failure message.
					switch (result) {
						case 10:
							messageId = R.string.splash_maxusererror;
							break;
						case 9:
							messageId = R.string.splash_pwdmodifyerror;
							break;
						case 8:
							messageId = R.string.splash_pwdexplyerror;
							break;
						case 7:
							messageId = R.string.splash_pwderror;
							break;
						case 6:
							messageId = R.string.splash_certificateerror;
							break;
						case 3:
							messageId = R.string.splash_maxloginerror;
							break;
						case 2:
							messageId = R.string.splash_tologinerror;
							break;
						case 1:
							messageId = R.string.splash_mapkeyregerror;
							break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
								
				// Only result 0 counts as a successful login; every other code shows the chosen
				// message and sets RESULT_CANCELED.
				if (result==0) { 
					statusText.setText(R.string.splash_loginsuccess);

					//是否808版本判断              "vision" : "808gps",
					boolean is808server=false;
					try {
						String visio= jsonResult.getString("vision");
						// The "vision" field is compared without regard to case, so "808GPS" also
						// selects the 808 path.
						is808server ="808gps".equalsIgnoreCase(visio) ? true : false;
					} catch (JSONException e){
						logger.log(Level.INFO, "is808Server JSONException " + e);
					}
					// app.server808 decides later which URL loadDeviceList uses and which parser
					// DeviceResponseListener calls.
					app.server808 = is808server;



					// These steps run in a fixed order on the same response. checkUpdate may
					// already send the device-list request, whose URL carries the map type in
					// effect at that moment, and the later steps run whatever checkUpdate returns.
					if (is808server==false){
						//获取用户相关信息
						getUserInfo(jsonResult);
					}else{
						get808UserInfo(jsonResult);
					}

					//获取session
					getJsession(jsonResult);

					//获取版本信息
					checkUpdate(jsonResult);

					//获取服务端连接Ip
					getServerInfo(jsonResult);

					//获取用户权限
					getUserPrivi(jsonResult);

					//获取google,百度,bing地图key
					getGoogleBaiDuKey(jsonResult);
					
					//判断新老版本
					judgeOldAndNewVersion(jsonResult);

					// getMapShield runs last because it reads app.webVersion, set by
					// judgeOldAndNewVersion, and the map type that step may have restored from
					// prefs.
					getMapShield(jsonResult);

					
				} else {
					// Failed logins set the cancelled result before showing the dialog; the
					// activity stays open until the user acts on it.
					setResult(RESULT_CANCELED,null);
					alertDialog = AlertDialogHelper.showDialog(SplashActivity.this, R.string.info_cmsnotalive, messageId, true);
				}
			} else {
				logger.log(Level.INFO, "SplashActivity.LoginResponseListener.onFailure() SplashActivity.this.isFinishing()");
			}
		}
		
		/**
		 * The isAdmin and url values are read but not stored; the only effect here is to reset
		 * app.companyId to 0.
		 */
		protected void getUserInfo(JSONObject jsonResult){
			try {
				jsonResult.getIntValue("isAdmin");
				jsonResult.getString("url");
				app.companyId = 0;
			} catch (JSONException e) {
				logger.log(Level.INFO, "getUserInfo JSONException " + e);
			}
		}

		/**
		 * For the 808 path, the account and company ids from the response are stored on the app.
		 */
		protected void get808UserInfo(JSONObject jsonResult){
			try {
				jsonResult.getIntValue("isAdmin");
				int accountId = jsonResult.getIntValue("accountId");
				int companyId = jsonResult.getIntValue("companyId");
				app.accountId = accountId;
				app.companyId = companyId;
			} catch (JSONException e) {
				logger.log(Level.INFO, "getUserInfo JSONException " + e);
			}
		}

		//GetJessionId
		protected void getJsession(JSONObject jsonResult){
			// This is the session id taken from the JSON body; it is kept apart from app.token,
			// which comes from the cookie.
			try {
				String jsession = jsonResult.getString("JSESSIONID");
				app.loginJsession=jsession;
			} catch (JSONException e) {
				logger.log(Level.INFO, "getJsession JSONException " + e);
			}
		}

		/**
		 * Returns true when an update dialog was shown, in which case no device list is requested;
		 * otherwise it calls loadDeviceList and returns false.
		 */
		protected boolean checkUpdate(JSONObject jsonResult){
			//合成字符串供升级用
			boolean updateFlag=false;
			int versionNumber = -1;
			int versionCode=-1;
			String versionInfo="";

			try {
				versionCode= jsonResult.getIntValue("verCode");
				versionInfo= jsonResult.getString("verName");
				updateFile = jsonResult.getString("verFile");

				PackageManager pm = getPackageManager();
				try {
					// If the package is not found, versionNumber stays -1, so any server verCode
					// of 0 or more counts as newer.
					versionNumber = pm.getPackageInfo(GViewerApp.packageName, 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
				}

				// Example: server verCode 120 with installed versionCode 118 sets updateFlag;
				// equal codes do not.
				if (versionCode > versionNumber) {
					updateFlag = true;
				} else {
					updateFlag = false;
				}
			} catch (JSONException e) {
				logger.log(Level.INFO, "checkUpdate JSONException " + e);
			}

			if  (updateFlag){
				StringBuffer message = new StringBuffer();
				// verName is split on spaces: for "5.1 build7" the message shows "5.1" as the new
				// version and "build7" on a second line after the update-time label.
				String[] array=versionInfo.split(" ");
				message.append(getString(R.string.lb_newversion));
				message.append(array[0]);
				if (array.length >= 2){
					message.append("\r\n");
					message.append(getString(R.string.datetime_updatetime));
					message.append(array[1]);
				}
				// The three listeners receive this activity: confirm, cancel and the negative
				// button each go to their own handler, and device loading does not continue from
				// here.
				new AlertDialog.Builder(SplashActivity.this)
						.setTitle(getString(R.string.info_error))
						.setMessage(message.toString())
						.setOnCancelListener(
								new SplashCancelListener(SplashActivity.this))
						.setPositiveButton(
								getString(R.string.info_confirm),
								new PositiveListener(SplashActivity.this))
						.setNegativeButton(getString(R.string.info_cancel),
								new SplashExitListener(SplashActivity.this)).create().show();
				return true;

			} else {

				logger.log(Level.INFO, "checkUpdate loadDeviceList");
				// On this branch the device-list request is sent directly from the login handler.
				loadDeviceList();
				return false;
			}
		}
		
		protected void getServerInfo(JSONObject jsonResult){
			try {
				int serverPort = jsonResult.getIntValue("serverPort");
				String serverIp = jsonResult.getString("serverIp");
				String serverLanIp= jsonResult.getString("serverLanIp");

				// Only the host part before ':' is compared. If it matches serverIp or
				// serverLanIp, that value becomes videoWanIp; otherwise the address the user typed
				// is kept.
				String[] addreessArray=app.serverAddress.split(":");
				String address=addreessArray[0];
				if (address.equals(serverIp)){
					app.videoWanIp=serverIp;
				}else if (serverLanIp.equals(address)){
					app.videoWanIp=serverLanIp;
				}else{
					app.videoWanIp=address;
				}
				// The LAN address and video port are always taken from the response, whichever
				// address was chosen above.
				app.videoLanIp = serverLanIp;
				app.videoPort = serverPort;

			} catch (JSONException e) {
				logger.log(Level.INFO, "getServerInfo JSONException " + e);
			}
		}

		//获取用户权限
		protected void getUserPrivi(JSONObject jsonResult){
			// Each field has its own try, so a missing privilege type does not stop the privilege
			// list or the alarm shield list from being read.
			int priviUserType = 0;
			String priviUserVal ="";
			try {
				priviUserType = jsonResult.getIntValue("priviUserType");
				app.priviUserType = priviUserType;
			} catch (JSONException e) {
				logger.log(Level.INFO, "getUserPrivi priviUserType JSONException " + e);
			}

			try {
				priviUserVal = jsonResult.getString("priviUserVal");
				app.priviList = priviUserVal;
			} catch (JSONException e) {
				logger.log(Level.INFO, "getUserPrivi priviUserVal JSONException " + e);
			}

			//获取用户禁用报警信息
			try {
				String userAlarmShield = jsonResult.getString("userAlarmShield");
				logger.log(Level.INFO, " getUserPrivi getUserAlarmShield userAlarmShield " + userAlarmShield);
				// Empty entries are skipped. For example, "3,,17" puts keys 3 and 17 into
				// app.alarmShieldMap, each mapped to itself.
				String[] alarmTypes = userAlarmShield.split(",");
				for (int i = 0; i < alarmTypes.length; i++) {
					if (!alarmTypes[i].equals("")) {
						int alarmType = Integer.parseInt(alarmTypes[i]);
						app.alarmShieldMap.put(alarmType, alarmType);
					}
				}
			}
			catch (JSONException e) {
				logger.log(Level.INFO, "getUserPrivi getUserAlarmShield JSONException " + e);
			}
		}

		/**
		 * The three map keys are read separately; a key that throws is set to "" on both the
		 * monitor service and the app field, so neither keeps an older value.
		 */
		protected void getGoogleBaiDuKey(JSONObject jsonResult){
			String serverGoogleKey  ="";
			String serverBaiduKey  ="";
			String serverBingKey  ="";
			try {
				serverGoogleKey = jsonResult.getString("serverGoogleKey");
				app.monitorService.setGoogleKey(serverGoogleKey);
				app.googleKey=serverGoogleKey;
				logger.log(Level.INFO, " getGoogleBaiDuKey serverGoogleKey received");
			} catch (JSONException e) {
				app.monitorService.setGoogleKey("");
				app.googleKey="";
				logger.log(Level.INFO, "getGoogleBaiDuKey-serverGoogleKey JSONException " + e);
			}

			try {
				serverBaiduKey = jsonResult.getString("serverBaiduKey");
				app.monitorService.setBaiduKey(serverBaiduKey);
				app.baiduKey=serverBaiduKey;
				logger.log(Level.INFO, " getGoogleBaiDuKey serverBaiduKey received");
			} catch (JSONException e) {
				app.monitorService.setBaiduKey("");
				app.baiduKey="";
				logger.log(Level.INFO, "getGoogleBaiDuKey-serverBaiduKey JSONException " + e);
			}

			try {
				serverBingKey = jsonResult.getString("serverBingKey");
				app.monitorService.setBingKey(serverBingKey);
				app.bingKey=serverBingKey;
				logger.log(Level.INFO, " getGoogleBaiDuKey serverBingKey received");
			} catch (JSONException e) {
				app.monitorService.setBingKey("");
				app.bingKey="";
				logger.log(Level.INFO, "getGoogleBaiDuKey-serverBingKey JSONException " + e);
			}
		}
		
		protected void judgeOldAndNewVersion(JSONObject jsonResult){
			int webVersion = 0;
			try {
				webVersion = jsonResult.getIntValue("webVersion");
				app.webVersion = webVersion;
				// Only servers newer than currentWebVersion get a default map type: 2 when the
				// locale country is CN and 11 otherwise, unless a "map_type" value is already
				// saved.
				if ( app.webVersion > currentWebVersion){
					String country = SplashActivity.this.getResources().getConfiguration().locale.getCountry();
					int currentMapType = country.equals("CN") ? 2:11;
					currentMapType=prefs.getInt("map_type",currentMapType);
					app.setMapTypeId(currentMapType);
				}
			} catch (JSONException e) {
				// If the field cannot be read, baidu builds use 0 (the basic list) and other
				// builds use 3, which exceeds currentWebVersion and turns on the extended list in
				// getMapShield.
				if (GViewerApp.baiduBuild){
					app.webVersion = 0;
				} else {
					app.webVersion = 3;
				}
				logger.log(Level.INFO, "judgeOldAndNewVersion JSONException " + e);
			}
		}

		/**
		 * Builds mapTypes from the mapShield bit mask, where a set bit hides a map. It also moves
		 * the default map to the first visible entry when the default is hidden, and on parse
		 * failure it lists every map without any shielding.
		 */
		protected void getMapShield(JSONObject jsonResult) {
			int mapShield= 0;
			boolean isAddGoogle =false;
			int defaultMapType=4;
			try {
				mapShield = jsonResult.getIntValue("mapShield");
				defaultMapType=app.getMapTypeId();

				int mapType = 4;
				// For newer web versions bits 0 to 9 are examined; otherwise only bits 0 to 3 are,
				// and types 10 and 11 are folded back to types 1 and 2.
				if (app.webVersion > currentWebVersion) {
					mapType = 10;
				}else{
					if (defaultMapType >= 10){
						/* current map is foreign — remap onto its first regional sibling */
						if (defaultMapType == 11 ){
							defaultMapType=1;
						} else if ( defaultMapType == 10){
							defaultMapType=2;
						}
					}
					app.setMapTypeId(defaultMapType);
					// The possibly remapped type is saved, so the next start reads it back through
					// "map_type".
					SharedPreferences.Editor editor = prefs.edit();
					int connState=app.getMapTypeId();
					editor.putInt("map_type",connState);
					editor.commit();
				}

				boolean isDefaultMapTypeShielded=false;
				int index = 0;
				// Example with the basic list: mapShield 1 and default type 2 hide bit 0, which
				// matches the default; types 1, 3 and 4 get indexes 0 to 2, and the default then
				// becomes type 1.
				for (int i = 0; i < mapType; i++ ){
					boolean bMapShiled = (mapShield >> i & 1) > 0 ? true:false;
					if (bMapShiled){
						//如果当前默认地图类型在后台地图屏蔽列表中,把默认地图更改为列表中的第一个地图
						if (i == 0) {
							if (i == defaultMapType-2){
								isDefaultMapTypeShielded=true;
							}
						}else if(i == 1){
							if ( i == defaultMapType){
								isDefaultMapTypeShielded=true;
							}
						}else{
							// bits 2 and 3 are map types 3 and 4, bits 8 and 9 map types 10 and 11
							if ( i == (i < 8 ? defaultMapType-1 : defaultMapType-2) ){
								isDefaultMapTypeShielded=true;
							}
						}
						// A shielded map gets no list entry and does not advance index, so the
						// indexes stay dense.
						continue;
					}
					//第4~7位不生成地图项
					if (i > 3 && i < 8){
						continue;
					}

					AlarmItem item = new AlarmItem();
					if (i == 0) { //Baidu
						item.type = 2;
						item.title = getString(R.string.mapui_baidu);
					} else if (i == 1) { //Gaode
						item.type = 1;
						// With the basic four-bit list, type 1 uses the alternative title string.
						if (mapType == 4){
							item.title = getString(R.string.mapui_gaode2);
						}else {
							item.title = getString(R.string.mapui_gaode);
						}
					} else if (i == 2) { //Google
						item.type = 3;
						item.title = getString(R.string.mapui_google);
					}else if (i == 3) { //OpenStreet
						item.type = 4;
						item.title = getString(R.string.mapui_openstreet);
					}else if (i == 8) { //Haiwai
						item.type = 10;
						item.title = getString(R.string.mapui_haiwai);
					}else if (i == 9) { //必应
						item.type = 11;
						item.title = getString(R.string.mapui_bing);
						isAddGoogle=true;
					}
					item.index = index;
					mapTypes.add(item);
					index++;
				}
				// When every map is shielded, a single type-2 entry is added so the list is never
				// empty, and app.hideMap tells the UI to hide the map.
				if ( mapTypes.size()==0 ){
					AlarmItem item = new AlarmItem();
					item.index = 0;
					item.type=2;//default map type
					item.title = getString(R.string.mapui_baidu);
					mapTypes.add(item);
					app.hideMap=true;
				} else {
					app.hideMap=false;
				}
				// The replacement default is the first surviving entry, so the order in which bits
				// are examined decides it.
				if (isDefaultMapTypeShielded){
					app.setMapTypeId(mapTypes.get(0).type);
				}

				logger.log(Level.INFO, "getMapShield mapShield " + mapShield);
			} catch (JSONException e) {
				// On failure the current map type is saved and the full list is built with no
				// shielding, using the same bit-to-type layout as above.
				SharedPreferences.Editor editor = prefs.edit();
				int connState=app.getMapTypeId();
				editor.putInt("map_type",connState);
				editor.commit();

				//异常按初始化处理，构建
				int mapTypePssSize = app.webVersion > currentWebVersion ? 10 : 4;
				int index = 0;
				for (int i = 0; i < mapTypePssSize; i++) {
					if (i > 3 && i < 8){
						continue;
					}
					AlarmItem item = new AlarmItem();
					if (i == 0) { //Baidu
						item.type = 2;
						item.title =  getString(R.string.mapui_baidu);
					} else if (i == 1) { //Gaode
						item.type = 1;
						if (mapTypePssSize == 4){
							item.title = getString(R.string.mapui_gaode2);
						}else{
							item.title = getString(R.string.mapui_gaode);
						}
					} else if (i == 2){ //Google
						item.type = 3;
						item.title =  getString(R.string.mapui_google);
					} else if (i == 3){ //ostmap
						item.type = 4;
						item.title =  getString(R.string.mapui_openstreet);
					}else if (i == 8 ){ //Haiwai
						item.type = 10;
						item.title =  getString(R.string.mapui_haiwai);
					}else if (i == 9 ){ //Bing
						item.type = 11;
						item.title =  getString(R.string.mapui_bing);
						isAddGoogle=true;
					}
					item.index = index;
					index++;
					mapTypes.add(item);
				}
				logger.log(Level.INFO, "getMapShield mapShield JSONException " + e);
			}
			// The type-11 entry, always the last one added, is moved forward: to position 1 when
			// position 0 holds type 2, otherwise to position 0. For example [2,1,3,4,10,11]
			// becomes [2,11,3,4,10,1], and all indexes are renumbered 0 to 5.
			if ( isAddGoogle ){
				int len = mapTypes.size();
				if (len > 1) {
					if (mapTypes.get(0).type == 2){
						Collections.swap(mapTypes, len-1, 1);
					} else {
						Collections.swap(mapTypes, len-1, 0);
					}
					for (int i = 0; i < len; i++) {
						mapTypes.get(i).index = i;
					}
				}
			}
		}
	} 


	/**
	 * Handles the response to loadDeviceList; it is the only path here that ends the activity with
	 * RESULT_OK.
	 */
	public final class DeviceResponseListener extends FastJsonHandler {
		@Override
		public void onFailure(Throwable e) {
			logger.log(Level.INFO, "DeviceResponseListener onFailure " + e.toString());
			
			if (!SplashActivity.this.isFinishing()) {
				int messageId =  R.string.splash_failedtodevlist;
				setResult(RESULT_CANCELED,null);
				alertDialog = AlertDialogHelper.showDialog(SplashActivity.this, R.string.info_cmsnotalive, messageId, true);
			}
		
		}

		@Override
		public void onSuccess(JSONObject jsonResult) {
			if (!SplashActivity.this.isFinishing()) {
				int result=-1;
				boolean infoStatus = false;
				int messageId =  R.string.splash_failedtodevlist;

				try {
					result = jsonResult.getIntValue("result");
					// The parser is chosen by the flag set during login; both parsers store their
					// results on the app only after the whole list has been read.
					if (result==0) {
						if (app.server808){
							parse808Vehicles(jsonResult);
						}else{
							parseCmsv6Vehicles(jsonResult);
						}
						infoStatus=true;
					}


				} catch (JSONException e) {
					logger.log(Level.INFO, "DeviceResponseListener onSuccess @@@ JSONException " + e);
				} catch (Exception e){
					logger.log(Level.INFO, "DeviceResponseListener onSuccess @@@ Exception " + e.getMessage());
				}

				// Success sets RESULT_OK and finishes; a non-zero result or a parse failure sets
				// RESULT_CANCELED and shows the device-list error dialog.
				if(infoStatus){
					setResult(RESULT_OK, null);
					finish();
				}else {
					logger.log(Level.INFO, "DeviceResponseListener Failed");
					setResult(RESULT_CANCELED, null);
					alertDialog = AlertDialogHelper.showDialog(SplashActivity.this, R.string.info_cmsnotalive, messageId, true);
				}
			}
		}
	} 
	
	/**
	 * The request URL carries the map type currently held by the app as the toMap parameter; the
	 * path depends on app.server808.
	 */
	public void loadDeviceList() {
		String sendTo = app.httpBaseUrl;
		if (app.server808){
			sendTo+= "StandardLoginAction_getUserVehicleEx.action?toMap="+app.getMapTypeId();
		} else{
			sendTo+= "PriviAction_vehicle.action?toMap="+app.getMapTypeId();
		}
		logger.log(Level.INFO, "loadDeviceList " + sendTo);
		HttpRequestHelper.sendRequest(SplashActivity.this, sendTo , null, new DeviceResponseListener());
	}

	/**
	 * Reads "groups" into teams and "vehicles" into one VehicleInfo each, with a single
	 * StandardDeviceInfo per vehicle. JSONException is rethrown as it is, and any other exception
	 * is wrapped in a RuntimeException for DeviceResponseListener to catch.
	 */
	public void parseCmsv6Vehicles(JSONObject jsonResult){
		try {
			JSONArray jsonArrayGroups = jsonResult.getJSONArray("groups");
			Map<Integer, VehicleTeam> currentTeamMap = new HashMap<Integer, VehicleTeam>();
			for (int i = 0; i < jsonArrayGroups.size(); i++) {
				JSONObject jsonGroup = jsonArrayGroups.getJSONObject(i);
				DeviceGroup.class.getDeclaredFields();
				DeviceGroup group = DeviceGroup.class.newInstance();
				h_2.fillFromJson(this, jsonGroup, DeviceGroup.class, group);

				VehicleTeam team = new VehicleTeam();
				team.setId(group.getId());
				// Every group from this response is stored as a level-2 team keyed by its id.
				team.setLevel(2);
				team.setName(group.getName());
				team.setParentId(group.getParentId());
				currentTeamMap.put(group.getId(), team);
			}

			JSONArray jsonArrayDevices = jsonResult.getJSONArray("vehicles");
			Map<String, VehicleInfo> currentVehicleMap = new HashMap<String, VehicleInfo>();
			Map<String, VehicleInfo> currentDevIdnoMap = new HashMap<String, VehicleInfo>();
			List<VehicleInfo> currentVehicleList = new ArrayList<VehicleInfo>();
			String[] currentVehicleIdnoArray = new String[jsonArrayDevices.size()];
			boolean hasDevice = false;
			logger.log(Level.INFO, "getCmsv6Vehicle  vehicles.length():" + jsonArrayDevices.size());
			for (int i = 0; i < jsonArrayDevices.size(); i++) {
				JSONObject jsonDevice = jsonArrayDevices.getJSONObject(i);
				DeviceBase.class.getDeclaredFields();
				DeviceBase device = DeviceBase.class.newInstance();
				h_2.fillFromJson(this, jsonDevice, DeviceBase.class, device);


				Integer chn = device.getChnCount();
				// A missing or zero channel count is stored as 1, so each device has at least one
				// channel.
				if ( chn == null || chn== 0 ){
					device.setChnCount(1);
				}

				DeviceStatusInfo status=null;
				// A status that fails to parse leaves status null; a failure only in formatGpsTime
				// keeps the parsed status.
				try {
					JSONObject jsonstatus = jsonDevice.getJSONObject("status");
					DeviceStatusInfo.class.getDeclaredFields();
					DeviceStatusInfo statusFirst = DeviceStatusInfo.class.newInstance();
					h_2.fillFromJson(this, jsonstatus, DeviceStatusInfo.class, statusFirst);
					status=statusFirst;
					try {
						status.formatGpsTime();
					} catch (JSONException e) {
						// keep the parsed status even if the GPS time cannot be formatted
					}
				} catch (JSONException e) {
					status=null;
				}
				JSONObject jsonAccount = jsonDevice.getJSONObject("userAccount");
				UserAccountEx.class.getDeclaredFields();
				UserAccountEx userAccount = UserAccountEx.class.newInstance();
				h_2.fillFromJson(this, jsonAccount, UserAccountEx.class, userAccount);
				device.setUserAccount(userAccount);

				// hasVehicle becomes true as soon as one device has devType 1.
				if (device.getDevType() == 1){
					hasDevice = true;
				}

				VehicleInfo vehicle = new VehicleInfo();
				vehicle.setVehiName(device.getUserAccount().getName());
				vehicle.setVehiIDNO(device.getIdno());
				vehicle.setChnCount(device.getChnCount());
				vehicle.setChnName(device.getChnName());
				vehicle.setCompanyId(device.getDevGroupId());
				vehicle.setIcon(device.getIcon());
				vehicle.setDevType(device.getDevType());

				StandardDeviceInfo deviceInfo = new StandardDeviceInfo();
				deviceInfo.setDevIDNO(device.getIdno());
				Integer module=device.getModule();
				if (module == null) {
					module=97;
				} else {
					int moduleO=device.getModule();
					int tModu=97;
					int mLow=(moduleO & 1) >> 7;
					int mHig=(moduleO >> 1 &7)>> 1;
					tModu=tModu|mLow|mHig;
					module=tModu;
				}
				deviceInfo.setModule(module);
				deviceInfo.setStatus(status);
				vehicle.addDeviceInfo(deviceInfo);

				// Both maps use the device idno as key here, so a later device with the same idno
				// replaces the earlier vehicle in both maps.
				currentVehicleMap.put(vehicle.getVehiIDNO(), vehicle);
				currentDevIdnoMap.put(vehicle.getVehiIDNO(), vehicle);

				currentVehicleList.add(vehicle);

				//add user account
				String userId=userAccount.getAccount();
				// devIdnos holds each device's user-account login at the same position as the
				// device in the JSON array.
				currentVehicleIdnoArray[i]=userId;

				int companyId = vehicle.getCompanyId();
				// Only vehicles with a positive group id add to their team's vehicle count.
				if (companyId > 0){
					VehicleTeam vehicleTeam = currentTeamMap.get(companyId);
					vehicleTeam.addVehiCount();
				}
			}

			// Parent links are made after all teams exist, so the order of groups in the JSON does
			// not matter.
			addChildTeams(currentTeamMap);

			// The app's lists are replaced only here, after every vehicle has been parsed; if
			// parsing throws earlier, the previous values stay in place.
			app.teamMap=currentTeamMap;
			app.vehicleByIdno=currentVehicleMap;
			app.vehicleByDevIdno=currentDevIdnoMap;
			app.vehicleList=currentVehicleList;
			app.hasVehicle=hasDevice;
			app.devIdnos=currentVehicleIdnoArray;



		} catch (JSONException e) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess getCmsv6Vehicle JSONException " + e);
			throw e;
		} catch (Exception e){
			logger.log(Level.INFO, "DeviceResponseListener onSuccess getCmsv6Vehicle Exception " + e.getMessage());
			throw new RuntimeException(e);
		}
	}


	/**
	 * Reads "infos" as teams and "vehicles" with their nested "dl" device lists. A vehicle can
	 * hold several devices, each of which is also indexed back to its vehicle.
	 */
	public void parse808Vehicles(JSONObject jsonResult){
		try {
			JSONArray jsonArrayDep = jsonResult.getJSONArray("infos");
			Map<Integer, VehicleTeam> currentTeamMap = new HashMap<Integer, VehicleTeam>();
			for (int i = 0; i < jsonArrayDep.size(); i++) {
				JSONObject jsonDep = jsonArrayDep.getJSONObject(i);
				VehicleTeam.class.getDeclaredFields();
				VehicleTeam department = VehicleTeam.class.newInstance();
				h_2.fillFromJson(this, jsonDep, VehicleTeam.class, department);
				currentTeamMap.put(department.getId(), department);
			}

			JSONArray jsonArrayVeh = jsonResult.getJSONArray("vehicles");
			Map<String, VehicleInfo> currentVehicleMap = new HashMap<String, VehicleInfo>();
			Map<String, VehicleInfo> currentDevIdnoMap = new HashMap<String, VehicleInfo>();

			List<VehicleInfo> currentVehicleList = new ArrayList<VehicleInfo>();
			List<String> currentVehicleIdnoList = new ArrayList<String>();
			boolean hasDevice = false;
			for (int i = 0; i < jsonArrayVeh.size(); i++) {
				JSONObject jsonVehicle = jsonArrayVeh.getJSONObject(i);

				VehicleLiteEx.class.getDeclaredFields();
				VehicleLiteEx vehicleLite = VehicleLiteEx.class.newInstance();
				h_2.fillFromJson(this, jsonVehicle, VehicleLiteEx.class, vehicleLite);

				VehicleInfo vehicle = new VehicleInfo();
				vehicle.setDevType(1);
				// The nm field serves as both the vehicle key and its display name.
				vehicle.setVehiIDNO(vehicleLite.getNm()); //NM:DevIDNO
				vehicle.setVehiName(vehicleLite.getNm());
				vehicle.setCompanyId(vehicleLite.getPid());
				if ( vehicleLite.getIc() != null){
					vehicle.setIcon(vehicleLite.getIc());
				}else {
					vehicle.setIcon(1);
				}
				vehicle.setTempCount(0);
				vehicle.setVehiType(vehicleLite.getVtp());
				vehicle.setPhone(vehicleLite.getPhone());
				vehicle.setPname(vehicleLite.getAbbr());
				vehicle.setDriverName(vehicleLite.getDn());
				vehicle.setDriverPhone(vehicleLite.getDt());
				// adt is read as milliseconds and divided by 1000 before formatting; when today's
				// "yyyy-MM-dd" date is after it, the vehicle is flagged through setDevAdt.
				String ReportAdt=vehicleLite.getAdt();
				if (ReportAdt != null) {
					String strTime=String.valueOf(Long.valueOf(ReportAdt) / 1000);
					ReportAdt=  DateFormatter.formatDate(strTime);
					SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
					String carExpirationDate = date.format(new Date(System.currentTimeMillis()));
					if (DateFormatter.isAfter(carExpirationDate,ReportAdt)) {
						vehicle.setDevAdt(true);
					}
				}
				vehicle.setStatusVel(vehicleLite.getSt());

				JSONArray dls = jsonVehicle.getJSONArray("dl");
				// A device whose JSON throws is skipped, and the vehicle keeps the devices parsed
				// before it.
				for (int j = 0; j < dls.size(); j++) {
					try {
						JSONObject jsonDevice = dls.getJSONObject(j);
						StandardDeviceInfo deviceInfo = new StandardDeviceInfo();
						DeviceLiteEx.class.getDeclaredFields();
						DeviceLiteEx deviceLite = DeviceLiteEx.class.newInstance();
						h_2.fillFromJson(this, jsonDevice, DeviceLiteEx.class, deviceLite);
						deviceInfo.setDevIDNO(deviceLite.getId());  //ID:DevIDNO
						deviceInfo.setModule(deviceLite.getMd());
						deviceInfo.setTempCount(deviceLite.getTc());
						deviceInfo.setTempName(deviceLite.getTn());
						currentVehicleIdnoList.add(deviceInfo.getDevIDNO());
						// Channel, IO and temperature names are copied only from non-empty values,
						// so the last device in dl that has them wins.
						if (deviceLite.getCn() != null && !deviceLite.getCn().isEmpty()){
							vehicle.setChnName(deviceLite.getCn());
							vehicle.setChnCount(deviceLite.getCc());
						}
						if (deviceLite.getIo() != null && !deviceLite.getIo().isEmpty()){
							vehicle.setIoName(deviceLite.getIo());
							vehicle.setIoCount(deviceLite.getIc());
						}
						if (deviceLite.getTn() != null && !deviceLite.getTn().isEmpty()){
							vehicle.setTempName(deviceLite.getTn());
							vehicle.setTempCount(deviceLite.getTc());
						}

						try {
							JSONObject jsonStatus = jsonDevice.getJSONObject("st");
							DeviceStatusLite.class.getDeclaredFields();
							DeviceStatusLite deviceStatusLite = DeviceStatusLite.class.newInstance();
							h_2.fillFromJson(this, jsonStatus, DeviceStatusLite.class, deviceStatusLite);
							DeviceStatusInfo deviceStatusInfo = toDeviceStatusInfo(deviceStatusLite);
							// The vehicle's expiry flag and its status value are copied onto each
							// device's status.
							if (vehicle.getDevAdt()) {
								deviceStatusInfo.setIsMaturity(vehicle.getDevAdt());
							}
							deviceStatusInfo.setStatus(vehicle.getStatusVel());
							deviceInfo.setStatus(deviceStatusInfo);

							vehicle.setFactoryDevType(deviceStatusInfo.getFactoryDevType());

						} catch (JSONException e) {
						}
						vehicle.addDeviceInfo(deviceInfo);
						// Each device idno maps to its owning vehicle, so several device keys can
						// lead to the same VehicleInfo.
						currentDevIdnoMap.put(deviceInfo.getDevIDNO(), vehicle); //DevIdno
					} catch (JSONException e2) {
					}
				}
				// A vehicle with no channel data gets 0 channels and an empty name.
				if (vehicle.getChnCount()==null) {
					vehicle.setChnCount(0);
					vehicle.setChnName("");
				}
				currentVehicleMap.put(vehicle.getVehiIDNO(), vehicle);
				currentVehicleList.add(vehicle);
				// Any vehicle in the response makes hasVehicle true, whatever its devices.
				hasDevice = true;
				int companyId = vehicle.getCompanyId();
				if (companyId > 0){
					VehicleTeam vehicleTeam = currentTeamMap.get(companyId);
					vehicleTeam.addVehiCount();
				}
			}

			// Unlike the other parser, devIdnos here lists device idnos in dl order across all
			// vehicles, not one entry per vehicle.
			String[] currentVehicleIdnoArray = new String[currentVehicleIdnoList.size()];
			for (int i = 0; i < currentVehicleIdnoList.size(); i++) {
				currentVehicleIdnoArray[i]=currentVehicleIdnoList.get(i);
			}

			addChildTeams(currentTeamMap);

			app.teamMap=currentTeamMap;
			app.vehicleByIdno=currentVehicleMap;
			app.vehicleByDevIdno=currentDevIdnoMap;
			app.vehicleList=currentVehicleList;
			app.hasVehicle=hasDevice;
			app.devIdnos=currentVehicleIdnoArray;
		} catch (JSONException e) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess get808VehicleEx JSONException " + e);
			throw e;
		} catch (Exception e){
			logger.log(Level.INFO, "DeviceResponseListener onSuccess get808VehicleEx Exception " + e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies each short-named field of the compact status into the full DeviceStatusInfo; fields
	 * the compact form lacks keep their defaults.
	 */
	public static DeviceStatusInfo toDeviceStatusInfo( DeviceStatusLite sl ) {
		DeviceStatusInfo status=new DeviceStatusInfo();
		status.setDevIdno(sl.getId());
		status.setOnline(sl.getOl());
		status.setStatus1(sl.getS1());
		status.setStatus2(sl.getS2());
		status.setStatus3(sl.getS3());
		status.setStatus4(sl.getS4());
		status.setTempSensor1(sl.getT1());
		status.setTempSensor2(sl.getT2());
		status.setTempSensor3(sl.getT3());
		status.setTempSensor4(sl.getT4());
		status.setSpeed(sl.getSp());
		status.setHuangXiang(sl.getHx());
		status.setJingDu(sl.getLng());
		status.setWeiDu(sl.getLat());
		status.setParkTime(sl.getPk());
		status.setLiCheng(sl.getLc());
		status.setProtocol(sl.getPt());
		status.setFactoryType(sl.getFt());
		status.setYouLiang(sl.getYl());
		status.setExtraFlag(sl.getEf());
		status.setSensor1(sl.getP1());
		status.setSensor2(sl.getP2());
		status.setSensor3(sl.getP3());
		status.setSensor4(sl.getP4());
		status.setSensor5(sl.getP5());
		status.setSensor6(sl.getP6());
		status.setSensor7(sl.getP7());
		status.setSensor8(sl.getP8());
		status.setSensor9(sl.getP9());
		status.setSensor10(sl.getP10());
		status.setFactoryDevType(sl.getFdt());
		status.setlGps(sl.getLg());
		status.setRecvGps(sl.getRt());
		status.setLongGps(sl.getLs());
		status.setCarTemp(sl.getCt());
		status.setIoStatus(sl.getIos());
		status.setExpandStatus(sl.getEs());
		status.setAnalogQuantity(sl.getAq());
		status.setAdas1(sl.getAdas1());
		status.setAdas2(sl.getAdas2());
		status.setDsm1(sl.getDsm1());
		status.setDsm2(sl.getDsm2());
		status.setBsd1(sl.getBsd1());
		status.setBsd2(sl.getBsd2());
		status.setFrontSpeed(sl.getFvs());
		status.setFrontDistance(sl.getDst());
		status.setRoadSign(sl.getRfd());
		status.setDiscernType(sl.getDvt());
		status.setRoadSignType(sl.getRft());
		status.setFatigueLevel(sl.getFl());
		status.setYawnNum(sl.getYn());
		status.setClosedEyesTime(sl.getCet());
		status.setContinuousBlik(sl.getWc());
		status.setTirePressure(sl.getTp());
		status.setGeographicLocation(sl.getPss());
		status.setSatellite(sl.getSn());
		// GPS times longer than 19 characters are cut to 19, so "yyyy-MM-dd HH:mm:ss.SSS" loses
		// its fractional part.
		if ( sl.getGt() != null){
			if (sl.getGt().length() > 19) {
				status.setGpsTime(sl.getGt().substring(0, 19));
			} else {
				status.setGpsTime(sl.getGt());
			}
		}
		status.setMapJingDu(sl.getMlng());
		status.setMapWeiDu(sl.getMlat());
		return status;
	}

	/**
	 * Attaches each team to its parent from the same map; teams with no parent id, or whose parent
	 * is not in the map, stay top-level. Only child lists change, not the map being iterated.
	 */
	public void addChildTeams(Map<Integer, VehicleTeam> teamMap){
		Set<Integer> teamIds = teamMap.keySet();
		for (Integer teamId : teamIds) {
			VehicleTeam team = teamMap.get(teamId);
			Integer parentId = team.getParentId();
			if (parentId != null) {
				VehicleTeam parent = teamMap.get(parentId);
				if (parent != null) {
					parent.addChildTeam( team );
				}
			}

		}
	}

	//调取后台登陆接口
	public final void sendLogin() {
		// Builds the login URL from the app's account settings and sends it with
		// LoginResponseListener as the handler. The password goes in the query string when
		// app.useHttps is set and in a form body otherwise.
		String update="";

		// The two built-in package names send the fixed update name; any other build sends its own
		// package name.
		if (GViewerApp.packageName.equals("com.renvonia.cmsv6baidu") ||
				GViewerApp.packageName.equals("com.renvonia.cmsv6")  ){
			update="gViewerAndroid";
		} else {
			update=GViewerApp.packageName;
		}

		// Android 10+ cannot read the device id; the stored push UUID is sent instead.
		String appId = "";
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			if (pushUuid != null && !pushUuid.isEmpty()) {
				appId = pushUuid;
			} else {
				// no stored UUID yet: create one and persist it for later logins
				pushUuid = new java.util.Date().getTime() + "_CMSV6_" + java.util.UUID.randomUUID().toString();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("push_alarm_uuid", pushUuid);
				editor.commit();
				appId = pushUuid;
			}
		} else if (PermissionCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			appId = tm.getDeviceId();
			if (appId == null || appId.equals("null")) {
				appId = "";
			}
		} else {
			appId = "";
		}
		if (appId == null){
			appId = "12345678901";
		}
		String client="&appType=0&appId="+appId;
		
		// The push registration id is used only when alarm push is on and the id is not empty;
		// otherwise the fixed value 1234567890 is sent, and app.pushRegistrationId is updated only
		// on the push path.
		String registerPush = "1234567890";
		if (app.alarmPush){
			String registrationId = MyPushAlarmApi.getRegistrationID(appContext);
			registerPush = registrationId.equals("") ? "1234567890" : registrationId;
			app.pushRegistrationId = registerPush;
		}

		String password = app.password;
		String url;
		UrlEncodedFormEntity entity = null;
		// app.useHttps comes from the port query. Within it, with push off, the activity's own
		// useHttps flag chooses between the encryptPwd and password parameter names.
		if ( app.useHttps){
			GViewerApp.encryptDes(password);
			if (useHttps == true){
				if (app.alarmPush){
					url=app.httpBaseUrl+"LoginAction_loginMobile.action?update="+update+"&server=login&userAccount="+
							URLEncoder.encode(app.account)+"&password="+URLEncoder.encode(password)+
							"&isApp=1&register="+registerPush+"&type=2&language="+app.language+"&enablePush=1";
				}else{
					url=app.httpBaseUrl+"LoginAction_loginMobile.action?update="+update+"&server=login&userAccount="+
							URLEncoder.encode(app.account)+"&encryptPwd="+URLEncoder.encode(password)+
							"&enablePush=0&enablePush=0&isApp=1&register="+registerPush+"&type=2";
				}
			} else{
				if (app.alarmPush){
					url=app.httpBaseUrl+"LoginAction_loginMobile.action?update="+update+"&server=login&userAccount="+
							URLEncoder.encode(app.account)+"&password="+URLEncoder.encode(password)+
							"&isApp=1&register="+registerPush+"&type=2&language="+app.language+"&enablePush=1";
				}else{
					url=app.httpBaseUrl+"LoginAction_loginMobile.action?update="+update+"&server=login&userAccount="+
							URLEncoder.encode(app.account)+"&password="+URLEncoder.encode(password)+
							"&enablePush=0&isApp=1&register="+registerPush+"&type=2";
				}
			}
		}else{
			// plain http: the password goes in the form body (a POST), not in the URL
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("password", password));
				entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.log(Level.INFO, "sendLogin UnsupportedEncodingException " + e);
			}
			if(app.alarmPush){
				url=app.httpBaseUrl+"LoginAction_loginMobile.action?update="+update+"&server=login&userAccount="+
						URLEncoder.encode(app.account)+
						"&isApp=1&register="+registerPush+"&type=2&language="+app.language+"&enablePush=1";
			}else{
				url=app.httpBaseUrl+"LoginAction_loginMobile.action?update="+update+"&server=login&userAccount="+
						URLEncoder.encode(app.account)+
						"&enablePush=0&isApp=1&register="+registerPush+"&type=2";
			}
		}
		// The appType and appId parameters are appended last, after whichever branch built the
		// base URL.
		url+=client;
		// entity is non-null only on the plain-http branch, which carries the password in the
		// request body.
		HttpRequestHelper.sendRequest(SplashActivity.this, url, entity, new LoginResponseListener());
		logger.log(Level.INFO, "SplashActivity Send Login Request " + app.httpBaseUrl + "LoginAction_loginMobile.action");

	}


}
