/*
 * Extends the base application and maps the older accessor names used by this version's screens
 * onto the base class's fields and methods, so both layers share one state. The public constants
 * copy base static values when the class loads, and a few are fixed at false. onCreate runs the
 * base setup first, then creates a new RealPlay for each channel and points playChannels at that
 * same array. Map types are translated through a two-column table on the way in and on the way
 * out. Each map key setter stores the key and also passes it to monitorService. The admin flag,
 * user URL, playback location, media type and alarm types are held only in this subclass.
 */
package net.renvonia.cmsv6.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.renvonia.cmsv6.model.PushAlarmVehicleInfo;
import com.renvonia.cmsv6.model.SearchFile;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.cmsv6.model.bd808.VehicleTeam;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.renvonia.cmsv6.bean.MapTypeBean;
import net.renvonia.cmsv6.view.MainActivity;
import net.renvonia.common.play.RealPlay;

/**
 * The application object of this version: every accessor reads or writes the
 * state of the program's GViewerApp, so both see the same values.
 */
public class GViewerApp extends com.renvonia.cmsv6.app.GViewerApp {

	/**
	 * These constants copy the base class's static values once, when this class is loaded; the
	 * ones fixed at false do not follow the base.
	 */
	public static final String APP_PACKAGE_NAME = packageName;
	public static final int CMSV6_SHOW_FONT_COLOR = uiVariant;
	public static final boolean IS_BAIDUCMSV6_PACKNAME = baiduBuild;
	public static final boolean IS_SHOW_ONE_MAP = false;
	public static final String PREFERENCES_DEFAULT_SERVER = defaultServer;
	public static final boolean IS_HAVE_NOT_ALARMPUSH = alarmPushOffByDefault;
	public static final boolean VER_LAN_YAN = previewOnlyBuild;
	public static final boolean IS_HAVE_NOT_VIDEO = hideVideoTab;
	public static final boolean IS_HAVE_NOT_PLAYBACK = hidePlaybackTab;
	public static final boolean HAS_MANAGE_PAGE = false;
	public static final boolean VISION_FUTURE_VER = vehicleControlBuild;
	public static final boolean IS_HAVE_NOT_FULLSCREEN = hideFullScreenBuild;
	public static final boolean XFLEET_VER = hideHelpBuild;
	public static final boolean Kvadro_VER = hideContactBuild;

	/** Set by MyPushAlarmApi when push is stopped or resumed. */
	public static boolean mIsStopPushAlarm;

	/** The live players, the same objects as playChannels. */
	public RealPlay[] mRealPlay;

	/**
	 * These fields are private to this subclass, so the base class never reads them. The playback
	 * location starts at 1; the others start at 0 or null.
	 */
	private MainActivity mMainActivity;
	private int mIsAdmin;
	private String mUserUrl;
	private int mPlaybackLocation = 1;
	private int mPlaybackMediaType;
	private int mPlaybackAlarm1Type;
	private int mPlaybackAlarm2Type;

	@Override
	public void onCreate() {
		// The base onCreate runs first because playChannels must already be sized; its length sets
		// how many players are created.
		super.onCreate();
		mRealPlay = new RealPlay[playChannels.length];
		for (int i = 0; i < mRealPlay.length; i++) {
			mRealPlay[i] = new RealPlay();
		}
		// After this, mRealPlay and playChannels are one array, so a player replaced through
		// either one is seen through both.
		playChannels = mRealPlay;
	}

	/**
	 * Delegates to the base encrypt; decryptThreeDESECB below is its counterpart through decrypt.
	 */
	public static String encryptThreeDESECB(String plain) {
		return encrypt(plain);
	}

	public static String decryptThreeDESECB(String cipher) {
		return decrypt(cipher);
	}

	/**
	 * Gives 0 when the package manager cannot find this app's own package.
	 */
	public static int getVerCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Gives an empty string when the package lookup fails.
	 */
	public static String getVerName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Zero-pads value to digits places, e.g. formatInt(5, 3) is "005". */
	public static String formatInt(int value, int digits) {
		// The width counts a minus sign and never cuts digits off: formatInt(-5, 3) is "-05" and
		// formatInt(1234, 2) is "1234".
		return String.format(Locale.US, "%0" + digits + "d", value);
	}

	// ---- server ----
	public String getServer() { return serverAddress; }
	public boolean isServerHasPort() { return serverAddress.indexOf(":") != -1; }
	public String getLoginSvrAddress() { return apiUrl; }
	public void setWebPort(int port) { setServerPort(port); }
	public void setHttpsStatus(boolean https) { useHttps = https; }
	public boolean getHttpsStatus() { return useHttps; }
	public String getServerAddress() { return httpBaseUrl; }
	public void setVideoWanIp(String ip) { videoWanIp = ip; }
	public String getVideoWanIp() { return videoWanIp; }
	public void setVideoLanIp(String ip) { videoLanIp = ip; }
	public String getVideoLanIp() { return videoLanIp; }
	public void setVideoPort(int port) { videoPort = port; }
	public int getVideoPort() { return videoPort; }
	public String getLogoUrl() { return "product/mobile/logo.png"; }

	// ---- login ----
	public void setAccount(String account) { this.account = account; }
	public String getAccount() { return account; }
	public void setPassword(String password) { this.password = password; }
	public String getPassword() { return password; }
	/**
	 * The session is kept in the base token field; the temporary login session below is kept apart
	 * from it.
	 */
	public void setJsession(String jsession) { token = jsession; }
	public String getJsession() { return token; }
	public void setJsessionTmp(String jsession) { loginJsession = jsession; }
	public String getJsessionTmp() { return loginJsession; }
	public void setLogout(boolean logout) { loggedOut = logout; }
	public boolean getLogout() { return loggedOut; }
	public void setInvalidSession(boolean invalid) { sessionInvalid = invalid; }
	public boolean getInvalidSession() { return sessionInvalid; }
	public void set808Server(boolean is808) { server808 = is808; }
	public boolean is808Server() { return server808; }
	public void setIsAdmin(int isAdmin) { mIsAdmin = isAdmin; }
	public void setAccountId(int id) { accountId = id; }
	public int getAccountId() { return accountId; }
	public void setCompanyId(int id) { companyId = id; }
	public int getCompanyId() { return companyId; }
	public void setUserUrl(String url) { mUserUrl = url; }
	public void setPriviUsrType(int type) { priviUserType = type; }
	public void setPriviUserVal(String val) { priviList = val; }

	/** Comma list of shielded alarm types. */
	public void setUserAlarmShield(String shield) {
		// String.split drops trailing empty parts and the check skips inner ones, so "3,,7," adds
		// 3 and 7. Entries are only ever added, never removed, so shields from an earlier call
		// stay in place. A null string throws, and so does a non-numeric or space-padded entry,
		// after the entries before it have already been added.
		for (String s : shield.split(",")) {
			if (!s.equals("")) {
				int alarmType = Integer.parseInt(s);
				alarmShieldMap.put(alarmType, alarmType);
			}
		}
	}

	/**
	 * True only for types that setUserAlarmShield added as keys.
	 */
	public boolean checkAlarmShield(int alarmType) { return alarmShieldMap.containsKey(alarmType); }
	public void setmNewOldWebVersion(int version) { webVersion = version; }
	public int getmNewOldWebVersion() { return webVersion; }
	public void setDirectMode(boolean direct) { directMode = direct; }
	public boolean getDirectMode() { return directMode; }
	public String getDirectDevIdno() { return directDevIdno; }
	public String getDirectUrl() { return directUrl; }
	public void setInitDevIDNO(String devIdno) { selectedId = devIdno; }
	public String getInitDevIDNO() { return selectedId; }
	public void setMainActivity(MainActivity activity) { mMainActivity = activity; }
	public MainActivity getMainActivity() { return mMainActivity; }

	// ---- vehicles ----
	public void setVehiList(List<VehicleInfo> list) { vehicleList = list; }
	/**
	 * Returns the base list object itself, so changes made through it are seen by every holder of
	 * the list.
	 */
	public List<VehicleInfo> getVehiList() { return vehicleList; }
	public void setMapVehiInfoWithVehiIdno(Map<String, VehicleInfo> map) { vehicleByIdno = map; }
	public Map<String, VehicleInfo> getMapVehiInfoWithVehiIdno() { return vehicleByIdno; }
	public void setMapVehiInfoWithDevIdno(Map<String, VehicleInfo> map) { vehicleByDevIdno = map; }
	public void setMapVehiTeam(Map<Integer, VehicleTeam> map) { teamMap = map; }
	public Map<Integer, VehicleTeam> getMapVehiTeam() { return teamMap; }
	public void setDevIdnos(String[] devIdnos) { this.devIdnos = devIdnos; }
	public String[] getDevIdnos() { return devIdnos; }
	public void setHasVehicle(boolean has) { hasVehicle = has; }
	public boolean isHasVehicle() { return hasVehicle; }
	/**
	 * Both lookups delegate to the base, and the status methods below check their result for null.
	 */
	public VehicleInfo findVehicleWithVehiIdno(String vehiIdno) { return getVehicleByIdno(vehiIdno); }
	public VehicleInfo findVehicleWithDevIdno(String devIdno) { return getVehicleByDevIdno(devIdno); }

	/** Stores a refreshed status on the vehicle of its device. */
	public void setVehicleStatus(DeviceStatusInfo status) {
		// The status is matched to a vehicle by its device ID. A status for an unknown device is
		// dropped, and a null status throws.
		VehicleInfo vehicle = getVehicleByDevIdno(status.getDevIdno());
		if (vehicle != null) {
			vehicle.setDeviceStatus(status);
		}
	}

	public DeviceStatusInfo getVehicleStatus(String vehiIdno) {
		VehicleInfo vehicle = getVehicleByIdno(vehiIdno);
		// Null when no vehicle has this ID number.
		return vehicle != null ? vehicle.getStatus() : null;
	}

	public void clearAllVehicle() { clearCaches(); }
	public void setSelectDevIdno(String vehiIdno) { selectDevIdno = vehiIdno; }
	public String getSelectDevIdno() { return selectDevIdno; }
	/**
	 * atFront is passed as the online flag, which puts the vehicle at the head of the address
	 * lookup queue.
	 */
	public void geoVehiAddress(String vehiIdno, boolean atFront) { monitorService.updateOnlineStatus(vehiIdno, atFront); }

	// ---- settings ----
	public void setCountry(String c) { country = c; }
	public String getCountry() { return country; }
	public void setLanguage(String language) { this.language = language; }
	public String getLanguage() { return language; }
	public void setCn(boolean cn) { chinaLocale = cn; }
	public boolean isCn() { return chinaLocale; }
	public void setGeoAddress(boolean on) { geoAddress = on; }
	public boolean isGeoAddress() { return geoAddress; }
	public void setGpsFix(boolean fix) { gpsFix = fix; }
	public boolean getGpsFix() { return gpsFix; }
	public void setServerMap(boolean serverMap) { this.serverMap = serverMap; }
	public boolean isServerMap() { return serverMap; }
	public void setSpeedUnit(int unit) { speedUnit = unit; }
	public int getSpeedUnit() { return speedUnit; }
	public void setMapDevCount(int count) { mapDevCount = count; }
	public int getMapDevCount() { return mapDevCount; }
	public void setVideoMode(int mode) { videoMode = mode; }
	public int getVidoeMode() { return videoMode; }
	/**
	 * Only mode 2 counts as smooth.
	 */
	public boolean isVideoModeSmooth() { return videoMode == 2; }
	public void setVideoViewNum(int num) { videoViewNum = num; }
	public int getVideoViewNum() { return videoViewNum; }
	public void setNoSaveTraffic(boolean noSave) { noSaveTraffic = noSave; }
	public boolean getNoSaveTraffic() { return noSaveTraffic; }
	public void setIsFullScreenPlay(boolean full) { fullScreenPlay = full; }
	public boolean getIsFullScrennPlay() { return fullScreenPlay; }
	public void SetIsPopupKeyBack(boolean popup) { popupKeyBack = popup; }
	public boolean IsPopupKeyBack() { return popupKeyBack; }

	// ---- map type and keys ----
	/**
	 * Map types as the program numbers them (1 Gaode, 2 Baidu, 3 Google, 4 OpenStreetMap, 10 overseas,
	 * 11 Bing) and as this version does (1 Google, 2 Baidu, 3 Bing, 4 Gaode, 10 OSM tiles, 11 Google tiles).
	 */
	private static final int[][] MAP_TYPES = { { 1, 4 }, { 2, 2 }, { 3, 1 }, { 4, 10 }, { 10, 11 }, { 11, 3 } };

	/**
	 * Finds type in column from and returns the same pair's value in column to; a type that is in
	 * no pair comes back unchanged, e.g. 5 stays 5. Each column holds distinct values, so
	 * converting a listed type there and back returns the value it started with.
	 */
	private static int mapType(int type, int from, int to) {
		for (int[] pair : MAP_TYPES) {
			if (pair[from] == type) {
				return pair[to];
			}
		}
		return type;
	}

	/**
	 * The value is stored in the program's numbering: setMapType(1) finds {3, 1} and stores 3, and
	 * getMapType turns 3 back into 1.
	 */
	public void setMapType(int type) { setMapTypeId(mapType(type, 1, 0)); }
	public int getMapType() { return mapType(getMapTypeId(), 0, 1); }
	/**
	 * These tests use this version's numbering, through getMapType.
	 */
	public boolean isMapBaidu() { return getMapType() == 2; }
	public boolean isMapGoogle() { return getMapType() == 1; }
	public boolean isMapGaoDe() { return getMapType() == 4; }
	public boolean isMapGoogleTiles() { return getMapType() == 11; }
	public boolean isMapOpenStreetTiles() { return getMapType() == 10; }
	@SuppressWarnings("unchecked")
	public void setMapTypeList(List<MapTypeBean> list) { mapTypes = list; }
	@SuppressWarnings("unchecked")
	public List<MapTypeBean> getMapTypeList() { return mapTypes; }
	public void setIsHideMap(boolean hide) { hideMap = hide; }
	public boolean getIsHideMap() { return hideMap; }

	/**
	 * The key is stored and then passed to monitorService, so address lookups use the new key;
	 * monitorService must already exist.
	 */
	public void setServerGoogleKey(String key) {
		googleKey = key;
		monitorService.setGoogleKey(key);
	}

	public String getServerGoogleKey() { return googleKey; }

	public void setServerBaiduKey(String key) {
		baiduKey = key;
		monitorService.setBaiduKey(key);
	}

	public String getServerBaiduKey() { return baiduKey; }

	public void setServerBingKey(String key) {
		bingKey = key;
		monitorService.setBingKey(key);
	}

	public String getServerBingKey() { return bingKey; }

	// ---- track search ----
	public void setTrackDevice(String vehiIdno) { trackVehiIdno = vehiIdno; }
	public String getTrackDevice() { return trackVehiIdno; }
	public void setTrackDate(Calendar date) { trackDate = date; }
	public Calendar getTrackDate() { return trackDate; }
	public void setTrackBegTime(Calendar time) { trackBegin = time; }
	public Calendar getTrackBegTime() { return trackBegin; }
	public void setTrackEndTime(Calendar time) { trackEnd = time; }
	public Calendar getTrackEndTime() { return trackEnd; }

	// ---- playback search ----
	public void setPlaybackDevice(String vehiIdno) { playbackDevIdno = vehiIdno; }
	public String getPlaybackDevice() { return playbackDevIdno; }
	public void setPlaybackDate(Calendar date) { playbackDate = date; }
	public Calendar getPlaybackDate() { return playbackDate; }
	public void setPlaybackBegTime(Calendar time) { playbackBegin = time; }
	public Calendar getPlaybackBegTime() { return playbackBegin; }
	public void setPlaybackEndTime(Calendar time) { playbackEnd = time; }
	public Calendar getPlaybackEndTime() { return playbackEnd; }
	public void setPlaybackChannel(int channel) { playbackChannel = channel; }
	public int getPlaybackChannel() { return playbackChannel; }
	/**
	 * Unlike the other playback values, the location, media type and alarm types are held in this
	 * class's own fields.
	 */
	public void setPlaybackLocation(int location) { mPlaybackLocation = location; }
	public int getPlaybackLocation() { return mPlaybackLocation; }
	public void setPlaybackFileType(int type) { playbackFileType = type; }
	public int getPlaybackFileType() { return playbackFileType; }
	public void setPlaybackMediaType(int type) { mPlaybackMediaType = type; }
	public int getPlaybackMediaType() { return mPlaybackMediaType; }
	public void setPlaybackStreamType(int type) { playbackStreamType = type; }
	public int getPlaybackStreamType() { return playbackStreamType; }
	public void setPlaybackMemoryType(int type) { playbackSource = type; }
	public int getPlaybackMemoryType() { return playbackSource; }
	public void setPlaybackAlarm1Type(int type) { mPlaybackAlarm1Type = type; }
	public int getPlaybackAlarm1Type() { return mPlaybackAlarm1Type; }
	public void setPlaybackAlarm2Type(int type) { mPlaybackAlarm2Type = type; }
	public int getPlaybackAlarm2Type() { return mPlaybackAlarm2Type; }
	public void setPlaybackFileList(List<SearchFile> list) { searchFiles = list; }
	public List<SearchFile> getPlaybackFileList() { return searchFiles; }

	// ---- alarm push ----
	public void setAlarmPush(boolean push) { alarmPush = push; }
	public boolean getAlarmPush() { return alarmPush; }
	public void setmPushAlarmRid(String rid) { pushRegistrationId = rid; }
	public String getmPushAlarmRid() { return pushRegistrationId; }
	public void setIsCleanAlarmInfo(boolean clean) { clearAlarmInfo = clean; }
	public boolean getIscleanAlarmInfo() { return clearAlarmInfo; }
	public void setDataBase(SQLiteDatabase db) { database = db; }
	public SQLiteDatabase getDataBase() { return database; }
	/**
	 * Replaces the whole list, whereas addAndSetVehiAlarmInfoList below merges one entry into it.
	 */
	public void setVehiAlarmInfoList(List<PushAlarmVehicleInfo> list) { alarmVehicles = list; }
	/**
	 * Delegates to the base addOrMergeAlarm, passing the vehicle flag through.
	 */
	public void addAndSetVehiAlarmInfoList(PushAlarmVehicleInfo info, boolean isVehi) { addOrMergeAlarm(info, isVehi); }
	public String getmLastChaGangTime() { return lastInspectionTime; }
	public String getmLastDuBanTime() { return lastSupervisionTime; }
}
