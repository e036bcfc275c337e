package com.renvonia.cmsv6.view;

import static com.renvonia.cmsv6.view.StandIn.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.model.SearchFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 14: search a vehicle's recordings of a day on the device and play them back, against the
 * stand-in web/video server and the NetClient stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackJobTest {
	StandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = StandIn.start();
		standIn.login();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/** The search icon, the form for one day, and the list's search; returns when the search has ended. */
	static void search(PlaybackListActivity list, int day) throws Exception {
		list.searchButton.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		PlaybackSearchActivity form = Robolectric.buildActivity(PlaybackSearchActivity.class, open).setup().get();
		if (form.deviceId == null) {
			form.deviceLayout.performClick();
			Intent devices = shadowOf(form).getNextStartedActivity();
			assertEquals(DeviceListActivity.class.getName(), devices.getComponent().getClassName());
			shadowOf(form).receiveResult(devices, Activity.RESULT_OK, new Intent().putExtra("devIdno", "TRUCK-01"));
			form.playModeLayout.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			form.fileTypeLayout.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		form.new DateTimeSetListener(form.dateLayout).onDateTimeSet(2026, 12, day);
		form.searchButton.performClick();
		assertTrue(form.isFinishing());
		shadowOf(list).receiveResult(open, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(runUntil(() -> list.searchHandle == 0));
	}

	@Test
	public void aDayIsSearchedAndItsFilesPlayOneAfterTheOther() throws Exception {
		PlaybackListActivity list = Robolectric.buildActivity(PlaybackListActivity.class).setup().get();

		search(list, 17);
		assertEquals(list.getString(R.string.toast_file_notfound), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());

		// TRUCK-01 on the 16th: two channels, sorted by time, then channel
		search(list, 16);
		assertEquals(View.VISIBLE, list.fileListView.getVisibility());
		assertEquals(4, list.adapter.getCount());
		int[][] beginAndChannel = { { 28800, 0 }, { 28800, 1 }, { 30600, 0 }, { 36900, 2 } };
		for (int i = 0; i < 4; i++) {
			SearchFile file = list.searchFiles.get(i);
			assertEquals(beginAndChannel[i][0], file.getBeginTime());
			assertEquals(beginAndChannel[i][1], (int) file.getChn());
		}

		// the row's play button; the file names its channels, so the channel is picked first
		View row = list.adapter.getView(1, null, list.fileListView);
		row.findViewById(R.id.file_play).performClick();
		ListPickerDialog picker = (ListPickerDialog) ShadowDialog.getLatestDialog();
		shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(0);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(PlaybackVodActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("channel", -1));

		PlaybackVodActivity vod = Robolectric.buildActivity(PlaybackVodActivity.class, play).setup().get();
		assertSame(list.searchFiles.get(1), vod.currentFile);
		// the spinner goes with the first picture, and the seek bar follows the play position
		assertTrue(runUntil(() -> vod.progressBar.getVisibility() == View.GONE && vod.seekBar.getProgress() > 0));
		assertEquals(1800, vod.seekBar.getMax());

		// the controls hide, and a tap on the picture brings them back
		assertTrue(runUntil(() -> vod.topPanel.getVisibility() == View.GONE));
		vod.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, vod.topPanel.getVisibility());
		assertEquals(View.VISIBLE, vod.bottomPanel.getVisibility());

		// at the end of the file the next one plays
		vod.seekBar.setProgress(vod.seekBar.getMax() - 1);
		vod.new SeekListener().onStopTrackingTouch(vod.seekBar);
		assertTrue(runUntil(() -> vod.currentFile == list.searchFiles.get(2)));
		assertTrue(vod.player.isPlaying());
	}
}
