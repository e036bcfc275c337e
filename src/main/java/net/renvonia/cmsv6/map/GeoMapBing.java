/*
 * Builds reverse-geocoding requests for the Bing Maps Locations REST service and takes the
 * formatted address from its JSON reply. setCountry picks the culture code for the request, and
 * setBingMapKey registers the keys.
 */
package net.renvonia.cmsv6.map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoMapBing extends GeoMapBase {
	private String mBingKey;
	private boolean mIsCn = true;
	private String mLanguage = "ch";
	private String mCountry = "zh";
	private String mBingLa;

	public GeoMapBing() {
		clearGeoAk();
	}

	/**
	 * country must not be null. "CN" gives zh-Hans and "TW" gives zh-Hant; anything else leaves
	 * the culture empty, so the URL carries "?c=&key=".
	 */
	public void setCountry(boolean isCn, String language, String country) {
		mIsCn = isCn;
		mLanguage = language;
		mCountry = country;
		if (mCountry.equals("CN")) {
			//中国，简体中文
			mBingLa = "zh-Hans";
		} else if (mCountry.equals("TW")) {
			//中国，繁体中文
			mBingLa = "zh-Hant";
		} else {
			mBingLa = "";
		}
	}

	public String getGeoUrl(double jingDu, double weiDu, GeoAk geoAk) {
		StringBuffer sb = new StringBuffer();
		// Converts the position to gcj coordinates; latitude and longitude then go into the URL
		// path in that order.
		GPSValueV2 gpsValue = GPSConvertUtilV2.gcj_encrypt(weiDu, jingDu);
		sb.append("http://dev.virtualearth.net/REST/v1/Locations/");
		sb.append(gpsValue.lat);
		sb.append(",");
		sb.append(gpsValue.lon);
		sb.append("?c=");
		sb.append(mBingLa);
		sb.append("&key=");
		sb.append(geoAk.getAK());
		return sb.toString();
	}

	/**
	 * Walks every resource in every resource set and keeps the last formattedAddress, so the
	 * result is "" when there are none. A resource without an address throws JSONException.
	 */
	public String analyAddress(JSONObject oJson) throws JSONException {
		String csAddress = "";
		JSONArray resourceSets = oJson.getJSONArray("resourceSets");
		for (int i = 0; i < resourceSets.length(); i++) {
			JSONObject resourceSet = resourceSets.getJSONObject(i);
			JSONArray resources = resourceSet.getJSONArray("resources");
			for (int j = 0; j < resources.length(); j++) {
				csAddress = resources.getJSONObject(j).getJSONObject("address").getString("formattedAddress");
			}
		}
		return csAddress;
	}

	/**
	 * Same rule as the other providers: a null key throws, and "" or "null" registers the built-in
	 * list; otherwise the given key alone is registered.
	 */
	public void setBingMapKey(String key) {
		mBingKey = key;
		if (mBingKey.equals("") || mBingKey.equals("null")) {
			addGeoAk("YOUR_BING_MAPS_KEY_01");
			addGeoAk("YOUR_BING_MAPS_KEY_02");
			addGeoAk("YOUR_BING_MAPS_KEY_03");
			addGeoAk("YOUR_BING_MAPS_KEY_04");
			addGeoAk("YOUR_BING_MAPS_KEY_05");
			addGeoAk("YOUR_BING_MAPS_KEY_06");
			addGeoAk("YOUR_BING_MAPS_KEY_07");

			addGeoAk("YOUR_BING_MAPS_KEY_08");
			addGeoAk("YOUR_BING_MAPS_KEY_09");
			addGeoAk("YOUR_BING_MAPS_KEY_10");
			addGeoAk("YOUR_BING_MAPS_KEY_11");

			addGeoAk("YOUR_BING_MAPS_KEY_12");
			addGeoAk("YOUR_BING_MAPS_KEY_13");
			addGeoAk("YOUR_BING_MAPS_KEY_14");
			addGeoAk("YOUR_BING_MAPS_KEY_15");
			addGeoAk("YOUR_BING_MAPS_KEY_16");
			addGeoAk("YOUR_BING_MAPS_KEY_17");
			addGeoAk("YOUR_BING_MAPS_KEY_18");

			addGeoAk("YOUR_BING_MAPS_KEY_17");
			addGeoAk("YOUR_BING_MAPS_KEY_18");

			addGeoAk("YOUR_BING_MAPS_KEY_19");
			addGeoAk("YOUR_BING_MAPS_KEY_20");
		} else {
			addGeoAk(mBingKey);
		}
	}
}
