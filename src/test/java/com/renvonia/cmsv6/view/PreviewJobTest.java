/*
 * Robolectric tests that drive the live preview screen against a StandIn server started fresh for
 * each test and logged in, so every test begins from the same server data and a GViewerApp whose
 * playChannels it can poll with runUntil. watch builds a PreviewActivity for one vehicle and waits
 * for a first picture, and the tests then act on buttons and gestures and check toasts, icons,
 * channel flags, wake locks and written files. swipe and doubleTap build raw touch sequences. icon
 * reads which drawable resource a view shows. registered and sorted compare files on disk with the
 * media store inserts Robolectric records.
 */
package com.renvonia.cmsv6.view;

import static com.renvonia.cmsv6.view.StandIn.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.gviewer.NetClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.renvonia.common.play.LivePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 12: live video of a vehicle, snapshot and record, talkback and PTZ on the preview screen,
 * against the stand-in web/video server and the NetClient stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewJobTest {
	StandIn standIn;
	/**
	 * Returned by login; tests read its playChannels and write settings such as videoViewNum
	 * straight into it.
	 */
	GViewerApp app;

	@Before
	public void setUp() throws Exception {
		// TRUCK-01 reports the moving state
		standIn = StandIn.start(data -> StandIn.vehicle(data, "TRUCK-01").put("abnormal", 1));
		app = standIn.login();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/** Opens the preview on a vehicle, as the device list's popup does, and waits for its first picture. */
	ActivityController<PreviewActivity> watch(String vehicle) throws Exception {
		// setup() runs the activity through create, start and resume, and the devIdno extra names
		// the vehicle the preview opens on.
		ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class,
				new Intent().putExtra("devIdno", vehicle)).setup();
		// Only channel 0 is awaited; tests that need another channel wait again themselves, as the
		// snapshot test does for channel 3. assertTrue turns a false result from runUntil into a
		// failure.
		assertTrue(runUntil(() -> app.playChannels[0].firstFrame));
		return preview;
	}

	static int icon(ImageView view) {
		// Robolectric keeps the resource id a drawable was created from, so comparing ids checks
		// which icon a button currently shows.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** A finger swipes across the view, to the left for dx < 0. */
	static void swipe(View view, float dx) {
		// All three events share the down time t, and the move at half the distance gives a
		// gesture detector motion before the release; for dx = -150 the finger goes from x 200 to
		// 125 to 50.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200 + dx, 200, 0));
	}

	static void doubleTap(View view) {
		// Two 30 ms taps start 120 ms apart, well inside Android's default double-tap timeout of
		// 300 ms, so they count as one double tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 150, MotionEvent.ACTION_UP, 10, 10, 0));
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
		// A pause and resume stops and restarts the video the way leaving and returning to the
		// screen does, so the test waits for channel 0 to play again.
		preview.pause().resume();
		assertTrue(runUntil(() -> app.playChannels[0].isPlaying()));

		// an offline vehicle, a moving one and one without video only give their messages
		String[][] messages = { { "VAN-03", preview.get().getString(R.string.toast_vehicle_offline) },
				{ "TRUCK-01", preview.get().getString(R.string.toast_moving_disable) },
				{ "CAR-05", preview.get().getString(R.string.toast_not_video_device) } };
		for (String[] m : messages) {
			// Rewriting the extra and cycling pause and resume makes the same activity open
			// another vehicle, as the assertions show, without building a new activity.
			preview.get().getIntent().putExtra("devIdno", m[0]);
			preview.pause().resume();
			assertEquals(m[1], ShadowToast.getTextOfLatestToast());
			// Each refused vehicle leaves channel 0 stopped even though TAXI-04 was playing before
			// the loop.
			assertFalse(app.playChannels[0].isPlaying());
		}
	}

	@Test
	public void theScreenIsKeptOnOnlyWhileTheVideoScreenShows() throws Exception {
		ActivityController<PreviewActivity> preview = watch("TAXI-04");
		// The lock taken before the pause is checked for release; after resume the field is read
		// again instead of reusing this reference.
		PowerManager.WakeLock lock = preview.get().wakeLock;
		assertTrue(lock.isHeld());
		// leaving the screen stops the video and lets the screen go off; playing again keeps it on
		preview.pause();
		assertFalse(lock.isHeld());
		preview.resume();
		preview.get().playButton.performClick();
		assertTrue(preview.get().wakeLock.isHeld());

		preview.get().fullscreenButton.performClick();
		ActivityController<PlayFullScreenActivity> fullScreen = Robolectric.buildActivity(PlayFullScreenActivity.class,
				shadowOf(preview.get()).getNextStartedActivity()).setup();
		lock = fullScreen.get().wakeLock;
		assertTrue(lock.isHeld());
		fullScreen.pause();
		assertFalse(lock.isHeld());
		fullScreen.resume();
		assertTrue(fullScreen.get().wakeLock.isHeld());
	}

	@Test
	public void noVehicleAndNoPrivilegeGiveTheirMessages() throws Exception {
		// Built without a devIdno extra, so the play button has no vehicle to open.
		ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
		PreviewActivity preview = controller.get();
		preview.playButton.performClick();
		assertEquals(preview.getString(R.string.toast_select_device), ShadowToast.getTextOfLatestToast());

		// the cms account may not play video (its server names vehicles by device number)
		standIn.login("cms", "cms123");
		preview.getIntent().putExtra("devIdno", "10002");
		controller.pause().resume();
		assertEquals(preview.getString(R.string.text_func_notallowed), ShadowToast.getTextOfLatestToast());
		assertFalse(app.playChannels[0].isPlaying());
	}

	@Test
	public void gesturesPageAndShowOneChannelAndTheSoundFollowsTheFocus() throws Exception {
		ActivityController<PreviewActivity> controller = watch("BUS-02");
		PreviewActivity preview = controller.get();
		VideoGroupLayout group = preview.videoGroup;
		// 4 views as set; a swipe to the left shows the next page of the 8 channels
		assertEquals(4, group.rows * group.colums);
		swipe(group.videoViews[0], -150);
		assertEquals(4, group.pageStart);
		// a double tap shows that channel alone
		doubleTap(group.videoViews[5]);
		assertTrue(group.fullScreen);
		assertEquals(5, group.focusIndex);

		// listening: the sound follows the focus to the next channel, and goes off
		preview.audioButton.performClick();
		// Sound is requested only for the focused channel: in the one-channel view a swipe moves
		// focus from 5 to 6 and the request moves with it.
		assertTrue(app.playChannels[5].soundRequested);
		swipe(group.videoViews[5], -150);
		assertEquals(6, group.focusIndex);
		assertTrue(app.playChannels[6].soundRequested);
		assertFalse(app.playChannels[5].soundRequested);
		preview.audioButton.performClick();
		assertFalse(app.playChannels[6].soundRequested);
		assertEquals(R.drawable.video_sound_off, icon(preview.audioButton));

		// back to the grid, which follows the number of views set: 1, 2, 4, 9, 16
		doubleTap(group.videoViews[6]);
		// Each row holds the views setting, then the expected rows and columns, so 2 views give 2
		// rows of 1 and 9 give 3 by 3; the pause and resume applies the new videoViewNum.
		int[][] grids = { { 1, 1, 1 }, { 2, 2, 1 }, { 4, 2, 2 }, { 9, 3, 3 }, { 16, 4, 4 } };
		for (int[] g : grids) {
			app.videoViewNum = g[0];
			controller.pause().resume();
			assertEquals(g[1], group.rows);
			assertEquals(g[2], group.colums);
		}
	}

	/** The names of the files registered in the media store under that table, sorted. */
	List<String> registered(Uri table) {
		// Only inserts into the given table count, and sorting makes the list comparable with
		// sorted(dir) whatever order the files were inserted in.
		List<String> names = new ArrayList<>();
		for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
			if (insert.getUri().equals(table)) {
				names.add(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
			}
		}
		Collections.sort(names);
		return names;
	}

	static List<String> sorted(File dir) {
		// A missing directory makes list() return null, so Arrays.sort throws and the test fails
		// there.
		String[] names = dir.list();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	@Test
	public void snapshotAndRecordingOfAPageAreWrittenAndRegistered() throws Exception {
		PreviewActivity preview = watch("BUS-02").get();
		// The snapshot covers each of the page's four channels, so the test waits until channel 3
		// has a picture and then expects exactly 4 files.
		assertTrue(runUntil(() -> app.playChannels[3].firstFrame));
		preview.snapshotButton.performClick();
		assertEquals(preview.getText(R.string.toast_snapshot_saved) + "gStorage/snapshot", ShadowToast.getTextOfLatestToast());
		File snapshots = new File(LivePlayer.SNAPSHOT_PATH);
		assertEquals(4, snapshots.list().length);
		assertEquals(sorted(snapshots), registered(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

		// The first click starts recording the page and switches the icon to stop; the second
		// saves, giving one file per channel under gStorage/record in the app's external files
		// directory.
		preview.recordButton.performClick();
		assertEquals(R.drawable.stop, icon(preview.recordButton));
		preview.recordButton.performClick();
		assertEquals(preview.getText(R.string.toast_record_saved), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.record, icon(preview.recordButton));
		File records = new File(app.getExternalFilesDir(""), "gStorage/record");
		assertEquals(4, records.list().length);
		assertEquals(sorted(records), registered(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
	}

	@Test
	public void talkbackOpensASessionAndASecondTapEndsIt() throws Exception {
		PreviewActivity preview = watch("TAXI-04").get();
		preview.talkbackButton.performClick();
		// The handle is kept so that after the second tap the test can check that sending audio on
		// it returns -1.
		long handle = preview.videoGroup.talkback.talkHandle;
		assertTrue(handle != 0);
		assertEquals(R.drawable.waiting, icon(preview.talkbackButton));

		preview.talkbackButton.performClick();
		assertEquals(0, preview.videoGroup.talkback.talkHandle);
		assertEquals(R.drawable.interphone, icon(preview.talkbackButton));
		assertEquals(-1, NetClient.TBSendWavData(handle, new byte[320], 320));

		// a session the server ends (the device went offline; it asks every 5 s) gives its message
		preview.talkbackButton.performClick();
		// Setting ol to 0 in the server data takes the device offline. The second runUntil gives
		// another full wait if the first ends before the next 5 s check.
		standIn.data.anyDevice("10004").getJSONObject("status").put("ol", 0);
		String ended = preview.getString(R.string.talkback_offline_tip);
		assertTrue(runUntil(() -> ended.equals(ShadowToast.getTextOfLatestToast()))
				|| runUntil(() -> ended.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.interphone, icon(preview.talkbackButton));
	}

	@Test
	public void ptzButtonsSendWhileHeldAndStopOnRelease() throws Exception {
		PreviewActivity preview = watch("TAXI-04").get();
		// The top panel must be visible before the PTZ buttons get touch events.
		preview.panelToggleButton.performClick();
		assertEquals(View.VISIBLE, preview.topPanel.getVisibility());

		preview.ptzUpButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// lastPtzCtrl[1] holds the code of the latest PTZ call: a press sends one code, the
		// release a different one, and the light button a third.
		assertEquals(2, NetClient.lastPtzCtrl[1]);
		preview.ptzUpButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(19, NetClient.lastPtzCtrl[1]);
		preview.lightButton.performClick();
		assertEquals(14, NetClient.lastPtzCtrl[1]);
	}

	@Test
	public void theOtherVersionsPlayersPlayAVehicleNoLongerAbnormalAndLetTheScreenSleepWhenLeft() throws Exception {
		// TRUCK-01 is abnormal: the preview only says so; once it is normal, the same vehicle plays
		ActivityController<net.renvonia.cmsv6.view.PreviewActivity> preview = Robolectric.buildActivity(
				net.renvonia.cmsv6.view.PreviewActivity.class, new Intent().putExtra("devIdno", "TRUCK-01")).setup();
		assertEquals(preview.get().getString(R.string.unnormal_status), ShadowToast.getTextOfLatestToast());
		// The change is made to the app's own vehicle record and not to the server data; the same
		// intent then plays after a pause and resume.
		app.getVehicleByIdno("TRUCK-01").setStatusVel(0);
		preview.get().getIntent().putExtra("devIdno", "TRUCK-01");
		preview.pause().resume();
		assertTrue(runUntil(() -> app.playChannels[0].isPlaying()));

		// the screen stays on while the video plays, and not after the screen is left
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		preview.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Built directly from a devIdno intent rather than from an intent started by the preview.
		ActivityController<net.renvonia.cmsv6.view.PlayFullScreenActivity> full = Robolectric.buildActivity(
				net.renvonia.cmsv6.view.PlayFullScreenActivity.class, new Intent().putExtra("devIdno", "TRUCK-01")).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		full.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
