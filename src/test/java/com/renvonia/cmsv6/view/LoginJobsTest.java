/*
 * Runs the login and start-up flows under Robolectric against a local HTTP server from StandIn.
 * The phone shadows in @Config let the tab host start its embedded activities. startServer brings
 * the server up for every test, turns off address lookups and grants permissions, and stopServer
 * shuts it down. Screens are built from the intents they record. logIn fills the form and taps;
 * splash builds the started SplashActivity and waits for it to finish or show a dialog; loggedIn
 * hands its result back so that MainActivity opens. answer adds a filter that replies to one path
 * itself, so a test can shape a reply.
 */
package com.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.renvonia.cmsv6.map.MapWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import host.Phone;

/**
 * The start jobs against the stand-in web server: logging in (and being remembered), the refused
 * logins, the launch by another app, the update offer, the session check, the logo, logging out and
 * exiting, the direct connection to one device, and the settings that the next login reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Phone.RealActivityGroup.class, Phone.RealTabActivity.class, Phone.RealTabHost.class,
        Phone.RealTabSpec.class, Phone.NoSdkSandbox.class })
public class LoginJobsTest {

    // One server per test, started in startServer and shut in stopServer.
    private StandIn standIn;
    // The address typed into the login form: loopback plus the port the server bound.
    private String server;
    // The application object all screens share; tests set and read its fields directly.
    private GViewerApp app;

    @Before
    public void startServer() throws Exception {
        // the reverse geocoders the program calls by name reach the stand-in through the proxy setting
        standIn = StandIn.start().proxyHostNames();
        // The server picks its port at start, so the address is built from it after start.
        server = "127.0.0.1:" + standIn.server.getAddress().getPort();
        app = (GViewerApp) RuntimeEnvironment.getApplication();
        // no street addresses: the geocoders are not asked
        prefs().edit().putBoolean("geo_address", false).commit();
        // the tabs are embedded activities, started as the phone host starts them
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
        // Every permission the manifest requests is granted, so no screen stops at a permission
        // prompt.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        shadowOf(app).grantPermissions("phone");
    }

    @After
    public void stopServer() {
        standIn.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // StandIn.runUntil does the polling; its result is asserted, so a condition that never
        // holds fails the test.
        assertTrue(StandIn.runUntil(done));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private SharedPreferences prefs() {
        // The preferences file the program stores its settings in; tests read and seed it here.
        return app.getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE);
    }

    /** The next activity of this class the program started (others started before it are passed over). */
    private Intent started(Class<?> type) {
        // Takes the recorded starts in order and drops those of other classes. If none match, it
        // returns null and leaves the queue empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Types the login form and taps log in; returns the splash screen it started. */
    private SplashActivity logIn(LoginActivity login, String account, String password) throws Exception {
        type(login, R.id.id_input_username, account);
        type(login, R.id.id_input_password, password);
        type(login, R.id.id_input_server, server);
        // The click checks the fields and, when all are filled, records the splash start that
        // splash then builds.
        login.findViewById(R.id.id_button_login).performClick();
        return splash(login);
    }

    /** Runs the splash screen the login screen started until it finishes or shows a dialog. */
    private SplashActivity splash(LoginActivity login) throws Exception {
        // Robolectric starts nothing by itself, so the splash is built from the intent the login
        // recorded.
        SplashActivity splash = start(SplashActivity.class, started(SplashActivity.class));
        // Either outcome ends the wait: a good login finishes the splash, while a refusal or an
        // update offer shows a dialog.
        waitFor(() -> splash.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return splash;
    }

    /** The stand-in answers requests for that path with this reply (and cookie) itself. */
    private void answer(String path, String reply, String cookie) {
        standIn.context.getFilters().add(new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                // Other paths pass on down the chain to the server's own handler.
                if (!exchange.getRequestURI().getPath().equals(path)) {
                    chain.doFilter(exchange);
                    return;
                }
                // The reply for the matching path is sent here and the chain is not called, so the
                // server's handler never sees that request.
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                // A null cookie sends no Set-Cookie header.
                if (cookie != null) {
                    exchange.getResponseHeaders().add("Set-Cookie", cookie);
                }
                // The length given is the UTF-8 byte count, which is what gets written; for
                // non-ASCII text it differs from the character count.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }

            @Override
            public String description() {
                return "answers " + path;
            }
        });
    }

    /** Logs in as cms and hands the splash result back: the login screen opens the tabs. */
    private MainActivity loggedIn() throws Exception {
        // A fresh login screen with the account that logs in cleanly.
        LoginActivity login = start(LoginActivity.class, new Intent());
        SplashActivity splash = logIn(login, "cms", "cms123");
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        // The splash's own intent stands in as the request, so the login handles the result as if
        // the splash had returned it.
        shadowOf(login).receiveResult(splash.getIntent(), Activity.RESULT_OK, null);
        Intent main = started(MainActivity.class);
        // The login screen closes once it has started the tabs.
        assertTrue(login.isFinishing());
        return start(MainActivity.class, main);
    }

    @Test
    public void logInIsRememberedAndTheNextStartLogsInByItself() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The form is checked in order: account, then password, then server, each with its own
        // toast.
        login.findViewById(R.id.id_button_login).performClick();
        assertEquals(login.getString(R.string.account_by_input), ShadowToast.getTextOfLatestToast());
        type(login, R.id.id_input_username, "cms");
        login.findViewById(R.id.id_button_login).performClick();
        assertEquals(login.getString(R.string.pwd_by_input), ShadowToast.getTextOfLatestToast());
        type(login, R.id.id_input_password, "cms123");
        // The server field is emptied on purpose, to reach the third check.
        type(login, R.id.id_input_server, "");
        login.findViewById(R.id.id_button_login).performClick();
        assertEquals(login.getString(R.string.ip_by_input), ShadowToast.getTextOfLatestToast());
        // None of the three refused taps started a splash.
        assertNull(started(SplashActivity.class));

        loggedIn();
        assertEquals(5, app.vehicleList.size());
        // The account is stored encrypted under account_3des and decrypts back to what was typed.
        assertEquals("cms", GViewerApp.decrypt(prefs().getString("account_3des", "")));
        assertFalse(app.directMode);

        LoginActivity next = start(LoginActivity.class, new Intent());
        // The next login screen shows the saved server and starts the splash by itself, which
        // splash then runs to RESULT_OK.
        assertEquals(server, ((EditText) next.findViewById(R.id.id_input_server)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(splash(next)).getResultCode());
    }

    /** The other version's splash screen, started with the login it reads, until it finishes or shows a dialog. */
    private net.renvonia.cmsv6.view.SplashActivity otherSplash(String account, String password) throws Exception {
        // The cast only succeeds if the application object is also the other package's GViewerApp;
        // its setters give the login that splash reads.
        net.renvonia.cmsv6.app.GViewerApp other = (net.renvonia.cmsv6.app.GViewerApp) app;
        other.setServer(server);
        other.setAccount(account);
        other.setPassword(password);
        // This splash takes no login extras and reads the server, account and password set just
        // above.
        net.renvonia.cmsv6.view.SplashActivity splash = start(net.renvonia.cmsv6.view.SplashActivity.class, new Intent());
        waitFor(() -> splash.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return splash;
    }

    @Test
    public void otherVersionSplashSendsItsWholeLoginAndAsksForTheSettledMap() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<String>();
        // Records each request's path and query before the handler runs.
        standIn.context.getFilters().add(Filter.beforeHandler("noted", exchange -> requests.add(exchange.getRequestURI().toString())));
        // the app id needs no phone-state permission (a stored id from Android 10 on)
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Google tiles chosen before; the cms server's old web version has four maps
        ((net.renvonia.cmsv6.app.GViewerApp) app).setMapType(11);
        // The application and the stored preference both hold 11, so the splash sees the same map
        // type whichever one it reads.
        prefs().edit().putInt("map_type", 11).commit();
        net.renvonia.cmsv6.view.SplashActivity splash = otherSplash("cms", "cms123");
        assertTrue(splash.isFinishing());
        // The login query carries register, appType=0 and an appId; on failure the message lists
        // every request.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/LoginAction_loginMobile.action?")
                && r.contains("&register=") && r.contains("&appType=0&appId=")));
        // The vehicle list is asked for with toMap=1.
        assertTrue(requests.toString(), requests.contains("/PriviAction_vehicle.action?toMap=1"));
    }

    @Test
    public void otherVersionSplashReportsAVehicleListItCannotRead() throws Exception {
        // a vehicle of a team the list does not hold
        standIn.server.createContext("/PriviAction_vehicle.action", exchange -> {
            // The only vehicle names group 9 while the only group has id 2, so the splash cannot
            // fit the vehicle into the list.
            byte[] body = ("{\"result\":0,\"groups\":[{\"id\":2,\"name\":\"Fleet A\",\"parentId\":0}],\"vehicles\":[{\"idno\":\"10001\","
                    + "\"devType\":1,\"devGroupId\":9,\"chnCount\":1,\"userAccount\":{\"name\":\"TRUCK-01\",\"account\":\"10001\"}}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // close ends the exchange, as the body stream was not closed on its own.
            exchange.close();
        });
        net.renvonia.cmsv6.view.SplashActivity splash = otherSplash("cms", "cms123");
        // The splash cancels and shows the loading-failed message.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
        assertEquals(splash.getString(R.string.splash_loading_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void otherVersionManagePageGetsTheWholePassword() throws Exception {
        net.renvonia.cmsv6.app.GViewerApp other = (net.renvonia.cmsv6.app.GViewerApp) app;
        other.setServer(server);
        other.setAccount("cms");
        // A password with &, # and a space tests the query encoding: & becomes %26, # becomes %23
        // and the space becomes +.
        other.setPassword("a&b#c d");
        net.renvonia.cmsv6.view.UserUrlActivity manage = start(net.renvonia.cmsv6.view.UserUrlActivity.class, new Intent());
        assertEquals("http://" + server + "/808gps/index.html?account=cms&password=a%26b%23c+d&lang=",
                shadowOf((WebView) manage.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void wrongPasswordAndUnknownAccountShowTheirMessages() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // logIn returns once the refusal dialog shows, so it can be read right away.
        logIn(login, "cms", "wrong");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.splash_tologinerror), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Clears the dialog record, so the next wait looks for a new dialog rather than the old
        // one.
        ShadowAlertDialog.reset();
        SplashActivity splash = logIn(login, "nobody", "x");
        // An unknown account gets a message of its own, and the splash cancels.
        assertEquals(login.getString(R.string.splash_mapkeyregerror),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
    }

    @Test
    public void passwordGoesInTheLoginBodyNotInItsUrl() throws Exception {
        List<String> urls = new CopyOnWriteArrayList<String>();
        standIn.context.getFilters().add(Filter.beforeHandler("notes the urls", exchange -> urls.add(exchange.getRequestURI().toString())));
        LoginActivity login = start(LoginActivity.class, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(logIn(login, "cms", "cms123")).getResultCode());
        assertTrue(urls.stream().anyMatch(url -> url.startsWith("/LoginAction_loginMobile.action?")));
        // The login path shows up in the URLs but cms123 never does.
        assertFalse(urls.stream().anyMatch(url -> url.contains("cms123")));
    }

    @Test
    public void portLookupWithHttpsButNoCertificateNameSendsTheLogin() throws Exception {
        // Binding port 0 and closing the socket gives a port the system just freed, where nothing
        // listens.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Port 0 with Https 1 and HttpsPort set to the closed port: the lookup answer that sends
        // the login over https.
        answer("/3/22", "{\"result\":0,\"port\":0,\"Https\":1,\"HttpsPort\":" + closedPort + "}", null);
        // the server typed without a port: its web port is looked up first (here on the stand-in)
        app.setServer("127.0.0.1");
        // setServer without a port builds apiUrl on port 80, so it is pointed at the local server
        // for the lookup.
        app.apiUrl = "http://" + server + "/";
        app.account = "cms";
        app.password = "cms123";
        // With no extras, the splash logs in with the account and password fields set above.
        start(SplashActivity.class, new Intent());
        // the login goes to the https port the lookup named, where nothing answers here
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The base URL takes the https scheme and port from the lookup; since nothing answers
        // there, the login fails with the message below.
        assertEquals("https://127.0.0.1:" + closedPort + "/", app.httpBaseUrl);
        assertEquals(app.getString(R.string.splash_failedtologin),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loginReplyWithoutServerKindLogsInAsCmsv6() throws Exception {
        JSONObject reply;
        // Fetches a real login reply from the server to copy.
        try (InputStream in = new URL("http://" + server
                + "/LoginAction_loginMobile.action?userAccount=cms&password=cms123").openStream()) {
            reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Removing vision leaves a reply that names no server kind.
        reply.remove("vision");
        // The reply is sent back with the session cookie the server gave, so the requests after it
        // still have a valid session.
        answer("/LoginAction_loginMobile.action", reply.toJSONString(), "JSESSIONID=" + reply.getString("JSESSIONID") + "; Path=/");
        LoginActivity login = start(LoginActivity.class, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(logIn(login, "cms", "cms123")).getResultCode());
        // Without vision the login takes the non-808 path and still loads all 5 vehicles.
        assertFalse(app.server808);
        assertEquals(5, app.vehicleList.size());
    }

    @Test
    public void launchExtrasLogInAndNameTheDeviceToOpen() throws Exception {
        // userName, pwd, ip and imei are the launch extras; the imei 10002 becomes app.selectedId
        // as the screen is built.
        Intent launch = new Intent().putExtra("userName", "cms").putExtra("pwd", "cms123")
                .putExtra("ip", server).putExtra("imei", "10002");
        LoginActivity login = start(LoginActivity.class, launch);
        assertEquals("10002", app.selectedId);
        assertEquals(Activity.RESULT_OK, shadowOf(splash(login)).getResultCode());
    }

    @Test
    public void updateOfferDownloadsAndOpensTheInstallerOrGoesOn() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // This account's login offers an update, so the splash stops at a dialog.
        SplashActivity splash = logIn(login, "admin", "admin808");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(splash::isFinishing);
        // Skips the starts that name a class; the installer intent is the first one without a
        // component.
        Intent installer = shadowOf(app).getNextStartedActivity();
        while (installer.getComponent() != null) {
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The downloaded file exists and is not empty.
        assertTrue(new File(installer.getData().getPath()).length() > 0);
        assertTrue(splash.isFinishing());

        ShadowAlertDialog.reset();
        // The same login screen logs in again; this time the offer is declined and the login goes
        // on to RESULT_OK.
        SplashActivity declined = logIn(login, "admin", "admin808");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(declined::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(declined).getResultCode());
    }

    @Test
    public void closedSessionReturnsToTheLoginScreen() throws Exception {
        MainActivity main = loggedIn();
        // the same account logs in elsewhere: the server closes this session
        try (InputStream in = new URL("http://" + server
                + "/LoginAction_loginMobile.action?userAccount=cms&password=cms123").openStream()) {
            // Reading the whole reply completes the second login, so the first session is already
            // closed when the check runs.
            in.readAllBytes();
        }
        // The test posts message 2 to MainActivity.uiHandler, after which the tabs have to finish
        // with the closed-session toast.
        MainActivity.uiHandler.sendEmptyMessage(2);
        waitFor(main::isFinishing);
        assertEquals(main.getString(R.string.error_session_closed), ShadowToast.getTextOfLatestToast());
        Intent login = started(LoginActivity.class);
        // auto_login is turned off, so the next login screen does not start the splash by itself.
        assertFalse(prefs().getBoolean("auto_login", true));
        start(LoginActivity.class, login);
        assertNull(started(SplashActivity.class));
    }

    @Test
    public void logoShowsAndLogoutAndExitLeaveTheTabs() throws Exception {
        MainActivity main = loggedIn();
        // The logo is downloaded after login; the test waits for its file before the login screen
        // shows it.
        waitFor(() -> new File(app.getLogoFile()).length() > 0);

        SettingActivity setting = start(SettingActivity.class, new Intent());
        // Logging out from the settings finishes the tabs' MainActivity and starts the login
        // screen.
        setting.findViewById(R.id.logout_group).performClick();
        assertTrue(main.isFinishing());
        LoginActivity login = start(LoginActivity.class, started(LoginActivity.class));
        assertNull(started(SplashActivity.class));
        // The login screen shows the downloaded logo as a bitmap.
        assertTrue(((ImageView) login.findViewById(R.id.id_snapshot)).getDrawable() instanceof BitmapDrawable);

        MainActivity again = loggedIn();
        // Back opens an exit prompt; its positive button finishes the tabs.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
    }

    @Test
    public void findDeviceSetsDirectModeAndOpensTheTabs() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.id_btn_finddev).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        DeviceSearchActivity search = start(DeviceSearchActivity.class, started.intent);
        // The connect button checks the address first and then the device number, each with its
        // own toast.
        search.findViewById(R.id.device_search_connect).performClick();
        assertEquals(search.getString(R.string.device_search_address_empty), ShadowToast.getTextOfLatestToast());
        type(search, R.id.device_search_address, server);
        search.findViewById(R.id.device_search_connect).performClick();
        assertEquals(search.getString(R.string.device_search_idno_empty), ShadowToast.getTextOfLatestToast());
        type(search, R.id.device_search_idno, "10001");
        search.findViewById(R.id.device_search_connect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // The search result makes the login screen open the tabs in direct mode for device 10001.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        MainActivity main = start(MainActivity.class, started(MainActivity.class));
        // two tabs: the device's live video and its web page
        assertEquals(2, main.getTabWidget().getTabCount());
        PreviewActivity video = (PreviewActivity) main.getLocalActivityManager().getActivity("video");
        assertEquals("10001", video.currentDevIdno);
        // no server account, no privilege list: the device's video plays
        waitFor(() -> app.playChannels[0].isPlaying());
        // The web tab loads the root of the typed server.
        assertEquals("http://" + server + "/", main.tabIntents[1].getStringExtra("url"));
    }

    @Test
    public void settingsChoicesAreStoredAndTheNextLoginUsesThem() throws Exception {
        loggedIn();
        SettingActivity setting = start(SettingActivity.class, new Intent());
        // The settings show the logged-in account.
        assertEquals("cms", ((TextView) setting.findViewById(R.id.phone)).getText().toString());

        setting.findViewById(R.id.mode_group).performClick();
        ListView modes = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The mode dialog's second item selects play_alarm and shows its name.
        shadowOf(modes).performItemClick(1);
        assertEquals(setting.getString(R.string.play_alarm), ((TextView) setting.findViewById(R.id.modename)).getText().toString());

        setting.findViewById(R.id.server_group).performClick();
        ListView maps = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Position 2 in the map list is the Google item; choosing it shows estream as the server
        // name.
        assertEquals(setting.getString(R.string.mapui_google), maps.getItemAtPosition(2));
        shadowOf(maps).performItemClick(2);
        assertEquals(setting.getString(R.string.estream), ((TextView) setting.findViewById(R.id.servername)).getText().toString());

        setting.findViewById(R.id.help_group).performClick();
        assertEquals(setting.getString(R.string.help_url),
                ShadowAlertDialog.getLatestAlertDialog().getListView().getItemAtPosition(0));

        // These values are set to differ from the stored ones. The login reads the stored choices
        // back, so videoMode 1 becomes 2 and map type 0 becomes 3.
        app.videoMode = 1;
        app.setMapTypeId(0);
        start(LoginActivity.class, new Intent()).login();
        assertEquals(2, app.videoMode);
        assertEquals(3, app.getMapTypeId());
        // the map layer numbers Google 1: the monitor map loads the Google page
        MonitorActivity monitor = start(MonitorActivity.class, new Intent());
        // The monitor loads MAP_URL with an empty keys parameter.
        assertEquals(MapWebView.MAP_URL + "?keys=",
                shadowOf((WebView) monitor.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
