/*
 * Shows the alarms stored in the alarm_log database table, one row per vehicle or per kind of
 * type-113 alarm, and lets the user open, delete or clear them. Each onResume reloads the list
 * from the database and sorts it, and registers a receiver that only re-sorts the list when the
 * flash broadcast arrives. onPause unregisters that receiver. VehiMessageList is the one list
 * shared with the adapter and handed to the application object, so the loader fills it through the
 * application and every change ends with an adapter refresh.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.renvonia.cmsv6.adapter.PushAlarmDeviceListAdapterEx;
import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.PushAlarmVehicleInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;

public class PushAlarmDeviceListActivity extends Activity{

	private GViewerApp gViewerApp;
	private static final Logger logger = LoggerFactory.getLogger();
	private SharedPreferences mPreferences;
	private ListView mListView;
	private ImageView mIvPushDel;
	private FrameLayout mLayoutList;
	private PushAlarmDeviceListAdapterEx mAdapterEx;
	/**
	 * Same list object given to the adapter and to the application in onCreate; it is cleared and
	 * refilled in place, never replaced, so all three keep seeing one list.
	 */
	private List<PushAlarmVehicleInfo> VehiMessageList = new ArrayList<PushAlarmVehicleInfo>();

	private Dialog mDelDialog;
	private Dialog mDelDevDialog;
	/**
	 * Comes from the application and may be null, which every database action here checks before
	 * touching alarm_log.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * Cursor for the current load, closed at the end of each query pass.
	 */
	private Cursor mCQuery;

	// 当前信息接收器
	private MessageReceiver mMessageReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_device_list);

		this.gViewerApp = ((GViewerApp) getApplication());
		this.mDatabase = gViewerApp.getDataBase();
		gViewerApp.setVehiAlarmInfoList(VehiMessageList);

		// first, configure logger
		PropertyConfigurator configurator = PropertyConfigurator
				.getConfigurator(PushAlarmDeviceListActivity.this);
		configurator.configure();
		// 分享参数
		this.mPreferences = PushAlarmDeviceListActivity.this.getSharedPreferences("com.babelstart.cmsv6", MODE_PRIVATE);

		mListView = (ListView) findViewById(R.id.device_listview_device); // 获取列表控件
		// A cache colour hint of 0 is transparent, so scrolling does not paint an opaque
		// background behind the rows.
		mListView.setCacheColorHint(0);
		mListView.setAlwaysDrawnWithCacheEnabled(true);

		mIvPushDel = (ImageView) findViewById(R.id.push_iv_del);
		mIvPushDel.setOnClickListener(new DevicePushAlarmInfoClickListener());

		// 容器
		mLayoutList = (FrameLayout) findViewById(R.id.devlist_layout_list);

		// 设备部分
		mAdapterEx = new PushAlarmDeviceListAdapterEx(gViewerApp, PushAlarmDeviceListActivity.this);
		mAdapterEx.setContent(this.VehiMessageList); // 设置设备列表
		mListView.setAdapter(mAdapterEx); // 设置Adapter

		mLayoutList.setVisibility(View.VISIBLE);

		mListView.setOnItemClickListener(new DeviceItemClickListenerEx());
		mListView.setOnItemLongClickListener(new DeviceItemLongClickListenerEx());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (null != this.mMessageReceiver) {
			// Must use the application context the receiver was registered on; nulling the field
			// lets onResume register a fresh receiver.
			getApplicationContext().unregisterReceiver(this.mMessageReceiver);
			this.mMessageReceiver = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Loading runs before the receiver is registered, so a broadcast cannot re-sort a
		// half-built list.
		QueryCurrentVehiAlarmInfo();
		registerMessageReceiver(); // used for receive msg
		super.onResume();
	}

	// 查询当前车辆报警信息列表
	private void QueryCurrentVehiAlarmInfo() {
		// Clearing first means a missing database leaves an empty list rather than stale rows.
		this.VehiMessageList.clear();
		if (this.mDatabase == null) {
			return;
		}

		this.mCQuery = this.mDatabase.rawQuery("SELECT * FROM alarm_log", null);

		while (this.mCQuery.moveToNext()) {
			PushAlarmVehicleInfo mPushAlarmVehicleInfo = new PushAlarmVehicleInfo();

			mPushAlarmVehicleInfo.setTime(this.mCQuery.getString(this.mCQuery.getColumnIndex("ArmTime")));
			mPushAlarmVehicleInfo.setAlarmTypeStr(this.mCQuery.getString(this.mCQuery.getColumnIndex("ArmTypeStr")));
			mPushAlarmVehicleInfo.setVehiIDNO(this.mCQuery.getString(this.mCQuery.getColumnIndex("VehiIDNO")));
			mPushAlarmVehicleInfo.setAlarmType(this.mCQuery.getInt(this.mCQuery.getColumnIndex("ArmType")));
			mPushAlarmVehicleInfo.setArmInfo(this.mCQuery.getInt(this.mCQuery.getColumnIndex("ArmInfo")));
			mPushAlarmVehicleInfo.setAlarmGuid(this.mCQuery.getString(this.mCQuery.getColumnIndex("ArmGuid")));

			boolean bFind = false;
			boolean bIsVehi = false;
			VehicleInfo vi = gViewerApp.findVehicleWithVehiIdno(mPushAlarmVehicleInfo.getVehiIDNO());
			// The same rule as MainActivity applies to a pushed alarm: type 113 is kept only with info
			// 21 or 29 and never as a vehicle alarm; other types only for a known vehicle.
			if (mPushAlarmVehicleInfo.getAlarmType() == 113) {
				bIsVehi = false;
				// For type 113 the row is kept whether or not the vehicle is known; for example
				// ArmInfo 21 is kept, ArmInfo 5 is dropped.
				bFind = ((mPushAlarmVehicleInfo.getArmInfo() == 21) || (mPushAlarmVehicleInfo.getArmInfo() == 29));
			} else {
				bIsVehi = (null != vi);
				bFind = bIsVehi;
			}
			if (bFind) {
				mPushAlarmVehicleInfo.setbIsVehi(bIsVehi);
				// Only a known vehicle's alarm of type 638 is flagged as an alarm file; a type-113
				// row never is, since bIsVehi is false there.
				mPushAlarmVehicleInfo.setbIsAlarmFile(bIsVehi && mPushAlarmVehicleInfo.getAlarmType() == 638);
				// The second argument tells the application whether the row belongs to a vehicle
				// or to a kind of type-113 alarm.
				gViewerApp.addAndSetVehiAlarmInfoList(mPushAlarmVehicleInfo, bIsVehi);
			}
		}
		this.mCQuery.close();
		ArrayCurrentVehiAlarmInfo(); // 排序
	}

	// 排序
	private void ArrayCurrentVehiAlarmInfo() {

		// Sorting is skipped for an empty list, but the adapter is still notified below so a
		// cleared list redraws.
		if ((VehiMessageList != null) && (VehiMessageList.size() > 0)) {
			// 排序
			Collections.sort(VehiMessageList, new Comparator<Object>() {

				@Override
				public int compare(Object v1, Object v2) {
					PushAlarmVehicleInfo mPushAlarmVehicleInfo1 = (PushAlarmVehicleInfo) v1;
					PushAlarmVehicleInfo mPushAlarmVehicleInfo2 = (PushAlarmVehicleInfo) v2;

					// Each comparison looks both vehicles up again in the application, so order
					// follows the vehicles' current online state.
					VehicleInfo vi1 = gViewerApp.findVehicleWithVehiIdno(mPushAlarmVehicleInfo1.getVehiIDNO());
					VehicleInfo vi2 = gViewerApp.findVehicleWithVehiIdno(mPushAlarmVehicleInfo2.getVehiIDNO());
					if ((vi1 != null) && (vi2 != null)) {
						if (vi1.isOnline() == vi2.isOnline()) {
							// Same online state falls back to a plain string order of the ids, so
							// "V10" sorts before "V9".
							return mPushAlarmVehicleInfo1.getVehiIDNO().compareTo(mPushAlarmVehicleInfo2.getVehiIDNO());
						} else if (vi1.isOnline() == true) {
							return -1;
						} else {
							return 1;
						}
					} else if ((vi1 == null) && (vi2 == null)) {
						// Two unknown vehicles count as equal, so the stable sort keeps their
						// database order.
						return 0;
					} else if ((vi1 == null)) {
						// An unknown vehicle sorts before a known one; with A unknown, B online
						// and C offline the order is A, B, C.
						return -1;
					} else {
						return 1;
					}
				}
			});
		}
		mAdapterEx.notifyDataSetChanged();
	}

	// for receive customer msg from jpush server
	public void registerMessageReceiver() {

		if (null == this.mMessageReceiver) {
			this.mMessageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();
			// Priority only changes ordering for ordered broadcasts; this receiver does not abort
			// or pass on results.
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_FLASH");
			// Not exported, so only broadcasts sent from inside this app reach the receiver.
			ContextCompat.registerReceiver(getApplicationContext(), this.mMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	public Activity getActivity() {
		return this;
	}

	// 接收
	public class MessageReceiver extends BroadcastReceiver {

		public MessageReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_FLASH".equals(intent.getAction())) {
				// Only re-sorts and redraws what is already loaded; new database rows appear on
				// the next onResume.
				ArrayCurrentVehiAlarmInfo();
			}
		}
	}

	final class DeviceItemLongClickListenerEx implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

			final int nPosition = position;
			// The row is read now and captured with its position, because the dialog callback runs
			// later.
			final PushAlarmVehicleInfo content = VehiMessageList.get(nPosition);
			// 取消消息
			mDelDevDialog = new AlertDialog.Builder(PushAlarmDeviceListActivity.this.getActivity())
					.setTitle(R.string.push_alarm_notice)
					.setMessage(R.string.push_alarm_del_dev_all_alarm)
					.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (PushAlarmDeviceListActivity.this.mDatabase == null) {
								return;
							}
							// Removes every alarm the pressed row stands for: a vehicle's alarms
							// (spot checks and supervision have rows of their own), or every alarm of
							// that kind.
							if (content.isbIsVehi()) {
								// Deletes every stored alarm of that vehicle except type 113,
								// which stays under the type-113 rows.
								PushAlarmDeviceListActivity.this.mDatabase.delete("alarm_log", "VehiIDNO =? and ArmType !=?", new String[] { content.getVehiIDNO(), "113" });
							} else {
								// Deletes every type-113 alarm with this ArmInfo, whatever vehicle
								// sent it.
								PushAlarmDeviceListActivity.this.mDatabase.delete("alarm_log", "ArmType =? and ArmInfo =?", new String[] { "113", String.valueOf(content.getArmInfo()) });
							}
							// Drops the row from memory instead of reloading; the removal uses the
							// position captured at the long press.
							VehiMessageList.remove(nPosition);
							ArrayCurrentVehiAlarmInfo();
						}
					}).setNegativeButton(getString(R.string.cancel), null).create();
			PushAlarmDeviceListActivity.this.mDelDevDialog.show();

			return true; // 是否拦截
		}
	}

	final class DeviceItemClickListenerEx implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			PushAlarmVehicleInfo pvi = VehiMessageList.get(position);
			if (pvi != null) {
				// Maps the row to the detail filter: type 113 with ArmInfo 21 gives 1, with 29
				// gives 2, anything else gives 0.
				int nInfoType = 0; // 0-all 1-摄像头 2-录像
				if (pvi.getAlarmType() == 113) {
					if (pvi.getArmInfo() == 21) {
						nInfoType = 1; // 摄像设备
					} else if (pvi.getArmInfo() == 29) {
						nInfoType = 2; // 录像
					}
				}
				Intent intent = new Intent();
				intent.putExtra("pushDevIdno", pvi.getVehiIDNO());
				intent.putExtra("pushListType", nInfoType); // 0-all 1-摄像头 2-录像

				intent.setClass(PushAlarmDeviceListActivity.this.getActivity(), ShowPushAlarmInfoActivity.class);
				// When the detail screen closes, onResume reloads this list from the database, so
				// its deletions show up here.
				PushAlarmDeviceListActivity.this.startActivityForResult(intent, 2);
			}
		}
	}

	final class DevicePushAlarmInfoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v.equals(PushAlarmDeviceListActivity.this.mIvPushDel)) {
				mDelDialog = new AlertDialog.Builder(PushAlarmDeviceListActivity.this)
						.setTitle(R.string.push_alarm_notice)
						.setMessage(R.string.push_alarm_del_all_info)
						.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (PushAlarmDeviceListActivity.this.mDatabase == null) {
									// A null database is reported with the storage-permission
									// message, and nothing is deleted.
									Toast toast = Toast.makeText(PushAlarmDeviceListActivity.this.getActivity(), R.string.mainActivity_storage_permission, Toast.LENGTH_LONG);
									toast.show();
									return;
								}
								try {
									// The in-memory list is cleared only after the SQL delete
									// succeeds; if it throws, the list is left unchanged and only
									// the stack trace is printed.
									PushAlarmDeviceListActivity.this.mDatabase.execSQL("delete from alarm_log");
									VehiMessageList.clear();
									mAdapterEx.notifyDataSetChanged();
									Toast toast = Toast.makeText(PushAlarmDeviceListActivity.this, R.string.push_delete_success, Toast.LENGTH_SHORT);
									toast.show();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}).setNegativeButton(getString(R.string.cancel), null).create();
				PushAlarmDeviceListActivity.this.mDelDialog.show();
			} // if
		}
	}
}
