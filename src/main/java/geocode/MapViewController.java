/*
 * Adapts the shared map WebView wrapper for this version. It turns the map-load callback into a
 * MapReadyListener, renames the vehicle marker calls and the timer stop, and returns point lookups
 * as LngLat.
 */
package geocode;

import android.app.Activity;
import android.webkit.WebView;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;

import net.renvonia.cmsv6.map.GeoPoint;
import net.renvonia.cmsv6.map.MapWebView;

/**
 * The program's name of the map WebView wrapper, written once in net.renvonia.cmsv6.map.MapWebView.
 */
public class MapViewController extends MapWebView {
	public static final Logger logger = LoggerFactory.getLogger();

	public interface MapReadyListener {
		void onReady();
	}

	public MapViewController(WebView webView, Activity activity, final MapReadyListener listener) {
		// A null listener passes null on, so no load callback is registered; otherwise a
		// successful map load calls onReady.
		super(webView, activity, listener == null ? null : new MapViewListener() {
			@Override
			public void onLoadMapSuc() {
				listener.onReady();
			}
		});
	}

	public void insertVehicle2(String id, String name, Integer iconType) {
		insertVehicle(id, name, iconType);
	}

	public void updateVehicle2(String id, Integer iconType, DeviceStatusInfo status, boolean selected, boolean person) {
		updateVehicle(id, iconType, status, selected, person);
	}

	public void deleteVehicle2(String id) {
		deleteVehicle(id);
	}

	/**
	 * Uses the instance's getGeoPoint, unlike coordinateOf, which chooses the datum itself; a null
	 * point gives null.
	 */
	public LngLat convertCoordinate(DeviceStatusInfo status) {
		return toLngLat(getGeoPoint(status));
	}

	/** useMapDatum false gives the raw GPS (WGS-84) point; a null status gives null. */
	public static LngLat coordinateOf(DeviceStatusInfo status, boolean useMapDatum) {
		return status == null ? null : toLngLat(getGeoPoint(status, useMapDatum));
	}

	public void stopPolling() {
		cancelTimerLoad();
	}

	private static LngLat toLngLat(GeoPoint point) {
		return point == null ? null : new LngLat(point);
	}
}
