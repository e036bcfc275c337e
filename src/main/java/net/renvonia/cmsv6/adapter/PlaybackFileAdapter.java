package net.renvonia.cmsv6.adapter;

import android.content.Context;

/**
 * The file strip of this version: the program's {@link com.renvonia.cmsv6.adapter.PlaybackFileAdapter}.
 */
public class PlaybackFileAdapter extends com.renvonia.cmsv6.adapter.PlaybackFileAdapter {
	public PlaybackFileAdapter(Context context) {
		super(context);
	}
}
