package com.renvonia.cmsv6.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.StandardDeviceInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Direct connection to one device, opened by the login screen's find-device button. The user
 * gives the device's address on the network ("host" or "host:port") and its id. The screen sets
 * direct mode with that device id, the device's web page and the device as the video server of
 * NetClient, makes the device the one vehicle the video tab can find, and returns RESULT_OK; the
 * login screen then opens MainActivity's direct tabs.
 */
public class DeviceSearchActivity extends Activity {

	public GViewerApp app;

	public EditText addressInput;

	public EditText idnoInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_search);

		app = (GViewerApp) getApplication();

		addressInput = findViewById(R.id.device_search_address);
		idnoInput = findViewById(R.id.device_search_idno);

		findViewById(R.id.device_search_connect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connect();
			}
		});
	}

	public void connect() {
		String address = addressInput.getText().toString().trim();
		String devIdno = idnoInput.getText().toString().trim();

		if (address.length() == 0) {
			Toast.makeText(this, R.string.device_search_address_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (devIdno.length() == 0) {
			Toast.makeText(this, R.string.device_search_idno_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		String[] hostPort = address.split(":");
		int port = 80;
		try {
			if (hostPort.length > 1) {
				port = Integer.parseInt(hostPort[1]);
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.device_search_address_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		// MainActivity's direct mode: the video tab plays app.directDevIdno, the web tab opens app.directUrl.
		app.directMode = true;
		app.directDevIdno = devIdno;
		app.directUrl = "http://" + address + "/";
		// no server account: no privilege list
		app.priviList = null;

		// The device is its own video server (MainActivity passes these to NetClient.SetDirSvr).
		app.videoWanIp = hostPort[0];
		app.videoLanIp = hostPort[0];
		app.videoPort = port;

		// The video tab looks the device up in the vehicle model by its id: it is the only vehicle,
		// online, with a video module and as many channels as the player has (the device plays
		// those it has).
		StandardDeviceInfo device = new StandardDeviceInfo();
		device.setDevIDNO(devIdno);
		device.setModule(StandardDeviceInfo.MODULE_VIDEO);
		DeviceStatusInfo status = new DeviceStatusInfo();
		status.setDevIdno(devIdno);
		status.setOnline(1);
		device.setStatus(status);
		VehicleInfo vehicle = new VehicleInfo();
		vehicle.setVehiIDNO(devIdno);
		vehicle.setVehiName(devIdno);
		vehicle.setChnCount(app.playChannels.length);
		vehicle.addDeviceInfo(device);
		app.vehicleList = new ArrayList<VehicleInfo>();
		app.vehicleList.add(vehicle);
		app.vehicleByIdno = new HashMap<String, VehicleInfo>();
		app.vehicleByIdno.put(devIdno, vehicle);
		app.vehicleByDevIdno = new HashMap<String, VehicleInfo>();
		app.vehicleByDevIdno.put(devIdno, vehicle);

		setResult(RESULT_OK);
		finish();
	}
}
