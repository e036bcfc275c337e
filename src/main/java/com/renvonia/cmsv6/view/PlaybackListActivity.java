/*
 * Searches a device for recorded files through a NetClient search handle, then lists them so one
 * can be played. startSearch opens the handle from settings held on GViewerApp. It starts the
 * search and posts SearchFileRunnable, which polls every 200 ms. Each poll parses
 * semicolon-separated records into SearchFile objects, until an end code sorts and shows them or a
 * timeout code aborts. A tapped file opens PlaybackVodActivity, first through a channel picker
 * when the file carries a channel mask. A RESULT_OK from either child activity reloads the vehicle
 * and searches again. stopSearch closes the handle and resets it to 0, which is the "no search
 * open" state.
 */
package com.renvonia.cmsv6.view;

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

import app.http.HttpRequestHelper;
import dialog.ChannelSelectDialog;
import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.adapter.PlaybackListAdapter;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.SearchFile;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.gviewer.NetClient;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.ToastHelper;

public class PlaybackListActivity extends Activity implements ChannelSelectDialog.BackInterceptListener{
	
	static {
		LoggerFactory.getLogger();
	}

	public GViewerApp app;
	
	public PlayClickListener playListener;
	
	public TextView titleView; //设备名称
	public ImageView searchButton; //按钮-搜索
	
	public ProgressBar progressBar; //处理中...
	public TextView loadingText; //处理中...
	public RelativeLayout progressLayout; //处理中...布局
	
	public ListView fileListView; //视频文件列表
	public RelativeLayout emptyLayout; //未找到
	
	public TextView statusText; //布局：未找到
	
	public ImageView playButton; //按钮-播放
	public TextView timeView;
	public TextView playText; //文字-播放
	
	public PlaybackListAdapter adapter;
	public Handler handler = new Handler();
	public SearchFileRunnable searchTask = new SearchFileRunnable();
	
	public VehicleInfo vehicleInfo;
	public String videoDevIdno;
	/**
	 * A value of 0 means no search is open. startSearch opens a search only at 0, and stopSearch
	 * returns the field to 0, so the polling runnable finds nothing to read.
	 */
	public long searchHandle = 0;
	
	/**
	 * Picker row i plays channel channelIndices[i]. onFileClicked fills this array and
	 * ChannelSelectHandler reads it.
	 */
	public Integer[] channelIndices;
	public ChannelSelectDialog channelDialog;
	/**
	 * Cleared at each search start and filled by SearchFileRunnable. The same list is handed to
	 * app.searchFiles when a file is tapped.
	 */
	public List<SearchFile> searchFiles = new ArrayList<SearchFile>();
	public Integer selectedIndex;
	
	public int searchMode; //0未定义，1按列表，2按告警video，4按告警picture
	
	/**
	 * Converts the time of day to seconds since midnight. For example, 13:05:30 gives 13*3600 +
	 * 5*60 + 30 = 47130.
	 */
	public int seconds(Calendar calendar) {
		int seconds = 0;
		seconds += calendar.get(Calendar.HOUR_OF_DAY) * 3600;
		seconds += calendar.get(Calendar.MINUTE) * 60;
		seconds += calendar.get(Calendar.SECOND);
		return seconds;
	}
	
	@Override
	public boolean onBackIntercept() {
		stopSearch();
		app.popupKeyBack=true;
		return false;
	}

	/**
	 * 停止视频文件搜索
	 */
	public void stopSearch() {
		if(0L != searchHandle) {
			// The search is stopped before its handle is closed. The pending poll is then removed,
			// so it cannot run against a closed handle.
			NetClient.SFStopSearchFile(searchHandle);
			NetClient.SFCloseSearchFile(searchHandle);
			handler.removeCallbacks(searchTask);
			searchHandle = 0L;
		}
		//关闭通道选择对话框
		if(channelDialog!=null&&channelDialog.isShowing()){
			channelDialog.dismiss();
		}
	}
	
	/**
	 * Always hides the progress views. A true emptyFlag shows the "not found" layout in place of
	 * the list.
	 */
	public void showResultView(boolean emptyFlag) {
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		
		if(emptyFlag == false) {
			emptyLayout.setVisibility(View.GONE);
			fileListView.setVisibility(View.VISIBLE);
		}else {
			emptyLayout.setVisibility(View.VISIBLE);
			fileListView.setVisibility(View.GONE);
		}
	}
	
	public final class SearchFileRunnable implements Runnable {
		@Override
		public void run() {
			// This stays true unless a timeout (100) or end (99) code arrives. While it is true,
			// the runnable reposts itself after 200 ms.
			boolean retryFlag = true;
			if(0L != searchHandle){
			// Each pass reads one record. Result 0 keeps looping, while 100, 99 and any other code
			// leave the loop.
			while(true){
				byte[] searchFileInfo = new byte[1024];
				Arrays.fill(searchFileInfo, (byte) 0);
				int result = NetClient.SFGetSearchFile(searchHandle, searchFileInfo, 1024);

				if(result == 0){
					int offset = 0;
					// Records are zero-terminated text. If bytes 0 to 37 are nonzero and byte 38
					// is zero, offset ends at 38 and 38 bytes are decoded. With no zero byte, all
					// 1024 bytes are decoded.
					while(offset < 1024) {
						if(searchFileInfo[offset] == 0) {
							break;
						}else {
							offset++;
						}
					}
					byte[] fileInfo = new byte[offset];
					System.arraycopy(searchFileInfo, 0, fileInfo, 0, offset);
					String fileInfoText = new String(fileInfo);
					// Fields 0 to 5 are name, year, month, day, begin and end time, and field 6 is
					// the device id. Fields 7 to 16 follow from offset2, so each record needs at
					// least 17 fields.
					String[] items = fileInfoText.split(";");
					SearchFile searchFile = new SearchFile();
					// The raw buffer and its text length are stored along with the decoded text.
					searchFile.setOrginalFileInfo(searchFileInfo, offset);
					searchFile.setFileInfo(fileInfoText);
					searchFile.setName(items[0]);
					searchFile.setYear(Integer.parseInt(items[1]));
					searchFile.setMonth(Integer.parseInt(items[2]));
					searchFile.setDay(Integer.parseInt(items[3]));
					
					searchFile.setBeginTime(Integer.parseInt(items[4]));
					searchFile.setEndTime(Integer.parseInt(items[5]));
					int offset2 = 6;
					// In list mode field 6 is the device id. If it is empty, the vehicle's video
					// device id is used. Either way the channel is items[7].
					if(searchMode == 1){
						String videoDevIdno = items[6];//用来判断的字段
						if(videoDevIdno.isEmpty()){
							searchFile.setDevIdno(PlaybackListActivity.this.videoDevIdno);
						}else{
							searchFile.setDevIdno(videoDevIdno);
						}
					}else{
						searchFile.setDevIdno(PlaybackListActivity.this.videoDevIdno);
					}
					searchFile.setChn(Integer.parseInt(items[offset2 + 1]));
					searchFile.setFileLength(Integer.parseInt(items[offset2 + 2]));
					searchFile.setFileType(Integer.parseInt(items[offset2 + 3]));
					searchFile.setLocation(Integer.parseInt(items[offset2 + 4]));
					searchFile.setSvrId(Integer.parseInt(items[offset2 + 5]));
					searchFile.setChnMask(Integer.parseInt(items[offset2 + 6]));
					searchFile.setAlarmInfo(Integer.parseInt(items[offset2 + 7]));
					searchFile.setFileOffset(Integer.parseInt(items[offset2 + 8]));
					// Both flags are true for any value above zero.
					boolean recording = (Integer.parseInt(items[offset2 + 9])>0);
					searchFile.setRecording(recording);
					boolean stream = (Integer.parseInt(items[offset2 + 10])>0);
					searchFile.setStream(stream);
					searchFile.setIsPlaying(Boolean.FALSE);
					searchFiles.add(searchFile);
				}else if(result == 100) {
					// On a timeout the search is closed, a toast is shown, and no repost happens.
					retryFlag = false;
					stopSearch();
					ToastHelper.show(PlaybackListActivity.this, getResources().getString(R.string.toast_connect_timeout));
					break;
				}else if(result == 99) {
					retryFlag = false;
					if(searchFiles.size() > 0){
						// Files are sorted by begin time, then by channel. For example, (300,
						// ch2), (300, ch1), (100, ch0) becomes (100, ch0), (300, ch1), (300, ch2).
						Collections.sort(searchFiles, new Comparator<SearchFile>(){
							@Override
							public int compare(SearchFile file0, SearchFile file1) {
								int flag = file0.getBeginTime() - file1.getBeginTime();
								if(flag == 0){
									flag = file0.getChn() - file1.getChn();
								}
								return flag;
							}
						});
					}
					adapter.setData(searchFiles);
					adapter.notifyDataSetChanged();
					// With no files, the "not found" text and the empty view are shown. Otherwise
					// the list is shown.
					if(searchFiles.size() == 0) {
						ToastHelper.show(PlaybackListActivity.this, getResources().getString(R.string.toast_file_notfound));
						statusText.setText(R.string.toast_file_notfound);
						showResultView(true);
					}else{
						stopSearch();
						showResultView(false);
					}
					// This closes the handle in the empty case. When files were found, the handle
					// is already 0, so only the dialog check repeats.
					stopSearch();
					break;
				}else {
					// wait briefly, then poll again on the next scheduled run
					try {
						Thread.sleep(10);
					}catch(InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			}
			// Reached after a no-data code or when no handle is open. In both cases the poll is
			// retried in 200 ms.
			if(retryFlag){
				handler.postDelayed(searchTask, 200);
			}
		}
	}
	
	/**
	 * Does nothing while a search is open, or before a vehicle was searched. app.playbackLocation selects the
	 * mode: 1 list, 2 alarm video, 4 alarm picture.
	 */
	public void startSearch() {
		if(0L == searchHandle && vehicleInfo != null) {
			// The dialog is created once and shown again on each search.
			if(channelDialog == null){
				channelDialog = new ChannelSelectDialog(this,this);
			}
			channelDialog.show();

			// Kept as the device id for records that carry none.
			videoDevIdno = vehicleInfo.getVideoDevIdno();
			// Only the date is taken from playbackDate. Begin and end come from playbackBegin and
			// playbackEnd as seconds of the day.
			Calendar startCalendar = app.playbackDate;
			if(app.playbackLocation == 1){//列表录像查询
				//List
				searchMode = 1;
				// List mode searches the vehicle's video device. The two alarm modes search
				// app.playbackDevIdno.
				searchHandle = NetClient.SFOpenSrchFile(this.vehicleInfo.getVideoDevIdno(), app.playbackLocation, 2);
			}else if(app.playbackLocation == 2) {//告警录像查询
				//Video
				searchMode = 2;
				searchHandle = NetClient.SFOpenSrchFile(app.playbackDevIdno, app.playbackLocation, 2);
			}else if(app.playbackLocation == 4) {//告警图片查询
				//Picture
				searchMode = 4;
				searchHandle = NetClient.SFOpenSrchFile(app.playbackDevIdno, app.playbackLocation, 2);
			}
			searchFiles.clear();
			// Clearing and notifying first empties the list before new results arrive.
			adapter.notifyDataSetChanged();

			// Factory type 3 uses the extended call, which takes the same day as both start and
			// end plus stream, alarm, event and source filters. Calendar.MONTH counts from 0, so
			// March (2) is sent as 3.
			if(vehicleInfo.getFactoryDevType() == 3){
				NetClient.SFStartSearchFileEx(this.searchHandle, 
						startCalendar.get(Calendar.YEAR),
						startCalendar.get(Calendar.MONTH) + 1, 
						startCalendar.get(Calendar.DAY_OF_MONTH),
						startCalendar.get(Calendar.YEAR),
						startCalendar.get(Calendar.MONTH) + 1, 
						startCalendar.get(Calendar.DAY_OF_MONTH),
						app.playbackFileType,
						app.playbackChannel,
						seconds(app.playbackBegin), 
						seconds(app.playbackEnd), 
						app.playbackLocation, 0, 
						app.playbackStreamType, app.playbackAlarmType, app.playbackEventType, 
						0, app.playbackAlarmFlags, app.playbackSource);
			}else{
				NetClient.SFStartSearchFile(this.searchHandle, 
							startCalendar.get(Calendar.YEAR),
							startCalendar.get(Calendar.MONTH) + 1, 
							startCalendar.get(Calendar.DAY_OF_MONTH), 
							app.playbackFileType,
							app.playbackChannel,
							seconds(app.playbackBegin),
							seconds(app.playbackEnd)
					);
			}
			// The first poll runs 200 ms after the search starts.
			handler.postDelayed(searchTask, 200);
		}
	}
	
	public void openPlayback(int defaultChn) {
		Intent intent = new Intent();
		intent.putExtra("devIdno", app.playbackDevIdno);
		intent.putExtra("position", selectedIndex);
		intent.putExtra("channel", defaultChn);
		intent.setClass(this, PlaybackVodActivity.class);
		// Request code 0 is shared with the search screen, so a RESULT_OK from either one reruns
		// the search in onActivityResult.
		PlaybackListActivity.this.startActivityForResult(intent, 0);
	}
	
	public class ChannelSelectHandler implements ListPickerDialog.ItemPickListener{
		@Override
		public void onMenuItemClick(int idx, int total) {
			// The picked row index is mapped to a channel number.
			openPlayback(channelIndices[idx]);
		}
	}
	
	public void onFileClicked(int position) {
		selectedIndex = position;
		SearchFile searchFile = searchFiles.get(position);
		app.searchFiles = searchFiles;
		// A positive mask offers a channel picker. Otherwise the file plays at once on its own
		// channel, or on 0. A mask with bit 31 set is negative and takes the direct path.
		if(searchFile.getChnMask() > 0){
			int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
	        int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();
	        
			int channelCount = 0, channelMask = searchFile.getChnMask();
			int maxChannel = 0;
			if(channelMask > 0){
				// Counts set bits and records the highest one. For mask 11 (binary 1011), bits 0,
				// 1 and 3 give channelCount 3 and maxChannel 4. The second loop then fills
				// channelIndices with 0, 1, 3.
				for(int bit = 0; bit <32; bit++) {
					if(((channelMask >> bit) & 1) > 0){
						channelCount += 1;
						maxChannel = bit+1;
					}
				}
				if(channelCount <= 0) {
					channelCount = 1;
				}
			}
            this.channelIndices = new Integer[channelCount];
            int channelIcons[] = new int[channelCount];
            String channelNames[] = new String[channelCount];
            Integer defaultChn = searchFile.getChn();
            boolean noBitSet = true;
    		if (channelMask > 0) {
    			int count = 0;
    			for (int bit = 0; bit <maxChannel; bit++) {
    				if (((channelMask >> bit) & 1) > 0) {
    					channelNames[count] = vehicleInfo.getChannelName(searchFile.getDevIdno(), bit);
    					channelIcons[count] = R.drawable.channel;
    					noBitSet = false;
    					this.channelIndices[count] = bit;
    					count++;
    				}
    			}
    		}
            
            // noBitSet stays true only if no bit was copied. In that case the single slot holds the
            // file's own channel, or 0 when it is null.
            if (noBitSet) {
				if (defaultChn == null) {
					defaultChn = 0;
				}
				channelNames[0] = vehicleInfo.getChannelName(searchFile.getDevIdno(), defaultChn);
				channelIcons[0] = R.drawable.channel;
				this.channelIndices[0] = defaultChn;
			}
            
            // The picker is sized from the screen's width and height.
            ListPickerDialog playbackChannelDialog = new ListPickerDialog(PlaybackListActivity.this,deviceWidth, deviceHeight, channelIcons, channelNames);
            playbackChannelDialog.setOnClickListener(new ChannelSelectHandler());
	        playbackChannelDialog.show();
		}else{
			int defaultChn = 0;
			if(searchFile.getChn() != null){
				defaultChn = searchFile.getChn();
			}
			openPlayback(defaultChn);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if (resultCode == Activity.RESULT_OK) {
			// After a child activity returns RESULT_OK, the vehicle is reloaded by
			// app.playbackDevIdno and the search is rerun.
			this.vehicleInfo = app.getVehicleByIdno(app.playbackDevIdno);
			titleView.setText(vehicleInfo.getVehiName());
			statusText.setText("");
			startSearch();
		}
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playbacks);
		
		app = (GViewerApp) this.getApplication();
		
		PropertyConfigurator.getConfigurator(this).configure();
		app = (GViewerApp) this.getApplication();
        
		titleView = (TextView)findViewById(R.id.titleView);
		
		SearchClickListener searchClickListener = new SearchClickListener();
		TouchHighlightListener touchHighlightListener = new TouchHighlightListener();
	
		searchButton = (ImageView)findViewById(R.id.searchButton);
		searchButton.setOnClickListener(searchClickListener);
		searchButton.setOnTouchListener(touchHighlightListener);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		loadingText = (TextView)findViewById(R.id.loadingText);

		fileListView = (ListView)findViewById(R.id.fileListView);
		
		emptyLayout = (RelativeLayout)findViewById(R.id.emptyLayout);
		
		ImageView captionLayout = (ImageView)findViewById(R.id.captionLayout);
		statusText = (TextView)findViewById(R.id.statusText);
		
		progressLayout = (RelativeLayout)findViewById(R.id.progressLayout);
		ImageView operLayout = (ImageView)findViewById(R.id.operLayout);
		timeView = (TextView)findViewById(R.id.timeView);
		playButton = (ImageView)findViewById(R.id.playButton);
		playText =(TextView)findViewById(R.id.playText);
		// In theme variant 1, the status, time and play texts are drawn in red.
		if(GViewerApp.themeVariant == 1){
			statusText.setTextColor(Color.RED);
			timeView.setTextColor(Color.RED);
			playText.setTextColor(Color.RED);
		}
		playListener = new PlayClickListener();
		playButton.setOnClickListener(playListener);
		playText.setOnClickListener(playListener);
		
		// Both the adapter's item callback and the list's own item click go through onFileClicked.
		adapter = new PlaybackListAdapter(this, new PlaybackItemClickListener());
		fileListView.setAdapter(adapter);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onFileClicked(position);
			}
		});
		fileListView.setCacheColorHint(Color.TRANSPARENT);
		fileListView.setAlwaysDrawnWithCacheEnabled(true);
		progressBar.setVisibility(View.GONE);
		
		statusText.setText(R.string.toast_playback_start);
		// Opens on the empty view showing the start prompt. A search runs only after a vehicle has
		// been chosen.
		showResultView(true);
	}
	
	@Override
	public void onDestroy() {
		HttpRequestHelper.cancelTasks(this);
		// Stopping the search closes the handle and removes the pending poll before the activity
		// is destroyed.
		stopSearch();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public final class PlaybackItemClickListener implements PlaybackListAdapter.PlaybackItemClick{
		@Override
		public void onPlaybackItemClick(int position) {
			onFileClicked(position);
		}
	}

	public final class SearchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if(view.equals(searchButton)){
				Intent intent = new Intent();
				intent.setClass(PlaybackListActivity.this, PlaybackSearchActivity.class);
				// The search screen writes its settings to GViewerApp. Its RESULT_OK then triggers
				// the reload and search.
				PlaybackListActivity.this.startActivityForResult(intent, 0);
			}
		}
	}
	
	public final class PlayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The play controls rerun the search with the current settings.
			startSearch();
		}
	}
	
	public final class TouchHighlightListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Highlights on press and clears on release. Returning false lets the click still
			// reach the click listener.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundColor(getResources().getColor(R.color.controlHighlightBack));
			}else if(event.getAction() == MotionEvent.ACTION_UP) {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			return false;
		}
	}

}
