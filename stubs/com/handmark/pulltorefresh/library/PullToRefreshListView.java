/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from its callers in this tree: a PullToRefreshBase around a ListView, usable from XML (the XML
 * attributes also reach the ListView). As in the library, the header and footer labels sit inside
 * the list as a non-selectable header and footer row, so adapter positions seen by item listeners
 * start at 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView listView = getRefreshableView();
		listView.addHeaderView(getHeaderFrame(), null, false);
		listView.addFooterView(getFooterFrame(), null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int childCount = listView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
