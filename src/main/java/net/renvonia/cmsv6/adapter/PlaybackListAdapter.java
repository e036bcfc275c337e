package net.renvonia.cmsv6.adapter;

import android.app.Activity;

/**
 * The search result list of this version: the program's {@link com.renvonia.cmsv6.adapter.PlaybackListAdapter}.
 */
public class PlaybackListAdapter extends com.renvonia.cmsv6.adapter.PlaybackListAdapter {
	public PlaybackListAdapter(Activity activity, PlaybackItemClick itemClick) {
		super(activity, itemClick);
	}
}
