/*
 * Shows the user's vehicles as markers on a web map and polls the server for their positions.
 * onCreate wires the buttons, reads the refresh interval and starts a one-second Timer whose
 * RefreshTask posts ticks to RefreshHandler. It also builds the MapViewController, and once the
 * map reports ready, WebReadyCallback places the first markers and picks a selection. Each tick
 * counts down, and at zero RefreshHandler posts a status request; DeviceStatusCallback writes the
 * results into the shared vehicle objects, redraws the selection and restarts the countdown
 * through resetCountdown. selectedIndex indexes vehicles, and loadedStatuses records which
 * vehicles currently have a marker, at most app.mapDevCount of them.
 */
package com.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.h_2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.DeviceStatusLite;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;

import app.http.FastJsonHandler;
import app.http.HttpRequestHelper;
import app.status.StatusFormatter;
import app.ui.handlers.FlashIntervalListener;
import app.ui.handlers.MonitorMenuListener;
import geocode.LngLat;
import geocode.MapViewController;
import geocode.MonitorService;

import net.renvonia.cmsv6.view.VehiDetailActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class MonitorActivity extends Activity {
    public ImageView settingImage;
    public ImageView deviceListImage;
    public final static Logger logger = LoggerFactory.getLogger();

    /**
     * Static, so it is shared by every instance of the activity. It is assigned only when polling
     * starts in onCreate, so its messages are handled on the main thread that created it, while
     * RefreshTask sends to it from the Timer thread.
     */
    public static Handler refreshHandler = null;
    /**
     * Used as both the initial delay and the period of the Timer, in milliseconds; each tick
     * lowers countdown by one, so countdown and flashInterval count seconds.
     */
    public int refreshPeriod = 1000;
    public Timer refreshTimer;

    /**
     * -1 means nothing is selected; any other value is an index into vehicles, set by
     * WebReadyCallback and selectIndex.
     */
    public int selectedIndex = -1;
    public TextView vehicleNameText;
    public TextView timeText;
    public TextView countdownText;
    public TextView statusText;
    public Button intervalButton;

    public Button prevButton;
    public Button nextButton;
    public Button deviceSettingButton;

    public Button tpmsButton;

    public LinearLayout controlLayout;

    public WebView webView;
    public MapViewController mapController;

    public GViewerApp app;

    public SharedPreferences prefs;

    /**
     * Keyed by vehicle IDNO, with an entry only while that vehicle has a marker; each value's
     * timestamp holds the time it was inserted and decides which marker is evicted first.
     */
    public Map<String, LngLat> loadedStatuses = new HashMap<String, LngLat>();

    /**
     * Seconds between status requests, read from the "flash_interval" preference with a default of
     * 30.
     */
    public Integer flashInterval;
    /**
     * Set when a request body is built; while true, resetCountdown restores timeoutCounter to 180.
     */
    public boolean statusPending;
    /**
     * True from the tick that sends a request until resetCountdown runs, and it freezes the
     * countdown in between.
     */
    public boolean requesting;
    public Integer countdown;
    public Integer timeoutCounter;

    /**
     * True between onPause and onResume; showNoStatusToast stays silent while it is set.
     */
    public Boolean inBackground = false;

    /**
     * Stays false until the map first reports ready. Ticks do nothing before that, and the flag
     * also makes onReady act only once.
     */
    public Boolean active = false;

    /**
     * Holds the same list object as app.vehicleList, so changes made through either reference are
     * seen by both.
     */
    public List<VehicleInfo> vehicles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);

        // Configures the shared microlog logger from its properties before anything logs through
        // it.
        PropertyConfigurator.getConfigurator(this).configure();

        prefs = getSharedPreferences("com.babelstart.cmsv6", MODE_PRIVATE);

        app = (GViewerApp) this.getApplication();
        vehicles = app.vehicleList;

        prevButton = (Button) findViewById(R.id.prevButton);
        nextButton = (Button) findViewById(R.id.nextButton);
        deviceSettingButton = (Button) findViewById(R.id.deviceSettingButton);
        tpmsButton = (Button) findViewById(R.id.tpmsButton);

        NavClickListener navClick = new NavClickListener();
        prevButton.setOnClickListener(navClick);
        nextButton.setOnClickListener(navClick);
        deviceSettingButton.setOnClickListener(navClick);
        tpmsButton.setOnClickListener(navClick);
        // The TPMS button is wired but starts hidden, and updateSelected keeps it hidden.
        tpmsButton.setVisibility(View.GONE);

        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);

        deviceListImage = (ImageView) findViewById(R.id.deviceListImage);
        deviceListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent deviceListIntent = new Intent();
                deviceListIntent.putExtra("select", true);
                deviceListIntent.setClass(MonitorActivity.this, DeviceListActivity.class);
                // Opens the device list in selection mode, started for a result with request code
                // 2.
                startActivityForResult(deviceListIntent, 2);
            }
        });
        deviceListImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Highlights the image while pressed and clears it on release. Returning false
                // leaves the event unconsumed so the click listener still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(getResources()
                            .getColor(R.color.title_btn_select_color));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                }
                return false;
            }
        });

        settingImage = (ImageView) findViewById(R.id.settingImage);
        // The settings image is only made visible here, when app.alarmPush is set; otherwise the
        // layout's own visibility applies.
        if (app.alarmPush) {
            settingImage.setVisibility(View.VISIBLE);
        }
        settingImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent();
                settingIntent.setClass(MonitorActivity.this, SettingActivity.class);
                startActivityForResult(settingIntent, 3);
            }
        });


        vehicleNameText = (TextView) findViewById(R.id.vehicleNameText);
        vehicleNameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent();
                String idno = "";
                // With no selection or an index past the end of the list, the detail screen
                // receives an empty devIdno.
                if (selectedIndex >= 0 && selectedIndex < vehicles.size()) {
                    idno = vehicles.get(selectedIndex).getVehiIDNO();
                }
                detailIntent.putExtra("devIdno", idno);
                detailIntent.setClass(MonitorActivity.this, VehiDetailActivity.class);
                startActivityForResult(detailIntent, 0);
            }
        });

        timeText = (TextView) findViewById(R.id.timeText);

        countdownText = (TextView) findViewById(R.id.countdownText);
        statusText = (TextView) findViewById(R.id.statusText);
        intervalButton = (Button)findViewById(R.id.intervalButton);
        intervalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MonitorActivity.this);
                builder.setTitle(R.string.map_select_flash_interval);

                // Interval choices in seconds, in the same order as the labels below, so the
                // position a user picks maps to the same index here; FlashIntervalListener
                // receives the table to translate that position back.
                final int flashIntTbl[] = { 3, 10, 30, 60, 2 * 60, 3 * 60, 5 * 60 };

                // If the stored interval is not in the table (for example 45), selectIdx stays 0
                // and the 3-second row is shown as checked. flashInterval is unboxed here; it is
                // set later in onCreate, before any click can arrive.
                int selectIdx = 0;
                for (int i = 0; i < flashIntTbl.length; i++) {
                    if (flashIntTbl[i] == flashInterval) {
                        selectIdx = i;
                        break;
                    }
                }

                String is[] = new String[] { "3 " + getString(R.string.second),
                        "10 " + getString(R.string.second), "30 " + getString(R.string.second),
                        "1 " + getString(R.string.minute), "2 " + getString(R.string.minute),
                        "3 " + getString(R.string.minute), "5 " + getString(R.string.minute), };
                // The dialog is kept in intervalDialog so onDestroy can dismiss it.
                builder.setSingleChoiceItems(is, selectIdx, new FlashIntervalListener(MonitorActivity.this, flashIntTbl));
                intervalDialog = builder.create();
                intervalDialog.show();
            }
        });

        statusText.setText(R.string.map_flash);
        // Must be read before resetCountdown below, which copies flashInterval into countdown.
        flashInterval = prefs.getInt("flash_interval", 30);

        // An empty vehicle list hides the navigation controls and never starts polling.
        if (vehicles.size() > 0) {
            controlLayout.setVisibility(View.VISIBLE);
            if (app.hasVehicle) {
                statusPending = false;
                timeoutCounter = 180;
                // Puts countdown at flashInterval before the first tick. For example, with 30 the
                // request goes out on the 30th one-second tick.
                resetCountdown();
                // Polling runs only when there are vehicles and hasVehicle is set; any
                // earlier timer is cancelled first so two timers never tick the same handler.
                refreshHandler = new RefreshHandler();
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                refreshTimer = null;
                refreshTimer = new Timer();
                // The first tick fires one period after scheduling, then once per period.
                refreshTimer.schedule(new RefreshTask(), refreshPeriod, refreshPeriod);
            }
        } else {
            controlLayout.setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.web_view);

        // Markers can only be placed after WebReadyCallback fires, since the web page must finish
        // loading first.
        mapController = new MapViewController(webView, MonitorActivity.this, new WebReadyCallback());
        mapController.setupWebView();

        Button navi2DeviceButton = (Button) findViewById(R.id.navi2DeviceButton);
        if (navi2DeviceButton != null) {
            navi2DeviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logger.trace("MonitorActivity navi2Device");
                    // With both map apps installed the user chooses through a dialog handled by
                    // MonitorMenuListener. With only one installed, that one is used directly;
                    // with neither, a centered toast is shown.
                    if (isBaiduMapInstalled() && isAmapInstalled()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MonitorActivity.this);
                        String is[] = new String[] { "百度地图", "高德地图" };
                        builder.setItems(is, new MonitorMenuListener(MonitorActivity.this));
                        mapChooserDialog = builder.create();
                        mapChooserDialog.show();
                    } else if (isAmapInstalled()) {
                        navigateWithAmap();
                    } else if (isBaiduMapInstalled()) {
                        navigateWithBaidu();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "请安装 百度地图 或 高德地图", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }
            });
        }
        app.geoAllVehiAddress();
    }

    @Override
    public void onDestroy() {
        if (mapChooserDialog != null) {
            mapChooserDialog.dismiss();
        }
        if (intervalDialog != null) {
            intervalDialog.dismiss();
        }
        // Cancels HTTP tasks tied to this activity and then stops the Timer, so no callback or
        // tick reaches this destroyed activity.
        HttpRequestHelper.cancelTasks(this);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        inBackground = true;
    }

    @Override
    public void onResume() {
        // Cleared first so any toasts raised during the selection below are allowed to show.
        inBackground = false;
        String selDevId = "";
        Intent i = getIntent();
        // An explicit devIdno extra takes priority over app.selectDevIdno.
        if (i.hasExtra("devIdno")) {
            selDevId = i.getStringExtra("devIdno");
            // Removed once read so a later resume of the same intent does not force the same
            // selection again.
            i.removeExtra("devIdno");
        }
        // app.selectDevIdno serves as a one-shot selection request from elsewhere and is cleared once
        // consumed.
        if(selDevId.equals("")) {
            selDevId = app.selectDevIdno;
            app.selectDevIdno = "";
        }

        if(!selDevId.equals("")) {
            if(!selDevId.equals("")) {
                // Linear search by vehicle IDNO; an unknown id leaves the current selection
                // unchanged.
                int len = vehicles.size();
                int index = -1;
                for(int x = 0; x < len; x++) {
                    if(vehicles.get(x).getVehiIDNO().equals(selDevId)) {
                        index = x;
                        break;
                    }
                }
                if(index != -1) {
                    selectIndex(index);
                }
            }
        }
        // The countdown, status and interval widgets only make sense while polling is possible, so
        // they follow app.hasVehicle.
        int visibility = app.hasVehicle ? View.VISIBLE : View.GONE;
        intervalButton.setVisibility(visibility);
        timeText.setVisibility(visibility);
        countdownText.setVisibility(visibility);
        statusText.setVisibility(visibility);

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Places or refreshes one vehicle's marker and records it in loadedStatuses. Non-person
     * vehicles use their name as the label. A person with a pname that differs from the vehicle
     * name is labelled "pname(name)", so pname A and name B give "A(B)". After inserting, the
     * marker is updated with the icon chosen by StatusFormatter; showNameAndStatus is passed
     * through to updateVehicle2. Older markers are then evicted to respect app.mapDevCount.
     */
    public final void showVehicle(VehicleInfo carInfo, boolean showNameAndStatus) {
        DeviceStatusInfo status = carInfo.getStatus();
        LngLat latlng = mapController.convertCoordinate(status);
        if (!carInfo.isPerson()) {
            mapController.insertVehicle2(carInfo.getVehiIDNO(), carInfo.getVehiName(), carInfo.getIcon());
        } else {
            if (carInfo.getPname() == null || carInfo.getPname().equals(carInfo.getVehiName())) {
                mapController.insertVehicle2(carInfo.getVehiIDNO(), carInfo.getVehiName(), carInfo.getIcon());
            } else {
                mapController.insertVehicle2(carInfo.getVehiIDNO(), carInfo.getPname() + "(" + carInfo.getVehiName() + ")", carInfo.getIcon());
            }
        }
        Integer icon = StatusFormatter.getStatusIcon(getApplication(), carInfo, carInfo.getIcon(), true, true);
        mapController.updateVehicle2(carInfo.getVehiIDNO(), icon, status, showNameAndStatus, carInfo.isPerson());

        // evict the oldest markers so that at most mapDevCount stay on the map
        if (loadedStatuses.size() >= app.mapDevCount) {
            // Number of markers to drop so that, after this vehicle is added below, at most
            // mapDevCount remain. With mapDevCount 5 and 5 loaded, delCount is 1; with 7 loaded
            // (window since lowered), delCount is 3, leaving 4 before the put.
            int delCount = loadedStatuses.size() + 1 - app.mapDevCount;
            // Each pass scans the whole map for the smallest timestamp, so delCount passes remove
            // the delCount oldest markers one at a time.
            for (int i = 0; i < delCount; i++) {
                long oldestTimestamp = 0;
                String oldestIdno = "";
                for (Map.Entry<String, LngLat> entry : loadedStatuses.entrySet()) {
                    long timestamp = entry.getValue().timestamp;
                    // An oldestTimestamp of 0 marks "none found yet", so the first entry scanned
                    // is always taken as the starting candidate.
                    if (oldestTimestamp == 0 || timestamp < oldestTimestamp) {
                        oldestTimestamp = timestamp;
                        oldestIdno = entry.getKey();
                    }
                }
                // Guards against an empty map, where no candidate is found and nothing can be
                // removed.
                if (!oldestIdno.isEmpty()) {
                    loadedStatuses.remove(oldestIdno);
                    mapController.deleteVehicle2(oldestIdno);
                }
            }
        }
        // Stamped with the current time so this vehicle counts as the newest marker and is evicted
        // last.
        latlng.timestamp = System.currentTimeMillis();
        loadedStatuses.put(carInfo.getVehiIDNO(), latlng);
    }

    /**
     * Returns the selected vehicle's coordinate for the navigation methods, or null after a
     * centered toast when nothing is selected.
     */
    public final LngLat getSelectedStatus() {
        if (selectedIndex == -1) {
            Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.gpsUnvalid), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return null;
        }
        // The list entry is looked up again in app.vehicleByIdno to read the current status; an
        // unknown id passes a null status.
        VehicleInfo vInfo = vehicles.get(selectedIndex);
        vInfo = app.vehicleByIdno.get(vInfo.getVehiIDNO());
        return MapViewController.coordinateOf(vInfo != null ? vInfo.getStatus() : null, false);
    }

    /**
     * Returns true only when the navigation activity was started. It returns false when nothing is
     * selected, the app is not installed, or the URI cannot be parsed.
     */
    public final boolean navigateWithBaidu() {
        LngLat latlng = getSelectedStatus();
        if (latlng == null) {
            return false;
        }
        boolean success = false;
        try {
            // The destination is the selected vehicle's lat,lng, given with coord_type=wgs84 and
            // driving mode.
            String oldNaviURL = "intent://map/direction?origin=我的位置&destination=latlng:" + latlng.lat + "," + latlng.lng + "|name=目的地&mode=driving&region=&coord_type=wgs84&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

            Intent baiduIntent = Intent.getIntent(oldNaviURL);
            if (isBaiduMapInstalled()) {
                startActivity(baiduIntent);
                success = true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return success;
    }

    public final boolean isBaiduMapInstalled() {
        return isAppInstalled("com.baidu.BaiduMap");
    }

    public final boolean isAmapInstalled() {
        return isAppInstalled("com.autonavi.minimap");
    }

    /**
     * Reports an app as installed when a directory /data/data/ followed by its package name
     * exists.
     */
    public final boolean isAppInstalled(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * Same result rules as navigateWithBaidu: true only when the activity was actually started.
     */
    public final boolean navigateWithAmap() {
        LngLat latlng = getSelectedStatus();
        if (latlng == null) {
            return false;
        }
        boolean success = false;
        try {
            // Passes the selected vehicle's latitude and longitude as the lat and lon query
            // parameters.
            String newNaviURL = "androidamap://navi?sourceApplication=cmsv6&poiname=&lat=" + String.valueOf(latlng.lat) + "&lon="+ String.valueOf(latlng.lng) + "&dev=1&style=2";
            Intent uriIntent = Intent.getIntent(newNaviURL);
            if (isAmapInstalled()) {
                startActivity(uriIntent);
                success = true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Runs once when the map page is ready. It places the initial markers, turns polling on
     * through active, and selects the first vehicle it placed.
     */
    public final class WebReadyCallback implements MapViewController.MapReadyListener {
        @Override
        public void onReady() {
            if (!active) {
                active = true;
                int firstPendingIndex = -1;
                int onlineCount = 0;
                int count = vehicles.size();
                // First pass places online vehicles with a valid GPS fix, second pass fills the
                // remaining slots with offline ones, both capped at mapDevCount markers.
                for (int i = 0; (i < count) && (onlineCount < app.mapDevCount); i++) {
                    VehicleInfo cur = vehicles.get(i);
                    if (cur.isOnline() && cur.isGpsValid()) {
                        if (firstPendingIndex == -1) {
                            firstPendingIndex = i;
                        }
                        showVehicle(cur, false);
                        onlineCount++;
                    }
                }
                for (int i = 0; (i < count) && (onlineCount < app.mapDevCount); i++) {
                    VehicleInfo cur = vehicles.get(i);
                    if (!cur.isOnline() && cur.isGpsValid()) {
                        if (firstPendingIndex == -1) {
                            firstPendingIndex = i;
                        }
                        showVehicle(cur, false);
                        onlineCount++;
                    }
                }
                // Example with mapDevCount 3 and vehicles [offline valid, online valid, online no
                // fix, online valid, offline valid]: the first pass places indexes 1 and 3 and the
                // second places index 0. The counter then reaches 3, so index 4 is skipped and
                // selectedIndex becomes 1. If nothing was placed, index 0 is selected; on an empty
                // list updateSelected then returns early.
                selectedIndex = firstPendingIndex != -1 ? firstPendingIndex : 0;
                updateSelected(false, true);
            }
        }
    }

    /**
     * Handles the four bottom buttons, each identified by comparing the clicked view with the
     * stored field.
     */
    public final class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.equals(prevButton)) {
                if (vehicles.size() > 0) {
                    // Prev wraps around: from index 0 it goes to the last vehicle, so with 4
                    // vehicles 0 becomes 3. From no selection (-1) it also lands on the last
                    // vehicle.
                    int nextIndex = (selectedIndex - 1);
                    if (nextIndex < 0) {
                        nextIndex = vehicles.size() - 1;
                    }
                    selectIndex(nextIndex);
                }
            } else if (v.equals(nextButton)) {
                if (vehicles.size() > 0) {
                    // Next wraps from the last index to 0, and from no selection (-1) it goes to
                    // 0.
                    int nextIndex = (selectedIndex + 1);
                    if (nextIndex >= vehicles.size()) {
                        nextIndex = 0;
                    }
                    selectIndex(nextIndex);
                }
            } else if (v.equals(deviceSettingButton)) {
                if (selectedIndex != -1) {
                    VehicleInfo vInfo = vehicles.get(selectedIndex);
                    Intent intent = new Intent();
                    intent.putExtra("title", getString(R.string.device_setting) + " - " + vInfo.getVehiName());
                    // Opens the web settings page for the selected vehicle's devices, passing the
                    // login session in the query string.
                    intent.putExtra("url", app.httpBaseUrl + "808gps/deviceSetting/mobile/18/setting.html?DevIDNO=" + vInfo.getDevIdnos() + "&jsession=" + app.loginJsession);
                    intent.setClass(MonitorActivity.this, WebViewActivity.class);
                    startActivityForResult(intent, 1);
                }
            } else if (v.equals(tpmsButton)) {
                if (selectedIndex != -1) {
                    VehicleInfo vInfo = vehicles.get(selectedIndex);
                    Intent intent = new Intent();
                    intent.putExtra("title", vInfo.getVehiName());
                    // The TPMS page receives the vehicle name as its vehiIdno parameter.
                    intent.putExtra("url", app.httpBaseUrl + "808gps/deviceSetting/mobile/tpms/tpmsInfoFind.html?devIdno=" + vInfo.getDevIdnos() + "&jsession=" + app.loginJsession + "&vehiIdno=" + vInfo.getVehiName());
                    intent.setClass(MonitorActivity.this, WebViewActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * Choosing a new index redraws the header and focuses its marker. Choosing the current index
     * or -1 only recenters on the marker that is already shown.
     */
    public final void selectIndex(int selectIndex) {
        if (selectIndex != -1) {
            if (selectedIndex != selectIndex) {
                selectedIndex = selectIndex;
                updateSelected(false, true);
            } else {
                focusSelected();
            }
        } else {
            focusSelected();
        }
    }

    /**
     * Centers the map on the selected vehicle's marker. If it has no marker, a "GPS invalid" toast
     * is shown instead.
     */
    public final void focusSelected() {
        if(selectedIndex != -1) {
            VehicleInfo carInfo = vehicles.get(selectedIndex);
            LngLat loadedStatus = loadedStatuses.get(carInfo.getVehiIDNO());
            if (loadedStatus != null) {
                mapController.selectVehicle(carInfo.getVehiIDNO());
                if (app.loggedIn) {
                }
            } else {
                showNoStatusToast(carInfo);
                if (app.loggedIn) {
                }
            }
        }
    }

    /**
     * The toast is suppressed while the activity is paused, so background refreshes do not pop
     * messages over other screens.
     */
    public void showNoStatusToast(VehicleInfo carInfo) {
        if (!inBackground) {
            Toast toast = Toast.makeText(getApplicationContext(), carInfo.getVehiName() + "  " + getText(R.string.gpsUnvalid), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Refreshes the header text for the selected vehicle. updateMap redraws its marker icon from
     * the current status, and focus centers the map on it. A vehicle without a marker gets one
     * added when its GPS fix is valid; otherwise a toast is shown.
     */
    public final void updateSelected(boolean updateMap, boolean focus) {
        // Returns early when the index is past the end of the list, which includes an empty list
        // with selectedIndex 0.
        if(selectedIndex >= vehicles.size()) {
            return;
        }
        VehicleInfo carInfo = vehicles.get(selectedIndex);
        vehicleNameText.setText(carInfo.getVehiName());
        DeviceStatusInfo statusInfo = carInfo.getStatus();
        // Vehicles with device type 3 never show a GPS time.
        if(carInfo.getDevType().intValue() == 3) {
            timeText.setText("");
        } else {
            if (statusInfo != null) {
                timeText.setText(statusInfo.getGpsTime());
            } else {
                timeText.setText("");
            }
        }
        LngLat loadedStatus = loadedStatuses.get(carInfo.getVehiIDNO());
        if (loadedStatus != null) {
            if (updateMap) {
                Integer icon = StatusFormatter.getStatusIcon(getApplication(), carInfo, carInfo.getIcon(), true, true);
                mapController.updateVehicle2(carInfo.getVehiIDNO(), icon, statusInfo, focus, carInfo.isPerson());
            }
            if (focus) {
                mapController.selectVehicle(carInfo.getVehiIDNO());
                if (app.loggedIn) {
                }
            }
        } else {
            // Adding the missing marker here may evict the oldest one to stay within mapDevCount.
            if (carInfo.isGpsValid()) {
                showVehicle(carInfo, true);
            } else {
                showNoStatusToast(carInfo);
            }
            if (app.loggedIn) {
            }
        }
        if(carInfo.hasTpms()) {
            tpmsButton.setVisibility(View.GONE);
        } else {
            tpmsButton.setVisibility(View.GONE);
        }
    }

    //FastJson
    public final class DeviceStatusCallback extends FastJsonHandler {

        /**
         * Parses each status item, stores it on the matching vehicle, and redraws the selection
         * when the item belongs to it. The countdown restarts even when the activity is finishing
         * or parsing fails.
         */
        @Override
        public void onSuccess(JSONObject response) {
            if (!isFinishing()) {
                try {
                    int status = response.getIntValue("result");
                    // A result of 0 means success; any other value skips the items, and the
                    // countdown simply restarts.
                    if (status == 0) {
                        // Read once before the loop, so every item is compared with the vehicle
                        // selected when the response arrived.
                        VehicleInfo selectedVehicle = vehicles.get(selectedIndex);
                        JSONArray statusArray = response.getJSONArray("status");
                        for (int i = 0; i < statusArray.size(); i++) {
                            JSONObject jsonObj = statusArray.getJSONObject(i);
                            DeviceStatusInfo status1;
                            // With server808 the request used the statusEx action, whose items
                            // are read as DeviceStatusLite and converted; otherwise they are read
                            // directly as DeviceStatusInfo.
                            if (app.server808) {
                                DeviceStatusLite.class.getDeclaredFields();
                                DeviceStatusLite statusLite = DeviceStatusLite.class.newInstance();
                                h_2.fillFromJson(MonitorActivity.this, jsonObj, DeviceStatusLite.class, statusLite);
                                status1 = SplashActivity.toDeviceStatusInfo(statusLite);
                            } else {
                                DeviceStatusInfo.class.getDeclaredFields();
                                status1 = DeviceStatusInfo.class.newInstance();
                                h_2.fillFromJson(MonitorActivity.this, jsonObj, DeviceStatusInfo.class, status1);
                            }
                            // Items are matched to vehicles by device IDNO. Items whose device is
                            // unknown or has getDevAdt() true are not stored.
                            VehicleInfo device = app.getVehicleByDevIdno(status1.getDevIdno());
                            if (device != null) {
                                // For a known device the maturity flag and status are copied from
                                // the vehicle onto the new item before the storing check below.
                                if(device.getDevAdt()) {
                                    status1.setIsMaturity(device.getDevAdt());
                                }
                                status1.setStatus(device.getStatusVel());
                            }
                            if(device != null && !device.getDevAdt()) {
                                status1.formatGpsTime();
                                VehicleInfo device1 = app.vehicleByDevIdno.get(status1.getDevIdno());
                                if (device1 != null) {
                                    device1.setDeviceStatus(status1);
                                }
                                if (selectedVehicle.hasDevice(status1.getDevIdno())) {
                                    // found status info for selected vehicle
                                    updateSelected(true, false);
                                    if (status1.isGpsValid()) {
                                        MonitorService monitorService = app.monitorService;
                                        if (monitorService != null) {
                                            monitorService.updateOnlineStatus(device.getVehiIDNO(), device.isOnline());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Always restarts the countdown, even after an exception, so polling continues after a
            // bad response.
            resetCountdown();
        }

        /**
         * On a network or HTTP failure the countdown restarts, so the next try follows one full
         * interval later.
         */
        @Override
        public void onFailure(Throwable error) {
            if (!isFinishing()) {
                resetCountdown();
            }
        }
    }

    /**
     * Ends the in-flight state so RefreshHandler resumes counting down, and shows the full
     * interval again.
     */
    public final void resetCountdown() {
        requesting = false;
        // flashInterval must be non-null here; onCreate reads it from prefs before the first call.
        countdown = flashInterval;
        updateCountdownText();
        statusText.setText(R.string.map_flash);
        if (statusPending) {
            timeoutCounter = 180;
        }
    }

    /**
     * Runs on the Timer thread, so it only posts a message; all view and state changes happen in
     * RefreshHandler on the main thread.
     */
    public final class RefreshTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            refreshHandler.sendMessage(message);
        }
    }

    /**
     * A non-static inner Handler that holds a reference to this activity.
     */
    @SuppressLint("HandlerLeak")
    public final class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ticks are ignored until the map is ready.
                    if (active) {
                        // While a request is in flight the countdown is frozen, so at most one
                        // status request is outstanding at a time.
                        if (!requesting) {
                            countdown--;
                            if (countdown > 0) {
                                updateCountdownText();
                            } else {
                                countdownText.setText("  ");
                                statusText.setText(R.string.map_flashing);
                                requesting = true;
                                // Servers flagged server808 use the statusEx action with
                                // loadAll=1; others use the plain status action. Both pass the map
                                // type id.
                                String servletPath = "";
                                if (app.server808) {
                                    servletPath = "StandardPositionAction_statusEx.action?toMap=" + app.getMapTypeId() + "&loadAll=1";
                                } else {
                                    servletPath = "PositionAction_status.action?toMap=" + app.getMapTypeId();
                                }
                                String url = app.httpBaseUrl + servletPath;
                                UrlEncodedFormEntity requestEntity = null;
                                try {
                                    JSONObject json = new JSONObject();
                                    // The body is a form field named "json" holding
                                    // {"devIdnos":"id1,id2,..."}; when app.devIdnos is null the
                                    // list is an empty string.
                                    String idnos = app.devIdnos != null ? h_2.join(app.devIdnos, ",") : "";
                                    json.put("devIdnos", idnos);
                                    statusPending = true;
                                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                                    nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
                                    requestEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                                } catch (JSONException e) {
                                    logger.trace("requestDeviceStatus JSONException " + e.getMessage());
                                } catch (UnsupportedEncodingException e) {
                                    logger.trace("requestDeviceStatus UnsupportedEncodingException " + e.getMessage());
                                }
                                // The response or failure arrives in DeviceStatusCallback, which
                                // calls resetCountdown to clear requesting.
                                HttpRequestHelper.sendRequest(MonitorActivity.this, url, requestEntity, new DeviceStatusCallback());
                            }
                        }
                        // Decremented on every active tick, whether or not a request is in flight.
                        timeoutCounter--;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Kept as fields so onDestroy can dismiss any open dialog; each stays null until its dialog is
     * first shown.
     */
    public AlertDialog mapChooserDialog;

    public AlertDialog intervalDialog;

    /**
     * Shows the remaining seconds with a trailing space; countdown must already be set by
     * resetCountdown.
     */
    public final void updateCountdownText() {
        countdownText.setText(countdown.toString() + " ");
    }

}
