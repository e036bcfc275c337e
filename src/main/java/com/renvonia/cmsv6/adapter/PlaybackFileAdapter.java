/*
 * Shows each search file's time text and highlights the playing one in orange. setData swaps the
 * list by reference without notifying, so callers call notifyDataSetChanged to refresh the view.
 */
package com.renvonia.cmsv6.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.model.SearchFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放页底部的文件条：每项显示文件的时间段，正在播放的文件高亮。
 */
public class PlaybackFileAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	/**
	 * Empty at first, so getCount gives 0 before setData.
	 */
	public List<SearchFile> files = new ArrayList<SearchFile>();

	public PlaybackFileAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old background, so both branches below set it every time.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playback_file_item, parent, false);
		}
		SearchFile file = files.get(position);
		TextView time = (TextView) convertView.findViewById(R.id.file_time);
		time.setText(file.getFileTime());
		// A null playing flag counts as not playing, with no unboxing NullPointerException.
		if (Boolean.TRUE.equals(file.getIsPlaying())) {
			time.setBackgroundColor(0xFFFF9800);
		} else {
			time.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
}
