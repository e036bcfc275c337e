package net.renvonia.cmsv6.map;

/**
 * A converted coordinate in decimal degrees.
 */
public class GPSValueV2 {
	public double lat;
	public double lon;

	public GPSValueV2(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}
}
