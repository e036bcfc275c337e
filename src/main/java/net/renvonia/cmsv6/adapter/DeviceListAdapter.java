package net.renvonia.cmsv6.adapter;

import android.content.Context;

import com.renvonia.cmsv6.model.ListNode;

import net.renvonia.cmsv6.app.GViewerApp;

/**
 * The device list of this version: the program's {@link com.renvonia.cmsv6.adapter.DeviceListAdapter}.
 */
public class DeviceListAdapter extends com.renvonia.cmsv6.adapter.DeviceListAdapter {

	public DeviceListAdapter(GViewerApp app, Context context, ListNode Root) {
		super(app, context, Root);
	}
}
