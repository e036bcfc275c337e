/*
 * Map page without tiles (none can be fetched): draws the vehicle markers and the tracks the
 * app sends on a plain canvas, scaled to fit them. Shared by every map page.
 */
var vehicles = {}, tracks = {}, selected = null, loaded = false;
var COLORS = ['#455a64', '#2e7d32', '#1565c0', '#c62828', '#f9a825', '#00897b', '#6a1b9a'];

function isLoadMapSuc() { return loaded; }

function insertVehicle(id) {
	if (!vehicles[id]) vehicles[id] = { name: id, icon: 0 };
}
function setVehiName(id, name) { insertVehicle(id); vehicles[id].name = name; draw(); }
function setVehiIcon(id, iconType) { insertVehicle(id); vehicles[id].iconType = iconType; }

/* dir: heading in 45 degree sectors, 0 north; icon: status image code (5 start, 6 end) */
function updateVehicle(id, lng, lat, dir, icon, label, gpsTime, popupHtml) {
	insertVehicle(id);
	var v = vehicles[id];
	v.lng = parseFloat(lng); v.lat = parseFloat(lat); v.dir = dir; v.icon = icon;
	v.label = label; v.gpsTime = gpsTime; v.popup = popupHtml;
	draw();
}
function selectVehicleEx(id) { selected = id; draw(); }
function deleteVehicle(id) {
	delete vehicles[id];
	if (selected == id) selected = null;
	draw();
}

function trackInsertTrack(id) { tracks[id] = { points: [], pending: [] }; }
function trackPushPoint(id, lng, lat) { tracks[id].pending.push([parseFloat(lng), parseFloat(lat)]); }
function trackDrawPoint(id) {
	var t = tracks[id];
	t.points = t.points.concat(t.pending);
	t.pending = [];
	draw();
}
function trackDeleteTrack(id) { delete tracks[id]; draw(); }

function allPoints() {
	var pts = [], id;
	for (id in vehicles) if (vehicles[id].lng !== undefined) pts.push([vehicles[id].lng, vehicles[id].lat]);
	for (id in tracks) pts = pts.concat(tracks[id].points);
	return pts;
}

function draw() {
	var canvas = document.getElementById('map');
	if (!canvas) return;
	var w = canvas.width = window.innerWidth, h = canvas.height = window.innerHeight, m = 30;
	var ctx = canvas.getContext('2d');
	ctx.fillStyle = '#f2efe9';
	ctx.fillRect(0, 0, w, h);
	var pts = allPoints();
	if (pts.length == 0) return;
	var minX = pts[0][0], maxX = minX, minY = pts[0][1], maxY = minY;
	pts.forEach(function (p) {
		minX = Math.min(minX, p[0]); maxX = Math.max(maxX, p[0]);
		minY = Math.min(minY, p[1]); maxY = Math.max(maxY, p[1]);
	});
	var k = Math.cos((minY + maxY) / 2 * Math.PI / 180);
	var scale = Math.min((w - 2 * m) / Math.max((maxX - minX) * k, 0.01), (h - 2 * m) / Math.max(maxY - minY, 0.01));
	function px(p) {
		return [w / 2 + (p[0] - (minX + maxX) / 2) * k * scale, h / 2 - (p[1] - (minY + maxY) / 2) * scale];
	}
	ctx.strokeStyle = '#1e88e5';
	ctx.lineWidth = 3;
	for (var t in tracks) {
		ctx.beginPath();
		tracks[t].points.forEach(function (p, i) {
			var q = px(p);
			if (i == 0) ctx.moveTo(q[0], q[1]); else ctx.lineTo(q[0], q[1]);
		});
		ctx.stroke();
	}
	var popup = document.getElementById('popup');
	popup.style.display = 'none';
	for (var id in vehicles) {
		var v = vehicles[id];
		if (v.lng === undefined) continue;
		var q = px([v.lng, v.lat]), a = v.dir * Math.PI / 4;
		ctx.fillStyle = COLORS[v.icon % COLORS.length];
		ctx.beginPath();
		ctx.arc(q[0], q[1], id == selected ? 10 : 7, 0, 2 * Math.PI);
		ctx.fill();
		ctx.beginPath();
		ctx.moveTo(q[0], q[1]);
		ctx.lineTo(q[0] + 14 * Math.sin(a), q[1] - 14 * Math.cos(a));
		ctx.stroke();
		ctx.fillStyle = '#000';
		ctx.font = '12px sans-serif';
		ctx.fillText(v.name, q[0] + 12, q[1] + 4);
		if (id == selected) {
			popup.innerHTML = v.name + '</br>' + v.popup;
			popup.style.display = 'block';
		}
	}
}

window.onload = function () {
	loaded = true;
	window.onresize = draw;
	draw();
	if (window.android) window.android.setLoadMapSuc();
};
