/*
 * Tests the map controller on a Robolectric WebView. With map type 2 the controller loads the
 * Baidu asset page; the first test marks that page loaded through the JavaScript interface, pushes
 * one vehicle status and reads the last loaded URL to check the javascript:updateVehicle call. The
 * second test checks which coordinates convertCoordinate and coordinateOf pick, then parses
 * geocoder URLs to check the datum shift each geocoder applies. Every test starts from the same
 * status() values.
 */
package geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;

import net.renvonia.cmsv6.map.GeoMapBaidu;
import net.renvonia.cmsv6.map.GeoMapGoogle;
import net.renvonia.cmsv6.map.MyJavascriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map layer: what the map page receives for a vehicle, and the coordinates each map type gets.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewControllerTest {
    Activity activity;
    GViewerApp app;
    WebView webView;
    MapViewController map;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = (GViewerApp) activity.getApplication();
        app.setMapTypeId(2);
        webView = new WebView(activity);
        map = new MapViewController(webView, activity, null);
        map.setupWebView();
    }

    @After
    public void tearDown() {
        map.stopPolling();
    }

    static DeviceStatusInfo status() {
        DeviceStatusInfo status = new DeviceStatusInfo();
        status.setDevIdno("10001");
        // The raw longitude is in millionths of a degree: 113123456 becomes "113.123456" in the
        // marker call.
        status.setJingDu(113123456);
        status.setWeiDu(22543210);
        // Already-converted map coordinates, kept apart from the raw ones so each test can tell
        // which pair was used.
        status.setMapJingDu("113.134000");
        status.setMapWeiDu("22.546000");
        status.setHuangXiang(100);
        status.setSpeed(605);
        status.setStatus1(1);
        status.setParkTime(0);
        status.setGpsTime("2024-05-01 08:00:00");
        return status;
    }

    @Test
    public void vehicleStatusBecomesTheMarkerCall() {
        assertEquals("file:///android_asset/baidu/baidu.html", shadowOf(webView).getLastLoadedUrl());
        // Marks the page loaded, as the page's onload does, before any vehicle is pushed.
        new MyJavascriptInterface(map).setLoadMapSuc();
        app.gpsFix = false;
        app.speedUnit = 1;

        map.updateVehicle2("TRUCK-01", 3, status(), false, false);

        // With gpsFix off the marker gets the raw 113.123456/22.543210, not the map pair
        // 113.134000/22.546000, and speed 605 shows as '37.5 mph' with speedUnit 1.
        assertEquals("javascript:updateVehicle('TRUCK-01','113.123456','22.543210',2,3,'37.5 mph',"
                + "'2024-05-01 08:00:00','2024-05-01 08:00:00</br>37.5 mph</br>');",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void coordinateConvertsAsTheMapTypeNeeds() {
        // GPS fix on: the server's coordinates in the map's datum; navigation takes raw GPS.
        app.gpsFix = true;
        LngLat onMap = map.convertCoordinate(status());
        assertEquals("113.134000", onMap.lng);
        assertEquals("22.546000", onMap.lat);
        // Even with gpsFix on, passing false returns the raw GPS latitude.
        assertEquals("22.543210", MapViewController.coordinateOf(status(), false).lat);
        DeviceStatusInfo nearGreenwich = status();
        nearGreenwich.setJingDu(-127000);
        // A negative value keeps its sign and leading zero: -127000 gives "-0.127000".
        assertEquals("-0.127000", MapViewController.coordinateOf(nearGreenwich, false).lng);

        // The geocoders shift GPS to GCJ-02 (Google) and BD-09 (Baidu) themselves.
        double[] gcj = location(new GeoMapGoogle().getGeoUrl(113.123456, 22.543210, null), "latlng=");
        double[] bd = location(new GeoMapBaidu().getGeoUrl(113.123456, 22.543210, new net.renvonia.cmsv6.map.GeoAk("k")), "location=");
        assertTrue(Math.abs(gcj[0] - 22.543210) < 0.005 && Math.abs(gcj[1] - 113.123456) < 0.008);
        assertTrue(gcj[0] != 22.543210 && gcj[1] != 113.123456);
        // Baidu's point lies about 0.0060 north and 0.0065 east of Google's, within 0.0015.
        assertEquals(gcj[0] + 0.0060, bd[0], 0.0015);
        assertEquals(gcj[1] + 0.0065, bd[1], 0.0015);
        double[] abroad = location(new GeoMapGoogle().getGeoUrl(2.3522, 48.8566, null), "latlng=");
        // A point outside China comes back unshifted.
        assertEquals(48.8566, abroad[0], 0);
    }

    /** lat,lon after the given key of a geocoder URL. */
    static double[] location(String url, String key) {
        // Takes the text after the key and splits on comma or ampersand, so
        // "latlng=22.5,113.1&k=v" yields 22.5 then 113.1.
        String[] ll = url.substring(url.indexOf(key) + key.length()).split("[,&]");
        return new double[] {Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
    }
}
