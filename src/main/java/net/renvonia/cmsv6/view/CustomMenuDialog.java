/*
 * Dialog that lists icon-and-title rows from CustomMenuAdapter inside a centered W×H window. The
 * constructor sizes the list container to three quarters of W and to the rows' summed height.
 * Tapping a row closes the dialog, then reports the row's position and the row count to the
 * OnListener, if one is set.
 */
package net.renvonia.cmsv6.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvonia.cmsv6baidu.R;

public class CustomMenuDialog extends Dialog implements AdapterView.OnItemClickListener{
	
	private OnListener onClickListener;
	private CustomMenuAdapter mAdapter = null;
	
	public CustomMenuDialog(Context context,int W,int H, int[] icons,String[] title) {
		super(context);
		
		// 设置透明样式
		getContext().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		//set layout
		super.setContentView(R.layout.custom_menu);
		
		//custom menu
		LinearLayout lyContext = (LinearLayout)this.findViewById(R.id.lyCustomMenu_context_layout);
		
		//create adapter
		mAdapter = new CustomMenuAdapter(context,icons,title);
		ListView lvContext = (ListView)this.findViewById(R.id.lyCustomMenu_context_listview);
		lvContext.setAdapter(mAdapter);
		
		int totalHeight = 0;
		int listViewHeightSpec = 0;
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = mAdapter.getView(i, null, lvContext);
			// A spec value of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports its
			// natural height.
			listItem.measure(listViewHeightSpec, listViewHeightSpec);
			totalHeight += listItem.getMeasuredHeight();
			// Adds 5 px per row; for example, three rows of 40 px give 135.
			totalHeight += 5;
		}
		
		// Integer math multiplies before dividing, so W=1080 gives 810.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(W*3/4, totalHeight);
		lyContext.setLayoutParams(params);
		
		lvContext.setOnItemClickListener(CustomMenuDialog.this);
		
		//custom menu attribute
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// The window itself takes the full W×H passed in, while the list container uses the
		// smaller width set above.
		dialogWindow.setLayout(W, H);
	}
	
	private void superDismiss(){
		super.dismiss();
	}
	
	@Override
	public void dismiss() {
		// Dismisses only while the dialog is showing, so a second call has no effect.
		if(isShowing()==true){
			this.superDismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Closes the dialog through the parent's dismiss directly, before the listener runs.
		this.superDismiss();
		
		if(onClickListener != null) {
			// With no listener set, a tap only closes the dialog.
			onClickListener.onItemClick(position, mAdapter.getCount());
		}
	}
	
	public void setOnClickListener(OnListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	@Override
	public void show() {
		super.show();
	}

	public static interface OnListener {
		
		/**
		 * 菜单项点击回调
		 * @param groupIndex 菜单项索引
		 * @param maxCount 菜单项总数
		 */
		void onItemClick(int groupIndex,int maxCount);
	}
}
