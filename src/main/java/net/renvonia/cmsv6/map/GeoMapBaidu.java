/*
 * Builds reverse-geocoding requests for the Baidu geocoder and reads the address from its JSON
 * reply, using the key list inherited from GeoMapBase. setBaiduMapKey fills that list with either
 * the given key or a built-in set of keys.
 */
package net.renvonia.cmsv6.map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoMapBaidu extends GeoMapBase {
	private String mBaiduKey;

	public GeoMapBaidu() {
		clearGeoAk();
	}
	public String getGeoUrl(double jingDu, double weiDu, GeoAk geoAk) {
		StringBuffer sb = new StringBuffer();
		// Converts to Baidu's bd09 coordinates. The converter takes latitude first, and the
		// request lists latitude before longitude.
		GPSValueV2 gpsValue = GPSConvertUtilV2.bd09_encrypt(weiDu, jingDu);
		sb.append("http://api.map.baidu.com/geocoder/v2/?");
		sb.append("ak=");
		sb.append(geoAk.getAK());
		sb.append("&output=json&pois=0&location=");
		sb.append(gpsValue.lat);
		sb.append(",");
		sb.append(gpsValue.lon);
		return sb.toString();
	}

	/**
	 * Joins formatted_address and sematic_description with no separator. A missing "result" or
	 * field throws JSONException to the caller; only IllegalArgumentException is caught, and it
	 * yields "".
	 */
	public String analyAddress(JSONObject oJson) throws JSONException {
		String csAddress = "";
		try {
			csAddress = oJson.getJSONObject("result").getString("formatted_address");
			csAddress += oJson.getJSONObject("result").getString("sematic_description");
		} catch (IllegalArgumentException  e) {
			csAddress = "";
			e.printStackTrace();
		}
		return csAddress;
	}

	/**
	 * The key must not be null, because equals is called on it. An empty key or the text "null"
	 * registers the built-in list through addGeoAk; any other value is registered as the single
	 * key.
	 */
	public void setBaiduMapKey(String key) {
		mBaiduKey = key;
		if (mBaiduKey.equals("") || mBaiduKey.equals("null")) {
			addGeoAk("YOUR_BAIDU_AK_01");
			addGeoAk("YOUR_BAIDU_AK_02");
			addGeoAk("YOUR_BAIDU_AK_03");
			addGeoAk("YOUR_BAIDU_AK_04");
			addGeoAk("YOUR_BAIDU_AK_05");

			addGeoAk("YOUR_BAIDU_AK_06");
			addGeoAk("YOUR_BAIDU_AK_07");
			addGeoAk("YOUR_BAIDU_AK_08");
			addGeoAk("YOUR_BAIDU_AK_09");
			addGeoAk("YOUR_BAIDU_AK_10");
			addGeoAk("YOUR_BAIDU_AK_11");
			addGeoAk("YOUR_BAIDU_AK_12");
			addGeoAk("YOUR_BAIDU_AK_05");

			addGeoAk("YOUR_BAIDU_AK_13");
			addGeoAk("YOUR_BAIDU_AK_14");
			addGeoAk("YOUR_BAIDU_AK_15");
			addGeoAk("YOUR_BAIDU_AK_16");
			addGeoAk("YOUR_BAIDU_AK_17");

			addGeoAk("YOUR_BAIDU_AK_18");
			addGeoAk("YOUR_BAIDU_AK_19");
			addGeoAk("YOUR_BAIDU_AK_20");
			addGeoAk("YOUR_BAIDU_AK_21");

			addGeoAk("YOUR_BAIDU_AK_22");
			addGeoAk("YOUR_BAIDU_AK_23");
			addGeoAk("YOUR_BAIDU_AK_24");
			addGeoAk("YOUR_BAIDU_AK_25");
			addGeoAk("YOUR_BAIDU_AK_26");
			addGeoAk("YOUR_BAIDU_AK_27");
			addGeoAk("YOUR_BAIDU_AK_28");
			addGeoAk("YOUR_BAIDU_AK_29");
			addGeoAk("YOUR_BAIDU_AK_30");
			addGeoAk("YOUR_BAIDU_AK_31");
			addGeoAk("YOUR_BAIDU_AK_32");
			addGeoAk("YOUR_BAIDU_AK_33");

			addGeoAk("YOUR_BAIDU_AK_34");
			addGeoAk("YOUR_BAIDU_AK_35");
			addGeoAk("YOUR_BAIDU_AK_36");
			addGeoAk("YOUR_BAIDU_AK_37");

			addGeoAk("YOUR_BAIDU_AK_38");
			addGeoAk("YOUR_BAIDU_AK_39");
			addGeoAk("YOUR_BAIDU_AK_40");
			addGeoAk("YOUR_BAIDU_AK_41");
			addGeoAk("YOUR_BAIDU_AK_42");

			addGeoAk("YOUR_BAIDU_AK_43");
			addGeoAk("YOUR_BAIDU_AK_44");
			addGeoAk("YOUR_BAIDU_AK_45");
			addGeoAk("YOUR_BAIDU_AK_46");
			addGeoAk("YOUR_BAIDU_AK_47");
			addGeoAk("YOUR_BAIDU_AK_48");

		} else {
			addGeoAk(mBaiduKey);
		}
	}
}
