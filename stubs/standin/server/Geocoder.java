/*
 * Stand-in for the reverse geocoders the program calls by host name (Baidu, Bing, Google), served
 * by the fleet web server stand-in: requests reach it through the JVM's http proxy setting and are
 * told apart by host and path. Each answers the nearest named place of the data in the reply
 * fields that provider's callers read. The callers shift the point into the provider's datum
 * first (Baidu BD-09, Bing and Google GCJ-02); the shift is undone before the places (WGS-84)
 * are compared.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Geocoder {

	static final String BAIDU = "api.map.baidu.com";
	static final String BING = "dev.virtualearth.net";
	static final String GOOGLE = "maps.google.com";
	static final String GOOGLE_CN = "ditu.google.cn";

	private final FleetData data;

	public Geocoder(FleetData data) {
		this.data = data;
	}

	public static boolean serves(String host) {
		return host.equals(BAIDU) || host.equals(BING) || host.equals(GOOGLE) || host.equals(GOOGLE_CN);
	}

	public WebServer.Reply answer(WebServer.Request r) {
		if (r.host.equals(BAIDU) && (r.path.equals("/geocoder/v2/") || r.path.equals("/geocoder/v2"))) {
			return baidu(r.param("location"));
		} else if (r.host.equals(BING) && r.path.startsWith("/REST/v1/Locations/")) {
			return bing(r.path.substring("/REST/v1/Locations/".length()));
		} else if ((r.host.equals(GOOGLE) || r.host.equals(GOOGLE_CN)) && r.path.equals("/maps/api/geocode/json")) {
			return google(r.param("latlng"));
		}
		return WebServer.Reply.notFound();
	}

	/** status 0 with result.formatted_address + result.sematic_description; status 2 for a bad location. */
	private WebServer.Reply baidu(String location) {
		double[] p = parse(location);
		JSONObject json = new JSONObject(true);
		if (p == null) {
			json.put("status", 2);
			return WebServer.Reply.json(json);
		}
		double[] wgs = gcjToWgs(bdToGcj(p));
		JSONObject place = nearest(wgs);
		JSONObject result = new JSONObject(true);
		result.put("formatted_address", place == null ? "" : place.getString("address"));
		result.put("sematic_description", place == null ? ""
				: " near " + place.getString("name") + " " + Math.round(distance(wgs, place)) + " m");
		json.put("status", 0);
		json.put("result", result);
		return WebServer.Reply.json(json);
	}

	/** resourceSets[].resources[].address.formattedAddress; HTTP 400 for a bad point. */
	private WebServer.Reply bing(String point) {
		double[] p = parse(point);
		JSONObject json = new JSONObject(true);
		JSONArray sets = new JSONArray();
		json.put("resourceSets", sets);
		if (p == null) {
			WebServer.Reply reply = WebServer.Reply.json(json);
			reply.code = 400;
			return reply;
		}
		JSONObject place = nearest(gcjToWgs(p));
		JSONArray resources = new JSONArray();
		if (place != null) {
			JSONObject address = new JSONObject(true);
			address.put("formattedAddress", place.getString("address"));
			JSONObject resource = new JSONObject(true);
			resource.put("address", address);
			resources.add(resource);
		}
		JSONObject set = new JSONObject(true);
		set.put("resources", resources);
		sets.add(set);
		return WebServer.Reply.json(json);
	}

	/** status "OK" with results[0].formatted_address; ZERO_RESULTS, or INVALID_REQUEST for a bad point. */
	private WebServer.Reply google(String latlng) {
		double[] p = parse(latlng);
		JSONObject json = new JSONObject(true);
		JSONArray results = new JSONArray();
		JSONObject place = p == null ? null : nearest(gcjToWgs(p));
		if (place != null) {
			JSONObject result = new JSONObject(true);
			result.put("formatted_address", place.getString("address"));
			results.add(result);
		}
		json.put("status", p == null ? "INVALID_REQUEST" : place == null ? "ZERO_RESULTS" : "OK");
		json.put("results", results);
		return WebServer.Reply.json(json);
	}

	/** "lat,lng" in degrees, or null. */
	private static double[] parse(String s) {
		if (s == null) {
			return null;
		}
		String[] parts = s.split(",");
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			if (parts.length != 2 || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
				return null;
			}
			return new double[] {lat, lng};
		} catch (RuntimeException e) {
			return null;
		}
	}

	private JSONObject nearest(double[] p) {
		JSONObject best = null;
		double bestDistance = Double.MAX_VALUE;
		for (JSONObject place : data.list("places")) {
			double d = distance(p, place);
			if (d < bestDistance) {
				best = place;
				bestDistance = d;
			}
		}
		return best;
	}

	/** Metres between a point and a place. */
	private static double distance(double[] p, JSONObject place) {
		double lat1 = Math.toRadians(p[0]);
		double lat2 = Math.toRadians(place.getDoubleValue("lat"));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(place.getDoubleValue("lng") - p[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// WGS-84 -> GCJ-02 (the published formula) and BD-09 -> GCJ-02; GCJ-02 -> WGS-84 by one step back.

	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	static double[] wgsToGcj(double[] p) {
		double lat = p[0];
		double lng = p[1];
		double x = lng - 105.0;
		double y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] {lat + dLat, lng + dLng};
	}

	static double[] gcjToWgs(double[] p) {
		double[] shifted = wgsToGcj(p);
		return new double[] {2 * p[0] - shifted[0], 2 * p[1] - shifted[1]};
	}

	static double[] bdToGcj(double[] p) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = p[1] - 0.0065;
		double y = p[0] - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		return new double[] {z * Math.sin(theta), z * Math.cos(theta)};
	}
}
