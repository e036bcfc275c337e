package com.renvonia.cmsv6.view;

import static com.renvonia.cmsv6.view.StandIn.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.model.SearchFile;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.renvonia.common.play.LivePlayer;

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

	/** The search icon, the form for a vehicle's day on the device, and the list's search; returns when the search has ended. */
	static void search(PlaybackListActivity list, String vehicle, int day) throws Exception {
		list.searchButton.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		PlaybackSearchActivity form = Robolectric.buildActivity(PlaybackSearchActivity.class, open).setup().get();
		if (form.deviceId == null) {
			form.searchButton.performClick();
			assertEquals(form.getString(R.string.device_not_null), ShadowToast.getTextOfLatestToast());
		}
		if (!vehicle.equals(form.deviceId)) {
			form.deviceLayout.performClick();
			Intent devices = shadowOf(form).getNextStartedActivity();
			assertEquals(DeviceListActivity.class.getName(), devices.getComponent().getClassName());
			shadowOf(form).receiveResult(devices, Activity.RESULT_OK, new Intent().putExtra("devIdno", vehicle));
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

		// the offline VAN-03's own storage cannot be searched
		search(list, "VAN-03", 15);
		assertEquals(list.getString(R.string.toast_connect_timeout), ShadowToast.getTextOfLatestToast());

		search(list, "TRUCK-01", 17);
		assertEquals(list.getString(R.string.toast_file_notfound), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());

		// TRUCK-01 on the 16th: files of two channels and a recording of four, sorted by time, then channel
		search(list, "TRUCK-01", 16);
		assertEquals(View.VISIBLE, list.fileListView.getVisibility());
		assertEquals(5, list.adapter.getCount());
		int[][] beginAndChannel = { { 28800, 0 }, { 28800, 1 }, { 30600, 0 }, { 35970, 0 }, { 36900, 2 } };
		for (int i = 0; i < 5; i++) {
			SearchFile file = list.searchFiles.get(i);
			assertEquals(beginAndChannel[i][0], file.getBeginTime());
			assertEquals(beginAndChannel[i][1], (int) file.getChn());
		}

		// the row's play button: a file of one channel plays at once
		list.adapter.getView(1, null, list.fileListView).findViewById(R.id.file_play).performClick();
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(PlaybackVodActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("channel", -1));
		// the recording of four channels asks which channel first
		list.adapter.getView(3, null, list.fileListView).findViewById(R.id.file_play).performClick();
		ListView channels = ((ListPickerDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.list);
		assertEquals(4, channels.getCount());
		shadowOf(channels).performItemClick(2);
		assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("channel", -1));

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
		// a snapshot is written to the folder its message names
		vod.snapshotButton.performClick();
		assertEquals(vod.getText(R.string.play_activity_snapshot_succeed) + "gStorage/snapshot", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new File(LivePlayer.SNAPSHOT_PATH).list((dir, name) -> name.startsWith("TRUCK-01 - ")).length);

		// at the end of the file the next one plays
		vod.seekBar.setProgress(vod.seekBar.getMax() - 1);
		vod.new SeekListener().onStopTrackingTouch(vod.seekBar);
		assertTrue(runUntil(() -> vod.currentFile == list.searchFiles.get(2)));
		assertTrue(vod.player.isPlaying());
	}

	/** The first view of that type in the window's tree. */
	static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theOtherVersionsFormKeepsItsFiltersAndItsListEndsASearchThatDidNotOpen() throws Exception {
		net.renvonia.cmsv6.app.GViewerApp app = (net.renvonia.cmsv6.app.GViewerApp) standIn.app;
		app.setPlaybackDevice("TRUCK-01");
		app.setPlaybackDate(new GregorianCalendar(2026, Calendar.DECEMBER, 16));
		// the last search filtered the first alarm list's rows 0 and 2, the second's rows 0 and 1
		app.setPlaybackAlarm1Type(5);
		app.setPlaybackAlarm2Type(3);
		net.renvonia.cmsv6.view.PlaybackSearchActivity form =
				Robolectric.buildActivity(net.renvonia.cmsv6.view.PlaybackSearchActivity.class).setup().get();
		// a date picked, then the form left without a search: the search date stays
		form.findViewById(R.id.playback_layout_date).performClick();
		AlertDialog wheels = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) ((ViewGroup) first(wheels.getWindow().getDecorView(), NumberPicker.class).getParent()).getChildAt(2)).setValue(17);
		wheels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-12-17", ((TextView) form.findViewById(R.id.playback_date_value)).getText().toString());
		form.findViewById(R.id.playback_back).performClick();
		assertEquals(16, app.getPlaybackDate().get(Calendar.DAY_OF_MONTH));

		// the form shows the filters again; unchecking them all searches without them
		form = Robolectric.buildActivity(net.renvonia.cmsv6.view.PlaybackSearchActivity.class).setup().get();
		int[][] lists = { { R.id.playback_layout_Alarm1_type, R.id.playback_alarm1_type_value, 0, 2 },
				{ R.id.playback_layout_Alarm2_type, R.id.playback_alarm2_type_value, 0, 1 } };
		for (int[] list : lists) {
			TextView shown = form.findViewById(list[1]);
			assertEquals(form.getString(R.string.playback_alarm_select_part), shown.getText().toString());
			form.findViewById(list[0]).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			ListView rows = first(dialog.getWindow().getDecorView(), ListView.class);
			assertTrue(rows.isItemChecked(list[2]) && rows.isItemChecked(list[3]));
			shadowOf(rows).performItemClick(list[2]);
			shadowOf(rows).performItemClick(list[3]);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(form.getString(R.string.playback_alarm_no_select), shown.getText().toString());
		}
		form.findViewById(R.id.playback_lySearch).performClick();
		assertTrue(form.isFinishing());
		assertEquals(0, app.getPlaybackAlarm1Type());
		assertEquals(0, app.getPlaybackAlarm2Type());

		// CAR-05 has no video device, so no search opens: the list ends it as failed
		app.setPlaybackDevice("CAR-05");
		net.renvonia.cmsv6.view.PlaybackListActivity list =
				Robolectric.buildActivity(net.renvonia.cmsv6.view.PlaybackListActivity.class).setup().get();
		list.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue(runUntil(() -> list.getString(R.string.playback_search_failed).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
