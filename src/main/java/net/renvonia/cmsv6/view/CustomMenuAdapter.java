package net.renvonia.cmsv6.view;

import android.content.Context;

import app.ui.handlers.ImageTextAdapter;

/**
 * The other version's name for ImageTextAdapter: icon and text rows of CustomMenuDialog.
 */
public class CustomMenuAdapter extends ImageTextAdapter {

	public CustomMenuAdapter(Context context, int[] icons, String[] titles) {
		super(context, icons, titles);
	}
}
