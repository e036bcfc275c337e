/*
 * Lets the user set up a playback search (vehicle, channel, location, file, alarm, media, stream
 * and memory types, date and a begin/end time) and hands the result back to the calling screen.
 * onCreate loads each value from the GViewerApp's stored playback settings into a field and shows
 * it through a matching update method. MyClickListener opens a dialog per row, and each dialog's
 * listener writes the field and refreshes its label. Which type rows are shown depends on the
 * vehicle's factory device type and the location, in onResume and getLocation. The search row runs
 * checks, then searchTrack writes every field back to the app and finishes with RESULT_OK.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.renvonia.cmsv6baidu.R;
import com.custom.Multi.Choice.Dialog.CustomMultiChoiceDialog;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.lee.wheel.widget.SelectTimeDialog;

import java.util.Calendar;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.SearchFile;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.util.DateUtil;
import net.renvonia.common.util.ToastUtil;

/**
 * The fields are a working copy of the app's playback settings, so leaving by the back button
 * keeps the stored values as they were.
 */
public class PlaybackSearchActivity extends Activity {
    private static final Logger logger = LoggerFactory.getLogger();
    /**
     * Held in fields so that each dialog's OK handler can dismiss the dialog it belongs to; each
     * open replaces the previous one.
     */
    private CustomMultiChoiceDialog mMultiChoiceDialogAlarm1;
    private CustomMultiChoiceDialog mMultiChoiceDialogAlarm2;
	private LinearLayout	mLayoutDevice;
	private TextView		mTvDevice;
	private ImageView		mIvReturn;
	private GViewerApp		gViewerApp;
	
	private LinearLayout	mLayoutLocation;
	private LinearLayout	mLayoutChannel;
	
	private LinearLayout	mLayoutFileType;
	private LinearLayout	mLayoutAlarm1Type;
	private LinearLayout	mLayoutAlarm2Type;
	private LinearLayout	mLayoutStreamType;
	private LinearLayout	mLayoutMemoryType;
	private LinearLayout	mLayoutMediaType;
	private LinearLayout	mLayoutDate;
	private LinearLayout	mLayoutBegTime;
	private LinearLayout	mLayoutEndTime;
	
	private TextView		mTvLocation;
	private TextView		mTvChannel;
	
	private TextView		mTvFileType;
	private TextView		mTvAlarm1Type;
	private TextView		mTvAlarm2Type;
	private TextView		mTvStreamType;
	private TextView		mTvMemoryType;
	private TextView		mTvMediaType;
	private TextView		mTvDate;
	private TextView		mTvBegTime;
	private TextView		mTvEndTime;
	
	private RelativeLayout	mLayoutSearch;

	/**
	 * Each single-choice listener dismisses its dialog through these fields. The listener only
	 * runs after show(), by which time create() has assigned the field.
	 */
	private AlertDialog		mDlgLocation;
	private AlertDialog		mDlgChannel;
	private AlertDialog		mDlgFileType;
	private AlertDialog		mDlgMeidaType;
	private AlertDialog		mDlgStreamType;
	private AlertDialog		mDlgMemoryType;

    /**
     * Checked for null before any search. It is set to "" when the search row finds no vehicle for
     * it.
     */
    private String	mVehiIDNO;
	/**
	 * 99 means all channels; any other value is a zero-based channel index that updateDevice keeps
	 * below the vehicle's channel count.
	 */
	private int			mChannel;
	/**
	 * Set by getLocation: row 0 gives 1, row 1 gives 2, row 2 gives 4.
	 */
	private int			mLocation;
	/**
	 * Set by getFileType: row 0 (all) gives -1, row 1 gives 0, row 2 gives 1.
	 */
	private int			mFileType;
	/**
	 * Bitmask of the first alarm list: bit i is set when row i is checked, so rows 0 and 3 give 1
	 * + 8 = 9.
	 */
	private int			mAlarm1Type;
	private int			mAlarm2Type;
	
	/**
	 * 0 when no row is checked, 1 when some are, 2 when all are; it only chooses the label text.
	 */
	private int			mShowAlarm1Type;
	private int			mShowAlarm2Type;
	/**
	 * Set by getStreamType: row 0 gives -1, row 1 gives 0, row 2 gives 1.
	 */
	private int			mStreamType;
	/**
	 * Set by getMemoryType: row 0 gives 0, row 1 gives 1, row 2 gives 2.
	 */
	private int			mMemoryType;
	
	/**
	 * Set by getMediaType, where dialog rows 0 to 3 map straight to values 0 to 3.
	 */
	private int			mMediaType;
	/**
	 * mDate carries the day of the search; mBegTime and mEndTime are only edited through their
	 * hour, minute and second.
	 */
	private Calendar	mDate;
	private Calendar	mBegTime;
	private Calendar	mEndTime;
	/**
	 * One flag per row of the 24-row alarm list, in the same order as the dialog items. Its length
	 * sets the full mask (1 << 24) - 1 used in onCreate.
	 */
	private boolean[] mAlarm1boos = new boolean[] { false, false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false, false, false, false, false, false };
	/**
	 * Seven rows, so the full mask is (1 << 7) - 1 = 127.
	 */
	private boolean[] mAlarm2boos = new boolean[] { false, false, false, false, false, false, false };
 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playback_search);
		
		
		gViewerApp = (GViewerApp)getApplication();
		MyClickListener myClickListener = new MyClickListener();
		
		mLayoutDevice = (LinearLayout)findViewById(R.id.playback_layout_device);
		mLayoutDevice.setOnClickListener(myClickListener);
		this.mTvDevice = (TextView)findViewById(R.id.playback_dev_value);
		// The device and channel are read before updateDevice runs, because updateDevice may reset
		// mChannel to 99 against the vehicle's channel count.
		this.mVehiIDNO = this.gViewerApp.getPlaybackDevice();
		mChannel = gViewerApp.getPlaybackChannel();
		
		this.mLayoutChannel = (LinearLayout)findViewById(R.id.playback_layout_channel);
		mLayoutChannel.setOnClickListener(myClickListener);
		this.mTvChannel = (TextView)findViewById(R.id.playback_file_chn_value);
		
		// Needs mTvDevice and mTvChannel to be found first, since it sets the device name and then
		// calls updateChannel.
		updateDevice();
		this.mIvReturn = (ImageView)findViewById(R.id.playback_back);
		// Highlights the back icon while pressed and clears it on release. Returning false lets
		// the click listener below still receive the click.
		mIvReturn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
					v.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
				} else if ( event.getAction() == MotionEvent.ACTION_UP ) {
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		
		mIvReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back does not write anything to the app's stored playback settings.
				finish();
				setResult(RESULT_CANCELED, null);

			}
		});
		
		this.mLayoutLocation = (LinearLayout)findViewById(R.id.playback_layout_location);
		mLayoutLocation.setOnClickListener(myClickListener);
		this.mTvLocation = (TextView)findViewById(R.id.playback_loc_value);
		mLocation = gViewerApp.getPlaybackLocation();
		// The stored location also steers row visibility in onResume.
		updateLocation();
		
		this.mLayoutFileType = (LinearLayout)findViewById(R.id.playback_layout_file_type);
		mLayoutFileType.setOnClickListener(myClickListener);
		this.mTvFileType = (TextView)findViewById(R.id.playback_file_type_value);
		this.mFileType = gViewerApp.getPlaybackFileType();
		updateFileType();
		
		this.mLayoutAlarm1Type = (LinearLayout)findViewById(R.id.playback_layout_Alarm1_type);
		mLayoutAlarm1Type.setOnClickListener(myClickListener);
		this.mTvAlarm1Type = (TextView)findViewById(R.id.playback_alarm1_type_value);
		this.mAlarm1Type = gViewerApp.getPlaybackAlarm1Type();
		// The restored mask checks its rows and sets the display state, as the dialog's OK does.
		for (int i = 0; i < mAlarm1boos.length; i++) mAlarm1boos[i] = ((mAlarm1Type >> i) & 1) != 0;
		// For example, a mask of 5 checks rows 0 and 2 and gives state 1. A mask of 16777215
		// checks all 24 rows and gives state 2.
		mShowAlarm1Type = mAlarm1Type == 0 ? 0 : (mAlarm1Type == (1 << mAlarm1boos.length) - 1 ? 2 : 1);
		updateAlarm1Type();
		
		this.mLayoutAlarm2Type = (LinearLayout)findViewById(R.id.playback_layout_Alarm2_type);
		mLayoutAlarm2Type.setOnClickListener(myClickListener);
		this.mTvAlarm2Type = (TextView)findViewById(R.id.playback_alarm2_type_value);
		this.mAlarm2Type = gViewerApp.getPlaybackAlarm2Type();
		for (int i = 0; i < mAlarm2boos.length; i++) mAlarm2boos[i] = ((mAlarm2Type >> i) & 1) != 0;
		// Same mapping over 7 rows, so a mask of 127 gives state 2.
		mShowAlarm2Type = mAlarm2Type == 0 ? 0 : (mAlarm2Type == (1 << mAlarm2boos.length) - 1 ? 2 : 1);
		updateAlarm2Type();
		
		this.mLayoutMediaType = (LinearLayout)findViewById(R.id.playback_layout_media_type);
		mLayoutMediaType.setOnClickListener(myClickListener);
		this.mTvMediaType = (TextView)findViewById(R.id.playback_media_type_value);
		this.mMediaType = gViewerApp.getPlaybackMediaType();
		this.updateMediaType();
		
		this.mLayoutStreamType = (LinearLayout)findViewById(R.id.playback_layout_stream_type);
		mLayoutStreamType.setOnClickListener(myClickListener);
		this.mTvStreamType = (TextView)findViewById(R.id.playback_stream_type_value);
		this.mStreamType = gViewerApp.getPlaybackStreamType();
		this.updateStreamType();
		
		this.mLayoutMemoryType = (LinearLayout)findViewById(R.id.playback_layout_memory_type);
		mLayoutMemoryType.setOnClickListener(myClickListener);
		this.mTvMemoryType = (TextView)findViewById(R.id.playback_memory_type_value);
		this.mMemoryType = gViewerApp.getPlaybackMemoryType();
		updateMemoryType();
		
		this.mLayoutDate = (LinearLayout)findViewById(R.id.playback_layout_date);
		mLayoutDate.setOnClickListener(myClickListener);
		this.mTvDate = (TextView)findViewById(R.id.playback_date_value);
		this.mDate = gViewerApp.getPlaybackDate();
		// When no date is stored, today is used. A stored date is copied, so picking a date
		// changes the app's playback date only when a search is made.
		if ( this.mDate == null ) {
			this.mDate = Calendar.getInstance();
		} else {
			this.mDate = (Calendar) this.mDate.clone();
		}
		this.mTvDate.setText(DateUtil.dateSwitchDateString(mDate.getTime()));
		
		this.mLayoutBegTime = (LinearLayout)findViewById(R.id.playback_layout_begin_time);
		mLayoutBegTime.setOnClickListener(myClickListener);
		this.mTvBegTime = (TextView)findViewById(R.id.playback_begin_time_value);
		// The stored begin time is not copied. MySelectTimeListener assigns a new Calendar instead
		// of changing this one, so the app's object is only replaced when a search stores it.
		this.mBegTime = gViewerApp.getPlaybackBegTime();
		// With no stored times the range defaults to 00:00:00 through 23:59:59, the whole day.
		if ( this.mBegTime == null ) {
			this.mBegTime = Calendar.getInstance();
			this.mBegTime.set(Calendar.HOUR_OF_DAY, 0);
			this.mBegTime.set(Calendar.MINUTE, 0);
			this.mBegTime.set(Calendar.SECOND, 0);
		}
		this.mTvBegTime.setText(DateUtil.dateSwitchTimeString(mBegTime.getTime()));
		
		this.mLayoutEndTime = (LinearLayout)findViewById(R.id.playback_layout_end_time);
		mLayoutEndTime.setOnClickListener(myClickListener);
		this.mTvEndTime = (TextView)findViewById(R.id.playback_end_time_value);
		this.mEndTime = gViewerApp.getPlaybackEndTime();
		if ( this.mEndTime == null ) {
			this.mEndTime = Calendar.getInstance();
			this.mEndTime.set(Calendar.HOUR_OF_DAY, 23);
			this.mEndTime.set(Calendar.MINUTE, 59);
			this.mEndTime.set(Calendar.SECOND, 59);
		}
		this.mTvEndTime.setText(DateUtil.dateSwitchTimeString(mEndTime.getTime()));
		
		mLayoutSearch = (RelativeLayout)findViewById(R.id.playback_lySearch);
		mLayoutSearch.setOnClickListener(myClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Type 3 devices at location 1 show the five type rows and hide the file type row. Any
		// other device type, or location 2, does the reverse. Type 3 at location 4 leaves the rows
		// as they are. Android calls onActivityResult before onResume, so a newly picked vehicle's
		// type is applied here.
		if(mVehiIDNO != null){
			VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
			if(vehicleInfo != null){
				if (vehicleInfo.getFactoryDevType().intValue() != 3 || mLocation == 2) {
					mLayoutMediaType.setVisibility(View.GONE);
					mLayoutStreamType.setVisibility(View.GONE);
					mLayoutMemoryType.setVisibility(View.GONE);
					mLayoutAlarm1Type.setVisibility(View.GONE);
					mLayoutAlarm2Type.setVisibility(View.GONE);
					mLayoutFileType.setVisibility(View.VISIBLE);
				} else if (vehicleInfo.getFactoryDevType().intValue() == 3 && mLocation ==1) {
					mLayoutMediaType.setVisibility(View.VISIBLE);
					mLayoutStreamType.setVisibility(View.VISIBLE);
					mLayoutMemoryType.setVisibility(View.VISIBLE);
					mLayoutAlarm1Type.setVisibility(View.VISIBLE);
					mLayoutAlarm2Type.setVisibility(View.VISIBLE);
					mLayoutFileType.setVisibility(View.GONE);
				} 
			}
		}
		
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Takes "devIdno" from the device list's result, whatever the request code. updateDevice
		// then checks the current channel against the new vehicle's channel count.
		if ( resultCode == RESULT_OK ) {
			Bundle bundle = data.getExtras();
			this.mVehiIDNO = bundle.getString("devIdno");
			gViewerApp.setSelectDevIdno("");
			updateDevice();
		}
	}
	
	public Activity getActivity() {
		return this;
	}
	
	protected void updateDevice() {
		// Example: a vehicle with 4 channels and mChannel 5 resets to 99 ("all"). An unknown
		// vehicle also resets to 99 and leaves the device label as it was.
		VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
		if ( vehicleInfo != null ) {
			mTvDevice.setText(vehicleInfo.getVehiName());
			if ( mChannel != 99 ) {
				if ( mChannel >= vehicleInfo.getChnCount() ) {
					mChannel = 99;
				}
			}
		} else {
			mChannel = 99;
		}
		updateChannel();
	}
	
	protected void updateLocation() {
		// 1是设备 2是服务器 4是下载订单
		if ( mLocation == 2 ) {
			mTvLocation.setText(R.string.playback_loc_server);
		} else if(mLocation == 1) {
			mTvLocation.setText(R.string.playback_loc_device);
		} else {
			mTvLocation.setText(R.string.playback_loc_down_server);
		}
	}
	
	protected void updateChannel() {
		// For a specific channel the label comes from the vehicle's channel name; with no vehicle
		// found it is blanked.
		if ( mChannel == 99 ) {
			mTvChannel.setText(R.string.playback_channel_all);
		} else {
			VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
			if ( vehicleInfo != null )
				mTvChannel.setText(vehicleInfo.getChannelName(mChannel));
			else
				mTvChannel.setText("");
		}
	}
	
	protected void updateFileType() {
		// The label's string resource is looked up from the file type value by SearchFile.
		mTvFileType.setText(SearchFile.sGetFileTypeRsID(mFileType).intValue());
	}
	
	protected void updateAlarm1Type() {
		// mShowAlarm1Type is set from the restored mask in onCreate and by the OK button of the
		// alarm dialog.
		if ( mShowAlarm1Type == 0) {
			mTvAlarm1Type.setText(getString(R.string.playback_alarm_no_select));
		} else if ( mShowAlarm1Type == 1) {
			mTvAlarm1Type.setText(getString(R.string.playback_alarm_select_part));
		} else {
			mTvAlarm1Type.setText(getString(R.string.playback_alarm_select_all));
		}
	}
	
	protected void updateAlarm2Type() {
		if ( mShowAlarm2Type == 0) {
			mTvAlarm2Type.setText(getString(R.string.playback_alarm_no_select));
		} else if ( mShowAlarm2Type == 1) {
			mTvAlarm2Type.setText(getString(R.string.playback_alarm_select_part));
		} else {
			mTvAlarm2Type.setText(getString(R.string.playback_alarm_select_all));
		}
	}
	
	protected void updateMediaType() {
		// 0是音视频 1是音频 2是视频 3是视频或音视频
		if ( mMediaType == 0 ) {
			mTvMediaType.setText(R.string.playback_media_type_content_1);
		} else if ( mMediaType == 1 ){
			mTvMediaType.setText(R.string.playback_media_type_content_2);
		} else if ( mMediaType == 2 ){
			mTvMediaType.setText(R.string.playback_media_type_content_3);
		} else {
			mTvMediaType.setText(R.string.playback_media_type_content_4);
		}
	}
	
	protected void updateStreamType() {
		// 1是主码流图像传输 0是子码流图像传输  -1 全部
		if (mStreamType == 1){
			mTvStreamType.setText(R.string.playback_stream_type_content_2);
		} else if(mStreamType == 0){
			mTvStreamType.setText(R.string.playback_stream_type_content_1);
		} else {
			mTvStreamType.setText(R.string.playback_file_all);
		}
	}
	
	protected void updateMemoryType() {
		// 1-主存储器 2-灾备 0是全部
		if (mMemoryType == 1){
			mTvMemoryType.setText(R.string.playback_memory_type_content_1);
		} else if(mMemoryType == 2){
			mTvMemoryType.setText(R.string.playback_memory_type_content_2);
		} else {
			mTvMemoryType.setText(R.string.playback_file_all);
		}
	}
	
	private void getLocation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_location);
		// Inverts the row mapping of the listener below (1 to row 0, 2 to row 1, anything else to
		// row 2), so the current choice is highlighted.
		int nFocus = mLocation == 1 ? 0 : (mLocation == 2 ? 1 : 2);
		final String items[] = { getString(R.string.playback_loc_device),
				getString(R.string.playback_loc_server), getString(R.string.playback_loc_down_server) };
		builder.setSingleChoiceItems(items, nFocus, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mLocation = 1;
				} else {
					if (1 == which) {
						mLocation = 2;
					}else {
						mLocation = 4;
					}
				}
				updateLocation();
				// The server and download locations only offer the file type row.
				if (mLocation == 2 || mLocation == 4) {
					mLayoutMediaType.setVisibility(View.GONE);
					mLayoutStreamType.setVisibility(View.GONE);
					mLayoutMemoryType.setVisibility(View.GONE);
					mLayoutAlarm1Type.setVisibility(View.GONE);
					mLayoutAlarm2Type.setVisibility(View.GONE);
					mLayoutFileType.setVisibility(View.VISIBLE);
				} else {
					// For the device location the type rows appear only for factory device type 3.
					// When the vehicle is not found, the app's stored device is cleared while
					// mVehiIDNO keeps its value.
					VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
					if(vehicleInfo != null){
						if(vehicleInfo.getFactoryDevType().intValue() == 3){
							mLayoutMediaType.setVisibility(View.VISIBLE);
							mLayoutStreamType.setVisibility(View.VISIBLE);
							mLayoutMemoryType.setVisibility(View.VISIBLE);
							mLayoutAlarm1Type.setVisibility(View.VISIBLE);
							mLayoutAlarm2Type.setVisibility(View.VISIBLE);
							mLayoutFileType.setVisibility(View.GONE);
						}
					}else{
						gViewerApp.setPlaybackDevice("");
					}
				}
				mDlgLocation.dismiss();
			}
		});
		mDlgLocation = builder.create();
		mDlgLocation.show();
	}

	protected void getFileType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_file_type);
		// Inverts the listener's mapping: -1 to row 0, 0 to row 1, 1 to row 2; any other value
		// also falls to row 0.
		int nFocus = mFileType == 0 ? 1 : mFileType == 1 ? 2 : 0;
		
		final String items[] = { getString(R.string.playback_file_all),
				getString(R.string.playback_file_normal), getString(R.string.playback_file_alarm) };
		builder.setSingleChoiceItems(items, nFocus, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mFileType = -1;
				} else {
					if (1 == which) {
						mFileType = 0;
					}else {
						mFileType = 1;
					}
				}
				updateFileType();
				mDlgFileType.dismiss();
			}
		});
		mDlgFileType = builder.create();
		mDlgFileType.show();
	}
	
	protected void getChannel() {
		VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
		// Without a known vehicle there are no channel names to list, so only a toast is shown.
		if ( vehicleInfo == null ) {
			ToastUtil.showToast(this, R.string.select_terminal_tip);
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_channel);
		// One extra slot, because row 0 is "all" and channel j sits at row j + 1.
		String items[] = new String[vehicleInfo.getChnCount() + 1];
		int nFocus = 0;
		// 99, or an index the vehicle no longer has, highlights "all".
		if ( mChannel == 99 ) {
			nFocus = 0;
		} else if ( mChannel >= vehicleInfo.getChnCount() ) {
			nFocus = 0;
		} else {
			nFocus = mChannel + 1;
		}
		int i = 0;
		items[i++] = getString(R.string.playback_file_all);
		for ( int j = 0; j < vehicleInfo.getChnCount(); ++j ) {
			items[i++] = vehicleInfo.getChannelName(j);
		}
		builder.setSingleChoiceItems(items, nFocus, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if ( which == 0 ) {
					mChannel = 99;
				} else {
					// Undoes the one-row shift: picking row 3 selects channel 2.
					mChannel = which - 1;
				}
				updateChannel();
				mDlgChannel.dismiss();
			}
		});
		mDlgChannel = builder.create();
		mDlgChannel.show();
	}
	
	private void getMediaType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_media_type);
		int nFocus = 0;
		if ( mMediaType == 0 ){
			nFocus = 0;
		} else {
			nFocus = 1;
		}
		final String items[] = { getString(R.string.playback_media_type_content_1),
								 getString(R.string.playback_media_type_content_2),
								 getString(R.string.playback_media_type_content_3),
								 getString(R.string.playback_media_type_content_4)};
		// The four labels are in the same order as updateMediaType's branches.
		builder.setSingleChoiceItems(items, nFocus, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mMediaType = 0;
				} else {
					if (1 == which) {
						mMediaType = 1;
					}else if (2 == which) {
						mMediaType = 2;
					}else {
						mMediaType = 3;
					}
				}
				updateMediaType();
				mDlgMeidaType.dismiss();
			}
		});
		mDlgMeidaType = builder.create();
		mDlgMeidaType.show();
	}
	
	private void getStreamType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_stream_type);
		int nFocus = 0;
		if ( mStreamType == -1){
			nFocus = 0;
		} else {
			nFocus = 1;
		}
		final String items[] = { getString(R.string.playback_file_all),
								 getString(R.string.playback_stream_type_content_1),
								 getString(R.string.playback_stream_type_content_2)};
		// Rows are all, then the labels updateStreamType shows for 0 and for 1.
		builder.setSingleChoiceItems(items, nFocus, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mStreamType = -1;
				} else {
					if (1 == which) {
						mStreamType = 0;
					}else {
						mStreamType = 1;
					}
				}
				updateStreamType();
				mDlgStreamType.dismiss();
			}
		});
		mDlgStreamType = builder.create();
		mDlgStreamType.show();
	}
	
	private void getMemoryType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_memory_type);
		int nFocus = 0;
		if ( mMemoryType == 0){
			nFocus = 0;
		} else {
			nFocus = 1;
		}
		final String items[] = { getString(R.string.playback_file_all),
								 getString(R.string.playback_memory_type_content_1),
								 getString(R.string.playback_memory_type_content_2)};
		// Rows are all, then the labels updateMemoryType shows for 1 and for 2.
		builder.setSingleChoiceItems(items, nFocus, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mMemoryType = 0;
				} else {
					if (1 == which) {
						mMemoryType = 1;
					}else {
						mMemoryType = 2;
					}
				}
				updateMemoryType();
				mDlgMemoryType.dismiss();
			}
		});
		mDlgMemoryType = builder.create();
		mDlgMemoryType.show();
	}
	
	private void getAlarm1Type() {
		// The dialog opens with the current flags checked. Cancel changes nothing; OK rebuilds the
		// flags, the mask and the label state.
		final CustomMultiChoiceDialog.Builder builder = new CustomMultiChoiceDialog.Builder(this);
		builder.setTitle(getString(R.string.playback_select_all));
		String items1[] = { 
				getString(R.string.status4AlarmUrgent), //----------------------------1
				getString(R.string.overSpeed),//----------------------------2
				getString(R.string.status4TiredDriving),//----------------------------3
				getString(R.string.status4AlarmEarlyWarning),//----------------------------4
				getString(R.string.status4GNSSModuleFailure),//----------------------------5
				getString(R.string.status4GNSSAntennaCut),//----------------------------6
				getString(R.string.status4GNSSAntennaShortCircuit),//----------------------------7
				getString(R.string.alarm_info_power_undervoltage),//----------------------------8
				getString(R.string.alarm_info_power_failure),//----------------------------9
				getString(R.string.status4TerminalLCDFailure),//----------------------------10
				getString(R.string.status4TTSFailure),//----------------------------11
				getString(R.string.status4CameraFailure),//----------------------------12
				getString(R.string.status4TheDayDrivingOvertime),//----------------------------13
				getString(R.string.status4OvertimeParking),//----------------------------14
				getString(R.string.status4GoinFence),//----------------------------15
				getString(R.string.status4GoinLoad),//----------------------------16
				getString(R.string.status4TheLoadInsufficientOrLong),//----------------------------17
				getString(R.string.status4AlarmRouteDeviation),//----------------------------18
				getString(R.string.status4VehicleVSSFailure),//----------------------------19
				getString(R.string.status4VehicleAbnormalOil),//----------------------------20
				getString(R.string.status4VehicleStolen),//----------------------------21
				getString(R.string.status4IllegalIgnitionOfVehicles),//----------------------------22
				getString(R.string.status4IllegalDisplacementOfVehicles),//----------------------------23
				getString(R.string.status4CollisionRolloverAlarm),//----------------------------24
				};
		builder.setMultiChoiceItems(items1, mAlarm1boos, true, null);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The checked-items array replaces the field, so its length, not the item count
				// above, sets rowCount.
				mAlarm1boos = builder.getCheckedItems();
				int checkedCount = 0;
				int alarmValue = 0;
				int rowCount = mAlarm1boos.length;
				// Each checked row adds its bit. Rows 0 and 3 give 9 with checkedCount 2, which is
				// below 24, so the state becomes 1 (partial).
				for (int i = 0; i < mAlarm1boos.length; i++) {
					if (mAlarm1boos[i]) {
						checkedCount++;
						alarmValue = alarmValue + (1 << i);
					}
				}
				// An empty selection gives mask 0, as the display state below shows.
				mAlarm1Type = alarmValue;
				if(checkedCount == 0){
					mShowAlarm1Type = 0;
				}else if (checkedCount < rowCount && rowCount > 0){
					mShowAlarm1Type = 1;
				}else{
					mShowAlarm1Type = 2;
				}
				updateAlarm1Type();
				mMultiChoiceDialogAlarm1.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		mMultiChoiceDialogAlarm1 = builder.create();
		mMultiChoiceDialogAlarm1.show();
	}
	
	private void getAlarm2Type() {
		// Works like getAlarm1Type over the seven-row list and its own flags, mask and label.
		final CustomMultiChoiceDialog.Builder builder = new CustomMultiChoiceDialog.Builder(this);
		builder.setTitle(getString(R.string.playback_select_all));
		String items2[] = { 
				getString(R.string.status2VidioLost),
				getString(R.string.status2VidioShelter),
				getString(R.string.status2StorageFault),
				getString(R.string.status2OtherDevFault),
				getString(R.string.status1OverLoad),
				getString(R.string.status2AbnormalDrivingBehavior),
				getString(R.string.status2AlarmRecordStorage),
				};
		builder.setMultiChoiceItems(items2, mAlarm2boos, true, null);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mAlarm2boos = builder.getCheckedItems();
				int checkedCount = 0;
				int alarmValue = 0;
				int rowCount = mAlarm2boos.length;
				for (int i = 0; i < mAlarm2boos.length; i++) {
					if (mAlarm2boos[i]) {
						checkedCount++;
						alarmValue = alarmValue + (1 << i);
					}
				}
				// Same bitmask as the first alarm list, over 7 rows, so the largest value is 127.
				mAlarm2Type = alarmValue;
				if(checkedCount == 0){
					mShowAlarm2Type = 0;
				}else if (checkedCount < rowCount && rowCount > 0){
					mShowAlarm2Type = 1;
				}else{
					mShowAlarm2Type = 2;
				}
				updateAlarm2Type();
				mMultiChoiceDialogAlarm2.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		mMultiChoiceDialogAlarm2 = builder.create();
		mMultiChoiceDialogAlarm2.show();
	}
	
	protected void getDate() {
		SelectTimeDialog timeDialog = new SelectTimeDialog(this, new MySelectTimeListener(mLayoutDate), getString(net.renvonia.common.R.string.select_time));
		timeDialog.setMode(true);
		// The month is passed one-based, and onSelectTime subtracts 1 before storing it back into
		// the Calendar.
		timeDialog.setTime(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH) + 1, mDate.get(Calendar.DAY_OF_MONTH));
		timeDialog.showSelectTime();
	}
	
	protected void getBeginTime() {
		SelectTimeDialog timeDialog = new SelectTimeDialog(this, new MySelectTimeListener(mLayoutBegTime), getString(net.renvonia.common.R.string.select_time));
		// Begin and end times are edited as hour, minute and second only.
		timeDialog.setTime(mBegTime.get(Calendar.HOUR_OF_DAY), mBegTime.get(Calendar.MINUTE), mBegTime.get(Calendar.SECOND));
		timeDialog.showSelectTime();
	}
	
	protected void getEndTime() {
		SelectTimeDialog timeDialog = new SelectTimeDialog(this, new MySelectTimeListener(mLayoutEndTime), getString(net.renvonia.common.R.string.select_time));
		timeDialog.setTime(mEndTime.get(Calendar.HOUR_OF_DAY), mEndTime.get(Calendar.MINUTE), mEndTime.get(Calendar.SECOND));
		timeDialog.showSelectTime();
	}
	
	/**
	 * One listener per opened dialog. It remembers the row that opened it so that the three values
	 * go to the date, the begin time or the end time.
	 */
	final class MySelectTimeListener implements SelectTimeDialog.SelectTimeListener {
		private View mViewer;
		
		public MySelectTimeListener(View curViewer) {
			mViewer = curViewer;
		}
		
		@Override
		public void onSelectTime(int first, int second, int third) {
			// In date mode the values are year, one-based month and day.
			if ( mViewer.equals(mLayoutDate) ) {
				mDate.set(Calendar.YEAR, first);
				mDate.set(Calendar.MONTH, second - 1);
				mDate.set(Calendar.DAY_OF_MONTH, third);
				mTvDate.setText(DateUtil.dateSwitchDateString(mDate.getTime()));
			} else if ( mViewer.equals(mLayoutBegTime) || mViewer.equals(mLayoutEndTime) ) {
				// The new Calendar starts from the current moment, so its day and milliseconds are
				// now's; only hour, minute and second are set from the dialog.
				Calendar timeSelect = Calendar.getInstance();
				timeSelect.set(Calendar.HOUR_OF_DAY, first);
				timeSelect.set(Calendar.MINUTE, second);
				timeSelect.set(Calendar.SECOND, third);
				if ( mViewer.equals(mLayoutBegTime) ) {
					mBegTime = timeSelect;
					mTvBegTime.setText(DateUtil.dateSwitchTimeString(mBegTime.getTime()));
				} else {
					mEndTime = timeSelect;
					mTvEndTime.setText(DateUtil.dateSwitchTimeString(mEndTime.getTime()));
				}
			}
		}
	}
	
	protected void searchTrack() {
		// These checks repeat the ones in MyClickListener, so the method also guards itself when
		// called on its own.
		if ( mVehiIDNO == null ) {
			ToastUtil.showToast(this, R.string.select_terminal_tip);
			return;
		}
		VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
		if ( vehicleInfo == null ) {
			ToastUtil.showToast(this, R.string.select_terminal_tip);
			return;
		}
		// Equal times are rejected too: a begin of 10:00:00 and an end of 10:00:00 show the tip
		// and nothing is returned.
		if (mBegTime.getTimeInMillis() >= mEndTime.getTimeInMillis()) {
			ToastUtil.showToast(this, net.renvonia.common.R.string.select_time_tip);
			return;
		}
		// The result carries only the device id and the three Calendars; the other criteria reach
		// the caller through the app setters below.
		Intent data = new Intent();
		data.putExtra("devIdno", mVehiIDNO);
		data.putExtra("date", mDate);
		data.putExtra("begTime", mBegTime);
		data.putExtra("endTime", mEndTime);
		// Storing every field lets the next onCreate restore this search.
		gViewerApp.setPlaybackDevice(mVehiIDNO);
		gViewerApp.setPlaybackLocation(mLocation);
		gViewerApp.setPlaybackDate(mDate);
		gViewerApp.setPlaybackBegTime(mBegTime);
		gViewerApp.setPlaybackEndTime(mEndTime);
		gViewerApp.setPlaybackChannel(mChannel);
		gViewerApp.setPlaybackFileType(mFileType);
		gViewerApp.setPlaybackStreamType(mStreamType);
		gViewerApp.setPlaybackMemoryType(mMemoryType);
		gViewerApp.setPlaybackMediaType(mMediaType);
		gViewerApp.setPlaybackAlarm1Type(mAlarm1Type);
		gViewerApp.setPlaybackAlarm2Type(mAlarm2Type);
		// setResult comes before finish so that the result is delivered to the caller.
		setResult(RESULT_OK, data);
		finish();
	}
	
	final class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each tappable row shares this listener, and the tapped view is matched against the
			// layout fields.
			if (v.equals(mLayoutDevice)) {
				logger.log(Level.INFO, "VideoGroupLayout playView");
				// Picking a vehicle needs privilege "641". The list opens for request code 2, and
				// onActivityResult reads its answer.
				if (gViewerApp.checkPrivi("641")){
					logger.log(Level.INFO, "PlayackSearchActivity MyClickListener mLayoutDevice ");
					Intent deviceIntent = new Intent();
					deviceIntent.putExtra("select", true);
					deviceIntent.setClass(PlaybackSearchActivity.this, DeviceListActivity.class);
					startActivityForResult(deviceIntent, 2);
				}else{
					Toast.makeText(getActivity().getApplicationContext(), getText(R.string.no_privi), Toast.LENGTH_SHORT).show();
				}
				
			} else if ( v.equals(mLayoutLocation) ) {
				getLocation();
			} else if ( v.equals(mLayoutChannel) ) {
				getChannel();
			} else if ( v.equals(mLayoutFileType) ) {
				getFileType();
			}else if ( v.equals(mLayoutAlarm1Type) ) {
				getAlarm1Type();
			}else if ( v.equals(mLayoutAlarm2Type) ) {
				getAlarm2Type();
			}else if ( v.equals(mLayoutMediaType) ) {
				getMediaType();
			}else if ( v.equals(mLayoutStreamType) ) {
				getStreamType();
			}else if ( v.equals(mLayoutMemoryType) ) {
				getMemoryType();
			} else if ( v.equals(mLayoutBegTime) ) {
				getBeginTime();
			} else if ( v.equals(mLayoutEndTime) ) {
				getEndTime();
			} else if ( v.equals(mLayoutDate) ) {
				getDate();
			} else if ( v.equals(mLayoutSearch) ) {
				
				// The search row checks in order: a device is chosen, it is known to the app, its
				// status is not above 0, it is a video device, and the user holds privilege "641".
				if(mVehiIDNO == null){
					Toast.makeText(getActivity().getApplicationContext(), getText(R.string.playback_select_dev), Toast.LENGTH_SHORT).show();
					return;
				}
				
				VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
				if(vehicleInfo == null){
					// An unknown vehicle is cleared both here and in the app's stored playback
					// device.
					mVehiIDNO = "";
					gViewerApp.setPlaybackDevice(mVehiIDNO);
					Toast.makeText(getActivity().getApplicationContext(), getText(R.string.playback_not_exist_dev), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(vehicleInfo.getStatusVel() != null && vehicleInfo.getStatusVel() > 0){
					Toast.makeText(getActivity().getApplicationContext(), getText(R.string.unnormal_status), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(!vehicleInfo.isVideoDev()){
					Toast.makeText(getActivity().getApplicationContext(), getText(R.string.no_video_dev), Toast.LENGTH_SHORT).show();
					return;
				}
				
				boolean hasPrivi = gViewerApp.checkPrivi("641");
				if (!hasPrivi){
					Toast.makeText(getActivity().getApplicationContext(), getText(R.string.no_privi), Toast.LENGTH_SHORT).show();
					return;
				}
				
				logger.log(Level.INFO, "PlayackSearchActivity MyClickListener searchTrack hasPrivi:"+hasPrivi);
				// searchTrack also requires the begin time to be earlier than the end time.
				searchTrack();
			}
		}
	}
}
