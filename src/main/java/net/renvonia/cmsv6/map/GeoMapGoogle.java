/*
 * Builds reverse-geocoding requests for the Google Geocoding API and returns the first formatted
 * address in the reply. setCountry chooses the host and the language, and setGoogleMapKey
 * registers the keys.
 */
package net.renvonia.cmsv6.map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoMapGoogle extends GeoMapBase {

	private String mGoogleKey;
	private boolean mIsCn = true;
	private String mLanguage = "ch";
	private String mCountry = "zh";

	public GeoMapGoogle() {
		clearGeoAk();
	}

	public void setCountry(boolean isCn, String language, String country) {
		mIsCn = isCn;
		mLanguage = language;
		mCountry = country;
	}

	/**
	 * A null key becomes "null" and, like "", registers the built-in list. Any other value is
	 * split on commas, so "k1,k2" registers two keys.
	 */
	public void setGoogleMapKey(String key) {
		mGoogleKey = key;
		if (mGoogleKey == null) {
			mGoogleKey = "" + mGoogleKey;
		}
		if (mGoogleKey.equals("") || mGoogleKey.equals("null")) {
			addGeoAk("YOUR_GOOGLE_MAPS_KEY_01");
			addGeoAk("YOUR_GOOGLE_MAPS_KEY_02");
			addGeoAk("YOUR_GOOGLE_MAPS_KEY_03");
			addGeoAk("YOUR_GOOGLE_MAPS_KEY_04");
		} else {
			String[] ss = mGoogleKey.split(",");
			for (String t : ss) {
				addGeoAk(t);
			}
		}
	}
	public String getGeoUrl(double jingDu, double weiDu, GeoAk geoAk) {
		StringBuffer sb = new StringBuffer();
		GPSValueV2 gpsValue = GPSConvertUtilV2.gcj_encrypt(weiDu, jingDu);
		// mIsCn switches between the global host and ditu.google.cn. The language is sent as
		// language-country, for example "en-US".
		if (!mIsCn) {
			sb.append("https://maps.google.com/maps/api/geocode/json?");
			sb.append("latlng=");
			sb.append(gpsValue.lat);
			sb.append(",");
			sb.append(gpsValue.lon);
			sb.append("&sensor=false&language=");
			sb.append(mLanguage);
			sb.append("-");
			sb.append(mCountry);
		} else {
			sb.append("https://ditu.google.cn/maps/api/geocode/json?");
			sb.append("latlng=");
			sb.append(gpsValue.lat);
			sb.append(",");
			sb.append(gpsValue.lon);
			sb.append("&sensor=false&language=");
			sb.append(mLanguage);
			sb.append("-");
			sb.append(mCountry);
		}
		return sb.toString();
	}

	/**
	 * Only the first result is read; an empty results array throws JSONException.
	 */
	public String analyAddress(JSONObject oJson) throws JSONException {
		JSONArray results = oJson.getJSONArray("results");
		JSONObject jsonZero = results.getJSONObject(0);
		return jsonZero.getString("formatted_address");
	}
}
