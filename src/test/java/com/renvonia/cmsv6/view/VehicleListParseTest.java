package com.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.cmsv6.R;

import app.status.StatusFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The vehicle list reply, parsed into the vehicle, device, status and team beans as the splash
 * screen does it, in both server modes.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleListParseTest {

    private SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.app = (GViewerApp) RuntimeEnvironment.getApplication();
        return splash;
    }

    @Test
    public void reply808BecomesVehiclesWithDevicesAndTeams() {
        SplashActivity splash = splash();
        splash.parse808Vehicles(JSON.parseObject("{\"result\":0,"
                + "\"infos\":[{\"id\":1,\"name\":\"Company\",\"parentId\":0},{\"id\":2,\"name\":\"Fleet A\",\"parentId\":1}],"
                + "\"vehicles\":[{\"nm\":\"TRUCK-01\",\"pid\":2,\"ic\":5,\"dn\":\"Driver\",\"st\":0,"
                + "\"dl\":[{\"id\":\"10001\",\"md\":97,\"cn\":\"Front,Rear\",\"cc\":2,\"tn\":\"Box\",\"tc\":1,"
                + "\"st\":{\"id\":\"10001\",\"ol\":1,\"s1\":131,\"sp\":450,\"lng\":113000000,\"gt\":\"2024-05-01 08:00:00.0\",\"fdt\":0}},"
                + "{\"id\":\"10002\",\"md\":0}]}]}"));

        GViewerApp app = splash.app;
        VehicleInfo vehicle = app.vehicleByIdno.get("TRUCK-01");
        assertEquals(1, app.vehicleList.size());
        assertEquals(Integer.valueOf(5), vehicle.getIcon());
        assertEquals("Rear", vehicle.getChannelName(1));
        assertEquals("CH 3", vehicle.getChannelName(2));
        assertEquals("10001,10002", vehicle.getDevIdnos());
        assertEquals("10001", vehicle.getVideoDevIdno());
        // the polling ids are the device ids, and each device id finds its vehicle
        assertEquals("10001", app.devIdnos[0]);
        assertEquals(vehicle, app.vehicleByDevIdno.get("10002"));

        DeviceStatusInfo status = vehicle.getStatus();
        assertTrue(vehicle.isOnline());
        assertTrue(vehicle.isGpsValid());
        assertEquals(Integer.valueOf(450), status.getSpeed());
        assertEquals("2024-05-01 08:00:00", status.getGpsTime());

        // a polled status replaces the one of its device
        DeviceStatusInfo polled = new DeviceStatusInfo();
        polled.setDevIdno("10001");
        polled.setOnline(0);
        vehicle.setDeviceStatus(polled);
        assertFalse(vehicle.isOnline());

        assertEquals(1, app.teamMap.get(2).getVehiCount());
        assertEquals(app.teamMap.get(2), app.teamMap.get(1).getLstChildTeam().get(0));
    }

    @Test
    public void replyCmsv6BecomesOneVehiclePerDevice() {
        SplashActivity splash = splash();
        splash.parseCmsv6Vehicles(JSON.parseObject("{\"result\":0,"
                + "\"groups\":[{\"id\":1,\"name\":\"Fleet\",\"parentId\":0}],"
                + "\"vehicles\":[{\"idno\":\"20001\",\"devType\":1,\"devGroupId\":1,\"chnCount\":0,\"icon\":2,"
                + "\"userAccount\":{\"name\":\"BUS-7\",\"account\":\"acc7\"}}]}"));

        GViewerApp app = splash.app;
        VehicleInfo vehicle = app.vehicleByIdno.get("20001");
        assertEquals("BUS-7", vehicle.getVehiName());
        // a missing channel count counts as one channel, and the default module is a video device
        assertEquals(Integer.valueOf(1), vehicle.getChnCount());
        assertTrue(vehicle.isVideoDev());
        // no status object: an empty status, offline and without a fix
        assertNull(vehicle.getStatus().getOnline());
        assertFalse(vehicle.isOnline());
        assertFalse(vehicle.isGpsValid());
        assertEquals("acc7", app.devIdnos[0]);
        assertEquals(1, app.teamMap.get(1).getVehiCount());
    }

    @Test
    public void vehicleWithoutStatusGetsTheOfflineIconOfItsTag() {
        SplashActivity splash = splash();
        splash.parseCmsv6Vehicles(JSON.parseObject("{\"result\":0,"
                + "\"groups\":[{\"id\":1,\"name\":\"Fleet\",\"parentId\":0}],"
                + "\"vehicles\":[{\"idno\":\"20018\",\"devType\":1,\"devGroupId\":1,\"chnCount\":1,\"icon\":18,"
                + "\"userAccount\":{\"name\":\"VAN-18\",\"account\":\"acc18\"}}]}"));

        VehicleInfo vehicle = splash.app.vehicleByIdno.get("20018");
        // offline, heading north
        assertEquals(R.drawable.device_18_offline_1,
                StatusFormatter.getStatusIcon(splash.app, vehicle, vehicle.getIcon(), true, false).intValue());
    }

    /** The reply reaches the list handler: a list it cannot read fails the login, it is not loaded as empty. */
    private void assertListFails(boolean is808, String reply) {
        SplashActivity splash = splash();
        splash.app.server808 = is808;
        splash.new DeviceResponseListener().onSuccess(JSON.parseObject(reply));
        assertFalse(splash.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
    }

    @Test
    public void replyThatCannotBeReadFailsTheLogin() {
        // cmsv6: a vehicle of a group not in the list, and one without a device type
        assertListFails(false, "{\"result\":0,\"groups\":[{\"id\":1,\"name\":\"Fleet\",\"parentId\":0}],"
                + "\"vehicles\":[{\"idno\":\"20001\",\"devType\":1,\"devGroupId\":7,\"userAccount\":{\"name\":\"BUS-7\"}}]}");
        assertListFails(false, "{\"result\":0,\"groups\":[{\"id\":1,\"name\":\"Fleet\",\"parentId\":0}],"
                + "\"vehicles\":[{\"idno\":\"20001\",\"devGroupId\":1,\"userAccount\":{\"name\":\"BUS-7\"}}]}");
        // 808: a vehicle of an unknown team, one without its device list, one with an unreadable expiry time
        String teams = "{\"result\":0,\"infos\":[{\"id\":1,\"name\":\"Company\",\"parentId\":0}],\"vehicles\":[";
        assertListFails(true, teams + "{\"nm\":\"TRUCK-01\",\"pid\":7,\"dl\":[]}]}");
        assertListFails(true, teams + "{\"nm\":\"TRUCK-01\",\"pid\":1}]}");
        assertListFails(true, teams + "{\"nm\":\"TRUCK-01\",\"pid\":1,\"adt\":\"2027-12-31\",\"dl\":[]}]}");
    }
}
