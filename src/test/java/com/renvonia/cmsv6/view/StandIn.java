package com.renvonia.cmsv6.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.gviewer.NetClient;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.FleetData;
import standin.server.WebServer;

/**
 * Test helper: the stand-in web server (also the video server) in this process on 127.0.0.1, and a
 * login through the splash screen as the login screen starts it.
 */
public final class StandIn {
	HttpServer server;
	/** The server's one context: a test adds its filters here. */
	HttpContext context;
	FleetData data;
	GViewerApp app;
	/** The splash screen of the last login. */
	SplashActivity splash;

	/** The vehicle of that id in the data. */
	static JSONObject vehicle(JSONObject data, String idno) {
		for (Object v : data.getJSONArray("vehicles")) {
			if (((JSONObject) v).getString("idno").equals(idno)) {
				return (JSONObject) v;
			}
		}
		throw new AssertionError("no vehicle " + idno);
	}

	/** Serves stubs/data/sample.json. */
	static StandIn start() throws Exception {
		return start(data -> { });
	}

	/** Serves stubs/data/sample.json with the given change, beside copies of the files it names (logo, update). */
	static StandIn start(Consumer<JSONObject> change) throws Exception {
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/sample.json")), StandardCharsets.UTF_8));
		change.accept(data);
		Path dir = Files.createTempDirectory("standin-");
		dir.toFile().deleteOnExit();
		for (String name : new String[] { "logo.png", "update.apk" }) {
			Files.copy(Paths.get("stubs/data", name), dir.resolve(name), StandardCopyOption.REPLACE_EXISTING).toFile().deleteOnExit();
		}
		Path file = Files.write(dir.resolve("sample.json"), data.toJSONString().getBytes(StandardCharsets.UTF_8));
		file.toFile().deleteOnExit();
		StandIn s = new StandIn();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		int port = s.server.getAddress().getPort();
		s.data = FleetData.load(file);
		s.context = s.server.createContext("/", new WebServer(s.data, port));
		s.server.setExecutor(Executors.newCachedThreadPool());
		s.server.start();
		return s;
	}

	/** The geocoders' host names reach the stand-in through the proxy setting, until stop(). */
	StandIn proxyHostNames() {
		String port = String.valueOf(server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		return this;
	}

	void stop() {
		for (String key : new String[] { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" }) {
			System.clearProperty(key);
		}
		server.stop(0);
	}

	/** Logs in as admin (808 server) and skips the offered update, then sets up NetClient as MainActivity does. */
	GViewerApp login() throws Exception {
		return login("admin", "admin808");
	}

	/** Logs in with that account, skipping an offered update, then sets up NetClient as MainActivity does. */
	GViewerApp login(String account, String password) throws Exception {
		app = (GViewerApp) RuntimeEnvironment.getApplication();
		app.setServer("127.0.0.1:" + server.getAddress().getPort());
		app.videoViewNum = 4;
		runSplash(account, password);

		NetClient.Initialize(app.getExternalFilesDir("").getAbsolutePath() + "/");
		NetClient.SetSession(app.token == null ? "" : app.token);
		NetClient.SetDirSvr(app.videoWanIp, app.videoLanIp, app.videoPort,
				app.httpBaseUrl.indexOf(app.videoLanIp) != -1 ? 1 : 0);
		return app;
	}

	/** Runs the splash screen's login with that account to the server set, skipping an offered update. */
	void runSplash(String account, String password) throws Exception {
		app = (GViewerApp) RuntimeEnvironment.getApplication();
		app.account = account;
		app.password = password;
		app.language = "en";
		SplashActivity splash = this.splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		BooleanSupplier updateOffered = () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing();
		assertTrue(runUntil(() -> splash.isFinishing() || updateOffered.getAsBoolean()));
		if (updateOffered.getAsBoolean()) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		assertTrue(runUntil(splash::isFinishing));
	}

	/** Lets real time pass (the servers run on their own threads) while the main looper runs its tasks. */
	public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		return done.getAsBoolean();
	}
}
