/*
 * Holds static settings and task bookkeeping for AsyncHttpSender. Its custom SSL path reads
 * timeoutMillis, appContext, useCustomSsl and the certificate fields. The OkHttp cookie jars
 * overwrite cookies with each response's cookies. runningTasks maps a caller's key to its task so
 * cancelTasks can stop it.
 */
package app.http;

import android.content.Context;
import android.os.AsyncTask;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;

import org.apache.http.HttpEntity;

public class HttpRequestHelper
{
    public static final Logger logger = LoggerFactory.getLogger();
    public static int timeoutMillis = 60 * 1000;
    public static Context appContext = null;

    public static List<Cookie> cookies;
    public static boolean useCustomSsl = false;
    public static String certPassword = null;
    public static String caCertAsset = null;
    public static String clientCertAsset = null;

    // 用于缓存发送出去的请求
    public static ConcurrentHashMap<Object, AsyncHttpSender> runningTasks = new ConcurrentHashMap<Object, AsyncHttpSender>();

    public static void cancelTasks(Object object) {
        // 通过匹配object来取消请求
        if(null != runningTasks && runningTasks.size() != 0) {
            for (Object key : runningTasks.keySet()) {
                // Keys match by identity, so an equal but distinct object does not cancel the
                // task.
                if (object == key) {
                    AsyncHttpSender task = runningTasks.get(key);
                    // cancel(true) may interrupt the running request; the entry is removed even
                    // when the task had already finished.
                    if (task.getStatus() != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        logger.trace("AsyncTask of " + task + " cancelled.");
                        task.cancel(true);
                    }
                    runningTasks.remove(key);
                }
            }
        }
    }

    public static void sendRequest(Object object, String url, HttpEntity entity, ResponseCallback responseCallback) {
        final RequestParams mParams = new RequestParams(url, entity, responseCallback, null, null);
        final AsyncHttpSender task = new AsyncHttpSender();
        task.execute(mParams);

        // 传入AsyncHttpSender来统一管理
        runningTasks.put(object, task);
    }
}
