package geocode;

import com.renvonia.cmsv6.app.GViewerApp;

import net.renvonia.cmsv6.map.GeoAddress;

/**
 * The program's name of the reverse geocoder and map-key holder, written once in
 * net.renvonia.cmsv6.map.GeoAddress.
 */
public class MonitorService extends GeoAddress {

	public MonitorService(GViewerApp app) {
		super((net.renvonia.cmsv6.app.GViewerApp) app);
	}

	/** Re-reads the locale of the app. */
	public void initialize() {
		updateGeoMapGoogle();
	}

	public void setGoogleKey(String key) {
		updateGeoMapGoogleKey(key);
	}

	public void setBaiduKey(String key) {
		updateGeoMapBaiduKey(key);
	}

	public void setBingKey(String key) {
		updateGeoMapBingKey(key);
	}

	/** Queues the vehicle for an address lookup, online ones first. */
	public void updateOnlineStatus(String vehiIdno, boolean online) {
		geoVehiAddress(vehiIdno, online);
	}
}
