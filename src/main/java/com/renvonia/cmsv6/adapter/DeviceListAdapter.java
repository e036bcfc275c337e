/*
 * Shows a team tree of ListNode objects as ListView rows, or a flat list handed in from outside.
 * setNodeRoot flattens the whole tree into nodeList, then builds nodeListToShow from root; that
 * second list holds the visible rows and is the only one getCount, getItem and getView read.
 * Clicking a team row toggles its expanded flag, rebuilds the visible rows and tells the view to
 * refresh. Each row is indented by its node's level.
 */
package com.renvonia.cmsv6.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.ListNode;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

import app.status.StatusFormatter;

/**
 * The device list's rows: the team tree (team rows fold and unfold) or a flat list of search
 * results. A vehicle row shows its status icon, its name and the address the geocoder found.
 */
public class DeviceListAdapter extends BaseAdapter {

	private Context mContext;
	private GViewerApp gViewerApp;
	/**
	 * Every node of the tree in pre-order, whether or not its parent is expanded; nodes are looked
	 * up here by oid when a row is clicked.
	 */
	private List<ListNode> nodeList = new ArrayList<ListNode>();
	/**
	 * The rows on screen, in display order; every position given to the click and view methods
	 * indexes this list.
	 */
	private List<ListNode> nodeListToShow = new ArrayList<ListNode>();

	private ListNode root = null;

	public DeviceListAdapter(GViewerApp app, Context context, ListNode root) {
		this.gViewerApp = app;
		this.mContext = context;
		setNodeRoot(root);
	}

	/**
	 * The full list is cleared first so repeated calls do not duplicate nodes.
	 */
	public void setNodeRoot(ListNode root) {
		nodeList.clear();
		establishNodeList(root);
		this.root = root;

		setNodeListToShow();
	}

	public void setShowNodeList(List<ListNode> nodeList) {
		nodeListToShow = nodeList;
		this.notifyDataSetChanged();
	}

	/**
	 * Pre-order walk: a node is added before its children, so a parent always comes before its
	 * whole subtree.
	 */
	public void establishNodeList(ListNode node) {
		nodeList.add(node);
		if (node.isLeafOrNot() == false) {
			List<ListNode> listChildNode = node.getChildren();
			if (listChildNode != null) {
				for (int i = 0; i < listChildNode.size(); i++) {
					establishNodeList(listChildNode.get(i));
				}
			}
		}
	}

	/**
	 * A new list is made, because setShowNodeList may have handed the caller's list in.
	 */
	public void setNodeListToShow() {
		nodeListToShow = new ArrayList<ListNode>();
		establishNodeListToShow(root);
	}

	public void establishNodeListToShow(ListNode node) {
		// The node itself is always added, root included; a folded node ends the walk, so its
		// children and all deeper nodes stay hidden even when they are expanded themselves.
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

	public void changeNodeExpandOrFold(int position) {
		String oid = nodeListToShow.get(position).getOid();
		// Every node in nodeList with the clicked oid is toggled, so a node listed twice in the
		// tree flips in both places.
		for (int i = 0; i < nodeList.size(); i++) {
			if (nodeList.get(i).getOid().equals(oid)) {
				nodeList.get(i).setExpanded(!nodeList.get(i).getExpanded());
			}
		}
	}

	/**
	 * A team row folds or unfolds and returns null; only a vehicle row is returned.
	 */
	public ListNode OnListItemClick(int position) {
		ListNode nodeSelect = nodeListToShow.get(position);
		if (nodeSelect.isLeafOrNot() == false) {
			changeNodeExpandOrFold(position);
			// The rows are rebuilt from root, so a flat list set through setShowNodeList is
			// replaced by the tree after a team click.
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the child views are looked
		// up only when a row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.device_list_item_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.device_list_item_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.device_list_item_address);
			convertView.setTag(holder);
		}

		ListNode node = nodeListToShow.get(position);
		holder.tvName.setText(node.getName());

		String address = null;
		if (!node.isLeafOrNot()) {
			if (node.getExpanded()) {
				holder.ivImage.setImageResource(R.drawable.btn_coalesce);
			} else {
				holder.ivImage.setImageResource(R.drawable.btn_expand);
			}
		} else {
			// Only a vehicle found by its oid gets a status icon and an address; team rows keep
			// address null and so hide the address line.
			VehicleInfo vehicleInfo = gViewerApp.getVehicleByIdno(node.getOid());
			if (vehicleInfo != null) {
				holder.ivImage.setImageResource(StatusFormatter.getStatusIcon(gViewerApp, vehicleInfo, vehicleInfo.getIcon(), false, false));
				address = vehicleInfo.getAddress();
			}
		}

		// A row without an address hides the line, so no blank line is left.
		if (address != null && !address.isEmpty()) {
			holder.tvAddress.setText(address);
			holder.tvAddress.setVisibility(View.VISIBLE);
		} else {
			holder.tvAddress.setVisibility(View.GONE);
		}

		// Indents by 45 pixels per level: a node at level 2 starts 90 pixels in.
		convertView.setPadding(node.getLevel() * 45, 0, 0, 0);
		convertView.setBackgroundResource(R.drawable.list_item_selector);
		return convertView;
	}

	static final class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvAddress;
	}
}
