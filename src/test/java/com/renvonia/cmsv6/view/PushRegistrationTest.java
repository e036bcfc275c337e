package com.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.alarm.MyPushAlarmApi;
import com.renvonia.cmsv6.app.GViewerApp;
import com.sun.net.httpserver.Filter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Push registration with alarm push on: the registration id goes with the login, push stops at
 * logout and when the settings switch turns it off, and resumes at the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	private StandIn standIn;
	private GViewerApp app;
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		standIn = StandIn.start();
		// the requests the stand-in answers, noted
		standIn.context.getFilters().add(Filter.beforeHandler("noted", exchange -> requests.add(exchange.getRequestURI().toString())));
		app = (GViewerApp) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("com.babelstart.cmsv6", 0).edit().putBoolean("geo_address", false).commit();
		GViewerApp.alarmPush = true;
	}

	@After
	public void tearDown() {
		GViewerApp.alarmPush = false;
		standIn.stop();
	}

	/** The splash screen logs in to the server typed without a port: its web port is looked up first. */
	private void logIn() throws Exception {
		app.setServer("127.0.0.1");
		// the login server's port is fixed in the code; here the stand-in answers on its own port
		app.apiUrl = "http://127.0.0.1:" + standIn.server.getAddress().getPort() + "/";
		standIn.runSplash("admin", "admin808");
		// the login got as far as the update offer
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.reset();
	}

	private boolean sent(String prefix, String register) throws InterruptedException {
		return StandIn.runUntil(() -> requests.stream().anyMatch(r -> r.startsWith(prefix) && r.contains("&register=" + register + "&")));
	}

	@Test
	public void registrationIdGoesWithLoginAndPushStopsUntilTheNextLogin() throws Exception {
		String id = MyPushAlarmApi.getRegistrationID(app);
		assertFalse(id.isEmpty());
		logIn();
		assertTrue(sent("/LoginAction_loginMobile.action", id));

		// the settings screen, opened from the main screen, logs out
		app.mainActivity = Robolectric.buildActivity(MainActivity.class).get();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.logout_group).performClick();
		assertTrue(sent("/LoginAction_logout.action", id));
		assertTrue(net.renvonia.cmsv6.app.GViewerApp.mIsStopPushAlarm);

		logIn();
		assertFalse(net.renvonia.cmsv6.app.GViewerApp.mIsStopPushAlarm);

		// the settings switch turns alarm push off
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.notice).performClick();
		assertTrue(net.renvonia.cmsv6.app.GViewerApp.mIsStopPushAlarm);
	}

	@Test
	public void openedAlarmPageGetsEachValueWhole() {
		app.setServer("127.0.0.1:" + standIn.server.getAddress().getPort());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		main.app = app;
		main.alarmDb = SQLiteDatabase.create(null);
		main.alarmDb.execSQL("CREATE TABLE alarm_log (ArmGuid varchar(100), DevIDNO varchar(30), handle integer not null)");
		Intent show = new Intent("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO_SHOW").putExtra("push_alarm_key_message",
				"{\"VehiIDNO\":\"TRUCK 01\",\"DevIDNO\":\"10001\",\"ArmGuid\":\"g3&a=1#2\",\"ArmType\":11,\"ArmInfo\":0,"
				+ "\"ArmTime\":\"2026-12-16 08:02:00\"}");
		main.new PushAlarmMessageReceiver().onReceive(app, show);
		Uri page = Uri.parse(shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		assertEquals("TRUCK 01", page.getQueryParameter("VehiIDNO"));
		assertEquals("g3&a=1#2", page.getQueryParameter("ArmGuid"));
		assertEquals("2026-12-16 08:02:00", page.getQueryParameter("ArmTime"));
		assertEquals("11", page.getQueryParameter("armType"));
		main.alarmDb.close();
	}
}
