/*
 * Adapts the inherited video group to the method and listener names the preview and full-screen
 * screens call; most methods forward to one inherited method. The focused channel,
 * app.playChannels[focusIndex], is the target of snapshot, recording, PTZ and sound, and the
 * inherited soundOn and talkbackOn flags record the two audio modes. sound() and talkback() keep
 * those modes apart: turning one on first turns the other off. Actions that change what the play
 * bar shows end with notifyPlayBarUpdate.
 */
package net.renvonia.cmsv6.view;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.widget.Toast;

import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.cmsv6baidu.R;
import com.renvonia.gviewer.NetClient;

import net.renvonia.common.play.LivePlayer;
import net.renvonia.common.play.TalkbackSession;

import x1.AudioRecorder;

/**
 * The video group under the names the preview and full-screen screens use.
 */
public class VideoGroupLayout extends com.renvonia.cmsv6.view.VideoGroupLayout {
	public interface UpdatePlayBarListener {
		void onUpdatePlayBar();
	}

	public interface UpdateFullScreenPlayBarListener {
		void onUpdateFullScreenPlayBar();
	}

	public VideoGroupLayout(Context context) {
		super(context);
	}

	public VideoGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener is called without a null check whenever the inherited bar is updated, so it
	 * must be non-null.
	 */
	public void setUpdatePlayBarListener(final UpdatePlayBarListener listener) {
		setUpdatePlayBarListener(new PlayBarListener() {
			@Override
			public void updatePlayBar() {
				listener.onUpdatePlayBar();
			}
		});
	}

	public void setUpdateFullScreenPlayBarListener(final UpdateFullScreenPlayBarListener listener) {
		setUpdateFullScreenPlayBarListener(new FullScreenBarListener() {
			@Override
			public void updateFullScreenPlayBar() {
				listener.onUpdateFullScreenPlayBar();
			}
		});
	}

	/**
	 * Play or stop the channels of the vehicle; realMode = real-time stream mode.
	 */
	public void playView(boolean realMode) {
		togglePlay(realMode);
	}

	public void stopAllAV() {
		stopAllVideos();
	}

	/**
	 * Leave the streams running but detach them from these views (full screen takes them over).
	 */
	public void pauseRealPlay() {
		unbindViews();
	}

	public void resumeRealPlay() {
		bindViews();
	}

	/**
	 * Host paused: the microphone is not kept open.
	 */
	public void onPause() {
		stopTalkback();
	}

	public void onResume() {
		notifyPlayBarUpdate();
	}

	/**
	 * The grid size is updated first so relayoutViews places the views for the new count.
	 */
	public void setVideoViewNum() {
		updateGridSize();
		relayoutViews();
	}

	/**
	 * True when at least one channel plays; isViewing below needs every channel playing.
	 */
	public boolean isHasViewing() {
		return isAnyChannelPlaying();
	}

	public boolean isViewing() {
		return isAllChannelsPlaying();
	}

	public boolean isFocusViewing() {
		return app.playChannels[focusIndex].isPlaying();
	}

	public boolean isRecording() {
		return app.playChannels[focusIndex].isRecording();
	}

	public boolean isSounding() {
		return soundOn;
	}

	public boolean isTalkback() {
		return talkbackOn;
	}

	public void ptzControl(int command, int param) {
		app.playChannels[focusIndex].ptzControl(command, param);
	}

	/**
	 * Snapshot of the focused channel.
	 */
	public void capturePng() {
		LivePlayer player = app.playChannels[focusIndex];
		if (!player.isPlaying()) {
			Toast.makeText(context, context.getText(R.string.prompt_play), Toast.LENGTH_SHORT).show();
		} else if (player.capture()) {
			Toast.makeText(context, context.getText(R.string.toast_snapshot_saved) + "gStorage/snapshot",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Start or stop recording the focused channel.
	 */
	public void record() {
		LivePlayer player = app.playChannels[focusIndex];
		if (!player.isPlaying()) {
			Toast.makeText(context, context.getText(R.string.prompt_play), Toast.LENGTH_SHORT).show();
		} else if (canRecord()) {
			if (player.isRecording()) {
				if (player.stopRecord()) {
					Toast.makeText(context, context.getText(R.string.toast_record_saved) + "gStorage/record",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				player.startRecord();
			}
		}
		notifyPlayBarUpdate();
	}

	/**
	 * Sound of the focused channel on, or all sound off.
	 */
	public void sound() {
		if (!soundOn) {
			if (!app.playChannels[focusIndex].isPlaying()) {
				Toast.makeText(context, context.getText(R.string.prompt_play), Toast.LENGTH_SHORT).show();
			} else if (!app.checkPrivi("622")) {
				Toast.makeText(context, context.getText(R.string.tip_no_permission), Toast.LENGTH_SHORT).show();
			} else {
				stopTalkback();
				app.playChannels[focusIndex].startSound();
				soundOn = true;
			}
		} else {
			// Switching off silences all 16 entries of app.playChannels, not just the focused one,
			// so the array must hold at least 16.
			for (int i = 0; i < 16; i++) {
				app.playChannels[i].stopSound();
			}
			soundOn = false;
		}
		notifyPlayBarUpdate();
	}

	/**
	 * Start or stop talking to the vehicle: the microphone's PCM goes to the device and its sound
	 * is played.
	 */
	public void talkback() {
		if (talkbackOn) {
			// Returns before the vehicle lookup and before the play-bar refresh at the end.
			stopTalkback();
			return;
		}
		VehicleInfo vehicle = app.getVehicleByIdno(devToPlay);
		if (vehicle == null) {
			return;
		}
		if (soundOn) {
			// soundOn is true here, so sound() takes its off branch, stopping all channel sound
			// before the microphone opens.
			sound();
		}
		// One session object is reused across talkbacks; its callback is set only when it is
		// created.
		if (talkback == null) {
			talkback = new TalkbackSession();
			talkback.callback = new TalkbackListener();
		}
		talkback.talkHandle = NetClient.TBOpenTalkback(vehicle.getVideoDevIdno(), 0, 0);
		// A zero handle means the open failed: nothing else starts and talkbackOn ends false.
		if (talkback.talkHandle != 0) {
			if (vehicle.getVideoLanIp() != null && vehicle.getVideoLanPort() != null) {
				NetClient.TBSetRealServer(talkback.talkHandle, vehicle.getVideoLanIp(), vehicle.getVideoLanPort(), "");
			}
			NetClient.TBStartTalkback(talkback.talkHandle, false);
			NetClient.TBSetTalkbackMsgCallBack(talkback.talkHandle);
			talkback.talking = true;
			AudioRecorder recorder = talkback.recorder;
			if (recorder.audioRecord == null) {
				// At least 25600 bytes, or the platform minimum for 16-bit mono if larger; the
				// AudioRecord is built once and reused by later talkbacks.
				int size = Math.max(25600, AudioRecord.getMinBufferSize(talkback.sampleRate,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
				recorder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, talkback.sampleRate,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			}
			try {
				recorder.audioRecord.startRecording();
				recorder.recording = true;
			} catch (IllegalStateException e) {
				// microphone not available
			}
			// If startRecording threw, recording is still false, so the session is stopped instead
			// of starting the record thread.
			if (recorder.recording) {
				talkback.recordThread = talkback.new RecordThread();
				talkback.recordThread.start();
			} else {
				talkback.stopTalkback();
			}
		}
		// Follows the handle, not the microphone, taking whatever value talkback.stopTalkback
		// left.
		talkbackOn = talkback.talkHandle != 0;
		notifyPlayBarUpdate();
	}
}
