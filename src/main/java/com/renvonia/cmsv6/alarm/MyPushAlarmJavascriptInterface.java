package com.renvonia.cmsv6.alarm;

import com.renvonia.cmsv6.view.WebViewActivity;

/**
 * The program's name of the alarm pages' JavaScript bridge, written once in
 * net.renvonia.cmsv6.push.alarm.MyPushAlarmJavascriptInterface.
 */
public class MyPushAlarmJavascriptInterface extends net.renvonia.cmsv6.push.alarm.MyPushAlarmJavascriptInterface {

	public MyPushAlarmJavascriptInterface(WebViewActivity webViewActivity) {
		super(webViewActivity);
	}
}
