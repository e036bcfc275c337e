/*
 * Resolves street addresses for vehicles in the background and announces them by broadcast.
 * Callers queue vehicle ids with geoVehiAddress. A single GeoThread, started by runGeoAddress,
 * takes the ids one at a time under mLockVehicle, reads each vehicle's GPS position, and asks the
 * Baidu, Google or Bing helper chosen by the app settings for an address. Results are cached by
 * raw coordinate pair, so a repeated position skips the network. stopGeoAddress ends the thread
 * and empties the queue.
 */
package net.renvonia.cmsv6.map;

import android.content.Intent;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;

public class GeoAddress {
	/**
	 * Action of the broadcast sent after a vehicle's address is set; the vehicle id travels under
	 * MESSAGE_KEY_VEHICLE.
	 */
	public static final String MESSAGE_RECEIVED_GEO_ADDRESS =
			"com.renvonia.MESSAGE_RECEIVED_GEO_ADDRESS";
	//车辆通道监控对象编号
	public static  final String MESSAGE_KEY_VEHICLE = "net.renvonia.MESSAGE_KEY_VEHICLE";

	private static final Logger logger = LoggerFactory.getLogger();

	private GViewerApp mGViewerApp;
	private GeoMapGaode mGeoMapGaode = null;
	private GeoMapBaidu mGeoMapBaidu = null;
	private GeoMapGoogle mGeoMapGoogle = null;
	private GeoMapBing mGeoMapBing = null;
	private GeoThread mGeoThread;

	/**
	 * Guards mListVehicle, which callers fill and GeoThread drains from the front.
	 */
	private Object mLockVehicle = new Object();
	private List<String> mListVehicle = new ArrayList<String>();

	/**
	 * Cache from getGeoKey strings to resolved addresses; only non-empty results are stored, and
	 * this class never removes entries.
	 */
	private Map<String, String> mapAddress = new HashMap<String, String>();

	public GeoAddress(GViewerApp app) {
		mGViewerApp = app;
		mGeoMapGaode = new GeoMapGaode();
		mGeoMapBaidu = new GeoMapBaidu();
		mGeoMapGoogle = new GeoMapGoogle();
		mGeoMapBing = new GeoMapBing();
		return;
	}

	/**
	 * Passes the app's locale to both the Google and Bing helpers, which use it when building
	 * request URLs.
	 */
	public void updateGeoMapGoogle() {
		mGeoMapGoogle.setCountry(mGViewerApp.isCn(), mGViewerApp.getLanguage(), mGViewerApp.getCountry());
		mGeoMapBing.setCountry(mGViewerApp.isCn(), mGViewerApp.getLanguage(), mGViewerApp.getCountry());
	}

	public void updateGeoMapGoogleKey(String googleKey) {
		mGeoMapGoogle.setGoogleMapKey(googleKey);
	}

	public void updateGeoMapBaiduKey(String baiduKey) {
		mGeoMapBaidu.setBaiduMapKey(baiduKey);
	}
	public void updateGeoMapBingKey(String bingKey) {
		mGeoMapBing.setBingMapKey(bingKey);
	}
	public void clearVehiAddress() {
		synchronized (mLockVehicle) {
			mListVehicle.clear();
		}
	}

	/**
	 * Nothing is queued while address lookup is turned off in the app. atFront inserts at index 0
	 * so the worker takes this id next; the same id may be queued more than once.
	 */
	public void geoVehiAddress(String vehiIdno, boolean atFront) {
		if (mGViewerApp.isGeoAddress()) {
			synchronized (mLockVehicle) {
				if (!atFront) {
					mListVehicle.add(vehiIdno);
				} else {
					mListVehicle.add(0, vehiIdno);
				}
			}
		}
	}

	public void runGeoAddress() {
		if (mGeoThread == null) {
			mGeoThread = new GeoThread();
			mGeoThread.start();
		}
		return;
	}

	/**
	 * The field is cleared before the interrupt, so a later runGeoAddress starts a fresh thread.
	 * The interrupt cuts the worker's sleep short so it sees the exit flag sooner.
	 */
	public void stopGeoAddress() {
		GeoThread geoThread = mGeoThread;
		if (geoThread != null) {
			geoThread.setExit(true);
			mGeoThread = null;
			geoThread.interrupt();
		}
		clearVehiAddress();
	}

	/**
	 * Example: 116397128 and 39909186 give "116397128 - 39909186"; a missing coordinate gives "0 -
	 * 0".
	 */
	private String getGeoKey(Integer jingDu, Integer weiDu) {
		if (jingDu == null || weiDu == null) {
			return "0 - 0";
		}
		return jingDu + " - " + weiDu;
	}

	/**
	 * Returns "" when a coordinate is missing and null when the selected provider's isAkValid
	 * reports false; getVehiAddress treats both as a failed lookup.
	 */
	private String geoMapAddress(Integer jingDu, Integer weiDu)
			throws Exception {
		String address = "";
		if (jingDu == null || weiDu == null) {
			return address;
		}

		// Raw values are in millionths of a degree, so 116397128 becomes 116.397128.
		double fJingDu = (double)jingDu / 1000000;
		double fWeiDu = (double)weiDu / 1000000;

		// Baidu and Google are picked by app setting; every other setting falls through to Bing.
		if (mGViewerApp.isMapBaidu()) {
			if (!mGeoMapBaidu.isAkValid()) {
				return null;
			}
			address = mGeoMapBaidu.getAddress(fJingDu, fWeiDu);
		} else if (mGViewerApp.isMapGoogle()) {
			if (!mGeoMapGoogle.isAkValid()) {
				return null;
			}
			address = mGeoMapGoogle.getAddress(fJingDu, fWeiDu);
		} else {
			if (!mGeoMapBing.isAkValid()) {
				return null;
			}
			address = mGeoMapBing.getAddress(fJingDu, fWeiDu);
		}
		return address;
	}

	/**
	 * Returns false only when a lookup was attempted and produced no address, which makes the
	 * worker wait 100 ms instead of 20. Unknown vehicles and invalid GPS count as success and are
	 * dropped without delay.
	 */
	protected boolean getVehiAddress(String vehiIdno) throws  Exception {
		boolean result = true;
		VehicleInfo vehicleInfo = mGViewerApp.findVehicleWithVehiIdno(vehiIdno);
		if (vehicleInfo == null) {
			return result;
		}

		DeviceStatusInfo vehiStatusInfo = vehicleInfo.getStatus();
		if (vehiStatusInfo == null || !vehiStatusInfo.isGpsValid()) {
			return result;
		}

		String geoKey = getGeoKey(vehiStatusInfo.getJingDu(), vehiStatusInfo.getWeiDu());
		String address = mapAddress.get(geoKey);
		if (address == null) {
			address = geoMapAddress(vehiStatusInfo.getJingDu(), vehiStatusInfo.getWeiDu());
			if (address == null || address.isEmpty())
			{	//地址获取失败
				result = false;
			}else {
				mapAddress.put(geoKey, address);
			}
		}
		// A broadcast is sent when the vehicle had no address yet, even if the lookup failed, or
		// when a new non-empty address differs from the stored one. Example: stored null plus a
		// lookup giving "" stores "" and broadcasts once; later failures change nothing.
		if (vehicleInfo.getAddress() == null
				|| (address != null && !address.isEmpty() && !address.equals(vehicleInfo.getAddress())) ) {
			vehicleInfo.setAddress(address);
			Intent intent = new Intent(MESSAGE_RECEIVED_GEO_ADDRESS);
			intent.putExtra(MESSAGE_KEY_VEHICLE, vehiIdno);
			mGViewerApp.getApplicationContext().sendBroadcast(intent);
		}
		return result;
	}

	/**
	 * Worker that drains mListVehicle from the front until setExit(true) is called.
	 */
	private class GeoThread extends Thread {
		private boolean isExit = false;
		public void setExit(boolean exit) {
			isExit = exit;
		}

		@Override
		public void run() {
			long sleepms = 0;
			while (!isExit) {
				String vehiIdno = "";
				synchronized (mLockVehicle) {
					if (mListVehicle.size() > 0) {
						vehiIdno = mListVehicle.get(0);
						mListVehicle.remove(0);
					}
				}

				// The pause is 20 ms per pass and 100 ms after a failed lookup, so an empty queue
				// is polled at a low rate and failures slow the pace.
				sleepms = 20;
				if (!vehiIdno.isEmpty()) {
					try {
						//车辆通道监控对象编号如果移除或修改，则直接跳过
						if (!getVehiAddress(vehiIdno)) {
							//获取失败
							sleepms = 100;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				try {
					Thread.sleep(sleepms);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isExit = true;
		}
	}

}
