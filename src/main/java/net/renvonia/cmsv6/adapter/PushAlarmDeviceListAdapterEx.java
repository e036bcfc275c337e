/*
 * Binds the alarm inbox list. Each PushAlarmVehicleInfo becomes one row with its alarm count, a
 * title, an icon, an optional attachment mark, the alarm type text and the time. The kind of row
 * is decided on every bind from the vehicle flag, the alarm type and the arm info. Vehicle rows
 * look the vehicle up in the app to choose a status icon. The list is shared with the owning
 * screen through setContent.
 */
package net.renvonia.cmsv6.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonia.cmsv6baidu.R;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.PushAlarmVehicleInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.util.GpsUtil;

/**
 * Alarm inbox, one row per vehicle with alarms and one per kind of non-vehicle alarm (113/21
 * inspection, 113/29 supervision).
 */
public class PushAlarmDeviceListAdapterEx extends BaseAdapter {

	private Context mContext;
	private GViewerApp gViewerApp;
	/**
	 * Starts empty, so the list shows no rows before setContent is called; setContent must not be
	 * given null, because getCount reads its size.
	 */
	private List<PushAlarmVehicleInfo> mContent = new ArrayList<PushAlarmVehicleInfo>();

	public PushAlarmDeviceListAdapterEx(GViewerApp app, Context context) {
		this.gViewerApp = app;
		this.mContext = context;
	}

	/**
	 * The list object itself is kept: the activity sorts and clears the same list and then only
	 * notifies.
	 */
	public void setContent(List<PushAlarmVehicleInfo> content) {
		mContent = content;
	}

	@Override
	public int getCount() {
		return mContent.size();
	}

	@Override
	public Object getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an item when the list is sorted.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row carries its ViewHolder as its tag, set when the row was first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.push_alarm_device_item, null);
			holder.tvPushAlarmTitle = (TextView) convertView.findViewById(R.id.push_alarm_device_item_title);
			holder.tvPushAlarmSubTitle = (TextView) convertView.findViewById(R.id.push_alarm_device_sub_title);
			holder.tvPushAlarmNum = (TextView) convertView.findViewById(R.id.push_alarm_device_item_catalog);
			holder.ivPushAlarmImage = (ImageView) convertView.findViewById(R.id.push_alarm_device_item_image);
			holder.ivPushAlarmFile = (ImageView) convertView.findViewById(R.id.push_alarm_device_item_file_title);
			holder.tvPushAlarmTimeTitle = (TextView) convertView.findViewById(R.id.push_alarm_device_item_time_title);
			convertView.setTag(holder);
		}

		PushAlarmVehicleInfo info = mContent.get(position);
		// Recycled rows keep their old visibility, so the attachment view is hidden on every bind.
		holder.ivPushAlarmFile.setVisibility(View.GONE);
		holder.tvPushAlarmNum.setText(String.valueOf(info.getAlarmNum()));

		String subString = info.getAlarmTypeStr();
		// The vehicle flag is tested first, so a vehicle row with type 113 and arm info 21 or 29
		// still takes the vehicle branch.
		if (!info.isbIsVehi() && info.getAlarmType() == 113 && info.getArmInfo() == 21) {
			holder.tvPushAlarmTitle.setText(R.string.push_alarm_chaguang);
			holder.ivPushAlarmImage.setImageResource(R.drawable.push_chagangand_duban);
		} else if (!info.isbIsVehi() && info.getAlarmType() == 113 && info.getArmInfo() == 29) {
			holder.tvPushAlarmTitle.setText(R.string.push_alarm_duban);
			holder.ivPushAlarmImage.setImageResource(R.drawable.push_chagangand_duban);
		} else {
			// Vehicle rows are titled by vehicle ID number. The icon comes from the vehicle's
			// status when the app knows the vehicle; otherwise the row uses the same icon as
			// inspection rows.
			holder.tvPushAlarmTitle.setText(info.getVehiIDNO());
			VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(info.getVehiIDNO());
			if (vehicleInfo != null) {
				holder.ivPushAlarmImage.setImageResource(GpsUtil.parseStatusImage(gViewerApp, vehicleInfo, vehicleInfo.getIcon(), false, false));
			} else {
				holder.ivPushAlarmImage.setImageResource(R.drawable.push_chagangand_duban);
			}
			// Only vehicle rows can show the attachment icon, because the other branches leave it
			// hidden.
			if (info.isbIsAlarmFile()) {
				holder.ivPushAlarmFile.setVisibility(View.VISIBLE);
			}
		}

		// A null or empty text hides the view, so no blank line is left.
		if (subString != null && !subString.isEmpty()) {
			holder.tvPushAlarmSubTitle.setText(subString);
			holder.tvPushAlarmSubTitle.setVisibility(View.VISIBLE);
		} else {
			holder.tvPushAlarmSubTitle.setVisibility(View.GONE);
		}

		String timeString = info.getTime();
		if (timeString != null && !timeString.isEmpty()) {
			holder.tvPushAlarmTimeTitle.setText(timeString);
			holder.tvPushAlarmTimeTitle.setVisibility(View.VISIBLE);
		} else {
			holder.tvPushAlarmTimeTitle.setVisibility(View.GONE);
		}

		// Set on every bind, so new and recycled rows get the same selector background.
		convertView.setBackgroundResource(R.drawable.list_item_selector);
		return convertView;
	}

	/**
	 * Holds a row's views so getView finds them only once for each inflated row.
	 */
	static final class ViewHolder {
		TextView tvPushAlarmNum;// 报警数
		TextView tvPushAlarmTitle;// 监控对象名称
		TextView tvPushAlarmSubTitle;// 报警类型
		TextView tvPushAlarmTimeTitle;// 报警时间
		ImageView ivPushAlarmImage;// 前面的图片
		ImageView ivPushAlarmFile; //附件
	}
}
