package net.renvonia.cmsv6.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import net.renvonia.cmsv6.model.PushAlarmMsg;

/**
 * Rows of one vehicle's (or one kind's) pushed alarms: alarm type, content and time.
 */
public class PushAlarmMsgAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<PushAlarmMsg> mData = new ArrayList<PushAlarmMsg>();

	/** Rows are inflated with the activity; the application context is not needed. */
	public PushAlarmMsgAdapter(Context context, Activity activity) {
		this.mActivity = activity;
	}

	/** The list object itself is kept; the activity changes it and then notifies. */
	public void setData(List<PushAlarmMsg> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.push_alarm_device_item, null);
			holder.tvPushAlarmTitle = (TextView) convertView.findViewById(R.id.push_alarm_device_item_title);
			holder.tvPushAlarmSubTitle = (TextView) convertView.findViewById(R.id.push_alarm_device_sub_title);
			holder.tvPushAlarmTimeTitle = (TextView) convertView.findViewById(R.id.push_alarm_device_item_time_title);
			convertView.findViewById(R.id.push_alarm_device_item_catalog).setVisibility(View.GONE);
			convertView.findViewById(R.id.push_alarm_device_item_file_title).setVisibility(View.GONE);
			convertView.findViewById(R.id.push_alarm_device_item_image).setVisibility(View.GONE);
			convertView.setTag(holder);
		}

		PushAlarmMsg msg = mData.get(position);
		holder.tvPushAlarmTitle.setText(msg.getAlarmTypeStr());

		// Inspection and supervision rows carry their text in the status; vehicle alarms show the
		// vehicle.
		String subString = msg.getAlarmType() == 113 ? msg.getAlarmStatus() : msg.getVehiIDNO();
		// A null or empty text hides the view, so no blank line is left.
		if (subString != null && !subString.isEmpty()) {
			holder.tvPushAlarmSubTitle.setText(subString);
			holder.tvPushAlarmSubTitle.setVisibility(View.VISIBLE);
		} else {
			holder.tvPushAlarmSubTitle.setVisibility(View.GONE);
		}
		holder.tvPushAlarmTimeTitle.setText(msg.getTime());

		convertView.setBackgroundResource(R.drawable.list_item_selector);
		return convertView;
	}

	static final class ViewHolder {
		TextView tvPushAlarmTitle;// 报警类型
		TextView tvPushAlarmSubTitle;// 报警内容/车辆
		TextView tvPushAlarmTimeTitle;// 报警时间
	}
}
