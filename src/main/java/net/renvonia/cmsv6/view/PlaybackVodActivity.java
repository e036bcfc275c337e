/*
 * Plays back one recorded video file picked from a list that the application object holds, and
 * steps through that list. onCreate reads the vehicle id, list position and channel from the
 * intent, sizes the video view to 4:3, wires the listeners and calls startVod. Playback then calls
 * back through PlaybackListener: onBeginPlay hides the spinner, onUpdatePlay moves the seek bar,
 * and onEndPlay starts the next file. A tap shows the overlay controls, and a single runnable
 * posted on mHandler hides them again. startVod calls stopVod before it starts a stream and then
 * takes the wake lock; stopVod releases the lock.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.renvonia.cmsv6.adapter.PlaybackFileAdapter;
import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.SearchFile;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.play.Playback;
import net.renvonia.common.play.RealPlay;
import net.renvonia.common.play.VideoView;
import net.renvonia.common.util.DateUtil;

/**
 * Implements PlaybackListener so that the Playback built in onCreate reports taps, start, progress
 * and end of play back into this activity.
 */
public class PlaybackVodActivity extends Activity
	implements Playback.PlaybackListener{
	protected final static Logger logger = LoggerFactory.getLogger();
	protected GViewerApp gViewerApp;
	//播放控件
	private VideoView mCamView = null;
	private ImageButton mBnPlay = null;				///< 播放按钮
	private ProgressBar mPBLoading = null;
	
	private PlayClickListener mPlayClickListener = null;
	
	//定时器处理对像
	private Handler mHandler = new Handler();
	/// 隐藏主控件的标志
	private HidePlayCtrlRunnable mHidePlayCtrlRunnable = new HidePlayCtrlRunnable(); 
	/**
	 * Value is in milliseconds for Handler.postDelayed, so the overlay hides 3 s after the last
	 * interaction.
	 */
	protected static final int HIDE_PLAY_DELAY = 3000;		///< 隐藏控件时间
	
	/// 标题
	private RelativeLayout mLyTitle = null;
	private ImageView mIvBack = null;
	private TextView mTvTitle = null;
	
	// 主控件
	private LinearLayout mLyPlayCtrl = null;
	private ImageView mBnStop = null;				///< 停止按钮
	private ImageView mBnSnapshot = null;			///< 抓拍
	private ImageView mBnSound = null;				///< 声音
	
	private PlaybackFileAdapter mSearchAdapter = null;
	private View mViewFileListSperator = null;
	private RelativeLayout mLyFileList = null;			///< 文件列表
	private Gallery mFileGallery = null;
	/**
	 * onCreate replaces this with the application's list and gives the same list to the gallery
	 * adapter, so gallery positions index straight into it.
	 */
	private List<SearchFile> mSearchList = new ArrayList<SearchFile>();
	
	// 播放显示控件
	private View mViewProgressSperator = null;
	private RelativeLayout mLyPlayProgress = null;		///< 时间显示控件
	private TextView mTvPlayTime = null;				///< 播放时间
	private SeekBar mSeekPlayPos = null;				///< 播控杆
	private TextView mTvPlayLength = null;			///< 播放长度
	/**
	 * True while the user drags the seek bar, so that onUpdatePlay does not move the thumb under
	 * the finger.
	 */
	private Boolean mIsSeeking = false;
	
	/**
	 * The file now loaded. It is matched against list entries by getName, not by reference.
	 */
	private SearchFile mVodFile = null;
	private Playback mPlayback = null;
	private PowerManager.WakeLock mWakelock = null;
	
	private VehicleInfo mVehicle = null;
	/**
	 * Used as the play channel only when the file's channel mask is positive (see startVod).
	 */
	private Integer mChannel=0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playback_vod);
		// 获取application
		gViewerApp = (GViewerApp)this.getApplication();
	    final Intent intent = this.getIntent();		
		 String devIdno=intent.getStringExtra("devIdno");	
		 Integer position=intent.getIntExtra("position", 0);
		 mChannel=intent.getIntExtra("channel", 0);
		mSearchList = gViewerApp.getPlaybackFileList();
		mVodFile = mSearchList.get(position);
		mVehicle = gViewerApp.findVehicleWithVehiIdno(devIdno);
		
		// 根据屏幕分辨率设置播放区域
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Integer division runs first, so the remainder is dropped: 1080 gives 270*3 = 810, and
		// 1081 also gives 810.
		int height = width/4 * 3;
		
		mCamView = (VideoView)this.findViewById(R.id.lyPlaybackVod_ivPic);
		ViewGroup.LayoutParams layoutParams = mCamView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		mCamView.setLayoutParams(layoutParams);
		
		// 按钮点击处理句柄
		mPlayClickListener = new PlayClickListener();
		// 开始播放按钮
		mBnPlay  = (ImageButton)this.findViewById(R.id.lyPlaybackVod_bnPlay);
		mBnPlay.setOnClickListener(mPlayClickListener);
		// Starting and stopping go through mBnStop, which toggles via onPlayVod, so this button
		// stays hidden.
		mBnPlay.setVisibility(View.GONE);
		// 进度条
		mPBLoading = (ProgressBar)this.findViewById(R.id.lyPlaybackVod_waitting);
		mPBLoading.setVisibility(View.GONE);
		// 标题
		mLyTitle =  (RelativeLayout)this.findViewById(R.id.lyPlaybackVod_titleCtrl);
		mTvTitle = (TextView)this.findViewById(R.id.lyPlaybackVod_tvTitle);
		// The click listener has no branch for the title, so taps on it do nothing.
		mTvTitle.setOnClickListener(mPlayClickListener);
		mIvBack =  (ImageView)this.findViewById(R.id.lyPlaybackVod_ivBack);
		mIvBack.setOnClickListener(mPlayClickListener);
		
		mLyPlayCtrl = (LinearLayout)this.findViewById(R.id.lyPlaybackVod_playCtrl);
		
		// 停止按钮
		mBnStop = (ImageView)this.findViewById(R.id.lyPlaybackVod_bnStop);
		
		// 抓拍按钮
		mBnSnapshot = (ImageView)this.findViewById(R.id.lyPlaybackVod_bnCapture);
		
		// 声音按钮
		mBnSound = (ImageView)this.findViewById(R.id.lyPlaybackVod_bnSound);
		mBnStop.setOnClickListener(mPlayClickListener);
		mBnSnapshot.setOnClickListener(mPlayClickListener);
		mBnSound.setOnClickListener(mPlayClickListener);
		
		mViewFileListSperator = this.findViewById(R.id.lyPlaybackVod_playCtrlSperator);
		mLyFileList =  (RelativeLayout)this.findViewById(R.id.lyPlaybackVod_file);
		mFileGallery = (Gallery)this.findViewById(R.id.lyPlaybackVod_galleryFile);
         
		mSearchAdapter = new PlaybackFileAdapter(this);
		mFileGallery.setAdapter(mSearchAdapter); 
		mFileGallery.setOnItemClickListener(new SearchFileItemClick());
		mFileGallery.setOnItemSelectedListener(new SearchFileItemSelectedListener());
		
		mViewProgressSperator = this.findViewById(R.id.lyPlaybackVod_playProgressSperator);
		
		mLyPlayProgress = (RelativeLayout)this.findViewById(R.id.lyPlaybackVod_progress);
		mTvPlayTime = (TextView)this.findViewById(R.id.lyPlaybackVod_tvTime);
		mSeekPlayPos = (SeekBar)this.findViewById(R.id.lyPlaybackVod_pos);
		mSeekPlayPos.setOnSeekBarChangeListener(new SeekBarChangeListener());
		mTvPlayLength = (TextView)this.findViewById(R.id.lyPlaybackVod_tvLength);

		// 建立播放类
		mPlayback = new Playback(this);
		mPlayback.setVideoView(mCamView);
		mPlayback.setPlayerListener(this);

		// For files with a positive channel mask the gallery is hidden, so the next file is
		// reached only through onEndPlay.
		if (mVodFile.getChnMask()>0)
		{
			mFileGallery.setVisibility(View.GONE);
		}
		// hidePlayCtrl only schedules while a stream is viewing, so it must come after startVod to
		// arm the timer.
		hidePlayLayout();
		mSearchAdapter.setData(mSearchList);
		mSearchAdapter.notifyDataSetChanged();
		startVod();
		hidePlayCtrl(HIDE_PLAY_DELAY);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only an open stream and drops the wake lock. onResume reverses both, so the
		// screen may sleep while the activity is in the background.
		if (mPlayback.isViewing())
		{
			releaseWakeLock();
			mPlayback.pause(true);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopVod also releases the lock. Repeated calls do nothing because releaseWakeLock checks
		// that the lock is held.
		releaseWakeLock();
		stopVod();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mPlayback.isViewing())
		{
			acquireWakeLock();
			mPlayback.pause(false);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected  boolean onKeyBack()
	{
		stopVod();
    	finish();   
    	return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tells the application that this screen was left with the back key before the stream
			// is stopped and the activity finishes.
			gViewerApp.SetIsPopupKeyBack(true);
			return onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 能唤醒
	 */
	private void acquireWakeLock() {
		// A new lock is created only when none exists. releaseWakeLock nulls the field, so each
		// acquire after a release makes a fresh SCREEN_DIM lock that keeps the screen on, dimmed,
		// during playback.
		if (null == mWakelock) {
			PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
			mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
			mWakelock.acquire();
		}
	}
	
	/**
	 * 释放
	 */
	private void releaseWakeLock() {
		// Releases only a lock that is actually held, then clears the field so acquireWakeLock can
		// take it again.
		if (null != mWakelock && mWakelock.isHeld()) {
			logger.debug("PlaybackVodActivity releaseWakeLock");
			mWakelock.release();
			mWakelock = null;
		}
	}
	
	public void hideLoading()
	{
		// Posting through mHandler runs the visibility change on the thread that created the
		// handler, which is the UI thread because the field is set while the activity is built.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				mPBLoading.setVisibility(View.GONE);
			}}, 0);
	}
	/**
	 * @brief 隐藏播放控件
	 * @details 隐藏标题，控制控件和文件列表
	 */
	protected void hidePlayLayout()
	{
		mLyTitle.setVisibility(View.GONE);
		mLyPlayCtrl.setVisibility(View.GONE);
		mLyFileList.setVisibility(View.GONE);
		mLyPlayProgress.setVisibility(View.GONE);
		mViewProgressSperator.setVisibility(View.GONE);
		mViewFileListSperator.setVisibility(View.GONE);
	}
	
	/**
	 * @brief 显示播放控件
	 * @details 显示标题，控制控件和文件列表
	 */
	protected void showPlayLayout()
	{
		mLyTitle.setVisibility(View.VISIBLE);
		mLyPlayCtrl.setVisibility(View.VISIBLE);	
		mLyFileList.setVisibility(View.VISIBLE);
		mLyPlayProgress.setVisibility(View.VISIBLE);
		mViewProgressSperator.setVisibility(View.VISIBLE);
		mViewFileListSperator.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @brief 延时隐藏播放控件
	 */
	public void hidePlayCtrl(long delayMillis)
	{
		if (mPlayback.isViewing())
		{
			// Removing before posting keeps at most one pending hide, so each call restarts the
			// countdown instead of stacking hides.
			mHandler.removeCallbacks(mHidePlayCtrlRunnable);
			mHandler.postDelayed(mHidePlayCtrlRunnable, delayMillis);
		}
	}
	
	/**
	 * @brief 显示播放控件
	 * @details 显示播放控件并开始显示计时器
	 */
	public void showPlayCtrl()
	{
		// A tap toggles the overlay. If it is visible it is hidden after 10 ms; otherwise it is
		// shown and hidden after 3 s. When nothing is viewing, hidePlayCtrl schedules nothing, so
		// the overlay stays on screen.
		if (mLyTitle.getVisibility() == View.VISIBLE)
		{
			hidePlayCtrl(10);
		}
		else
		{
			showPlayLayout();
			hidePlayCtrl(HIDE_PLAY_DELAY);
		}
	}
	
	/**
	 * @brief 延时隐藏播放界面线程
	 */
	final class HidePlayCtrlRunnable implements Runnable {
		public void run() {
			hidePlayLayout();
		}
	}
	
	/**
	 * @brief 按钮处理
	 * @details 处理播放、停止、抓拍、声音和返回按钮
	 */
	final class PlayClickListener implements View.OnClickListener {
		public void onClick(final View v) {
			// Play and stop both lead to onPlayVod, which chooses start or stop from the current
			// viewing state.
			if (v.equals(mBnPlay))
			{
				onPlayVod();
			}
			else if (v.equals(mBnStop))				///< 停止按钮
			{
				onPlayVod();
			}
			else if (v.equals(mBnSnapshot))			///< 抓拍
			{
				onSnapshot();
			}
			else if (v.equals(mBnSound))			///< 声音
			{
				onSound();
			}
			else if (v.equals(mIvBack))
			{
				onKeyBack();
			}
		}
	}
	
	
	protected void onPlayVod()
	{
		if (!mPlayback.isViewing())
		{
			// With no file loaded, it falls back to the first list entry. An empty list leaves
			// nothing to start.
			if (null == mVodFile && mSearchList.size()>0)
			{
				mVodFile = mSearchList.get(0);
			}
			if (null != mVodFile)
			{
				startVod();
			}
			hidePlayCtrl(HIDE_PLAY_DELAY);
		}
		else
		{
			stopVod();
			// The pending hide is cancelled so the controls stay visible while playback is
			// stopped.
			mHandler.removeCallbacks(mHidePlayCtrlRunnable);
		}
	}
	
	protected void onSnapshot()
	{
		if (mPlayback.isViewing())
		{
			// The name joins the snapshot folder, the vehicle name, " - ", a formatted timestamp
			// and ".bmp". The toast shows fixed folder text rather than this path.
			String fileName = new File(RealPlay.SNAPSHOT_PATH).getPath() + "/" + mVehicle.getVehiName() + " - " + 
					DateUtil.dateSwitchStringEx(new Date())+ ".bmp";
			if (mPlayback.savePngFile(fileName))
			{
				Toast.makeText(this, this.getText(R.string.preview_capture_save) + 
						"gStorage/snapshot", Toast.LENGTH_SHORT).show();
			}
		}
		hidePlayCtrl(HIDE_PLAY_DELAY);
	}
	
	/**
	 * @brief 声音按钮处理
	 * @details 按打开和关闭声音
	 */
	protected void onSound()
	{
		// Sound toggles only on an open stream, and the icon is refreshed from isSounding
		// afterwards. The hide timer restarts either way.
		if (mPlayback.isViewing())
		{
			if (!mPlayback.isSounding())
			{
				mPlayback.playSound();
			}
			else
			{
				mPlayback.stopSound();
			}
			
			updateSoundCtrl();
		}
		hidePlayCtrl(HIDE_PLAY_DELAY);
	}
	
	/**
	 * @brief 停止播放
	 */
	protected void stopVod()
	{
		// After StopVod the stream is no longer viewing, so updatePlayCtrl shows the play icon.
		// The lock is released last.
		mPlayback.StopVod();
		mPBLoading.setVisibility(View.GONE);
		updatePlayCtrl();
		releaseWakeLock();
	}
	/**
	 * @brief 开始播放
	 */
	protected void startVod()
	{
		// The old stream is stopped first, and its wake lock released, before the new one is
		// opened. Every entry whose name equals the loaded file is flagged as playing, and all
		// others are cleared.
		stopVod();
		for (int i = 0; i < mSearchList.size(); ++i)
		{
			if (mSearchList.get(i).getName().equals(mVodFile.getName()))
			{
				mSearchList.get(i).setIsPlaying(true);
			}
			else{
				mSearchList.get(i).setIsPlaying(false);
			}
		}
		int channel ;
		// Files with a positive channel mask use the channel passed in the intent; all other files
		// use their own channel.
		if (mVodFile.getChnMask()>0) {
			channel=mChannel;
		}
		else
		{
			channel = mVodFile.getChn();
		}
		
		mTvTitle.setText(mVehicle.getVehiName() + "  " + mVehicle.getChannelName(channel) + "  " + mVodFile.getFileTime());
		mSeekPlayPos.setSecondaryProgress(0);
		mSeekPlayPos.setProgress(0);
		// The bar covers the file length as end minus begin. For example, begin 3600 and end 5400
		// give a max of 1800, and the labels show the absolute begin and end times.
		mSeekPlayPos.setMax(mVodFile.getEndTime()-mVodFile.getBeginTime());
		mSearchAdapter.notifyDataSetChanged();
		mTvPlayTime.setText(DateUtil.secondSwitchHourString(mVodFile.getBeginTime()));
		mTvPlayLength.setText(DateUtil.secondSwitchHourString(mVodFile.getEndTime()));
		
		String[] fileInfo = mVodFile.getName().split(",");
		
		mPlayback.setPlayerDevIdno(mVehicle.getVideoDevIdno());
		mPlayback.setLanInfo(mVehicle.getVideoLanIp(),mVehicle.getVideoLanPort());
		
		// 文件名含6段以上时使用文件自身的通道
		if (fileInfo.length>=6)
		{
			mPlayback.StartVod(mVodFile.getOrginalFile(),mVodFile.getOrginalLen(), mVodFile.getChn());
		}
		else
		{
			mPlayback.StartVod(mVodFile.getOrginalFile(),mVodFile.getOrginalLen(), channel);
		}
		
		// The spinner stays visible until onBeginPlay calls hideLoading.
		mPBLoading.setVisibility(View.VISIBLE);
		mBnPlay.setVisibility(View.GONE);
		enablePlayCtrl(true);
		updatePlayCtrl();
		acquireWakeLock();
		hidePlayCtrl(HIDE_PLAY_DELAY);
	}
	
	/**
	 * @brief 更新播放控件
	 * @details 根据打开状态更新停止播放按钮
	 */
	protected void updatePlayCtrl()
	{
		if (mPlayback.isViewing()) {
			mBnStop.setImageResource(R.drawable.preview_btn_stop);
			updateSoundCtrl();
		}
		else{
			mBnStop.setImageResource(R.drawable.preview_btn_play);
		}
	}
	
	/**
	 * @brief 更新声音控制
	 */
	protected void updateSoundCtrl()
	{
		if (mPlayback.isSounding())
		{
			mBnSound.setImageResource(R.drawable.preview_btn_sound_open);
		}
		else
		{
			mBnSound.setImageResource(R.drawable.preview_btn_sound_close);
		}
	}	
	
	/**
	 * @brief 使能播放控件
	 */
	protected void enablePlayCtrl(boolean isEnable)
	{
		mBnSnapshot.setEnabled(isEnable);		
		mBnSound.setEnabled(isEnable);
	}
	
	/**
	 * @brief 切换文件
	 */
	final class SearchFileItemClick implements AdapterView.OnItemClickListener {
		/**
		 * position indexes mSearchList directly because the adapter was given that list.
		 */
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			SearchFile searchFile = mSearchList.get(position);
			Boolean isSameFile = false;
			// isSameFile is true when the clicked file is the one already loaded. Then playback is
			// not restarted.
			if (null != mVodFile && mVodFile.getName().equals(searchFile.getName())) {
				isSameFile = true;
			}
			if (!isSameFile) {
				mVodFile = searchFile;
				startVod();
				hidePlayCtrl(HIDE_PLAY_DELAY);
			}
		}
	}
	
	/**
	 * @brief 文件被选中或失去选中状态时处理函数
	 * @details 重新开始隐藏播放控件的计时
	 */
	final class SearchFileItemSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Any change in selection counts as interaction and restarts the hide countdown.
		 */
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			hidePlayCtrl(HIDE_PLAY_DELAY);
		}
		public void onNothingSelected(AdapterView<?> parent) {
			hidePlayCtrl(HIDE_PLAY_DELAY);
		}
	}
	
	final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsSeeking = true;
		}
		public void onStopTrackingTouch(SeekBar seekBar) {
			mIsSeeking = false;
			// The progress is an offset from the file start, in the same unit as the bar's max
			// (end minus begin), and is passed unchanged to setPlayTime.
			int playTime = mSeekPlayPos.getProgress();
			mPlayback.setPlayTime(playTime);
			
		}
	}

	@Override
	public void onClick(VideoView view, int recIndex) {
		showPlayCtrl();
	}

	@Override
	public void onDbClick(VideoView view, int recIndex) {
	}

	@Override
	public void onBeginPlay() {
		hideLoading();	
	}

	@Override
	public void onUpdatePlay(final int max, final int currTime) {
		if (!mIsSeeking)
		{
			// max is drawn as the secondary progress only. The bar's own max stays as set in
			// startVod, and the time label adds currTime to the begin time.
			mSeekPlayPos.setSecondaryProgress(max);
			mSeekPlayPos.setProgress(currTime);
			if (null != mVodFile)
			{
				mTvPlayTime.setText(DateUtil.secondSwitchHourString(mVodFile.getBeginTime()+currTime));	
			}
		}
	}

	@Override
	public void onEndPlay() {
		// index ends at the last entry whose name matches. With five files and index 2, file 3
		// plays next; at index 4 playback stops. If no entry matches, index stays -1 and the first
		// file plays. An empty list gives -1 < -1, which is false, so nothing starts.
		int index = -1;
		for (int i=0; i<mSearchList.size(); i++){
			if (mSearchList.get(i).getName().equals(mVodFile.getName())){
				index = i;
			}
		}
		if (index < mSearchList.size()-1)
		{
			mVodFile = mSearchList.get(index+1);
			startVod();
		}
	}
}
