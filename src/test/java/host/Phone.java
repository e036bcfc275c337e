/*
 * The stand-in for the phone: the host that runs the program the way a user does. Robolectric is the
 * phone here. The session starts the manifest's launcher activity (the program's own Application comes
 * from the manifest), grants the permissions the manifest asks for, and then reads what a finger does
 * from standard input, one command a line:
 *
 *   type <id> <text>      set the text of an EditText
 *   tap <id>              tap a view; on a dialog: tap dialog:positive|negative|neutral, tap dialog:item:<n>
 *   longpress <id>        long-press a view
 *   hold <id> <seconds>   press a view with a finger (touch down), keep it there, lift it (touch up)
 *   swipe <id> <dir>      swipe across a view from its centre: left, right, up or down
 *   doubletap <id>        tap a view twice quickly with a finger
 *   row <id> <n>          tap row n of a ListView/GridView/ExpandableListView (or tab n of a TabWidget)
 *   longrow <id> <n>      long-press row n of a list
 *   js <name>.<method> [args..]  the page's script (its button) calls that method of the JavaScript interface
 *                         the program registered on the WebView under that name
 *   back                  press the back key
 *   wheel <n> <value>     turn the n-th number wheel (from 0) of the top window to the value
 *   wait <seconds>        let time pass (the main looper runs while background threads work)
 *   screen                print the current activity, its visible texts, any dialog and the latest toast
 *   shot <file.png>       save a screenshot
 *   push <json>           a push notification arrives (JPush broadcast to the manifest's receiver)
 *   push open <json>      the user opens that notification
 *   launch [key=value..]  tap the launcher icon again (or be started by another app with these extras)
 *   quit
 *
 * Views are named by their id names. The phone does what Android does around the program and no more:
 * it starts the activities the program starts (results go back to the caller when the child finishes),
 * answers permission requests from what was granted, delivers key events, and shows what an activity
 * starts outside the program (an installer, a browser) as an outside app until back is pressed.
 *
 * Started by: mvn -q -o exec:java -Dexec.classpathScope=test -Dexec.mainClass=host.Phone
 *   -Dstandin.port=<port of the stand-in web server> [-Dexec.args="key=value ..." launch extras]
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp", shadows = { Phone.RealActivityGroup.class, Phone.RealTabActivity.class, Phone.RealTabHost.class,
		Phone.RealTabSpec.class, Phone.NoSdkSandbox.class,
		Phone.PhoneInstrumentation.class, Phone.WebEngine.class })
public class Phone {

	// Stands in for the web engine's part (the page's own script), which Robolectric's WebView does not run:
	// when a WebView loads one of the program's map pages (assets/<map>/*.html or the server's mobile/map/
	// pages, all with map.js), the page's onload calls android.setLoadMapSuc() on the JavaScript interface
	// the program registered, on a bridge thread as a WebView does. Nothing else of a page runs. It also
	// notes the scripts the program sends to the page (javascript: URLs, evaluateJavascript) for `screen`.
	@Implements(WebView.class)
	public static class WebEngine extends ShadowWebView {
		static final String MAP_PAGE = "(file:///android_asset/|.*/mobile/map/)[^?]+\\.html(\\?.*)?";
		final List<String> scripts = Collections.synchronizedList(new ArrayList<>());
		String page = "";

		@Implementation
		@Override
		protected void loadUrl(String url) {
			super.loadUrl(url);
			if (url.startsWith("javascript:")) {
				scripts.add(url.substring("javascript:".length()));
				return;
			}
			page = url;
			Object android = getJavascriptInterface("android");
			if (url.matches(MAP_PAGE) && android != null) {
				new Thread(() -> {
					try {
						Method onload = android.getClass().getMethod("setLoadMapSuc");
						if (onload.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
							onload.invoke(android);
						}
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}, "JavaBridge").start();
			}
		}

		@Implementation
		@Override
		protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
			super.evaluateJavascript(script, callback);
			scripts.add(script);
		}

		/** The scripts since the last call, repeats folded, the last few shortened. */
		List<String> takeScripts() {
			List<String> out = new ArrayList<>();
			synchronized (scripts) {
				String last = null;
				int n = 0;
				for (String s : scripts) {
					if (s.equals(last)) {
						n++;
						continue;
					}
					if (last != null) {
						out.add(last + (n > 1 ? "  (x" + n + ")" : ""));
					}
					last = s;
					n = 1;
				}
				if (last != null) {
					out.add(last + (n > 1 ? "  (x" + n + ")" : ""));
				}
				scripts.clear();
			}
			List<String> shown = new ArrayList<>();
			if (out.size() > 8) {
				shown.add("... " + (out.size() - 8) + " more before");
			}
			for (String s : out.subList(Math.max(0, out.size() - 8), out.size())) {
				shown.add(s.length() > 110 ? s.substring(0, 107) + "..." : s);
			}
			return shown;
		}
	}

	// Robolectric's own shadows of these keep tabs in a list and never start the tab activities; a phone
	// runs the framework's code, so these shadows (no methods of their own) put it back.
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Android sends a result to the activity that asked for it, also to one embedded in a TabActivity
	// (by its embedded id); Robolectric forgets which activity that was, so the phone notes it here.
	@Implements(Instrumentation.class)
	public static class PhoneInstrumentation extends ShadowInstrumentation {
		static final Map<Intent, Activity> starters = Collections.synchronizedMap(new IdentityHashMap<>());

		@Implementation
		@Override
		protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
				Activity target, Intent intent, int requestCode, Bundle options) {
			if (target != null) {
				starters.put(intent, target);
			}
			return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
		}
	}

	// Launching an embedded activity asks whether its intent is one of the SDK sandbox's; the program's
	// activities never are (Robolectric's package manager cannot answer the question).
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// The launch extras reach the session (another class loader) through a property.
		System.setProperty("phone.launchExtras", String.join("\n", args));
		installMapApps();
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("[phone] the phone failed: " + failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	// The map apps this phone has: Baidu Maps and Amap. The program tells an installed app by its data
	// folder (/data/data/<package>), so the phone makes those folders while it runs; the folders it made
	// go when it ends (also on Ctrl-C).
	static final String[] MAP_APPS = { "com.baidu.BaiduMap", "com.autonavi.minimap" };

	static void installMapApps() {
		List<File> made = new ArrayList<>();
		for (String app : MAP_APPS) {
			List<File> missing = new ArrayList<>();
			for (File f = new File("/data/data/" + app); f != null && !f.exists(); f = f.getParentFile()) {
				missing.add(0, f);
			}
			for (File f : missing) {
				if (!f.mkdir()) {
					say("could not install " + app + ": " + f + " cannot be made");
				}
				made.add(f);
			}
		}
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			for (int i = made.size() - 1; i >= 0; i--) {
				made.get(i).delete();
			}
		}));
	}

	// JPush's broadcast actions and extras, as the push SDK sends them to the app's receiver.
	static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	static final long STEP_MS = 50;

	enum State { CREATED, RESUMED, PAUSED, STOPPED }

	/** One entry of the task: an activity of the program, or (act == null) an app outside it. */
	static final class Rec {
		ActivityController<? extends Activity> ctl;
		Activity act;
		Intent intent;
		int requestCode;
		Rec caller;
		String who; // the embedded id of the activity inside caller that asked for the result
		State state;
	}

	final List<Rec> stack = new ArrayList<>();
	Application app;
	String pkg;
	String label;
	volatile Throwable backgroundCrash;
	int notificationId;

	@Test
	public void session() throws Exception {
		String port = System.getProperty("standin.port", System.getenv("STANDIN_PORT"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port == null ? "8080" : port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port == null ? "8080" : port);

		app = RuntimeEnvironment.getApplication();
		// The phone's ActivityThread launches the activities a TabActivity embeds (LocalActivityManager);
		// that path asks for its system context, which Robolectric leaves unmade until asked.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
		pkg = app.getPackageName();
		label = String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
		PackageInfo info = app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) {
			shadowOf(app).grantPermissions(info.requestedPermissions);
		}
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> backgroundCrash = e);

		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null; ) {
					lines.put(line);
				}
			} catch (Exception ignored) {
			}
			lines.add("quit");
		}, "phone-stdin");
		reader.setDaemon(true);
		reader.start();

		String extras = System.getProperty("phone.launchExtras", "");
		guarded(() -> launch(extras.isEmpty() ? new String[0] : extras.split("\n")));

		while (true) {
			String line = lines.poll(STEP_MS, TimeUnit.MILLISECONDS);
			if (line == null) {
				guarded(() -> tick(STEP_MS));
				continue;
			}
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			final String command = line;
			guarded(() -> command(command));
		}
		closeAll();
	}

	interface Step {
		void run() throws Throwable;
	}

	/** Runs a step; when the program throws, it has crashed: the phone says so and its task is gone. */
	void guarded(Step step) {
		try {
			step.run();
		} catch (Usage u) {
			say(u.getMessage());
		} catch (Throwable e) {
			crashed(e);
			return;
		}
		try {
			pump();
		} catch (Throwable e) {
			crashed(e);
		}
	}

	/** A command the phone cannot read: it says so; the program is not touched. */
	static final class Usage extends RuntimeException {
		Usage(String message) {
			super(message);
		}
	}

	void crashed(Throwable e) {
		say(label + " has stopped:");
		e.printStackTrace(System.out);
		List<Rec> recs = new ArrayList<>(stack);
		Collections.reverse(recs);
		stack.clear();
		for (Rec r : recs) {
			try {
				destroy(r);
			} catch (Throwable ignored) {
			}
		}
	}

	static void say(String s) {
		System.out.println("[phone] " + s);
	}

	// ---- commands ----

	static final String[] USAGE = { "type <id> <text>", "tap <id>", "longpress <id>", "row <id> <n>", "longrow <id> <n>", "hold <id> <seconds>", "swipe <id> left|right|up|down", "doubletap <id>", "back",
			"wait <seconds>", "screen", "shot <file.png>", "push [open] <json>", "launch [key=value ...]", "wheel <n> <value>", "js <name>.<method> [args ...]", "quit" };

	void command(String line) throws Throwable {
		String[] w = line.split("\\s+", 3);
		int needed = w[0].matches("row|longrow|wheel|hold|swipe") ? 3 : w[0].matches("tap|longpress|doubletap|type|wait|shot|push|js") ? 2 : 1;
		if (w.length < needed) {
			throw new Usage("usage: " + String.join(" | ", USAGE));
		}
		if ((w[0].matches("row|longrow|wheel") && !w[2].trim().matches("\\d+")) || (w[0].equals("wheel") && !w[1].matches("\\d+"))
				|| (w[0].equals("wait") && !w[1].matches("\\d+(\\.\\d+)?")) || (w[0].equals("hold") && !w[2].trim().matches("\\d+(\\.\\d+)?"))
				|| (w[0].equals("swipe") && !w[2].trim().matches("left|right|up|down"))) {
			throw new Usage("usage: row <id> <n> | wheel <n> <value> | wait <seconds>");
		}
		String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
		switch (w[0]) {
		case "type":
			type(w[1], w.length > 2 ? w[2] : "");
			break;
		case "tap":
			tap(w[1]);
			break;
		case "longpress": {
			View v = find(w[1]);
			if (v != null) {
				v.performLongClick();
			}
			break;
		}
		case "row":
			row(w[1], Integer.parseInt(w[2].trim()));
			break;
		case "longrow":
			longRow(w[1], Integer.parseInt(w[2].trim()));
			break;
		case "js":
			js(w[1], w.length > 2 ? w[2].trim().split("\\s+") : new String[0]);
			break;
		case "hold":
		case "swipe":
		case "doubletap":
			touch(w[0], w[1], w.length > 2 ? w[2].trim() : "");
			break;
		case "back":
			back();
			break;
		case "wheel":
			wheel(Integer.parseInt(w[1]), Integer.parseInt(w[2].trim()));
			break;
		case "wait": {
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(STEP_MS);
				tick(STEP_MS);
			}
			break;
		}
		case "screen":
			screen();
			break;
		case "shot":
			shot(rest);
			break;
		case "push":
			if (rest.startsWith("open ")) {
				push(ACTION_NOTIFICATION_OPENED, rest.substring(5).trim());
			} else {
				push(ACTION_NOTIFICATION_RECEIVED, rest);
			}
			break;
		case "launch":
			launch(rest.isEmpty() ? new String[0] : rest.split("\\s+"));
			break;
		default:
			throw new Usage("unknown command " + w[0] + "; commands: " + String.join(" | ", USAGE));
		}
	}

	void type(String idName, String text) {
		View v = find(idName);
		if (v == null) {
			return;
		}
		if (!(v instanceof EditText)) {
			say("#" + idName + " is no text field");
			return;
		}
		EditText edit = (EditText) v;
		edit.requestFocus();
		edit.setText(text);
		edit.setSelection(edit.getText().length());
	}

	void tap(String target) {
		if (target.startsWith("dialog:")) {
			Dialog d = topDialog();
			if (!(d instanceof AlertDialog)) {
				say("no dialog with buttons is showing");
				return;
			}
			AlertDialog dialog = (AlertDialog) d;
			String what = target.substring(7);
			if (what.startsWith("item:")) {
				ListView list = dialog.getListView();
				if (list == null) {
					say("the dialog has no items");
					return;
				}
				if (!what.substring(5).matches("\\d+")) {
					throw new Usage("usage: tap dialog:item:<n>");
				}
				clickRow(list, Integer.parseInt(what.substring(5)));
				return;
			}
			int which = what.equals("positive") ? AlertDialog.BUTTON_POSITIVE
					: what.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
					: what.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
			View button = which == 0 ? null : dialog.getButton(which);
			if (button == null || !button.isShown()) {
				say("the dialog has no " + what + " button");
				return;
			}
			button.performClick();
			return;
		}
		View v = find(target);
		if (v != null) {
			if (!v.isEnabled()) {
				say("#" + target + " is disabled");
				return;
			}
			v.performClick();
		}
	}

	/** A finger on the view's centre: held for some seconds, swiped 150 px, or tapped twice. */
	void touch(String how, String idName, String arg) throws InterruptedException {
		View v = find(idName);
		if (v == null) {
			return;
		}
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		if (how.equals("hold")) {
			finger(v, t, t, MotionEvent.ACTION_DOWN, x, y);
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg) * 1000);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(STEP_MS);
				tick(STEP_MS);
			}
			finger(v, t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
		} else if (how.equals("swipe")) {
			float dx = arg.equals("left") ? -150 : arg.equals("right") ? 150 : 0;
			float dy = arg.equals("up") ? -150 : arg.equals("down") ? 150 : 0;
			finger(v, t, t, MotionEvent.ACTION_DOWN, x, y);
			finger(v, t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
			finger(v, t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy);
		} else {
			finger(v, t, t, MotionEvent.ACTION_DOWN, x, y);
			finger(v, t, t + 30, MotionEvent.ACTION_UP, x, y);
			finger(v, t + 120, t + 120, MotionEvent.ACTION_DOWN, x, y);
			finger(v, t + 120, t + 150, MotionEvent.ACTION_UP, x, y);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void finger(View v, long down, long time, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	void row(String idName, int n) {
		View v = find(idName);
		if (v == null) {
			return;
		}
		if (v instanceof TabWidget) {
			TabWidget tabs = (TabWidget) v;
			if (n < 0 || n >= tabs.getTabCount()) {
				say("#" + idName + " has " + tabs.getTabCount() + " tabs");
				return;
			}
			tabs.getChildTabViewAt(n).performClick();
		} else if (listIn(v) != null) {
			// a view that wraps a list (a pull-to-refresh list) passes the finger to the list's row
			clickRow(listIn(v), n);
		} else if (v instanceof ViewGroup && n >= 0 && n < ((ViewGroup) v).getChildCount()) {
			((ViewGroup) v).getChildAt(n).performClick();
		} else {
			say("#" + idName + " has no row " + n);
		}
	}

	void clickRow(AdapterView<?> list, int n) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || n < 0 || n >= adapter.getCount()) {
			say("the list has " + (adapter == null ? 0 : adapter.getCount()) + " rows, no row " + n);
			return;
		}
		if (adapter instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) adapter).isEnabled(n)) {
			say("row " + n + " takes no tap (a header, footer or disabled row)");
			return;
		}
		list.performItemClick(rowView(list, n), n, adapter.getItemId(n));
	}

	/** The view of row n; the finger scrolls the row into sight first. */
	static View rowView(AdapterView<?> list, int n) {
		View rowView = list.getChildAt(n - list.getFirstVisiblePosition());
		if (rowView == null) {
			list.setSelection(n);
			shadowOf(Looper.getMainLooper()).idle();
			rowView = list.getChildAt(n - list.getFirstVisiblePosition());
		}
		return rowView;
	}

	/** The list itself, or the first list inside a view that wraps one. */
	static AdapterView<?> listIn(View v) {
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> list = listIn(((ViewGroup) v).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** The finger stays on row n of a list until the list takes it as a long press. */
	void longRow(String idName, int n) throws Throwable {
		View v = find(idName);
		if (v == null) {
			return;
		}
		AdapterView<?> list = listIn(v);
		Adapter adapter = list == null ? null : list.getAdapter();
		if (adapter == null || n < 0 || n >= adapter.getCount()) {
			say("#" + idName + " has " + (adapter == null ? 0 : adapter.getCount()) + " rows, no row " + n);
			return;
		}
		if (adapter instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) adapter).isEnabled(n)) {
			// as a list does: a row that is not enabled (a header or footer) takes no press
			say("row " + n + " of #" + idName + " takes no press");
			return;
		}
		View rowView = rowView(list, n);
		if (list instanceof android.widget.AbsListView) {
			// what the list's long-press check runs when the finger has stayed long enough
			Method press = android.widget.AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
			press.setAccessible(true);
			try {
				press.invoke(list, rowView, n, adapter.getItemId(n));
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		} else if (list.getOnItemLongClickListener() != null) {
			list.getOnItemLongClickListener().onItemLongClick(list, rowView, n, adapter.getItemId(n));
		}
	}

	/**
	 * The page's script (a button on it) calls a method of the JavaScript interface the program
	 * registered on the shown WebView, on the bridge thread as a WebView does. Nothing else of the page runs.
	 */
	void js(String call, String[] args) throws Throwable {
		int dot = call.indexOf('.');
		if (dot <= 0) {
			throw new Usage("usage: js <name>.<method> [args ...]");
		}
		Rec top = top();
		if (top == null || top.act == null) {
			say("no page: " + (top == null ? "the home screen" : "an outside app") + " is showing");
			return;
		}
		List<View> windows = windows(top);
		WebView web = webIn(windows.get(windows.size() - 1));
		if (web == null) {
			say("no web page on the screen");
			return;
		}
		Object bridge = shadowOf(web).getJavascriptInterface(call.substring(0, dot));
		Method method = null;
		for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
			if (m.getName().equals(call.substring(dot + 1)) && m.getParameterCount() == args.length
					&& m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
				method = m;
			}
		}
		if (method == null) {
			say("the page has no " + call + " taking " + args.length + " arguments");
			return;
		}
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			Class<?> t = method.getParameterTypes()[i];
			values[i] = t == int.class ? Integer.valueOf(args[i]) : t == long.class ? Long.valueOf(args[i])
					: t == double.class ? Double.valueOf(args[i]) : t == boolean.class ? Boolean.valueOf(args[i]) : args[i];
		}
		Method target = method;
		Object[] result = new Object[1];
		Thread bridgeThread = new Thread(() -> {
			try {
				result[0] = target.invoke(bridge, values);
			} catch (InvocationTargetException e) {
				// the page's script sees a Java exception; the program goes on
				say(call + " threw " + e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}, "JavaBridge");
		bridgeThread.start();
		bridgeThread.join();
		if (method.getReturnType() != void.class) {
			say(call + " returned " + result[0]);
		}
	}

	static WebView webIn(View v) {
		if (v instanceof WebView && v.isShown()) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView web = webIn(((ViewGroup) v).getChildAt(i));
				if (web != null) {
					return web;
				}
			}
		}
		return null;
	}

	/** The finger turns the n-th number wheel (NumberPicker, from 0) of the top window until it shows the value. */
	void wheel(int n, int value) throws Exception {
		Rec top = top();
		if (top == null || top.act == null) {
			say("no wheel: " + (top == null ? "the home screen" : "an outside app") + " is showing");
			return;
		}
		List<View> windows = windows(top);
		List<android.widget.NumberPicker> wheels = new ArrayList<>();
		collectWheels(windows.get(windows.size() - 1), wheels);
		if (n < 0 || n >= wheels.size()) {
			say("the top window has " + wheels.size() + " wheels, no wheel " + n);
			return;
		}
		android.widget.NumberPicker wheel = wheels.get(n);
		if (value < wheel.getMinValue() || value > wheel.getMaxValue()) {
			say("wheel " + n + " goes from " + wheel.getMinValue() + " to " + wheel.getMaxValue());
			return;
		}
		// As a fling comes to rest: the value changes and the wheel's listener hears of it.
		Method set = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		set.setAccessible(true);
		set.invoke(wheel, value, true);
	}

	static void collectWheels(View v, List<android.widget.NumberPicker> found) {
		if (v instanceof android.widget.NumberPicker && v.isShown()) {
			found.add((android.widget.NumberPicker) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectWheels(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	void back() throws Throwable {
		Rec top = top();
		if (top == null) {
			say("the home screen has no back");
			return;
		}
		if (top.act == null) {
			finish(top, Activity.RESULT_CANCELED, null);
			return;
		}
		List<View> windows = windows(top);
		View target = windows.get(windows.size() - 1);
		long now = SystemClock.uptimeMillis();
		target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	/** The push service's delivery: a JPush broadcast to the app's receiver, unless the app stopped push. */
	void push(String action, String json) {
		SharedPreferences jpush = app.getSharedPreferences("jpush_local", 0);
		if (jpush.getBoolean("stopped", false)) {
			say("push not delivered: the app has stopped push");
			return;
		}
		String days = jpush.getString("push_days", null);
		if (days != null && action.equals(ACTION_NOTIFICATION_RECEIVED)) {
			Calendar now = Calendar.getInstance();
			String day = String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1);
			int hour = now.get(Calendar.HOUR_OF_DAY);
			if (!("," + days + ",").contains("," + day + ",") || hour < jpush.getInt("push_start_hour", 0)
					|| hour > jpush.getInt("push_end_hour", 23)) {
				say("push not delivered: outside the app's push time");
				return;
			}
		}
		Intent intent = new Intent(action);
		intent.addCategory(pkg);
		intent.setPackage(pkg);
		if (action.equals(ACTION_NOTIFICATION_RECEIVED)) {
			notificationId++;
		}
		intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
		intent.putExtra(EXTRA_MSG_ID, String.valueOf(notificationId));
		intent.putExtra(EXTRA_NOTIFICATION_TITLE, label);
		intent.putExtra(EXTRA_EXTRA, json);
		if (app.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			say("no receiver in the manifest takes " + action);
			return;
		}
		app.sendBroadcast(intent);
	}

	/** The launcher icon (or another app starting the program with extras). */
	void launch(String[] extras) throws Throwable {
		if (!stack.isEmpty()) {
			say(label + " is running already; its task comes to the front");
			return;
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(pkg, ri.activityInfo.name);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		for (String kv : extras) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
			}
		}
		start(intent, -1, null, null);
	}

	// ---- the screen ----

	void screen() {
		StringBuilder sb = new StringBuilder();
		Rec top = top();
		if (top == null) {
			sb.append("home screen (" + label + " is not running)\n");
		} else if (top.act == null) {
			sb.append("outside app: ").append(describe(top.intent)).append('\n');
		} else {
			sb.append("activity: ").append(top.act.getClass().getName());
			if (top.act instanceof ActivityGroup) {
				Activity child = ((ActivityGroup) top.act).getLocalActivityManager().getCurrentActivity();
				if (child != null) {
					sb.append(" (tab: ").append(child.getClass().getName()).append(')');
				}
			}
			sb.append('\n');
			List<View> windows = windows(top);
			walk(windows.get(0), "  ", sb);
			for (View w : windows.subList(1, windows.size())) {
				Dialog d = dialogOf(w);
				if (d instanceof AlertDialog) {
					sb.append("dialog:\n");
					walk(w, "  ", sb);
					AlertDialog a = (AlertDialog) d;
					String[] names = { "positive", "negative", "neutral" };
					int[] which = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
					for (int i = 0; i < 3; i++) {
						TextView b = a.getButton(which[i]);
						if (b != null && b.isShown()) {
							sb.append("  dialog:").append(names[i]).append(" \"").append(b.getText()).append("\"\n");
						}
					}
				} else {
					sb.append(d != null ? "dialog:\n" : "popup:\n");
					walk(w, "  ", sb);
				}
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			String text = ShadowToast.getTextOfLatestToast();
			if (text == null && toast.getView() != null) {
				StringBuilder t = new StringBuilder();
				walk(toast.getView(), "", t);
				text = t.toString().trim();
			}
			sb.append("toast #").append(ShadowToast.shownToastCount()).append(": ").append(text).append('\n');
		}
		System.out.print(sb);
	}

	void walk(View v, String indent, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		String line = null;
		boolean tappable = v.isClickable() || v.hasOnClickListeners();
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			line = "edit" + id + " \"" + e.getText() + "\"" + (e.getHint() != null ? " hint \"" + e.getHint() + "\"" : "");
		} else if (v instanceof CompoundButton) {
			CompoundButton c = (CompoundButton) v;
			line = (c.isChecked() ? "[x]" : "[ ]") + id + " \"" + c.getText() + "\"";
		} else if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() > 0 || (tappable && !id.isEmpty())) {
				line = "\"" + text + "\"" + id + (tappable ? " (tap)" : "");
			}
		} else if (v instanceof WebView) {
			WebEngine engine = (WebEngine) shadowOf((WebView) v);
			StringBuilder web = new StringBuilder("web" + id + " " + engine.page);
			for (String script : engine.takeScripts()) {
				web.append('\n').append(indent).append("  js: ").append(script);
			}
			line = web.toString();
		} else if (v instanceof ImageView) {
			if (!id.isEmpty() && (tappable || v.isLongClickable())) {
				line = "image" + id + " (tap)";
			}
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			sb.append(indent).append("list").append(id).append(", ").append(list.getCount()).append(" rows\n");
			for (int i = 0; i < list.getChildCount(); i++) {
				StringBuilder row = new StringBuilder();
				walk(list.getChildAt(i), "", row);
				sb.append(indent).append("  row ").append(list.getFirstVisiblePosition() + i).append(": ")
						.append(row.toString().trim().replace("\n", " | ")).append('\n');
			}
			return;
		} else if (!id.isEmpty() && tappable) {
			line = "view" + id + " (tap)";
		}
		if (line != null) {
			sb.append(indent).append(line).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				walk(g.getChildAt(i), indent, sb);
			}
		}
	}

	String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return "";
		}
		try {
			return " #" + v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	void shot(String file) throws Exception {
		Rec top = top();
		if (top == null || top.act == null) {
			say("nothing of " + label + " is on the screen");
			return;
		}
		List<View> windows = windows(top);
		View decor = windows.get(0);
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		int w = decor.getWidth() > 0 ? decor.getWidth() : dm.widthPixels;
		int h = decor.getHeight() > 0 ? decor.getHeight() : dm.heightPixels;
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		for (View over : windows.subList(1, windows.size())) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) over.getLayoutParams();
			if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
			}
			int x = lp.x, y = lp.y;
			if ((lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL || lp.gravity == 0) {
				x += (w - over.getWidth()) / 2;
			}
			if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL || lp.gravity == 0) {
				y += (h - over.getHeight()) / 2;
			}
			canvas.save();
			canvas.translate(x, y);
			over.draw(canvas);
			canvas.restore();
		}
		File out = new File(file).getAbsoluteFile();
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		say("saved " + out + " (" + w + "x" + h + ")");
	}

	// ---- windows and views ----

	/** The windows of the current activity: its decor first, then dialogs and popups above it. */
	List<View> windows(Rec top) {
		View decor = top.act.getWindow().getDecorView();
		List<View> result = new ArrayList<>();
		result.add(decor);
		List<View> all = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
		int at = all.indexOf(decor);
		if (at < 0) {
			return result;
		}
		for (View v : all.subList(at + 1, all.size())) {
			if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()
					&& v.getLayoutParams() instanceof WindowManager.LayoutParams
					&& ((WindowManager.LayoutParams) v.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
				Dialog d = dialogOf(v);
				if (d == null || d.isShowing()) {
					result.add(v);
				}
			}
		}
		return result;
	}

	Dialog dialogOf(View window) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.getWindow() != null && d.getWindow().peekDecorView() == window) {
				return d;
			}
		}
		return null;
	}

	Dialog topDialog() {
		Rec top = top();
		if (top == null || top.act == null) {
			return null;
		}
		List<View> windows = windows(top);
		return windows.size() > 1 ? dialogOf(windows.get(windows.size() - 1)) : null;
	}

	/** The view with that id name in the topmost window (a dialog covers the activity beneath it). */
	View find(String idName) {
		Rec top = top();
		if (top == null || top.act == null) {
			say("no view #" + idName + ": " + (top == null ? "the home screen" : "an outside app") + " is showing");
			return null;
		}
		int id = app.getResources().getIdentifier(idName, "id", pkg);
		if (id == 0) {
			id = app.getResources().getIdentifier(idName, "id", "android");
		}
		if (id == 0) {
			say("no id named " + idName);
			return null;
		}
		List<View> windows = windows(top);
		View window = windows.get(windows.size() - 1);
		List<View> found = new ArrayList<>();
		collect(window, id, found);
		for (View v : found) {
			if (v.isShown()) {
				return v;
			}
		}
		say(found.isEmpty() ? "no view #" + idName + " on the screen" + (windows.size() > 1 ? " (a dialog is on top)" : "")
				: "#" + idName + " is not visible");
		return null;
	}

	static void collect(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), id, found);
			}
		}
	}

	// ---- the activity task ----

	Rec top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** Lets the main looper run for some time (the phone's clock moves with real time). */
	void tick(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** After every step: run what is due, then start and finish what the program asked for. */
	void pump() throws Throwable {
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (backgroundCrash != null) {
				Throwable e = backgroundCrash;
				backgroundCrash = null;
				throw e;
			}
			boolean changed = false;
			List<ShadowActivity.IntentForResult> started = new ArrayList<>();
			for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
				shadowOf(app).getNextStartedActivity();
				started.add(s);
			}
			Collections.reverse(started); // Robolectric hands them out last first
			for (ShadowActivity.IntentForResult s : started) {
				Activity starter = PhoneInstrumentation.starters.remove(s.intent);
				Rec caller = top();
				String who = null;
				if (starter != null) {
					// Robolectric's getParent() does not tell the parent an embedded activity has.
					Activity parent = (Activity) field("mParent").get(starter);
					Activity owner = parent != null ? parent : starter;
					for (Rec r : stack) {
						if (r.act == owner) {
							caller = r;
						}
					}
					if (parent != null) {
						who = (String) field("mEmbeddedID").get(starter);
					}
				}
				start(s.intent, s.requestCode, caller, who);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Rec r = stack.get(i);
				if (r.act != null && (r.act.isFinishing() || r.act.isDestroyed())) {
					finish(r, shadowOf(r.act).getResultCode(), shadowOf(r.act).getResultIntent());
					changed = true;
					break;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	static Field field(String name) throws NoSuchFieldException {
		Field f = Activity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	void start(Intent intent, int requestCode, Rec caller, String who) throws Throwable {
		PackageManager pm = app.getPackageManager();
		if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
			// The system's permission request: what the manifest asks for was granted up front, so it is
			// answered at once, as Android does; other names are denied.
			String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			int[] results = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				results[i] = app.checkSelfPermission(names[i]);
			}
			Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
			if (caller != null && caller.act != null) {
				shadowOf(caller.act).receiveResult(intent, Activity.RESULT_OK, data);
			}
			return;
		}
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = pm.resolveActivity(intent, 0);
			if (ri != null && ri.activityInfo.packageName.equals(pkg)) {
				cn = new ComponentName(pkg, ri.activityInfo.name);
			}
		} else if (pm.resolveActivity(new Intent().setComponent(cn), 0) == null) {
			throw new android.content.ActivityNotFoundException("Unable to find explicit activity class " + cn.flattenToShortString()
					+ "; have you declared this activity in your AndroidManifest.xml?");
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				finish(top(), Activity.RESULT_CANCELED, null);
			}
		} else if (cn != null && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).act != null && stack.get(i).act.getClass().getName().equals(cn.getClassName())) {
					while (stack.size() > i) {
						finish(top(), Activity.RESULT_CANCELED, null);
					}
					break;
				}
			}
		}
		Rec below = top();
		if (below != null && below.act != null && below.state == State.RESUMED) {
			below.ctl.pause();
			below.state = State.PAUSED;
		}
		Rec r = new Rec();
		r.intent = intent;
		r.requestCode = requestCode;
		r.caller = requestCode >= 0 ? caller : null;
		r.who = who;
		stack.add(r);
		if (cn == null) {
			say("opens outside " + label + ": " + describe(intent));
		} else {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
			r.ctl = Robolectric.buildActivity(cls, intent);
			r.act = r.ctl.get();
			r.state = State.CREATED;
			r.ctl.create();
			// As ActivityThread does, an activity that finished in onCreate is neither started nor resumed.
			if (!r.act.isFinishing()) {
				r.ctl.start().postCreate(null).resume().visible().topActivityResumed(true);
				r.state = State.RESUMED;
				say("shows " + cn.getClassName());
			}
		}
		if (below != null && below.act != null && below.state == State.PAUSED && stack.contains(below)
				&& (r.act == null || r.state == State.RESUMED)) {
			below.ctl.stop();
			below.state = State.STOPPED;
		}
	}

	/** A finished entry leaves the task: its result goes to its caller, the one beneath comes back. */
	void finish(Rec r, int resultCode, Intent data) throws Throwable {
		boolean wasTop = r == top();
		stack.remove(r);
		if (r.act != null && r.state == State.RESUMED) {
			r.ctl.pause();
			r.state = State.PAUSED;
		}
		if (r.caller != null && r.caller.act != null && stack.contains(r.caller)) {
			// As ActivityThread does: a virtual call, so an ActivityGroup hands it to its embedded activity.
			Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
					Intent.class, ComponentCaller.class, String.class);
			dispatch.setAccessible(true);
			try {
				dispatch.invoke(r.caller.act, r.who, r.requestCode, resultCode, data, null, "ACTIVITY_RESULT");
			} catch (InvocationTargetException e) {
				throw e.getCause(); // the program's own failure
			}
		}
		Rec now = top();
		if (wasTop && now != null && now.act != null && now.state != State.RESUMED && !now.act.isFinishing()) {
			if (now.state == State.STOPPED) {
				now.ctl.restart();
			}
			now.ctl.resume().topActivityResumed(true);
			now.state = State.RESUMED;
		}
		destroy(r);
		if (stack.isEmpty()) {
			say(label + " has closed; the home screen shows");
		}
	}

	void destroy(Rec r) {
		if (r.act == null || r.act.isDestroyed()) {
			return;
		}
		if (r.state == State.RESUMED) {
			r.ctl.pause();
		}
		if (r.state != State.STOPPED && r.state != State.CREATED) {
			r.ctl.stop();
		}
		IBinder token = r.act.getActivityToken();
		r.ctl.destroy();
		// As Android does when an activity goes: windows it left open (dialogs) are closed.
		WindowManagerGlobal.getInstance().closeAll(token, r.act.getClass().getName(), "Activity");
	}

	void closeAll() {
		while (!stack.isEmpty()) {
			Rec r = top();
			stack.remove(r);
			try {
				destroy(r);
			} catch (Throwable e) {
				crashed(e);
			}
		}
	}

	static String describe(Intent intent) {
		StringBuilder sb = new StringBuilder();
		sb.append(intent.getAction() != null ? intent.getAction() : "(no action)");
		if (intent.getData() != null) {
			sb.append(' ').append(intent.getData());
		}
		if (intent.getType() != null) {
			sb.append(" type ").append(intent.getType());
		}
		if (intent.getComponent() != null) {
			sb.append(' ').append(intent.getComponent().flattenToShortString());
		}
		return sb.toString();
	}
}
