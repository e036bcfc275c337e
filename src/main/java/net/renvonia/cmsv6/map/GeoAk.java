package net.renvonia.cmsv6.map;

/**
 * One geocoder key and how often in a row it failed.
 */
public class GeoAk {
	/** A key that failed this often in a row is no longer used. */
	public static final int MAX_FAIL = 3;

	private String mAk;
	private int mFailCount = 0;

	public GeoAk(String ak) {
		mAk = ak;
	}

	public String getAK() {
		return mAk;
	}

	public boolean isValid() {
		return mFailCount < MAX_FAIL;
	}

	public void setResult(boolean success) {
		mFailCount = success ? 0 : mFailCount + 1;
	}
}
