package net.renvonia.cmsv6.view;

import android.content.Context;

import app.ui.handlers.ImageTextAdapter;

/**
 * Icon and text rows of CustomMenuDialog, as ImageTextAdapter makes them.
 */
public class CustomMenuAdapter extends ImageTextAdapter {

	public CustomMenuAdapter(Context context, int[] icons, String[] titles) {
		super(context, icons, titles);
	}
}
