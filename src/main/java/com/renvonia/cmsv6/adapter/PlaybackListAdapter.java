/*
 * Lists recorded files from a search: each row shows the file time and a channel label, and
 * tapping the row's play icon reports the row position to the PlaybackItemClick passed in. Rows
 * reuse a ViewHolder kept in the view tag, and setData replaces the list without notifying.
 */
package com.renvonia.cmsv6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.model.SearchFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像搜索结果列表：每行显示文件的时间段和通道，行内的播放按钮报告所在的行。
 */
public class PlaybackListAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public PlaybackItemClick itemClick;
	/**
	 * Empty at first, so getCount gives 0 before setData.
	 */
	public List<SearchFile> files = new ArrayList<SearchFile>();

	public PlaybackListAdapter(Context context, PlaybackItemClick itemClick) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemClick = itemClick;
	}

	public void setData(List<SearchFile> files) {
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks its views up once and stores them in the tag, and a recycled row reads
		// them back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playback_list_item, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.file_time);
			holder.channel = (TextView) convertView.findViewById(R.id.file_channel);
			holder.play = (ImageView) convertView.findViewById(R.id.file_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchFile file = files.get(position);
		holder.time.setText(file.getFileTime());
		// 通道从0开始，显示时加1
		int chn = file.getChn() == null ? 0 : file.getChn();
		// A null channel is treated as 0, and chn 2 shows the label, a space and 3.
		holder.channel.setText(context.getString(R.string.playback_channel) + " " + (chn + 1));
		// A new listener per bind captures this position, so a recycled icon reports the row it
		// now shows.
		holder.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a callback, taps do nothing.
				if (itemClick != null) {
					itemClick.onPlaybackItemClick(position);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView time;
		public TextView channel;
		public ImageView play;
	}

	/**
	 * 行内播放按钮被点击时回调。
	 */
	public interface PlaybackItemClick {
		void onPlaybackItemClick(int position);
	}
}
