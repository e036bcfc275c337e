/*
 * Shows an icon-and-text list as a centred dialog and reports which row was picked. The
 * constructor builds an ImageTextAdapter from the parallel icon and text arrays, sizes the list
 * container from the measured row heights, and registers the dialog itself as the row click
 * handler. onItemClick closes the dialog and passes the index and row count to the listener given
 * to setOnClickListener.
 */
package com.renvonia.cmsv6.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvonia.cmsv6.R;

import app.ui.handlers.ImageTextAdapter;

/**
 * 带图标的列表选择对话框，实现了OnItemClickListener接口处理菜单选择。
 */
public class ListPickerDialog extends Dialog implements AdapterView.OnItemClickListener {
	public ItemPickListener itemClickListener;
	public ImageTextAdapter adapter;

	/**
	 * 创建列表选择对话框。
	 * @param context {@link Context} 上下文
	 * @param width 对话框宽度
	 * @param height 对话框高度
	 * @param imgResIds int[] 列表项图标资源标识符数组
	 * @param txtItems {@link String}[] 列表项文本列表
	 */
	public ListPickerDialog(Context context, 
			int width, int height,
			int[] imgResIds, 
			String[] txtItems 
			) {
		super(context);
		getContext().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.button_list);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.list_item_layout);
		
		this.adapter = new ImageTextAdapter(context, imgResIds, txtItems); 
        ListView lv = (ListView)findViewById(R.id.list);  
        lv.setAdapter(adapter);
        int total = 0;
        // The container height is the sum of every row measured unconstrained plus 5 px per row,
        // so three 40 px rows give 135. The width is three quarters of the dialog width, so 800
        // gives 600.
        for (int i = 0, cnt = adapter.getCount(); i < cnt; i++) {
		    View view = adapter.getView(i, null, lv);
		    view.measure(0, 0);
		    total += view.getMeasuredHeight() + 5;
        }
        layout.setLayoutParams(new LinearLayout.LayoutParams((int)(width * 0.75), total));
        lv.setOnItemClickListener(this);

        Window dialogWindow = getWindow();  
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(width, height);
	}

	@Override
	public void dismiss() {
		// Only passes the call on while the dialog is showing, so a second dismiss does nothing.
		if (isShowing() == true) {
			super.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closes the dialog first, then reports the zero-based position and the adapter's total
		// row count. With no listener set, the pick is simply dropped.
		super.dismiss();
		if (itemClickListener != null) {
			itemClickListener.onMenuItemClick(position, adapter.getCount());
		}
	}

	public void setOnClickListener(ItemPickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void show() {
		super.show();
	}


	/**
	 * 用于在监听到项选择事件时，处理自定义操作。
	 */
	public interface ItemPickListener {

		/**
		 * 当监听到项选择事件时，用于处理自定义操作。
		 * @param idx int 所选择的列表项（从0开始）
		 * @param total int 列表项总数目
		 */
		void onMenuItemClick(int idx, int total);

	}

}
