/*
 * Stand-in for the fleet web server (a server that commands vehicles' devices is not rebuilt):
 * the pages the program opens in its WebView. Plain HTML showing what was asked: the device
 * setting and tyre pages show the named devices from the data, the alarm pages show the alarm
 * from their parameters (with a button that marks it handled through the page's androidPush
 * interface), the manage page the account, and the map pages keep the markers and tracks the
 * program draws through the map JavaScript functions, listed as text.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Pages {

	/** The server map pages the program loads when its map-server setting is on. */
	static final List<String> MAP_PAGES = Arrays.asList("/mobile/map/baidu/baidu.html",
			"/mobile/map/google/gmap_cn.html", "/mobile/map/google/gmap.html",
			"/mobile/map/googleTiles/gmap_cn.html", "/mobile/map/googleTiles/gmap.html",
			"/mobile/map/openStreetTiles/gmap_cn.html", "/mobile/map/openStreetTiles/gmap.html",
			"/mobile/map/gaodeMap/gaode.html", "/mobile/map/bingMap/bing.html");

	private final FleetData data;
	private final FleetApi api;

	public Pages(FleetData data, FleetApi api) {
		this.data = data;
		this.api = api;
	}

	public WebServer.Reply answer(WebServer.Request r) {
		String p = r.path;
		if (p.equals("/808gps/deviceSetting/mobile/18/setting.html")) {
			return devicePage("Device setting", r, r.param("DevIDNO"));
		} else if (p.equals("/808gps/deviceSetting/mobile/tpms/tpmsInfoFind.html")) {
			return devicePage("Tyre pressure of " + String.valueOf(r.param("vehiIdno")), r, r.param("devIdno"));
		} else if (p.equals("/808gps/mobile/inspectMobile.html")) {
			return alarmPage("Inspection", r, "ArmGuid");
		} else if (p.equals("/808gps/mobile/alarmSupervision.html")) {
			return alarmPage("Supervision", r, "ArmGuid");
		} else if (p.equals("/808gps/mobile/alarmDetailMobile.html")) {
			return alarmPage("Alarm", r, "ArmGuid");
		} else if (p.equals("/808gps/index.html")) {
			return managePage(r);
		} else if (MAP_PAGES.contains(p)) {
			return WebServer.Reply.html(mapPage(p.substring("/mobile/map/".length())));
		}
		return WebServer.Reply.notFound();
	}

	/** The devices named in a comma list, as stored, for a live session only. */
	private WebServer.Reply devicePage(String title, WebServer.Request r, String idnos) {
		StringBuilder sb = head(title);
		if (!api.isLive(r.param("jsession"))) {
			sb.append("<p>Session closed. Log in again.</p>");
		} else if (idnos == null || idnos.trim().isEmpty()) {
			sb.append("<p>No device asked for.</p>");
		} else {
			for (String id : idnos.split(",")) {
				id = id.trim();
				JSONObject d = data.anyDevice(id);
				if (d == null) {
					sb.append("<p>Unknown device ").append(esc(id)).append("</p>");
					continue;
				}
				JSONObject v = FleetData.vehicleOfDevice(data.list("vehicles"), id);
				sb.append("<h2>").append(esc(v.getString("idno"))).append(" / device ").append(esc(id)).append("</h2>");
				Map<String, Object> rows = new TreeMap<String, Object>();
				rows.put("channels", FleetData.join(d.getJSONArray("channels")));
				rows.put("io", FleetData.join(d.getJSONArray("io")));
				rows.put("temperature sensors", FleetData.join(d.getJSONArray("temps")));
				JSONObject st = d.getJSONObject("status");
				if (st != null) {
					rows.put("online", st.getIntValue("ol") > 0 ? "yes" : "no");
					rows.put("gps time", st.getString("gt"));
					rows.put("position", st.getIntValue("lat") / 1e6 + ", " + st.getIntValue("lng") / 1e6);
					rows.put("tyre pressure", st.getString("tp") == null ? "no data" : st.getString("tp"));
				}
				table(sb, rows);
			}
		}
		return WebServer.Reply.html(sb.append("</body></html>").toString());
	}

	/** An alarm page: the parameters it was opened with (the <br/> the callers put in kept), for a live session only. */
	private WebServer.Reply alarmPage(String title, WebServer.Request r, String guidKey) {
		StringBuilder sb = head(title);
		if (!api.isLive(r.param("jsession"))) {
			sb.append("<p>Session closed. Log in again.</p>");
			return WebServer.Reply.html(sb.append("</body></html>").toString());
		}
		table(sb, new TreeMap<String, Object>(r.params));
		String guid = r.param(guidKey) == null ? "" : r.param(guidKey);
		sb.append("<button id=\"handle\" onclick=\"if(window.androidPush){androidPush.comment('")
				.append(js(guid)).append("','1');}this.innerHTML='Handled';\">Mark handled</button>");
		return WebServer.Reply.html(sb.append("</body></html>").toString());
	}

	private WebServer.Reply managePage(WebServer.Request r) {
		JSONObject account = r.param("account") == null ? null : data.account(r.param("account"));
		if (account == null || !account.getString("password").equals(r.param("password"))) {
			return WebServer.Reply.html(head("Manage").append("<p>Wrong account or password.</p></body></html>").toString());
		}
		StringBuilder sb = head("Manage " + account.getString("account"));
		sb.append("<ul>");
		for (JSONObject v : data.vehiclesOf(account)) {
			sb.append("<li>").append(esc(v.getString("idno"))).append(" (").append(esc(String.valueOf(v.getString("kind"))))
					.append(")</li>");
		}
		return WebServer.Reply.html(sb.append("</ul></body></html>").toString());
	}

	/**
	 * A map page without tiles: the JavaScript functions the program calls keep markers and
	 * tracks and list them as text. isLoadMapSuc() is true once the page has loaded.
	 */
	private static String mapPage(String which) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>map " + esc(which) + "</title><script>\n"
				+ "var loaded=false, vehicles={}, tracks={};\n"
				+ "function show(){var s='';for(var id in vehicles){var v=vehicles[id];"
				+ "s+='<li>'+id+' '+(v.name||'')+' icon '+v.icon+' at '+(v.lat||'-')+','+(v.lng||'-')+' dir '+(v.dir||0)"
				+ "+' '+(v.label||'')+' '+(v.time||'')+(v.selected?' [selected]':'')+'</li>';}"
				+ "for(var t in tracks){s+='<li>track '+t+': '+tracks[t].drawn+' of '+tracks[t].points.length+' points drawn</li>';}"
				+ "var e=document.getElementById('list');if(e){e.innerHTML=s;}}\n"
				+ "function isLoadMapSuc(){return loaded;}\n"
				+ "function insertVehicle(id){vehicles[id]=vehicles[id]||{icon:0};show();}\n"
				+ "function setVehiName(id,name){if(vehicles[id]){vehicles[id].name=name;show();}}\n"
				+ "function setVehiIcon(id,icon){if(vehicles[id]){vehicles[id].icon=icon;show();}}\n"
				+ "function setVehiMenu(id,menuId,title,flag){}\n"
				+ "function updateVehicle(id,lng,lat,dir,icon,label,time,popup){var v=vehicles[id];if(!v){return;}"
				+ "v.lng=lng;v.lat=lat;v.dir=dir;v.icon=icon;v.label=label;v.time=time;v.popup=popup;show();}\n"
				+ "function selectVehicleEx(id){for(var k in vehicles){vehicles[k].selected=(k==id);}show();}\n"
				+ "function deleteVehicle(id){delete vehicles[id];show();}\n"
				+ "function trackInsertTrack(n){tracks[n]={points:[],drawn:0};show();}\n"
				+ "function trackPushPoint(n,lng,lat){if(tracks[n]){tracks[n].points.push([lng,lat]);}}\n"
				+ "function trackDrawPoint(n){if(tracks[n]){tracks[n].drawn=tracks[n].points.length;show();}}\n"
				+ "function trackDeleteTrack(n){delete tracks[n];show();}\n"
				+ "window.onload=function(){loaded=true;if(window.android&&android.setLoadMapSuc){android.setLoadMapSuc();}show();};\n"
				+ "</script></head><body><h1>Map " + esc(which) + "</h1><ul id=\"list\"></ul></body></html>";
	}

	private static StringBuilder head(String title) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>").append(esc(title))
				.append("</title></head><body><h1>").append(esc(title)).append("</h1>");
		return sb;
	}

	private static void table(StringBuilder sb, Map<String, Object> rows) {
		sb.append("<table>");
		for (Map.Entry<String, Object> row : rows.entrySet()) {
			sb.append("<tr><th>").append(esc(row.getKey())).append("</th><td>")
					.append(esc(String.valueOf(row.getValue())).replace("&lt;br/&gt;", "<br/>")).append("</td></tr>");
		}
		sb.append("</table>");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String js(String s) {
		return esc(s.replace("\\", "\\\\").replace("'", "\\'"));
	}
}
