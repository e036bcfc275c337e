/*
 * Shows a tree of ListNode items as an expandable list of push-alarm devices. establishNodeList
 * flattens the whole tree depth-first into nodeList, and establishNodeListToShow walks from root
 * but stops below any collapsed node, giving nodeListToShow. A click on a branch toggles its
 * expanded flag, rebuilds the visible list and refreshes the view. A click on a leaf returns that
 * leaf to the caller. getView fills each row from the node and, for leaves, from the vehicle data
 * that GViewerApp finds by the node's oid.
 */
package net.renvonia.cmsv6.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvonia.cmsv6baidu.R;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.ListNode;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.util.GpsUtil;

public class PushAlarmDeviceListAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private GViewerApp gViewerApp;
	/**
	 * Every node of the tree in depth-first preorder, parents before children, whether expanded or
	 * not.
	 */
	private List<ListNode> nodeList = new ArrayList<ListNode>();
	/**
	 * Rows actually displayed; every Adapter position indexes into this list.
	 */
	private List<ListNode> nodeListToShow = new ArrayList<ListNode>();

	private ListNode root = null;
	private SectionIndexer mIndexer;
	
	private final Object mLock = new Object();

	public PushAlarmDeviceListAdapter(GViewerApp app, Context context, ListNode Root) {
		this.gViewerApp = app;
		this.mContext = context;
		setNodeRoot(Root);
	}

	/**
	 * Root must be non-null, since both walks call methods on it. root is assigned before
	 * setNodeListToShow because that rebuild starts from root.
	 */
	public void setNodeRoot(ListNode Root) {
		nodeList.clear();
		establishNodeList(Root);
		this.root = Root;

		setNodeListToShow();
	}

	/**
	 * The adapter keeps the given list itself, not a copy, so a later setNodeListToShow clears and
	 * refills the caller's list.
	 */
	public void setShowNodeList(List<ListNode> nodeList) {

		nodeListToShow = nodeList;
		this.notifyDataSetChanged();
	}

	public void establishNodeList(ListNode node) {
		nodeList.add(node);
		if (node.isLeafOrNot() == false) {
			List<ListNode> listChildNode = node.getChildren();
			if(listChildNode != null){
				for (int i = 0; i < listChildNode.size(); i++) {
					establishNodeList(listChildNode.get(i));
				}
			}
		}
	}

	public void setNodeListToShow() {
		nodeListToShow.clear();

		establishNodeListToShow(root);
	}

	/**
	 * A node is always added before its expanded flag is checked, so a collapsed branch stays
	 * visible while its descendants are hidden.
	 */
	public void establishNodeListToShow(ListNode node) {
		nodeListToShow.add(node);
		if (node.getExpanded() == false) {
			return;
		}
		if (node.isLeafOrNot() == false) {
			List<ListNode> listChildNode = node.getChildren();
			if (listChildNode != null) {
				for (int i = 0; i < listChildNode.size(); i++) {
					establishNodeListToShow(listChildNode.get(i));
				}
			}
		}
	}

	/**
	 * Looks the oid up in the full list rather than flipping the visible node directly, so every
	 * node in nodeList sharing that oid is toggled.
	 */
	public void changeNodeExpandOrFold(int position) {
		String oid = nodeListToShow.get(position).getOid();
		for (int i = 0; i < nodeList.size(); i++) {
			if (nodeList.get(i).getOid().equals(oid)) {
				nodeList.get(i).setExpanded(!nodeList.get(i).getExpanded());
			}
		}
	}

	/**
	 * Returns null for a branch, after expanding or collapsing it, and returns the node itself for
	 * a leaf.
	 */
	public ListNode OnListItemClick(int position) {
		ListNode nodeSelect = nodeListToShow.get(position);
		if (nodeSelect.isLeafOrNot() == false) {
			changeNodeExpandOrFold(position);
			setNodeListToShow();
			notifyDataSetChanged();
			nodeSelect = null;
		}
		return nodeSelect;
	}

	@Override
	public int getCount() {
		return nodeListToShow.size();
	}

	@Override
	public Object getItem(int position) {
		return nodeListToShow.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever a branch is expanded or collapsed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows carry state from earlier bindings, so every visibility and text below is
		// set again on each call.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.push_alarm_device_item, null);
			holder.tvPushAlarmTitle = (TextView) convertView.findViewById(R.id.push_alarm_device_item_title);
			holder.tvPushAlarmSubTitle = (TextView) convertView.findViewById(R.id.push_alarm_device_sub_title);
			holder.tvPushAlarmLetter = (TextView) convertView.findViewById(R.id.push_alarm_device_item_catalog);
			holder.ivPushAlarmImage = (ImageView) convertView.findViewById(R.id.push_alarm_device_item_image);
			holder.ivPushAlarmFile = (ImageView) convertView.findViewById(R.id.push_alarm_device_item_file_title);
			holder.tvPushAlarmTimeTitle = (TextView) convertView.findViewById(R.id.push_alarm_device_item_time_title);
			convertView.setTag(holder);
		}

		ListNode node = nodeListToShow.get(position);
		holder.tvPushAlarmTitle.setText(node.getName());
		holder.tvPushAlarmLetter.setVisibility(View.GONE);
		holder.ivPushAlarmFile.setVisibility(View.GONE);

		String subString = "";
		String timeString = "";
		if (!node.isLeafOrNot()) {
			if (node.getExpanded()) {
				holder.ivPushAlarmImage.setImageResource(R.drawable.btn_coalesce);
			} else {
				holder.ivPushAlarmImage.setImageResource(R.drawable.btn_expand);
			}

		} else {
			// Leaf rows at positions 1 and 2 are handled as fixed custom entries whose times come
			// from the app, not from a vehicle lookup.
			if (1 == position || 2 == position) {
				subString = "Custom";
				if (1 == position) {
					timeString = gViewerApp.getmLastChaGangTime();
				} else if (2 == position) {
					timeString = gViewerApp.getmLastDuBanTime();
				}
				holder.ivPushAlarmImage.setImageResource(R.drawable.push_chagangand_duban);
			} else {
				// If no vehicle matches the oid, the image is left unchanged, and the subtitle and
				// time stay empty and are hidden.
				VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(node.getOid());
				if (vehicleInfo != null) {
					holder.ivPushAlarmImage.setImageResource(GpsUtil.parseStatusImage(gViewerApp, vehicleInfo, vehicleInfo.getIcon(), false, false));
					if (vehicleInfo.getArmTypeStr() != null) {
						subString = vehicleInfo.getArmTypeStr();
					}
					if (vehicleInfo.getArmTime() != null) {
						timeString = vehicleInfo.getArmTime();
					}
					if (vehicleInfo.isPushAlarmAttachFile()) {
						holder.ivPushAlarmFile.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// An empty or null string hides its view instead of showing a blank line.
		if (subString != null && !subString.isEmpty()) {
			holder.tvPushAlarmSubTitle.setText(subString);
			holder.tvPushAlarmSubTitle.setVisibility(View.VISIBLE);
		} else {
			holder.tvPushAlarmSubTitle.setVisibility(View.GONE);
		}

		if (timeString != null && !timeString.isEmpty()) {
			holder.tvPushAlarmTimeTitle.setText(timeString);
			holder.tvPushAlarmTimeTitle.setVisibility(View.VISIBLE);
		} else {
			holder.tvPushAlarmTimeTitle.setVisibility(View.GONE);
		}

		// Indents each row by tree depth, for example level 2 gives 2 * 45 = 90 pixels of left
		// padding.
		convertView.setPadding(node.getLevel() * 45, 0, 0, 0);
		convertView.setBackgroundResource(R.drawable.list_item_selector);
		return convertView;
	}
	
	static final class ViewHolder {
		TextView tvPushAlarmLetter;// 首字母
		TextView tvPushAlarmTitle;// 标题+监控对象名称
		TextView tvPushAlarmSubTitle;// 副标题
		TextView tvPushAlarmTimeTitle;// 报警时间
		ImageView ivPushAlarmImage;// 前面的图片
		ImageView ivPushAlarmFile; //附件
	}

	/**
	 * No section index is built: there are no sections, every position maps to section 0, and any
	 * section lookup gives -1.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return -1;
	}
}
