package net.renvonia.cmsv6.map;

/**
 * A map position as decimal-degree text, as it is handed to the map page.
 */
public class GeoPoint {
	/** Longitude, e.g. "113.123456". */
	public String jingDu;
	/** Latitude. */
	public String weiDu;
	/** Millis when the marker was put on the map. */
	public long time;

	public GeoPoint(String jingDu, String weiDu) {
		this.jingDu = jingDu;
		this.weiDu = weiDu;
	}
}
