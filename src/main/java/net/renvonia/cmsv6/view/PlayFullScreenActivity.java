/*
 * Plays the video of one vehicle full screen inside a VideoGroupLayout, under a title bar that
 * hides itself. The vehicle is looked up from the "devIdno" extra. A dim-screen wake lock is taken
 * in onCreate and onResume and dropped in onPause and onDestroy, so the screen stays on only while
 * the page is in front. Title-bar visibility runs through one Handler and one hide Runnable. Taps
 * reported by the video group toggle the bar.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;

public class PlayFullScreenActivity extends Activity {

	protected static final Logger logger = LoggerFactory.getLogger();
	protected static final int HIDE_PLAY_DELAY = 6000;

	protected GViewerApp gViewerApp;

	private Context mContext;
	private VideoGroupLayout mVideoGroup;
	private PlayClickListener mPlayClickListener = null;

	private RelativeLayout mLyTitle = null;
	private ImageView mIvBack = null;
	private TextView mTvTitle = null;

	private VehicleInfo mVehicle = null;

	private Handler mHandler = new Handler();
	private HidePlayCtrlRunnable mHidePlayCtrlRunnable = new HidePlayCtrlRunnable();

	private PowerManager.WakeLock mWakelock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.play_full_screen);
    	mContext = this.getApplicationContext();
		gViewerApp = (GViewerApp)getApplication();

		Intent intent = getIntent();
		String devIdNo = intent.getStringExtra("devIdno");
		mVehicle = gViewerApp.findVehicleWithVehiIdno(devIdNo);

    	mPlayClickListener = new PlayClickListener();
		mLyTitle = (RelativeLayout)findViewById(R.id.lyPlayFullScreenVod_titleCtrl);
		mTvTitle = (TextView)findViewById(R.id.lyPlayFullScreenVod_tvTitle);
		mTvTitle.setOnClickListener(mPlayClickListener);
		mTvTitle.setText(mVehicle.getVehiName());
		mIvBack = (ImageView)findViewById(R.id.lyPlayFullScreenkVod_ivBack);
		mIvBack.setOnClickListener(mPlayClickListener);

		mVideoGroup = (VideoGroupLayout)findViewById(R.id.playFullScreen_videogroup);
		mVideoGroup.setUpdateFullScreenPlayBarListener( new UpdateFullScreenPlayBarStatusListener());
		mVideoGroup.setViewDev(mVehicle);

        // The bar starts hidden, and a hide is still scheduled so the Handler has one pending
        // callback from the start.
        hidePlayLayout();
        acquireWakeLock();
        hidePlayCtrl(HIDE_PLAY_DELAY);
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() 
	{
		// Streams are stopped on pause only when getNoSaveTraffic() is false; otherwise they keep
		// running until onResume resumes real play.
		if(!gViewerApp.getNoSaveTraffic()){
			mVideoGroup.stopAllAV();
		}
		mVideoGroup.onPause();
		releaseWakeLock();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		releaseWakeLock();
	}
	@Override
	protected void onResume() {
		mVideoGroup.resumeRealPlay();
		acquireWakeLock();
		super.onResume();
	}

	/**
	 * Pauses real play before finishing; onPause runs afterwards and may also stop the streams.
	 */
	protected boolean onKeyBack(){
    	mVideoGroup.pauseRealPlay();
		finish();
		return true;
	}

	/**
	 * The null check stops a second lock from being taken, since onCreate and the first onResume
	 * after it both call this.
	 */
	private void acquireWakeLock() {
		if (null == mWakelock) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
			mWakelock.acquire();
		}
	}

	/**
	 * The isHeld check avoids releasing a lock that is not held. Setting the field to null lets
	 * the next acquireWakeLock create a new lock.
	 */
	private void releaseWakeLock() {
		if (null != mWakelock && mWakelock.isHeld()) {
			logger.debug("PlayFullScreenVodActivity releaseWakeLock");
			mWakelock.release();
			mWakelock = null;
		}
	}

	protected void hidePlayLayout(){
		mLyTitle.setVisibility(View.GONE);
	}

	protected void showPlayLayout(){
		mLyTitle.setVisibility(View.VISIBLE);
	}

	final class HidePlayCtrlRunnable implements Runnable{
		public void run(){
			hidePlayLayout();
		}
	}

	/**
	 * Removing the pending Runnable first keeps at most one hide queued, so each call restarts the
	 * countdown. For example, calls at 0 ms and at 4000 ms with 6000 ms delays hide the bar at
	 * 10000 ms.
	 */
	public void hidePlayCtrl(long delay){
		mHandler.removeCallbacks(mHidePlayCtrlRunnable);
		mHandler.postDelayed(mHidePlayCtrlRunnable, delay);
	}

	/**
	 * Toggles the bar: if it is visible it hides after 10 ms; if it is hidden it is shown and
	 * hides after HIDE_PLAY_DELAY.
	 */
	public void showPlayCtrl(){
		if(mLyTitle.getVisibility() == View.VISIBLE){
			hidePlayCtrl(10);
		}
		else{
			showPlayLayout();
			hidePlayCtrl(HIDE_PLAY_DELAY);
		}
	}

	/**
	 * 更新全屏播放工具栏事件
	 */
	final class UpdateFullScreenPlayBarStatusListener implements VideoGroupLayout.UpdateFullScreenPlayBarListener{
		public void onUpdateFullScreenPlayBar(){
			showPlayCtrl();
		}
	}

	/**
	 * Button BindListen
	 */
	final class PlayClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// The title text also has this listener, but only the back image does anything.
			if(v.equals(mIvBack)){
				onKeyBack();
			}
		}

	}
}
