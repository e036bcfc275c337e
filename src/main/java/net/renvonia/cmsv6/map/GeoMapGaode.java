/*
 * Builds batch reverse-geocoding requests for the AMap service and assembles a readable address
 * from each entry of the reply. setGaoDeMapKey registers either the given key or a built-in list
 * of keys.
 */
package net.renvonia.cmsv6.map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoMapGaode extends GeoMapBase {
	private String mGaoDeKey;

	public GeoMapGaode() {
		clearGeoAk();
	}
	public String getGeoUrl(double jingDu, double weiDu, GeoAk geoAk) {
		StringBuffer sb = new StringBuffer();
		GPSValueV2 gpsValue = GPSConvertUtilV2.gcj_encrypt(weiDu, jingDu);
		sb.append("http://restapi.amap.com/v3/geocode/regeo?");
		sb.append("output=json");
		sb.append("&poitype=");
		sb.append("&radius=500");
		sb.append("&extensions=base");
		// analyAddress reads the regeocodes array that a batch reply carries.
		sb.append("&batch=true");
		sb.append("&roadlevel=0");
		sb.append("&location=");
		// Unlike the other providers, this request lists longitude before latitude.
		sb.append(gpsValue.lon);
		sb.append(",");
		sb.append(gpsValue.lat);
		sb.append("&key=");
		sb.append(geoAk.getAK());
		return sb.toString();
	}

	/**
	 * Each entry overwrites the result, so the last entry wins. Example: formatted_address "A",
	 * street "B", number "12", direction "E" and distance "35.6" give "A B12E35米".
	 */
	public String analyAddress(JSONObject oJson) throws JSONException {
		String csAddress = "";
		JSONArray regeocodes = oJson.getJSONArray("regeocodes");
		for (int i = 0; i < regeocodes.length(); i++) {
			JSONObject addrData = regeocodes.getJSONObject(i);
			csAddress = addrData.getString("formatted_address");
			// A missing part throws JSONException, which is swallowed; whatever was appended
			// before it is kept.
			try {
				JSONObject jsonStreetNumber = addrData.getJSONObject("addressComponent").getJSONObject("streetNumber");
				//街道
				String street = jsonStreetNumber.getString("street");
				// Empty fields come back as "[]" or "{}" and are skipped.
				if (!(street.equals("[]")||street.equals("{}"))) {
					csAddress = csAddress + " " + street;
				}
				//门牌号
				String number = jsonStreetNumber.getString("number");
				if (!(number.equals("[]")||number.equals("{}"))) {
					csAddress = csAddress + number;
				}
				//坐标点与此POI的方向
				String direction = jsonStreetNumber.getString("direction");
				if (!(direction.equals("[]")||direction.equals("{}"))) {
					csAddress = csAddress + direction;
				}
				//门牌地址到坐标点的距离.
				String distance = jsonStreetNumber.getString("distance");
				if (!(distance.equals("[]")||distance.equals("{}"))) {
					// Drops the fraction, so "35.6" becomes "35".
					int index = distance.indexOf(".");
					if (index != -1) {
						csAddress = csAddress + distance.substring(0,index);
					}else {
						csAddress = csAddress + distance;
					}
					csAddress = csAddress + "米";//米
				}
			} catch (JSONException e) {

			}
		}
		return csAddress;
	}

	public void setGaoDeMapKey(String key) {
		mGaoDeKey = key;
		if (mGaoDeKey.equals("") || mGaoDeKey.equals("null")) {
			addGeoAk("YOUR_AMAP_KEY_01");
			addGeoAk("YOUR_AMAP_KEY_02");
			addGeoAk("YOUR_AMAP_KEY_03");
			addGeoAk("YOUR_AMAP_KEY_04");
		} else {
			addGeoAk(mGaoDeKey);
		}
	}
}
