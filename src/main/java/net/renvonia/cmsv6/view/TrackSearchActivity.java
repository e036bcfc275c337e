/*
 * Lets the user pick a vehicle, a day and a begin and end time of day for a track query, then
 * returns them to the calling activity. onCreate seeds each field from the values remembered on
 * the application object, or from defaults, and wires every row to one click listener that opens
 * either a device list or a wheel dialog. Dialog choices come back through MySelectTimeListener,
 * which updates the matching Calendar and its label. A device choice comes back through
 * onActivityResult. Searching checks the vehicle and the time order, stores the choices back on
 * the application object and finishes with RESULT_OK and the values as extras.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonia.cmsv6baidu.R;
import com.lee.wheel.widget.SelectTimeDialog;

import java.util.Calendar;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.cmsv6.view.DeviceListActivity;
import net.renvonia.common.util.DateUtil;
import net.renvonia.common.util.ToastUtil;

public class TrackSearchActivity extends Activity {
	private GViewerApp gViewerApp;
	private ImageView mIvReturn;
	
	private LinearLayout mLayoutDevice;
	private LinearLayout mLayoutDate;
	private LinearLayout mLayoutBegTime;
	private LinearLayout mLayoutEndTime;
	private RelativeLayout mLayoutSearch;
	
	private TextView mTvDevice;
	private TextView mTvDate;
	private TextView mTvBegTime;
	private TextView mTvEndTime;
	
	/**
	 * Vehicle id for the query; null until one is remembered or returned from the device list, and
	 * searching will not proceed while it is null.
	 */
	private String mVehiIDNO;
	private Calendar mDate;
	private Calendar mBegTime;
	private Calendar mEndTime;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_search);
		gViewerApp = ((GViewerApp)getApplication());
		
        MyClickListener listener = new MyClickListener();
		mLayoutDevice = (LinearLayout) findViewById(R.id.track_layout_device);
		mLayoutDevice.setOnClickListener(listener);
		mTvDevice = (TextView)findViewById(R.id.track_dev_value);
		// Restores the last searched vehicle; the label is filled only when the app can still
		// resolve that id to a VehicleInfo.
		mVehiIDNO = gViewerApp.getTrackDevice();
		if(mVehiIDNO!=null){
			updateDevice();
		}
		mIvReturn = (ImageView) findViewById(R.id.tracksearch_back);
		mIvReturn.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(getResources().getColor(
							R.color.title_btn_select_color));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				// Returning false lets the click listener below still receive the tap; this
				// handler only toggles the pressed highlight.
				return false;
			}
		});
		mIvReturn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TrackSearchActivity.this.finish();
				TrackSearchActivity.this.setResult(RESULT_CANCELED, null);
			}
		});
		
		mLayoutDate = (LinearLayout) findViewById(R.id.track_layout_date);
		mLayoutDate.setOnClickListener(listener);
		mTvDate = (TextView)findViewById(R.id.track_date_value);
		mDate = gViewerApp.getTrackDate();
		if(mDate==null)
			mDate = Calendar.getInstance();
		mTvDate.setText(DateUtil.dateSwitchDateString(mDate.getTime()));
		
		mLayoutBegTime = (LinearLayout) findViewById(R.id.track_layout_begin_time);
		mLayoutBegTime.setOnClickListener(listener);
		mTvBegTime = (TextView)findViewById(R.id.track_begin_time_value);
		mBegTime = gViewerApp.getTrackBegTime();
		// With no remembered begin time, the default is four hours before now, e.g. 15:30 gives
		// 11:30; at hour 4 or earlier it uses 00:00:00 instead, so the default stays on the same
		// day (03:10 gives 00:00:00).
		if(mBegTime==null){
			mBegTime = Calendar.getInstance();
			int hour = mBegTime.get(Calendar.HOUR_OF_DAY);
			if(hour>4){
				mBegTime.add(Calendar.HOUR_OF_DAY, -4);
			} else {
				mBegTime.set(Calendar.HOUR_OF_DAY, 0);
				mBegTime.set(Calendar.MINUTE, 0);
				mBegTime.set(Calendar.SECOND, 0);
			}
		}
		mTvBegTime.setText(DateUtil.dateSwitchTimeString(mBegTime.getTime()));
		
		mLayoutEndTime = (LinearLayout) findViewById(R.id.track_layout_end_time);
		mLayoutEndTime.setOnClickListener(listener);
		mTvEndTime = (TextView)findViewById(R.id.track_end_time_value);
		mEndTime = gViewerApp.getTrackEndTime();
		if(mEndTime==null)
			mEndTime = Calendar.getInstance();
		mTvEndTime.setText(DateUtil.dateSwitchTimeString(mEndTime.getTime()));
		
		mLayoutSearch = (RelativeLayout) findViewById(R.id.track_lySearch);
		mLayoutSearch.setOnClickListener(listener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The requestCode is not checked: any RESULT_OK result is read as a device pick, taking
		// its "devIdno" extra and clearing the app's selected device id before relabelling.
		if(resultCode==RESULT_OK){
			mVehiIDNO = data.getStringExtra("devIdno");
			gViewerApp.setSelectDevIdno("");
			updateDevice();
		}
	}
	
	protected void updateDevice(){
		// The label is left unchanged when the id no longer maps to a known vehicle.
		VehicleInfo mVehicle = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
		if (mVehicle != null) {
			mTvDevice.setText(mVehicle.getVehiName());
		}
	}
	
	protected void getDate(){
		SelectTimeDialog mDateDialog = new SelectTimeDialog(this,
				new MySelectTimeListener(mLayoutDate),getString(net.renvonia.common.R.string.select_time));
		// The month goes to the dialog 1-based because Calendar.MONTH is 0-based (March is 2 and
		// is passed as 3); onSelectTime subtracts 1 again.
		mDateDialog.setMode(true);
		mDateDialog.setTime(mDate.get(Calendar.YEAR),(mDate.get(Calendar.MONTH) + 1),  
				mDate.get(Calendar.DAY_OF_MONTH));
		mDateDialog.showSelectTime();
	}
	
	protected void getBeginTime(){
		SelectTimeDialog mTimeDialog = new SelectTimeDialog(this,
				new MySelectTimeListener(mLayoutBegTime),getString(net.renvonia.common.R.string.select_time));
		// Here the three values passed are hour, minute and second rather than year, month and
		// day.
		mTimeDialog.setTime(mBegTime.get(Calendar.HOUR_OF_DAY),mBegTime.get(Calendar.MINUTE),  
				mBegTime.get(Calendar.SECOND));
		mTimeDialog.showSelectTime();
	}
	
	protected void getEndTime(){
		SelectTimeDialog mTimeDialog = new SelectTimeDialog(this,
				new MySelectTimeListener(mLayoutEndTime),getString(net.renvonia.common.R.string.select_time));
		mTimeDialog.setTime(mEndTime.get(Calendar.HOUR_OF_DAY),mEndTime.get(Calendar.MINUTE),  
				mEndTime.get(Calendar.SECOND));
		mTimeDialog.showSelectTime();
	}
	
	protected void searchTrack(){
		// The vehicle must be set and still resolvable in the app's vehicle list; otherwise a tip
		// toast is shown and nothing is returned.
		if((mVehiIDNO==null)||(gViewerApp.findVehicleWithVehiIdno(mVehiIDNO)==null)){
	        ToastUtil.showToast(this,R.string.select_terminal_tip);
			return;
		}
		
		// Move both times onto the same fixed day so only the time of day is compared
		mBegTime.set(Calendar.YEAR, 2014);
		mBegTime.set(Calendar.MONTH, 1);
		mBegTime.set(Calendar.DAY_OF_MONTH, 1);
		mEndTime.set(Calendar.YEAR, 2014);
		mEndTime.set(Calendar.MONTH, 1);
		mEndTime.set(Calendar.DAY_OF_MONTH, 1);
		// Begin must be strictly earlier than end, so 08:00 to 08:00 shows the time tip; a range
		// crossing midnight such as 22:00 to 02:00 is rejected too, because both sit on the same
		// day.
		if(mBegTime.getTimeInMillis()>=mEndTime.getTimeInMillis()){
	        ToastUtil.showToast(this,net.renvonia.common.R.string.select_time_tip);
			return;
		}
		
		// The chosen day travels separately in "date"; in the two time extras only hour, minute
		// and second carry meaning, since their day was overwritten above.
		Intent result = new Intent();
		result.putExtra("devIdno", mVehiIDNO);
		result.putExtra("date", mDate);
		result.putExtra("begTime", mBegTime);
		result.putExtra("endTime", mEndTime);
		
		// Saved on the application object so that reopening this screen starts from the last
		// successful search.
		gViewerApp.setTrackDevice(mVehiIDNO);
		gViewerApp.setTrackDate(mDate);
		gViewerApp.setTrackBegTime(mBegTime);
		gViewerApp.setTrackEndTime(mEndTime);
		TrackSearchActivity.this.setResult(RESULT_OK, result);
		TrackSearchActivity.this.finish();
	}
	
	public Activity getActivity(){
		return this;
	}
	
	/**
	 * Routes each row tap by comparing the tapped view with the stored layouts; request code 2
	 * opens DeviceListActivity with "select" set, and its result arrives in onActivityResult.
	 */
	final class MyClickListener implements OnClickListener {
		public void onClick(View v) {
			if (v.equals(mLayoutDevice)) {
				Intent select = new Intent();
				select.putExtra("select", true);
				select.setClass(TrackSearchActivity.this, DeviceListActivity.class);
				startActivityForResult(select,2);
			} else if (v.equals(mLayoutBegTime)) {
				getBeginTime();
			}
			else if (v.equals(mLayoutEndTime)) {
				getEndTime();
			}
			else if (v.equals(mLayoutDate)) {
				getDate();
			}
			else if (v.equals(mLayoutSearch)) {
				if(mVehiIDNO == null){
					Toast.makeText(getActivity().getApplicationContext(), getText(R.string.toolbar_please_select_dev), Toast.LENGTH_SHORT).show();
					return;
				}
				VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
				//非正常点
				if (vehicleInfo != null && vehicleInfo.getStatusVel() != null && vehicleInfo.getStatusVel() > 0) {
					Toast.makeText(getActivity().getApplicationContext(), getText(R.string.unnormal_status), Toast.LENGTH_SHORT).show();
					return;
				}
				searchTrack();
			}
		}
	}
	
	final class MySelectTimeListener implements SelectTimeDialog.SelectTimeListener {
		private View mViewer;

		public MySelectTimeListener(View viewer) {
			mViewer = viewer;
		}

		/**
		 * The three values are year, 1-based month and day for the date row, and hour, minute and
		 * second for the time rows; which applies depends on the view this listener was built
		 * with.
		 */
		public void onSelectTime(int first, int second, int third) {
			if(mViewer.equals(mLayoutDate)){
				mDate.set(Calendar.YEAR, first);
				mDate.set(Calendar.MONTH, (second-1));
				mDate.set(Calendar.DAY_OF_MONTH, third);
				mTvDate.setText(DateUtil.dateSwitchDateString(mDate.getTime()));
			}else if(mViewer.equals(mLayoutBegTime) || mViewer.equals(mLayoutEndTime)){
				// Each time pick gets a fresh Calendar for now with only hour, minute and second
				// replaced, so its date part stays today until searchTrack pins it to the fixed
				// day; milliseconds are left as they are.
				Calendar time = Calendar.getInstance();
				time.set(Calendar.HOUR_OF_DAY, first);
				time.set(Calendar.MINUTE, second);
				time.set(Calendar.SECOND, third);
				if(mViewer.equals(mLayoutBegTime)){
					mBegTime = time;
					mTvBegTime.setText(DateUtil.dateSwitchTimeString(mBegTime.getTime()));
				} else {
					mEndTime = time;
					mTvEndTime.setText(DateUtil.dateSwitchTimeString(mEndTime.getTime()));
				}
			}
		}
	}
	
}
