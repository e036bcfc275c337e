/*
 * Shows the vehicle groups and vehicles held by the application object as an expandable tree, with
 * buttons that switch between all vehicles and online vehicles only. The search box swaps the tree
 * for a flat list of matching vehicles. addChildNodes builds the tree recursively and counts
 * online vehicles, and reloadList turns that tree and the counts into adapter data and button
 * labels. Tapping a vehicle either opens a popup of device actions or, when started with the
 * "select" extra, returns the vehicle id to the caller. The chosen mode is saved in preferences
 * when the activity is destroyed and restored the next time it is created.
 */
package com.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.adapter.DeviceListAdapter;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.ListNode;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.cmsv6.model.bd808.VehicleTeam;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ui.handlers.DeviceOnlineComparator;
import app.ui.handlers.DeviceSelectDefaultListener;
import app.ui.handlers.DeviceSelectFallbackListener;
import app.ui.handlers.DeviceSelectListener;
import app.ui.handlers.DialogDismissListener;

public class DeviceListActivity extends Activity {
	static {
		LoggerFactory.getLogger();
	}
	
	public List<VehicleInfo> vehicleList;
	public GViewerApp app;
	public DeviceListAdapter adapter;
	public ListView listView;
	public FrameLayout frameLayout;
	public View headerView;
	public EditText searchEdit;

	public Button totalButton;
	public Button onlineButton;
	public ImageView selectImage;
	public SharedPreferences prefs;
	
	/**
	 * Set once in onCreate from vehicleList.size(), so it does not change when the mode switches.
	 */
	public int totalCount;
	/**
	 * Only ever incremented inside addChildNodes, so callers must reset it to zero before each
	 * rebuild or the count would double.
	 */
	public int onlineCount;
	
	public String totalText;
	public String onlineText;
	
	public CharSequence searchText;

	/**
	 * The show methods act only when this holds the opposite of the mode they select.
	 */
	public boolean showAll;
	public boolean selectMode;
	/**
	 * The oid of the last vehicle row tapped outside select mode, recorded before the action popup
	 * opens.
	 */
	public String selectedOid;
	public MessageReceiver messageReceiver;
	public PopupWindow popupWindow ;

	/**
	 * 添加所有子节点
	 */
	public final void addChildNodes(ListNode rootNode, int rootCompId)
	{
		//获取所有分组
		Map<Integer,VehicleTeam> teamMap = app.teamMap;
		
		
		//循环查找并添加下面Team
		VehicleTeam vehicleTeam;		
		VehicleInfo vehicle;
		// A group is added when its parentId equals rootCompId and it or any group below it has
		// vehicles; empty branches are left out.
		for(Integer teamId : teamMap.keySet())
		{
			vehicleTeam = teamMap.get(teamId);
			
			boolean bAddTeam = false;
			if(rootCompId == vehicleTeam.getParentId())
			{
				if(vehicleTeam.getVehiCount()>0)
				{
					bAddTeam = true;
				}
				//增加判断下面是否有车辆（包含子节点）
				else if(hasVehicles(vehicleTeam))
				{
					bAddTeam = true;
				}
				
				if(bAddTeam)
				{
					String name = vehicleTeam.getName();
					// Group oids carry a "*-" prefix, e.g. group 7 becomes "*-7", to tell them
					// apart from vehicle ids.
					String oid = String.format("*-%d", vehicleTeam.getId());

					ListNode node = new ListNode (rootNode, name, oid, false, 0,0,0);
					// Recursing before attaching fills the node's subtree first, so each group
					// passes its own id down as the next rootCompId.
					addChildNodes(node,vehicleTeam.getId());
					rootNode.addChildNode(node);
				}
			}
		}
		
		//循环查找并加上车辆
		Map<String,VehicleInfo> vehicleMap = app.vehicleByIdno;
		for(String Idno : vehicleMap.keySet())
		{
			vehicle = vehicleMap.get(Idno);
			if(vehicle.getCompanyId() == rootCompId)
			{
				boolean bOnline = vehicle.isOnline();
				// Online vehicles are counted even when the list shows only online ones, so the
				// count covers the whole subtree in either mode.
				if(bOnline)
					onlineCount++;
				
				if(showAll || bOnline)
				{
					String name = vehicle.getVehiName();
					String oid = vehicle.getVehiIDNO();;
					ListNode node = new ListNode(rootNode, name, oid, true, 0,0,0);
					rootNode.addChildNode(node);
				}
			}
		}
		
		//对下面数据进行排序
		if(rootNode.getChildren()!= null)
		{
			// Collections.sort can throw IllegalArgumentException when a comparator breaks its
			// contract; here the error is printed and the children keep whatever order they have.
			try{
				Collections.sort(rootNode.getChildren(), new DeviceOnlineComparator(this));			
			}
			catch(IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 判断是否有有效的车辆
	 */
	public final boolean hasVehicles(VehicleTeam vehicleTeam)
	{
		// Searches the child groups depth first and stops at the first one whose own count is
		// above zero. The group passed in is not checked itself, and an empty child list gives
		// false.
		boolean bValid = false;
		List<VehicleTeam> lstTeam = vehicleTeam.getLstChildTeam();
		for(int i=0;i<lstTeam.size();i++)
		{
			VehicleTeam childTeam = lstTeam.get(i);
			if(childTeam.getVehiCount()>0)
			{
				bValid = true;
				break;
			}
			//判断下级
			else if(hasVehicles(childTeam))
			{
				bValid = true;
				break;
			}
		}

		return bValid;
	}

	/**
	 * Redraws the list when a geo-address broadcast arrives, so rows can show the new data held
	 * elsewhere.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getAction();
			if("com.renvonia.MESSAGE_RECEIVED_GEO_ADDRESS".equals(message))
			{
				adapter.notifyDataSetChanged();
			}
		}		
	}

	/**
	 * One instance serves both mode buttons and picks the action by comparing the clicked view
	 * with each button.
	 */
	public final class ModeClickListener implements View.OnClickListener{

		public void onClick(View v) {
			if(v.equals(totalButton))
			{
				showAllDevices();
			}
			else if (v.equals(onlineButton))
			{
				showOnlineDevices();
			}
		}
	}

	public final void showAllDevices()
	{
		if(!showAll)
		{
			showAll = true;
			// Reset before the rebuild, because addChildNodes adds to this count rather than
			// setting it.
			onlineCount = 0;

			reloadList();

			totalButton.setBackgroundResource(R.drawable.btn_top_left_night);
			onlineButton.setBackgroundResource(R.drawable.btn_top_right);
		}	
	}

	public final void showOnlineDevices()
	{
		if(showAll)
		{
			showAll = false;
			onlineCount = 0;

			reloadList();

			totalButton.setBackgroundResource(R.drawable.btn_top_left);
			onlineButton.setBackgroundResource(R.drawable.btn_top_right_night);
		}		
	}

	/**
	 * Rebuilds the tree from app.companyId down, then hands the new root to the adapter. For
	 * example, 12 vehicles with 5 online give the labels "(12)" and "(5)" after the two button
	 * texts.
	 */
	public final void reloadList()
	{
		String rootString = this.getText(R.string.devlist_monitor_center).toString();
		// The root uses app.companyId both as its "*-" id and as the company id whose children are
		// collected.
		String oid = String.format("*-%d", app.companyId);
		ListNode rootNode = new ListNode(null, rootString,oid, false, 0,0,0);
		rootNode.setExpanded(true);
		addChildNodes(rootNode,app.companyId);

		adapter.setNodeRoot(rootNode);
		adapter.notifyDataSetChanged();

		totalText = "(" + String.valueOf(totalCount) +")";
		onlineText = "(" + String.valueOf(onlineCount) +")";

		totalButton.setText(getText(R.string.str_all_robot) + totalText);			
		onlineButton.setText(getText(R.string.str_online_robot) + onlineText);
	}
	public final class DeviceItemClickListener implements AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView parent, View view, int position,
				long id) {

			// Position 0 is the search header added with addHeaderView (not selectable), so adapter
			// rows start at list position 1.
			ListNode node = adapter.OnListItemClick(position-1);
			// A null node means the adapter produced no node for this tap, so nothing else
			// happens.
			if(node == null) 
				return;
			//隐藏软键盘
			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closes the keyboard opened by the search box before the popup appears or the
			// activity finishes.
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			// 如果当前不是选择车辆的
			if(!selectMode)
			{
				selectedOid = node.getOid();

				 VehicleInfo vehicle = app.getVehicleByIdno(node.getOid());

				if(null != vehicle) {
					
					int devType = vehicle.getDevType();
					doSelectDevice(node.getName(), devType, view);
				}
			}
			else {

				String oid = node.getOid();
				Intent Result = new Intent();
				// The caller reads the chosen id from the "devIdno" extra, which is either a
				// vehicle id or a "*-" group id.
				Result.putExtra("devIdno", oid);

				// set result and exit
				DeviceListActivity.this.setResult(Activity.RESULT_OK, Result);
				// The chosen id is returned both through the result intent and in app.selectDevIdno.
				app.selectDevIdno = oid;
				DeviceListActivity.this.finish();						
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		app = (GViewerApp) this.getApplication();
		vehicleList = app.vehicleList;

		PropertyConfigurator.getConfigurator(this).configure();

		// The "devlist_mode" flag in this file holds the inverse of showAll, as written by
		// onDestroy.
		prefs = this.getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE);

		listView = (ListView) findViewById(R.id.listView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAlwaysDrawnWithCacheEnabled(true);
		totalButton = (Button) findViewById(R.id.total_button);
		onlineButton = (Button) findViewById(R.id.online_button);
		
		ModeClickListener listener = new ModeClickListener();
		
		totalButton.setOnClickListener(listener);
		onlineButton.setOnClickListener(listener);
		
		selectImage = (ImageView)findViewById(R.id.imageSelect);
		
		selectImage.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					view.setBackgroundColor(DeviceListActivity.this.getResources().getColor(R.color.tm_light_yellow ));
				
				}
				else if(event.getAction()==MotionEvent.ACTION_UP )
				{
					view.setBackgroundColor(Color.TRANSPARENT);
				}
				
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the highlight.
				return false;
			}
			
		});
		
		

		LayoutInflater inflater = LayoutInflater.from(this);
		headerView = inflater.inflate(R.layout.list_head, null);
		// Passing isSelectable as false keeps the search header from being clicked, which is why
		// item positions are shifted by one.
		listView.addHeaderView(headerView, null, false);

		searchEdit = (EditText)headerView.findViewById(R.id.searchText);
		
		searchEdit.addTextChangedListener(new SearchTextWatcher());

		frameLayout = (FrameLayout)findViewById(R.id.mainLayout);

		totalCount = vehicleList.size();

		selectMode = getIntent().getBooleanExtra("select", false);
		// Outside select mode the image is hidden. In select mode it serves as the cancel control.
		if(!selectMode){
			selectImage.setVisibility(View.INVISIBLE);
			
		}else{
			selectImage.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
				
					DeviceListActivity.this.finish();
					DeviceListActivity.this.setResult(Activity.RESULT_CANCELED, null);		
					
				}
				
			});
		}

		// The adapter needs a root when it is built, and reloadList needs the adapter, so a first
		// tree for company 0 is built here and replaced later.
		ListNode rootNode = new ListNode(null, "0", "", false, 0,0,0); 
		addChildNodes(rootNode,0);

		adapter = new DeviceListAdapter(app, this, rootNode);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new DeviceItemClickListener());
		
		frameLayout.setVisibility(View.VISIBLE);

		// The stored flag is the inverse of the old showAll, and calling the opposite show method
		// makes its guard pass. Stored true (or no value) ends in online mode; stored false ends
		// in all mode. Either way reloadList runs.
		showAll = prefs.getBoolean("devlist_mode", true);
		if(showAll)
		{
			showOnlineDevices();
		}
		else {
			showAllDevices();
		}
		
	}

	@Override
	public void onDestroy() {
		SharedPreferences.Editor editor = prefs.edit();
		// Saved inverted, to match the restore logic in onCreate; commit writes synchronously
		// before the activity goes away.
		editor.putBoolean("devlist_mode", !showAll);
		editor.commit();
		// Dismissing the popup here keeps it from outliving the window it was shown in.
		if(popupWindow !=null) popupWindow.dismiss();
		
		super.onDestroy();

	}

	@Override
	public void onPause() {
		// Unregister broadcast receiver
		if (messageReceiver != null) {
			// Unregistered on the application context because it was registered on that same
			// context in onResume.
			getApplicationContext().unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Register broadcast receiver
		if (messageReceiver == null) {
			// Checking for null first keeps the receiver from being registered twice, and onPause
			// clears it so the next resume registers a new one.
			messageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.setPriority(1000);
			filter.addAction("com.renvonia.MESSAGE_RECEIVED_GEO_ADDRESS");
			// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
			ContextCompat.registerReceiver(getApplicationContext(), messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
		super.onResume();
	}
	public class SearchTextWatcher implements TextWatcher
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every edit and rebuilds the whole flat list from app.vehicleByIdno, ignoring
			// the group tree.
			searchText = s; 
			String strKey = s.toString();
			
			Map<String,VehicleInfo> map = app.vehicleByIdno;
			Iterator<String> iterator = map.keySet().iterator();
			ArrayList<ListNode> lstNode = new ArrayList<ListNode>();
			while(iterator.hasNext())
			{
				String vehiIdno = iterator.next();
				VehicleInfo vehicle = map.get(vehiIdno);
				boolean bDraw = true;
				
				// The current mode applies first, so in online mode offline vehicles never appear
				// in results.
				if(!showAll) 
				{
					bDraw = vehicle.isOnline();
				}
				
				if(bDraw)
				{
					// With an empty key every vehicle that passed the mode filter is listed.
					if(!strKey.isEmpty()) 
					{
						bDraw = vehicle.matchKey(strKey);	
					}
					
					if(bDraw)
					{
						StringBuilder sb = new StringBuilder(vehicle.getVehiName());
						// The label takes the form name(devIdnos) with a trailing space, while the
						// node oid stays the vehicle id so taps resolve as in the tree.
						sb.append("(").append(vehicle.getDevIdnos()).append(") ");
						ListNode node = new ListNode(null,sb.toString(), vehicle.getVehiIDNO(), true, 0,0,0);
						lstNode.add(node);
					}
				}		
			}
			adapter.setShowNodeList(lstNode);
		}

		
		// method when text within EditText has changed
		public void afterTextChanged(Editable s) 
		{

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}
	}
	
	/**
	 * Opens a full-screen popup of select, set-default, set-fallback and cancel actions for the
	 * vehicle tapped. Each button listener receives this activity.
	 */
	private void doSelectDevice(String devname,int nDeviceType, View anchorView){
		// Closes any popup still open, so only one is shown at a time.
		if(popupWindow !=null) popupWindow.dismiss();
		View popupView = getLayoutInflater().inflate(R.layout.popupwindow_main,null,false);
		// The last argument makes the popup focusable, so it takes key and touch input while it is
		// shown.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        
        Button mSelectButton = (Button) popupView.findViewById(R.id.popbtn_select);
        Button mSetDefaultButton = (Button) popupView.findViewById(R.id.popbtn_set_default);
        Button mSetFallbackButton = (Button) popupView.findViewById(R.id.popbtn_set_fallback);
        Button mCancelButton = (Button) popupView.findViewById(R.id.popbtn_cancel);    
     
        TextView mVehiName = (TextView) popupView.findViewById(R.id.tx_veh_name);
        mSelectButton.setText(getString(R.string.str_select_device));
        mSetDefaultButton.setText(getString(R.string.str_set_default_device));
        mSetFallbackButton.setText(getString(R.string.str_set_fallback_device));
        mCancelButton.setText(getString(R.string.str_cancel));
        mVehiName.setText(devname);
        // 选择
        mSelectButton.setOnClickListener(new DeviceSelectListener(this));
         
        // 设为默认设备
        mSetDefaultButton.setOnClickListener(new DeviceSelectDefaultListener(this));
        // 设为备用设备
        mSetFallbackButton.setOnClickListener(new DeviceSelectFallbackListener(this));
        // cancel按钮点击监听
        mCancelButton.setOnClickListener(new DialogDismissListener(this));
        // Placed at the bottom of the window that holds the tapped row, with no offset.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);  
        }

}
