/*
 * Shows full-screen live video for the vehicle whose id comes in the "devIdno" intent extra, and
 * keeps the screen from sleeping while it plays. VideoGroupLayout calls FullScreenPlayBarListener
 * when the control bar should appear. The bar then shows and is hidden again by HideBarRunnable 6
 * seconds later. The wake lock is taken in onCreate and onResume. It is released on destroy, and
 * on pause once no channel is playing. The close button unbinds the video views before finishing,
 * and onResume binds them again.
 */
package com.renvonia.cmsv6.view;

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

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

public class PlayFullScreenActivity extends Activity {
	public static final Logger logger = LoggerFactory.getLogger();
	
	public GViewerApp app;
	public ExitClickListener clickListener = null;
	
	public RelativeLayout barLayout = null;
	public ImageView closeButton = null;
	public TextView vehicleNameView = null;
	
	public VehicleInfo vehicleInfo = null;
	
	/**
	 * The handler and hideBarTask are shared by every show of the bar, so at most one hide is ever
	 * pending.
	 */
	public Handler handler = new Handler();
	public HideBarRunnable hideBarTask = new HideBarRunnable();
	
	public VideoGroupLayout videoGroupLayout;
	
	//防止锁屏
	public PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Removing the pending hide before posting restarts the countdown. With calls at 0 ms and at
	 * 4000 ms and a delay of 6000, the bar hides at 10000 ms, not 6000.
	 */
	public void scheduleHideBar(long delay) {
		handler.removeCallbacks(hideBarTask);
		handler.postDelayed(hideBarTask, delay);
	}
	
	public final void releaseWakeLock() {
		if(wakeLock != null && wakeLock.isHeld()) {
			logger.debug("PlayFullScreenVodActivity releaseWakeLock");
			wakeLock.release();
			// Nulling the field lets the null check in onResume create and acquire a fresh lock.
			wakeLock = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_fullscreen);
		
		this.getApplicationContext();
		app = (GViewerApp) this.getApplication();
		
		Intent intent = getIntent();
		String idno= intent.getStringExtra("devIdno");
		vehicleInfo = app.getVehicleByIdno(idno);
		
		clickListener = new ExitClickListener();
		barLayout = (RelativeLayout)findViewById(R.id.barLayout);
		
		vehicleNameView = (TextView)findViewById(R.id.vehicleName);
		vehicleNameView.setOnClickListener(clickListener);
		vehicleNameView.setText(vehicleInfo.getVehiName());
		
		closeButton = (ImageView)findViewById(R.id.exitButton);
		closeButton.setOnClickListener(clickListener);
		
		videoGroupLayout = (VideoGroupLayout)findViewById(R.id.videoGroupLayout);
		videoGroupLayout.setUpdateFullScreenPlayBarListener(new FullScreenPlayBarListener());
		videoGroupLayout.setViewDev(vehicleInfo);
		
		// The bar starts hidden and only appears when the video layout asks for it.
		barLayout.setVisibility(View.GONE);
		
		if(wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// While SCREEN_DIM_WAKE_LOCK is held, the screen stays on but may dim. The lock is
			// tagged with the class name.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
		
		scheduleHideBar(6000);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		// Videos are stopped on pause except while app.noSaveTraffic is set.
		if(!app.noSaveTraffic){
			videoGroupLayout.stopAllVideos();
		}
		// The wake lock is kept only while some channel still plays.
		if(!videoGroupLayout.isAnyChannelPlaying()){
			releaseWakeLock();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		videoGroupLayout.bindViews();
		// The lock released on pause is taken again on return.
		if(wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
		super.onResume();
	}

	public final class FullScreenPlayBarListener implements VideoGroupLayout.FullScreenBarListener{
		@Override
		public void updateFullScreenPlayBar() {
			// Each request from the video layout shows the bar and restarts its 6 second hide
			// timer.
			barLayout.setVisibility(View.VISIBLE);
			scheduleHideBar(6000);
		}
	}
	
	public final class HideBarRunnable implements Runnable
	{
		@Override
		public void run() {
			barLayout.setVisibility(View.GONE);
		}
	}
	
	public final class ExitClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// The vehicle name shares this listener, but only the close button acts, so tapping
			// the name does nothing.
			if(view.equals(closeButton)){
				// The views are unbound before finishing, which mirrors the bindViews call in
				// onResume.
				videoGroupLayout.unbindViews();
				PlayFullScreenActivity.this.finish();
			}
		}
	}
}
