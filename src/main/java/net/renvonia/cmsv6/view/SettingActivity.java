/*
 * Shows the app's current settings and lets the user change them through toggle buttons and
 * single-choice dialogs. Every value is read from and written back to the shared GViewerApp
 * object. Each change is then committed to the "com.babelstart.cmsv6" preferences file, and the
 * matching label is refreshed through an update method. onCreate must bind gViewerApp,
 * mPreferences and the label views before any listener can fire, because every handler uses them.
 * Logout turns off auto-login, sends a logout request, opens LoginActivity and finishes this
 * screen. Some rows are hidden by build-wide flags on GViewerApp.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.bean.MapTypeBean;
import net.renvonia.cmsv6.push.alarm.MyPushAlarmApi;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.ToastUtil;

import org.json.JSONObject;

public class SettingActivity extends Activity{

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Must run first: every later step and every listener reads or writes settings through
		// this application object.
		gViewerApp = (GViewerApp)getActivity().getApplication();
		TextView tvAccount=(TextView) findViewById(R.id.setting_account_value);
		tvAccount.setText(gViewerApp.getAccount());
		
		// Configures microlog4android so the logger used during logout can write output.
		PropertyConfigurator.getConfigurator(getActivity()).configure();
		// All setting changes on this screen are committed to this private preferences file under
		// keys such as "speed_unit", "map_type" and "auto_login".
		mPreferences =this.getActivity().getSharedPreferences(
				"com.babelstart.cmsv6", 
				Context.MODE_PRIVATE);
		// Keeps the application's map type list for setupMapType, which uses it to build dialog
		// items and to map a chosen position to a map type.
		mLMapType = gViewerApp.getMapTypeList();
		
		
		// The back arrow is only set up when alarm push is on at creation time; otherwise
		// mIvReturn stays null and the arrow keeps its layout visibility.
		if(gViewerApp.getAlarmPush())
		{
			mIvReturn = (ImageView)findViewById(R.id.setting_iv_back);
			mIvReturn.setVisibility(View.VISIBLE);
			mIvReturn.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Highlights the arrow while pressed and clears it on release; returning false
					// lets the click listener below still receive the tap.
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundColor(SettingActivity.this.getResources().getColor(R.color.title_btn_select_color));
					}else if(event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundColor(Color.TRANSPARENT);
					}
					return false;
				}
			});
			mIvReturn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					SettingActivity.this.setResult(RESULT_CANCELED, null);			
				}
			});
		}

		
		// logout button
		RelativeLayout lyLayout =(RelativeLayout) findViewById(R.id.lyLogin_lyLogout);
		lyLayout.setOnClickListener(new LogoutClickListener());
		
		// Geo Address
		mBtnGeoAddress = (ToggleButton)findViewById(R.id.setting_geoadress_check);
		// The checked state is set before the listener is attached, so restoring the saved value
		// does not trigger a save or a refresh of vehicle addresses.
		mBtnGeoAddress.setChecked(gViewerApp.isGeoAddress());
		mBtnGeoAddress.setOnCheckedChangeListener(new GeoAddressClickListener());	
		
		// GPS fix
		mBtnGpsFix = (ToggleButton)findViewById(R.id.setting_gpsfix_check);
		// Same order as above: restore the saved state first, then attach the listener, so no
		// preference write happens at startup.
		mBtnGpsFix.setChecked(gViewerApp.getGpsFix());
		mBtnGpsFix.setOnCheckedChangeListener(new GpsFixClickListener());
		
		// Map Server
		mBtnMapServer = (ToggleButton)findViewById(R.id.setting_mapserver_check);
		// Attaching the listener after setChecked keeps the map-change toast from appearing when
		// the screen opens.
		mBtnMapServer.setChecked(gViewerApp.isServerMap());
		mBtnMapServer.setOnCheckedChangeListener(new MapServerClickListener());	
		
		// speed unit
		mTvSpeedValue = (TextView)findViewById(R.id.setting_speed_value);
		// mTvSpeedValue must be assigned before this call, because updateSpeedUnit writes into it.
		updateSpeedUnit();
		LinearLayout speedLayout =(LinearLayout) findViewById(R.id.setting_layout_speed);
		speedLayout.setOnClickListener(new SpeedClickListener());
	
		// map type
		mTvMapValue = (TextView)findViewById(R.id.setting_map_value);
		updateMapType();		
		LinearLayout maptypelayout = (LinearLayout)findViewById(R.id.setting_layout_maptype);
		maptypelayout.setOnClickListener(new MapTypeClickListener());
		// When the app is set to hide the map, the map type row is removed from the layout; its
		// listener stays attached but cannot be reached.
		if(gViewerApp.getIsHideMap()){//isHide=true 隐藏地图功能
			maptypelayout.setVisibility(View.GONE);
		}
		
		// map monitor device count
		mTvMapDevCount = (TextView)findViewById(R.id.setting_dev_value);		
		LinearLayout devlayout = (LinearLayout)findViewById(R.id.setting_layout_devcount);
		devlayout.setOnClickListener(new MapDevCountClickListener());
		updateMapDevCount();
		
		// Video Mode
		mTvVideoMode = (TextView)findViewById(R.id.setting_videomode_value);
		updateVideoModeType();
		LinearLayout videomodelayout = (LinearLayout)findViewById(R.id.setting_layout_videomode);
		videomodelayout.setOnClickListener(new VideoModeClickListener());
		
		// video view number
		mTvVideoView = (TextView)findViewById(R.id.setting_videoview_value);
		updateVideoViewNum();
		LinearLayout videoviewlayout = (LinearLayout)findViewById(R.id.setting_layout_videoview);
		videoviewlayout.setOnClickListener(new VideoViewClickListener());
		
		// PushAlarm
		LinearLayout layout_pushalarm = (LinearLayout)findViewById(R.id.setting_layout_pushalarm);
		mBtnPushAlarm = (ToggleButton)findViewById(R.id.setting_pushalarm_check);
		// The state is restored before the listener is attached, so opening the screen with push
		// off does not call stopPushAlarm or show a toast.
		mBtnPushAlarm.setChecked(gViewerApp.getAlarmPush());
		mBtnPushAlarm.setOnCheckedChangeListener(new PushAlarmClickListener());	
		
		//app version
		TextView tvAppVer=(TextView) findViewById(R.id.setting_version_ver);
		
		
		tvAppVer.setText(GViewerApp.getVerName(getActivity()));
		
		//Privacy Statement
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.setting_layout_privacy_statement) ;
		linearLayout.setOnClickListener(new PrivacyStatementClickListener());
		// In the XFLEET build the privacy row is hidden, so setupPrivacyStatement cannot be
		// reached from the UI.
		if(GViewerApp.XFLEET_VER) {
			linearLayout.setVisibility(View.GONE);
		}
		//监控apk隐藏AlarmPush按钮
		if (GViewerApp.IS_HAVE_NOT_ALARMPUSH) {
			// This line only runs when the flag is true, so the ternary always gives GONE here.
			layout_pushalarm.setVisibility(GViewerApp.IS_HAVE_NOT_ALARMPUSH?View.GONE:View.VISIBLE);
		}
		
		// When the build has no video, both the video mode row and the video view row are removed
		// together.
		if (GViewerApp.IS_HAVE_NOT_VIDEO) {
			videomodelayout.setVisibility(GViewerApp.IS_HAVE_NOT_VIDEO?View.GONE:View.VISIBLE);
			videoviewlayout.setVisibility(GViewerApp.IS_HAVE_NOT_VIDEO?View.GONE:View.VISIBLE);
		}
	}
    
    @Override
    public void onDestroy() {
    	
    	AsyncHttpClient.cancelRequest(this);
    	
    	super.onDestroy();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
	
    private void setupSpeedUnit()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(R.string.speed_unit_title);
    	// A stored unit of 0 preselects the first item (km); any other stored value preselects the
    	// second item (mile).
    	int checkIndex = gViewerApp.getSpeedUnit() == 0 ? 0 : 1;
    	builder.setSingleChoiceItems(
			    		new String[] 
			    				{   		    			
			        				getString(R.string.speed_unit_km), 
			        				getString(R.string.speed_unit_mile)
			    				}, 
			    		checkIndex, 
			    		new DialogInterface.OnClickListener() 
			    		{
			    			public void onClick(DialogInterface dialog, int which) 
			    			{
			    				/* User clicked on a radio button do some stuff */
			    				if(which == 0)
			    				{
			    					// Position 0 stores unit 0 and any other position stores 1, so
			    					// the stored value is always 0 or 1 after a choice.
			    					gViewerApp.setSpeedUnit(0);
			    				}
			    				else
			    				{
			    					gViewerApp.setSpeedUnit(1);
			    				}
			    				
						        // Save
						        SharedPreferences.Editor editor = mPreferences.edit();
			    				// The value saved is read back from gViewerApp, so the preference
			    				// matches what the app object now holds.
			    				editor.putInt("speed_unit", gViewerApp.getSpeedUnit());
			    				editor.commit();
		    				
			    				// The label is refreshed before the dialog closes; mDlgUnitSelect
			    				// is assigned before show(), so it is set by the time a click
			    				// arrives.
			    				updateSpeedUnit();
			    				mDlgUnitSelect.dismiss();
			    			}
			    		}
					);
    	
    	mDlgUnitSelect = builder.create();
    	mDlgUnitSelect.show();
    }
    private void setupPrivacyStatement()
    {
    	//主框架
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Filled with section headings and their bodies in alternating order, and shown as plain
		// dialog items.
		List<String> list=new ArrayList<String>();
		builder.setTitle(R.string.privacy_state_title);
		
		String privacy_user_rights=getString(R.string.privacy_user_rights);
		String privacy_right_content=getString(R.string.privacy_right_content);
		String privacy_protect_principle=getString(R.string.privacy_protect_principle);
		String privacy_principle_content=getString(R.string.privacy_principle_content);
		String privacy_disclaimer=getString(R.string.privacy_disclaimer);
		// The three disclaimer strings are joined into a single item with no separator between
		// them.
		String privacy_disclaimer_content=getString(R.string.privacy_disclaimer_content1)+getString(R.string.privacy_disclaimer_content2)+getString(R.string.privacy_disclaimer_content3);
		String privacy_contact_us="";
		String privacy_contact_content="";	
		// The Kvadro build leaves out the contact section; the two empty strings are then never
		// added to the list.
		if(!GViewerApp.Kvadro_VER) {
			privacy_contact_us=getString(R.string.privacy_contact_us);
			privacy_contact_content=getString(R.string.privacy_contact_content);
		}
		list.add(privacy_user_rights);		
		list.add(privacy_right_content);
		list.add(privacy_protect_principle);
		list.add(privacy_principle_content);
		list.add(privacy_disclaimer);
		list.add(privacy_disclaimer_content);
		if(!GViewerApp.Kvadro_VER) {
			list.add(privacy_contact_us);
			list.add(privacy_contact_content);
		}
		// No click listener is given, so the items only display text and selecting one changes
		// nothing.
		builder.setItems(list.toArray(new String[]{}), null);
		mDlgPrivacyStatement = builder.create();
		mDlgPrivacyStatement.show();
    }
    private void setupMapType()
    {
    	//主框架
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.map_type);
		//添加地图数据
		
		int count=mLMapType.size();
		String[] items=new String[count];
		int checkIndex=0;
		// Item i gets text only when entry i's nBit equals i; otherwise that array slot stays
		// null. checkIndex ends at the last entry whose map type equals the current one, or stays
		// 0 if none match.
		for(int i=0;i<count;i++)
		{
			if(i==mLMapType.get(i).getnBit()){
				items[i]=mLMapType.get(i).getMapStr();
			}
			if(gViewerApp.getMapType()==mLMapType.get(i).getMapType()){
				checkIndex=i;
			}
			
		}
    	
    	builder.setSingleChoiceItems(
				items,
			    		checkIndex, 
			    		new DialogInterface.OnClickListener() 
			    		{
			    			public void onClick(DialogInterface dialog, int which) 
			    			{
			    				int oldMapType = gViewerApp.getMapType();
			    				// A choice only takes effect when the chosen entry's nBit equals
			    				// its position, the same rule used to fill the labels.
			    				if(mLMapType.get(which).getnBit()==which){
			    					gViewerApp.setMapType(mLMapType.get(which).getMapType());
			    				}

			    				// Saving, refreshing the label and the toast happen only on a real
			    				// change; choosing the current type just closes the dialog.
			    				if(oldMapType != gViewerApp.getMapType())
			    				{
			    					SharedPreferences.Editor editor = mPreferences.edit();
			    					editor.putInt("map_type", gViewerApp.getMapType());
			    					editor.commit();
			    					updateMapType();
			    					ToastUtil.showToast(SettingActivity.this, R.string.map_change_tip);
			    				}
			    				mDlgMapSelect.dismiss();
			    			}
			    		}
					);
    	
    	
    	mDlgMapSelect = builder.create();
    	mDlgMapSelect.show();
    }
    
    
	private void setupMapDevCount()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(R.string.map_dev_count);
    	// The fixed choices are strings, and the chosen one is parsed back to an int.
    	final String[] items = 
    	{
    			"1",
    			"4",
    			"8",
    			"16",
    			"32",
    			"48",
    			"64"
    	};
    	
    	int checkIndex = 0;
    	
    	// The current count is formatted and matched against the choices. If it is not in the list
    	// (for example 10), nothing matches and "1" is preselected, while the stored count stays
    	// unchanged until the user picks.
    	String oldCount = String.format("%d", gViewerApp.getMapDevCount());
    	for(int i = 0; i < items.length; ++ i)
    	{
    		if(items[i].equals(oldCount))
    		{
    			checkIndex = i;
    			break;
    		}
    	}
    	
    	builder.setSingleChoiceItems(
			    		items, 
			    		checkIndex, 
			    		new DialogInterface.OnClickListener() 
			    		{
			    			public void onClick(DialogInterface dialog, int which) 
			    			{
			    				int newCount = Integer.parseInt(items[which]);
		    					// The value is written to the app object and preferences only when
		    					// it differs from the current count.
		    					if(newCount != gViewerApp.getMapDevCount())
		    					{
		    						gViewerApp.setMapDevCount(newCount);
		    						SharedPreferences.Editor editor = mPreferences.edit();
		    						editor.putInt("map_dev_count", gViewerApp.getMapDevCount());
		    						editor.commit();
		    	    						
		    						updateMapDevCount();
		    					}
			    				
			    				mDlgMapDevCount.dismiss();
			    			}
			    		}
					);
    	
    	mDlgMapDevCount = builder.create();
    	mDlgMapDevCount.show();
    }
    
    protected void updateSpeedUnit()
    {
    	// The km label is the default; any non-zero unit shows the mile label, matching the 0/1
    	// values stored by setupSpeedUnit.
    	String strSpeed = getString(R.string.speed_unit_km);
    	if(gViewerApp.getSpeedUnit() != 0)
		{
			strSpeed = getString(R.string.speed_unit_mile);
		}    	
		mTvSpeedValue.setText(strSpeed);    	
    }
    
    protected void updateMapType()
    {
    	// Values 1, 3, 4, 10 and 11 each have their own label; any other map type value, such as 0
    	// or 2, falls back to the Baidu label.
    	String strMap = getString(R.string.map_baidu);
    	if(gViewerApp.getMapType() == 1)
		{
			strMap = getString(R.string.map_google);
		}
		else if(gViewerApp.getMapType() == 3)
		{
			strMap = getString(R.string.map_bing);
		}
		else if(gViewerApp.getMapType() == 4)
		{
			strMap = getString(R.string.map_gaoDe);
		}
		else if(gViewerApp.getMapType() == 10)
		{
			strMap = getString(R.string.map_OSM);
		}
		else if(gViewerApp.getMapType() == 11)
		{
			strMap = getString(R.string.map_GoogleTitles);
		}
		mTvMapValue.setText(strMap);    	
    }
    
    protected void updateMapDevCount()
    {
    	mTvMapDevCount.setText(String.format("%d", gViewerApp.getMapDevCount()));
    }
    
    protected void updateVideoModeType()
    {
    	// Only mode 2 shows the smooth label; any other value, including 1, shows the fact label.
    	String strMode = getString(R.string.video_mode_fact);
    	if(gViewerApp.getVidoeMode() == 2)
		{
			strMode = getString(R.string.video_mode_smooth);
		}
    	mTvVideoMode.setText(strMode);    	
    }
    
    private void setupVideoMode()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(R.string.video_mode_count);
    	// The preselection comes from isVideoModeSmooth, while the label and the save use
    	// getVidoeMode; index 1 is preselected when smooth is reported.
    	int checkIndex = (gViewerApp.isVideoModeSmooth() ? 1 : 0);
    	
    	builder.setSingleChoiceItems(
			    		new String[] 
			    				{  
			        				getString(R.string.video_mode_fact), 
			        				getString(R.string.video_mode_smooth)
			    				}, 
			    		checkIndex, 
			    		new DialogInterface.OnClickListener() 
			    		{
			    			public void onClick(DialogInterface dialog, int which) 
			    			{
			    				int oldMode = gViewerApp.getVidoeMode();
			    				
			    				// Position 0 stores mode 1 and position 1 stores mode 2, the value
			    				// that updateVideoModeType shows as smooth.
			    				if(which == 0)
			    				{
			    					gViewerApp.setVideoMode(1);
			    				}
			    				else
			    				{
			    					gViewerApp.setVideoMode(2);
			    				}
			    				
		    					// The old mode is compared after the setter runs, so preferences,
		    					// the label and the toast change only when the mode actually
		    					// changed.
		    					if(oldMode != gViewerApp.getVidoeMode())
		    					{
		    						SharedPreferences.Editor editor = mPreferences.edit();
		    						editor.putInt("video_mode", gViewerApp.getVidoeMode());
		    						editor.commit();
		    	    						
		    						updateVideoModeType();
		    						ToastUtil.showToast(SettingActivity.this, R.string.video_mode_change_tip);
		    					}
		    					mDlgVideoMode.dismiss();
			    			}
			    		}
					);
    	
    	mDlgVideoMode = builder.create();
    	mDlgVideoMode.show();
    }
    
    
    private void setupVideoView()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(R.string.video_screen);
    	
    	// The offered numbers of video views; the current number is matched as a string in the
    	// same way as in setupMapDevCount.
    	final String[] items = 
    	{
    			"1",
    			"2",
    			"4",
    			"9",
    			"16"
    	};
    	
    	int checkIndex = 0;
    	
    	String oldNum = String.format("%d", gViewerApp.getVideoViewNum());
    	for(int i = 0; i < items.length; ++ i)
    	{
    		if(items[i].equals(oldNum))
    		{
    			checkIndex = i;
    			break;
    		}
    	}
    	
    	builder.setSingleChoiceItems(
			    		items, 
			    		checkIndex, 
			    		new DialogInterface.OnClickListener() 
			    		{
			    			public void onClick(DialogInterface dialog, int which) 
			    			{
			    				int newNum = Integer.parseInt(items[which]);
		    					if(newNum != gViewerApp.getVideoViewNum())
		    					{
		    						gViewerApp.setVideoViewNum(newNum);
		    						SharedPreferences.Editor editor = mPreferences.edit();
		    						editor.putInt("video_view_num", gViewerApp.getVideoViewNum());
		    						editor.commit();
		    	    						
		    						updateVideoViewNum();
		    					}
			    				
			    				mDlgVideoView.dismiss();
			    			}
			    		}
					);
    	
    	mDlgVideoView = builder.create();
    	mDlgVideoView.show();
    	
    	// The hint toast is shown right after the dialog opens, so it appears over the dialog.
    	ToastUtil.showToast(SettingActivity.this, R.string.setting_preview_num);
    }
    
    protected void updateVideoViewNum()
    {
    	mTvVideoView.setText(String.format("%d", gViewerApp.getVideoViewNum()));
    }
    
    /** 退出登录响应 */
	final class LogoutResponseListener
		extends AbstractAsyncResponseListener
	{
		/**
		 * Both callbacks are empty, so the result of the logout request is ignored and the screen
		 * goes on to the login page either way.
		 */
		@Override
		protected void onFailure(Throwable error)
		{
		}

		@Override
		protected void onSuccess(JSONObject response)
		{
		}
	}  
	
	/** 注销 */
	final class LogoutClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			
			// put boolean,设置登录为假
			SharedPreferences.Editor editor = mPreferences.edit();
			// Auto-login is turned off and committed before the network request, so it stays off
			// even if the request fails.
			editor.putBoolean("auto_login", false);
			editor.commit();
			
			String strUrl;
			if(gViewerApp.getAlarmPush())
			{
				// With alarm push on, the URL carries the push registration id and fixed type and
				// appType values, and push alarms are stopped before the request is sent.
				strUrl = gViewerApp.getServerAddress() + "LoginAction_logout.action?isApp=1&register="+gViewerApp.getmPushAlarmRid()+"&type="+2+"&appType="+0;
				MyPushAlarmApi.stopPushAlarm(getApplicationContext());
				logger.log(Level.INFO, "SettingActivity LogoutClickListener url:"+strUrl);
			}
			else
			{
				strUrl = gViewerApp.getServerAddress() + "LoginAction_logout.action";
			}
			
			// The listener object itself is passed as the first argument, not the activity.
			AsyncHttpClient.sendRequest(this, strUrl, null, new LogoutResponseListener());	
			
			//设置为注销状态
			gViewerApp.setLogout(true);
			
			//转到登录界面
			Intent intent = new Intent();
			// Tells LoginActivity not to log in automatically when it opens.
			intent.putExtra("auto_login", false);
			intent.setClass(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
			
			//退出程序
			gViewerApp.getMainActivity().exit();
	        // Vehicle data is cleared after the main activity's exit call; the result is then set
	        // to RESULT_OK and this screen finishes.
	        gViewerApp.clearAllVehicle();
			setResult(RESULT_OK);
			finish();
		}
	}
    
	final class SpeedClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			setupSpeedUnit();
		}
	}
	
	final class PrivacyStatementClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			setupPrivacyStatement();
		}
	}
	
	final class MapTypeClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			setupMapType();
		}
	}
	
	final class MapDevCountClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			setupMapDevCount();
		}
	}
	
	final class VideoModeClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			setupVideoMode();
		}
	}
	
	final class VideoViewClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			setupVideoView();
		}
	}
	
	final class MapServerClickListener implements CompoundButton.OnCheckedChangeListener
	{
		public void onCheckedChanged(CompoundButton btn, boolean on) 
		{
			// Save
			SharedPreferences.Editor editor = mPreferences.edit();
			
			// The app object is updated before the preference is committed; a toast then tells the
			// user that the map will change.
			gViewerApp.setServerMap(on);
			
			editor.putBoolean("map_server", on);
			editor.commit();
			
			ToastUtil.showToast(SettingActivity.this, R.string.map_change_tip);
		}
	}
	
	final class GpsFixClickListener implements CompoundButton.OnCheckedChangeListener
	{
		public void onCheckedChanged(CompoundButton btn, boolean on) 
		{
			// Save
			SharedPreferences.Editor editor = mPreferences.edit();
			
			gViewerApp.setGpsFix(on);
			
			editor.putBoolean("gps_fix", on);
			editor.commit();
		}
	}
	
	final class GeoAddressClickListener implements CompoundButton.OnCheckedChangeListener
	{
		public void onCheckedChanged(CompoundButton btn, boolean on) 
		{
			// Save
			SharedPreferences.Editor editor = mPreferences.edit();
			
			// The flag is set before geoAllVehiAddress runs, so the refresh of vehicle addresses
			// sees the new value.
			gViewerApp.setGeoAddress(on);
			gViewerApp.geoAllVehiAddress();
			
			editor.putBoolean("geo_address", on);
			editor.commit();
		}
	}
	
	final class PushAlarmClickListener implements CompoundButton.OnCheckedChangeListener
	{
		public void onCheckedChanged(CompoundButton btn, boolean on) 
		{
			// Save
			SharedPreferences.Editor editor = mPreferences.edit();
			
			gViewerApp.setAlarmPush(on);			
			editor.putBoolean("alarm_push", on);
			editor.commit();
			
			// Only turning push off stops it here; turning it on only stores the flag and shows
			// the tip.
			if(on == false)
			{
				MyPushAlarmApi.stopPushAlarm(getApplicationContext());
			}
			ToastUtil.showToast(SettingActivity.this, R.string.alarmpush_change_tip);
		}
	}
	
	/**
	 * Returns this activity, so code written against getActivity() works unchanged here.
	 */
	public Activity getActivity() 
	{
		return this;
	}
	
	
	public static final String SETTINGS_ACTION = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
	private ToggleButton mBtnPushAlarm;
    private ToggleButton mBtnGpsFix;
    private ToggleButton mBtnGeoAddress;
    private ToggleButton mBtnMapServer;
    private TextView mTvSpeedValue;
    private TextView mTvMapValue;
    private TextView mTvMapDevCount;
    private TextView mTvVideoMode;
    private TextView mTvVideoView;
    /**
     * Each dialog field holds the most recently built dialog so its click handler can dismiss it;
     * opening the dialog again replaces the field.
     */
    private AlertDialog mDlgUnitSelect;
    private AlertDialog mDlgMapSelect;
    private AlertDialog mDlgMapDevCount;
    private AlertDialog mDlgVideoMode;
    private AlertDialog mDlgVideoView;
    private AlertDialog mDlgPrivacyStatement;
    private SharedPreferences mPreferences;    
    private ImageView mIvReturn;
    private GViewerApp gViewerApp;
    /**
     * Shared with the application object and used to build and resolve the map type choices.
     */
    private List<MapTypeBean> mLMapType;
    private final static Logger logger = LoggerFactory.getLogger();
}
