package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.renvonia.cmsv6.model.PushAlarmVehicleInfo;
import com.renvonia.cmsv6.view.MainActivity;
import com.renvonia.cmsv6.view.SplashActivity;
import com.renvonia.cmsv6.view.WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.push.alarm.MyPushAlarmJavascriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The alarm tab and the alarm list of one vehicle, on pushed alarms stored in alarm_log: two
 * vehicles (TRUCK-01 online, TRUCK-02 offline) and one spot check.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmListTest {

	private GViewerApp app;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		app = (GViewerApp) RuntimeEnvironment.getApplication();
		app.setServer("127.0.0.1:8080");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		splash.app = app;
		splash.parse808Vehicles(JSON.parseObject("{\"result\":0,\"infos\":[{\"id\":1,\"name\":\"Company\",\"parentId\":0}],"
				+ "\"vehicles\":[{\"nm\":\"TRUCK-02\",\"pid\":1,\"dl\":[{\"id\":\"10002\",\"st\":{\"id\":\"10002\",\"ol\":0}}]},"
				+ "{\"nm\":\"TRUCK-01\",\"pid\":1,\"dl\":[{\"id\":\"10001\",\"st\":{\"id\":\"10001\",\"ol\":1}}]}]}"));
		// the table as the main screen creates it at login
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE IF NOT EXISTS alarm_log (id integer primary key autoincrement,ArmGuid varchar(100),"
				+ "  ArmDesc varchar(100),DevIDNO varchar(30),VehiIDNO varchar(30), time varchar(30),ArmPos varchar(100),"
				+ "ArmStatus varchar(1000),ArmTime varchar(30),ArmTypeStr varchar(100),ArmFlag SMALLINT, ArmType SMALLINT,"
				+ " ArmInfo SMALLINT,p1 SMALLINT, p2 SMALLINT, p3 SMALLINT, p4 SMALLINT,handle integer not null)");
		app.setDataBase(db);
		GViewerApp.alarmPush = true;
		alarm("g1", "TRUCK-02", 11, 0, "2026-12-16 08:00:00");
		alarm("g2", "TRUCK-01", 11, 0, "2026-12-16 08:01:00");
		alarm("g3", "TRUCK-01", 11, 0, "2026-12-16 08:02:00");
		alarm("g4", "TRUCK-01", 113, 21, "2026-12-16 08:03:00");
		// other types are listed only for known vehicles
		alarm("g5", "GHOST-1", 11, 0, "2026-12-16 08:04:00");
	}

	@After
	public void tearDown() {
		GViewerApp.alarmPush = false;
		MainActivity.inForeground = false;
		db.close();
	}

	private void alarm(String guid, String vehicle, int type, int info, String time) {
		ContentValues values = new ContentValues();
		values.put("ArmGuid", guid);
		values.put("VehiIDNO", vehicle);
		values.put("DevIDNO", "1000" + vehicle.charAt(vehicle.length() - 1));
		values.put("ArmType", type);
		values.put("ArmInfo", info);
		values.put("ArmTime", time);
		values.put("ArmTypeStr", type == 113 ? "Post inspection" : "Overspeed");
		values.put("ArmStatus", "check in");
		values.put("ArmDesc", "obj7|x;srv2;y");
		values.put("handle", 0);
		db.insert("alarm_log", null, values);
	}

	private int rows(String where) {
		Cursor c = db.rawQuery("SELECT * FROM alarm_log WHERE " + where, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The main screen in front, with the alarm database it opened at login. */
	private MainActivity mainInFront() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		main.app = app;
		main.appContext = app;
		main.alarmDb = db;
		main.onResume();
		return main;
	}

	/** JPush hands a notification (received or opened) to the app's receiver. */
	private void push(String action, String json) {
		Intent intent = new Intent("cn.jpush.android.intent." + action).setPackage(app.getPackageName());
		intent.putExtra("cn.jpush.android.EXTRA", json);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last broadcast of that action the receiver handed on, with its alarm: for this app only. */
	private void handedOnInApp(String action) {
		Intent last = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			last = action.equals(sent.getAction()) ? sent : last;
		}
		assertEquals(app.getPackageName(), last.getPackage());
	}

	private static PushAlarmVehicleInfo row(ListAdapter adapter, int i) {
		return (PushAlarmVehicleInfo) adapter.getItem(i);
	}

	@Test
	public void pushedAlarmReachesTheListOfVehiclesOnlineFirst() {
		PushAlarmDeviceListActivity tab = Robolectric.buildActivity(PushAlarmDeviceListActivity.class).setup().get();
		ListView list = tab.findViewById(com.renvonia.cmsv6.R.id.device_listview_device);
		ListAdapter adapter = list.getAdapter();

		// the online vehicle first, then TRUCK-01's spot check (a row of its own, not one of the
		// vehicle's alarms), then the offline vehicle; GHOST-1 is unknown
		assertEquals(3, adapter.getCount());
		assertEquals("TRUCK-01", row(adapter, 0).getVehiIDNO());
		assertEquals(Integer.valueOf(2), row(adapter, 0).getAlarmNum());
		assertEquals(Integer.valueOf(21), row(adapter, 1).getArmInfo());
		assertEquals("TRUCK-02", row(adapter, 2).getVehiIDNO());

		// JPush delivers a supervision alarm; the main screen, in front, stores and lists it, and the
		// tab sorts it (an unknown vehicle's) before the vehicles
		MainActivity main = mainInFront();
		push("NOTIFICATION_RECEIVED", "{\"VehiIDNO\":\"GHOST-1\",\"DevIDNO\":\"10009\",\"ArmGuid\":\"g6\","
				+ "\"ArmType\":113,\"ArmInfo\":29,\"ArmTime\":\"2026-12-16 09:00:00\",\"ArmTypeStr\":\"Supervision\"}");
		assertEquals(1, rows("ArmGuid='g6'"));
		handedOnInApp("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO");
		assertEquals(4, adapter.getCount());
		assertEquals(Integer.valueOf(29), row(adapter, 0).getArmInfo());
		assertEquals("TRUCK-02", row(adapter, 3).getVehiIDNO());

		// with another screen over the main screen, the receiver forwards nothing
		main.onPause();
		push("NOTIFICATION_RECEIVED", "{\"VehiIDNO\":\"TRUCK-01\",\"DevIDNO\":\"10001\",\"ArmGuid\":\"g7\",\"ArmType\":11}");
		assertEquals(0, rows("ArmGuid='g7'"));
	}

	@Test
	public void vehicleAlarmsReadNewestFirstAndDeleted() {
		Intent intent = new Intent().putExtra("pushDevIdno", "TRUCK-01").putExtra("pushListType", 0);
		ShowPushAlarmInfoActivity screen = Robolectric.buildActivity(ShowPushAlarmInfoActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(com.renvonia.cmsv6.R.id.lyPushAlarmInfo_lvAlarmInfo)).getRefreshableView();

		// row 0 is the pull-to-refresh header
		assertEquals("g3", guidAt(list, 1));
		assertEquals("g2", guidAt(list, 2));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirm();
		assertEquals(0, rows("ArmGuid='g3'"));
		assertEquals("g2", guidAt(list, 1));

		// long press on the alarm tab deletes the alarms of a vehicle; its spot check has a row of its own
		PushAlarmDeviceListActivity tab = Robolectric.buildActivity(PushAlarmDeviceListActivity.class).setup().get();
		ListView vehicles = tab.findViewById(com.renvonia.cmsv6.R.id.device_listview_device);
		vehicles.getOnItemLongClickListener().onItemLongClick(vehicles, null, 0, 0);
		confirm();
		assertEquals(0, rows("VehiIDNO='TRUCK-01' and ArmType!=113"));
		assertEquals(1, rows("ArmGuid='g4'"));
		assertEquals(1, rows("VehiIDNO='TRUCK-02'"));
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String guidAt(ListView list, int position) {
		return ((net.renvonia.cmsv6.model.PushAlarmMsg) list.getAdapter().getItem(position)).getAlarmGuid();
	}

	@Test
	public void openedAlarmPageMarksItHandledForTheNextVisit() {
		Intent intent = new Intent().putExtra("pushDevIdno", "TRUCK-01").putExtra("pushListType", 0);
		ActivityController<ShowPushAlarmInfoActivity> ctl = Robolectric.buildActivity(ShowPushAlarmInfoActivity.class, intent).setup();
		ListView list = ((PullToRefreshListView) ctl.get().findViewById(com.renvonia.cmsv6.R.id.lyPushAlarmInfo_lvAlarmInfo)).getRefreshableView();

		list.performItemClick(null, 1, 1);
		Intent page = shadowOf(ctl.get()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains(
				"808gps/mobile/alarmDetailMobile.html?VehiIDNO=TRUCK-01&ArmGuid=g3&ArmTime=2026-12-16 08:02:00&armType=11"));
		assertTrue(page.getStringExtra("url").contains("&alarmHandle=0"));

		// the page's "handled" button calls the androidPush bridge the alarm page gets
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		Object bridge = shadowOf(web.webView).getJavascriptInterface("androidPush");
		((MyPushAlarmJavascriptInterface) bridge).comment("g3", "1");

		ctl.pause().resume();
		list.performItemClick(null, 1, 1);
		assertTrue(shadowOf(ctl.get()).getNextStartedActivity().getStringExtra("url").contains("&alarmHandle=1"));

		// opening the alarm's notification while the main screen is in front opens its page too
		mainInFront();
		push("NOTIFICATION_OPENED", "{\"VehiIDNO\":\"TRUCK-01\",\"DevIDNO\":\"10001\",\"ArmGuid\":\"g3\","
				+ "\"ArmType\":11,\"ArmInfo\":0,\"ArmTime\":\"2026-12-16 08:02:00\"}");
		handedOnInApp("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO_SHOW");
		Intent fromNotification = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), fromNotification.getComponent().getClassName());
		assertTrue(fromNotification.getStringExtra("url").contains("alarmDetailMobile.html?VehiIDNO=TRUCK-01&ArmGuid=g3"));
		// with the handled state stored for that alarm
		assertTrue(fromNotification.getStringExtra("url").contains("&alarmHandle=1"));
	}
}
