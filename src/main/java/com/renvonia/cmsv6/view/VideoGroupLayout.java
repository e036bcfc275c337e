/*
 * Lays out up to 16 video tiles for one vehicle, either as a rows × colums grid page or as a
 * single full-screen tile. It shares state with the application object. Each tile i is bound to
 * app.playChannels[i], which reports taps and swipes back through VideoViewListener. Those events
 * move focusIndex and pageStart, and relayoutViews redraws the grid from them. setViewDev must be
 * called before the play, sound and status methods, because they look up the current vehicle
 * through devToPlay.
 */
package com.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;

import net.renvonia.common.play.LivePlayer;
import net.renvonia.common.play.TalkbackSession;
import net.renvonia.common.play.VideoView;

/**
 * 视频分组布局
 */
public class VideoGroupLayout extends RelativeLayout {
	/**
	 * One listener instance is shared by all 16 channels, so every channel event lands in this
	 * layout.
	 */
	public VideoViewListener viewListener = new VideoViewListener();
	public GViewerApp app;
	public Context context;
	
	public VideoView[] videoViews;
	public int rows = 2, colums = 2;
	public int focusIndex = 0, pageStart = 0;
	public boolean fullScreen = false;
	
	public String devToPlay = "";
	/**
	 * Both timestamps start 3000 ms in the past, so the first throttled toast shows at once.
	 */
	public long lastOperateTime = System.currentTimeMillis() - 3000;
	public long lastToastTime = System.currentTimeMillis() - 3000;
	
	public int channelCount = 4;
	public final class PostLayoutRunnable implements Runnable {
		@Override
		public final void run() {
			
			relayoutViews();
		}
	}
	public boolean soundOn = false;
	
	public TalkbackSession talkback = null;
	public FullScreenBarListener fullScreenBarListener = null;
	
	public VideoGroupLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public VideoGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public VideoGroupLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	// 检查录像权限
	public boolean canRecord() {
		// Permission codes are passed as strings to app.checkPrivi. When it is denied, a toast is
		// shown at most once every 3000 ms, and false is returned every time.
		if (app.checkPrivi("627") == true) {
			return true;
		}
		if (System.currentTimeMillis() - lastToastTime >= 3000) { // 防止重复提示
			Toast.makeText(context, context.getText(R.string.text_func_notallowed), Toast.LENGTH_SHORT).show();
			lastToastTime = System.currentTimeMillis();
		}
		return false;
	}
	

	/**
	 * Creates exactly 16 tiles with view ids 1000 to 1015 and hands tile i to app.playChannels[i],
	 * so the application must provide at least 16 channels. fullScreen is restored from
	 * app.singleView, so a new layout reopens in the last mode used.
	 */
	public final void initView(Context context) {
		app = (GViewerApp) context.getApplicationContext();
		this.context = context;
		updateGridSize();
		
		this.videoViews = new VideoView[16];
		for (int i = 0; i < 16; i++) {
			videoViews[i] = new VideoView(this.context, i);
			app.playChannels[i].listener = viewListener;
			app.playChannels[i].setVideoView(videoViews[i]);
			app.playChannels[i].context = this.context;
			videoViews[i].setId(1000 + i);
			videoViews[i].setVisibility(View.VISIBLE);
			videoViews[i].setClickable(false);
			videoViews[i].setFocusable(false);
			videoViews[i].setDrawFocus(true);
			videoViews[i].setFocusableInTouchMode(false);
			videoViews[i].setHapticFeedbackEnabled(false);
			addView(videoViews[i]);
		}
		this.focusIndex = 0;
		this.pageStart = 0;
		videoViews[pageStart + focusIndex].setIsFocus(true);
		this.fullScreen = app.singleView;
		
		this.setLongClickable(true);
		
		this.setLongClickable(true);
	}
	
	public boolean isAnyChannelPlaying() {
		if (fullScreen == true) {
			return app.playChannels[focusIndex].isPlaying();
		} else {
			if (devToPlay.equals("") == false) {
				VehicleInfo dev = app.getVehicleByIdno(devToPlay);
				// In grid mode only channels on the current page that also exist on the device are
				// checked. For example, with pageStart 4, a 2×2 grid and 6 channels, only channels
				// 4 and 5 are checked.
				for (int i = pageStart, cnt = rows * colums + pageStart; i < cnt && i < dev.getChnCount(); i++) {
					if (app.playChannels[i].isPlaying() == true){
						return true;
					}
				}
			}
		}
		return false;
	}
	public boolean isAllChannelsPlaying() {
		if (fullScreen == true) {
			return app.playChannels[focusIndex].isPlaying();
		} else {
			if (devToPlay.equals("") == false) {
				VehicleInfo dev = app.getVehicleByIdno(devToPlay);
				for (int i = pageStart, cnt = rows * colums + pageStart; i < cnt; i++) {
					if (i < dev.getChnCount())
					{
						if (app.playChannels[i].isPlaying() == false){
							return false;
						}
					}
				}
				
				// Returns true once a vehicle is set, even when no channel on the page exists on
				// the device.
				return true;
			}
		}
		return false;
	}
	
	public boolean isAllChannelsRecording() {
		// A 1×1 grid behaves like full screen here, so only the focused channel is checked.
		if (fullScreen == true || rows == 1) {
			return app.playChannels[focusIndex].isRecording();
		} else {
			if (devToPlay.equals("") == false) {
				VehicleInfo dev = app.getVehicleByIdno(devToPlay);
				int readyCnt = 0, channelCnt = 0;
				for (int i = pageStart, cnt = rows * colums + pageStart; i < cnt; i++) {
					if (i < dev.getChnCount()) {
						LivePlayer channel = app.playChannels[i];
						if (channel.isRecording() == true) {
							readyCnt++;
						}
						channelCnt++;
					}
				}
				// With no device channel on the page this returns false instead of reporting all
				// channels as recording.
				if (channelCnt == 0) {
					return false;
				}
				// 当所有通道都准备好时，返回true
				return readyCnt == channelCnt; 
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void relayoutViews() {
		// Both sides lose 2 px, which leaves room for the 1 px gaps between tiles and around the
		// edge. When the size is still 0 the value stays 0.
		int w = this.getWidth();
		if (w > 0) {
			w -= 2;
		}
		int h = this.getHeight();
		if (h > 0) {
			h -= 2;
		}
		if (fullScreen == true) {
			for (int i = 0; i < 16; i++) {
				if (i != focusIndex) {
					videoViews[i].setVisibility(View.GONE);
				}
			}
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
			param.leftMargin = 1;
			param.topMargin = 1;
			videoViews[focusIndex].setVisibility(View.VISIBLE);
			videoViews[focusIndex].setLayoutParams(param);
			videoViews[focusIndex].invalidate();
		} else {
			// Tile (i, j) shows channel (j + i·colums + pageStart) mod 16 and sits at a left
			// margin of j·(width + 1). For example, an 802 px wide layout with 2 columns gives w =
			// 800 and 400 px tiles, so the second column starts at 401.
			int width = w / colums;
			int height = h / rows;
			int pageStartTmp = this.pageStart;
			int cnt = rows * colums;
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < colums; j++) {
					int index = (j + i * colums + pageStartTmp) % 16;
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
					param.topMargin = i * height + i * 1;
					param.leftMargin = j * width + j * 1;
					videoViews[index].setVisibility(View.VISIBLE);
					videoViews[index].setLayoutParams(param);
					videoViews[index].setLongClickable(true);
					videoViews[index].invalidate();
					videoViews[index].dispatchWindowFocusChanged(false);
				}
			}
			// When the page wraps past tile 15, the channels between the wrapped end and pageStart
			// are hidden. For example, pageStart 12 with a 3×3 grid shows tiles 12–15 and 0–4 and
			// hides 5–11. Otherwise every tile before or after the page is hidden.
			if (pageStartTmp + cnt >= 16) {
				int endIndex = (cnt + pageStartTmp) % 16;
				for (int i = endIndex; i < pageStartTmp; i++) {
					videoViews[i].setVisibility(View.GONE);
					videoViews[i].setLongClickable(false);
				}
			} else {
				for (int i = 0; i < pageStartTmp; i++) {
					videoViews[i].setVisibility(View.GONE);
					videoViews[i].setLongClickable(false);
				}
				for (int i = cnt + pageStartTmp; i < 16; i++) {
					videoViews[i].setVisibility(View.GONE);
					videoViews[i].setLongClickable(false);
				}
			}
		}
	}
	
	public void unbindViews() {
		for (int i = 0; i < 16; i++) {
			// Detaches every channel from its tile and marks it inactive. bindViews reverses this.
			app.playChannels[i].active = false;
			app.playChannels[i].listener = null;
			app.playChannels[i].setVideoView(null);
		}
	}
	
	public void togglePlay(boolean isDefault) {
		String permissionVideo = "621";
		// Unlike canRecord, this denial toast is not throttled.
		if (app.checkPrivi(permissionVideo) == false) {
			Toast.makeText(this.context, this.context.getText(R.string.text_func_notallowed), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (fullScreen == true) {
			if (app.playChannels[focusIndex].isPlaying() == true) {
				app.playChannels[focusIndex].stopPlay();
			} else {
				app.playChannels[focusIndex].ptzEnabled = false;
				app.playChannels[focusIndex].startPlay(isDefault);
				playFocusedChannel();
			}
		} else {
			VehicleInfo dev = app.getVehicleByIdno(devToPlay);
			if (dev != null) {
				// Starting or stopping runs from pageStart through the last device channel, not
				// just the visible page. isAllChannelsPlaying chooses the direction: if the whole
				// page is playing, all are stopped; otherwise all are started.
				int i = pageStart;
				if (isAllChannelsPlaying()) {
					for (; i < dev.getChnCount(); i++) {
						app.playChannels[i].stopPlay();
					}
				} else {
					for (; i < dev.getChnCount(); i++) {
						app.playChannels[i].ptzEnabled = false;
						app.playChannels[i].startPlay(isDefault);
					}
					// After starting, audio is moved to the focused channel if sound is on.
					playFocusedChannel();
				}
			}
		}
		notifyPlayBarUpdate();
	}
	public void bindViews() {
		for (int i = 0; i < 16; i++) {
			app.playChannels[i].listener = viewListener;
			app.playChannels[i].setVideoView(videoViews[i]);
			app.playChannels[i].active = true;
		}
	}
	
	public void updateGridSize() {
		// Maps app.videoViewNum to rows × colums (1→1×1, 2→2×1, 4→2×2, 9→3×3, 16→4×4), and any
		// other value falls back to 2×2. When lanyuanDvrBuild is set, the grid is always 1×1.
		if (GViewerApp.lanyuanDvrBuild == false) {
			if (app.videoViewNum == 1) {		// 单分屏
				rows = 1;
				colums = 1;
			} else if (app.videoViewNum == 2) {
				rows = 2;
				colums = 1;
			} else if (app.videoViewNum == 4) {
				rows = 2;
				colums = 2;
			} else if (app.videoViewNum == 9) {
				rows = 3;
				colums = 3;
			} else if (app.videoViewNum == 16) {
				rows = 4;
				colums = 4;
			} else {
				rows = 2;
				colums = 2;
			}
		} else {
			rows = 1;
			colums = 1;
		}
	}
	
	public void stopAllVideos() {
		for (int i = 0; i < 16; i++) {
			app.playChannels[i].stopPlay();
		}
		stopTalkback();
	}

	public void stopTalkback() {
		// Only acts while talkbackOn is set, so calling it again, or calling it via stopAllVideos,
		// does not touch talkback.
		if (talkbackOn == true) {			// 关闭语音对讲
			talkback.stopTalkback();
			talkbackOn = false;
			notifyPlayBarUpdate();
		}
	}
	
	public boolean talkbackOn = false;										 		//标记是否正在对讲
	public PlayBarListener playBarListener = null;
	public final void notifyPlayBarUpdate(){
		if (playBarListener != null) {
			playBarListener.updatePlayBar();
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// relayoutViews reads getWidth and getHeight, so it is run 100 ms later, after this layout
		// pass has set the new size.
		if (changed) {
			// 布局变化后延时重新排列视频窗口
			postDelayed(new PostLayoutRunnable(), 100);
		}
	}

	public void setFocusIndex(Integer index) {
		// Clears the highlight on the old tile, then sets it on the new one and redraws both.
		// playFocusedChannel then moves audio to the new focus.
		if (focusIndex != index) {
			this.videoViews[focusIndex].setIsFocus(false);
			this.videoViews[focusIndex].invalidate();
			focusIndex = index;
			this.videoViews[focusIndex].setIsFocus(true);
			this.videoViews[focusIndex].invalidate();

			playFocusedChannel();
		}
	}
	
	public void updatePageStart() {
		int cnt = rows * colums;
		
		// A focus already on the current page leaves pageStart alone. Otherwise pageStart jumps to
		// the multiple of the page size that contains it. For example, focus 5 with 4 tiles per
		// page gives 4.
		if (focusIndex >= pageStart && focusIndex < pageStart + cnt) {
			return ;
		}
		for (int i = 0; ;) {
			int indexEnd = i + cnt;
			if (focusIndex >= i && focusIndex < indexEnd) {
				pageStart = i;
				return ;
			}
			i = indexEnd;
		}
	}
	
	public void playFocusedChannel() {
		if (soundOn == true && app.playChannels[focusIndex].isPlaying() == true) {
			// Only when sound is on and the focused channel plays. If that channel has no play
			// handle yet or has not requested sound, every other device channel is muted before
			// sound starts on the focused one.
			if ((app.playChannels[focusIndex].playHandle == 0 || app.playChannels[focusIndex].soundRequested == false)) {
				VehicleInfo dev = app.getVehicleByIdno(devToPlay);
				for (int i = 0; i < dev.getChnCount(); i++) {
					if (i != focusIndex) {
						app.playChannels[i].stopSound() ;
					}
				}
				
				app.playChannels[focusIndex].startSound();
			}
		}
	}
	
	public void setViewDev(VehicleInfo dev) {
		devToPlay = dev.getVehiIDNO();
		boolean needLayout = false;
		for (int i = 0; i < dev.getChnCount().intValue(); i++) {
			// When the vehicle has a video LAN address, the tile label becomes the vehicle name,
			// with " - " and the channel name added if it has several channels. Otherwise the
			// plain channel name is used.
			app.playChannels[i].setRecordServer(dev.getVideoLanIp(), dev.getVideoLanPort());
			String label = dev.getChannelName(i);
			if (dev.getVideoLanIp() != null && dev.getVideoLanIp().isEmpty() == false) {
				if (dev.getChnCount().intValue() == 1) {
					label = dev.getVehiName();
				} else {
					label = dev.getVehiName() + " - " + dev.getChannelName(i);
				}
			}
			app.playChannels[i].setDeviceChannel(dev.getVehiName(), dev.getVideoDevIdno(), i, label);
		}
		// Channels beyond the device's count are reset to empty names and server, so tiles left
		// from a previous vehicle show nothing.
		for (int i = dev.getChnCount(); i < 16; i++) {
			app.playChannels[i].setRecordServer("", 0);
			app.playChannels[i].setDeviceChannel("", "", i, "");
		}
		channelCount = dev.getChnCount();
		if (GViewerApp.lanyuanDvrBuild == false) {
			// A one-channel vehicle forces a 1×1 grid on channel 0. A multi-channel vehicle goes
			// back to the first page and leaves full screen. A relayout happens only if one of
			// these changed something.
			if (channelCount == 1) {
				if (rows != 1 || pageStart != 0) {
					rows = 1;
					colums = 1;
					pageStart = 0;
					setFocusIndex(0);
					needLayout = true;
				}
			} else {
				if (pageStart != 0) {
					pageStart = 0;
					setFocusIndex(0);
					needLayout = true;
				}
				if (fullScreen == true) {
					fullScreen = false;
					needLayout = true;
				}
			}
		}
		
		if (needLayout == true) {
			relayoutViews();
		}
	}

	// 用于监听视频层点击事件。

	 public final class VideoViewListener implements LivePlayer.PlayListener {
		
		@Override
		public void onViewOpened(VideoView view, int index) {
			setFocusIndex(index);
			// The full-screen play bar is refreshed only when app.fullScreenPlay is set.
			if (app.fullScreenPlay == true) {
				if (fullScreenBarListener != null) {
					fullScreenBarListener.updateFullScreenPlayBar();
				}
			}
		}
		
		/**
		 * 切换全屏和分屏显示。
		 */
		@Override
		public void onTouchMove(VideoView view, int index) {		
			// Toggles between full screen and grid, and stores the mode in app.singleView so
			// initView restores it.
			fullScreen = !fullScreen;
			app.singleView = fullScreen;
	
			setFocusIndex(index);
			
			relayoutViews();
			notifyPlayBarUpdate();
			postInvalidate();
		}
		
		
		@Override
		public void onTouchUp(VideoView view, int index) {
			if (fullScreen == false) {
				int cnt = rows * colums;
				if (channelCount > cnt) {
					// Steps back one page. Before the first page it wraps to the last page. For
					// example, 6 channels in a 2×2 grid give focus 4. With 8 channels the result 8
					// is an exact multiple, so it is reduced to 7, and updatePageStart then sets
					// pageStart to 4.
					int newFocusIndex = pageStart - cnt;
					if (newFocusIndex < 0) {
						newFocusIndex = (channelCount / cnt) * cnt;
						if ((channelCount % cnt) == 0) {
							newFocusIndex--;
						}
					}
					setFocusIndex(newFocusIndex);
					updatePageStart();
					relayoutViews();
					notifyPlayBarUpdate();
				}
			} else {
				// In full screen, steps to the previous channel and wraps from 0 to channelCount −
				// 1.
				int newFocusIndex = focusIndex - 1;
				if (newFocusIndex < 0) {
					newFocusIndex = channelCount - 1;
				}
				setFocusIndex(newFocusIndex);
				updatePageStart();
				relayoutViews();
				notifyPlayBarUpdate();
			}
		}
		
		
		@Override
		public void onTouchDown(VideoView view, int index) {
			if (fullScreen == false) {
				int cnt = rows * colums;
				if (channelCount > cnt) {
					// Steps forward one page, or one channel in full screen, and wraps to 0 once
					// past channelCount.
					int newFocusIndex = pageStart + cnt;
					if (newFocusIndex >= channelCount) {
						newFocusIndex = 0;
					}
					setFocusIndex(newFocusIndex);
					updatePageStart();
					relayoutViews();
					notifyPlayBarUpdate();
				}
			} else {
				int newFocusIndex = focusIndex + 1;
				if (newFocusIndex >= channelCount) {
					newFocusIndex = 0;
				}
				setFocusIndex(newFocusIndex);
				updatePageStart();
				relayoutViews();
				notifyPlayBarUpdate();
			}
		}
	}

	public void setUpdatePlayBarListener(PlayBarListener listener) {
		playBarListener = listener;
	}
	
	public void setUpdateFullScreenPlayBarListener(FullScreenBarListener listener){
		fullScreenBarListener = listener;
	}

	/**
	 * 用于监听对讲状态变更事件。
	 */
	 public final class TalkbackListener implements TalkbackSession.TalkbackCallback {
		/**
		 * Gives talkback callbacks access to the enclosing layout.
		 */
		public VideoGroupLayout getLayout() {
			return VideoGroupLayout.this;
		}
	}
	
	public interface PlayBarListener{
		void updatePlayBar();
	}
	public interface FullScreenBarListener{
		void updateFullScreenPlayBar();
	}
}
