package geocode;

import net.renvonia.cmsv6.map.GeoPoint;

/**
 * The program's name of a map point (net.renvonia.cmsv6.map.GeoPoint): lng is jingDu, lat is
 * weiDu, as decimal-degree text.
 */
public class LngLat extends GeoPoint {
	public final String lng;
	public final String lat;
	/** Millis when the marker was put on the map. */
	public long timestamp;

	public LngLat(GeoPoint point) {
		super(point.jingDu, point.weiDu);
		lng = point.jingDu;
		lat = point.weiDu;
	}
}
