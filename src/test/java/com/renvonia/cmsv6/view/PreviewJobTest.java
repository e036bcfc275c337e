package com.renvonia.cmsv6.view;

import static com.renvonia.cmsv6.view.StandIn.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.gviewer.NetClient;

import java.io.File;

import net.renvonia.common.play.LivePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 12: live video of a vehicle, snapshot and record, talkback and PTZ on the preview screen,
 * against the stand-in web/video server and the NetClient stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewJobTest {
	StandIn standIn;
	GViewerApp app;

	@Before
	public void setUp() throws Exception {
		standIn = StandIn.start();
		app = standIn.login();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/** Opens the preview on a vehicle, as the device list's popup does, and waits for its first picture. */
	ActivityController<PreviewActivity> watch(String vehicle) throws Exception {
		ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class,
				new Intent().putExtra("devIdno", vehicle)).setup();
		assertTrue(runUntil(() -> app.playChannels[0].firstFrame));
		return preview;
	}

	static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aVehiclesChannelPlaysAndStopsWhenTheScreenIsLeft() throws Exception {
		ActivityController<PreviewActivity> preview = watch("TAXI-04");
		assertTrue(app.playChannels[0].isPlaying());
		assertEquals(R.drawable.btn_pause, icon(preview.get().playButton));

		// full screen: its bar hides, and a tap on the picture shows it again
		preview.get().fullscreenButton.performClick();
		Intent full = shadowOf(preview.get()).getNextStartedActivity();
		PlayFullScreenActivity fullScreen = Robolectric.buildActivity(PlayFullScreenActivity.class, full).setup().get();
		assertEquals(View.GONE, fullScreen.barLayout.getVisibility());
		fullScreen.videoGroupLayout.videoViews[0].dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, fullScreen.barLayout.getVisibility());
		fullScreen.closeButton.performClick();
		assertTrue(fullScreen.isFinishing());
		preview.pause().resume();
		assertTrue(runUntil(() -> app.playChannels[0].isPlaying()));

		// an offline vehicle only gives its message
		preview.get().getIntent().putExtra("devIdno", "VAN-03");
		preview.pause().resume();
		assertEquals(preview.get().getString(R.string.toast_vehicle_offline), ShadowToast.getTextOfLatestToast());
		assertFalse(app.playChannels[0].isPlaying());
	}

	@Test
	public void snapshotAndRecordingAreWritten() throws Exception {
		PreviewActivity preview = watch("TAXI-04").get();
		preview.snapshotButton.performClick();
		assertEquals(preview.getText(R.string.toast_snapshot_saved) + "gStorage/snapshot", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new File(LivePlayer.SNAPSHOT_PATH).list().length);

		preview.recordButton.performClick();
		assertEquals(R.drawable.stop, icon(preview.recordButton));
		preview.recordButton.performClick();
		assertEquals(preview.getText(R.string.toast_record_saved) + "gStorage/record", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.record, icon(preview.recordButton));
		File records = new File(app.getExternalFilesDir(""), "gStorage/record");
		assertEquals(1, records.list().length);
	}

	@Test
	public void talkbackOpensASessionAndASecondTapEndsIt() throws Exception {
		PreviewActivity preview = watch("TAXI-04").get();
		preview.talkbackButton.performClick();
		long handle = preview.videoGroup.talkback.talkHandle;
		assertTrue(handle != 0);
		assertEquals(R.drawable.waiting, icon(preview.talkbackButton));

		preview.talkbackButton.performClick();
		assertEquals(0, preview.videoGroup.talkback.talkHandle);
		assertEquals(R.drawable.interphone, icon(preview.talkbackButton));
		assertEquals(-1, NetClient.TBSendWavData(handle, new byte[320], 320));
	}

	@Test
	public void ptzButtonsSendWhileHeldAndStopOnRelease() throws Exception {
		PreviewActivity preview = watch("TAXI-04").get();
		preview.panelToggleButton.performClick();
		assertEquals(View.VISIBLE, preview.topPanel.getVisibility());

		preview.ptzUpButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(2, NetClient.lastPtzCtrl[1]);
		preview.ptzUpButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(19, NetClient.lastPtzCtrl[1]);
		preview.lightButton.performClick();
		assertEquals(14, NetClient.lastPtzCtrl[1]);
	}
}
