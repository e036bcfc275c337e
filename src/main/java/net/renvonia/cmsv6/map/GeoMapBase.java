package net.renvonia.cmsv6.map;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reverse geocoding over a pool of keys: the subclasses give the request URL and the reply
 * parser. A key whose lookups keep failing is left out, and the next one is used.
 */
public abstract class GeoMapBase {
	private static final int TIMEOUT = 10000;

	private List<GeoAk> mListAk = new ArrayList<GeoAk>();
	private int mIndex = 0;

	public abstract String getGeoUrl(double jingDu, double weiDu, GeoAk geoAk);

	public abstract String analyAddress(JSONObject json) throws JSONException;

	protected void addGeoAk(String key) {
		for (GeoAk ak : mListAk) {
			if (ak.getAK().equals(key)) {
				return;
			}
		}
		mListAk.add(new GeoAk(key));
	}

	protected void clearGeoAk() {
		mListAk.clear();
		mIndex = 0;
	}

	public boolean isAkValid() {
		for (GeoAk ak : mListAk) {
			if (ak.isValid()) {
				return true;
			}
		}
		return false;
	}

	private GeoAk currentAk() {
		for (int i = 0; i < mListAk.size(); i++) {
			GeoAk ak = mListAk.get((mIndex + i) % mListAk.size());
			if (ak.isValid()) {
				mIndex = (mIndex + i) % mListAk.size();
				return ak;
			}
		}
		return null;
	}

	/**
	 * Blocking lookup with the current key. A failed request or an unreadable reply counts
	 * against the key and moves on to the next key.
	 */
	public String getAddress(double jingDu, double weiDu) throws Exception {
		GeoAk ak = currentAk();
		if (ak == null) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getGeoUrl(jingDu, weiDu, ak)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			String address;
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("geocoder http " + conn.getResponseCode());
				}
				address = analyAddress(new JSONObject(readString(conn.getInputStream())));
			} finally {
				conn.disconnect();
			}
			ak.setResult(true);
			return address;
		} catch (Exception e) {
			ak.setResult(false);
			mIndex = (mIndex + 1) % mListAk.size();
			throw e;
		}
	}

	private static String readString(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
