/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface, written from its callers in
 * this tree (net.renvonia.cmsv6.push.alarm.MyPushAlarmApi). A plain local push client: its state
 * lives in the app's SharedPreferences "jpush_local": the registration id (made once, on the first
 * init), the stopped flag and the allowed push days and hours. Notifications it clears are the
 * app's own, through the NotificationManager. No push server is contacted.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class JPushInterface {
	private static final String TAG = "JPush";
	private static final String PREFS = "jpush_local";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_STOPPED = "stopped";
	private static final String KEY_PUSH_DAYS = "push_days";
	private static final String KEY_PUSH_START_HOUR = "push_start_hour";
	private static final String KEY_PUSH_END_HOUR = "push_end_hour";

	private static boolean debugMode = false;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void debug(String message) {
		if (debugMode) {
			Log.d(TAG, message);
		}
	}

	public static void setDebugMode(boolean enable) {
		debugMode = enable;
	}

	/** Registers this install on first call: a registration id is made and kept from then on. */
	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		if (sp.getString(KEY_REGISTRATION_ID, "").isEmpty()) {
			String id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_REGISTRATION_ID, id).apply();
			debug("registered " + id);
		}
	}

	/** The id made by init, or "" before the first init. */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
		debug("push stopped");
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
		debug("push resumed");
	}

	public static void clearAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public static void clearNotificationById(Context context, int notificationId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
	}

	/**
	 * Keeps the days (0 = Sunday ... 6 = Saturday) and hours (0-23, start to end) in which pushes
	 * are allowed.
	 */
	public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
		StringBuilder sb = new StringBuilder();
		if (days != null) {
			for (Integer day : new TreeSet<Integer>(days)) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(day);
			}
		}
		prefs(context).edit().putString(KEY_PUSH_DAYS, sb.toString()).putInt(KEY_PUSH_START_HOUR, startHour)
				.putInt(KEY_PUSH_END_HOUR, endHour).apply();
		debug("push time days=" + sb + " hours=" + startHour + "-" + endHour);
	}

	public static void onResume(Context context) {
		debug("onResume");
	}

	public static void onPause(Context context) {
		debug("onPause");
	}
}
