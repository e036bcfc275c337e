/*
 * Builds the app's main tab screen and runs its session-wide background work. onCreate sets up
 * NetClient with a storage root, the session token and the directory server. It then picks a tab
 * set from app.directMode, GViewerApp.previewOnlyBuild and the hide and alarm flags, and in the
 * normal mode opens a per-server alarm database. When app.hasVehicle is set, a Timer posts a
 * message every timerIntervalMs to TtsInfoHandler, which asks the server for the TTS list; a
 * result of 5 logs out and returns to LoginActivity. While push alarms are on, a receiver
 * registered in onResume stores incoming alarms and opens alarm detail pages. onDestroy sends a
 * logout unless app.loggedOut is already set, then releases the timer, logo thread, receiver and
 * database.
 */
package com.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.widget.h_2;
import androidx.core.content.ContextCompat;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.alarm.MyPushAlarmApi;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.PushAlarmStatus;
import com.renvonia.cmsv6.model.PushAlarmVehicleInfo;
import com.renvonia.gviewer.NetClient;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import net.renvonia.cmsv6.view.PushAlarmDeviceListActivity;

import app.http.HttpRequestHelper;
import app.http.OrgJsonHandler;
import app.ui.handlers.FinishOnClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import util.LogoDownloader;
import util.ToastHelper;

public class MainActivity extends TabActivity {

	public static final Logger logger = com.google.code.microlog4android.LoggerFactory.getLogger();

	public Dialog exitDialog;
	public GViewerApp app;
	public TabHost tabHost;
	public Intent[] tabIntents;
	/**
	 * Set in onCreate and used by the receiver to send the flash broadcast.
	 */
	public Context appContext = null;
	/**
	 * Opened only in the normal tab mode with push alarms on, and null otherwise; both receiver
	 * branches return early while it is null.
	 */
	public SQLiteDatabase alarmDb = null;
	public SharedPreferences preferences;
	/**
	 * Static, and assigned only when app.hasVehicle is set; TtsRequestTask posts through it from
	 * the Timer thread.
	 */
	public static Handler uiHandler;
	public Timer timer;
	/**
	 * Used as both the first delay and the period, so the first session check comes 15000 ms after
	 * onCreate and then one every 15000 ms.
	 */
	public int timerIntervalMs = 15000;

	public LogoDownloader logoLoader;

	/**
	 * Static, so other classes can read it: true between onResume and onPause, and cleared again
	 * in onDestroy.
	 */
	public static boolean inForeground=false;

	/**
	 * Static, so the value outlives this instance. Direct and preview-only modes set it to 0, and
	 * the normal mode uses it only when app.selectedId is non-empty.
	 */
	public static int currentTabIndex = 1;

	/**
	 * Registered on the application context in onResume and unregistered there in onDestroy; the
	 * null check in onResume keeps each resume from registering a second copy.
	 */
	public PushAlarmMessageReceiver alarmReceiver;

	/**
	 * Its body is empty, so switching tabs does nothing beyond the TabHost's own content change.
	 */
	public final class TabChangeListener implements TabHost.OnTabChangeListener{
		@Override
		public void onTabChanged(String tabId) {
		}
	}

	/**
	 * The back key acts only on release; ACTION_DOWN and all other keys go to the default
	 * handling. Returning true on release stops the default back action, so the activity closes
	 * only through finish() or the dialog's OK button.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

			if (event.getAction() == KeyEvent.ACTION_UP) {
				// When popupKeyBack is set, the first back release only clears it and then falls
				// through to default handling.
				if(!app.popupKeyBack)
				{					
					if(app.directMode){
						this.finish();
					}
					else{
						// Kept in a field so onDestroy can dismiss it if the activity is destroyed
						// while it is showing.
						exitDialog = new AlertDialog.Builder(MainActivity.this).setTitle(R.string.main_title_exit).setMessage(
								R.string.main_exit_confirm_msg).setPositiveButton(getString(android.R.string.ok),
										new FinishOnClickListener(MainActivity.this)).setNegativeButton(
												getString(R.string.monitor_cancel), null).create();
						exitDialog.show();
					}
					return true;
				}
				else
				{
					app.popupKeyBack=false;
				}
			}			
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Created in onCreate on the main thread, so its messages are handled on that thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	public final class TtsInfoHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 2 does work; every message is still passed to the base handler
			// afterwards.
			switch (msg.what) {
			// Posted by TtsRequestTask each interval. The request runs on the handler's thread,
			// and app.loginJsession is sent as jsession.
			case 2:
				String url = app.httpBaseUrl + "StandardApiAction_getFixedTtsInfoList.action" + "?jsession=" + app.loginJsession;
				HttpRequestHelper.sendRequest(this,url,null,new SessionStatusListener());
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Runs on the Timer's own thread and only posts a message, so the request and the response
	 * handling are started from the handler's thread.
	 */
	public final class TtsRequestTask extends TimerTask {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 2;
			uiHandler.sendMessage(msg);			
		}
	}

	/**
	 * Reads the integer "result" from each TTS list response. Only 5 acts; any other value is
	 * ignored, and a missing or non-numeric result raises a JSONException that is printed.
	 * Responses that arrive after the activity starts finishing are dropped.
	 */
	public final class SessionStatusListener extends OrgJsonHandler {

		@Override
		public void onSuccess(JSONObject response) {

			if(!isFinishing())
			{
				try {

					int result	= response.getInt("result");

					// 5: the session was closed on the server, log out and return to the login screen
					if (5 == result) {
						// The steps below must keep this order. auto_login is committed as false
						// before LoginActivity starts, so it does not sign in again. loggedOut
						// is set so onDestroy does not send a second logout.
						app.sessionInvalid=true;
						ToastHelper.show(MainActivity.this, getResources().getString(R.string.error_session_closed));

						SharedPreferences.Editor editor = preferences.edit();	
						editor.putBoolean("auto_login", false);
						editor.commit();


						// With push alarms on, the logout adds isApp, the push registration id and
						// type=2, and push delivery is stopped first; otherwise the plain logout
						// action is sent.
						String url="";

						if(GViewerApp.alarmPush){

							url = app.httpBaseUrl + "LoginAction_logout.action"+"?isApp=1"+"&register="+ app.pushRegistrationId+"&type=2";			

							MyPushAlarmApi.stopPushAlarm(getApplicationContext());

							logger.log(Level.INFO,"MainActivity SessionStatusResponseListener url:"+url);

						}else{

							url = app.httpBaseUrl + "LoginAction_logout.action";

						}
						// LogoutResponseListener ignores both outcomes, so login is reopened
						// whether or not the logout request succeeds.
						HttpRequestHelper.sendRequest(this,url,null,new LogoutResponseListener());
						app.loggedOut=true;
						Intent intent = new Intent();
						intent.putExtra("auto_login", false);
						intent.setClass(MainActivity.this , LoginActivity.class);					
						startActivity(intent);

						// Caches are cleared after the login screen is started and before this
						// activity finishes.
						app.clearCaches();

						finish();					
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable error) {
			if(isFinishing())
				return;

		}
	}

	/**
	 * Both callbacks are empty, so a logout's response or failure has no effect.
	 */
	public final class LogoutResponseListener extends OrgJsonHandler {

		@Override
		public void onSuccess(JSONObject response){
		}
		@Override
		public void onFailure(Throwable error) {
		}
	}

	/**
	 * Handles two broadcasts. The INFO action stores an alarm in alarm_log, may add it to the
	 * app's alarm list, then sends the FLASH broadcast. The INFO_SHOW action builds a detail page
	 * URL for an alarm and opens it in WebViewActivity.
	 */
	@SuppressLint("SimpleDateFormat")
	public class PushAlarmMessageReceiver extends BroadcastReceiver {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The static flag is read on every receive, so clearing it stops handling even while
			// the receiver is still registered.
			if(!GViewerApp.alarmPush){
				return;
			}

			if("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO".equals(intent.getAction())){

				try {

					if(alarmDb == null){
						return;
					}

					Bundle bundle = intent.getExtras();				
					String alarmJson = bundle.getString("push_alarm_key_message");

					// Any exception from here on is caught below and skips the FLASH broadcast.
					JSONObject json = new JSONObject(alarmJson);

					if(json.length() > 0) {

						PushAlarmStatus alarmStatus = new PushAlarmStatus();
						h_2.fillFromJson(MainActivity.this, json, PushAlarmStatus.class, alarmStatus);

						Calendar calendar = Calendar.getInstance();
						// "time" holds the local time the push was received, separate from
						// ArmTime, which comes from the message.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String currentTime = simpleDateFormat.format(calendar.getTime());

						ContentValues values = new ContentValues();
						values.put("ArmDesc", alarmStatus.getArmDesc());
						values.put("ArmFlag", alarmStatus.getArmFlag());
						values.put("ArmGuid", alarmStatus.getArmGuid());
						values.put("ArmPos", alarmStatus.getArmPos());
						values.put("ArmStatus", alarmStatus.getArmStatus());

						values.put("ArmTime", alarmStatus.getArmTime()); 
						values.put("ArmType", alarmStatus.getArmType());
						values.put("ArmTypeStr", alarmStatus.getArmTypeStr());
						values.put("DevIDNO", alarmStatus.getDevIDNO());
						values.put("VehiIDNO", alarmStatus.getVehiIDNO());
						values.put("time", currentTime);

						values.put("ArmInfo", alarmStatus.getArmInfo());
						values.put("p1", alarmStatus.getP1());
						values.put("p2", alarmStatus.getP2());
						values.put("p3", alarmStatus.getP3());
						values.put("p4", alarmStatus.getP4());

						// Each stored alarm starts with handle 0. The column is NOT NULL, so an
						// insert without it would fail.
						values.put("handle", 0);

						// insert returns -1 on failure, and the alarm list is then left alone.
						long id =alarmDb.insert("alarm_log",null,values);

						if(id != -1)
						{							
							boolean bAdd = true;
							boolean bIsVehi = false;

							// Type 113 is added, as a non-vehicle alarm, only when ArmInfo is 21
							// or 29. Any other type is added only when the app knows the vehicle,
							// and is then marked as a vehicle alarm. Example: type 113 with
							// ArmInfo 21 gives bAdd true and bIsVehi false; another type whose
							// VehiIDNO has no vehicle gives bAdd false.
							if(alarmStatus.getArmType() == 113){
								bAdd = false;
								bIsVehi = false;

								if(alarmStatus.getArmInfo() == 21 || alarmStatus.getArmInfo() == 29)
									bAdd = true;
							}
							else{
								if(app.getVehicleByIdno(alarmStatus.getVehiIDNO()) == null){
									bAdd = false;
									bIsVehi = false;
								}else{
									bIsVehi = true;
								}
							}

							if(bAdd)
							{
								PushAlarmVehicleInfo vehicle = new PushAlarmVehicleInfo();
								vehicle.setAlarmGuid(alarmStatus.getArmGuid());
								vehicle.setAlarmType(alarmStatus.getArmType());
								vehicle.setAlarmTypeStr(alarmStatus.getArmTypeStr());
								vehicle.setArmInfo(alarmStatus.getArmInfo());
								vehicle.setTime(alarmStatus.getArmTime());
								vehicle.setVehiIDNO(alarmStatus.getVehiIDNO());
								vehicle.setbIsVehi(bIsVehi);

								if(bIsVehi)
								{
									// Type 638 is flagged as an alarm file, but only for vehicle
									// alarms.
									if(alarmStatus.getArmType() == 638 )
									{
										vehicle.setbIsAlarmFile(true);
									}
								}
								app.addOrMergeAlarm(vehicle,bIsVehi);
							}

						}

					}
					// Sent after an empty message, a failed insert or a skipped list update as
					// well, as long as no exception was thrown.
					Intent alarmflashIntent = new Intent("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_FLASH");  
					appContext.sendBroadcast(alarmflashIntent);


				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO_SHOW".equals(intent.getAction()))
			{
				if(alarmDb == null){
					return;
				}
				Bundle bundle = intent.getExtras();				
				String alarmJson = bundle.getString("push_alarm_key_message");				
				try {
					
					JSONObject json = new JSONObject(alarmJson);

					// An empty message opens nothing.
					if(json.length() <= 0){
						return;
					}
					
					PushAlarmStatus alarmStatus = new PushAlarmStatus();
					h_2.fillFromJson(MainActivity.this, json, PushAlarmStatus.class, alarmStatus);

					// Matches the stored rows of this alarm (same ArmGuid and DevIDNO). Only the last
					// row read sets IsHandleAlarm, which stays 0 when nothing matches.
					String sqlQuery = "SELECT * FROM alarm_log WHERE ArmGuid = ? and DevIDNO = ?";
					Cursor cursor = alarmDb.rawQuery(sqlQuery, new String[]{alarmStatus.getArmGuid(),alarmStatus.getDevIDNO()});

					int IsHandleAlarm = 0;
					while(cursor.moveToNext()) 
					{
						IsHandleAlarm = cursor.getInt(cursor.getColumnIndex("handle"));
						logger.log(Level.INFO,"PushAlarmMessageReceiver IsHandleAlarm: "+IsHandleAlarm);
					}
					cursor.close(); 

					// Three page forms: type 113 with ArmInfo 21 uses inspectMobile.html, type 113
					// with ArmInfo 29 uses alarmSupervision.html, and every other type uses
					// alarmDetailMobile.html. For type 113 with any other ArmInfo, the URL stays
					// the bare base URL, the title stays "", and the page is still opened.
					String url = app.httpBaseUrl;
					StringBuffer sb = new StringBuffer();
					sb.append(url);;
					String jSessionId="";
					jSessionId = app.loginJsession;
					String sName = "";
					if(alarmStatus.getArmType() == 113)
					{
						if(alarmStatus.getArmInfo().intValue() == 21){
							String nName = getText(R.string.alarm_main_title).toString() +":"+ getText(R.string.tp_alarm_list).toString();
							sb.append("808gps/mobile/inspectMobile.html"+"?ArmGuid="+Uri.encode(alarmStatus.getArmGuid())); 

							sb.append("&p1="+alarmStatus.getP1());
							sb.append("&p2="+alarmStatus.getP2());
							sb.append("&p3="+ alarmStatus.getP3());

							// CRLF line breaks become <br/> before encoding, so the page shows the
							// status over several lines.
							String armStatusTemp = alarmStatus.getArmStatus().replaceAll("\r\n", "<br/>");
							sb.append("&content= "+Uri.encode(armStatusTemp));

							String ArmDescObjId = alarmStatus.getArmDesc();
							// objID is the text before the first "|" in ArmDesc, and serverid is
							// the second ";"-separated field. Example: "12|x;7;y" gives objID "12"
							// and serverid "7". With no "|", substring throws, the outer catch
							// absorbs it and no page opens. With fewer than two fields, serverid
							// stays "".
							String objID =ArmDescObjId.substring(0,ArmDescObjId.indexOf("|"));
							String serverid = "";
							String[] list = ArmDescObjId.split(";");								
							for(int i = 0, count =list.length; i < count; i++){
								if(i == 1)
								{
									serverid = list[1].toString(); ;
								}					 
							}
							sb.append("&objID="+Uri.encode(objID)+"");
							sb.append("&serverId="+Uri.encode(serverid)+"");
							sb.append("&ArmTime="+Uri.encode(alarmStatus.getArmTime())+"");
							sb.append("&jsession="+jSessionId+"");
							sb.append("&handleStatus="+IsHandleAlarm+"");
							
							sName = nName;
						}
						else if(alarmStatus.getArmInfo().intValue() == 29){

							String nName = getText(R.string.alarm_main_title).toString() +":"+ getText(R.string.set_safe_state).toString();
							sb.append("808gps/mobile/alarmSupervision.html"+"?vehiIdno="+Uri.encode(alarmStatus.getVehiIDNO()));
							sb.append("&ArmTime="+Uri.encode(alarmStatus.getArmTime())+"");
							sb.append("&ArmGuid="+Uri.encode(alarmStatus.getArmGuid())+"");
							sb.append("&jsession="+jSessionId+"");
							sb.append("&handleStatus="+IsHandleAlarm+"");

							sName = nName;							
						}
					}
					else
					{						
						sName = alarmStatus.getVehiIDNO();
						sb.append("808gps/mobile/alarmDetailMobile.html"+"?VehiIDNO="+Uri.encode(alarmStatus.getVehiIDNO()));    
						sb.append("&ArmGuid="+Uri.encode(alarmStatus.getArmGuid())+"");
						sb.append("&ArmTime="+Uri.encode(alarmStatus.getArmTime())+"");
						sb.append("&armType="+alarmStatus.getArmType()+"");
						sb.append("&jsession="+jSessionId+"");
						sb.append("&alarmHandle="+IsHandleAlarm+"");
					}

					url = sb.toString();

					Intent intentAlarmDetail = new Intent();
					intentAlarmDetail.putExtra("title", sName);
					intentAlarmDetail.putExtra("url", url);						
					intentAlarmDetail.setClass(MainActivity.this, WebViewActivity.class);
					// Opened with request code 1, with the title in "title" and the page address
					// in "url".
					startActivityForResult(intentAlarmDetail,1);  
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Index of the next free tabIntents slot in the normal mode; it is incremented as each tab
		// is added.
		int i = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		app = (GViewerApp) this.getApplication();
		app.mainActivity=this;

		preferences = getSharedPreferences("com.babelstart.cmsv6",MODE_PRIVATE);
		tabHost = this.getTabHost();  

		TabWidget tabWidget = this.getTabWidget();

		appContext = this.getApplicationContext();


		tabHost.setup();

		String rootDir = "";

		int versionSDK = Build.VERSION.SDK_INT; 

		// Above Android P the root is the app's own external files directory, and otherwise the
		// shared external storage root; either way it ends with "/".
		if(versionSDK> Build.VERSION_CODES.P)
		{
			rootDir = appContext.getExternalFilesDir("").getAbsolutePath() + "/";
		}
		else
		{
			rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}

		NetClient.Initialize(rootDir);
		// A missing token is sent as "", so SetSession always gets a non-null string.
		String token = app.token;
		if(token == null)
		{
			token ="";
		}

		NetClient.SetSession(token);

		// The directory server is set only when both the base URL and the LAN address are known.
		if(app.httpBaseUrl != null && app.videoLanIp != null)
		{
			// clustered is 1 when httpBaseUrl contains videoLanIp, otherwise 0.
			int clustered =app.httpBaseUrl.indexOf(app.videoLanIp) != -1 ? 1 : 0;
			NetClient.SetDirSvr(app.videoWanIp, app.videoLanIp, app.videoPort, clustered);	
		}

		// Replaces the widget from getTabWidget with the second child of the TabHost's first
		// child, so it depends on the structure of the main layout.
		LinearLayout linearLayout = (LinearLayout)tabHost.getChildAt(0);
		tabWidget = (TabWidget)linearLayout.getChildAt(1);


		tabIntents = new Intent[6];

		// Direct mode has two tabs: a live preview of directDevIdno and a web page at directUrl.
		// It opens on the preview.
		if(app.directMode){

			tabIntents[0] = new Intent(this,PreviewActivity.class);
			tabIntents[0].putExtra("devIdno", app.directDevIdno);
			tabIntents[0].putExtra("hideTitle", true);
			tabIntents[0].putExtra("realMode", true);
			tabIntents[0].putExtra("noSaveTraffic", true);
			this.addTab(tabWidget, R.string.main_title_realplay, R.drawable.tab_video, "video", tabIntents[0]);

			tabIntents[1] = new Intent(this,WebViewActivity.class);
			tabIntents[1].putExtra("url", app.directUrl);
			tabIntents[1].putExtra("hideTitle", true);
			this.addTab(tabWidget, R.string.app_title,R.drawable.tab_setting, "setting", tabIntents[1]);

			currentTabIndex = 0;
			tabHost.setOnTabChangedListener(new TabChangeListener());
			tabHost.setCurrentTab(currentTabIndex);

		}
		else{

			if(GViewerApp.previewOnlyBuild){

				tabIntents[0] = new Intent(this,PreviewActivity.class);
				this.addTab(tabWidget, R.string.main_title_realplay, R.drawable.tab_video, "video", tabIntents[0]);

				tabIntents[1] = new Intent(this,SettingActivity.class);
				this.addTab(tabWidget, R.string.setting_title,R.drawable.tab_setting, "setting", tabIntents[1]);

				currentTabIndex = 0;
				tabHost.setOnTabChangedListener(new TabChangeListener());
				tabHost.setCurrentTab(currentTabIndex);

			}
			else{

				// Tab order is monitor, optional video, track, optional playback, then alarms or
				// settings. Example: hideVideoTab set, hidePlaybackTab clear and alarmPush on give
				// monitor 0, track 1, playback 2 and alarms 3, leaving i at 4. At most five of the
				// six slots are used.
				tabIntents[i] = new Intent(this,MonitorActivity.class);
				this.addTab(tabWidget, R.string.main_title_monitor,R.drawable.tab_monitor, "monitor", tabIntents[i++]);
				if(!GViewerApp.hideVideoTab){
					tabIntents[i] = new Intent(this,PreviewActivity.class);
					this.addTab(tabWidget, R.string.main_title_realplay, R.drawable.tab_video, "video", tabIntents[i++]);
				}

				tabIntents[i] = new Intent(this,TrackPlayActivity.class);
				this.addTab(tabWidget, R.string.main_title_monitor_track_play, R.drawable.tab_track,"track", tabIntents[i++]);

				if(!GViewerApp.hidePlaybackTab){
					tabIntents[i] = new Intent(this,PlaybackListActivity.class);
					this.addTab(tabWidget, R.string.main_title_playback,R.drawable.tab_playback, "playback", tabIntents[i++]);
				}

				// The same static flag that GViewerApp.alarmPush reads elsewhere, reached through
				// the instance.
				if(app.alarmPush)
				{
					tabIntents[i] = new Intent(this,PushAlarmDeviceListActivity.class);
					this.addTab(tabWidget, R.string.main_tabbtn_alarm,R.drawable.tab_alarm, "alarminfo", tabIntents[i++]);
				}
				else
				{
					tabIntents[i] = new Intent(this,SettingActivity.class);
					this.addTab(tabWidget, R.string.setting_title,R.drawable.tab_setting, "setting", tabIntents[i++]);
				}

				tabHost.setOnTabChangedListener(new TabChangeListener());

				// Without a selected id the monitor tab is shown, whatever currentTabIndex holds.
				if(app.selectedId == null || app.selectedId.isEmpty()) {
					tabHost.setCurrentTab(0);
				} else {
					tabHost.setCurrentTab(currentTabIndex);
				}

				if(app.alarmPush)
				{
					// Example: serverAddress "srv" and accountId 3 give a file named "srv_3.db"
					// under the "dataSql" database path.
					File path = appContext.getDatabasePath("dataSql");
					// One file per serverAddress and accountId, so the logs of different servers
					// stay apart.
					String databaseName = "/"+app.serverAddress +"_"+app.accountId+".db";
					String filename = path.getPath()+databaseName;
					try { 

						alarmDb = openOrCreateDatabase(filename, Context.MODE_PRIVATE, null); 
						// IF NOT EXISTS keeps earlier rows when the same server and account log in
						// again.
						String createTable = "CREATE TABLE IF NOT EXISTS alarm_log (id integer primary key autoincrement,ArmGuid varchar(100)," + 
								"  ArmDesc varchar(100),DevIDNO varchar(30),VehiIDNO varchar(30), time varchar(30),ArmPos varchar(100),ArmStatus varchar(1000)," +
								"ArmTime varchar(30),ArmTypeStr varchar(100)," +
								"ArmFlag SMALLINT, ArmType SMALLINT, ArmInfo SMALLINT," +
								"p1 SMALLINT, " +
								"p2 SMALLINT, " +
								"p3 SMALLINT, " +
								"p4 SMALLINT," +
								"handle integer not null"+
								")";
						alarmDb.execSQL(createTable); 

						// The app shares this handle, and onDestroy closes it.
						app.database = alarmDb;


					} catch (Exception e) { 
						// If opening fails, alarmDb stays null and the receiver ignores alarms; if
						// only the CREATE fails, the database stays open without a verified table.
						e.printStackTrace();
					} 

				}

			}

			// Periodically checks whether the server session is still open
			if(app.hasVehicle){
				// Any earlier timer is cancelled before a new one is made, so only one schedule
				// posts requests.
				if (timer != null) {
					timer.cancel();
				}
				timer = null;
				uiHandler = new TtsInfoHandler();
				timer = new Timer();
				TtsRequestTask task = new TtsRequestTask();
				timer.schedule(task, timerIntervalMs, timerIntervalMs);
			}      


			// Fetches product/mobile/logo.png from the server base URL into the app's logo file,
			// starting the thread only if the loader has none.
			logoLoader = new LogoDownloader(app.httpBaseUrl, "product/mobile/logo.png", app.getLogoPath(), app.getLogoFile());
			if(logoLoader.thread == null){
				logoLoader.thread = logoLoader.new LogoThread();	
				logoLoader.thread.start();
			}
		}

	}

	@Override
	public void onDestroy() 
	{
		logger.log(Level.INFO,"MainActivity onDestroy");
		// Logs out only if no logout has been sent yet, then sets loggedOut so it is never sent
		// twice.
		if(!app.loggedOut){
			String url="";
			if(GViewerApp.alarmPush){
				url = app.httpBaseUrl + "LoginAction_logout.action"+"?isApp=1"+"&register="+ app.pushRegistrationId+"&type=2&appType=0";				
				MyPushAlarmApi.stopPushAlarm(getApplicationContext());
				logger.log(Level.INFO,"MainActivity LogoutClickListener url:"+url);
			}else{
				url = app.httpBaseUrl + "LoginAction_logout.action";
			}
			HttpRequestHelper.sendRequest(this,url,null,new LogoutResponseListener());
			app.loggedOut=true;
		}

		// Dismissing the dialog here keeps it from outliving the activity's window.
		if(exitDialog !=null){

			exitDialog.dismiss();		

		}

		if(logoLoader !=null)
		{
			// The field is cleared before the interrupt, so the loader no longer holds the thread.
			Thread thread = logoLoader.thread;
			if(thread !=null){
				logoLoader.thread = null;
				thread.interrupt();		
			}
		}

		if(timer != null)
		{
			timer.cancel();
		}
		timer = null;

		if(this.alarmReceiver != null)
		{
			// Must be the application context, since onResume registered the receiver there.
			getApplicationContext().unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}
		inForeground=false;
		if(alarmDb != null){
			alarmDb.close();
		}

		super.onDestroy();

	}

	@Override
	public void onPause() {
		inForeground=false;
		super.onPause();
	}

	@Override
	public void onResume() {
		inForeground=true;

		// The receiver is set up only while push alarms are on. Priority 1000 puts it first among
		// ordered receivers, and RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if(GViewerApp.alarmPush)
		{
			if(this.alarmReceiver == null)
			{				
				this.alarmReceiver = new PushAlarmMessageReceiver();
				IntentFilter filter = new IntentFilter();
				filter.setPriority(1000);
				filter.addAction("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO");
				filter.addAction("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO_SHOW");

				ContextCompat.registerReceiver(getApplicationContext(), this.alarmReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
			}
		}
		super.onResume();
	}

	/**
	 * Inflates tab_item_view and expects the icon view at child 0 and the label at child 1;
	 * changing that layout's order breaks the casts. The icon is set as the view's background, and
	 * spec is the tab's tag.
	 */
	public void addTab(TabWidget tabWidget, int labelId, int drawableId, String spec, Intent content) {

		RelativeLayout tabIndicator = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item_view, tabWidget, false);

		TextView title = (TextView) tabIndicator.getChildAt(1);
		title.setText(labelId);

		ImageView icon = (ImageView) tabIndicator.getChildAt(0);
		icon.setBackgroundResource(drawableId);

		TabHost.TabSpec tabSpec = tabHost.newTabSpec(spec);
		tabSpec.setIndicator(tabIndicator);
		tabSpec.setContent(content);
		tabHost.addTab(tabSpec);  
	}

}
