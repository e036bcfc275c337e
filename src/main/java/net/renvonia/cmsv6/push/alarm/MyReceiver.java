/*
 * Broadcast receiver that picks a branch by the intent's action string: JPush actions plus two
 * system actions. A received notification goes to PushAlarmNoticeMessage, which may rebroadcast
 * its extra JSON string inside this app's package. An opened notification rebroadcasts that string
 * under a separate show action when MainActivity.inForeground is set, and otherwise starts
 * LoginActivity. The remaining actions only log or do nothing. Exceptions thrown while handling
 * are caught inside onReceive.
 */
package net.renvonia.cmsv6.push.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.util.Iterator;

import net.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.view.LoginActivity;
import com.renvonia.cmsv6.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * Compared against the intent action in the last branches; the value matches the platform's
	 * boot-completed action.
	 */
	static final String	 ACTION_BOOT_COMPLETED   = "android.intent.action.BOOT_COMPLETED"; /** Broadcast Action: 开机启动广播 */
	static final String	 CONNECT_CHANGE     = "android.net.conn.CONNECTIVITY_CHANGE"; /** Broadcast Action: 网络状态变化 */


	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent with no extras gives a null bundle, so the branches that read it throw a
		// NullPointerException, which the catch below stops.
		try {
			Bundle bundle = intent.getExtras();
			String action = intent.getAction();
			
			// The registration action matches this empty branch, so nothing is done for it.
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				//收自定义消息
				logger.log(Level.INFO, "MyReceiver ACTION_MESSAGE_RECEIVED ");
			    
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
					//收到推送下来的通知
				PushAlarmNoticeMessage(context, bundle);
					
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				//用户点击打开了通知
				if (MainActivity.inForeground) {
					// If the extra is missing, null is put into the broadcast.
					String message = bundle.getString("cn.jpush.android.EXTRA");
					//打开自定义的Activity弹出框
					Intent i = new Intent("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO_SHOW");
					i.putExtra("push_alarm_key_message", message);
					// setPackage limits delivery to receivers in this app's own package.
					i.setPackage(context.getPackageName());
					context.sendBroadcast(i);
	
				} else {
					// A receiver is not an activity, so NEW_TASK is needed to start one; CLEAR_TOP
					// removes activities above an existing LoginActivity.
					Intent mainIntent = new Intent(context, LoginActivity.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mainIntent);
				}
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				logger.log(Level.INFO, "MyReceiver ACTION_RICHPUSH_CALLBACK:"+ bundle.getString("cn.jpush.android.EXTRA"));
			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				logger.log(Level.INFO, "MyReceiver ACTION_CONNECTION_CHANGE:" + connected);
			} else if ("cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION".equals(intent.getAction())) {
				logger.log(Level.INFO, "MyReceiver ACTION_NOTIFICATION_CLICK_ACTION");
			} else if (ACTION_BOOT_COMPLETED.equals(action)){
				//执行相应操作
				logger.log(Level.INFO, "MyReceiver ACTION");
			} else if (CONNECT_CHANGE.equals(action)) {
				logger.log(Level.INFO, "MyReceiver CONNECT_CHANGE");                
            } 
		} catch (Exception e){
			
		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds a text dump with one line per key. The notification id is read as an int and the
		// connection flag as a boolean. The JSON extra is expanded to one line per JSON key, and
		// anything else goes through bundle.get.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if (key.equals("cn.jpush.android.EXTRA")) {
				// A null or empty extra adds no line at all.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					continue;
				}

				try {
					// For the extra {"a":"1","b":"2"} this gives two lines ending in "[a - 1]" and
					// "[b - 2]". If the text is not JSON, the constructor throws, no line is added
					// for this key, and the loop goes on.
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 
	 * @Title: PushAlarmNoticeMessage显示报警消息
	 * @Description: 收到推送下来的通知
	 * @param context     设定文件
	 * @return void    返回类型
	 */
	private void PushAlarmNoticeMessage(Context context, Bundle bundle) {
		// Alarms are forwarded only while MainActivity is in the foreground and
		// the alarm push switch GViewerApp.alarmPush is on. Nothing else happens here.
		if (MainActivity.inForeground) {
			String message = bundle.getString("cn.jpush.android.EXTRA");
			String msgcontent = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			
			// Checked after the extras are read; when the switch is off, the method returns
			// without broadcasting.
			if(!GViewerApp.alarmPush) {
				//判断处于未报警推送的状态,不在处理
				return;
			}

            // The message is broadcast only when ExampleUtil.isEmpty reports false for it.
            if (!ExampleUtil.isEmpty(message)) {
				// This action differs from the opened-notification action (…_SHOW), so listeners
				// can tell an arrival apart from a tap.
				Intent msgIntent = new Intent("com.renvonia.MESSAGE_RECEIVED_JIGUANG_ALARM_INFO");
				msgIntent.putExtra("push_alarm_key_message", message);
				msgIntent.setPackage(context.getPackageName());
				context.sendBroadcast(msgIntent);
            }
		}
	}

	private void startActivityForResult(Intent intent, int requestCode) {
	}
}
