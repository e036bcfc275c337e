/*
 * Shows the account's vehicles as a tree of groups and devices, lets the user switch between all
 * and online-only views, or type a keyword to get a flat filtered list, and acts on a tapped
 * vehicle. InsertChildGroupAndDevice rebuilds the tree from the application's team and vehicle
 * maps: it adds each group that holds vehicles somewhere below it, then that group's own devices
 * sorted online-first, and counts online devices in mDeviceOnlineNum as it goes. The view mode
 * lives in mIsShowAllDevice; onCreate restores it from shared preferences and onDestroy saves it.
 * A tap either opens a full-screen menu leading to map, video or track pages or, when the activity
 * was started with the select extra, returns the chosen vehicle IDNO to the caller. While the
 * screen is resumed, a broadcast receiver redraws the list whenever a geo-address message arrives.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.renvonia.cmsv6.adapter.DeviceListAdapter;
import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.ListNode;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.cmsv6.model.bd808.VehicleTeam;

public class DeviceListActivity extends Activity  {
	   
	private static final Logger logger = LoggerFactory.getLogger();
	
	private GViewerApp gViewerApp;
	/**
	 * Read once in onCreate, and used only to size the All count.
	 */
	private List<VehicleInfo> mVehicleList;
	
	private ListView mListView;	
    private DeviceListAdapter mAdapter;
    private FrameLayout mLayoutList;
    
	/**
	 * True when started with the select extra; a tap then returns a vehicle to the caller instead
	 * of opening the menu.
	 */
	private boolean mIsSelectMode;
	/**
	 * Total vehicle count, fixed in onCreate and shown in the All button as "(N)".
	 */
	private int mDeviceAllNum;
	private ImageView mIvReturn;
	/**
	 * True shows every vehicle, false shows only online ones; both the tree builder and
	 * filterDevice read it.
	 */
	private boolean mIsShowAllDevice;
	private Button mBtnDeviceOnline;
	private Button mBtnDeviceAll;
	private boolean mIsSelOnline;
	private boolean mIsSelVideo;
	/**
	 * Counted while the tree is built, so each rebuild must reset it to zero first or the count
	 * keeps growing.
	 */
	private int mDeviceOnlineNum;
	private String mBtnDeviceAllNum;
	private String mBtnDeviceOnlineNum;
	
	private View head;
	private EditText mEditSearch;
	private CharSequence mWord;
	private WindowManager mWindowManager;
	private PopupWindow popupMenuWindow;

	
	/**
	 * IDNO of the last tapped vehicle, set before the menu opens and read by the menu's map and
	 * video buttons.
	 */
	private String mSelectDevIdno;
		
    /**
     * Non-null only between onResume and onPause; the null check in registerMessageReceiver relies
     * on this.
     */
    private MessageReceiver mMessageReceiver;
	private SharedPreferences mPreferences;
	
	/**
	 * Preference key holding the inverse of mIsShowAllDevice.
	 */
	private static final String PREFERENCES_DEVLIST_MODE = "devlist_mode";

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);	
        
        gViewerApp = (GViewerApp)getApplication();
        mVehicleList = gViewerApp.getVehiList();
        
		PropertyConfigurator.getConfigurator(this).configure();
         
        mPreferences = getSharedPreferences("com.babelstart.cmsv6", MODE_PRIVATE);       
        
        mListView = (ListView)findViewById(R.id.device_listview_device);
        // A transparent cache colour hint keeps rows from drawing a solid colour while scrolling.
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setAlwaysDrawnWithCacheEnabled(true);
        
        
        mBtnDeviceAll = (Button)this.findViewById(R.id.device_list_btn_all);
        mBtnDeviceOnline = (Button)findViewById(R.id.device_list_btn_online);     
        
        DevListContentClickListener clickListener = new DevListContentClickListener();       
        mBtnDeviceAll.setOnClickListener(clickListener);
        mBtnDeviceOnline.setOnClickListener(clickListener);
    	        
        mIvReturn = (ImageView)findViewById(R.id.device_list_iv_back);
    	// Highlights the back arrow while it is pressed. Returning false leaves the event
    	// unconsumed, so the click listener set in select mode still fires.
    	mIvReturn.setOnTouchListener(new ImageView.OnTouchListener()
    	{
    	        @Override
    	        public boolean onTouch(View v, MotionEvent event) 
    	        {
    	        	if(event.getAction() == MotionEvent.ACTION_DOWN)
    	        	{
    	        		v.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
    	        	}
    	        	else if(event.getAction() == MotionEvent.ACTION_UP)
    	        	{
    	        		v.setBackgroundColor(Color.TRANSPARENT);
    	        	}
    	        	return false;
    	        }
    	   });
    	
    	head = LayoutInflater.from(this).inflate(R.layout.device_head, null);
        mListView.addHeaderView(head, null, false); 
        
        mEditSearch = (EditText)head.findViewById(R.id.device_edittext_search);
        mEditSearch.addTextChangedListener(new SearchWatcher());
        
        mLayoutList = (FrameLayout)this.findViewById(R.id.devlist_layout_list);
        
        mDeviceAllNum = mVehicleList.size();
        		
        // Both extras default to false, so a plain launch browses rather than selects.
        mIsSelectMode = getIntent().getBooleanExtra("select", false);	            	
        mIsSelOnline = getIntent().getBooleanExtra("isOnline", false);
        if(!mIsSelectMode) 
        {
        	mIvReturn.setVisibility(View.INVISIBLE);
        }
        else
        {
        	// In select mode the arrow closes the screen and reports RESULT_CANCELED with no data.
        	mIvReturn.setOnClickListener(new ImageView.OnClickListener()
    	    {
    	        @Override
    	        public void onClick(View v) 
    	        {
    	        	finish();
    	        	setResult(Activity.RESULT_CANCELED,null);
    	        }
    	   });
        }
        
        // Builds the first tree from group id 0 while mIsShowAllDevice still holds its default
        // false, so only online devices are added at this point.
        initDeviceList();
          
        // The stored value is the inverse of the mode to show, and each toggle acts only when the
        // flag differs from its target, so loading the inverse makes exactly one toggle run and
        // rebuild the list. Example: the user left in All mode, so onDestroy saved false; here
        // false calls showAllDevice, which sets the flag to true. With no saved value, the default
        // true opens the screen in Online mode.
        mIsShowAllDevice = mPreferences.getBoolean(PREFERENCES_DEVLIST_MODE,true);
        if(mIsShowAllDevice)
        {
        	showOnlineDevice();
        }
        else
        {
        	showAllDevice();
        }              
	}
	
	@Override
	protected void onDestroy() 
	{
		// Saved inverted so the next onCreate can replay the matching toggle; commit writes
		// synchronously.
		Editor editor = mPreferences.edit();
		editor.putBoolean(PREFERENCES_DEVLIST_MODE, !mIsShowAllDevice);
		editor.commit();	
		// Dismissing any open menu keeps its window from outliving the activity.
		if(popupMenuWindow != null)
		{
			popupMenuWindow.dismiss();
		}		
		super.onDestroy();		
	}	

	@Override
    protected void onPause() 
	{	     		
		// Unregistered from the same application context it was registered on; clearing the field
		// lets onResume register a fresh receiver.
		if(mMessageReceiver != null)
		{
			getApplicationContext().unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
		
		super.onPause();
	}	
	
	@Override
	protected void onResume() 
	{
		registerMessageReceiver();
		
		super.onResume();
	}

	/**
	 * Only onTextChanged acts: every keystroke rebuilds the flat list from the full vehicle map.
	 */
	protected class SearchWatcher implements TextWatcher 
	{
		@Override
		public void afterTextChanged(Editable s) 
		{
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
		{   		
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{   		
	    	mWord = s;
	    	String devfilter = mWord.toString();		    	
    		filterDevice(devfilter);
		}		
    }
	
    /**
     * Walks every vehicle rather than the tree, so group structure is lost and the result holds
     * vehicle rows only. A vehicle is kept when it passes the online rule (always in All mode,
     * only if online otherwise) and, for a non-empty keyword, when matchKey accepts it. An empty
     * keyword keeps every vehicle that passed the online rule.
     */
    protected void filterDevice(String devfilter) 
	{
    	Map<String,VehicleInfo> mapVehiInfo = gViewerApp.getMapVehiInfoWithVehiIdno();
		Iterator it = mapVehiInfo.keySet().iterator();
		List<ListNode> nodeList = new ArrayList();
		ListNode node = null;
		String vehiidno;
		boolean showdev;
		StringBuilder temp;
		VehicleInfo carinfo;
		while(it.hasNext())
		{
			vehiidno = (String) (it.next());
			carinfo = mapVehiInfo.get(vehiidno);
			
			boolean showDevNode = true;	
			showdev = true;
				if( !mIsShowAllDevice )
				{
					showdev = carinfo.isOnline() ? true : false;
				}	
			if(showdev && !devfilter.isEmpty())
			{
				showDevNode = carinfo.matchKey(devfilter);
			}					
			
			if(showdev && showDevNode)
			{									
				// Label is the name, the device IDNOs in parentheses, then a trailing space; for
				// example, name "Bus 1" with getDevIdnos returning "1001" gives "Bus 1(1001) ".
				temp = new StringBuilder(carinfo.getVehiName())
						.append("(")
						.append(carinfo.getDevIdnos())
						.append(") ");
				// Parentless node keyed by vehicle IDNO and flagged true, like device nodes in the
				// tree.
				node = new ListNode(null,temp.toString(),carinfo.getVehiIDNO(), true, 0, 0, 0);				
				nodeList.add(node);				
			}
		}
		mAdapter.setShowNodeList(nodeList);
	}
    
    /**
     * Dismisses and replaces any existing menu, so popupMenuWindow holds a single instance.
     */
    private void getPopupMenuWindow(String vehicode, int mDevType) 
    {
    	 if(popupMenuWindow != null)
		 {
    		 popupMenuWindow.dismiss();  
		 }        
        
        initPopupMenuWindow(vehicode, mDevType);  
        
    }

	protected void initPopupMenuWindow(String vehicode, int mDevType) {

		View popupWindow = getLayoutInflater().inflate(R.layout.device_list_menu, null, false);
		
		// Full-screen and focusable, so it takes key input while shown.
		popupMenuWindow = new PopupWindow(popupWindow,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,true);

	    // On older platform versions a PopupWindow closes on an outside touch or the back key only
	    // when it has a background, so an empty drawable is set.
	    popupMenuWindow.setBackgroundDrawable(new BitmapDrawable());    		    

	    Button btnMonitor = (Button)popupWindow.findViewById(R.id.devlist_menu_map);
	    Button btnVideo = (Button)popupWindow.findViewById(R.id.devlist_menu_video);
	    Button btnTrack = (Button)popupWindow.findViewById(R.id.devlist_menu_track);
	    Button btnCancel = (Button)popupWindow.findViewById(R.id.devlist_menu_cancel);
	    
	    TextView tvTip = (TextView)popupWindow.findViewById(R.id.devlist_menu_tip);
	    btnMonitor.setText(getString(R.string.devlist_menu_map));
	    btnVideo.setText(getString(R.string.devlist_menu_video));
	    btnTrack.setText(getString(R.string.devlist_menu_track));
	    btnCancel.setText(getString(R.string.cancel));
	    tvTip.setText(vehicode);
	    
	    // Each action closes the menu before switching, using the IDNO that the item-click handler
	    // stored in mSelectDevIdno.
	    btnMonitor.setOnClickListener(new View.OnClickListener()
	    {	
			@Override
			public void onClick(View v) 
			{
				popupMenuWindow.dismiss();
				gViewerApp.getMainActivity().switchMonitor(mSelectDevIdno);
			}
		});
	    
	    btnVideo.setOnClickListener(new View.OnClickListener()
	    {

			@Override
			public void onClick(View v) 
			{
				popupMenuWindow.dismiss();
				gViewerApp.getMainActivity().switchPreview(mSelectDevIdno);
			}   	
	    });
	    
	    btnTrack.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				popupMenuWindow.dismiss();
				// Track only switches the main tab by its tag; no vehicle is passed here.
				gViewerApp.getMainActivity().getTabHost().setCurrentTabByTag("track");
			}    	
	    });   
	    
	    btnCancel.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				popupMenuWindow.dismiss();
			}	    	
	    });
	    
	}
		
    private void initDeviceList()
    {    	
    	// Placeholder root for group id 0; updateListView later swaps in a company-level root.
    	ListNode node = new ListNode(null, "0","", false, 0, 0, 0);       	

    	InsertChildGroupAndDevice(node, 0);
    	
	    // The adapter is created once here; later refreshes reuse it through setNodeRoot.
	    mAdapter = new DeviceListAdapter(gViewerApp, this, node);
	    
	    mListView.setAdapter(mAdapter);			
		mListView.setOnItemClickListener(new DeviceItemClickListener());
		
		mLayoutList.setVisibility(View.VISIBLE);
    }	
    
    /**
     * Both toggles run only when the mode actually changes. They reset the online count before the
     * rebuild and swap the button backgrounds to mark the active tab.
     */
    private void showAllDevice()
    {
    	if(!mIsShowAllDevice)
    	{            		
    		mIsShowAllDevice = true;
    		mDeviceOnlineNum = 0;
    		updateListView();
    		
    		mBtnDeviceAll.setBackgroundResource(R.drawable.btn_top_left_night);
    		mBtnDeviceOnline.setBackgroundResource(R.drawable.btn_top_right);
    	}
    }
    
    private void showOnlineDevice()
    {
    	if(mIsShowAllDevice)
    	{            		
    		mIsShowAllDevice = false;  
    		mDeviceOnlineNum = 0; 
    		updateListView();
    		
    		mBtnDeviceAll.setBackgroundResource(R.drawable.btn_top_left);
    		mBtnDeviceOnline.setBackgroundResource(R.drawable.btn_top_right_night);
    	}
    }
    final class DevListContentClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// One listener serves both buttons and tells them apart by view identity.
			if(v.equals(mBtnDeviceAll))
			{
				showAllDevice();
			}
			else if(v.equals(mBtnDeviceOnline))
			{
				showOnlineDevice();
			}
		}
	}
    
    private String getGroupGid(int id)
    {
    	// Group nodes get oids of this form; for example, id 12 gives "*-12".
    	return String.format("*-%d", id);
    }

    //判断该分组的子分组(递归)下是否有车辆
    private boolean checkChildGroupHasVehicle(VehicleTeam team)
    {
    	// Depth-first: returns true at the first descendant whose own vehicle count is above zero;
    	// a team with no child teams gives false.
    	List<VehicleTeam> teamList = team.getLstChildTeam();
    	for(int i = 0; i < teamList.size(); i++)
    	{
    		VehicleTeam subTeam = teamList.get(i);
    		if((subTeam.getVehiCount() > 0) || checkChildGroupHasVehicle(subTeam))
    		{
    			return true;
    		}
    	}
    	
    	return false;
    }

    /**
     * Adds each team whose parent id matches and that holds vehicles directly or in a descendant,
     * so empty branches never appear. A subgroup is filled before it is attached, and the parent's
     * own devices are added after all its subgroups.
     */
    private void InsertChildGroupAndDevice(ListNode parentNode,int parentId)
    {
    	Map<Integer,VehicleTeam> teamMap = gViewerApp.getMapVehiTeam();
    	Iterator it = teamMap.keySet().iterator();
    	
    	int id;
    	VehicleTeam team;
    	ListNode subNode;
    	while(it.hasNext())
    	{
    		id = (Integer) it.next();
    		team = teamMap.get(id);

    		if ((parentId == team.getParentId()) && (team.getVehiCount() > 0 || checkChildGroupHasVehicle(team)))
    		{
    			subNode = new ListNode(parentNode,team.getName(),getGroupGid(team.getId()), false, 0, 0, 0); 
    			InsertChildGroupAndDevice(subNode, team.getId());
    			parentNode.addChildNode(subNode);	
    		}
    	}
    	
    	//组内设备排序(在线/离线)
    	InsertChildDevice(parentNode, parentId);
    }

    /**
     * Adds vehicles whose company id equals parentId, counting each online one before the mode
     * check, then sorts every child of parentNode, subgroups included.
     */
    private void InsertChildDevice(ListNode parentNode,int parentId)
    {
    	Map<String,VehicleInfo> deviceMap = gViewerApp.getMapVehiInfoWithVehiIdno();
    	Iterator it = deviceMap.keySet().iterator();
    	
    	VehicleInfo device;
    	String vehiidno;
    	
    	while(it.hasNext())
    	{
    		vehiidno = (String) it.next();
    		device = deviceMap.get(vehiidno);
    		
    		if(device.getCompanyId() == parentId)
    		{
    			boolean isOnline = false;
    			if(device.isOnline())
    			{
    				++mDeviceOnlineNum;
    				isOnline = true;
    			}
    			    			
    			boolean showdev = true;
    			
    			if(showdev)
    			{
    				// In Online mode, offline vehicles are left out of the tree.
    				if(!mIsShowAllDevice)
    				{
    					showdev = isOnline ? true : false;
    				}
    			}
    			
    			if(showdev)
    			{					
    				parentNode.addChildNode(new ListNode(parentNode,device.getVehiName(),device.getVehiIDNO(), true, 0, 0, 0));
    			}   
    		}
    	}
    	
		// Order: nodes whose oid finds no vehicle come first, then online vehicles by name, then
		// offline ones. Two offline vehicles compare equal, and Collections.sort is stable, so
		// they keep their insertion order. Example: online B, offline A, online A becomes online
		// A, online B, offline A.
		if (parentNode.getChildren() != null) {
			try {
				// 用Collections的sort()实现排序
				Collections.sort(parentNode.getChildren(),
						new Comparator<Object>() {
							public int compare(Object o1, Object o2) {
								ListNode node1 = (ListNode) o1;
								ListNode node2 = (ListNode) o2;

								VehicleInfo device1 = gViewerApp
										.findVehicleWithVehiIdno(node1.getOid());
								VehicleInfo device2 = gViewerApp
										.findVehicleWithVehiIdno(node2.getOid());

								if (device1 == null || device2 == null) {
									if (device1 == null && device2 == null) {
										return 0;
									} else {
										if (device1 == null) {
											return -1;
										} else {
											return 1;
										}
									}
								} else {
									if (device1.isOnline() && device2.isOnline()) {
										return node1.getName().compareTo(node2.getName());
									} else if (device1.isOnline()) {
										return -1;
									} else {
										return device2.isOnline() ? 1 : 0;
									}
								}
							}
						});
			} catch (IllegalArgumentException e) {
				// Collections.sort can throw IllegalArgumentException when a comparator breaks its
				// contract; here the exception is only printed.
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Builds a fresh company-level root, expanded so its first level shows at once, and installs
     * it in the existing adapter. The labels append counts: 25 vehicles with 7 online give the All
     * text plus "(25)" and the Online text plus "(7)".
     */
    private void updateListView()
    {
    	ListNode nodeRoot = new ListNode(null,getText(R.string.devlist_monitor_center).toString(), getGroupGid(gViewerApp.getCompanyId()), false, 0, 0, 0);        	
    	nodeRoot.setExpanded(true);        	
    	InsertChildGroupAndDevice(nodeRoot,gViewerApp.getCompanyId());        	
    	mAdapter.setNodeRoot(nodeRoot);
    	mAdapter.notifyDataSetChanged();   
    	mBtnDeviceAllNum = "("+String.valueOf(mDeviceAllNum)+")";    	
    	mBtnDeviceOnlineNum = "("+String.valueOf(mDeviceOnlineNum)+")";   
    	
    	mBtnDeviceAll.setText(getText(R.string.devlist_all) + mBtnDeviceAllNum);  
    	mBtnDeviceOnline.setText(getText(R.string.devlist_online) + mBtnDeviceOnlineNum);
    }
    	
	final class DeviceItemClickListener implements AdapterView.OnItemClickListener 
    {	
		public void onItemClick(AdapterView adapterView, View view, int position, long id) 
		{	    	
			// 列表头部占一行
			position -= 1;
			// The header takes position 0 and is not selectable, so rows start at 1.
			ListNode node = mAdapter.OnListItemClick(position);
			
			// A null node from the adapter leads to no action here.
			if(node != null)
			{							
				// Hides the keyboard opened by the search box before showing the menu or
				// returning.
				InputMethodManager imm = (InputMethodManager)   
        		   getSystemService(DeviceListActivity.INPUT_METHOD_SERVICE);
        		   imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
    		           		    			
    			if(!mIsSelectMode)
    			{
    	        		mSelectDevIdno = node.getOid();
    	        					    									
    	        		VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(node.getOid());
    	        		// The menu opens only for nodes whose oid resolves to a vehicle, anchored
    	        		// to the bottom of the window.
    	        		if(vehicleInfo != null)
    	        		{
    	        			getPopupMenuWindow(node.getName(), vehicleInfo.getDevType());
    	        		    popupMenuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    	        		}	    							
    			}
    			else
    			{
    				boolean tipInfo = true;
    				// With the isOnline extra set, an offline vehicle only shows a toast and the
    				// screen stays open.
    				if(mIsSelOnline && !gViewerApp.findVehicleWithVehiIdno(node.getOid()).isOnline())
    				{
    					Toast.makeText(getApplicationContext(), 
    				    		   getText(R.string.devlist_select_online_tip), 
    				    		   Toast.LENGTH_SHORT).show();
    					tipInfo = false;
    				}
    				if(tipInfo)
    				{
    					finishSelect(node.getOid());
    				}
    			}
    		}
				
		}		
    }	

	

	/**
	 * Returns the IDNO under the "devIdno" extra, also stores it on the application, then closes.
	 */
	private void finishSelect(String data) {
		Intent intent = new Intent();
		intent.putExtra("devIdno", data);
		setResult(Activity.RESULT_OK,intent);
		gViewerApp.setSelectDevIdno(data);
		finish();
	}
    
    public void registerMessageReceiver() {
    	if(mMessageReceiver == null)
    	{
    		mMessageReceiver = new MessageReceiver();
    		IntentFilter filter = new IntentFilter();
    		// Priority matters only for ordered broadcasts, where 1000 places this receiver early.
    		filter.setPriority(1000);
    		filter.addAction("net.renvonia.MESSAGE_RECEIVED_GEO_ADDRESS");    		
    		getApplicationContext().registerReceiver(mMessageReceiver, filter);
    	}
	}
    
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	String action = intent.getAction();
        	if ("net.renvonia.MESSAGE_RECEIVED_GEO_ADDRESS".equals(action)) {
        		// Only redraws the existing rows; the tree is not rebuilt.
        		mAdapter.notifyDataSetChanged();
            }
        }
    }
}
