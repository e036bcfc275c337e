/*
 * Static wrapper that forwards push-service calls to JPushInterface, always passing the caller's
 * application context rather than the context itself. A static flag records whether initPushAlarm
 * has run, and stopPushAlarm acts only once it has. stopPushAlarm and resumePushAlarm mirror the
 * paused state into GViewerApp.mIsStopPushAlarm so other code can read it.
 */
package net.renvonia.cmsv6.push.alarm;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

import net.renvonia.cmsv6.app.GViewerApp;

/**
 * @description:报警推送接口（极光推送封装）
 */

public class MyPushAlarmApi {

	/**
	 * Set by initPushAlarm and never cleared in this class, so it stays true for the rest of the
	 * process.
	 */
	private static boolean isInitPushAlarm = false;

	/**
	 * Description：初始化极光推送推送服务
	 * @param context
	 */
	public static void initPushAlarm(Context context) {
		//初始化极光推送
		JPushInterface.init(context.getApplicationContext());
		isInitPushAlarm = true;
	}

	/**
	 * 
	 * Description： 设置是否开启调试日志
	 */
	public static void debugModePushAlarm(boolean devMode) {
	    // 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(devMode);
	}

	/**
	 * 
	 * Description： 退出软件时，注销推送服务
	 */
	public static void stopPushAlarm(Context context) {
		// Before initPushAlarm has run, this call does nothing and mIsStopPushAlarm keeps its old
		// value.
		if(isInitPushAlarm) {
			JPushInterface.stopPush(context.getApplicationContext());
			GViewerApp.mIsStopPushAlarm = true;
		}
	}


	/**
	 * 
	 * Description： 调用stopPush后，再次连接服务器
	 */
	public static void resumePushAlarm(Context context) {
		// Unlike stop, resume has no init check and always clears the shared flag.
		JPushInterface.resumePush(context.getApplicationContext());
		GViewerApp.mIsStopPushAlarm = false;
	}


	/**
	 * 
	 * Description： 清除所有通知
	 */
	public static void clearAllNotifications(Context context) {
		JPushInterface.clearAllNotifications(context.getApplicationContext());
	}

	/**
	 * 
	 * Description：根据通知ID清除特定通知
	 */
	public static void clearNotificationById(Context context, int notificationId) {
		JPushInterface.clearNotificationById(context.getApplicationContext(), notificationId);
	}

	/**
	 * 
	 * Description：获取REGISTRATION_ID极光的唯一标识
	 */
	public static String getRegistrationID(Context context) {
		return JPushInterface.getRegistrationID(context.getApplicationContext());
	}


	/**
	 * 
	 * Description：设置允许推送的日期和时间段
	 */
	public static void setPushTime(Context context, Set<Integer> days, int startHour,int endHour) {
		// The days and hour bounds go to JPush unchanged, with no range check here.
		JPushInterface.setPushTime(context.getApplicationContext(), days, startHour, endHour);
	}

	/**
	 * Forwards the resume event to JPush, again using the application context.
	 */
	public static void onResumeActivity(Context context) {

		JPushInterface.onResume(context.getApplicationContext());
	}

	public static void onPauseActivity(Context context) {

		JPushInterface.onPause(context.getApplicationContext());
	}
}
