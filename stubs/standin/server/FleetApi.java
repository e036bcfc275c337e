/*
 * Stand-in for the fleet web server (a server that commands vehicles' devices is not rebuilt):
 * the .action API the program calls. Sessions live in memory; the JSESSIONID cookie and the
 * jsession parameter name the same session.
 *
 * Result codes: 0 done; login refusals as the program maps them (1 unknown user, 2 wrong
 * password, 3 account expired, or the account's "refuse" code: 6 no support, 7 abnormal account,
 * 8 disk full, 9 device registration mismatch, 10 logged in elsewhere); 5 no live session.
 * Other requests: 1 unknown vehicle/device/user, 2 wrong password, 3 bad parameter, 4 device
 * offline.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FleetApi {

	static final int OK = 0;
	static final int UNKNOWN = 1;
	static final int WRONG_PASSWORD = 2;
	static final int EXPIRED = 3;
	static final int BAD_PARAMETER = 3;
	static final int OFFLINE = 4;
	static final int NO_SESSION = 5;

	/** Login fields copied from the account, with the value sent when the data has none. */
	static final Object[][] LOGIN_FIELDS = {
		{"vision", "cmsv6"}, {"isAdmin", 0}, {"accountId", 0}, {"companyId", 0}, {"url", ""},
		{"verCode", 0}, {"verName", ""}, {"verFile", ""}, {"priviUserType", 0}, {"priviUserVal", ""},
		{"userAlarmShield", ""}, {"serverGoogleKey", ""}, {"serverBaiduKey", ""}, {"serverBingKey", ""},
		{"webVersion", 3}, {"mapShield", 0},
	};

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-M-d H:m[:s]");

	private final FleetData data;
	private final int port;
	private final SecureRandom random = new SecureRandom();
	/** session id -> account name */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	public FleetApi(FleetData data, int port) {
		this.data = data;
		this.port = port;
	}

	static WebServer.Reply result(int code) {
		JSONObject json = new JSONObject(true);
		json.put("result", code);
		return WebServer.Reply.json(json);
	}

	/** 3/22: the web port is this server's own, plain http. */
	public WebServer.Reply webPort() {
		JSONObject json = new JSONObject(true);
		json.put("result", OK);
		json.put("port", port);
		json.put("Https", 0);
		json.put("HttpsPort", 0);
		json.put("HttpsPfx", "");
		return WebServer.Reply.json(json);
	}

	public WebServer.Reply login(WebServer.Request r) {
		String name = r.param("userAccount");
		String password = r.param("password") != null ? r.param("password") : r.param("encryptPwd");
		JSONObject account = name == null ? null : data.account(name);
		if (account == null) {
			return result(UNKNOWN);
		}
		if (password == null || !password.equals(account.getString("password"))) {
			return result(WRONG_PASSWORD);
		}
		String expires = account.getString("expires");
		if (expires != null && LocalDate.parse(expires).isBefore(LocalDate.now())) {
			return result(EXPIRED);
		}
		if (account.getIntValue("refuse") != 0) {
			return result(account.getIntValue("refuse"));
		}
		// a new login of the account closes its earlier sessions (they answer 5 from now on)
		sessions.values().removeIf(name::equals);
		String sid = new BigInteger(128, random).toString(16).toUpperCase();
		sessions.put(sid, name);

		JSONObject json = new JSONObject(true);
		json.put("result", OK);
		json.put("JSESSIONID", sid);
		for (Object[] field : LOGIN_FIELDS) {
			String key = (String) field[0];
			json.put(key, account.containsKey(key) ? account.get(key) : field[1]);
		}
		// this server is the video server too
		json.put("serverIp", "127.0.0.1");
		json.put("serverLanIp", "127.0.0.1");
		json.put("serverPort", port);
		WebServer.Reply reply = WebServer.Reply.json(json);
		reply.headers.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		return reply;
	}

	/** The account of the live session named by the jsession parameter, else by the cookie. */
	JSONObject sessionAccount(WebServer.Request r) {
		String sid = r.param("jsession") != null ? r.param("jsession") : r.cookies.get("JSESSIONID");
		String name = sid == null ? null : sessions.get(sid);
		return name == null ? null : data.account(name);
	}

	public boolean isLive(String sid) {
		return sid != null && sessions.containsKey(sid);
	}

	public WebServer.Reply logout(WebServer.Request r) {
		String sid = r.cookies.get("JSESSIONID");
		if (sid == null || sessions.remove(sid) == null) {
			return result(NO_SESSION);
		}
		return result(OK);
	}

	public WebServer.Reply sessionCheck(WebServer.Request r) {
		return result(sessionAccount(r) == null ? NO_SESSION : OK);
	}

	/** The vehicle list: 808 form (infos, vehicles with dl) or CMSV6 form (groups, one entry per device). */
	public WebServer.Reply vehicles(WebServer.Request r, boolean form808) {
		JSONObject account = sessionAccount(r);
		if (account == null) {
			return result(NO_SESSION);
		}
		int company = account.getIntValue("companyId");
		JSONObject json = new JSONObject(true);
		json.put("result", OK);
		JSONArray teams = new JSONArray();
		JSONArray vehicles = new JSONArray();
		for (JSONObject t : data.teamsUnder(company)) {
			int id = t.getIntValue("id");
			JSONObject team = new JSONObject(true);
			if (form808) {
				team.put("id", id);
				team.put("name", t.getString("name"));
				team.put("parentId", t.getIntValue("parentId"));
				team.put("level", data.level(t));
				teams.add(team);
			} else if (id != company) {
				// the CMSV6 tree starts at 0: the company's own teams hang from 0
				int parent = t.getIntValue("parentId");
				team.put("id", id);
				team.put("name", t.getString("name"));
				team.put("parentId", parent == company ? 0 : parent);
				teams.add(team);
			}
		}
		for (JSONObject v : data.vehiclesOf(account)) {
			if (form808) {
				vehicles.add(vehicle808(v));
			} else {
				int group = v.getIntValue("team") == company ? 0 : v.getIntValue("team");
				for (JSONObject d : FleetData.devices(v)) {
					vehicles.add(deviceCmsv6(v, d, group));
				}
			}
		}
		json.put(form808 ? "infos" : "groups", teams);
		json.put("vehicles", vehicles);
		return WebServer.Reply.json(json);
	}

	private static JSONObject vehicle808(JSONObject v) {
		JSONObject veh = new JSONObject(true);
		veh.put("nm", v.getString("idno"));
		veh.put("pid", v.getIntValue("team"));
		veh.put("ic", v.getIntValue("icon"));
		veh.put("vtp", string(v, "kind"));
		veh.put("phone", string(v, "phone"));
		veh.put("abbr", string(v, "owner"));
		veh.put("dn", string(v, "driver"));
		veh.put("dt", string(v, "driverPhone"));
		veh.put("st", v.getIntValue("abnormal"));
		if (v.getString("expires") != null) {
			long ms = LocalDate.parse(v.getString("expires")).atStartOfDay(ZoneId.systemDefault())
					.toInstant().toEpochMilli();
			veh.put("adt", String.valueOf(ms));
		}
		JSONArray dl = new JSONArray();
		for (JSONObject d : FleetData.devices(v)) {
			JSONObject dev = new JSONObject(true);
			dev.put("id", d.getString("id"));
			dev.put("md", d.getIntValue("module"));
			dev.put("cn", FleetData.join(d.getJSONArray("channels")));
			dev.put("cc", FleetData.count(d.getJSONArray("channels")));
			dev.put("io", FleetData.join(d.getJSONArray("io")));
			dev.put("ic", FleetData.count(d.getJSONArray("io")));
			dev.put("tn", FleetData.join(d.getJSONArray("temps")));
			dev.put("tc", FleetData.count(d.getJSONArray("temps")));
			if (d.getJSONObject("status") != null) {
				dev.put("st", FleetData.shortStatus(d.getJSONObject("status"), d.getString("id")));
			}
			dl.add(dev);
		}
		veh.put("dl", dl);
		return veh;
	}

	private static JSONObject deviceCmsv6(JSONObject v, JSONObject d, int group) {
		String id = d.getString("id");
		JSONObject dev = new JSONObject(true);
		dev.put("idno", id);
		dev.put("devType", d.getIntValue("devType"));
		dev.put("devGroupId", group);
		dev.put("chnCount", FleetData.count(d.getJSONArray("channels")));
		dev.put("chnName", FleetData.join(d.getJSONArray("channels")));
		dev.put("icon", v.getIntValue("icon"));
		dev.put("module", d.getIntValue("module"));
		JSONObject user = new JSONObject(true);
		user.put("name", v.getString("idno"));
		user.put("account", id);
		dev.put("userAccount", user);
		if (d.getJSONObject("status") != null) {
			dev.put("status", FleetData.longStatus(d.getJSONObject("status"), id));
		}
		return dev;
	}

	private static String string(JSONObject o, String key) {
		String s = o.getString(key);
		return s == null ? "" : s;
	}

	/**
	 * Status of the devices named in the form field json ({"devIdnos":"a,b"}), or of all the
	 * account's devices when none is named. Ids the account does not hold are left out.
	 */
	public WebServer.Reply status(WebServer.Request r, boolean form808) {
		JSONObject account = sessionAccount(r);
		if (account == null) {
			return result(NO_SESSION);
		}
		List<String> ids = new ArrayList<String>();
		String form = r.param("json");
		if (form != null && !form.isEmpty()) {
			JSONObject asked;
			try {
				asked = JSON.parseObject(form);
			} catch (RuntimeException e) {
				return result(BAD_PARAMETER);
			}
			String idnos = asked == null ? null : asked.getString("devIdnos");
			if (idnos != null) {
				for (String id : idnos.split(",")) {
					if (!id.trim().isEmpty()) {
						ids.add(id.trim());
					}
				}
			}
		}
		List<JSONObject> vehicles = data.vehiclesOf(account);
		if (ids.isEmpty()) {
			for (JSONObject v : vehicles) {
				for (JSONObject d : FleetData.devices(v)) {
					ids.add(d.getString("id"));
				}
			}
		}
		JSONArray status = new JSONArray();
		for (String id : ids) {
			JSONObject v = FleetData.vehicleOfDevice(vehicles, id);
			JSONObject st = v == null ? null : FleetData.device(v, id).getJSONObject("status");
			if (st != null) {
				status.add(form808 ? FleetData.shortStatus(st, id) : FleetData.longStatus(st, id));
			}
		}
		JSONObject json = new JSONObject(true);
		json.put("result", OK);
		json.put("status", status);
		return WebServer.Reply.json(json);
	}

	/**
	 * Track points between begintime and endtime, by time, paged by currentPage/pageRecords. The
	 * 808 form asks by vehicle (vehiIdno), the CMSV6 form by device (devIdno).
	 */
	public WebServer.Reply track(WebServer.Request r, boolean form808) {
		JSONObject account = sessionAccount(r);
		if (account == null) {
			return result(NO_SESSION);
		}
		List<JSONObject> vehicles = data.vehiclesOf(account);
		JSONObject vehicle = null;
		String devIdno = null;
		if (form808) {
			String idno = r.param("vehiIdno");
			for (JSONObject v : vehicles) {
				if (v.getString("idno").equals(idno)) {
					vehicle = v;
				}
			}
			if (vehicle != null && !FleetData.devices(vehicle).isEmpty()) {
				devIdno = FleetData.devices(vehicle).get(0).getString("id");
			}
		} else {
			devIdno = r.param("devIdno");
			vehicle = devIdno == null ? null : FleetData.vehicleOfDevice(vehicles, devIdno);
		}
		if (vehicle == null) {
			return result(UNKNOWN);
		}
		int page;
		int pageRecords;
		LocalDateTime begin;
		LocalDateTime end;
		try {
			page = Integer.parseInt(r.param("currentPage"));
			pageRecords = Integer.parseInt(r.param("pageRecords"));
			begin = LocalDateTime.parse(r.param("begintime").trim(), TIME);
			end = LocalDateTime.parse(r.param("endtime").trim(), TIME);
		} catch (RuntimeException e) {
			return result(BAD_PARAMETER);
		}
		if (page < 1 || pageRecords < 1) {
			return result(BAD_PARAMETER);
		}
		List<JSONObject> points = new ArrayList<JSONObject>();
		JSONArray track = vehicle.getJSONArray("track");
		for (int i = 0; track != null && i < track.size(); i++) {
			JSONObject p = track.getJSONObject(i);
			LocalDateTime t = LocalDateTime.parse(p.getString("gt"), TIME);
			if (!t.isBefore(begin) && !t.isAfter(end)) {
				points.add(p);
			}
		}
		points.sort(Comparator.comparing(p -> LocalDateTime.parse(p.getString("gt"), TIME)));
		int totalPages = (points.size() + pageRecords - 1) / pageRecords;
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * pageRecords; i < Math.min(points.size(), page * pageRecords); i++) {
			items.add(form808 ? FleetData.shortStatus(points.get(i), devIdno)
					: FleetData.longStatus(points.get(i), devIdno));
		}
		JSONObject pagination = new JSONObject(true);
		pagination.put("currentPage", page);
		pagination.put("totalPages", totalPages);
		JSONObject json = new JSONObject(true);
		json.put("result", OK);
		json.put(form808 ? "infos" : "tracks", items);
		json.put("pagination", pagination);
		return WebServer.Reply.json(json);
	}

	/** Device control (wake 8, sleep 7): session, Usr, MD5 of the password, an online device of the account. */
	public WebServer.Reply control(WebServer.Request r) {
		JSONObject account = sessionAccount(r);
		if (account == null) {
			return result(NO_SESSION);
		}
		JSONObject user = r.param("Usr") == null ? null : data.account(r.param("Usr"));
		if (user == null) {
			return result(UNKNOWN);
		}
		if (!md5(user.getString("password")).equalsIgnoreCase(String.valueOf(r.param("Pwd")))) {
			return result(WRONG_PASSWORD);
		}
		try {
			Integer.parseInt(r.param("CtrlType"));
		} catch (RuntimeException e) {
			return result(BAD_PARAMETER);
		}
		String id = r.param("DevIDNO");
		JSONObject vehicle = id == null ? null : FleetData.vehicleOfDevice(data.vehiclesOf(account), id);
		if (vehicle == null) {
			return result(UNKNOWN);
		}
		JSONObject st = FleetData.device(vehicle, id).getJSONObject("status");
		if (st == null || st.getIntValue("ol") <= 0) {
			return result(OFFLINE);
		}
		return result(OK);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
