package com.renvonia.cmsv6.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.gviewer.NetClient;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.FleetData;
import standin.server.WebServer;

/**
 * Test helper: the stand-in web server (also the video server) in this process on 127.0.0.1, and a
 * login through the splash screen as the login screen starts it.
 */
final class StandIn {
	HttpServer server;
	GViewerApp app;

	/** Serves stubs/data/sample.json, with the admin account also given the record and playback privileges 627 and 641. */
	static StandIn start() throws Exception {
		String json = new String(Files.readAllBytes(Paths.get("stubs/data/sample.json")), StandardCharsets.UTF_8)
				.replace("\"621,622,623,624,625,626\"", "\"621,622,623,624,625,626,627,641\"");
		Path file = Files.createTempFile("standin-", ".json");
		file.toFile().deleteOnExit();
		Files.write(file, json.getBytes(StandardCharsets.UTF_8));
		StandIn s = new StandIn();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		int port = s.server.getAddress().getPort();
		s.server.createContext("/", new WebServer(FleetData.load(file), port));
		s.server.setExecutor(Executors.newCachedThreadPool());
		s.server.start();
		return s;
	}

	void stop() {
		server.stop(0);
	}

	/** Logs in as admin (808 server) and skips the offered update, then sets up NetClient as MainActivity does. */
	GViewerApp login() throws Exception {
		app = (GViewerApp) RuntimeEnvironment.getApplication();
		app.setServer("127.0.0.1:" + server.getAddress().getPort());
		app.serverAddressCopy = "admin";
		app.videoDir = "admin808";
		app.userName = "en";
		app.pageIndex = 4;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(runUntil(splash::isFinishing));

		NetClient.Initialize(app.getExternalFilesDir("").getAbsolutePath() + "/");
		NetClient.SetSession(app.token == null ? "" : app.token);
		NetClient.SetDirSvr(app.baseUrl, app.basePath, app.vehicleListCount,
				app.httpBaseUrl.indexOf(app.basePath) != -1 ? 1 : 0);
		return app;
	}

	/** Lets real time pass (the servers run on their own threads) while the main looper runs its tasks. */
	static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		return done.getAsBoolean();
	}
}
