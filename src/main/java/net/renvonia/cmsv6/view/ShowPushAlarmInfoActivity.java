/*
 * Lists alarm records stored in the local SQLite table alarm_log, either for one vehicle or for
 * two ArmType 113 categories, and opens a web detail page for the tapped record. onResume and the
 * pull-down gesture rebuild the whole list through QuerySqlData, which picks the query from the
 * intent's list type, skips ArmType 638 rows, sorts newest first and passes the list to the
 * adapter. Each reload then posts a message to MyHandler, whose loadAlarmInfo updates the paging
 * flags, shows the list and ends the refresh spinner. A long press deletes a record from both the
 * table and the in-memory list after confirmation.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.renvonia.cmsv6.adapter.PushAlarmMsgAdapter;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.PushAlarmMsg;
import net.renvonia.common.util.DateUtil;
import net.renvonia.common.util.QueryBuilder;
import net.renvonia.common.util.ToastUtil;
import com.renvonia.cmsv6.view.WebViewActivity;

public class ShowPushAlarmInfoActivity extends Activity {
	private final static Logger logger = LoggerFactory.getLogger();
	private GViewerApp gViewerApp;
	private PullToRefreshListView mListView;
	private TextView mTextTitle;
	
	/**
	 * In-memory rows behind the adapter, refilled in place by QuerySqlData; list view positions
	 * map to index position minus one because of the pull-to-refresh header.
	 */
	private List<PushAlarmMsg> mListPushAlarmMsg = new ArrayList<PushAlarmMsg>();
	private PushAlarmMsgAdapter mAdapter;
	private MyHandler mMyHandle = new MyHandler();
	private Dialog mAlarmInfoDelDialog;
	private SQLiteDatabase mDatabase;
	/**
	 * Once true, loadAlarmInfo only shows the "all data" toast; a pull-down resets it and a
	 * pull-up sets it.
	 */
	boolean mIsFinished = false;
	
	private ImageView mIvReturn;
	private ImageView mIvPushDevAlarmDel;
	
	/**
	 * Paging counters read by loadAlarmInfo, which starts counting rows at mPageIndex*mPageCount.
	 */
	private Integer mPageIndex = 0;
	private Integer mPageCount = 100;
	/**
	 * Cleared by QuerySqlData when it finds at least one row, and set again by loadAlarmInfo when
	 * paging reaches the end.
	 */
	private boolean noAlarmInfoData = true;
	
	private String mDevIdno;
	/**
	 * From the "pushListType" extra, default 0: 0 queries one vehicle's alarms, 1 queries ArmInfo
	 * "21" and 2 queries ArmInfo "29", both with ArmType 113.
	 */
	private Integer mPushAlarmType;
	
	SharedPreferences mPreferences;
	
	/**
	 * Title handed to WebViewActivity, built in QuerySqlData from the list type.
	 */
	private String mShowTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.push_alarm_info_item);
    	PropertyConfigurator.getConfigurator(this).configure();
    	
    	mPreferences = this.getSharedPreferences("com.babelstart.cmsv6", MODE_PRIVATE);
    	gViewerApp = (GViewerApp) getApplication();
    	mDevIdno = this.getIntent().getStringExtra("pushDevIdno");
    	mPushAlarmType = this.getIntent().getIntExtra("pushListType",0);
    	mTextTitle = (TextView)findViewById(R.id.push_alarm_info_textview_title);
    	
    	mDatabase = gViewerApp.getDataBase();
    			
    	mIvReturn = (ImageView)findViewById(R.id.push_alarm_info_iv_back);
    	// Tints the back button while it is pressed; returning false lets the click listener below
    	// still receive the tap.
    	mIvReturn.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if ( event.getAction() == MotionEvent.ACTION_DOWN )
				{
					v.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
				}
				else if ( event.getAction() == MotionEvent.ACTION_UP )
				{
					v.setBackgroundColor(Color.TRANSPARENT);
				}
	
				return false;
			}
		});
    	mIvReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//返回
				ShowPushAlarmInfoActivity.this.finish();
				ShowPushAlarmInfoActivity.this.setResult(RESULT_CANCELED, null);
			}
		});

		mListView = (PullToRefreshListView)findViewById(R.id.lyPushAlarmInfo_lvAlarmInfo);
        mListView.getRefreshableView().setDivider(null);  
        mListView.getRefreshableView().setSelector(android.R.color.transparent); 
        mListView.setOnRefreshListener(new ListViewReflashListener());
        mListView.setOnItemClickListener(new MsgListClickListener());
        mListView.getRefreshableView().setOnItemLongClickListener(new MsgListLongClickListener());
        // BOTH enables the pull-down reload and the pull-up gesture handled by
        // ListViewReflashListener.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        
        
        // The arguments select the start (pull-down) loading layout only, so these labels apply to
        // the header.
        ILoadingLayout endLabels = mListView
				.getLoadingLayoutProxy(true, false);
		
		endLabels.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		endLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		endLabels.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));

		// The spinner stays until the first loadAlarmInfo calls onRefreshComplete.
		mListView.setRefreshing();
        
        // Must exist before onResume, because QuerySqlData calls setData and notifyDataSetChanged
        // on it.
        mAdapter = new PushAlarmMsgAdapter(this.getApplicationContext(),this.getActivity());
		mListView.setAdapter(mAdapter);
		// Kept hidden until loadAlarmInfo makes it visible after the first load.
		mListView.setVisibility(View.GONE);
    }
    
    @Override
	protected void onDestroy()
	{
    	mListPushAlarmMsg.clear();
		super.onDestroy();
	}
    
    @Override
	protected void onStop()
	{
		super.onStop();
	}
    
    @Override
    protected void onResume()
    {
    	// Reloads on every resume, including the return from the web page opened by showAlarmInfo.
    	QuerySqlData(mDevIdno);
    	
    	// The handler runs loadAlarmInfo on a later pass of the message loop, after onResume has
    	// returned.
    	mMyHandle.sendEmptyMessage(0);
    	super.onResume();
    }
    
    

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * nListPos is a raw list view position. Each list type has its own page and parameter set, and
	 * every branch passes jsession, handle status and toMap.
	 */
	protected void showAlarmInfo(int nListPos)
    {
    	// list positions are offset by one for the pull-to-refresh header
    	PushAlarmMsg alarmMsg = mListPushAlarmMsg.get(nListPos-1);
    	QueryBuilder url;
    	String httpString = gViewerApp.getServerAddress();
    	url = new QueryBuilder(httpString);

    	String jsession = gViewerApp.getJsessionTmp();
    	int nToMap = gViewerApp.getMapType();
    	// Map type 3 is sent as 9; every other value is sent as it is.
    	nToMap = (nToMap==3)?9:nToMap;
    	if(mPushAlarmType == 1)
    	{
    		url.append("808gps/mobile/inspectMobile.html?ArmGuid=");
    		url.append(alarmMsg.getAlarmGuid());
    		url.append("&p1="+alarmMsg.getP1());
    		url.append("&p2="+alarmMsg.getP2());
    		url.append("&p3="+alarmMsg.getP3());
    		// The value keeps a leading space after "=", and CRLF line breaks become <br/> for the
    		// web page.
    		url.append("&content= "+alarmMsg.getAlarmStatus().replaceAll("\r\n", "<br/>"));
    		
    		String strAlarmDesc = alarmMsg.getAlarmDesc();
        	// ArmDesc must contain "|"; otherwise indexOf returns -1 and substring throws
        	// StringIndexOutOfBoundsException.
        	String objID = strAlarmDesc.substring(0, strAlarmDesc.indexOf("|"));
        	String strServerId = "";
        	
        	// serverId is the second ";"-separated field of ArmDesc, or stays empty when there is
        	// no ";". For example, "a|b;7;x" gives objID "a" and serverId "7".
        	for (int i = 0; i < strAlarmDesc.split(";").length; i++) 
	   		{
        		if(i == 1)
        		{
        			strServerId = strAlarmDesc.split(";")[1];
        		}
	   		}
        	
        	url.append("&objID="+objID);
        	url.append("&serverId="+strServerId);
    		
    		url.append("&ArmTime="+alarmMsg.getTime());
    		url.append("&jsession="+jsession);
    		url.append("&handleStatus="+alarmMsg.getHandelStatus());
    		url.append("&toMap="+nToMap);
    	}
    	else if(mPushAlarmType == 2)
    	{
    		url.append("808gps/mobile/alarmSupervision.html?vehiIdno=");
    		url.append(alarmMsg.getVehiIDNO());
    		url.append("&ArmTime="+alarmMsg.getTime());
    		url.append("&ArmGuid="+alarmMsg.getAlarmGuid());
    		url.append("&jsession="+jsession);
    		url.append("&handleStatus="+alarmMsg.getHandelStatus());
    		url.append("&toMap="+nToMap);
    	}
    	else
    	{
    		url.append("808gps/mobile/alarmDetailMobile.html?VehiIDNO=");
    		url.append(alarmMsg.getVehiIDNO());
    		url.append("&ArmGuid="+alarmMsg.getAlarmGuid());
    		url.append("&ArmTime="+alarmMsg.getTime());
    		url.append("&armType="+alarmMsg.getAlarmType());
    		url.append("&jsession="+jsession);
    		url.append("&alarmHandle="+alarmMsg.getHandelStatus());
    		url.append("&toMap="+nToMap);
    	}
		// Appended after every branch, so all three pages receive the app language.
		url.append("&language=" + gViewerApp.getLanguage());
    	String urlString = url.toString();
    	
		Intent intent = new Intent();
		intent.putExtra("title", mShowTitle);
		intent.putExtra("url", urlString);
		intent.setClass(this, WebViewActivity.class);
		startActivityForResult(intent,1);
    }
	
	private void loadAlarmInfo()
	{
		// Only decides paging state, since QuerySqlData already loaded every row. The remaining
		// row count from the current page start is compared with mPageCount. With 100 rows, page 0
		// counts 100 and moves to page 1; the next call counts 0, marks the end and shows the
		// toast. With 250 rows the first count is 250, which is not 100, so it ends at once.
		if(mIsFinished || noAlarmInfoData)
		{
			ToastUtil.showToast(ShowPushAlarmInfoActivity.this, 
					getText(R.string.push_alarm_all_data).toString());
		}
		else
		{
			int CurIndex = mPageIndex*mPageCount;
			int loadCount = 0;
			for (int i = CurIndex; 
					i < mListPushAlarmMsg.size();i++ ) 
			{
				loadCount++;
			}
			if(loadCount == mPageCount)
			{
				mIsFinished = false;
				mPageIndex++;
			}
			else
			{
				mIsFinished = true;
				noAlarmInfoData = true;
				mListView.setVisibility(View.VISIBLE);
				ToastUtil.showToast(ShowPushAlarmInfoActivity.this, 
						getText(R.string.push_alarm_all_data).toString());
			}
		}
		// Runs on every path, so the list always becomes visible and any pending refresh is
		// completed.
		mListView.setVisibility(View.VISIBLE);
		mListView.onRefreshComplete();
	}
	
	//查询设备报警/查岗/督办信息
	private void QuerySqlData(String strDevIdno)
	{
		// Without a database the current list and adapter are left untouched.
		if(mDatabase == null)
		{
			return;
		}
		Cursor cursor = null;
		mListPushAlarmMsg.clear();

		// For type 0 with a null device id, no query runs: the list ends up empty and the title is
		// unchanged.
		if(mPushAlarmType == 0)
		{
			//查询设备报警信息列表
			if (strDevIdno != null) 
			{	
				mTextTitle.setText(strDevIdno);
				// Excludes ArmType 113, the rows that types 1 and 2 select.
				cursor = mDatabase.rawQuery("SELECT * FROM alarm_log WHERE VehiIDNO = ? and ArmType != ?", 
						new String[] {strDevIdno,"113"});
				
				mShowTitle = getText(R.string.push_alarm_title).toString()+":"+strDevIdno;
			}
		}
		else
		{
			// Stays "" for any list type other than 1 or 2, so the query then matches only rows
			// whose ArmInfo is "".
			String strArmInfo = "";
			if(mPushAlarmType == 1)
			{
				mTextTitle.setText(getText(R.string.push_alarm_chaguang).toString());
				mShowTitle = getText(R.string.push_alarm_title).toString()+":"+getText(R.string.push_alarm_chaguang).toString();
				strArmInfo = "21";
			}
			else if(mPushAlarmType == 2)
			{
				mTextTitle.setText(getText(R.string.push_alarm_duban).toString());
				mShowTitle = getText(R.string.push_alarm_title).toString()+":"+getText(R.string.push_alarm_duban).toString();
				strArmInfo = "29";
			}
			cursor = mDatabase.rawQuery("SELECT * FROM alarm_log WHERE ArmType = ? and ArmInfo = ?", 
					new String[] {"113",strArmInfo});
		}
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{
				// Rows of ArmType 638 are dropped here rather than in the SQL.
				if(cursor.getInt(cursor.getColumnIndex("ArmType")) != 638)
				{
					PushAlarmMsg mPushAlarmMsg = new PushAlarmMsg();
					mPushAlarmMsg.setTime(cursor.getString(cursor.getColumnIndex("ArmTime")));
					mPushAlarmMsg.setAlarmDesc(cursor.getString(cursor.getColumnIndex("ArmDesc")));
					mPushAlarmMsg.setAlarmTypeStr(cursor.getString(cursor.getColumnIndex("ArmTypeStr")));
					mPushAlarmMsg.setAlarmGuid(cursor.getString(cursor.getColumnIndex("ArmGuid")));
					mPushAlarmMsg.setAlarmStatus(cursor.getString(cursor.getColumnIndex("ArmStatus")));
					mPushAlarmMsg.setVehiIDNO(cursor.getString(cursor.getColumnIndex("VehiIDNO")));
					mPushAlarmMsg.setP1(cursor.getInt(cursor.getColumnIndex("p1")));
					mPushAlarmMsg.setP2(cursor.getInt(cursor.getColumnIndex("p2")));
					mPushAlarmMsg.setP3(cursor.getInt(cursor.getColumnIndex("p3")));
					mPushAlarmMsg.setP4(cursor.getInt(cursor.getColumnIndex("p4")));
					mPushAlarmMsg.setP4(cursor.getInt(cursor.getColumnIndex("p4")));
					mPushAlarmMsg.setAlarmType(cursor.getInt(cursor.getColumnIndex("ArmType")));
					// The table's "handle" column becomes the handle status sent to the web pages.
					mPushAlarmMsg.setHandelStatus(cursor.getInt(cursor.getColumnIndex("handle")));
					mPushAlarmMsg.setListType(mPushAlarmType);
					mListPushAlarmMsg.add(mPushAlarmMsg);
				}
							
			}
			cursor.close();
		}
		if(mListPushAlarmMsg.size() > 0)
		{
			// newest alarms first
			Collections.sort(mListPushAlarmMsg,new Comparator<PushAlarmMsg>() 
			{
				@Override
				public int compare(PushAlarmMsg alarmMsg, PushAlarmMsg alarmMsg1) {
					// The arguments are swapped relative to the comparator's, which reverses the
					// order of DateUtil.compareStrLongTime.
					return DateUtil.compareStrLongTime(alarmMsg1.getTime(),alarmMsg.getTime());
				}
			});
			noAlarmInfoData = false;
		}
		mAdapter.setData(mListPushAlarmMsg);
		mAdapter.notifyDataSetChanged();
	}
	
	final class ListViewReflashListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Resets paging before the full reload, so loadAlarmInfo starts again from page 0.
			mPageIndex = 0;
			mIsFinished =false;
			QuerySqlData(mDevIdno);
			mMyHandle.sendEmptyMessage(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// No rows are fetched here; setting the flag makes loadAlarmInfo show the toast and
			// stop the spinner.
			mIsFinished = true;
			mMyHandle.sendEmptyMessage(0);
		}
		
	}
	
	/**
	 * Any message, whatever its what value, runs loadAlarmInfo. It is built during field
	 * initialisation, so it uses the looper of the thread that creates the activity.
	 */
	final class MyHandler extends Handler{
    	@Override
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		loadAlarmInfo();
    	}
    }
	
	final class MsgListLongClickListener implements AdapterView.OnItemLongClickListener
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
		   // Subtracts one for the pull-to-refresh header, as showAlarmInfo does.
		   final int nPosition = position - 1;
		    final PushAlarmMsg content = mListPushAlarmMsg.get(position - 1);
			mAlarmInfoDelDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.push_alarm_notice)
					.setMessage(R.string.push_alarm_del_current_alarm)
					.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{	
							if(mDatabase == null)
							{
								return;
							}
							
							// Removes every table row with this ArmGuid, while only the one list
							// entry at nPosition is removed below.
							mDatabase.delete("alarm_log","ArmGuid =?", 
				    				new String[] {content.getAlarmGuid()});
							
							mListPushAlarmMsg.remove(nPosition);
							// Re-runs the paging check and refresh completion against the
							// shortened list.
							mMyHandle.sendEmptyMessage(0);
				            mAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton(getString(R.string.cancel), null)
					.create();
			mAlarmInfoDelDialog.show();
			return true;
		}
	}
	
	 final class MsgListClickListener implements AdapterView.OnItemClickListener
	 	{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Passes the raw position; showAlarmInfo subtracts the header offset itself.
				showAlarmInfo(position);
			}
	}

	/**
	 * Returns the activity itself, so inner classes and the adapter get it without writing
	 * ShowPushAlarmInfoActivity.this.
	 */
	public Activity getActivity() {
		return this;
	}
	 
}
