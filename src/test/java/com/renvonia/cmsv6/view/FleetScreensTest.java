/*
 * Drives the fleet screens under Robolectric against a local HTTP server started by StandIn, with
 * the sample data edited before the server starts. Each test begins from the state logIn builds
 * and ends with stop, which shuts the server down. logIn does four things in order: it adds a
 * filter that keeps the decoded body of every status request, routes geocoder host names to the
 * server, logs in, and sets a few application fields. Each test then builds activities with
 * Robolectric and taps their views. It uses waitFor so that background requests and main-looper
 * messages can finish before it checks views, toasts, results and the shared GViewerApp fields.
 */
package com.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.sun.net.httpserver.Filter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.renvonia.cmsv6.map.MyJavascriptInterface;
import net.renvonia.cmsv6.view.TrackSearchActivity;
import net.renvonia.cmsv6.view.VehiDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The device list, the vehicle details, the map and the track replay, logged in (808 account)
 * against the stand-in web server, on the sample fleet with a few changes: no update offered,
 * BUS-02 has a fuel sensor reading 12.05, VAN-03 (offline) reads -18.0 and -0.5 degrees,
 * TAXI-04 reports the extra sensor words (flag 3) without the fourth.
 */
@RunWith(RobolectricTestRunner.class)
public class FleetScreensTest {
    /**
     * Started anew for every test in logIn and shut in stop; its context holds the request filters
     * added here.
     */
    StandIn standIn;
    /**
     * The application object the login filled; tests read and change its public fields, and each
     * activity built afterwards reads them.
     */
    GViewerApp app;
    /** The bodies of the status requests the server got, decoded. */
    final List<String> statusBodies = new CopyOnWriteArrayList<>();

    @Before
    public void logIn() throws Exception {
        // The lambda edits the data before the server answers anything, so the login and every
        // later request already see these values.
        standIn = StandIn.start(data -> {
            // verCode 0 on the first account keeps the login from stopping at an update dialog,
            // which lets the RESULT_OK check below hold.
            data.getJSONArray("accounts").getJSONObject(0).put("verCode", 0);
            JSONObject bus = StandIn.vehicle(data, "BUS-02").getJSONArray("devices").getJSONObject(0);
            // The module word 97 | 2 (99) and the yl value 1205 give the fuel text that
            // vehicleDetailsWithAddress expects as 12.05.
            bus.put("module", 97 | 2);
            bus.getJSONObject("status").put("yl", 1205);
            // t2 of -5 comes back as the Cabin value -0.5 in the detail screen's temperature text.
            StandIn.vehicle(data, "VAN-03").getJSONArray("devices").getJSONObject(0).getJSONObject("status").put("t2", -5);
            // ef 3 with p1, p2 and p3 at zero and no p4: the TAXI-04 detail screen must still
            // build, and its test checks only the title.
            StandIn.vehicle(data, "TAXI-04").getJSONArray("devices").getJSONObject(0).getJSONObject("status")
                    .fluentPut("ef", 3).fluentPut("p1", 0).fluentPut("p2", 0).fluentPut("p3", 0);
        });
        // A before-handler filter runs ahead of the server's handler, so it reads the body here
        // and must hand the same bytes back for that handler.
        standIn.context.getFilters().add(Filter.beforeHandler("notes the status requests' bodies", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("statusEx.action")) {
                try {
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    // The body arrives form-encoded, so it is decoded before it is kept; the
                    // monitor test compares it with plain json= text.
                    statusBodies.add(URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8"));
                    // Puts a new stream over the same bytes into the exchange, so the handler
                    // reads the full body; null leaves the response stream as it was.
                    exchange.setStreams(new ByteArrayInputStream(body), null);
                } catch (IOException e) {
                    // The filter lambda cannot throw IOException, so the failure is rethrown
                    // unchecked and fails the request.
                    throw new UncheckedIOException(e);
                }
            }
        }));
        // the geocoders' host names reach the stand-in through the proxy setting
        standIn.proxyHostNames();
        // login runs the splash screen and returns the application; the splash's result code then
        // tells whether the login went through.
        app = standIn.login();
        assertEquals(Activity.RESULT_OK, shadowOf(standIn.splash).getResultCode());
        app.mapDevCount = 5;
    }

    @After
    public void stop() {
        // Shuts the server so that the next test's logIn can start a new one.
        standIn.stop();
    }

    /**
     * Polls at most 2000 times with 10 ms sleeps, about 20 seconds. Each round also idles the main
     * looper, so results posted by background threads get handled. The closing assert fails the
     * test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Robolectric runs posted main-looper messages only when told to, so without this no
            // background result would ever reach the views.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the list row that shows the text (the search box is the header row 0). */
    static void tapRow(ListView list, String name) {
        // Starts at 1 because position 0 is the search header. Rows match by name prefix, so
        // "VAN-03(10003)" and a group name both work, and the first match wins.
        for (int i = 1; i < list.getCount(); i++) {
            if (((com.renvonia.cmsv6.model.ListNode) list.getItemAtPosition(i)).getName().startsWith(name)) {
                // Goes through the list's item click listener as a real tap would; the row id
                // passed is the position.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no row after the header starts with the name.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void pickAVehicleFromTheGroupedList() throws Exception {
        // With select set, a tap on a vehicle finishes the list with devIdno in its result and
        // sets app.selectDevIdno.
        Intent select = new Intent(app, DeviceListActivity.class).putExtra("select", true);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, select).setup().get();
        // first run: online vehicles only; 5 vehicles, 4 online
        assertTrue(text(list, R.id.total_button).endsWith("(5)"));
        // 4 online out of 5 vehicles, VAN-03 being the offline one.
        assertTrue(text(list, R.id.online_button).endsWith("(4)"));
        ListView rows = list.findViewById(R.id.listView);
        // a tap on the search header picks no row (a touch reaches only enabled rows)
        assertFalse(rows.getAdapter().isEnabled(0));
        // The group row is tapped first, so that TRUCK-01's row is in the list when tapRow looks
        // for it.
        tapRow(rows, "Fleet A");
        tapRow(rows, "TRUCK-01");
        assertTrue(list.isFinishing());
        assertEquals("TRUCK-01", shadowOf(list).getResultIntent().getStringExtra("devIdno"));
        assertEquals("TRUCK-01", app.selectDevIdno);

        // typing lists the matching vehicles; the offline one only once all are shown
        list = Robolectric.buildActivity(DeviceListActivity.class, select).setup().get();
        // Switches to all vehicles, online or not, so the offline VAN-03 can match the search
        // text.
        list.findViewById(R.id.total_button).performClick();
        ((EditText) list.findViewById(R.id.searchText)).setText("VAN");
        rows = list.findViewById(R.id.listView);
        // Two rows are the header and exactly one vehicle row, which tapRow then finds as VAN-03.
        assertEquals(2, rows.getCount());
        tapRow(rows, "VAN-03(10003)");
        assertEquals("VAN-03", shadowOf(list).getResultIntent().getStringExtra("devIdno"));

        // an address the background lookup finds (Bing map; the login screen turns lookups on) redraws the open list
        app.setMapTypeId(11);
        // Together with setMapTypeId(11), this makes the list look up the addresses it lacks in
        // the background.
        app.geoAddress = true;
        VehicleInfo car = app.vehicleByIdno.get("CAR-05");
        // A null address makes CAR-05 a vehicle that needs a lookup.
        car.setAddress(null);
        list = Robolectric.buildActivity(DeviceListActivity.class, select).setup().get();
        // A one-element array, so that the observer's anonymous class can set it.
        boolean[] redrawn = { false };
        ((ListView) list.findViewById(R.id.listView)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        // The status change starts the lookup for CAR-05. Its request reaches the local server
        // through the proxy set in logIn.
        app.monitorService.updateOnlineStatus("CAR-05", true);
        // Two waits in turn: the address is stored on the vehicle first, and then the adapter
        // tells its observers, which sets redrawn.
        waitFor(() -> car.getAddress() != null && car.getAddress().contains("Longhua"));
        waitFor(() -> redrawn[0]);
    }

    @Test
    public void vehicleDetailsWithAddress() throws Exception {
        // Google map: the address query goes to Bing all the same
        app.setMapTypeId(3);
        Intent detail = new Intent(app, VehiDetailActivity.class).putExtra("devIdno", "BUS-02");
        // Each build creates a fresh activity from the intent, so the extras read are those
        // present at build time.
        VehiDetailActivity bus = Robolectric.buildActivity(VehiDetailActivity.class, detail).setup().get();
        assertEquals("BUS-02", text(bus, com.renvonia.cmsv6baidu.R.id.vehi_detail_textview_title));
        assertEquals("10002", text(bus, com.renvonia.cmsv6baidu.R.id.vehi_detail_idno_value));
        assertEquals("12.05", text(bus, com.renvonia.cmsv6baidu.R.id.vehi_detail_oil_value));
        // startsWith, because a unit follows the number in the speed text.
        assertTrue(text(bus, com.renvonia.cmsv6baidu.R.id.vehi_detail_speed_value).startsWith("105"));
        // the geocoder names a place in Shenzhen rather than the coordinates
        waitFor(() -> text(bus, com.renvonia.cmsv6baidu.R.id.vehi_detail_address_value).contains("Shenzhen"));

        // The same intent is reused with its devIdno extra replaced; the earlier activity keeps
        // the one it was built with.
        detail.putExtra("devIdno", "VAN-03");
        VehiDetailActivity van = Robolectric.buildActivity(VehiDetailActivity.class, detail).setup().get();
        // The Cabin part, -0.5, comes from the t2 value -5 set in logIn.
        assertEquals("Cargo:-18.0,Cabin:-0.5", text(van, com.renvonia.cmsv6baidu.R.id.vehi_detail_temp_value));

        // a person's tracker and a DVR have their own layouts
        app.vehicleByIdno.get("VAN-03").setDevType(2);
        // setDevType changes the cached vehicle that the next built activity reads; types 2 and 3
        // each show their own layout.
        van = Robolectric.buildActivity(VehiDetailActivity.class, detail).setup().get();
        assertEquals(View.VISIBLE, van.findViewById(com.renvonia.cmsv6baidu.R.id.vehi_detail_layout_person).getVisibility());
        app.vehicleByIdno.get("VAN-03").setDevType(3);
        van = Robolectric.buildActivity(VehiDetailActivity.class, detail).setup().get();
        assertEquals(View.VISIBLE, van.findViewById(com.renvonia.cmsv6baidu.R.id.vehi_detail_layout_dvr).getVisibility());

        // the extra sensor words without the fourth one
        detail.putExtra("devIdno", "TAXI-04");
        VehiDetailActivity taxi = Robolectric.buildActivity(VehiDetailActivity.class, detail).setup().get();
        assertEquals("TAXI-04", text(taxi, com.renvonia.cmsv6baidu.R.id.vehi_detail_textview_title));
    }

    @Test
    public void mapPlacesVehiclesAndRefreshesTheSelectedOne() throws Exception {
        // Written before the monitor is built, so the monitor reads 3 as its interval; the dialog
        // later replaces it with 10.
        app.getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE).edit().putInt("flash_interval", 3).commit();
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        WebView web = monitor.findViewById(R.id.web_view);
        // the page reports it has loaded
        ((MyJavascriptInterface) shadowOf(web).getJavascriptInterface("android")).setLoadMapSuc();
        // Robolectric's WebView runs no page script, so the page's load call through the "android"
        // interface is made by hand above; active turns true after it.
        waitFor(() -> monitor.active);
        // online vehicles with a valid fix come first
        VehicleInfo first = monitor.vehicles.get(monitor.selectedIndex);
        // The vehicle shown first has to be online with a valid fix.
        assertTrue(first.isOnline() && first.isGpsValid());
        assertEquals(first.getVehiName(), text(monitor, R.id.vehicleNameText));
        assertEquals(first.getStatus().getGpsTime(), text(monitor, R.id.timeText));

        // the status request comes after the countdown and replaces the selected vehicle's status
        DeviceStatusInfo before = first.getStatus();
        // The status object is compared by identity: the request replaces it with a new
        // DeviceStatusInfo. Once that happens, statusBodies holds at least one body, and its first
        // body is json= with app.devIdnos joined by commas.
        waitFor(() -> first.getStatus() != before);
        // its body names the devices
        assertEquals("json={\"devIdnos\":\"" + String.join(",", app.devIdnos) + "\"}", statusBodies.get(0));

        // The next button wraps around: the index after the current one is taken modulo the list
        // size, so from the last vehicle it goes back to the first.
        monitor.findViewById(R.id.nextButton).performClick();
        assertEquals(monitor.vehicles.get((monitor.vehicles.indexOf(first) + 1) % monitor.vehicles.size()).getVehiName(),
                text(monitor, R.id.vehicleNameText));
        // a vehicle without a valid fix gives its toast
        for (int i = 0; i < monitor.vehicles.size() && !text(monitor, R.id.vehicleNameText).equals("TAXI-04"); i++) {
            // Clicks until TAXI-04 shows, at most once around the list, so the loop cannot run
            // forever if it is missing.
            monitor.findViewById(R.id.nextButton).performClick();
        }
        // TAXI-04 has no valid fix; the toast is its name, two spaces and a string resource.
        assertEquals("TAXI-04  " + monitor.getText(2131755206), ShadowToast.getTextOfLatestToast());
        int taxi = monitor.selectedIndex;
        monitor.findViewById(R.id.prevButton).performClick();
        // The previous button wraps too. Adding the size before the modulo keeps index 0 from
        // going to -1: from 0 of 5 it lands on (0 + 5 - 1) % 5 = 4.
        assertEquals((taxi + monitor.vehicles.size() - 1) % monitor.vehicles.size(), monitor.selectedIndex);

        // the chosen interval is remembered
        monitor.findViewById(R.id.intervalButton).performClick();
        // The interval dialog's second item stores 10 in the preferences.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(10, monitor.prefs.getInt("flash_interval", 0));
    }

    @Test
    public void openTheSettingsPageAndNavigateToTheSelectedVehicle() throws Exception {
        // The monitor opens on the vehicle named here, so the settings page and the navigation
        // both use CAR-05.
        app.selectDevIdno = "CAR-05";
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        monitor.findViewById(R.id.deviceSettingButton).performClick();
        // Robolectric starts no activity by itself, so the monitor's recorded intent is used to
        // build the page.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(monitor).getNextStartedActivity()).setup().get();
        assertEquals(monitor.getString(2131755169) + " - CAR-05", text(page, R.id.common_title));
        // DevIDNO carries the device number 10005 rather than the vehicle name, and the login's
        // session id goes into the query.
        assertEquals(app.httpBaseUrl + "808gps/deviceSetting/mobile/18/setting.html?DevIDNO=10005&jsession=" + app.loginJsession,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Needed because a null session would also have matched above, since concatenation writes
        // "null" on both sides.
        assertNotNull(app.loginJsession);
        // an https page gets no http script
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());

        // no map app: the message; Amap installed (the program looks for its data directory): its navigation
        monitor.findViewById(R.id.navi2DeviceButton).performClick();
        // The toast shown when no map app is found.
        assertEquals("请安装 百度地图 或 高德地图", ShadowToast.getTextOfLatestToast());
        // The program checks for this data directory, so creating it makes the navigation app
        // count as installed.
        File amap = new File("/data/data/com.autonavi.minimap");
        // Records whether this test creates the directory, so that cleanup removes it only in that
        // case.
        boolean made = !amap.isDirectory();
        assertTrue(amap.isDirectory() || amap.mkdirs());
        try {
            monitor.findViewById(R.id.navi2DeviceButton).performClick();
            // The latitude and longitude are CAR-05's position, written with six decimals.
            assertEquals("androidamap://navi?sourceApplication=cmsv6&poiname=&lat=22.609500&lon=114.028800&dev=1&style=2",
                    shadowOf(monitor).getNextStartedActivity().getDataString());
        } finally {
            // Deletes the directory and then each parent while delete succeeds, stopping at the
            // first parent that is not empty. It does nothing when the directory was already
            // there.
            for (File f = amap; made && f != null && f.delete(); f = f.getParentFile()) {
            }
        }
    }

    /** Sets the wheels of the time picker the screen opened and presses OK. */
    static void pick(int a, int b, int c) {
        // Reads the dialog opened by the last click. Its first three child views are the wheels,
        // set in the order the caller passes the values.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = (ViewGroup) shadowOf(dialog).getView();
        int[] values = {a, b, c};
        for (int i = 0; i < 3; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        }
        // The OK listener stores the value; idling the looper then lets the screen update before
        // the next click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchATrackAndReplayIt() throws Exception {
        TrackPlayActivity track = Robolectric.buildActivity(TrackPlayActivity.class).setup().get();
        // The raw id is the track screen's search control; clicking it starts the search screen
        // for a result.
        track.findViewById(2131297016).performClick();
        Intent searchIntent = shadowOf(track).getNextStartedActivityForResult().intent;
        // Built from the recorded intent, so that its result can be handed back to the track
        // screen later.
        TrackSearchActivity search = Robolectric.buildActivity(TrackSearchActivity.class, searchIntent).setup().get();

        // no vehicle yet
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_lySearch).performClick();
        // Searching with no vehicle picked gives the select-a-device toast and goes no further.
        assertEquals(search.getString(com.renvonia.cmsv6baidu.R.string.toolbar_please_select_dev), ShadowToast.getTextOfLatestToast());
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_layout_device).performClick();
        Intent pickIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        // a vehicle the server marks abnormal, and one no longer in the list
        app.vehicleByIdno.get("BUS-02").setStatusVel(1);
        shadowOf(search).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putExtra("devIdno", "BUS-02"));
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_lySearch).performClick();
        assertEquals(search.getString(com.renvonia.cmsv6baidu.R.string.unnormal_status), ShadowToast.getTextOfLatestToast());
        // GONE-09 is in no vehicle list, so the search asks for a terminal again.
        shadowOf(search).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putExtra("devIdno", "GONE-09"));
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_lySearch).performClick();
        assertEquals(search.getString(com.renvonia.cmsv6baidu.R.string.select_terminal_tip), ShadowToast.getTextOfLatestToast());
        shadowOf(search).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putExtra("devIdno", "TRUCK-01"));
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_layout_date).performClick();
        // The month wheel takes 12 for December. The matching Calendar call below uses 11, because
        // Calendar months start at 0; the line checked later shows 2026-12-16.
        pick(2026, 12, 16);
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_layout_begin_time).performClick();
        pick(18, 0, 0);
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_layout_end_time).performClick();
        // Begin 18:00 and end 08:00 on the same day: begin after end, which the next search
        // refuses.
        pick(8, 0, 0);
        // begin after end
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_lySearch).performClick();
        assertEquals(search.getString(net.renvonia.common.R.string.select_time_tip), ShadowToast.getTextOfLatestToast());
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_layout_begin_time).performClick();
        pick(8, 0, 0);
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_layout_end_time).performClick();
        pick(18, 0, 0);
        search.findViewById(com.renvonia.cmsv6baidu.R.id.track_lySearch).performClick();
        // With valid times and vehicle the search finishes and leaves its result intent.
        assertTrue(search.isFinishing());

        // Handing the search result to the track screen starts the query.
        shadowOf(track).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // three pages of 200 points, 3 of them without a fix, replayed one a tick
        waitFor(() -> track.finished && track.infoList.size() == 597 && track.playIndex >= 2);
        String line = text(track, 2131297026);
        // Index/total, two spaces, the time with seconds 00, two spaces, then the speed in km/h;
        // the message shows the line if it fails.
        assertTrue(line, line.matches("\\d+/\\d+  2026-12-16 \\d\\d:\\d\\d:00  [0-9.]+ km/h"));
        WebView web = track.findViewById(2131297084);
        // Points reach the map as javascript: URLs loaded into the WebView.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // pause holds the point; stop, then play starts again from the first point
        track.findViewById(2131297011).performClick();
        // The same control pauses and plays; after 1.2 s paused and the looper idled, the index
        // must not have moved.
        int at = track.playIndex;
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        assertEquals(at, track.playIndex);
        // Stop resets the replay, so the next play starts at point 0.
        track.findViewById(2131297012).performClick();
        track.findViewById(2131297011).performClick();
        assertEquals(0, track.playIndex);

        // a day without points
        track.findViewById(2131297016).performClick();
        // Calendar months start at 0, so 11 is December: the query is for 2026-12-15, a day
        // without points.
        app.trackDate.set(2026, 11, 15);
        // An empty intent still triggers a new query, which reads its date from app.trackDate.
        shadowOf(track).receiveResult(searchIntent, Activity.RESULT_OK, new Intent());
        // The no-data toast shows up once the query's answer comes back.
        waitFor(() -> track.getString(2131755688).equals(ShadowToast.getTextOfLatestToast()));

        // the account logged in elsewhere closed this session: the query fails with the server's code
        new URL(app.httpBaseUrl + "LoginAction_loginMobile.action?userAccount=admin&password=admin808").openStream().close();
        shadowOf(track).receiveResult(searchIntent, Activity.RESULT_OK, new Intent());
        // The toast is the failure text, a space and the server's result code, 5.
        waitFor(() -> ShadowToast.showedToast(track.getString(2131755687) + " 5"));
    }
}
