/*
 * Builds the app's tabbed main screen, choosing which tabs appear from the direct-mode setting and
 * feature flags, and points the native video client at the current session and video server. When
 * alarm push is on, it opens a SQLite alarm log for each server and account. When vehicles exist,
 * a Timer posts a message every 15 s to a Handler that asks the server for session status; a
 * result of 5 logs out and returns to the login screen. A receiver registered in onResume stores
 * pushed alarms, adds listed ones to the app's alarm list, and opens an alarm web page on a show
 * action. onDestroy logs out unless already logged out, then stops the timer, receiver and logo
 * download and closes the database.
 */
package net.renvonia.cmsv6.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renvonia.cmsv6baidu.R;
import com.renvonia.gviewer.NetClient;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.view.WebViewActivity;
import net.renvonia.cmsv6.model.PushAlarmStatus;
import com.renvonia.cmsv6.model.PushAlarmVehicleInfo;
import net.renvonia.cmsv6.push.alarm.MyPushAlarmApi;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.HttpMd5FileUtil;
import net.renvonia.common.util.JsonUtil;
import net.renvonia.common.util.QueryBuilder;
import net.renvonia.common.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主窗口
 *
 */
public class MainActivity extends TabActivity {
	private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * Static application context, set in onCreate; the push receiver uses it to send the alarm
	 * refresh broadcast.
	 */
	private static Context mContext = null;
	/**
	 * Message code posted by SessionStatusTask and the only code PushAlarmStatusHandler acts on.
	 */
	private static final int MSG_TIMER_SESSION_STATUS = 2;
	private GViewerApp gViewerApp;
	private SharedPreferences mPreferences;
	private Dialog mBackDialog;
	private TabHost	mTabHost;
	private TabWidget mTabWidget;
	/**
	 * One Intent per tab position, sized 6 to match the largest tab set onCreate can add;
	 * switchMonitor and switchPreview put a device number into the Intent at a stored tab index.
	 */
	private Intent[] mTabIntent;
	private HttpMd5FileUtil mHttpMd5File;
	public static final String DEV_INDO = "devIdno";
	
	/**
	 * Tab indices are static, so values reassigned in onCreate, such as preview 0 and setting 1 in
	 * the two-tab modes, stay in effect for later instances in the same process.
	 */
	private static int TAB_INDEX_PREVIEW = 1;
	private static int TAB_INDEX_TRACK = 2;
	/**
	 * No initializer, so this is 0, which is the position the monitor tab takes because the normal
	 * branch adds it first.
	 */
	private static int TAB_INDEX_MONITOR;
	private static int TAB_INDEX_PLAYBACK = 3;
	private static int TAB_INDEX_SETTING = 4;
	private static int TAB_INDEX_MANAGE = 5;
	
	private static int TAB_INDEX_ALARMINFO = 6;
	private static String TOOLBAR_ALARMINFO = "alarminfo";
	
	private static String TOOLBAR_MONITOR = "monitor";
	
	private static String TOOLBAR_VIDEO = "video";
	private static String TOOLBAR_TRACK = "track";
	
	private static String TOOLBAR_PLAYBACK = "playback";
	private static String TOOLBAR_SETTING = "setting";
	private static String TOOLBAR_MANAGE = "manage";
	private static String TOOLBAR_TERMINAL = "terminal";
	
	private Timer mTimerSession;
	/**
	 * Created only when the app has vehicles; SessionStatusTask sends to it from the timer thread.
	 */
	private static Handler mHandler;
	// for push alarm start
	public static final String MESSAGE_RECEIVED_JIGUANG_ALARM_FLASH = "net.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_FLASH";
	public static final String MESSAGE_RECEIVED_JIGUANG_ALARM_INFO = "net.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO";
	public static final String MESSAGE_RECEIVED_JIGUANG_ALARM_INFO_SHOW = "net.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO_SHOW";
	public static final String PUSH_ALARM_KEY_MESSAGE = "push_alarm_key_message";
	public static final String MESSAGE_RECEIVED_JIGUANG_APP_LOG_OUT="net.renvonia.MESSAGE_RECEIVED_JIGUANG_APP_LOG_OUT";
	private SQLiteDatabase mDatabase=null;
	private Timer mTimerPushAlarm;
	private int DELAY_TIMER_PUSH_ALARM_STATUS=20*1000;
	/**
	 * Used as both the first delay and the period of the session check, so the first check runs 15
	 * s after start.
	 */
	private int DELAY_TIMER_SESSION_STATUS=15*1000;
	/**
	 * True only between onResume and onPause; public and static so other classes can read it.
	 */
	public static boolean isForeground = false;
	private PushAlarmMessageReceiver mMessageReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		gViewerApp = (GViewerApp)this.getApplication();
		gViewerApp.setMainActivity(this);
		
		// The session-expiry path writes auto_login=false into these preferences.
		mPreferences = getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE);
		
		mTabHost = getTabHost();
		mTabWidget = getTabWidget();
		
		mTabHost.setup();
		// External storage root with a trailing slash; used for the native client and as the base
		// of the alarm database path.
		String sptPathString =Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
		NetClient.Initialize(sptPathString);
		// An empty string is passed when there is no session yet.
		NetClient.SetSession(gViewerApp.getJsession() == null ? "" : gViewerApp.getJsession());
		if (gViewerApp.getServerAddress() != null) {
			if (gViewerApp.getVideoLanIp()!=null) {
				// The server counts as a LAN server when the LAN video IP appears anywhere in the
				// server address; the last argument is then 1, otherwise 0.
				boolean lanServer=gViewerApp.getServerAddress().indexOf(gViewerApp.getVideoLanIp()) != -1;
				NetClient.SetDirSvr(gViewerApp.getVideoWanIp(), gViewerApp.getVideoLanIp(), gViewerApp.getVideoPort(), lanServer ? 1 : 0);
			}
		}
		mContext =getApplicationContext();
		// Takes the second child of the TabHost's first LinearLayout, so it depends on the
		// structure of the main layout.
		final TabWidget tabWidget = (TabWidget)((LinearLayout)mTabHost.getChildAt(0)).getChildAt(1);
		mTabIntent = new Intent[6];
		int tabIndex = 0;
		
		// Direct mode shows only a live video tab for a single device and a web settings page; it
		// starts no session timer and no logo download.
		if (gViewerApp.getDirectMode()) {
			//视频
			mTabIntent[tabIndex] = new Intent(this, PreviewActivity.class);
			mTabIntent[tabIndex].putExtra(DEV_INDO, gViewerApp.getDirectDevIdno());
			mTabIntent[tabIndex].putExtra("hideTitle", true);
			//直接通道视频方式, 实时方式播放的视频
			mTabIntent[tabIndex].putExtra("realMode", true);
			mTabIntent[tabIndex].putExtra("noSaveTraffic", true);
			addTab(tabWidget, R.string.toolbar_video, R.drawable.toolbar_select_video, TOOLBAR_VIDEO, mTabIntent[tabIndex]);
			tabIndex++;
			//设置
			mTabIntent[tabIndex] = new Intent(this, WebViewActivity.class);
			mTabIntent[tabIndex].putExtra("url", gViewerApp.getDirectUrl());
			mTabIntent[tabIndex].putExtra("hideTitle", true);
			addTab(tabWidget, R.string.setting_title, R.drawable.toolbar_select_more, TOOLBAR_SETTING, mTabIntent[tabIndex]);
			
			// The indices are reset here because their declared defaults assume the full tab set.
			TAB_INDEX_PREVIEW = 0;
			TAB_INDEX_SETTING = 1;
			mTabHost.setOnTabChangedListener(new TabHostChangeListener());
			mTabHost.setCurrentTab(TAB_INDEX_PREVIEW);
		}
		else {
			// Two-tab variant with preview and local settings only.
			if(GViewerApp.VER_LAN_YAN){
				mTabIntent[tabIndex] = new Intent(this, PreviewActivity.class);
				addTab(tabWidget, R.string.toolbar_video, R.drawable.toolbar_select_video, TOOLBAR_VIDEO, mTabIntent[tabIndex]);
				tabIndex++;
				
				mTabIntent[tabIndex] = new Intent(this, SettingActivity.class);
				addTab(tabWidget, R.string.toolbar_setting, R.drawable.toolbar_select_more, TOOLBAR_SETTING, mTabIntent[tabIndex]);
				
				TAB_INDEX_PREVIEW = 0;
				TAB_INDEX_SETTING = 1;
				
				mTabHost.setOnTabChangedListener(new TabHostChangeListener());
				mTabHost.setCurrentTab(TAB_INDEX_PREVIEW);
			}else{
			//实时
			mTabIntent[tabIndex] = new Intent(this, MonitorActivity.class);
			addTab(tabWidget, R.string.toolbar_monitor, R.drawable.toolbar_select_monitor, TOOLBAR_MONITOR, mTabIntent[tabIndex]);
			tabIndex++;

			// Only the manage, alarm and setting indices are read from tabIndex; preview, track
			// and playback keep their declared defaults.
			if (!GViewerApp.IS_HAVE_NOT_VIDEO) {
				//视频
				mTabIntent[tabIndex] = new Intent(this, PreviewActivity.class);
				addTab(tabWidget, R.string.toolbar_video, R.drawable.toolbar_select_video, TOOLBAR_VIDEO, mTabIntent[tabIndex]);
				tabIndex++;
			}
			
			
			//轨迹回放
			mTabIntent[tabIndex] = new Intent(this, TrackPlayActivity.class);
			addTab(tabWidget, R.string.toolbar_track, R.drawable.toolbar_select_track, TOOLBAR_TRACK, mTabIntent[tabIndex]);
			tabIndex++;
			
			//回放
			if (!GViewerApp.IS_HAVE_NOT_PLAYBACK){
				mTabIntent[tabIndex] = new Intent(this, PlaybackListActivity.class);
				addTab(tabWidget, R.string.toolbar_playback, R.drawable.toolbar_select_playback, TOOLBAR_PLAYBACK, mTabIntent[tabIndex]);
				tabIndex++;
			}
			
			//管理
			if (GViewerApp.HAS_MANAGE_PAGE) {
				mTabIntent[tabIndex] = new Intent(this, UserUrlActivity.class);
				addTab(tabWidget, R.string.toolbar_manage, R.drawable.toolbar_select_more, TOOLBAR_MANAGE, mTabIntent[tabIndex]);
				TAB_INDEX_MANAGE = tabIndex;
				tabIndex++;
			}

			
			//报警信息
			if(gViewerApp.getAlarmPush()){
				mTabIntent[tabIndex] = new Intent(this, PushAlarmDeviceListActivity.class);
				addTab(tabWidget, R.string.toolbar_push_alarm, R.drawable.toolbar_select_message, TOOLBAR_ALARMINFO, mTabIntent[tabIndex]);
				TAB_INDEX_ALARMINFO = tabIndex;
				tabIndex++;
			}else{
				//设置
				mTabIntent[tabIndex] = new Intent(this, SettingActivity.class);
				addTab(tabWidget, R.string.toolbar_setting, R.drawable.toolbar_select_more, TOOLBAR_SETTING, mTabIntent[tabIndex]);
				TAB_INDEX_SETTING = tabIndex;
			}
			
			
			mTabHost.setOnTabChangedListener(new TabHostChangeListener());
			
			// Starts on the preview tab when an initial device number is set, otherwise on the
			// monitor tab.
			if(gViewerApp.getInitDevIDNO()!=null&&!gViewerApp.getInitDevIDNO().isEmpty()){
				mTabHost.setCurrentTab(TAB_INDEX_PREVIEW);
			}else{
				mTabHost.setCurrentTab(TAB_INDEX_MONITOR);
			}

			
			if(gViewerApp.getAlarmPush()){
				//每个服务器和账号使用单独的报警数据库
				String dbPathString=sptPathString+"ttxsqldata/"+gViewerApp.getServer()+"_"+gViewerApp.getAccountId()+".db";
				try {
					
					mDatabase=openOrCreateDatabase(dbPathString, Context.MODE_PRIVATE, null);
					// The handle column is required; the receiver inserts 0 and the show path
					// reads it back as the handle status sent to the web page.
					mDatabase.execSQL("CREATE TABLE IF NOT EXISTS alarm_log (id integer primary key autoincrement,"
							+ "ArmGuid varchar(100), "
							+ " ArmDesc varchar(100),"
							+ "DevIDNO varchar(30),"
							+ "VehiIDNO varchar(30), "
							+ "time varchar(30),"
							+ "ArmPos varchar(100),"
							+ "ArmStatus varchar(1000),"
							+ "ArmTime varchar(30),"
							+ "ArmTypeStr varchar(100),"
							+ "ArmFlag SMALLINT, "
							+ "ArmType SMALLINT, "
							+ "ArmInfo SMALLINT,"
							+ "p1 SMALLINT, "
							+ "p2 SMALLINT, "
							+ "p3 SMALLINT, "
							+ "p4 SMALLINT,"
							+ "handle integer not null)");
					gViewerApp.setDataBase(mDatabase);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.mainActivity_storage_permission, Toast.LENGTH_LONG).show();
				}
				gViewerApp.isHasVehicle();
			}
			}
			//有车辆时才创建会话检测的Handler
			if(gViewerApp.isHasVehicle()){
				 mHandler = new PushAlarmStatusHandler();
			 }
			if (gViewerApp.isHasVehicle()) {
				//只有有车的状态才开启定时器去检测session信息
				runTimerSessionFlash();
			}
			// The logo download runs in normal and LAN modes only and is stopped in onDestroy.
			mHttpMd5File = new HttpMd5FileUtil(
					gViewerApp.getServerAddress(), gViewerApp.getLogoUrl(), gViewerApp.getLogoPath(), gViewerApp.getLogoFile());	
			
			mHttpMd5File.startDown();	
		}
	}
	

	
	 
	/**
	 * Cancelling any earlier timer first means repeated calls leave exactly one schedule running.
	 */
	private void runTimerSessionFlash() {
		cancelTimerSessionFlash();
		mTimerSession = new Timer();
		mTimerSession.schedule(new SessionStatusTask(), DELAY_TIMER_SESSION_STATUS,DELAY_TIMER_SESSION_STATUS);		
	}
	/**
	 * A cancelled Timer cannot be rescheduled, so the field is cleared and the next run creates a
	 * new one.
	 */
	private void cancelTimerSessionFlash() {
		if (mTimerSession != null) {			
			mTimerSession.cancel();
		}
		mTimerSession = null;
	}
	@Override
	protected void onResume() {
	    isForeground = true;
	    // registerMessageReceiver does nothing when a receiver already exists, so repeated resumes
	    // register once; the receiver stays registered through onPause until onDestroy.
	    if (gViewerApp.getAlarmPush()) {
	    	registerMessageReceiver();
		}
	    super.onResume();
	}
	@Override
	protected void onPause() {
	    isForeground = false;
	    super.onPause();
	}
	@Override
	protected void onDestroy() {
		logger.log(Level.INFO, "MainActivity onDestroy");
		// Skipped when the session-expiry path has already logged out. With push on, the request
		// carries the push register id and push is stopped.
		if(!gViewerApp.getLogout()){
			String url;
			if(gViewerApp.getAlarmPush()){
				url=gViewerApp.getServerAddress()+"LoginAction_logout.action?isApp=1&register="+gViewerApp.getmPushAlarmRid()+"&type=2&appType=0";
				MyPushAlarmApi.stopPushAlarm(getApplicationContext());
				logger.log(Level.INFO, "MainActivity LogoutClickListener url:" + url);
				}else{
					url=gViewerApp.getServerAddress()+"LoginAction_logout.action";
				}
			AsyncHttpClient.sendRequest(MainActivity.this, url, null, new LogoutResponseListener());
			// Setting the flag here keeps any later onDestroy from sending the logout again.
			gViewerApp.setLogout(true);
		}
		if (mBackDialog != null) {
			mBackDialog.dismiss();
		}
		if (mHttpMd5File != null) {
			mHttpMd5File.stopDown();
		}
		cancelTimerSessionFlash();
		if (mMessageReceiver != null) {
			// Unregistered from the application context because it was registered there.
			getApplicationContext().unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
		isForeground = false;
		if (mDatabase != null) {
			mDatabase.close();
		}
		super.onDestroy();
	}

	//this widget preprocess keycode_back by self
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Acts only on key release. If the app flags a popup as having handled back, the flag is
		// cleared and normal dispatch runs; otherwise the event is consumed and the exit flow
		// starts.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			if(gViewerApp.IsPopupKeyBack()){
				gViewerApp.SetIsPopupKeyBack(false);
			}else{
				doBackEvent();
				return true;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Direct mode finishes at once; other modes ask first, keeping the dialog so onDestroy can
	 * dismiss it.
	 */
	private void doBackEvent(){
		if (!gViewerApp.getDirectMode()) {
			mBackDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.exit_title)
				.setMessage(R.string.exit_tip)
				.setPositiveButton(getString(android.R.string.ok), new Dialog.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						finish();
					}
				})
				.setNegativeButton(getString(R.string.cancel), null)
			.create();
			mBackDialog.show();	
		}
		else {		
			finish();		
		}
		
	}
	
	/**
	 * The tab_indicator layout must have the ImageView as child 0 and the TextView as child 1; the
	 * tag is the tab's id in the TabHost.
	 */
	public void addTab(TabWidget tabWidget, int textId, int drawableId, String tag, Intent intent){
		RelativeLayout tabIndicator = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false);
		TextView textView = (TextView)tabIndicator.getChildAt(1);
		textView.setText(textId);
		ImageView imageView = (ImageView)tabIndicator.getChildAt(0);
		imageView.setBackgroundResource(drawableId);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(tabIndicator);
		tabSpec.setContent(intent);
		mTabHost.addTab(tabSpec);
	}
	
	public void exit(){
		finish();
	}
	
	/**
	 * Stores the device number on the monitor tab's Intent, then switches to that tab.
	 */
	public void switchMonitor(String devIdno){
		mTabIntent[TAB_INDEX_MONITOR].putExtra(DEV_INDO, devIdno);
		mTabHost.setCurrentTab(TAB_INDEX_MONITOR);
	}
	
	public void switchPreview(String devIdno){
		mTabIntent[TAB_INDEX_PREVIEW].putExtra(DEV_INDO, devIdno);
		mTabHost.setCurrentTab(TAB_INDEX_PREVIEW);
	}
	
	/**
	 * Installed in each mode but does nothing on a tab change.
	 */
	final class TabHostChangeListener implements TabHost.OnTabChangeListener{
		
		public void onTabChanged(String tabId){
		}
	}
	
	
	//----------------------------消息推送api配置----------------------------
	private void registerMessageReceiver() {
		if (mMessageReceiver==null) {
			mMessageReceiver = new PushAlarmMessageReceiver();
			IntentFilter filter = new IntentFilter();
			// Registered as not exported, so only broadcasts from this app reach it.
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction(MESSAGE_RECEIVED_JIGUANG_ALARM_INFO);
			filter.addAction(MESSAGE_RECEIVED_JIGUANG_ALARM_INFO_SHOW);
			ContextCompat.registerReceiver(getApplicationContext(), mMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}
	
	public class PushAlarmMessageReceiver extends BroadcastReceiver{
		//消息为JSON格式, 字段对应PushAlarmStatus
		@Override
		public void onReceive(Context context, Intent intent) {
			// Messages are ignored entirely while alarm push is off.
			if (!gViewerApp.getAlarmPush()) {
				return;
			}
			if (MESSAGE_RECEIVED_JIGUANG_ALARM_INFO.equals(intent.getAction())) {
				try {
					// Without a database nothing is stored and no refresh broadcast is sent.
					if (mDatabase==null) {
						return;
					}
					boolean isVehi=false;
					boolean isShowOnList=false;
					Bundle bundle = intent.getExtras();
					String message = bundle.getString(PUSH_ALARM_KEY_MESSAGE);
					JSONObject jsonObject = new JSONObject(message);
					// An empty JSON object skips storage and listing but still reaches the refresh
					// broadcast below.
					if (jsonObject.length()>0) {
						PushAlarmStatus pushAlarmStatus=JsonUtil.fromJsonToJava(MainActivity.this, jsonObject, PushAlarmStatus.class);
						//先将信息更新到数据库
						Calendar c = Calendar.getInstance();
						// Receipt time on the phone's clock, stored in "time" apart from the
						// alarm's own ArmTime.
						String receivedTime =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
						ContentValues values = new ContentValues();	
						values.put("ArmDesc", pushAlarmStatus.getArmDesc());
						values.put("ArmFlag", pushAlarmStatus.getArmFlag());
						values.put("ArmGuid", pushAlarmStatus.getArmGuid());
						values.put("ArmPos", pushAlarmStatus.getArmPos());
						values.put("ArmStatus", pushAlarmStatus.getArmStatus());
						values.put("ArmTime", pushAlarmStatus.getArmTime());
						values.put("ArmType", pushAlarmStatus.getArmType());
						values.put("ArmTypeStr",pushAlarmStatus.getArmTypeStr());
						values.put("DevIDNO", pushAlarmStatus.getDevIDNO());
						values.put("VehiIDNO", pushAlarmStatus.getVehiIDNO());
						values.put("time", receivedTime);
						values.put("ArmInfo", pushAlarmStatus.getArmInfo());
						values.put("p1", pushAlarmStatus.getP1());
						values.put("p2", pushAlarmStatus.getP2());
						values.put("p3", pushAlarmStatus.getP3());
						values.put("p4", pushAlarmStatus.getP4());
						values.put("handle", 0);
						// insert returns -1 on failure, and then the alarm is not added to the
						// list.
						long id=mDatabase.insert("alarm_log", null, values);
						if (id!=-1) {
							// Type 113 is listed only for info 21 or 29, with isVehi left false;
							// any other type is listed only when the app knows the vehicle, and
							// then isVehi is true.
							if (pushAlarmStatus.getArmType()==113) {
								// 车机特殊的报警
								// 113--视频报警, armInfo == 21
								if (pushAlarmStatus.getArmInfo()==21||pushAlarmStatus.getArmInfo()==29) {
									isShowOnList=true;
								}
							}
							else {
								if (gViewerApp.findVehicleWithVehiIdno(pushAlarmStatus.getVehiIDNO())!=null) {
									isVehi=true;
									isShowOnList=true;
								}
							}
							if (isShowOnList) {
								//提取相关信息显示到列表中
								PushAlarmVehicleInfo alarmInfoDetail= new PushAlarmVehicleInfo();
								alarmInfoDetail.setAlarmGuid(pushAlarmStatus.getArmGuid());
								alarmInfoDetail.setAlarmType(pushAlarmStatus.getArmType());
								alarmInfoDetail.setAlarmTypeStr(pushAlarmStatus.getArmTypeStr());
								alarmInfoDetail.setArmInfo(pushAlarmStatus.getArmInfo());
								alarmInfoDetail.setTime(pushAlarmStatus.getArmTime());
								alarmInfoDetail.setVehiIDNO(pushAlarmStatus.getVehiIDNO());
								alarmInfoDetail.setbIsVehi(isVehi);
								if (isVehi) {
									// 车辆
									if (pushAlarmStatus.getArmType()==638) {
										// 有报警文件
										alarmInfoDetail.setbIsAlarmFile(true);
									}
								}
								gViewerApp.addAndSetVehiAlarmInfoList(alarmInfoDetail, isVehi);
							}
						}

					}
					//广播消息
					Intent msgIntent = new Intent(MESSAGE_RECEIVED_JIGUANG_ALARM_FLASH);
					mContext.sendBroadcast(msgIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//新增点击消息后进入报警页面
			else if(MESSAGE_RECEIVED_JIGUANG_ALARM_INFO_SHOW.equals(intent.getAction())){
				if (mDatabase==null) {
					return;
				}
				//获取报警所有信息
				Bundle extras = intent.getExtras();
				//获取从adapter发送过来的数据报警数据
				String message = extras.getString(PUSH_ALARM_KEY_MESSAGE);
				try {
					JSONObject jsonObject=new JSONObject(message);
					if (jsonObject.length()>0) {
						try {
							PushAlarmStatus pushAlarmStatus=JsonUtil.fromJsonToJava(MainActivity.this, jsonObject, PushAlarmStatus.class);
							// Looks up the stored row for this alarm and device; if several match,
							// the last row's handle value wins, and with none the status stays 0.
							Cursor cursor = mDatabase.rawQuery("SELECT * FROM alarm_log WHERE ArmGuid = ? and DevIDNO = ?",
									new String[]{pushAlarmStatus.getArmGuid(), pushAlarmStatus.getDevIDNO()});

							int handleStatus = 0;
							while (cursor.moveToNext()) {
								handleStatus = cursor.getInt(cursor.getColumnIndex("handle"));
								logger.log(Level.INFO, "PushAlarmMessageReceiver IsHandleAlarm: " + handleStatus);
							}
							cursor.close();

							QueryBuilder qb;
							qb = new QueryBuilder(MainActivity.this.gViewerApp.getServerAddress());
							// The page links use the temporary session id, not the main one.
							String sessionID= MainActivity.this.gViewerApp.getJsessionTmp();
							String title = "";
							// For type 113 with info other than 21 or 29, the title stays empty
							// and the URL holds only the server address.
							if (pushAlarmStatus.getArmType() == 113) {
								if (pushAlarmStatus.getArmInfo()==21) {
									//视频报警
									title = getText(R.string.push_alarm_title).toString();  
									title += ":"+getText(R.string.push_alarm_chaguang).toString(); 
									//这里是调用手机版本单兵视频巡更记录
									qb.append("808gps/mobile/inspectMobile.html?ArmGuid=");
									qb.append(pushAlarmStatus.getArmGuid());
									qb.append("&p1="+pushAlarmStatus.getP1());
									qb.append("&p2="+pushAlarmStatus.getP2());
									qb.append("&p3="+pushAlarmStatus.getP3());
									// Line breaks in the status text become HTML breaks; note the
									// space placed after "content=".
									qb.append("&content= "+pushAlarmStatus.getArmStatus().replaceAll("\r\n", "<br/>"));
									String armDesc=pushAlarmStatus.getArmDesc();
									// objId is the text before the first "|" and serverId is the
									// second ";" field, empty if there is none; "12|a;s3" gives
									// objId "12" and serverId "s3". With no "|" substring throws
									// and the inner catch drops the request.
									String objId=armDesc.substring(0, armDesc.indexOf("|"));
									String serverId="";
									String[] deviceInfo=armDesc.split(";");
									for (int i = 0,len=deviceInfo.length; i < len; i++) {
										if (i==1) {
											serverId=deviceInfo[1];
										}
									}
									qb.append("&objID="+objId);
									qb.append("&serverId="+serverId);
									qb.append("&ArmTime="+pushAlarmStatus.getArmTime());
									qb.append("&jsession="+sessionID);
									qb.append("&handleStatus="+handleStatus);
								}
								if (pushAlarmStatus.getArmInfo()==29) {
									//督办
									title = getText(R.string.push_alarm_title).toString();
									title += ":"+getText(R.string.push_alarm_duban).toString(); 
									qb.append("808gps/mobile/alarmSupervision.html?vehiIdno=");
									qb.append(pushAlarmStatus.getVehiIDNO());
									qb.append("&ArmTime="+pushAlarmStatus.getArmTime());
									qb.append("&ArmGuid="+pushAlarmStatus.getArmGuid());
									qb.append("&jsession="+sessionID);
									qb.append("&handleStatus="+handleStatus);
								}
							} else {
								// Other alarm types title the page with the vehicle number and
								// send the handle status as alarmHandle instead of handleStatus.
								title = pushAlarmStatus.getVehiIDNO();
								qb.append("808gps/mobile/alarmDetailMobile.html?VehiIDNO=");
								qb.append(pushAlarmStatus.getVehiIDNO());
								qb.append("&ArmGuid="+pushAlarmStatus.getArmGuid());
								qb.append("&ArmTime="+pushAlarmStatus.getArmTime());
								qb.append("&armType="+pushAlarmStatus.getArmType());
								qb.append("&jsession="+sessionID);
								qb.append("&alarmHandle="+handleStatus);
							}
							String url=qb.toString();
							Intent alarmPageIntent = new Intent();
							alarmPageIntent.putExtra("title", title);
							alarmPageIntent.putExtra("url", url);
							alarmPageIntent.setClass(MainActivity.this,WebViewActivity.class);
							MainActivity.this.startActivityForResult(alarmPageIntent, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Logout responses are ignored in both outcomes.
	 */
	final class LogoutResponseListener extends AbstractAsyncResponseListener {
		
		protected void onSuccess(JSONObject content) {
		}
		
		protected void onFailure(Throwable error) {
		}
	}
	final class SessionStatusResponseListener extends AbstractAsyncResponseListener {
		
		protected void onSuccess(JSONObject content) {
			// Responses that arrive while the activity is finishing are dropped.
			if(!MainActivity.this.isFinishing()){
				try {
					// A missing "result" throws JSONException, which is caught below, so nothing
					// happens.
					int resultCode = content.getInt("result");
					//5: 会话已失效
					if(5 == resultCode){
						gViewerApp.setInvalidSession(true);
						ToastUtil.showToast(MainActivity.this, R.string.monitorActivity_session_invalid);
						// Turning off auto login, and passing the same flag to LoginActivity,
						// keeps the login screen from signing straight back in.
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putBoolean("auto_login", false);
						editor.commit();
						String	url;
						if(gViewerApp.getAlarmPush()){
							// Unlike the onDestroy logout, this URL carries no appType parameter.
							url=gViewerApp.getServerAddress()+"LoginAction_logout.action?isApp=1&register="+gViewerApp.getmPushAlarmRid()+"&type=2";
							MyPushAlarmApi.stopPushAlarm(MainActivity.this.getApplicationContext());
							logger.log(Level.INFO, "MainActivity SessionStatusResponseListener url:" + url);

						}else{
							url=gViewerApp.getServerAddress()+"LoginAction_logout.action";
						}
						AsyncHttpClient.sendRequest(this, url, null, new LogoutResponseListener());
						// Marks logout done so the onDestroy triggered by finish below does not
						// send a second logout.
						gViewerApp.setLogout(true);
						Intent intent = new Intent();
						intent.putExtra("auto_login", false);
						intent.setClass(MainActivity.this, LoginActivity.class);
						startActivity(intent);
						gViewerApp.clearAllVehicle();
						MainActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		protected void onFailure(Throwable error) {
		}
	}
	final class PushAlarmStatusHandler extends Handler {		
		@Override
		public void handleMessage(Message msg) {
			// The request goes to the session-status URL with the temporary session id;
			// SessionStatusResponseListener checks the result code.
			if (MSG_TIMER_SESSION_STATUS == msg.what) {
				AsyncHttpClient.sendRequest(this, gViewerApp.getServerAddress() 
				+ "StandardApiAction_getFixedTtsInfoList.action?jsession="+ gViewerApp.getJsessionTmp(), null, new SessionStatusResponseListener());
			}
			super.handleMessage(msg);
		}		
	}
	final class SessionStatusTask extends TimerTask {		
		public void run() {
			// Runs on the Timer's own thread; sending through mHandler moves the HTTP request to
			// the thread that created the Handler in onCreate. mHandler is created under the same
			// vehicle check that starts this timer.
			Message msg = new Message();
			msg.what = MSG_TIMER_SESSION_STATUS;
			mHandler.sendMessage(msg);
		}		
	}
}
