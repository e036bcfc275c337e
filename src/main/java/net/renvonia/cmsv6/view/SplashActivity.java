/*
 * Runs the app's startup sign-in and data load. When no web port is configured it first asks the
 * login server for the web port and HTTPS settings. It then sends a login request built from the
 * stored account, a device identifier and the push registration id, and copies user, server,
 * privilege, key and map-availability fields from the reply into the shared GViewerApp object. If
 * the server reports a higher version code it offers an update download; otherwise it loads the
 * vehicle and device list and reshapes it into team, vehicle and device maps stored on GViewerApp.
 * The steps are chained through async listeners, each of which does nothing once the activity is
 * finishing, and only a stored device list ends the activity with RESULT_OK.
 */
package net.renvonia.cmsv6.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.bean.MapTypeBean;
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
import net.renvonia.cmsv6.push.alarm.MyPushAlarmApi;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.BitmapUtil;
import net.renvonia.common.util.DateUtil;
import net.renvonia.common.util.DialogUtil;
import net.renvonia.common.util.ElementTypeJudgeUtil;
import net.renvonia.common.util.JsonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private static final Logger logger = LoggerFactory.getLogger();
	private static final String Algorithm = "DESede";
	/**
	 * Private store for "push_alarm_uuid" (the generated identifier) and "map_type" (the last
	 * chosen map type).
	 */
	private SharedPreferences mPreferences;
	/**
	 * Set each time an error dialog is shown; onKeyDown finishes on Back only while this is still
	 * null.
	 */
	private AlertDialog alertDialog;
	private TextView mTextPrompt;
	private GViewerApp gViewerApp;
	/**
	 * Created when the activity is constructed, so runnables posted from the download thread run
	 * on that thread's looper, where the progress dialog is updated.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Taken from "verFile" in the login reply; used both as the download URL suffix and as the
	 * file name under external storage.
	 */
	private String mUpdateSaveFile;
	/**
	 * Written by the download thread and read by runnables posted through handler; the total
	 * length is only set when the server reports a length above zero.
	 */
	private long mUpdateFileLength;
	private long mUpdateDownLength;
	
   /**
    * Must be created before downFile runs, because downFile sets its cancel listener and shows it
    * straight away; the update dialog's positive button does this.
    */
   public ProgressDialog mDownProgressBar;
    private Context mContext = null;
    /**
     * Becomes true only when the web-port reply enables HTTPS and names a certificate; selects
     * which HTTPS login URL sendLoginRequest builds.
     */
    private boolean mIsHaveCer;//是否有加密证书
    private String mUUid;//将uuid保存到sharepreferen中，保证手机唯一标识
    /**
     * Threshold for the server's webVersion: a value above 2 means the map mask has 10 bits,
     * otherwise only the first 4 bits are read.
     */
    private int mWebVersion=2; //旧版后台4个地图模块  新版后台10个模块
    /**
     * Filled by getMapShield during login; handed to gViewerApp in onCreate before it is filled.
     */
    private List<MapTypeBean> mLMapType = new ArrayList<>();//地图种类列表

    
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// Same preference file that holds "push_alarm_uuid" and "map_type" for all later steps.
		this.mPreferences = getSharedPreferences("com.babelstart.cmsv6",Context.MODE_PRIVATE);
		mTextPrompt = (TextView) findViewById(R.id.splash_textview_prompt);
		mTextPrompt.setText(R.string.splash_logining);
		gViewerApp = (GViewerApp) getApplication();
		mContext = this.getApplicationContext();
		if (GViewerApp.CMSV6_SHOW_FONT_COLOR ==1)
		{
			mTextPrompt.setTextColor(Color.RED);
		}
		// Resets the static HTTPS client settings to plain defaults on every start, so certificate
		// settings from an earlier session do not carry over; WebPortResponseListener may set them
		// again before login.
		AsyncHttpClient.appContext = this.getApplicationContext();
		AsyncHttpClient.clientCertAsset = null;
		AsyncHttpClient.caCertAsset= null;
		AsyncHttpClient.certPassword = null;
		AsyncHttpClient.useCustomSsl = false;

		// The list is still empty here; getMapShield adds the allowed map types later in the login
		// reply handling.
		gViewerApp.setMapTypeList(mLMapType);//进入页面先清空一下列表
		
		// An empty string means no identifier was generated yet; getImeiNew creates and saves one
		// on API 29 and above.
		mUUid = mPreferences.getString("push_alarm_uuid", "");
		// 未设置端口时，先向登录服务器查询Web端口
		if (gViewerApp.isServerHasPort()) {
			sendLoginRequest();
		} else {
			String url = gViewerApp.getLoginSvrAddress() + "3/22";
			AsyncHttpClient.sendRequestEx(this, url, null, new WebPortResponseListener(),20000,20000);
			logger.log(Level.INFO, "WebPortResponseListener requr: " + url);
		}
		
		ImageView imgSplash = (ImageView) findViewById(R.id.lySplash_imgLogo);
		// When no logo bitmap can be loaded, the layout's own image stays in place.
		Bitmap bmpSplash = BitmapUtil.getLocalBitmap(gViewerApp.getLogoFile());
		if (bmpSplash != null) {
			imgSplash.setImageBitmap(bmpSplash);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending requests tied to this activity; the listeners also check isFinishing, so
		// replies that still arrive change nothing.
		AsyncHttpClient.cancelRequest(this);
		logger.log(Level.INFO, "SplashActivity onDestroy");
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with RESULT_CANCELED only before any error dialog has been shown;
		// after that the key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (alertDialog == null) {
				finish();
				setResult(RESULT_CANCELED, null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	private String getMyUUID(){
    	return UUID.randomUUID().toString();
	}

	/**
	 * Returns the identifier sent as appId at login. On API 29 and above it is a persisted value
	 * of the form "<current millis>_CMSV6_<random UUID>", created once and reused on later starts;
	 * below that it is the telephony device id, or an empty string when READ_PHONE_STATE is not
	 * granted.
	 */
	private String getImeiNew() {
		String strImei = "";

		if (Build.VERSION.SDK_INT >= 29) {// 10.0以上，全局唯一标识先从mUUid变量中获取，为空时再生成一个UUID并保存
			if (mUUid == null || mUUid.isEmpty()) {
				mUUid = new Date().getTime() + "_" + "CMSV6" + "_" + getMyUUID();
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putString("push_alarm_uuid", mUUid);
				// commit writes synchronously, so the new identifier is stored before it is sent
				// to the server.
				editor.commit();
			}
			strImei = mUUid;
		} else {// SDK<=28
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return strImei;
			}
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			strImei = ElementTypeJudgeUtil.JudgeStringNull(telephonyManager.getDeviceId());
		}
		return strImei;
	}
	
	/**
	 * Builds and sends the login request; its reply goes to LoginResponseListener, which drives
	 * the rest of the startup sequence.
	 */
	private void sendLoginRequest() {
		String strUpperType;
		// Both listed package names report the fixed client type "gViewerAndroid" in the update
		// parameter; any other package reports its own package name.
		if(GViewerApp.APP_PACKAGE_NAME.equals("com.renvonia.cmsv6baidu")|| GViewerApp.APP_PACKAGE_NAME.equals("com.renvonia.cmsv6")){
			strUpperType = "gViewerAndroid";
		}else {
			strUpperType = GViewerApp.APP_PACKAGE_NAME;
		}
		
		String strImei = getImeiNew();
		if (strImei == null) {
			strImei = "12345678901";
		}
		// A fixed placeholder stands in for the push registration when push is disabled or the
		// returned registration id is empty, and the value used is also stored on gViewerApp.
		String strPush = "1234567890";
		if (gViewerApp.getAlarmPush()) {
			String registrationId = MyPushAlarmApi.getRegistrationID(mContext);
			strPush = registrationId.equals("") ? "1234567890" : registrationId;
			gViewerApp.setmPushAlarmRid(strPush);
		}

		String url;
		String right;

		// The URL depends on HTTPS mode, on whether a certificate was configured, and on push
		// consent: push-on variants add language and enablePush=1, push-off variants send
		// enablePush=0, and the certificate variant without push sends the password as encryptPwd
		// instead of password.
		if (gViewerApp.getHttpsStatus()) {//Https模式加密
			right = gViewerApp.getPassword();
			GViewerApp.encryptThreeDESECB(right);
			if(mIsHaveCer){//配置证书
				if(gViewerApp.getAlarmPush()){//同意了信鸽
					url = gViewerApp.getServerAddress() +
							"LoginAction_loginMobile.action?" +
							"update=" + strUpperType +
							"&server=login&" +
							"userAccount=" + URLEncoder.encode(gViewerApp.getAccount()) + 
							"&password=" + URLEncoder.encode(right)+ 
							"&isApp=1" +
							"&register=" + strPush + "&type=2" +
							"&language="+ gViewerApp.getLanguage() +
							"&enablePush="+1;
				}else{//未同意信鸽
					url = gViewerApp.getServerAddress() +
							"LoginAction_loginMobile.action?" +
							"update=" + strUpperType +
							"&server=login&" +
							"userAccount=" + URLEncoder.encode(gViewerApp.getAccount()) +
							"&encryptPwd=" + URLEncoder.encode(right)+
							"&enablePush="+0+"&enablePush="+0+
							"&isApp=1" +
							"&register=" + strPush + "&type=2" ;
				}
			}else{//未配置证书
				if(gViewerApp.getAlarmPush()){//同意了信鸽
					url = gViewerApp.getServerAddress() +
							"LoginAction_loginMobile.action?" +
							"update=" + strUpperType +
							"&server=login&" +
							"userAccount=" + URLEncoder.encode(gViewerApp.getAccount()) +
							"&password=" + URLEncoder.encode(gViewerApp.getPassword())+
							"&isApp=" + 1 + "&register=" + strPush +
							"&type=2" +
							"&language="+ gViewerApp.getLanguage()+
							"&enablePush=" + 1 ;
				}else{//未同意信鸽
					url = gViewerApp.getServerAddress() +
							"LoginAction_loginMobile.action?" +
							"update=" + strUpperType +
							"&server=login&" +
							"userAccount=" + URLEncoder.encode(gViewerApp.getAccount()) +
							"&password=" + URLEncoder.encode(gViewerApp.getPassword())+
							"&enablePush=" + 0 +
							"&isApp=" + 1 + "&register=" + strPush +
							"&type=2";
				}
			}

		}else{//http模式不加密
			if(gViewerApp.getAlarmPush()) {//同意了信鸽
				url = gViewerApp.getServerAddress() +
						"LoginAction_loginMobile.action?" +
						"update=" + strUpperType +
						"&server=login&" +
						"userAccount=" + URLEncoder.encode(gViewerApp.getAccount()) +
						"&password=" + URLEncoder.encode(gViewerApp.getPassword())+
						"&isApp=" + 1 + "&register=" + strPush +
						"&type=2" +
						"&language="+ gViewerApp.getLanguage()+
						"&enablePush=" + 1 ;
			}else{//未同意信鸽
				url = gViewerApp.getServerAddress() +
						"LoginAction_loginMobile.action?" +
						"update=" + strUpperType +
						"&server=login&" +
						"userAccount=" + URLEncoder.encode(gViewerApp.getAccount()) +
						"&password=" + URLEncoder.encode(gViewerApp.getPassword())+
						"&enablePush=" + 0 +
						"&isApp=" + 1 + "&register=" + strPush +
						"&type=2";
			}
		}
		// Every variant gets the same appType and appId suffix, so the identifier from getImeiNew
		// is always sent.
		url=url+ "&appType=0" + "&appId=" +  strImei;
		// Built only for the log line below, without the push and identifier parameters.
		String normalUrl = gViewerApp.getServerAddress() + "LoginAction_loginMobile.action?update="
				+ strUpperType + "&server=login&" + "userAccount=" + URLEncoder.encode(gViewerApp.getAccount())
				+ "&password=" + URLEncoder.encode(gViewerApp.getPassword());
		
		AsyncHttpClient.sendRequest(this, url, null, new LoginResponseListener());
		// 日志中不输出密码
		logger.log(Level.INFO, "SplashActivity Send Login Request " + normalUrl.substring(0, normalUrl.lastIndexOf("&password=")));
	}

	/**
	 * Reads verCode, verName and verFile from the login reply and compares verCode with the
	 * installed version code. A higher server code opens the update dialog; anything else,
	 * including a missing field (which leaves bUpdate false), goes straight to loadDeviceList.
	 * mUpdateSaveFile is assigned before the comparison, so it may hold a value even when no
	 * update is offered.
	 */
	private boolean checkUpdate(JSONObject json) {
		int verCode = 0;
		String verName = "";
		boolean bUpdate = false;
		
		try {
			verCode = json.getInt("verCode");
			verName = json.getString("verName");
			mUpdateSaveFile = json.getString("verFile");
			
			if(verCode > GViewerApp.getVerCode(this)) {
				bUpdate = true;
	        }
		} catch (JSONException e) {
			logger.log(Level.INFO, "checkUpdate JSONException " + e.getMessage());
		}
		
		if(bUpdate) {
			doNewVersionUpdate(verName);
		} else {
			logger.log(Level.INFO, "checkUpdate loadDeviceList");
			loadDeviceList();
		}
		
		return bUpdate;
	}
	
	/**
	 * True only when "vision" equals "808gps" ignoring case; a missing field counts as the non-808
	 * server type.
	 */
	private boolean is808Server(JSONObject json) {
		boolean bStand808 = false;
		
		try {
			String vision = json.getString("vision");
			
			if(vision.equalsIgnoreCase("808gps")) {
				bStand808 = true;
			}
		} catch (JSONException e) {
			logger.log(Level.INFO, "is808Server JSONException " + e.getMessage());
		}
		
		return bStand808;
	}
	
	/**
	 * All three fields are read before any is stored, so one missing field leaves every stored
	 * value unchanged.
	 */
	private void get808UserInfo(JSONObject json) {
		try {
			int nIsAdmin = json.getInt("isAdmin");
			int nAccountId = json.getInt("accountId");
			int nCompanyId = json.getInt("companyId");
			
			gViewerApp.setIsAdmin(nIsAdmin);
			gViewerApp.setAccountId(nAccountId);
			gViewerApp.setCompanyId(nCompanyId);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getUserInfo JSONException " + e.getMessage());
		}
	}
	
	/**
	 * Fields are read before any is stored; the company id is always reset to 0 for the non-808
	 * server type.
	 */
	private void getUserInfo(JSONObject json) {
		try {
			int nIsAdmin = json.getInt("isAdmin");
			String strUserUrl = json.getString("url");
			
			gViewerApp.setIsAdmin(nIsAdmin);
			gViewerApp.setUserUrl(strUserUrl);
			gViewerApp.setCompanyId(0);
			
		} catch (JSONException e) {
			logger.log(Level.INFO, "getUserInfo JSONException " + e.getMessage());
		}
	}
	
	/**
	 * Chooses the host used for video. The configured server string is split at ':' and its host
	 * part is compared with the reported WAN and LAN IPs. Example: server "hostA:6605", serverIp
	 * "hostB", serverLanIp "hostA" gives video WAN host "hostA"; if neither IP matches, the
	 * configured host itself is used. The LAN IP and port are stored as reported.
	 */
	private void getServerInfo(JSONObject json) {
		try {
			int port = json.getInt("serverPort");
			String wanIp = json.getString("serverIp");
			String lanIp = json.getString("serverLanIp");
			String serverAddress = gViewerApp.getServer();
			
			String[] arr = serverAddress.split(":");
			if(arr[0].equals(wanIp)) {
				gViewerApp.setVideoWanIp(wanIp);
			} else if(lanIp.equals(arr[0])){
				gViewerApp.setVideoWanIp(lanIp);
			} else {
				gViewerApp.setVideoWanIp(arr[0]);
			}
			gViewerApp.setVideoLanIp(lanIp);
			gViewerApp.setVideoPort(port);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getServerInfo JSONException " + e.getMessage());
		}
	}
	
	private void getJsession(JSONObject json) {
		try {
			// The session id from the reply body is stored separately from the cookie session that
			// LoginResponseListener stored earlier.
			String strJsession = json.getString("JSESSIONID");
		
			gViewerApp.setJsessionTmp(strJsession);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getJsession JSONException " + e.getMessage());
		}
	}
	
	/**
	 * Two separate try blocks, so a missing priviUserType does not keep priviUserVal from being
	 * stored.
	 */
	private void getUserPrivi(JSONObject json) {
		try {
			int priviUserType = json.getInt("priviUserType");
		
			gViewerApp.setPriviUsrType(priviUserType);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getUserPrivi priviUserType JSONException " + e.getMessage());
		}
		
		try {
			String priviUserVal = json.getString("priviUserVal");
		
			gViewerApp.setPriviUserVal(priviUserVal);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getUserPrivi priviUserVal JSONException " + e.getMessage());
		}
	}
	
	private void getUserAlarmShield(JSONObject json) {
		try {
			 String alarmShield = json.getString("userAlarmShield");
			 logger.log(Level.INFO, " getUserPrivi getUserAlarmShield userAlarmShield " + alarmShield);
			 gViewerApp.setUserAlarmShield(alarmShield);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getUserPrivi getUserAlarmShield JSONException " + e.getMessage());
		}
	}

	/**
	 * Stores the server's webVersion and, for values above mWebVersion, restores the saved map
	 * type. When nothing is saved, the default is 2 for the CN locale and 11 for others. Without a
	 * webVersion field the stored version becomes 0 (old 4-bit map layout) when
	 * IS_BAIDUCMSV6_PACKNAME is set, otherwise 3 (the 10-bit layout), and the saved map type is
	 * not restored in that path.
	 */
	private void JudgeOldAndNewWebVersion(JSONObject json){
        try {
            int webVersion = json.getInt("webVersion");
            gViewerApp.setmNewOldWebVersion(webVersion);
            if(webVersion > mWebVersion)
            {
        		String CountryId = getResources().getConfiguration().locale.getCountry();
                int def_type = 2;
        		if( !CountryId.equals("CN")){
                    def_type = 11;
                }
        		 gViewerApp.setMapType(mPreferences.getInt("map_type", def_type));
            }
        } catch (JSONException e) {
			if(GViewerApp.IS_BAIDUCMSV6_PACKNAME){
				gViewerApp.setmNewOldWebVersion(0);//没有webVersion字段时直接置为0
			}else{
				gViewerApp.setmNewOldWebVersion(3);//没有webVersion字段时直接置为最新
			}
			logger.log(Level.INFO, "judgeOldAndNewVersion JSONException " + e.getMessage());
        }
    }

	/**
	 * Turns the mapShield bitmask into the list of selectable map types, where a set bit hides a
	 * map. Bit to type: 0→2, 1→1, 2→3, 3→4, 8→10, 9→11; bits 4 to 7 are skipped. Shown entries get
	 * consecutive nBit indexes. Example for an old server with mapShield 5 (binary 101) and
	 * current type 2: bit 0 hides type 2, which is the current type, so bTypeOk is set; the list
	 * becomes [1, 4] and the current type switches to 1.
	 */
	private void getMapShield(JSONObject json)
	{
		boolean isSortMap = false;
		try {
			int nMapShield = json.getInt("mapShield");
			int mapType = gViewerApp.getMapType();
			int mapMaxCount = 4;
			// Old servers know only four map types, so types 11 and 10 are mapped back to 1 and 2
			// and the result is saved as "map_type" before the mask is checked.
			if(gViewerApp.getmNewOldWebVersion() > mWebVersion){
				mapMaxCount = 10;
			}else{
				if(mapType >= 10)
				{
					if(mapType ==11)
					{
						mapType = 1;
					}else if(mapType ==10)
					{
						mapType = 2;
					}
				}
				gViewerApp.setMapType(mapType);
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putInt("map_type",  gViewerApp.getMapType());
				editor.commit();
			}
			boolean bTypeOk = false;
			//1不显示 0显示
			int nBit = 0;//从0开始数
			for(int i=0; i<mapMaxCount; i++){
				// Extracts bit i; a value of 1 means the map for that bit is hidden.
				int nFlag = (nMapShield >> i) & 1;
				if (nFlag > 0) {
					// These three formulas test whether the hidden map is the current type, each
					// written to fit its bit: bit 0 matches type 2, bit 1 matches type 1, bits 2
					// and 3 match types 3 and 4.
					if (i == 0) {
						if (i == (mapType - 2)) {
							bTypeOk = true;
						}
					} else if(i == 1) {
						if (i == (mapType)) {
							bTypeOk = true;
						}
					}else{
						if (i == (mapType - 1)) {
							bTypeOk = true;
						}
					}
				} else {
					if (i > 3 && i < 8) {//去除多余模块
						continue;
					}
					MapTypeBean bean = new MapTypeBean();
					if (i == 0) {
						bean.setMapType(2);
						bean.setMapStr(getString(R.string.map_baidu));
					} else if (i == 1) {
						bean.setMapType(1);
						if(mapMaxCount == 4){
							bean.setMapStr(getString(R.string.map_google));
						}else{
							bean.setMapStr(getString(R.string.map_google_ex));
						}
					} else if (i == 2) {
						bean.setMapType(3);
						bean.setMapStr(getString(R.string.map_bing));
					} else if (i == 3) {
						bean.setMapType(4);
						bean.setMapStr(getString(R.string.map_gaoDe));
					} else if (i == 8) {
						bean.setMapType(10);
						bean.setMapStr(getString(R.string.map_OSM));
					} else if (i == 9) {
						isSortMap = true;
						bean.setMapType(11);
						bean.setMapStr(getString(R.string.map_GoogleTitles));
					}
					bean.setnBit(nBit);
					mLMapType.add(bean);
					nBit++;
				}
			}
			// If every map is hidden, a single type-2 entry is kept so a map can still be shown,
			// and map selection is hidden.
			if(mLMapType.size() == 0){//全部关闭时默认显示百度地图，并隐藏地图选择
				MapTypeBean bean = new MapTypeBean();
				bean.setnBit(0);
				bean.setMapType(2);
				bean.setMapStr(getString(R.string.map_baidu));
				mLMapType.add(bean);
				gViewerApp.setIsHideMap(true);
			}
			else{
				gViewerApp.setIsHideMap(false);
			}
			// The current type was found among the hidden maps, so the first shown entry becomes
			// the current type.
			if (bTypeOk) {
				MapTypeBean bean = mLMapType.get(0);
				gViewerApp.setMapType(bean.getMapType());
			}
			logger.log(Level.INFO, "getMapShield mapShield " + nMapShield);
		} catch (JSONException e) {
			// Without a mapShield field the current map type is saved as it is and every known map
			// is listed in bit order.
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putInt("map_type", gViewerApp.getMapType());
			editor.commit();
			// 读取异常时显示所有地图
			int mapMaxCount = 4;
			if(gViewerApp.getmNewOldWebVersion() > mWebVersion){
				mapMaxCount = 10;
			}
			int nCount = 0;
			for(int i = 0; i < mapMaxCount; i++){
				if (i > 3 && i < 8) {//去除多余模块
					continue;
				}
				MapTypeBean bean = new MapTypeBean();
				if(i == 0) {
					bean.setMapType(2);
					bean.setMapStr(getString(R.string.map_baidu));
				}
				else if(i == 1) {
					bean.setMapType(1);
					if(mapMaxCount == 4){
						bean.setMapStr(getString(R.string.map_google));
					}else{
						bean.setMapStr(getString(R.string.map_google_ex));
					}
				}
				else if(i == 2) {
					bean.setMapType(3);
					bean.setMapStr(getString(R.string.map_bing));
				}
				else if(i == 3) {
					bean.setMapType(4);
					bean.setMapStr(getString(R.string.map_gaoDe));
				}
				else if(i == 8) {
					bean.setMapType(10);
					bean.setMapStr(getString(R.string.map_OSM));
				}
                else if(i == 9) {
                    bean.setMapType(11);
                    bean.setMapStr(getString(R.string.map_GoogleTitles));
                    isSortMap = true;
                }
				bean.setnBit(nCount);
				nCount++;
				mLMapType.add(bean);
			}
			logger.log(Level.INFO, "getMapShield mapShield JSONException " + e.getMessage());
		}
		//把最后一个地图（谷歌瓦片地图）移到前面：第一位是百度地图时放到第二位，否则放到第一位
		if(isSortMap){
			int size =mLMapType.size();
			if (size > 1)//只有1个地图时不需要
			{
				if (mLMapType.get(0).getMapType() == 2) {
					Collections.swap(mLMapType, size-1, 1);
				}else {
					Collections.swap(mLMapType, size-1, 0);
				}
				for (int i = 0; i < size; i++) {//角标重新赋值，顺序需从0开始
					MapTypeBean bean = mLMapType.get(i);
					bean.setnBit(i);
				}
			}
		}
	}

	/**
	 * Three map-service keys are read independently; any missing key is stored as an empty string,
	 * so stale values from an earlier login are not kept.
	 */
	private void getGoogleBaiDuKey(JSONObject json) {
		try {
			String serverGoogleKey = json.getString("serverGoogleKey");
			gViewerApp.setServerGoogleKey(serverGoogleKey);
			logger.log(Level.INFO, " getGoogleBaiDuKey serverGoogleKey " + serverGoogleKey);
		} catch (JSONException e) {
			gViewerApp.setServerGoogleKey("");
			logger.log(Level.INFO, "getGoogleBaiDuKey-serverGoogleKey JSONException " + e.getMessage());
		}
		try {
			String serverBaiduKey = json.getString("serverBaiduKey");
			gViewerApp.setServerBaiduKey(serverBaiduKey);
			logger.log(Level.INFO, " getGoogleBaiDuKey serverBaiduKey " + serverBaiduKey);
		} catch (JSONException e) {
			gViewerApp.setServerBaiduKey("");
			logger.log(Level.INFO, "getGoogleBaiDuKey-serverBaiduKey JSONException " + e.getMessage());
		}
		try {
			String serverBingKey = json.getString("serverBingKey");
			gViewerApp.setServerBingKey(serverBingKey);
			logger.log(Level.INFO, " getGoogleBaiDuKey serverBingKey " + serverBingKey);
		} catch (JSONException e) {
			gViewerApp.setServerBingKey("");
			logger.log(Level.INFO, "getGoogleBaiDuKey-serverBingKey JSONException " + e.getMessage());
		}
	}
	
	/**
	 * Converts the non-808 device-list reply into the shared maps. Each entry of "groups" becomes
	 * a level-2 VehicleTeam keyed by id, so a repeated id keeps only the last one. Each entry of
	 * "vehicles" becomes one VehicleInfo carrying exactly one StandardDeviceInfo. The GViewerApp
	 * setters run only after every entry has parsed, so a failure leaves the earlier data in
	 * place.
	 */
	protected void getCmsv6Vehicle(JSONObject json) throws JSONException {
		try {
        	JSONArray groups = json.getJSONArray("groups");
        	VehicleTeam vehiTeam;
        	Map<Integer,VehicleTeam> mapVehiTeam = new HashMap<Integer,VehicleTeam>();
        	for(int i=0; i<groups.length(); i++) {
        		DeviceGroup deviceGroups = JsonUtil.fromJsonToJava(this, groups.getJSONObject(i), DeviceGroup.class);
        		vehiTeam = new VehicleTeam();
        		vehiTeam.setId(deviceGroups.getId());
        		vehiTeam.setLevel(2);
        		vehiTeam.setName(deviceGroups.getName());
        		vehiTeam.setParentId(deviceGroups.getParentId());
        		mapVehiTeam.put(deviceGroups.getId(), vehiTeam);
        	}
        	
        	JSONArray vehicles = json.getJSONArray("vehicles");
        	
        	Map<String,VehicleInfo> mapVehiInfoWithVehiIdno = new HashMap<String,VehicleInfo>();
        	Map<String,VehicleInfo> mapVehiInfoWithDevIdno = new HashMap<String,VehicleInfo>();
        	List<VehicleInfo> listVehicle = new ArrayList<VehicleInfo>();
        	String[] devIdnos = new String[vehicles.length()];
        	logger.log(Level.INFO, "getCmsv6Vehicle  vehicles.length():" + vehicles.length());
        	boolean hasVehicle = false;
        	for(int i=0; i<vehicles.length(); i++) {
        		JSONObject oChilObj = vehicles.getJSONObject(i);
        		DeviceBase dev = JsonUtil.fromJsonToJava(this, oChilObj, DeviceBase.class);
        		
				// 没有通道数目时赋默认值1
				Integer chnCount = dev.getChnCount();
				// A channel count that is missing or zero becomes 1, so every device reports at
				// least one channel.
				if (chnCount == null || chnCount.intValue() == 0) {
					dev.setChnCount(1);
				}
				
        		DeviceStatusInfo deviceStatus = null;
        		// A missing or malformed "status" leaves the device without a status instead of
        		// failing the whole list.
        		try {
        			JSONObject oSubilObj = oChilObj.getJSONObject("status");
        			deviceStatus = JsonUtil.fromJsonToJava(this, oSubilObj, DeviceStatusInfo.class);
        			deviceStatus.formatGpsTime();
        		} catch(JSONException Json_ex) {
        			deviceStatus = null;
        		}
        		
        		// Unlike status, "userAccount" is required: getJSONObject throws when it is
        		// missing, and the whole load fails.
        		JSONObject oAccountObj = oChilObj.getJSONObject("userAccount");
        		UserAccountEx userAccount = JsonUtil.fromJsonToJava(this, oAccountObj, UserAccountEx.class);
        		dev.setUserAccount(userAccount);
        		// Only devices of type 1 mark the list as holding vehicles.
        		if(dev.getDevType().intValue() == 1) {
        			hasVehicle = true;
        		}

        		VehicleInfo vehicleInfo = new VehicleInfo();
        		vehicleInfo.setVehiName(dev.getUserAccount().getName());
        		// The vehicle IDNO is the device IDNO here, so the two maps filled below use the
        		// same key for the same entry.
        		vehicleInfo.setVehiIDNO(dev.getIdno());
        		vehicleInfo.setChnCount(dev.getChnCount());//通道数
        		vehicleInfo.setChnName(dev.getChnName());//通道名称
        		vehicleInfo.setCompanyId(dev.getDevGroupId());
        		vehicleInfo.setIcon(dev.getIcon());
        		vehicleInfo.setDevType(dev.getDevType());
        		
        		StandardDeviceInfo standardDeviceInfo = new StandardDeviceInfo();
        		standardDeviceInfo.setDevIDNO(dev.getIdno());

        		// 由设备的模块位换算出模块值，没有时默认0x0061
        		int tempModule = 0x0061;
        		if(dev.getModule() != null ){
        			tempModule = (dev.getModule() & 0x0001) >> 7 | 0x0061 |(dev.getModule() >> 1 & 0x0007) >> 1;
        		}
        		standardDeviceInfo.setModule(tempModule);
        		
        		standardDeviceInfo.setStatus(deviceStatus);
        		vehicleInfo.addDeviceInfo(standardDeviceInfo);
        		mapVehiInfoWithVehiIdno.put(vehicleInfo.getVehiIDNO(), vehicleInfo);
        		mapVehiInfoWithDevIdno.put(vehicleInfo.getVehiIDNO(), vehicleInfo);
        		listVehicle.add(vehicleInfo);
        		// devIdnos is sized by the vehicles array and filled at the same index, holding
        		// each entry's account name.
        		devIdnos[i] = userAccount.getAccount();
        		
        		// Every vehicle with a company id above 0 must reference a group that exists in
        		// "groups"; the lookup below is used without a null check.
        		if(vehicleInfo.getCompanyId().intValue() > 0) {
        			vehiTeam = mapVehiTeam.get(vehicleInfo.getCompanyId());
        			vehiTeam.addVehiCount();
        		}
        	}
        	
        	// Parent links are built only after all groups are read, so each team's parent can be
        	// found no matter where it appears in the array.
        	getChildVehiTeam(mapVehiTeam);
			gViewerApp.setMapVehiTeam(mapVehiTeam);
        	gViewerApp.setMapVehiInfoWithVehiIdno(mapVehiInfoWithVehiIdno);
        	gViewerApp.setMapVehiInfoWithDevIdno(mapVehiInfoWithDevIdno);
        	gViewerApp.setVehiList(listVehicle);
        	gViewerApp.setHasVehicle(hasVehicle);
        	gViewerApp.setDevIdnos(devIdnos);
        } catch(JSONException e){
			logger.log(Level.INFO, "DeviceResponseListener onSuccess getCmsv6Vehicle JSONException " + e.getMessage());
			// Logs and rethrows, so DeviceResponseListener reports the load as failed and none of
			// the partly built maps are stored.
			throw e;
        } catch(Exception ex) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess getCmsv6Vehicle Exception " + ex.getMessage());
			throw ex;
        }
	}
	
	/**
	 * Converts the older 808 reply form, where teams come from "vehiTeam" and each vehicle object
	 * is mapped straight onto VehicleInfo. Every vehicle is given type 1 and uses its IDNO as its
	 * name. Devices are read from "device", with their IDNOs collected in order into devIdnos. A
	 * malformed device entry is skipped and its status is optional. The results are stored through
	 * the same GViewerApp setters as getCmsv6Vehicle.
	 */
	protected void get808Vehicle(JSONObject json) throws JSONException {
        try {
        	JSONArray teams = json.getJSONArray("vehiTeam");
        	VehicleTeam vehiTeam;
        	Map<Integer,VehicleTeam> mapVehiTeam = new HashMap<Integer,VehicleTeam>();
        	for(int i=0; i<teams.length(); i++) {
        		vehiTeam = JsonUtil.fromJsonToJava(this, teams.getJSONObject(i), VehicleTeam.class);
        		mapVehiTeam.put(vehiTeam.getId(), vehiTeam);
        	}
        	
        	JSONArray vehicles = json.getJSONArray("vehicles");
        	
        	Map<String,VehicleInfo> mapVehiInfoWithVehiIdno = new HashMap<String,VehicleInfo>();
        	Map<String,VehicleInfo> mapVehiInfoWithDevIdno = new HashMap<String,VehicleInfo>();
        	List<VehicleInfo> listVehicle = new ArrayList<VehicleInfo>();
        	JSONArray devices;
        	VehicleInfo vehicleInfo;
        	StandardDeviceInfo standardDeviceInfo;
        	List<String> devIdnoList = new ArrayList<String>();
        	boolean hasVehicle = false;
        	for(int i=0; i<vehicles.length(); i++) {
        		JSONObject oChilObj = vehicles.getJSONObject(i);
        		vehicleInfo = JsonUtil.fromJsonToJava(this, oChilObj, VehicleInfo.class);
        		vehicleInfo.setDevType(1);
        		vehicleInfo.setVehiName(vehicleInfo.getVehiIDNO());

        		devices = oChilObj.getJSONArray("device");
        		for(int j=0; j<devices.length(); j++) {
        			try {
        				JSONObject oSubilObj = devices.getJSONObject(j);
        				standardDeviceInfo = JsonUtil.fromJsonToJava(this, oSubilObj, StandardDeviceInfo.class);
        				devIdnoList.add(standardDeviceInfo.getDevIDNO());
        				try {
        					JSONObject oSubilSubObj = oSubilObj.getJSONObject("status");
        					standardDeviceInfo.setStatus(JsonUtil.fromJsonToJava(this, oSubilSubObj, DeviceStatusInfo.class));
        				} catch(JSONException Json_ex) {}
        				vehicleInfo.addDeviceInfo(standardDeviceInfo);
        				// Each device IDNO points to its owning vehicle, so a vehicle with several
        				// devices appears here once per device.
        				mapVehiInfoWithDevIdno.put(standardDeviceInfo.getDevIDNO(), vehicleInfo);
        			} catch(JSONException e){}
        		}
        		if(vehicleInfo.getCompanyId().intValue() > 0) {
        			vehiTeam = mapVehiTeam.get(vehicleInfo.getCompanyId());
        			vehiTeam.addVehiCount();
        		}
        		// Address lookup is requested per vehicle, passing its online state.
        		gViewerApp.geoVehiAddress(vehicleInfo.getVehiIDNO(), vehicleInfo.isOnline());
        		mapVehiInfoWithVehiIdno.put(vehicleInfo.getVehiIDNO(), vehicleInfo);
        		listVehicle.add(vehicleInfo);
        		hasVehicle = true;
        	}

        	String[] devIdnos = new String[devIdnoList.size()];
        	for(int i=0; i<devIdnoList.size(); i++) {
        			devIdnos[i] = devIdnoList.get(i);
        	}			
        	
        	this.getChildVehiTeam(mapVehiTeam);
			gViewerApp.setMapVehiTeam(mapVehiTeam);
        	gViewerApp.setMapVehiInfoWithVehiIdno(mapVehiInfoWithVehiIdno);
        	gViewerApp.setMapVehiInfoWithDevIdno(mapVehiInfoWithDevIdno);
        	gViewerApp.setVehiList(listVehicle);
        	gViewerApp.setHasVehicle(hasVehicle);
        	gViewerApp.setDevIdnos(devIdnos);
        } catch(JSONException e){
			logger.log(Level.INFO, "DeviceResponseListener onSuccess get808Vehicle JSONException " + e.getMessage());
			throw e;
        } catch(Exception ex) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess get808Vehicle Exception " + ex.getMessage());
			throw ex;
        }
	}
	/**
	 * Copies the short-named fields of a DeviceStatusLite into a full DeviceStatusInfo, one setter
	 * per field, and returns a new object. Only the GPS time is changed: a string longer than 19
	 * characters is cut to its first 19, so a value in the form "yyyy-MM-dd HH:mm:ss.S" keeps only
	 * "yyyy-MM-dd HH:mm:ss". A null GPS time leaves the field unset.
	 */
	public static DeviceStatusInfo copyStatusLite(DeviceStatusLite src) {
		DeviceStatusInfo dst = new DeviceStatusInfo();
		dst.setDevIdno(src.getId());
		dst.setOnline(src.getOl());
		dst.setStatus1(src.getS1());
		dst.setStatus2(src.getS2());
		dst.setStatus3(src.getS3());
		dst.setStatus4(src.getS4());
		dst.setTempSensor1(src.getT1());
		dst.setTempSensor2(src.getT2());
		dst.setTempSensor3(src.getT3());
		dst.setTempSensor4(src.getT4());
		dst.setSpeed(src.getSp());
		dst.setHuangXiang(src.getHx());
		dst.setJingDu(src.getLng());
		dst.setWeiDu(src.getLat());
		dst.setParkTime(src.getPk());
		dst.setLiCheng(src.getLc());
		dst.setProtocol(src.getPt());
		dst.setFactoryType(src.getFt());
		dst.setYouLiang(src.getYl());
		dst.setExtraFlag(src.getEf());
		dst.setSensor1(src.getP1());
		dst.setSensor2(src.getP2());
		dst.setSensor3(src.getP3());
		dst.setSensor4(src.getP4());
		dst.setSensor5(src.getP5());
		dst.setSensor6(src.getP6());
		dst.setSensor7(src.getP7());
		dst.setSensor8(src.getP8());
		dst.setSensor9(src.getP9());
		dst.setSensor10(src.getP10());
		dst.setFactoryDevType(src.getFdt());
		dst.setlGps(src.getLg());
		dst.setRecvGps(src.getRt());
		dst.setLongGps(src.getLs());
		dst.setCarTemp(src.getCt());
		dst.setIoStatus(src.getIos());
		dst.setExpandStatus(src.getEs());
		dst.setAnalogQuantity(src.getAq());
		dst.setAdas1(src.getAdas1());
		dst.setAdas2(src.getAdas2());
		dst.setDsm1(src.getDsm1());
		dst.setDsm2(src.getDsm2());
		dst.setBsd1(src.getBsd1());
		dst.setBsd2(src.getBsd2());
		dst.setFrontSpeed(src.getFvs());
		dst.setFrontDistance(src.getDst());
		dst.setRoadSign(src.getRfd());
		dst.setDiscernType(src.getDvt());
		dst.setRoadSignType(src.getRft());
		dst.setFatigueLevel(src.getFl());
		dst.setYawnNum(src.getYn());
		dst.setClosedEyesTime(src.getCet());
		dst.setContinuousBlik(src.getWc());
		dst.setTirePressure(src.getTp());
		dst.setGeographicLocation(src.getPss());
		dst.setSatellite(src.getSn());
		// GPS时间只保留前19位
		if (src.getGt() != null) {
			if (src.getGt().length() > 19) {
				dst.setGpsTime(src.getGt().substring(0, 19));
			} else {
				dst.setGpsTime(src.getGt());
			}
		}
		dst.setMapJingDu(src.getMlng());
		dst.setMapWeiDu(src.getMlat());
		return dst;
	}

	/**
	 * Converts the compact 808 device-list reply that DeviceResponseListener uses for 808 servers.
	 * Teams come from "infos" and vehicles from "vehicles". Each vehicle's compact devices in "dl"
	 * become StandardDeviceInfo objects carrying converted status. All GViewerApp setters run only
	 * after the whole reply has parsed, so a thrown exception leaves the earlier data untouched.
	 */
	protected void get808VehicleEx(JSONObject json) throws JSONException {
        try {
        	JSONArray teams = json.getJSONArray("infos");
        	VehicleTeam vehiTeam;
        	Map<Integer,VehicleTeam> mapVehiTeam = new HashMap<Integer,VehicleTeam>();
        	for(int i=0; i<teams.length(); i++) {
        		vehiTeam = JsonUtil.fromJsonToJava(this, teams.getJSONObject(i), VehicleTeam.class);
        		mapVehiTeam.put(vehiTeam.getId(), vehiTeam);
        	}
        	JSONArray vehicles = json.getJSONArray("vehicles");

        	Map<String,VehicleInfo> mapVehiInfoWithVehiIdno = new HashMap<String,VehicleInfo>();
        	Map<String,VehicleInfo> mapVehiInfoWithDevIdno = new HashMap<String,VehicleInfo>();
        	List<VehicleInfo> listVehicle = new ArrayList<VehicleInfo>();
        	JSONArray devices;
        	VehicleInfo vehicleInfo;
        	VehicleLiteEx vehicleLite;
        	StandardDeviceInfo standardDeviceInfo;
        	List<String> devIdnoList = new ArrayList<String>();
        	boolean hasVehicle = false;
        	
        	for(int i=0; i<vehicles.length(); i++) {
        		JSONObject oChilObj = vehicles.getJSONObject(i);
        		vehicleLite = JsonUtil.fromJsonToJava(this, oChilObj, VehicleLiteEx.class);
        		
        		vehicleInfo = new VehicleInfo();
        		vehicleInfo.setDevType(1);
        		// The compact form has no separate vehicle name, so "nm" serves as both IDNO and
        		// display name.
        		vehicleInfo.setVehiIDNO(vehicleLite.getNm());
        		vehicleInfo.setVehiName(vehicleLite.getNm());
        		vehicleInfo.setCompanyId(vehicleLite.getPid());
        		// A vehicle without an icon value gets icon 1.
        		if(vehicleLite.getIc() != null) {
        			vehicleInfo.setIcon(vehicleLite.getIc());
        		} else {
            		vehicleInfo.setIcon(1);
        		}
        		vehicleInfo.setTempCount(0);
        		vehicleInfo.setVehiType(vehicleLite.getVtp());
        		vehicleInfo.setPhone(vehicleLite.getPhone());
        		vehicleInfo.setPname(vehicleLite.getAbbr());
        		vehicleInfo.setDriverName(vehicleLite.getDn());
        		vehicleInfo.setDriverPhone(vehicleLite.getDt());

        		// adt is a millisecond count in string form; dividing by 1000 gives seconds for
        		// DateUtil, and the vehicle is flagged when today is after that date. A
        		// non-numeric value makes Long.valueOf throw NumberFormatException, which the
        		// outer catch rethrows, so the whole load fails.
        		String devAdtStr = vehicleLite.getAdt();
        		if (devAdtStr != null) {
        			String devAdt = DateUtil.getDateFromSeconds(String.valueOf(Long.valueOf(devAdtStr) / 1000));
        			String curData = DateUtil.getCurrentDate();
        			if (DateUtil.isDateOneBigger(curData, devAdt)) {//当前日期大于该日期时标记
						vehicleInfo.setDevAdt(true);
					}
				}
        		vehicleInfo.setStatusVel(vehicleLite.getSt());
        		
        		devices = oChilObj.getJSONArray("dl");
        		for(int j=0; j<devices.length(); j++) {
        			try {
        				JSONObject oSubilObj = devices.getJSONObject(j);
        				standardDeviceInfo = new StandardDeviceInfo();
        				DeviceLiteEx deviceLiteEx = JsonUtil.fromJsonToJava(this, oSubilObj, DeviceLiteEx.class);
            			standardDeviceInfo.setDevIDNO(deviceLiteEx.getId());
            			standardDeviceInfo.setModule(deviceLiteEx.getMd());
        				standardDeviceInfo.setTempCount(deviceLiteEx.getTc());
        				standardDeviceInfo.setTempName(deviceLiteEx.getTn());
        				devIdnoList.add(standardDeviceInfo.getDevIDNO());
        				// 把通道、温度等信息写如vehicleInfo
        				if (deviceLiteEx.getCn() != null && !deviceLiteEx.getCn().isEmpty()) {
        					vehicleInfo.setChnName(deviceLiteEx.getCn());
        					vehicleInfo.setChnCount(deviceLiteEx.getCc());
        				}
        				// 把通道、温度等信息写如vehicleInfo
        				if (deviceLiteEx.getIo() != null && !deviceLiteEx.getIo().isEmpty()) {
            				vehicleInfo.setIoName (deviceLiteEx.getIo ());
            				vehicleInfo.setIoCount(deviceLiteEx.getIc());
            			}
        				
        				// 把通道、温度等信息写如vehicleInfo
        				if (deviceLiteEx.getTn() != null && !deviceLiteEx.getTn().isEmpty()) {
        					vehicleInfo.setTempName(deviceLiteEx.getTn());
        					vehicleInfo.setTempCount(deviceLiteEx.getTc());
        				}

        				try {
        					// The status is optional; when present, the vehicle's expiry flag and
        					// status value are copied onto it, and its factory device type is
        					// lifted to the vehicle.
        					JSONObject oSubilSubObj = oSubilObj.getJSONObject("st");
        					DeviceStatusInfo deviceStatusInfo = copyStatusLite(JsonUtil.fromJsonToJava(this, oSubilSubObj, DeviceStatusLite.class));
							if (vehicleInfo.getDevAdt()){
								deviceStatusInfo.setIsMaturity(vehicleInfo.getDevAdt());
							}

        					deviceStatusInfo.setStatus(vehicleInfo.getStatusVel());
        					standardDeviceInfo.setStatus(deviceStatusInfo);
        					vehicleInfo.setFactoryDevType(deviceStatusInfo.getFactoryDevType());//厂商默认类型
        				} catch(JSONException Json_ex) {}
        				vehicleInfo.addDeviceInfo(standardDeviceInfo);
        				mapVehiInfoWithDevIdno.put(standardDeviceInfo.getDevIDNO(), vehicleInfo);
        			} catch(JSONException e){}
        		}
        		// 没有通道信息时赋默认值
        		if (vehicleInfo.getChnCount() == null) {
        			vehicleInfo.setChnCount(0);
        			vehicleInfo.setChnName("");
        		}
        		mapVehiInfoWithVehiIdno.put(vehicleInfo.getVehiIDNO(), vehicleInfo);
        		listVehicle.add(vehicleInfo);
        		// Each company id above 0 must match a team in "infos"; the lookup result is used
        		// without a null check.
        		if(vehicleInfo.getCompanyId().intValue() > 0) {
        			vehiTeam = mapVehiTeam.get(vehicleInfo.getCompanyId());
        			vehiTeam.addVehiCount();
        		}
        		hasVehicle = true;
        	}
        	
        	// Device IDNOs from all vehicles, flattened in reading order.
        	String[] devIdnos = new String[devIdnoList.size()];
        	for(int i=0; i<devIdnoList.size(); i++) {
        		devIdnos[i] = devIdnoList.get(i);	
        	}	

        	this.getChildVehiTeam(mapVehiTeam);
			gViewerApp.setMapVehiTeam(mapVehiTeam);
        	gViewerApp.setMapVehiInfoWithVehiIdno(mapVehiInfoWithVehiIdno);
        	gViewerApp.setMapVehiInfoWithDevIdno(mapVehiInfoWithDevIdno);
        	gViewerApp.setVehiList(listVehicle);
        	gViewerApp.setHasVehicle(hasVehicle);
        	gViewerApp.setDevIdnos(devIdnos);
        } catch(JSONException e){
			logger.log(Level.INFO, "DeviceResponseListener onSuccess get808VehicleEx JSONException " + e.getMessage());
			throw e;
        } catch(Exception ex) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess get808VehicleEx Exception " + ex.getMessage());
			throw ex;
        }
	}
	
	/**
	 * Attaches each team to its parent team when the parent id is present in the same map; teams
	 * whose parent is missing or null stay unattached top-level entries. Each team is visited
	 * once, so it is added to its parent only once per call.
	 */
	protected void getChildVehiTeam(Map<Integer,VehicleTeam> mapVehiTeam) {
		Iterator it = mapVehiTeam.keySet().iterator(); 
		VehicleTeam vehiTeam;
		VehicleTeam parentVehiTeam;
		while (it.hasNext()) { 
			Integer key = (Integer)it.next(); 
			vehiTeam = mapVehiTeam.get(key);
			if(vehiTeam.getParentId() != null) {
				parentVehiTeam = mapVehiTeam.get(vehiTeam.getParentId());
				if(parentVehiTeam != null) {
					parentVehiTeam.addChildTeam(vehiTeam);
				}
			}
		}
	}

	/**
	 * Requests the device list from the endpoint matching the server type found at login, passing
	 * the current map type as toMap. getMapShield must have run first so that toMap carries the
	 * map type the user can actually see; LoginResponseListener keeps that order.
	 */
	protected void loadDeviceList() {
		
		String strServerAddr = gViewerApp.getServerAddress();
		String url;

		if(gViewerApp.is808Server()) {
			url = strServerAddr + "StandardLoginAction_getUserVehicleEx.action?toMap=" + gViewerApp.getMapType();
		}else{
			url = strServerAddr + "PriviAction_vehicle.action?toMap=" + gViewerApp.getMapType();
		}
		
		logger.log(Level.INFO, "loadDeviceList " + url);
		AsyncHttpClient.sendRequest(this, url, null, new DeviceResponseListener());
	}
	
	/**
	 * Requests the alarm-shield settings; DeviceAlarmShieldResponseListener stores the value when
	 * the reply's result is 0.
	 */
	protected void loadDeviceAlarmShield() {
		
 	     String url = gViewerApp.getServerAddress() + "808gps/LocationManagement/StandardPositionAction_findAlarmShield.action";
 	     
 	     logger.log(Level.INFO, "loadDeviceAlarmShield " + url);
	     AsyncHttpClient.sendRequest(this, url, null, new DeviceAlarmShieldResponseListener());
	}
	
	/**
	 * Shows the update offer. verName is split on spaces: the first part is shown as the version
	 * and the second, when present, as the date. Example: "V1.2 X" shows the version line "V1.2"
	 * followed by a date line "X". Cancelling or choosing the later option continues with
	 * loadDeviceList; choosing update starts the download.
	 */
	private void doNewVersionUpdate(String strVer) {
		StringBuffer sb = new StringBuffer();
		
		String[] arrStr = strVer.split(" ");
		sb.append(getString(R.string.update_new_ver));
		sb.append(arrStr[0]);
		if(arrStr.length >= 2) {
			sb.append("\r\n");
			sb.append(getString(R.string.update_date));
			sb.append(arrStr[1]);
		}
		
		Dialog dialog = new AlertDialog.Builder(SplashActivity.this)
		.setTitle(getString(R.string.update_title))
		.setMessage(sb.toString())
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				loadDeviceList();
			}
		})
		.setPositiveButton(getString(R.string.update_update), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			mDownProgressBar = new ProgressDialog(SplashActivity.this);
			mDownProgressBar.setTitle(getString(R.string.update_downing));
			mDownProgressBar.setMessage(getString(R.string.update_wait));
			mDownProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			String url = "";
			// The download location is the server address plus a fixed product path and the file
			// name from verFile.
			url = gViewerApp.getServerAddress() + "product/mobile/android/" + mUpdateSaveFile;
			downFile(url, mUpdateSaveFile);
			}
		})
		.setNegativeButton(getString(R.string.update_next), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				loadDeviceList();
			}
		})
		.create();
		dialog.show();
	}
	
	/**
	 * Downloads the update on a new thread, writing into the file returned by getUpdateFile. The
	 * first posted runnable sets the maximum; progress updates follow after each batch of more
	 * than 20 KB. Example with full 1024-byte reads: after 21 reads lastDownSize is 21504, which
	 * is above 20480, so progress is posted and the counter resets. Cancelling the progress dialog
	 * continues with loadDeviceList.
	 */
	void downFile(final String url, final String  strName) {
		mDownProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				loadDeviceList();
			}
		});
		mDownProgressBar.show();
		
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				
				boolean bDownOk = true;
				
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					
					// A reported length of zero or less (unknown or empty content) counts as a
					// failed download, because the progress maximum needs a real size.
					if(length > 0) {
						mUpdateFileLength = length;
						mUpdateDownLength = 0;
						InputStream is = null;
						FileOutputStream fileOutputStream = null;
						downBegin();
						
						is = entity.getContent();
						if(is != null) {
							File file = getUpdateFile(mUpdateSaveFile);
							fileOutputStream = new FileOutputStream(file);
							byte[] buf = new byte[1024];
							int ch = -1;
							long lastDownSize = 0;
							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								mUpdateDownLength += ch;
								lastDownSize += ch;
								if(lastDownSize > 1024*20) {
									downProcess();
									lastDownSize = 0;
								}
							}
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} else {
						bDownOk = false;
					}
				} catch (ClientProtocolException e) {
					logger.debug("downFile ClientProtocolException " + e.getMessage());
					bDownOk = false;
				} catch (IllegalArgumentException e1) {
					logger.debug("downFile IllegalArgumentException " + e1.getMessage());
					bDownOk = false;
				} catch (Exception e2) {
					logger.debug("downFile IOException " + e2.getMessage());
					bDownOk = false;
				}
				
				if(bDownOk) {
					downFinished();
				} else {
					downFailed();
				}
			}
		}.start();
	}
	
	/**
	 * Resolves the update file under external storage and rejects names whose canonical path
	 * leaves that directory. Example: "../x.apk" resolves outside the base and throws IOException.
	 * The separator added to basePath keeps a sibling directory whose name merely begins with the
	 * base name from passing the prefix test.
	 */
	private static File getUpdateFile(String name) throws IOException {
		File base = Environment.getExternalStorageDirectory();
		File file = new File(base, name);
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid update file name: " + name);
		}
		return file;
	}
	
	/**
	 * cancel() also runs the cancel listener set in downFile, so loadDeviceList is requested
	 * before update() starts the installer and finishes the activity.
	 */
	void downFinished() {
		handler.post(new Runnable() {
			public void run() {
				mDownProgressBar.cancel();
				update();
			}
		});
	}
	
	/**
	 * Leaves the progress dialog as it is and shows a failure dialog; setting alertDialog also
	 * changes how Back is handled.
	 */
	void downFailed() {
		handler.post(new Runnable() {
			public void run() {
				setResult(RESULT_CANCELED, null);
				alertDialog = DialogUtil.showDialog(SplashActivity.this,
	    				R.string.splash_down_failed, R.string.splash_down_failed_tip,
	    				true);
			}
		});
	}
	
	void downBegin() {
		handler.post(new Runnable() {
			public void run() {
				// Values are cast to int for the progress dialog, so sizes are handled as int
				// here.
				mDownProgressBar.setMax((int) mUpdateFileLength);
				mDownProgressBar.setProgress((int) mUpdateDownLength);
			}
		});
	}
	
	void downProcess() {
		handler.post(new Runnable() {
			public void run() {
				mDownProgressBar.setProgress((int) mUpdateDownLength);
			}
		});
	}
	
	/**
	 * Opens the downloaded file under external storage, at the same path getUpdateFile used, with
	 * the package-archive MIME type, then ends this screen with RESULT_CANCELED.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mUpdateSaveFile)),
				"application/vnd.android.package-archive");
		startActivity(intent);

		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
	
	/**
	 * Handles the web-port reply and always ends by sending the login request, whether or not the
	 * reply reports success.
	 */
	final class WebPortResponseListener extends AbstractAsyncResponseListener {
		@Override
		protected void onSuccess(JSONObject json) {
			
			if(SplashActivity.this.isFinishing()) {
				return;
			}
			
			logger.log(Level.INFO, "WebPortResponseListener " + json.toString());
			
			int result = -1;
			int nHttpPort = 80;
			int nHttps = -1;
			int nHttpsPort = 0;
			String nHttpsPfx = "";
			// Keys are read in order, so the first missing key leaves it and every later value at
			// its default. Example: a reply without "Https" keeps nHttps at -1, and HTTP mode is
			// used.
			try {
				result = json.getInt("result");
				nHttpPort = json.getInt("port");
				nHttps = json.getInt("Https");
				nHttpsPort = json.getInt("HttpsPort");
				nHttpsPfx = json.getString("HttpsPfx");
			} catch(JSONException e) {
				e.printStackTrace();
			}

			//Https模式下设置参数
			if(nHttps == 1){
				gViewerApp.setHttpsStatus(true);
			}else{
				gViewerApp.setHttpsStatus(false);
			}

			// Only a successful reply changes the web port, resumes push (unless the session was
			// marked invalid), clears notifications when asked, and then clears the
			// invalid-session flag.
			if(result == 0) {
				//提取Https端口
				if(nHttps == 1){
					gViewerApp.setWebPort(nHttpsPort);
				}else
					gViewerApp.setWebPort(nHttpPort);
				
				if(gViewerApp.getAlarmPush()) {
					if(!gViewerApp.getInvalidSession()) {
						MyPushAlarmApi.resumePushAlarm(mContext);
					}
					
					if(gViewerApp.getIscleanAlarmInfo()) {
						MyPushAlarmApi.clearAllNotifications(mContext);
					}
				}
				gViewerApp.setInvalidSession(false);
			}

			// Certificate asset names and the password all come from HttpsPfx; custom SSL, and the
			// certificate login URL through mIsHaveCer, are turned on only when that name is not
			// empty.
			if(nHttps == 1){
				if(!nHttpsPfx.equals("")) {
					AsyncHttpClient.useCustomSsl = true;
					mIsHaveCer = true;
				}
				AsyncHttpClient.clientCertAsset = "pfx/" + nHttpsPfx + ".pfx";
				AsyncHttpClient.caCertAsset= "pfx/" + nHttpsPfx + ".pem";
				AsyncHttpClient.certPassword = nHttpsPfx;
			}

			sendLoginRequest();
		}
		
		@Override
		protected void onFailure(Throwable error) {
			logger.log(Level.INFO, "WebPortResponseListener onFailure" + error.toString());
			
			if(SplashActivity.this.isFinishing()) {
				return;
			}
			
			if(gViewerApp.getAlarmPush()) {
				if(!gViewerApp.getInvalidSession()) {
					MyPushAlarmApi.resumePushAlarm(mContext);
				}
				
				if(gViewerApp.getIscleanAlarmInfo()) {
					MyPushAlarmApi.clearAllNotifications(mContext);
				}
			}
				
			sendLoginRequest();
		}
	}

	/**
	 * Handles the login reply: on result 0 it stores user and server data in a fixed order and
	 * then continues with checkUpdate; on any other result it shows a failure dialog.
	 */
	final class LoginResponseListener extends AbstractAsyncResponseListener {
		@Override
		protected void onSuccess(JSONObject json) {
			
			if(SplashActivity.this.isFinishing()) {
				logger.log(Level.INFO, "SplashActivity.LoginResponseListener.onFailure() SplashActivity.this.isFinishing()");
				return;
			}
			
			logger.log(Level.INFO, "LoginResponseListener " + json.toString());
			
			// The cookie session is stored before the result is checked, so it is kept even when
			// the login is rejected.
			gViewerApp.setJsession(AsyncHttpClient.getCookieJsession());
			int result = -1;
			// Unknown result codes, and a missing "result" (which stays -1), show the generic
			// server error message.
			int nMessage = R.string.splash_login_server_error;
			
			try {
				result = json.getInt("result");
				switch (result) {
				case 1: nMessage = R.string.splash_login_user_error; break;
				case 2: nMessage = R.string.splash_login_pwd_error; break;
				case 3: nMessage = R.string.splash_login_user_expired; break;
				case 6: nMessage = R.string.splash_login_server_no_support; break;
				case 7: nMessage = R.string.splash_login_abnormal_account; break;
				case 8: nMessage = R.string.splash_login_disk_full; break;
				case 9: nMessage = R.string.splash_login_device_registration_not_match; break;//设备注册信息不匹配
                case 10: nMessage = R.string.splash_loginsingle_click_log_in_elsewhere; break;//单点登录：在其它地点登录
				default : break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(result == 0) {
				mTextPrompt.setText(R.string.splash_loading);
				// The server type must be stored first, because loadDeviceList and
				// DeviceResponseListener choose their endpoint and parser from it.
				boolean bStand808 = is808Server(json);
				gViewerApp.set808Server(bStand808);

				if(bStand808) {
					get808UserInfo(json);
				} else {
					getUserInfo(json);
				}
				
				getJsession(json);
				getServerInfo(json);
				getUserPrivi(json);
				getUserAlarmShield(json);
				getGoogleBaiDuKey(json);
				// 后台版本判断 新旧后台
				JudgeOldAndNewWebVersion(json);
				//只显示一种地图时不解析地图屏蔽
			    if(!GViewerApp.IS_SHOW_ONE_MAP){
                    getMapShield(json);
                }else{
					gViewerApp.setIsHideMap(true);
					//隐藏地图选择，地图类型固定为1
					gViewerApp.setMapType(1);
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putInt("map_type",  gViewerApp.getMapType());
					editor.commit();
				}
				// Last step, because it either opens the update dialog or calls loadDeviceList,
				// which uses the map type set above.
				checkUpdate(json);
			} else {
				setResult(RESULT_CANCELED, null);
				alertDialog = DialogUtil.showDialog(SplashActivity.this,
						R.string.splash_login_failed, nMessage, true);
			}
		}
		
		@Override
		protected void onFailure(Throwable error) {
			logger.log(Level.INFO, "LoginResponseListener onFailure" + error.toString());
			
			if(SplashActivity.this.isFinishing()) {
				return;
			}
			
			int nMessage = R.string.splash_login_server_error;
			// An IllegalArgumentException points to a malformed server address; an error message
			// containing "was not verified" gets the unsupported-server message; all other errors
			// get the generic one.
			if(error instanceof IllegalArgumentException) {
				nMessage = R.string.splash_login_address_error;
			} else if (error.getMessage() != null && error.getMessage().indexOf("was not verified")!=-1){
				nMessage = R.string.splash_login_server_no_support;
			}
			
			alertDialog = DialogUtil.showDialog(SplashActivity.this,
					R.string.splash_login_failed, nMessage, true);
		}
	}
	
	/**
	 * Handles the device-list reply: result 0 is parsed with the parser for the stored server
	 * type, and only a complete parse ends the activity with RESULT_OK.
	 */
	final class DeviceResponseListener extends AbstractAsyncResponseListener {
		@Override
		protected void onSuccess(JSONObject json) {

			if(SplashActivity.this.isFinishing()){
				return;
			}
			
			boolean bSuccess = false;
			
			// Any parse exception leaves bSuccess false, so a broken list ends with a failure
			// dialog instead of a partly loaded app.
			try{
				int result = json.getInt("result");
				if(result == 0) {//result  0 代表成功获取设备列表
					if(gViewerApp.is808Server()) {
						get808VehicleEx(json);
					} else {
						getCmsv6Vehicle(json);
					}
					bSuccess = true;
				}
			} catch(JSONException e) {
				logger.log(Level.INFO, "DeviceResponseListener onSuccess @@@ JSONException " + e.getMessage());
			} catch(Exception ex) {
				logger.log(Level.INFO, "DeviceResponseListener onSuccess @@@ Exception " + ex.getMessage());
			}
			
			if(bSuccess) {
				setResult(RESULT_OK, null);
				finish();
			}else {
				logger.log(Level.INFO, "DeviceResponseListener Failed");
				
				setResult(RESULT_CANCELED, null);
				alertDialog = DialogUtil.showDialog(SplashActivity.this,
						R.string.splash_login_failed, R.string.splash_loading_failed, true);
			}
		}
		
		@Override
		protected void onFailure(Throwable error) {
			logger.log(Level.INFO, "DeviceResponseListener onFailure " + error.toString());
			
			if(SplashActivity.this.isFinishing()) {
				return;
			}
			
			setResult(RESULT_CANCELED, null);
			alertDialog = DialogUtil.showDialog(SplashActivity.this,
					R.string.splash_login_failed, R.string.splash_loading_failed, true);
		}
	}
	
	/**
	 * Stores the alarm-shield string when the reply's result is 0; errors are only logged, and the
	 * login flow is not affected.
	 */
	final class DeviceAlarmShieldResponseListener extends AbstractAsyncResponseListener {
		@Override
		protected void onSuccess(JSONObject json) {
	
			if(SplashActivity.this.isFinishing()){
				logger.log(Level.INFO, "SplashActivity.DeviceAlarmShieldResponseListener.onFailure() SplashActivity.this.isFinishing()");
				return;
			}
			
			logger.log(Level.INFO, json.toString());
			
			try {
				int result = json.getInt("result");
				if(result == 0) {
					String alarmShield = json.getString("alarmShield");
					logger.log(Level.INFO, "AlarmShield" + alarmShield);
					gViewerApp.setUserAlarmShield(alarmShield);
				}
				
			} catch (JSONException e) {
				logger.log(Level.INFO, "DeviceAlarmShieldResponseListener onSuccess @@@ JSONException " + e.getMessage());
			} catch(Exception ex) {
				logger.log(Level.INFO, "DeviceAlarmShieldResponseListener onSuccess @@@ Exception " + ex.getMessage());
			}
		}
		
		@Override
		protected void onFailure(Throwable error) {
			logger.log(Level.INFO, "DeviceResponseListener onFailure " + error.toString());
			
			if(SplashActivity.this.isFinishing()) {
				return;
			}
			
			// A failed alarm-shield request only sets the result; no dialog is shown.
			setResult(RESULT_CANCELED, null);
		}
	}	
}
