/*
 * Builds a playback search form: it restores the last used search values from the shared
 * GViewerApp object, shows each one as text, and lets the user change them through single-choice
 * dialogs, multi-choice dialogs and wheel pickers. One SearchClickListener handles every form row
 * and the search button by comparing the tapped view with the stored layout fields.
 * DateTimeSetListener writes the picked date or times back into the Calendar fields. onResume
 * shows or hides filter rows based on the selected device's factory type and the play mode. Search
 * checks the device, rights and time range, copies every value back into the app object and
 * returns with RESULT_OK.
 */
package com.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.SearchFile;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.lee.wheel.widget.WheelTimePicker;

import java.util.Calendar;

import app.ui.handlers.ChannelListener;
import app.ui.handlers.FileTypeListener;
import app.ui.handlers.PlaybackFlagsListener;
import app.ui.handlers.PlaybackIndexListener;
import app.ui.handlers.PlaybackModeListener;
import app.ui.handlers.PlaybackQualityListener;
import app.ui.handlers.SecondPlaybackFlagsListener;
import app.ui.handlers.StreamTypeListener;

import dialog.MultiChoiceDialog;

import util.DateFormatter;
import util.ToastHelper;

/**
 * Keeps the form state in public fields, so the dialog listener classes built with this activity
 * as an argument can reach them.
 */
public class PlaybackSearchActivity extends Activity {
	/**
	 * One static logger, used for info traces when form rows are clicked.
	 */
	public static final Logger			LOGGER	= LoggerFactory.getLogger();

	/**
	 * Assigned in onCreate. It supplies vehicle lookup and rights checks, and it holds the saved
	 * search values that are read at start and written on search.
	 */
	public GViewerApp					app;
	// 设备
	public LinearLayout					deviceLayout;
	public TextView						deviceNameText;
	/**
	 * Id of the chosen vehicle. Null makes search refuse; an empty string is stored when the
	 * device is no longer found.
	 */
	public String						deviceId;
	// 通道
	public LinearLayout					channelLayout;
	public TextView						channelText;
	/**
	 * 99 means all channels; any other value is a zero-based channel index of the vehicle.
	 */
	public int							channel;
	public AlertDialog					channelDialog;
	// 回放类
	public LinearLayout					playModeLayout;
	public TextView						playModeText;
	/**
	 * Values 1 and 2 have their own labels; any other value uses the first label.
	 */
	public int							playMode;
	public AlertDialog					playModeDialog;
	
	public ImageView					backButton;
	public RelativeLayout				searchButton;
	// 日期
	public LinearLayout					dateLayout;
	public TextView						dateText;
	/**
	 * Same object as app.playbackDate when that is set, because the date picker edits it in place.
	 */
	public Calendar						date;
	// 开始时间
	public LinearLayout					beginTimeLayout;
	public TextView						beginTimeText;
	public Calendar						beginTime;
	// 结束时间
	public LinearLayout					endTimeLayout;
	public TextView						endTimeText;
	public Calendar						endTime;
	// 文件类型
	public LinearLayout					fileTypeLayout;
	public TextView						fileTypeText;
	/**
	 * 0 and 1 map to dialog items 1 and 2; any other value checks the "all" item.
	 */
	public int							fileType;
	public AlertDialog					fileTypeDialog;
	// 报警标志
	public LinearLayout					alarmFlagLayout;
	public TextView						alarmFlagText;
	public int							alarmFlag;
	public MultiChoiceDialog			alarmFlagDialog;
	/**
	 * 24 entries, one for each item in the alarm flag dialog. The same array is handed to every
	 * dialog built, so all of them see the same checked state.
	 */
	public boolean[]					alarmFlagChecked	= { false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
			false, false					};
	/**
	 * Loaded from app.playbackAlarmFlags and saved back on search.
	 */
	public int							flagValue;
	// 存储类型
	public LinearLayout					recordLayout;
	public TextView						recordText;
	public int							storageType;
	public MultiChoiceDialog			recordDialog;
	/**
	 * Seven entries, matching the seven items of the storage type dialog.
	 */
	public boolean[]					recordChecked		= { false, false, false, false, false, false, false };
	/**
	 * Loaded from app.playbackSource and saved back on search.
	 */
	public int							recordSource;
	// 流类型
	public LinearLayout					streamTypeLayout;
	public TextView						streamTypeText;
	/**
	 * 0 to 3 stand for auto, sub stream, main stream and bypass, and are used directly as the
	 * dialog's checked index.
	 */
	public int							streamType;
	public AlertDialog					streamTypeDialog;
	// 事件类型
	public LinearLayout					eventTypeLayout;
	public TextView						eventTypeText;
	/**
	 * 1 and 2 have their own labels and anything else shows "all"; the value is also the dialog's
	 * checked index.
	 */
	public int							eventType;
	public AlertDialog					eventTypeDialog;
	// 报警类型
	public LinearLayout					alarmTypeLayout;
	public TextView						alarmTypeText;
	/**
	 * -1, 0 and 1 stand for all, device and platform alarms; any other value is shown as "all".
	 */
	public int							alarmType;
	public AlertDialog					alarmTypeDialog;

	/**
	 * Chooses the label from alarmFlag: 0 gives the first string, 1 the second, and any other
	 * value the third.
	 */
	public void updateAlarmFlagText() {
		if (alarmFlag == 0) {
			alarmFlagText.setText(getString(R.string.equipment_full_sub_video_index));
		} else if (alarmFlag == 1) {
			alarmFlagText.setText(getString(R.string.equipment_flow_main_index));
		} else {
			alarmFlagText.setText(getString(R.string.equipment_flow_mix_index));
		}

	}

	/**
	 * Same three-way choice as updateAlarmFlagText, but keyed on storageType.
	 */
	public void updateRecordText() {
		if (storageType == 0) {
			recordText.setText(getString(R.string.equipment_full_sub_video_index));
		} else if (storageType == 1) {
			recordText.setText(getString(R.string.equipment_flow_main_index));
		} else {
			recordText.setText(getString(R.string.equipment_flow_mix_index));
		}

	}

	/**
	 * 99 shows the all-channels text. Otherwise the name comes from the vehicle, and an unknown
	 * device gives empty text.
	 */
	public void updateChannelText() {
		if (channel == 99) {
			channelText.setText(R.string.all_channel);
		} else {
			VehicleInfo vehicleInfo = app.getVehicleByIdno(deviceId);
			if (vehicleInfo != null) {
				channelText.setText(vehicleInfo.getChannelName(channel));
			} else {
				channelText.setText("");
			}
		}
	}

	/**
	 * Shows the vehicle name and resets channel to 99 when it is not a valid index. For example,
	 * on a 4-channel vehicle channel 4 becomes 99 and channel 3 is kept. If the vehicle is
	 * unknown, the name text is left unchanged and channel still becomes 99.
	 */
	public void updateDeviceInfo() {
		VehicleInfo vehicleInfo = app.getVehicleByIdno(deviceId);
		if (vehicleInfo != null) {
			deviceNameText.setText(vehicleInfo.getVehiName());
			if ((channel != 99) && (channel >= vehicleInfo.getChnCount())) {
				channel = 99;
			}
		} else {
			channel = 99;
		}
		updateChannelText();
	}

	/**
	 * Only 2 and 1 are tested; 0, negative or larger modes all fall through to the first label.
	 */
	public void updatePlayModeText() {
		if (playMode == 2) {
			playModeText.setText(R.string.net_play_back_type_third);
		} else if (playMode == 1) {
			playModeText.setText(R.string.net_play_back_type_second);
		} else {
			playModeText.setText(R.string.net_play_back_type_first);
		}
	}

	/**
	 * Any value outside 0 to 2 shows the bypass label.
	 */
	public void updateStreamTypeText() {
		if (streamType == 0) {
			streamTypeText.setText(R.string.auto);
		} else if (streamType == 1) {
			streamTypeText.setText(R.string.sub_stream);
		} else if (streamType == 2) {
			streamTypeText.setText(R.string.main_stream);
		} else {
			streamTypeText.setText(R.string.bypass);
		}
	}
	
	public void updateEventTypeText() {
		if (eventType == 1) {
			eventTypeText.setText(R.string.ptz_light);
		} else if (eventType == 2) {
			eventTypeText.setText(R.string.focus_lights);
		} else {
			eventTypeText.setText(R.string.all);
		}
	}
	
	public void updateAlarmTypeText() {
		if (alarmType == 1) {
			alarmTypeText.setText(R.string.platform_alarm);
		} else if (alarmType == 0) {
			alarmTypeText.setText(R.string.device_alarm);
		} else {
			alarmTypeText.setText(R.string.all);
		}
	}
	
	/**
	 * Only resultCode is checked, not requestCode, so any RESULT_OK result is taken as a device
	 * pick from its devIdno extra. Other codes are ignored. onActivityResult runs before onResume,
	 * so the row visibility is refreshed for the new device.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case RESULT_OK:
				deviceId = data.getExtras().getString("devIdno");
				app.selectDevIdno = "";
				updateDeviceInfo();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 创建窗口的布局条
		setContentView(R.layout.activity_playback_search);

		// Must be set before any update method runs, since they all look vehicles up through it.
		app = (GViewerApp) this.getApplication();

		SearchClickListener itemClickListener = new SearchClickListener();
		// 视频设备
		deviceLayout = (LinearLayout) findViewById(R.id.ll_device);
		deviceLayout.setOnClickListener(itemClickListener);

		deviceNameText = (TextView) findViewById(R.id.tv_device);

		// Device and channel are restored before updateDeviceInfo, which checks the channel
		// against this device.
		deviceId = app.playbackDevIdno;
		channel = app.playbackChannel;

		// 通道
		channelLayout = (LinearLayout) findViewById(R.id.ll_channel);
		channelLayout.setOnClickListener(itemClickListener);
		channelText = (TextView) findViewById(R.id.tv_channel);
		
		// Must come after channelText is found, because updateDeviceInfo ends by calling
		// updateChannelText.
		updateDeviceInfo();

		backButton = (ImageView) findViewById(R.id.iv_back);
		// Tints the back button while it is pressed and clears the tint on release. Returning
		// false lets the click listener still receive the tap.
		backButton.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(PlaybackSearchActivity.this.getResources().getColor(
							R.color.red_cap_orange));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves with RESULT_CANCELED and no data, and writes nothing back to app.
				finish();
				PlaybackSearchActivity.this.setResult(RESULT_CANCELED, null);
			}
		});

		// 回放类型
		playModeLayout = (LinearLayout) findViewById(R.id.layout_playmodetime);
		playModeLayout.setOnClickListener(itemClickListener);
		playModeText = (TextView) findViewById(R.id.playmodetime_Text);
		playMode = app.playbackLocation;
		updatePlayModeText();
		
		// 文件类型
		fileTypeLayout = (LinearLayout) findViewById(R.id.layout_eventtime);
		fileTypeLayout.setOnClickListener(itemClickListener);
		fileTypeText = (TextView) findViewById(R.id.fileTypeText);
		fileType = app.playbackFileType;
		// The label comes from SearchFile's resource lookup rather than a local update method.
		fileTypeText.setText(SearchFile.sGetFileTypeRsID(fileType));
		// 报警标志
		alarmFlagLayout = (LinearLayout) findViewById(R.id.layout_alarmtime);
		alarmFlagLayout.setOnClickListener(itemClickListener);
		alarmFlagText = (TextView) findViewById(R.id.tv_alarmdec);
		// Restores the saved alarm flags. The label is picked by updateAlarmFlagText from
		// alarmFlag, not from this value.
		flagValue = app.playbackAlarmFlags;
		updateAlarmFlagText();
		// 存储类型
		recordLayout = (LinearLayout) findViewById(R.id.layout_recordtime);
		recordLayout.setOnClickListener(itemClickListener);
		recordText = (TextView) findViewById(R.id.recordtimeText);
		recordSource = app.playbackSource;
		updateRecordText();
		// 流类型
		streamTypeLayout = (LinearLayout) findViewById(R.id.layout_streamtime);
		streamTypeLayout.setOnClickListener(itemClickListener);
		streamTypeText = (TextView) findViewById(R.id.streamtimeText);
		streamType = app.playbackStreamType;
		updateStreamTypeText();
		// 报警类型
		alarmTypeLayout = (LinearLayout) findViewById(R.id.layout_alarmTypetime);
		alarmTypeLayout.setOnClickListener(itemClickListener);
		alarmTypeText = (TextView) findViewById(R.id.alarmTypetimeText);
		alarmType = app.playbackAlarmType;
		updateAlarmTypeText();

		eventTypeLayout = (LinearLayout) findViewById(R.id.layout_eventTypetime);
		eventTypeLayout.setOnClickListener(itemClickListener);
		eventTypeText = (TextView) findViewById(R.id.eventTypetimeText);
		eventType = app.playbackEventType;
		updateEventTypeText();


		// 日期
		dateLayout = (LinearLayout) findViewById(R.id.ll_date);
		dateLayout.setOnClickListener(itemClickListener);
		dateText = (TextView) findViewById(R.id.tv_date);
		// app may have no saved date yet, so today is used instead.
		date = app.playbackDate;
		if (date == null) {
			date = Calendar.getInstance();
		}
		dateText.setText(DateFormatter.formatDate(date.getTime()));
		// 开始时间
		beginTimeLayout = (LinearLayout) findViewById(R.id.ll_begin_time);
		beginTimeLayout.setOnClickListener(itemClickListener);
		beginTimeText = (TextView) findViewById(R.id.begin_time);
		beginTime = app.playbackBegin;
		// 时间为空，则时间设置为当前时间且时分秒为起始值，毫秒数保持原样
		if (beginTime == null) {
			// Only the time of day is shown, but the Calendar keeps today's date, and the search
			// check compares full timestamps.
			beginTime = Calendar.getInstance();
			beginTime.set(Calendar.HOUR_OF_DAY, 0);
			beginTime.set(Calendar.MINUTE, 0);
			beginTime.set(Calendar.SECOND, 0);
		}
		beginTimeText.setText(DateFormatter.formatTime(beginTime.getTime()));
		// 结束时间
		endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
		endTimeLayout.setOnClickListener(itemClickListener);
		endTimeText = (TextView) findViewById(R.id.end_time);
		endTime = app.playbackEnd;
		// 时间为空，则时间设置为当前时间且时分秒为23:59:59，毫秒数保持原样
		if (endTime == null) {
			// As with beginTime, the date part is today's, so a range made from two defaults
			// always spans 00:00:00 to 23:59:59 of one day.
			endTime = Calendar.getInstance();
			endTime.set(Calendar.HOUR_OF_DAY, 23);
			endTime.set(Calendar.MINUTE, 59);
			endTime.set(Calendar.SECOND, 59);
		}
		endTimeText.setText(DateFormatter.formatTime(endTime.getTime()));
		// 搜索按钮
		searchButton = (RelativeLayout) findViewById(R.id.rl_ok);
		searchButton.setOnClickListener(itemClickListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Changes row visibility only when a known device is selected. Factory type 3 with mode 1
	 * shows the five extra filter rows and hides file type. Other device types, or mode 2, do the
	 * reverse. Type 3 with any other mode leaves the rows as they were.
	 */
	@Override
	public void onResume() {
		if (deviceId != null) {
			VehicleInfo devvi = app.getVehicleByIdno(deviceId);
			if (devvi != null) {
				if ((devvi.getFactoryDevType() == 3) && (playMode != 2)) {
					if ((devvi.getFactoryDevType() == 3) && (playMode == 1)) {
						alarmFlagLayout.setVisibility(View.VISIBLE);
						recordLayout.setVisibility(View.VISIBLE);
						streamTypeLayout.setVisibility(View.VISIBLE);
						alarmTypeLayout.setVisibility(View.VISIBLE);
						eventTypeLayout.setVisibility(View.VISIBLE);
						fileTypeLayout.setVisibility(View.GONE);
					}
				} else {
					streamTypeLayout.setVisibility(View.GONE);
					alarmTypeLayout.setVisibility(View.GONE);
					eventTypeLayout.setVisibility(View.GONE);
					alarmFlagLayout.setVisibility(View.GONE);
					recordLayout.setVisibility(View.GONE);
					fileTypeLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// The visibility pass runs on every resume, including the first one after onCreate.
		super.onResume();
	}

	/**
	 * Each branch compares the clicked view with one stored layout field; the first match handles
	 * the tap and the rest are skipped.
	 */
	public final class SearchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.equals(deviceLayout)) {
				LOGGER.log(Level.INFO, "VideoGroupLayout playView");

				// Right "641" is checked before the device list opens, and again before searching.
				boolean hasPrivi = app.checkPrivi("641");
				if (!hasPrivi) {
					Toast.makeText(getApplicationContext(), getText(R.string.err_no_privilege),
							Toast.LENGTH_SHORT).show();
					return;
				}

				LOGGER.log(Level.INFO, "PlayackSearchActivity MyClickListener mLayoutDevice ");
				Intent intent = new Intent();
				// Request code 2 is not checked when the result comes back.
				intent.putExtra("select", true);
				intent.setClass(PlaybackSearchActivity.this, DeviceListActivity.class);
				startActivityForResult(intent, 2);
			} else if (v.equals(playModeLayout)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PlaybackSearchActivity.this);
				builder.setTitle(R.string.net_play_back_Mode);
				// Items are modes 1, 2 and 4; the stored mode is the checked item.
				int nCheckItem = playMode == 1 ? 0 : (playMode == 2 ? 1 : 2);
				// Label order follows updatePlayModeText: the second string is mode 1, the third
				// is mode 2, and the first covers any other mode.
				String[] items = new String[] { getString(R.string.net_play_back_type_second),
					getString(R.string.net_play_back_type_third),
				getString(R.string.net_play_back_type_first) };
				builder.setSingleChoiceItems(items, nCheckItem,
						new PlaybackModeListener(PlaybackSearchActivity.this));

				playModeDialog = builder.create();
				playModeDialog.show();
			} else if (v.equals(channelLayout)) {
				// A deleted or unknown device only shows a toast, so no channel dialog opens.
				VehicleInfo vehicleInfo = app.getVehicleByIdno(deviceId);
				if (vehicleInfo == null) {
					ToastHelper.showToast(PlaybackSearchActivity.this, getResources().getString(R.string.device_has_been_delete));
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(PlaybackSearchActivity.this);
					builder.setTitle(R.string.dev_channel_index);

					int nCheckItem = 0;
					// Item 0 is "all" and item i+1 is channel i. For example, channel 2 on a
					// 4-channel vehicle checks item 3, while channel 99 or an index that is too
					// large checks item 0.
					String[] items = new String[vehicleInfo.getChnCount() + 1];
					if ((channel != 99) && (channel < vehicleInfo.getChnCount())) {
						nCheckItem = channel + 1;
					}
					items[0] = getString(R.string.all);
					for (int i = 0; i < vehicleInfo.getChnCount(); i++) {
						items[i + 1] = vehicleInfo.getChannelName(i);
					}
					builder.setSingleChoiceItems(items, nCheckItem, new ChannelListener(PlaybackSearchActivity.this));
					channelDialog = builder.create();
					channelDialog.show();
				}
			} else if (v.equals(fileTypeLayout)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PlaybackSearchActivity.this);
				builder.setTitle(R.string.event_type);
				int nCheckItem = 0;
				// Example: a fileType of 1 checks "event file" (item 2), while -1 checks "all".
				if (fileType == 0) {
					nCheckItem = 1;
				} else if (fileType == 1) {
					nCheckItem = 2;
				} 
				String[] items = new String[] { getString(R.string.all),
					getString(R.string.normal_file), getString(R.string.event_file) };
				builder.setSingleChoiceItems(items, nCheckItem,
						new FileTypeListener(PlaybackSearchActivity.this));
				fileTypeDialog = builder.create();
				fileTypeDialog.show();
			} else if (v.equals(alarmFlagLayout)) {
				// Multi-choice dialog over the 24 alarm flags. Its checked state is
				// alarmFlagChecked itself, and only the OK button has a listener.
				MultiChoiceDialog.Builder builder = new MultiChoiceDialog.Builder(PlaybackSearchActivity.this);
				builder.title = getString(R.string.ctwingw_CODE_25);
				String[] items = new String[] { getString(R.string.heart_beat),
						getString(R.string.door_alarm),
						getString(R.string.fire_alarm),
						getString(R.string.call_alarm),
						getString(R.string.violation_alarm),
						getString(R.string.battery_alarm),
						getString(R.string.divert_alarm),
						getString(R.string.line_off),
						getString(R.string.speed_violation),
						getString(R.string.line_drivetimeover),
						getString(R.string.line_driver_vilation),
						getString(R.string.line_route_deviation),
						getString(R.string.line_route_drivevilation),
						getString(R.string.line_route_arealeavealarm),
						getString(R.string.line_carcover),
						getString(R.string.line_carbottom),
						getString(R.string.fire_bxwz_alarm),
						getString(R.string.line_route_subarea),
						getString(R.string.line_vertical_collision_alarm),
						getString(R.string.line_intervention_warn),
						getString(R.string.line_electric_alarm),
						getString(R.string.line_cheat_alarm),
						getString(R.string.line_child_alarm),
						getString(R.string.line_situation_alarm) };
				builder.multiChoice = true;
				builder.items = items;
				builder.checkedItems = alarmFlagChecked;
				builder.multiChoiceListener = null;
				builder.cancelable = true;
				// The listener receives the builder before its positive button is configured.
				SecondPlaybackFlagsListener listener = new SecondPlaybackFlagsListener(PlaybackSearchActivity.this,
						builder);
				builder.positiveText = (String) builder.context.getText(android.R.string.ok);
				builder.positiveListener = listener;
				builder.negativeText = (String) builder.context.getText(android.R.string.cancel);
				// Cancel has no listener, so only OK passes the choice on.
				builder.negativeListener = null;
				alarmFlagDialog = builder.create();
				alarmFlagDialog.show();
			} else if (v.equals(recordLayout)) {
				// Same pattern as the alarm flag dialog, with seven items, recordChecked and
				// PlaybackFlagsListener; the title uses the same string resource.
				MultiChoiceDialog.Builder builder = new MultiChoiceDialog.Builder(PlaybackSearchActivity.this);
				builder.title = getString(R.string.ctwingw_CODE_25);
				String[] items = new String[] { getString(R.string.illegal_phone_call),
						getString(R.string.smoking_gesture), getString(R.string.driver_abnormal),
						getString(R.string.driver_challenge), getString(R.string.gaze_detection),
						getString(R.string.face_recognition), getString(R.string.platform) };
				builder.multiChoice = true;
				builder.items = items;
				builder.checkedItems = recordChecked;
				builder.multiChoiceListener = null;
				builder.cancelable = true;
				PlaybackFlagsListener listener = new PlaybackFlagsListener(PlaybackSearchActivity.this, builder);
				builder.positiveText = (String) builder.context.getText(android.R.string.ok);
				builder.positiveListener = listener;
				builder.negativeText = (String) builder.context.getText(android.R.string.cancel);
				builder.negativeListener = null;
				recordDialog = builder.create();
				recordDialog.show();
			} else if (v.equals(streamTypeLayout)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PlaybackSearchActivity.this);
				builder.setTitle(R.string.stream_type);
				// Stream types 0-3 are items 0-3.
				int nCheckItem = streamType;
				String[] items = new String[] { getString(R.string.auto), getString(R.string.sub_stream),
						getString(R.string.main_stream), getString(R.string.bypass) };
				builder.setSingleChoiceItems(items, nCheckItem, new StreamTypeListener(PlaybackSearchActivity.this));

				streamTypeDialog = builder.create();
				streamTypeDialog.show();
			} else if (v.equals(alarmTypeLayout)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PlaybackSearchActivity.this);
				builder.setTitle(R.string.alarm_type);
				// -1, 0 and 1 are items 0, 1 and 2.
				int nCheckItem = alarmType + 1;
				String[] items = new String[] { getString(R.string.all),
					getString(R.string.device_alarm),
					getString(R.string.platform_alarm) };
				builder.setSingleChoiceItems(items, nCheckItem,
						new PlaybackIndexListener(PlaybackSearchActivity.this));

				alarmTypeDialog = builder.create();
				alarmTypeDialog.show();
			} else if (v.equals(eventTypeLayout)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PlaybackSearchActivity.this);
				builder.setTitle(R.string.light_type);
				// 0, 1 and 2 are all, PTZ light and focus lights, in the same order as the items.
				int nCheckItem = eventType;

				String[] items = new String[] { getString(R.string.all), getString(R.string.ptz_light),
					getString(R.string.focus_lights) };
				builder.setSingleChoiceItems(items, nCheckItem,
						new PlaybackQualityListener(PlaybackSearchActivity.this));

				eventTypeDialog = builder.create();
				eventTypeDialog.show();
			} else if (v.equals(beginTimeLayout)) {
				// The picker starts at beginTime's hour, minute and second. The listener bound to
				// beginTimeLayout sends the picked values back to beginTime.
				WheelTimePicker dialog = new WheelTimePicker(PlaybackSearchActivity.this,
						new DateTimeSetListener(beginTimeLayout), getString(R.string.time_set));
				dialog.setValues(
						beginTime.get(Calendar.HOUR_OF_DAY),
						beginTime.get(Calendar.MINUTE),
						beginTime.get(Calendar.SECOND));
				dialog.show();
			} else if (v.equals(endTimeLayout)) {
				WheelTimePicker dialog = new WheelTimePicker(PlaybackSearchActivity.this,
						new DateTimeSetListener(endTimeLayout), getString(R.string.time_set));
				dialog.setValues(
						endTime.get(Calendar.HOUR_OF_DAY),
						endTime.get(Calendar.MINUTE),
						endTime.get(Calendar.SECOND));
				dialog.show();
			} else if (v.equals(dateLayout)) {
				WheelTimePicker dialog = new WheelTimePicker(PlaybackSearchActivity.this,
						new DateTimeSetListener(dateLayout), getString(R.string.time_set));
				// dateFlag switches the picker to year, month and day. The month is shifted up by
				// one because Calendar months start at 0, so March (2) is shown as 3.
				dialog.dateFlag = true;
				dialog.setValues(
						date.get(Calendar.YEAR),
						(date.get(Calendar.MONTH) + 1),
						date.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			} else if (v.equals(searchButton)) {
				// Checks run in order: a device is chosen, it exists, its status value is not
				// above zero, it is a video device, and the user has the right. Then the time
				// range is checked. Each failure shows a toast and leaves the form open.
				if (deviceId == null) {
					Toast.makeText(getApplicationContext(), getText(R.string.device_not_null), Toast.LENGTH_SHORT).show();
					return;
				}

				VehicleInfo vi = app.vehicleByIdno.get(deviceId);
				if (vi == null) {
					// Clearing the saved id stops the next form from restoring a device that no
					// longer exists.
					deviceId = "";
					app.playbackDevIdno = deviceId;
					Toast.makeText(getApplicationContext(), getText(R.string.device_not_exist),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// getStatusVel may return null, so it is tested before the comparison unboxes it.
				if (vi.getStatusVel() != null && vi.getStatusVel() > 0) {
					Toast.makeText(getApplicationContext(), getText(R.string.running_video_tips), Toast.LENGTH_SHORT)
					.show();
					return;
				}
				if (!vi.isVideoDev()) {
					Toast.makeText(getApplicationContext(), getText(R.string.err_no_video_device), Toast.LENGTH_SHORT)
					.show();
					return;
				}
				boolean hasPrivi = app.checkPrivi("641");
				if (!hasPrivi) {
					Toast.makeText(getApplicationContext(), getText(R.string.err_no_privilege),
							Toast.LENGTH_SHORT).show();
					return;
				}

				LOGGER.log(Level.INFO, "PlayackSearchActivity MyClickListener searchTrack hasPrivi:"
						+ hasPrivi);

				VehicleInfo deviceInfo = null;
				if (deviceId != null) {
					deviceInfo = app.vehicleByIdno.get(deviceId);
				}
				if (deviceInfo == null) {
					ToastHelper.showToast(PlaybackSearchActivity.this, getResources().getString(R.string.device_has_been_delete));
				} else {
					// Uses >=, so equal start and end are refused too. For example, 08:00 to 07:00
					// on the same day fails.
					if (beginTime.getTimeInMillis() >= endTime.getTimeInMillis()) {
						ToastHelper.showToast(PlaybackSearchActivity.this, getResources().getString(R.string.startTime_biger_than_endTime));
						return;
					}

					// Device id and the three Calendars go in the intent as serializable extras.
					// The other filters reach the caller only through the app fields set below.
					Intent intent = new Intent();
					intent.putExtra("devIdno", deviceId);
					intent.putExtra("date", date);
					intent.putExtra("begTime", beginTime);
					intent.putExtra("endTime", endTime);
					// Saving here lets the next onCreate restore the same form and lets the caller
					// read the full filter set.
					app.playbackDevIdno = deviceId;
					app.playbackLocation = playMode;
					app.playbackDate = date;
					app.playbackBegin = beginTime;
					app.playbackEnd = endTime;
					app.playbackChannel = channel;
					app.playbackFileType = fileType;
					app.playbackAlarmType = alarmType;
					app.playbackEventType = eventType;
					app.playbackStreamType = streamType;
					app.playbackAlarmFlags = flagValue;
					app.playbackSource = recordSource;

					// The result is set before finish, so the caller gets the intent.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	/**
	 * Bound to one layout at construction. onDateTimeSet uses that layout to decide whether the
	 * three numbers are a date or a time.
	 */
	public final class DateTimeSetListener implements WheelTimePicker.OnWheelChangedListener {
		public View view;

		public DateTimeSetListener(View view) {
			this.view = view;
		}

		@Override
		public void onDateTimeSet(int firstNum, int second, int third) {
			if (view.equals(dateLayout)) {
				date.set(Calendar.YEAR, firstNum);
				// Undoes the +1 applied when the picker was seeded.
				date.set(Calendar.MONTH, second - 1);
				date.set(Calendar.DAY_OF_MONTH, third);
				dateText.setText(DateFormatter.formatDate(date.getTime()));
			} else if (view.equals(beginTimeLayout) || view.equals(endTimeLayout)) {
				// A fresh Calendar with today's date and the current milliseconds takes the picked
				// hour, minute and second. For example, 14, 30, 0 gives 14:30:00 today. Replacing
				// the field rather than editing it leaves app.playbackBegin or app.playbackEnd
				// unchanged until search.
				Calendar tempCal = Calendar.getInstance();
				tempCal.set(Calendar.HOUR_OF_DAY, firstNum);
				tempCal.set(Calendar.MINUTE, second);
				tempCal.set(Calendar.SECOND, third);
				if (view.equals(beginTimeLayout)) {
					beginTime = tempCal;
					beginTimeText.setText(DateFormatter.formatTime(beginTime.getTime()));
				} else {
					endTime = tempCal;
					endTimeText.setText(DateFormatter.formatTime(endTime.getTime()));
				}
			}
		}
	}
}
