package com.renvonia.cmsv6.alarm;

/**
 * The program's name of the alarm push interface (JPush wrapper), written once in
 * net.renvonia.cmsv6.push.alarm.MyPushAlarmApi.
 */
public class MyPushAlarmApi extends net.renvonia.cmsv6.push.alarm.MyPushAlarmApi {
}
