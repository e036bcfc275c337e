/*
 * Shows the viewer settings kept on the shared GViewerApp object and lets the user change them.
 * onCreate binds each row of the layout. Toggles start from app fields and write back, both to the
 * app and to a private SharedPreferences file, through their listeners. Text rows are filled by
 * the refresh methods and open single-choice dialogs whose selection handlers receive this
 * activity. Build flags on GViewerApp and app.hideMap hide whole rows. Logout clears auto login,
 * sends the logout request, opens LoginActivity and finishes both the main activity and this one.
 */
package com.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.alarm.MyPushAlarmApi;
import com.renvonia.cmsv6.app.GViewerApp;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.ui.handlers.MapDeviceCountListener;
import app.ui.handlers.MapTypeListener;
import app.ui.handlers.SpeedUnitListener;
import app.ui.handlers.VideoModeListener;
import app.ui.handlers.VideoViewNumberListener;
import app.http.HttpRequestHelper;
import app.http.OrgJsonHandler;
import model.AlarmItem;
import util.ToastHelper;

public class SettingActivity extends Activity
{
	/**
	 * Static logger, used in this class only to record the logout URL when alarm push is on.
	 */
	public static final Logger logger = LoggerFactory.getLogger();
	/**
	 * Assigned in onCreate. Every toggle listener and the logout listener call prefs.edit(), so
	 * none of them may run before onCreate.
	 */
	public SharedPreferences prefs;
	/**
	 * The Application cast to GViewerApp. The refresh methods and all listeners read and write its
	 * fields, so those values are shared with the rest of the app.
	 */
	public GViewerApp app;
	public TextView mapTypeText;
	public TextView splitText;
	public TextView speedUnitText;
	public TextView mapCountText;
	public TextView modeText;
	public ToggleButton mapServerToggle;
	public ToggleButton gpsFixToggle;
	public ToggleButton geoAddressToggle;
	public ToggleButton alarmPushToggle;
	/**
	 * Each dialog field holds the dialog most recently built by its click listener and is replaced
	 * on every click of that row.
	 */
	public AlertDialog mapCountDialog;
	public AlertDialog mapTypeDialog;
	public AlertDialog speedUnitDialog;
	public AlertDialog splitDialog;
	public AlertDialog modeDialog;
	/**
	 * Refers to the same list object as app.mapTypes, not a copy. MapTypeClickListener builds its
	 * items from this list.
	 */
	public List<AlarmItem> mapTypes;
	public ImageView backImage;
	
	/**
	 * 刷新画面数量
	 */
	public void refreshMapCount()
	{
		// MapCountClickListener formats mapDevCount the same way and matches the text against its
		// item array, so both places must keep this exact "%d" form.
		mapCountText.setText(String.format("%d", app.mapDevCount));
	}
	
	/**
	 * 刷新服务类型
	 */
	public void refreshMapType()
	{
		// The default label, kept when no branch below matches.
		String strType = getString(R.string.edemo);
		
		// Map types 1, 3, 4, 10 and 11 each have their own label. Every other value,
		// including 0, shows edemo.
		if (app.getMapTypeId() == 1)
			strType = getString(R.string.edevice);
		else if (app.getMapTypeId() == 3)
			strType = getString(R.string.estream);
		else if (app.getMapTypeId() == 4)
			strType = getString(R.string.elongguan);
		else if (app.getMapTypeId() == 10)
			strType = getString(R.string.ealot);
		else if (app.getMapTypeId() == 11)
		{
			strType = getString(R.string.eonvif);
		}
		
		mapTypeText.setText(strType);
	}
	
	/**
	 * 刷新位置地址
	 */
	public void refreshSpeedUnit()
	{
		String strSpeed = getString(R.string.unit_gps);
		// Any non-zero speedUnit shows unit_geo; only 0 shows unit_gps.
		if (app.speedUnit != 0)
		{
			strSpeed = getString(R.string.unit_geo);
		}
		speedUnitText.setText(strSpeed);
	}
	
	/**
	 * videoMode 2 shows play_alarm. Any other value, for example 0 or 1, shows play_stream.
	 */
	public void refreshMode()
	{
		String strMode = getString(R.string.play_stream);
		if (app.videoMode == 2)
		{
			strMode = getString(R.string.play_alarm);
		}
		modeText.setText(strMode);
	}
	
	/**
	 * 刷新画面数量
	 */
	public void refreshSplit()
	{
		// Uses the same "%d" text that SplitCountClickListener compares with its items. For
		// example, 4 shows "4".
		splitText.setText(String.format("%d", app.videoViewNum));
	}
	
	@SuppressLint("WrongConstant")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those calls find no views.
		setContentView(R.layout.activity_setting);
		app = (GViewerApp)getApplication();
		
		TextView phoneText = (TextView)findViewById(R.id.phone);
		phoneText.setText(app.account);
		
		// Applies the microlog4android configuration with this context before the logger is used
		// at logout.
		PropertyConfigurator.getConfigurator(this).configure();
		
		// The one private preferences file that holds the map_server, gps_fix, geo_address,
		// alarm_push and auto_login keys written by the listeners.
		prefs = getSharedPreferences("com.babelstart.cmsv6", MODE_PRIVATE);
		
		mapTypes = app.mapTypes;
		
		// The back button is shown only if alarmPush was on when the screen was created. Changing
		// the toggle later does not show or hide it while this screen is open.
		if (GViewerApp.alarmPush)
		{
			backImage = (ImageView)findViewById(R.id.back);
			backImage.setVisibility(View.VISIBLE);
			backImage.setOnTouchListener(new View.OnTouchListener()
			{
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// The touch listener only tints the button while it is pressed.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						v.setBackgroundColor(getResources().getColor(R.color.orange_panel));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						v.setBackgroundColor(Color.TRANSPARENT);
					}
					// Returning false leaves the event unconsumed, so the click listener below
					// still receives the click.
					return false;
				}
			});
			backImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
					setResult(RESULT_CANCELED, null);
				}
			});
		}
		
		RelativeLayout logoutLayout = (RelativeLayout)findViewById(R.id.logout_group);
		logoutLayout.setOnClickListener(new LogoutClickListener());
		
		geoAddressToggle = (ToggleButton)findViewById(R.id.address);
		// The state is set before the listener is attached, so loading the saved value writes no
		// preference and does not call geoAllVehiAddress.
		geoAddressToggle.setChecked(app.geoAddress);
		geoAddressToggle.setOnCheckedChangeListener(new GeoAddressListener());
		
		gpsFixToggle = (ToggleButton)findViewById(R.id.fix);
		// Attached after setChecked for the same reason: the initial state causes no write.
		gpsFixToggle.setChecked(app.gpsFix);
		gpsFixToggle.setOnCheckedChangeListener(new GpsFixListener());
		
		mapServerToggle = (ToggleButton)findViewById(R.id.server);
		// Attached after setChecked, so opening the screen shows no need_reconnect toast.
		mapServerToggle.setChecked(app.serverMap);
		mapServerToggle.setOnCheckedChangeListener(new MapServerListener());
		
		speedUnitText = (TextView)findViewById(R.id.addressname);
		refreshSpeedUnit();
		LinearLayout speedLayout = (LinearLayout)findViewById(R.id.address_group);
		speedLayout.setOnClickListener(new SpeedUnitClickListener());
		
		mapTypeText = (TextView)findViewById(R.id.servername);
		refreshMapType();
		LinearLayout mapTypeLayout = (LinearLayout)findViewById(R.id.server_group);
		mapTypeLayout.setOnClickListener(new MapTypeClickListener());
		
		// The map type row is hidden once hideMap is set, so the map type dialog cannot
		// be opened.
		if (app.hideMap)
		{
			mapTypeLayout.setVisibility(View.GONE);
		}
		
		mapCountText = (TextView)findViewById(R.id.skin);
		LinearLayout mapCountLayout = (LinearLayout)findViewById(R.id.skin_group);
		mapCountLayout.setOnClickListener(new MapCountClickListener());
		// Filling the label after attaching the listener has no effect on the result, because the
		// listener only reads mapDevCount when the row is clicked.
		refreshMapCount();
		
		modeText = (TextView)findViewById(R.id.modename);
		refreshMode();
		LinearLayout modeLayout = (LinearLayout)findViewById(R.id.mode_group);
		modeLayout.setOnClickListener(new ModeClickListener());
		
		splitText = (TextView)findViewById(R.id.splitname);
		refreshSplit();
		LinearLayout splitLayout = (LinearLayout)findViewById(R.id.split_group);
		splitLayout.setOnClickListener(new SplitCountClickListener());
		
		LinearLayout alarmPushGroup = (LinearLayout)findViewById(R.id.notice_group);
		alarmPushToggle = (ToggleButton)findViewById(R.id.notice);
		// This toggle mirrors the static alarmPush flag, and AlarmPushListener writes that same
		// flag. Switching it therefore changes every other alarmPush check, including the
		// logout URL.
		alarmPushToggle.setChecked(GViewerApp.alarmPush);
		alarmPushToggle.setOnCheckedChangeListener(new AlarmPushListener());
		
		TextView appText = (TextView)findViewById(R.id.version);
		String appVersion = "";
		try
		{
			// Looks up the version of the package named by GViewerApp.packageName. If that lookup
			// throws NameNotFoundException, the version label stays empty.
			PackageInfo pInfo = getPackageManager().getPackageInfo(GViewerApp.packageName, 0);
			appVersion = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		appText.setText(appVersion);
		
		LinearLayout helpGroup = (LinearLayout)findViewById(R.id.help_group);
		helpGroup.setOnClickListener(new HelpClickListener());
		if (GViewerApp.hideHelpBuild)
		{
			helpGroup.setVisibility(View.GONE);
		}
		
		// The toggle is still initialised and has its listener, but the row cannot be reached.
		if (GViewerApp.hideAlarmPushBuild)
		{
			alarmPushGroup.setVisibility(View.GONE);
		}
		
		if (GViewerApp.hideVideoOptionsBuild)
		{
			// Hiding both rows stops the user from opening the video mode and split count dialogs.
			modeLayout.setVisibility(View.GONE);
			splitLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Cancels the HTTP tasks registered under this activity before the activity is torn down.
		HttpRequestHelper.cancelTasks(this);
		super.onDestroy();
	}
	
	@Override
	public void onResume()
	{
		// Labels are not refreshed here. They are set in onCreate and change only through explicit
		// refresh calls.
		super.onResume();
	}
	
	// ////////////////////////////////////////////////////////////////////
	// action listener
	// ////////////////////////////////////////////////////////////////////
	
	public final class MapTypeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
			builder.setTitle(R.string.select_server);
			int indexServer = 0;
			String[] mapArray = new String[mapTypes.size()];
			for (int i = 0; i < mapArray.length; i++)
			{
				// An entry whose index differs from its list index stays null in the array.
				// With an empty mapTypes the dialog has no items and index 0 is preselected.
				if (i == mapTypes.get(i).index)
				{
					mapArray[i] = mapTypes.get(i).title;
				}
				// No break here, so the last entry whose type matches the map type is
				// preselected. If none match, the first entry is.
				if (app.getMapTypeId() == mapTypes.get(i).type)
				{
					indexServer = i;
				}
			}
			// The chosen position indexes mapArray, which lines up position for position with
			// mapTypes.
			builder.setSingleChoiceItems(mapArray, indexServer, new MapTypeListener(SettingActivity.this));
			mapTypeDialog = builder.create();
			mapTypeDialog.show();
		}
	}
	
	public final class MapCountClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
			builder.setTitle(R.string.select_map_count);
			int indexCount = 0;
			// The current count is compared as text. For example, mapDevCount 16 becomes "16" and
			// preselects index 3. A value not in the list, such as 10, leaves "1" selected.
			String strCount = String.format("%d", app.mapDevCount);
			String[] numArray = new String[]
			{"1", "4", "8", "16", "32", "48", "64"};
			for (int i = 0; i < numArray.length; i++)
			{
				if (numArray[i].equals(strCount))
				{
					indexCount = i;
					// The items are distinct, so stopping at the first match changes nothing but
					// the work done.
					break;
				}
			}
			// The handler receives the same array the dialog shows.
			builder.setSingleChoiceItems(numArray, indexCount, new MapDeviceCountListener(SettingActivity.this, numArray));
			mapCountDialog = builder.create();
			mapCountDialog.show();
		}
	}
	
	public final class SplitCountClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
			builder.setTitle(R.string.switch_split);
			int indexCount = 0;
			// videoViewNum is matched as text. A value missing from the list, for example 3,
			// preselects "1".
			String strCount = String.format("%d", app.videoViewNum);
			String[] numArray = new String[]
			{"1", "2", "4", "9", "16"};
			for (int i = 0; i < numArray.length; i++)
			{
				if (numArray[i].equals(strCount))
				{
					indexCount = i;
					break;
				}
			}
			builder.setSingleChoiceItems(numArray, indexCount, new VideoViewNumberListener(SettingActivity.this, numArray));
			splitDialog = builder.create();
			splitDialog.show();
			// The toast appears as soon as the dialog opens, before any choice is made.
			ToastHelper.showToast(SettingActivity.this, getResources().getString(R.string.need_logout));
		}
	}
	
	public final class ModeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
			builder.setTitle(R.string.device_model);
			int indexCount = 0;
			if (app.videoMode == 2)
			{
				indexCount = 1;
			}
			// The item order must stay play_stream, play_alarm. Index 1 is preselected only for
			// videoMode 2, the same test refreshMode uses.
			String[] numArray = new String[]
			{getString(R.string.play_stream), getString(R.string.play_alarm)};
			builder.setSingleChoiceItems(numArray, indexCount, new VideoModeListener(SettingActivity.this));
			modeDialog = builder.create();
			modeDialog.show();
		}
	}
	
	public final class SpeedUnitClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
			builder.setTitle(R.string.select_speed_unit);
			int indexCount = 0;
			// Any non-zero speedUnit selects the second item, matching refreshSpeedUnit.
			if (app.speedUnit != 0)
			{
				indexCount = 1;
			}
			String[] numArray = new String[]
			{getString(R.string.unit_gps), getString(R.string.unit_geo)};
			// The item order must stay unit_gps, unit_geo, to match index 1 for a non-zero
			// speedUnit.
			builder.setSingleChoiceItems(numArray, indexCount, new SpeedUnitListener(SettingActivity.this));
			speedUnitDialog = builder.create();
			speedUnitDialog.show();
		}
	}
	
	public final class MapServerListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			SharedPreferences.Editor editor = prefs.edit();
			// The app field is updated first, so code reading serverMap sees the new value even
			// before the commit finishes.
			app.serverMap = isChecked;
			editor.putBoolean("map_server", isChecked);
			// commit() writes the preference synchronously on the UI thread before the toast is
			// shown.
			editor.commit();
			ToastHelper.showToast(SettingActivity.this, R.string.need_reconnect);
		}
	}
	
	public final class GpsFixListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			SharedPreferences.Editor editor = prefs.edit();
			// Updates the shared flag and saves it under gps_fix. No toast is shown for this
			// toggle.
			app.gpsFix = isChecked;
			editor.putBoolean("gps_fix", isChecked);
			editor.commit();
		}
	}
	
	public final class GeoAddressListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			SharedPreferences.Editor editor = prefs.edit();
			app.geoAddress = isChecked;
			// Called after app.geoAddress is set, so the new value is already in place when it
			// runs.
			app.geoAllVehiAddress();
			editor.putBoolean("geo_address", isChecked);
			editor.commit();
		}
	}
	
	public final class AlarmPushListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			SharedPreferences.Editor editor = prefs.edit();
			// A static field, so the change reaches every reader of GViewerApp.alarmPush, not only
			// this application instance.
			GViewerApp.alarmPush = isChecked;
			editor.putBoolean("alarm_push", isChecked);
			editor.commit();
			
			// Only switching off acts at once, by stopping push alarms. Switching on just stores
			// the flag, and the toast is shown in both cases.
			if (!isChecked)
			{
				MyPushAlarmApi.stopPushAlarm(getApplicationContext());
			}
			
			ToastHelper.showToast(SettingActivity.this, R.string.alarm_push_tip);
		}
	}
	
	// ////////////////////////////////////////////////////////////////////
	// inner class
	// ////////////////////////////////////////////////////////////////////
	
	public final class HelpClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
			// The list holds six entries, or eight when contact details are allowed. help7 and
			// help8 stay empty and are never added when hideContactBuild is set.
			List<String> helpStrings = new ArrayList<String>();
			builder.setTitle(R.string.help_usage);
			String help1 = getString(R.string.help_url);
			String help2 = getString(R.string.help_introduction);
			String help3 = getString(R.string.help_introduction4);
			String help4 = getString(R.string.help_introduction2);
			String help5 = getString(R.string.help_introduction3);
			// Three strings are joined into a single list entry.
			String help6 = getString(R.string.help_introduction5) + getString(R.string.help_introduction6) + getString(R.string.help_introduction7);
			String help7 = "";
			String help8 = "";
			
			if (!GViewerApp.hideContactBuild)
			{
				help7 = getString(R.string.callme_mobile);
				help8 = getString(R.string.callme_email);
			}
			
			helpStrings.add(help1);
			helpStrings.add(help2);
			helpStrings.add(help3);
			helpStrings.add(help4);
			helpStrings.add(help5);
			helpStrings.add(help6);
			if (!GViewerApp.hideContactBuild)
			{
				helpStrings.add(help7);
				helpStrings.add(help8);
			}
			
			// With a null listener, tapping an item does nothing beyond the dialog's own handling,
			// so the items are for display only.
			builder.setItems(helpStrings.toArray(new String[0]), null);
			builder.create().show();
		}
	}
	
	public final class LogoutClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// auto_login is saved as false before anything else, so the next start does not log in
			// automatically even if the request below fails.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("auto_login", false);
			editor.commit();
			
			String strUrl = app.httpBaseUrl + "LoginAction_logout.action";
			// With alarm push on, the logout URL also carries the push registration id, and push
			// alarms are stopped before the request is sent.
			if (GViewerApp.alarmPush)
			{
				strUrl = app.httpBaseUrl + "LoginAction_logout.action?isApp=1&register=" + app.pushRegistrationId + "&type=2&appType=0";
				MyPushAlarmApi.stopPushAlarm(getApplicationContext());
				
				logger.log(Level.INFO,"SettingActivity LogoutClickListener url:"+strUrl);
			}
			// The request is sent with this listener object as its first argument, not the
			// activity.
			HttpRequestHelper.sendRequest(this, strUrl, null, new LogoutCallback());
			// From here on the steps run in order: mark the app logged out, open LoginActivity
			// with auto_login false, finish the main activity, clear caches, then return RESULT_OK
			// and close this screen.
			app.loggedOut = true;
			Intent data = new Intent();
			data.putExtra("auto_login", false);
			data.setClass(SettingActivity.this, LoginActivity.class);
			startActivity(data);
			// app.mainActivity must be set at this point, otherwise this call throws a
			// NullPointerException.
			app.mainActivity.finish();
			app.clearCaches();
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Both outcomes are ignored, so local logout goes ahead whatever the server replies.
	 */
	public final class LogoutCallback extends OrgJsonHandler
	{
		@Override
		public void onSuccess(JSONObject result)
		{
		}
		
		@Override
		public void onFailure(Throwable error)
		{
		}
	}
	
}
