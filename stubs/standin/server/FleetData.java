/*
 * Stand-in for the fleet web server (a server that commands vehicles' devices is not rebuilt):
 * the data it answers from, read from the JSON file named on the command line. accounts, teams,
 * vehicles (each with its devices, their status in the server's short keys, and a track), the
 * recordings the video side finds, the places the geocoders name, and the logo file.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FleetData {

	/**
	 * Status keys of the server's short form (devices' "st", 808 status and track items) and the
	 * long names the other form (CMSV6 "status", status and track items) gives the same values.
	 */
	static final String[][] STATUS_KEYS = {
		{"ol", "online"}, {"s1", "status1"}, {"s2", "status2"}, {"s3", "status3"}, {"s4", "status4"},
		{"t1", "tempSensor1"}, {"t2", "tempSensor2"}, {"t3", "tempSensor3"}, {"t4", "tempSensor4"},
		{"sp", "speed"}, {"hx", "huangXiang"}, {"lng", "jingDu"}, {"lat", "weiDu"}, {"pk", "parkTime"},
		{"lc", "liCheng"}, {"pt", "protocol"}, {"ft", "factoryType"}, {"yl", "youLiang"}, {"ef", "extraFlag"},
		{"p1", "sensor1"}, {"p2", "sensor2"}, {"p3", "sensor3"}, {"p4", "sensor4"}, {"p5", "sensor5"},
		{"p6", "sensor6"}, {"p7", "sensor7"}, {"p8", "sensor8"}, {"p9", "sensor9"}, {"p10", "sensor10"},
		{"fdt", "factoryDevType"}, {"lg", "lGps"}, {"rt", "recvGps"}, {"ls", "longGps"}, {"ct", "carTemp"},
		{"ios", "ioStatus"}, {"es", "expandStatus"}, {"aq", "analogQuantity"}, {"adas1", "adas1"},
		{"adas2", "adas2"}, {"dsm1", "dsm1"}, {"dsm2", "dsm2"}, {"bsd1", "bsd1"}, {"bsd2", "bsd2"},
		{"fvs", "frontSpeed"}, {"dst", "frontDistance"}, {"rfd", "roadSign"}, {"dvt", "discernType"},
		{"rft", "roadSignType"}, {"fl", "fatigueLevel"}, {"yn", "yawnNum"}, {"cet", "closedEyesTime"},
		{"wc", "continuousBlik"}, {"tp", "tirePressure"}, {"pss", "geographicLocation"}, {"sn", "satellite"},
		{"gt", "gpsTime"}, {"mlng", "mapJingDu"}, {"mlat", "mapWeiDu"},
	};

	private final Path dir;
	private final JSONObject root;

	private FleetData(Path dir, JSONObject root) {
		this.dir = dir;
		this.root = root;
	}

	public static FleetData load(Path file) throws IOException {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		Path dir = file.toAbsolutePath().getParent();
		return new FleetData(dir, JSON.parseObject(text, Feature.OrderedField));
	}

	public List<JSONObject> list(String name) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = root.getJSONArray(name);
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				list.add(array.getJSONObject(i));
			}
		}
		return list;
	}

	public JSONObject account(String name) {
		for (JSONObject a : list("accounts")) {
			if (a.getString("account").equals(name)) {
				return a;
			}
		}
		return null;
	}

	/** The team rootId and every team below it, in data order. */
	public List<JSONObject> teamsUnder(int rootId) {
		List<JSONObject> teams = list("teams");
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(rootId);
		boolean grew = true;
		while (grew) {
			grew = false;
			for (JSONObject t : teams) {
				int id = t.getIntValue("id");
				if (!ids.contains(id) && ids.contains(t.getIntValue("parentId"))) {
					ids.add(id);
					grew = true;
				}
			}
		}
		for (JSONObject t : teams) {
			if (ids.contains(t.getIntValue("id"))) {
				found.add(t);
			}
		}
		return found;
	}

	/** Depth of a team below the top of the data (a team whose parent is no team has level 1). */
	public int level(JSONObject team) {
		Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
		for (JSONObject t : list("teams")) {
			parents.put(t.getIntValue("id"), t.getIntValue("parentId"));
		}
		int level = 1;
		Integer parent = team.getIntValue("parentId");
		while (parents.containsKey(parent) && level < 100) {
			parent = parents.get(parent);
			level++;
		}
		return level;
	}

	/** The vehicles an account sees: those in the teams under its companyId. */
	public List<JSONObject> vehiclesOf(JSONObject account) {
		List<Integer> teamIds = new ArrayList<Integer>();
		for (JSONObject t : teamsUnder(account.getIntValue("companyId"))) {
			teamIds.add(t.getIntValue("id"));
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject v : list("vehicles")) {
			if (teamIds.contains(v.getIntValue("team"))) {
				found.add(v);
			}
		}
		return found;
	}

	public static List<JSONObject> devices(JSONObject vehicle) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = vehicle.getJSONArray("devices");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				list.add(array.getJSONObject(i));
			}
		}
		return list;
	}

	/** The vehicle holding device id among the given vehicles, or null. */
	public static JSONObject vehicleOfDevice(List<JSONObject> vehicles, String id) {
		for (JSONObject v : vehicles) {
			if (device(v, id) != null) {
				return v;
			}
		}
		return null;
	}

	public static JSONObject device(JSONObject vehicle, String id) {
		for (JSONObject d : devices(vehicle)) {
			if (d.getString("id").equals(id)) {
				return d;
			}
		}
		return null;
	}

	/** A device of any vehicle in the data, or null. */
	public JSONObject anyDevice(String id) {
		JSONObject v = vehicleOfDevice(list("vehicles"), id);
		return v == null ? null : device(v, id);
	}

	public Path logoFile() {
		String logo = root.getString("logo");
		return logo == null ? null : dir.resolve(logo);
	}

	/** The update file, when name is the verFile some account offers. */
	public Path updateFile(String name) {
		for (JSONObject a : list("accounts")) {
			String file = a.getString("verFile");
			if (file != null && !file.isEmpty() && file.equals(name)) {
				return dir.resolve(file);
			}
		}
		return null;
	}

	/** A copy of a status or track point in the short form, with the device id and map coordinates. */
	public static JSONObject shortStatus(JSONObject status, String devIdno) {
		JSONObject st = new JSONObject(true);
		st.put("id", devIdno);
		st.putAll(status);
		// mlng/mlat are sent in WGS-84 like lng/lat (toMap is not applied); "0.0" means none
		if (!st.containsKey("mlng")) {
			st.put("mlng", String.valueOf(st.getIntValue("lng") / 1e6));
		}
		if (!st.containsKey("mlat")) {
			st.put("mlat", String.valueOf(st.getIntValue("lat") / 1e6));
		}
		return st;
	}

	/** The same record under the long names, with devIdno for the device id. */
	public static JSONObject longStatus(JSONObject status, String devIdno) {
		JSONObject st = shortStatus(status, devIdno);
		JSONObject info = new JSONObject(true);
		info.put("devIdno", devIdno);
		for (String[] key : STATUS_KEYS) {
			if (st.containsKey(key[0])) {
				info.put(key[1], st.get(key[0]));
			}
		}
		return info;
	}

	/** "a,b,c" from a JSON array of names; "" when there is none. */
	public static String join(JSONArray names) {
		StringBuilder sb = new StringBuilder();
		if (names != null) {
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(names.getString(i));
			}
		}
		return sb.toString();
	}

	public static int count(JSONArray names) {
		return names == null ? 0 : names.size();
	}
}
