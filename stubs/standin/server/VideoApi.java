/*
 * Stand-in for the video server's side of the fleet web server (a server that commands vehicles'
 * devices is not rebuilt), asked by the NetClient stand-in: which devices exist, are online and
 * how many channels they have, the recordings a search finds, and the recording a playback opens.
 *   /standin/video/device?devIdno=            {"result":0,"devIdno","online","chnCount"}
 *   /standin/video/search?devIdno=&year=&mon=&day=&beg=&end=&chn=&type=&loc=
 *                                             {"result":0,"files":[...]}; chn -1 (or 99) all
 *                                             channels (a recording of several channels, with a
 *                                             "chnMask" of them, is found by each of its channels),
 *                                             type -1 all types (0 normal, 1 alarm), loc
 *                                             1 device, 2 storage server, 4 download server
 *   /standin/video/file?devIdno=&file=        {"result":0,"beg","end","chn"}
 * An unknown device, recording or unreadable parameter answers {"result":1}, and so does a search of an
 * offline device's own storage (loc 1). The storage servers (loc 2, 4) are also searched by vehicle id.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VideoApi {

	private final FleetData data;

	public VideoApi(FleetData data) {
		this.data = data;
	}

	public WebServer.Reply answer(WebServer.Request r) {
		String id = r.param("devIdno");
		JSONObject device = id == null ? null : data.anyDevice(id);
		if (device == null && id != null && r.path.equals("/standin/video/search")) {
			// the storage servers are searched by vehicle: its (first) device's recordings
			for (JSONObject v : data.list("vehicles")) {
				if (id.equals(v.getString("idno")) && !FleetData.devices(v).isEmpty()) {
					device = FleetData.devices(v).get(0);
					id = device.getString("id");
				}
			}
		}
		if (device == null) {
			return FleetApi.result(1);
		}
		if (r.path.equals("/standin/video/device")) {
			JSONObject st = device.getJSONObject("status");
			JSONObject json = new JSONObject(true);
			json.put("result", 0);
			json.put("devIdno", id);
			json.put("online", st != null && st.getIntValue("ol") > 0 ? 1 : 0);
			json.put("chnCount", FleetData.count(device.getJSONArray("channels")));
			return WebServer.Reply.json(json);
		} else if (r.path.equals("/standin/video/search")) {
			return search(r, id, device);
		} else if (r.path.equals("/standin/video/file")) {
			for (JSONObject rec : data.list("recordings")) {
				if (rec.getString("devIdno").equals(id) && rec.getString("file").equals(r.param("file"))) {
					JSONObject json = new JSONObject(true);
					json.put("result", 0);
					json.put("beg", seconds(rec.getString("beg")));
					json.put("end", seconds(rec.getString("end")));
					json.put("chn", rec.getIntValue("chn"));
					return WebServer.Reply.json(json);
				}
			}
			return FleetApi.result(1);
		}
		return WebServer.Reply.notFound();
	}

	private WebServer.Reply search(WebServer.Request r, String id, JSONObject device) {
		LocalDate day;
		int beg;
		int end;
		int chn;
		int type;
		int loc;
		try {
			day = LocalDate.of(Integer.parseInt(r.param("year")), Integer.parseInt(r.param("mon")),
					Integer.parseInt(r.param("day")));
			beg = Integer.parseInt(r.param("beg"));
			end = Integer.parseInt(r.param("end"));
			chn = Integer.parseInt(r.param("chn"));
			type = Integer.parseInt(r.param("type"));
			loc = Integer.parseInt(r.param("loc"));
		} catch (RuntimeException e) {
			return FleetApi.result(1);
		}
		JSONObject st = device.getJSONObject("status");
		if (loc == 1 && (st == null || st.getIntValue("ol") == 0)) {
			// the device's own storage cannot be searched while it is offline
			return FleetApi.result(1);
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject rec : data.list("recordings")) {
			int recBeg = seconds(rec.getString("beg"));
			int recEnd = seconds(rec.getString("end"));
			if (rec.getString("devIdno").equals(id)
					&& LocalDate.parse(rec.getString("date")).equals(day)
					&& recBeg <= end && recEnd >= beg
					&& (chn == -1 || chn == 99 || rec.getIntValue("chn") == chn
							|| (chn >= 0 && chn < 32 && (rec.getIntValue("chnMask") >> chn & 1) != 0))
					&& (type == -1 || rec.getIntValue("type") == type)
					&& rec.getIntValue("loc") == loc) {
				JSONObject file = new JSONObject(true);
				file.put("devIdno", id);
				file.put("file", rec.getString("file"));
				file.put("chn", rec.getIntValue("chn"));
				file.put("chnMask", rec.getIntValue("chnMask"));
				file.put("year", day.getYear());
				file.put("mon", day.getMonthValue());
				file.put("day", day.getDayOfMonth());
				file.put("beg", recBeg);
				file.put("end", recEnd);
				file.put("type", rec.getIntValue("type"));
				file.put("loc", rec.getIntValue("loc"));
				file.put("len", rec.getLongValue("len"));
				file.put("alarm", rec.getIntValue("alarm"));
				found.add(file);
			}
		}
		found.sort(Comparator.comparingInt((JSONObject f) -> f.getIntValue("beg")).thenComparingInt(f -> f.getIntValue("chn")));
		JSONObject json = new JSONObject(true);
		json.put("result", 0);
		json.put("files", new JSONArray(new ArrayList<Object>(found)));
		return WebServer.Reply.json(json);
	}

	/** Seconds of the day of "HH:mm:ss". */
	private static int seconds(String time) {
		return LocalTime.parse(time).toSecondOfDay();
	}
}
