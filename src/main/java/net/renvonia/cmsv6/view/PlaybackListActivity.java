/*
 * Lists recorded video files found by a remote file search and starts playback of the file and
 * channel the user picks. The search icon opens PlaybackSearchActivity; a RESULT_OK from it makes
 * onActivityResult load the chosen vehicle from GViewerApp and call startSearch, which opens a
 * NetClient search handle and starts the query. SearchRunnable then polls on mHandler every 200
 * ms, parses each returned record into a SearchFile, and sorts and shows the list when the search
 * finishes. mSearchHandle is the shared state: nonzero means a search is open, and stopSearch
 * closes it and resets it to 0. Tapping a row stores the list in GViewerApp, may show a channel
 * menu, and then starts PlaybackVodActivity.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonia.cmsv6baidu.R;
import com.renvonia.gviewer.NetClient;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.renvonia.cmsv6.adapter.PlaybackListAdapter;
import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.SearchFile;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.ToastUtil;
import net.renvonia.common.view.WaitDialog;

/**
 * Implements WaitCancelListener so that cancelling the wait dialog ends the running search through
 * onWaitCancel.
 */
public class PlaybackListActivity extends Activity implements WaitDialog.WaitCancelListener{
	private static final Logger logger = LoggerFactory.getLogger();
	/* title */
	private TextView mTvTitle;
	private ImageView mIvSearch;

	/**
	 * Created when the activity is constructed, so SearchRunnable runs on that thread's looper,
	 * and the view updates it makes depend on that.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set only in onActivityResult; startSearch and showChnMenu dereference it, so a search screen
	 * must have returned RESULT_OK first.
	 */
	private VehicleInfo mPlaybackVehicle;
	private GViewerApp gViewerApp;
	/**
	 * Index into mSearchList of the last tapped file, sent to PlaybackVodActivity as "position"
	 * alongside the list stored in GViewerApp.
	 */
	private Integer mPlaybackPosition;
	/**
	 * Maps each channel-menu row to its channel number; showChnMenu builds it and
	 * DeviceMenuItemClickListener reads it.
	 */
	private Integer[] mPlaybackChnIndex;

	/* 搜索处理对象 */
	private List<SearchFile> mSearchList = new ArrayList<SearchFile>();
	/**
	 * 0 means no search is open; startSearch starts only when it is 0, and stopSearch sets it back
	 * to 0.
	 */
	private long mSearchHandle = 0;
	/**
	 * One shared instance, so removeCallbacks in stopSearch can drop any pending post of it.
	 */
	private SearchRunnable mSearchRunnable = new SearchRunnable();
	/**
	 * Device id captured when a search starts; parsed records fall back to it when they carry no
	 * device id.
	 */
	private String mDevIdNo;
	/**
	 * Location code (1, 2 or 4) of the current search; SearchRunnable uses it to decide whether a
	 * record's device-id field is read or skipped.
	 */
	private int mStorageType;

	protected ListView mListView;
	protected RelativeLayout mListLayoutNull;
	protected ImageView mListIvNullData;
	protected TextView mListTvNullData;
	protected RelativeLayout mListLayoutError;
	protected ImageView mListIvError;
	protected TextView mListTvError;
	protected ImageView mListIvReflash;
	protected TextView mListTvReflash;
	/*列表进度条，正在加载提示*/
	protected ProgressBar mWaittingBar;
	protected TextView mListTvLoadTip;
	protected PlaybackListAdapter mSearchAdapter;
	protected ReflashClickListener mReflashListener;
	private WaitDialog mWaitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playback_list);
		gViewerApp = (GViewerApp) getActivity().getApplication();
		PropertyConfigurator.getConfigurator(getActivity()).configure();
		gViewerApp = (GViewerApp) getActivity().getApplication();

		/*获取控件*/
		mTvTitle = (TextView)findViewById(R.id.track_textview_title);
		/*设置监听器*/
		final PlayClickListener clickListener = new PlayClickListener();
		/*添加事件处理*/
		PlayTouchListener touchListener = new PlayTouchListener();
		/*搜索控件*/
		mIvSearch = (ImageView)findViewById(R.id.playback_iv_search);
		/*点击重新搜索*/
		mIvSearch.setOnClickListener(clickListener);
		mIvSearch.setOnTouchListener(touchListener);

		// Must run before the adapter is attached, because mListView is assigned inside
		// initListView.
		initListView(this);
		mSearchAdapter = new PlaybackListAdapter(getActivity(),new MyPlaybackItemClick());
		mListView.setAdapter(mSearchAdapter);
		//内部条目点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				startVodFile(position);
			}
		});
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setAlwaysDrawnWithCacheEnabled(true);
		/*不显示等待提示*/
		hideListWaittingBar();
		// The screen starts with the empty placeholder and a "search first" hint until a search
		// runs.
		setListNullTip(R.string.playback_search_first);
		onListLoadSuccess(true);
	}

	@Override
	public void onDestroy () {
		AsyncHttpClient.cancelRequest(this);
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches only on the result code, not the request code, so a RESULT_OK from either
		// screen started with request 0 begins a new search.
		switch(resultCode){
		case Activity.RESULT_OK:
			/* 获取设备信息*/
			mPlaybackVehicle = gViewerApp.findVehicleWithVehiIdno(gViewerApp.getPlaybackDevice());
			mTvTitle.setText(mPlaybackVehicle.getVehiName());
			/*开始搜索*/
			setListNullTip("");
			startSearch();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one menu row per set bit of the file's channel mask. For example, mask 10 (binary
	 * 1010) gives ichnCount 2 and ichnMax 4, rows for channels 1 and 3, and mPlaybackChnIndex {1,
	 * 3}. startVodFile calls it only when the mask is above 0.
	 */
	protected void showChnMenu(SearchFile pSearchFile){
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		//获取通道数
		int ichnCount = 0;
		int ichnMax = 0;
		int ichnMask = pSearchFile.getChnMask();
		if(ichnMask > 0){
			for(int i = 0; i < 32; i++){
				if(((ichnMask>>i)&0x1) > 0){
					ichnMax = i+1;
					ichnCount++;
				}
			}
			if(ichnCount <= 0) ichnCount = 1;
		}
		mPlaybackChnIndex = new Integer[ichnCount];
		int[] fnIconResId = new int[ichnCount];
		String[] fnTitle = new String[ichnCount];
		Integer iChannel = pSearchFile.getChn();
		if(ichnMask > 0){
			Boolean isSingleChn = true;
			int j = 0;
			// Scans only up to the highest set bit, found by the first loop, and packs each set
			// channel into the next row j.
			for(int i = 0; i < ichnMax; i++){
				if(((ichnMask>>i)&0x1) > 0){
					isSingleChn = false;
					fnTitle[j] = mPlaybackVehicle.getChannelName(pSearchFile.getDevIdno(),i);
					fnIconResId[j] = R.drawable.device_live;
					mPlaybackChnIndex[j++] = i;
				}
			}

			if(isSingleChn){
				if(iChannel != null){
					fnTitle[0] = mPlaybackVehicle.getChannelName(pSearchFile.getDevIdno(),iChannel);
					fnIconResId[0] = R.drawable.device_live;
					mPlaybackChnIndex[0] = iChannel;
				}else{
					fnTitle[0] = mPlaybackVehicle.getChannelName(pSearchFile.getDevIdno(),0);
					fnIconResId[0] = R.drawable.device_live;
					mPlaybackChnIndex[0] = 0;
				}
			}
		}else{
			if(iChannel != null){
				fnTitle[0] = mPlaybackVehicle.getChannelName(pSearchFile.getDevIdno(),iChannel);
				fnIconResId[0] = R.drawable.device_live;
				mPlaybackChnIndex[0] = iChannel;
			}else{
				fnTitle[0] = mPlaybackVehicle.getChannelName(pSearchFile.getDevIdno(),0);
				fnIconResId[0] = R.drawable.device_live;
				mPlaybackChnIndex[0] = 0;
			}
		}

		// The dialog is given the full display width and height; a row click goes to
		// DeviceMenuItemClickListener.
		CustomMenuDialog deviceDlg =
				new CustomMenuDialog(getActivity(),
						width, 
						height,
						fnIconResId,
						fnTitle);
		deviceDlg.setOnClickListener(new DeviceMenuItemClickListener());
		deviceDlg.show();
	}

	/**
	 * Publishes the whole result list to GViewerApp so the playback screen can find the file by
	 * position. A file with a channel mask lets the user pick a channel; otherwise it plays the
	 * file's own channel, or channel 0 if it has none.
	 */
	protected void startVodFile(int pPosition){
		mPlaybackPosition = pPosition;
		gViewerApp.setPlaybackFileList(mSearchList);
		SearchFile pSearchFile = mSearchList.get(pPosition);
		if(pSearchFile.getChnMask() > 0){
			showChnMenu(pSearchFile);
		}else{
			if(pSearchFile.getChn() != null){
				startVodActivity(pSearchFile.getChn());
			}else{
				startVodActivity(0);
			}
		}
	}

	/**
	 * Passes the device id, list position and channel as extras; request code 0 means its result
	 * also reaches onActivityResult.
	 */
	protected void startVodActivity(int pChannel){
		Intent intent = new Intent();
		intent.putExtra("devIdno", gViewerApp.getPlaybackDevice());
		intent.putExtra("position", mPlaybackPosition);
		intent.putExtra("channel", pChannel);
		intent.setClass(getActivity(), PlaybackVodActivity.class);
		startActivityForResult(intent,0);
	}

	/**
	 * The parameter named Activity shadows the class name, so every lookup goes through the passed
	 * instance.
	 */
	protected void initListView(Activity Activity){
		mWaittingBar = (ProgressBar) Activity.findViewById(R.id.lyListContent_waitting);
		mListTvLoadTip = (TextView) Activity.findViewById(R.id.lyListContent_tvLoadTip);
		mListView = (ListView) Activity.findViewById(R.id.lyListContent_listView);
		mListLayoutNull = (RelativeLayout) Activity.findViewById(R.id.lyListContent_lyNull);
		mListIvNullData = (ImageView) Activity.findViewById(R.id.lyListContent_ivNull);
		mListTvNullData = (TextView) Activity.findViewById(R.id.lyListContent_tvNull);
		mListLayoutError = (RelativeLayout) Activity.findViewById(R.id.lyListContent_lyError);
		mListIvError = (ImageView) Activity.findViewById(R.id.lyListContent_ivError);
		mListTvError = (TextView) Activity.findViewById(R.id.lyListContent_tvError);
		mListIvReflash = (ImageView) Activity.findViewById(R.id.lyListContent_ivReflash);
		mListTvReflash = (TextView) Activity.findViewById(R.id.lyListContent_tvReflash);

		// When the app flag equals 1, the empty, error and refresh texts are drawn in red.
		if(GViewerApp.CMSV6_SHOW_FONT_COLOR == 1){
			mListTvNullData.setTextColor(Color.RED);
			mListTvError.setTextColor(Color.RED);
			mListTvReflash.setTextColor(Color.RED);
		}

		// Both the refresh icon and its text start a new search with the current vehicle.
		mReflashListener = new ReflashClickListener();
		mListIvReflash.setOnClickListener(mReflashListener);
		mListTvReflash.setOnClickListener(mReflashListener);
	}

	/**
	 * An empty tip hides the tip text; in every case only the progress bar stays visible, and the
	 * list, empty and error panels are hidden.
	 */
	protected void onListBeginLoad(String pLoadTip){
		if(pLoadTip.isEmpty()){
			mListTvLoadTip.setVisibility(View.GONE); 
		}else{
			mListTvLoadTip.setVisibility(View.VISIBLE); 
			mListTvLoadTip.setText(pLoadTip); 
		}
		mWaittingBar.setVisibility(View.VISIBLE); 
		mListLayoutError.setVisibility(View.GONE);
		mListLayoutNull.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * 设置列表为空时显示的文字
	 * @param pText
	 */
	protected void setListNullTip(String pText){
		mListTvNullData.setText(pText);
	}

	/**
	 * 设置列表为空时显示的文字
	 * @param pResId
	 */
	protected void setListNullTip(int pResId){
		mListTvNullData.setText(pResId);
	}

	/**
	 * 不显示等待提示
	 */
	protected void hideListWaittingBar(){
		mWaittingBar.setVisibility(View.GONE);
	}

	/**
	 * 列表加载失败时显示
	 */
	protected void onListLoadFailed(){
		hideListWaittingBar(); 
		mListLayoutError.setVisibility(View.VISIBLE);
		mListLayoutNull.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mListTvLoadTip.setVisibility(View.GONE); 
	}

	/**
	 * 
	 * @param pIsNull 列表项为空时调用
	 */
	protected void onListLoadSuccess(boolean pIsNull){
		// pIsNull true shows the empty placeholder instead of the list; the error panel and
		// loading tip are hidden either way.
		hideListWaittingBar(); 
		mListTvLoadTip.setVisibility(View.GONE); 
		mListLayoutError.setVisibility(View.GONE);
		if(!pIsNull){
			mListLayoutNull.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			mListLayoutNull.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog is created once, on first use, and reused afterwards; this activity is registered
	 * as its cancel listener.
	 */
	protected void showLoading(){
		if(mWaitDialog == null){
			mWaitDialog = new WaitDialog(getActivity(),this);
		}
		mWaitDialog.show();
	}

	protected void hideWaitDialog(){
		if(mWaitDialog != null){
			if(mWaitDialog.isShowing()){
				mWaitDialog.dismiss();
			}
		}
	}

	@Override
	public boolean onWaitCancel() {
		cancelSearch();
		gViewerApp.SetIsPopupKeyBack(true);
		return false;
	}

	protected void cancelSearch(){
		stopSearch();
		hideWaitDialog();
	}

	/**
	 * Seconds since midnight from the hour, minute and second fields; for example 01:02:03 gives
	 * 3600 + 120 + 3 = 3723.
	 */
	protected int getCalenderSecond(Calendar calendar) {
		return (calendar.get(Calendar.HOUR_OF_DAY) * 3600)+
				(calendar.get(Calendar.MINUTE) * 60)+
				calendar.get(Calendar.SECOND);
	}

	/**
	 * Does nothing while a search is open. Location 1 searches the vehicle's video device id,
	 * while locations 2 and 4 search GViewerApp's playback device. Any other location leaves the
	 * handle at 0, so the first poll reports a failed search.
	 */
	protected void startSearch(){
		if(0 == mSearchHandle){
			showLoading();
			mDevIdNo = mPlaybackVehicle.getVideoDevIdno();
			Calendar pBeginDate = gViewerApp.getPlaybackDate();
			if( gViewerApp.getPlaybackLocation() == 1){
				mStorageType = 1;
				mSearchHandle = NetClient.SFOpenSrchFile(mPlaybackVehicle.getVideoDevIdno(), gViewerApp.getPlaybackLocation(),2);
			}else if( gViewerApp.getPlaybackLocation() == 2 ){
				mStorageType = 2;
				mSearchHandle = NetClient.SFOpenSrchFile(gViewerApp.getPlaybackDevice(), gViewerApp.getPlaybackLocation(),2);	
			}else if( gViewerApp.getPlaybackLocation() == 4 ){
				mStorageType = 4;
				mSearchHandle = NetClient.SFOpenSrchFile(gViewerApp.getPlaybackDevice(), gViewerApp.getPlaybackLocation(),2);
			}
			// Empties the shown list before the new results start to arrive.
			mSearchList.clear();
			mSearchAdapter.notifyDataSetChanged();
			// Factory device type 3 uses the extended call, with the same day as both start and
			// end date and extra media, stream, memory and alarm filters. In both calls the month
			// gets +1 because Calendar.MONTH counts from 0.
			if(mPlaybackVehicle.getFactoryDevType() == 3){
				NetClient.SFStartSearchFileEx(mSearchHandle,
						pBeginDate.get(Calendar.YEAR),
						pBeginDate.get(Calendar.MONTH)+1,
						pBeginDate.get(Calendar.DAY_OF_MONTH),
						pBeginDate.get(Calendar.YEAR),
						pBeginDate.get(Calendar.MONTH)+1,
						pBeginDate.get(Calendar.DAY_OF_MONTH),
						gViewerApp.getPlaybackFileType(), 
						gViewerApp.getPlaybackChannel(), 
						getCalenderSecond(gViewerApp.getPlaybackBegTime()),
						getCalenderSecond(gViewerApp.getPlaybackEndTime()),
						gViewerApp.getPlaybackLocation(),
						0,
						gViewerApp.getPlaybackMediaType(),
						gViewerApp.getPlaybackStreamType(),
						gViewerApp.getPlaybackMemoryType(),
						0,
						gViewerApp.getPlaybackAlarm1Type(),
						gViewerApp.getPlaybackAlarm2Type());
			}else{
				NetClient.SFStartSearchFile(mSearchHandle,
						pBeginDate.get(Calendar.YEAR),
						pBeginDate.get(Calendar.MONTH)+1,
						pBeginDate.get(Calendar.DAY_OF_MONTH),
						gViewerApp.getPlaybackFileType(), 
						gViewerApp.getPlaybackChannel(), 
						getCalenderSecond(gViewerApp.getPlaybackBegTime()),
						getCalenderSecond(gViewerApp.getPlaybackEndTime()));
			}
			/*继续调用搜索*/
			mHandler.postDelayed(mSearchRunnable, 200);
		}
	}

	/**
	 * Stops, then closes the handle, drops any pending poll and resets the handle, so a later
	 * startSearch can open a new one.
	 */
	protected void stopSearch(){
		if(0 != mSearchHandle){
			NetClient.SFStopSearchFile(mSearchHandle);
			NetClient.SFCloseSearchFile(mSearchHandle);
			mHandler.removeCallbacks(mSearchRunnable);
			mSearchHandle = 0;
		}	
	}

	/**
	 * Each run drains every record that is ready, then either finishes the search or schedules
	 * itself again.
	 */
	final class SearchRunnable implements Runnable {

		public void run() {
			boolean isFinished = false;
			if(0 != mSearchHandle){
				// 0: 取到一个文件, 99: 搜索完成, 100: 搜索失败, 其它: 继续等待
				int ret;
				do {
					// Each record gets a fresh zeroed 1024-byte buffer, which NetClient fills with
					// a zero-terminated text record.
					byte[] pFileInfo = new byte[1024];
					Arrays.fill(pFileInfo, (byte) 0);
					ret = NetClient.SFGetSearchFile(mSearchHandle, pFileInfo,
							pFileInfo.length);
					if (ret == 0) {
						// Finds the first zero byte to get the text length; for example "a;b"
						// followed by zeros gives iTrim 3.
						int iTrim = 0;
						while (iTrim < pFileInfo.length) {
							if (pFileInfo[iTrim] == (byte) 0)
								break;
							iTrim++;
						}
						byte[] pTrim = new byte[iTrim];
						System.arraycopy(pFileInfo, 0, pTrim, 0, iTrim);
						String szFileInfo = new String(pTrim);
						// Fields come in a fixed order separated by ';': name, year, month, day,
						// begin, end, device id, channel, length, type, location, server id,
						// channel mask, alarm, offset, recording flag and stream flag. A short
						// record or a non-numeric field throws out of run.
						String[] sFileInfo = szFileInfo.split(";");
						int iIndex = 0;
						SearchFile pSearchFile = new SearchFile();
						pSearchFile.setOrginalFileInfo(pFileInfo,iTrim);
						pSearchFile.setFileInfo(szFileInfo);
						pSearchFile.setName(sFileInfo[iIndex++]);
						pSearchFile.setYear(Integer.parseInt(sFileInfo[iIndex++]));
						pSearchFile.setMonth(Integer.parseInt(sFileInfo[iIndex++]));
						pSearchFile.setDay(Integer.parseInt(sFileInfo[iIndex++]));
						pSearchFile.setBeginTime(Integer.parseInt(sFileInfo[iIndex++]));
						pSearchFile.setEndTime(Integer.parseInt(sFileInfo[iIndex++]));
						// Only location 1 reads the record's device-id field, falling back to
						// mDevIdNo when it is empty.
						if(mStorageType == 1)
						{
							//可能返回空字符串
							if (sFileInfo[iIndex++].isEmpty()) {
								pSearchFile.setDevIdno(mDevIdNo);
							}else{
								pSearchFile.setDevIdno(sFileInfo[iIndex - 1]);	
							}
						}else{
							// Skips the device-id field to keep later indexes aligned, and uses
							// the search's own device id.
							iIndex++;
							pSearchFile.setDevIdno(mDevIdNo);
						}
						pSearchFile.setChn(Integer.parseInt(sFileInfo[iIndex++]));				// 通道
						pSearchFile.setFileLength(Integer.parseInt(sFileInfo[iIndex++]));	//文件大小
						pSearchFile.setFileType(Integer.parseInt(sFileInfo[iIndex++]));			// 文件类型
						pSearchFile.setLocation(Integer.parseInt(sFileInfo[iIndex++]));	// 文件存储位置
						pSearchFile.setSvrId(Integer.parseInt(sFileInfo[iIndex++]));		// 视频服务器ID
						pSearchFile.setChnMask(Integer.parseInt(sFileInfo[iIndex++]));		// 通道掩码
						pSearchFile.setAlarmInfo(Integer.parseInt(sFileInfo[iIndex++]));		// 告警标志
						pSearchFile.setFileOffset(Integer.parseInt(sFileInfo[iIndex++]));		// 文件偏移
						pSearchFile.setRecording(Integer.parseInt(sFileInfo[iIndex++])>0);		// 是否录像
						pSearchFile.setStream(Integer.parseInt(sFileInfo[iIndex++])>0);			// 视频从码流
						pSearchFile.setIsPlaying(false);
						mSearchList.add(pSearchFile);
					}
				} while (ret == 0);
				// 搜索完成
				if (ret == 99) {
					// Sorts by begin time, with ties ordered by channel, so files that start
					// together appear in channel order.
					isFinished = true;
					//进行排序
					if (mSearchList.size() > 0) {
						Collections.sort(mSearchList,new Comparator<SearchFile>() {
							@Override
							public int compare(SearchFile o1, SearchFile o2) {
								int iCmp = (o1.getBeginTime() - o2.getBeginTime());
								if(iCmp == 0){
									iCmp = (o1.getChn() - o2.getChn());
								}
								return iCmp;
							}
						});
					}
					// The adapter receives mSearchList itself, which startSearch later clears.
					mSearchAdapter.setData(mSearchList);
					mSearchAdapter.notifyDataSetChanged();
					// An empty result shows a toast and the "no files" placeholder. Otherwise the
					// list is shown, and the cancelSearch at the end then finds the handle already
					// 0, so the second call does nothing.
					if(mSearchList.size() == 0){
						ToastUtil.showToast(getActivity(), R.string.playback_search_null);
						setListNullTip(R.string.playback_search_null);
						onListLoadSuccess(true);
					}else{
						cancelSearch();
						onListLoadSuccess(false);
					}
					//完成主动结束搜索
					cancelSearch();
				} else if (ret == 100) {
					isFinished = true;
					cancelSearch();
					ToastUtil.showToast(getActivity(), R.string.playback_search_failed);
				} else {
					// Any other code means results are not ready yet: the thread waits 10 ms, then
					// the run is posted again after 200 ms.
					try {
						Thread.sleep(10); // Sleep 10毫秒
					} catch (java.lang.InterruptedException ex) {
						ex.printStackTrace();
					}
					isFinished = false;
				}
			} else {
				// No search was opened (handle 0): end here as a failed search.
				isFinished = true;
				cancelSearch();
				ToastUtil.showToast(getActivity(), R.string.playback_search_failed);
			}
			// Reposts only while unfinished; every finished path calls cancelSearch, which also
			// removes pending posts.
			if (!isFinished) {
				// 延时继续调用
				mHandler.postDelayed(mSearchRunnable, 200);
			}
		}
	}

	final class ReflashClickListener implements View.OnClickListener{
		public void onClick(View v) {
			startSearch();
		}
	}
	/**
	 * 点击窗口后样式变化
	 */
	final class PlayTouchListener implements View.OnTouchListener {
		/**
		 * Highlights the view on press and clears it on release; returning false lets the click
		 * still reach PlayClickListener.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				/*处理二值化背景*/
				v.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				/*处理二值化背景*/
				v.setBackgroundColor(Color.TRANSPARENT);
			}
			return false;
		}
	}

	/**
	 * 窗口页面监听处理
	 */
	final class PlayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the search icon is handled; the search screen's result comes back through
			// onActivityResult.
			if(v.equals(mIvSearch)){
				Intent intent = new Intent();
				intent.setClass(getActivity(), PlaybackSearchActivity.class);
				startActivityForResult(intent,0);
			}
		}
	}

	/**
	 * 监听内部按钮点击
	 */
	final class MyPlaybackItemClick implements PlaybackListAdapter.PlaybackItemClick{
		/**
		 * The adapter's inner-button click follows the same path as tapping the row.
		 */
		public MyPlaybackItemClick() {
		}
		@Override
		public void onPlaybackItemClick(int pPosition) {
			startVodFile(pPosition);
		}
	}

	class DeviceMenuItemClickListener implements CustomMenuDialog.OnListener {
		@Override
		public void onItemClick(int position, int id) {
			// Turns the menu row into the channel number recorded for it by showChnMenu.
			startVodActivity(mPlaybackChnIndex[position]);
		}
	}

	/**
	 * Returns this activity itself, for the calls in this class and its inner classes that need an
	 * Activity or Context.
	 */
	public Activity getActivity(){
		return PlaybackListActivity.this;
	}
}
