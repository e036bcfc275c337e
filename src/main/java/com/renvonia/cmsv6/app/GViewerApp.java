package com.renvonia.cmsv6.app;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.renvonia.cmsv6.model.PushAlarmVehicleInfo;
import com.renvonia.cmsv6.model.SearchFile;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.cmsv6.model.bd808.VehicleTeam;
import com.renvonia.cmsv6.view.MainActivity;
import com.renvonia.cmsv6.alarm.MyPushAlarmApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import geocode.MonitorService;
import net.renvonia.common.play.LivePlayer;

/**
 * The application object and the app-wide state: login and server data, the vehicle model,
 * the playback and track search parameters, the settings and the 16 live-play channels.
 */
public class GViewerApp extends Application {

	// ---- build flags (plain build) ----
	public static final String packageName = "com.renvonia.cmsv6";
	public static final String defaultServer = "";
	/** Default of pref "alarm_push" is off. */
	public static final boolean alarmPushOffByDefault = false;
	public static final boolean hideAlarmPushBuild = false;
	/** Web version 0 instead of 3 when the login reply has none. */
	public static final boolean baiduBuild = false;
	public static final boolean hideContactBuild = false;
	public static final boolean hideFullScreenBuild = false;
	public static final boolean hideHelpBuild = false;
	public static final boolean hidePlaybackTab = false;
	public static final boolean hideVideoOptionsBuild = false;
	public static final boolean hideVideoTab = false;
	public static final boolean lanyuanDvrBuild = false;
	public static final boolean previewOnlyBuild = false;
	public static final boolean vehicleControlBuild = false;
	/** 1 paints the playback texts red. */
	public static final int themeVariant = 0;
	/** 1 paints the splash text red. */
	public static final int uiVariant = 0;

	/** Alarm push on/off (pref "alarm_push"), not a build flag. */
	public static boolean alarmPush;

	private static final String THREE_DES = "DESede";
	private static final byte[] THREE_DES_KEY = "cmsv6.prefs.3des.key.024".getBytes();
	/** Port of the login server that answers the "3/22" web-port query. */
	private static final int LOGIN_SERVER_PORT = 80;
	private static final int DEFAULT_WEB_PORT = 80;

	// ---- server ----
	/** Server as typed, "host" or "host:port". */
	public String serverAddress;
	/** Login server base URL, "http://host:port/". */
	public String apiUrl;
	/** Web base URL every request is appended to, "http(s)://host:port/". */
	public String httpBaseUrl;
	public boolean useHttps;
	/** 808 server (login "vision" is "808gps"). */
	public boolean server808;
	/** Video server WAN IP. */
	public String videoWanIp;
	/** Video server LAN IP. */
	public String videoLanIp;
	/** Video server port. */
	public int videoPort;
	/** Server web version. */
	public int webVersion;

	// ---- login ----
	public String account;
	public String password;
	/** Language code sent at login. */
	public String language;
	public String country;
	public boolean chinaLocale;
	/** JSESSIONID cookie of the login reply. */
	public String token;
	/** JSESSIONID of the login JSON. */
	public String loginJsession;
	/** Account id (808). */
	public int accountId;
	/** Company id, root of the team tree. */
	public int companyId;
	/** Privilege user type. */
	public int priviUserType;
	/** Privilege list, comma separated. */
	public String priviList;
	/** Shielded alarm types. */
	public Map<Integer, Integer> alarmShieldMap;
	/** Google, Baidu and Bing map keys. */
	public String googleKey;
	public String baiduKey;
	public String bingKey;
	public boolean loggedIn;
	/** Logout already sent. */
	public boolean loggedOut;
	/** Session closed: push is not resumed. */
	public boolean sessionInvalid;
	/** Clear all push notifications after the port query. */
	public boolean clearAlarmInfo;
	/** JPush registration id. */
	public String pushRegistrationId;
	/** Device-direct mode, its device id and its device web URL. */
	public boolean directMode;
	public String directDevIdno;
	public String directUrl;
	/** Device to open first, handed over by another app. */
	public String selectedId;

	// ---- vehicles ----
	public List<VehicleInfo> vehicleList;
	public Map<String, VehicleInfo> vehicleByIdno;
	public Map<String, VehicleInfo> vehicleByDevIdno;
	public Map<Integer, VehicleTeam> teamMap;
	/** Device ids posted in the status polling. */
	public String[] devIdnos;
	/** The user has vehicles. */
	public boolean hasVehicle;
	/** One-shot device selected in another screen. */
	public String selectDevIdno = "";

	// ---- map ----
	private int mapType;
	/** Map types the server allows. */
	@SuppressWarnings("rawtypes")
	public List mapTypes;
	/** Hide the map-type chooser. */
	public boolean hideMap;
	/** Geocoder, also the holder of the map keys. */
	public MonitorService monitorService;

	// ---- settings ----
	/** Geo address on. */
	public boolean geoAddress;
	/** GPS fix: use the map-corrected coordinates. */
	public boolean gpsFix;
	/** Load the map page from the server. */
	public boolean serverMap;
	/** Speed unit, 0 km/h. */
	public int speedUnit;
	/** Max vehicles on the monitor map. */
	public int mapDevCount;
	/** Video mode, 1 real time, 2 smooth. */
	public int videoMode;
	/** Video split count. */
	public int videoViewNum;

	// ---- playback search ----
	public String playbackDevIdno;
	/** 1 device, 2 storage server, 4 download server; any other opens no search. */
	public int playbackLocation = 1;
	/** 99 all channels. */
	public int playbackChannel = 99;
	public int playbackFileType;
	public int playbackAlarmType;
	public int playbackEventType;
	public int playbackStreamType;
	public int playbackAlarmFlags;
	public int playbackSource;
	public Calendar playbackDate;
	public Calendar playbackBegin;
	public Calendar playbackEnd;
	public List<SearchFile> searchFiles;

	// ---- track search ----
	public String trackVehiIdno;
	public Calendar trackDate;
	public Calendar trackBegin;
	public Calendar trackEnd;

	// ---- video ----
	public LivePlayer[] playChannels;
	/** Full screen is showing. */
	public boolean fullScreenPlay;
	/** Keep streams running when the preview pauses. */
	public boolean noSaveTraffic;
	/** Single-view state of the video layout. */
	public boolean singleView;

	// ---- screens and alarms ----
	public MainActivity mainActivity;
	/** Swallow the next Back in MainActivity. */
	public boolean popupKeyBack;
	public SQLiteDatabase database;
	public List<PushAlarmVehicleInfo> alarmVehicles = new ArrayList<PushAlarmVehicleInfo>();
	/** Time of the latest inspection (113/21) and supervision (113/29) alarm. */
	public String lastInspectionTime;
	public String lastSupervisionTime;

	@Override
	public void onCreate() {
		super.onCreate();
		playChannels = new LivePlayer[16];
		for (int i = 0; i < playChannels.length; i++) {
			playChannels[i] = new LivePlayer();
		}
		alarmShieldMap = new HashMap<Integer, Integer>();
		MyPushAlarmApi.initPushAlarm(this);
		monitorService = new MonitorService(this);
		monitorService.runGeoAddress();
	}

	/** Keeps the server as typed; a typed port is the web port, otherwise it is looked up. */
	public void setServer(String server) {
		serverAddress = server;
		String host = server.split(":")[0];
		apiUrl = "http://" + host + ":" + LOGIN_SERVER_PORT + "/";
		if (server.indexOf(":") != -1) {
			httpBaseUrl = "http://" + server + "/";
		} else {
			httpBaseUrl = "http://" + host + ":" + DEFAULT_WEB_PORT + "/";
		}
	}

	public void setServerPort(int webPort) {
		String host = serverAddress.split(":")[0];
		httpBaseUrl = (useHttps ? "https://" : "http://") + host + ":" + webPort + "/";
	}

	/** Map type: 1 Gaode, 2 Baidu, 3 Google, 4 OpenStreetMap, 10 overseas, 11 Bing. */
	public int getMapTypeId() {
		return mapType;
	}

	public void setMapTypeId(int type) {
		mapType = type;
	}

	public VehicleInfo getVehicleByIdno(String vehiIdno) {
		return vehicleByIdno != null ? vehicleByIdno.get(vehiIdno) : null;
	}

	public VehicleInfo findVehicle(String vehiIdno) {
		return getVehicleByIdno(vehiIdno);
	}

	/** Lookup by device id. */
	public VehicleInfo getVehicleByDevIdno(String devIdno) {
		return vehicleByDevIdno != null ? vehicleByDevIdno.get(devIdno) : null;
	}

	/**
	 * Privilege check: "621" play, "622" listen, "626" PTZ, "627" video, "641" playback. Without a
	 * privilege list (no server account: the direct connection to one device) everything is allowed.
	 */
	public boolean checkPrivi(String privi) {
		if (priviList == null) {
			return true;
		}
		for (String s : priviList.split(",")) {
			if (s.trim().equals(privi)) {
				return true;
			}
		}
		return false;
	}

	/** Queues every vehicle for reverse geocoding, online ones first. */
	public void geoAllVehiAddress() {
		if (vehicleList == null) {
			return;
		}
		for (VehicleInfo vehicle : vehicleList) {
			monitorService.updateOnlineStatus(vehicle.getVehiIDNO(), vehicle.isOnline());
		}
	}

	/**
	 * Adds a pushed alarm to the alarm list: one entry per vehicle, and one per kind of
	 * non-vehicle alarm (113 with ArmInfo 21 inspection, 29 supervision).
	 */
	public void addOrMergeAlarm(PushAlarmVehicleInfo info, boolean isVehi) {
		if (!isVehi) {
			if (info.getArmInfo() != null && info.getArmInfo() == 21) {
				lastInspectionTime = info.getTime();
			} else if (info.getArmInfo() != null && info.getArmInfo() == 29) {
				lastSupervisionTime = info.getTime();
			}
		}
		for (PushAlarmVehicleInfo item : alarmVehicles) {
			boolean same = isVehi ? item.isbIsVehi() && item.getVehiIDNO().equals(info.getVehiIDNO())
					: !item.isbIsVehi() && item.getArmInfo().equals(info.getArmInfo());
			if (same) {
				item.addAlarmNum();
				item.setAlarmGuid(info.getAlarmGuid());
				item.setAlarmType(info.getAlarmType());
				item.setAlarmTypeStr(info.getAlarmTypeStr());
				item.setTime(info.getTime());
				if (info.isbIsAlarmFile()) {
					item.setbIsAlarmFile(true);
				}
				return;
			}
		}
		info.addAlarmNum();
		alarmVehicles.add(info);
	}

	/** Drops the vehicle model and the alarm lists on logout. */
	public void clearCaches() {
		vehicleList = null;
		vehicleByIdno = null;
		vehicleByDevIdno = null;
		teamMap = null;
		devIdnos = null;
		hasVehicle = false;
		selectDevIdno = "";
		alarmShieldMap.clear();
		alarmVehicles.clear();
		monitorService.clearVehiAddress();
	}

	/** Folder of the logo downloaded from the server. */
	public String getLogoPath() {
		return new File(getFilesDir(), "logo").getPath();
	}

	/** The logo file shown on the login and splash screens. */
	public String getLogoFile() {
		return new File(getLogoPath(), "logo.png").getPath();
	}

	/** Triple-DES (ECB) of the stored server, account and password, as Base64 text. */
	public static String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance(THREE_DES + "/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(THREE_DES_KEY, THREE_DES));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decrypt(String cipherText) {
		try {
			Cipher cipher = Cipher.getInstance(THREE_DES + "/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(THREE_DES_KEY, THREE_DES));
			return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Password encryption for the https login. */
	public static String encryptDes(String plain) {
		return encrypt(plain);
	}
}
