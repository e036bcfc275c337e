package net.renvonia.common.http;

import java.util.List;

import okhttp3.Cookie;

import org.apache.http.HttpEntity;

import app.http.AsyncHttpSender;
import app.http.HttpRequestHelper;
import app.http.RequestParams;

/**
 * HttpRequestHelper under the name the net.renvonia.cmsv6 screens use: the same request queue,
 * cookie store and certificate settings (appContext, clientCertAsset, caCertAsset, certPassword,
 * useCustomSsl).
 */
public class AsyncHttpClient extends HttpRequestHelper {

    /**
     * Like sendRequest, with the connect and read timeouts of this request in milliseconds.
     */
    public static void sendRequestEx(Object object, String url, HttpEntity entity, AbstractAsyncResponseListener listener,
                                     int connectTimeout, int readTimeout) {
        RequestParams params = new RequestParams(url, entity, listener, null, null);
        params.connectTimeoutMillis = connectTimeout;
        params.readTimeoutMillis = readTimeout;
        AsyncHttpSender sender = new AsyncHttpSender();
        sender.execute(params);
        runningTasks.put(object, sender);
    }

    public static void cancelRequest(Object object) {
        cancelTasks(object);
    }

    /**
     * The JSESSIONID value of the last cookies the server set, or "" when there is none.
     */
    public static String getCookieJsession() {
        List<Cookie> list;
        synchronized (HttpRequestHelper.class) {
            list = cookies;
        }
        if (list != null) {
            for (Cookie cookie : list) {
                if (cookie.name().equals("JSESSIONID")) {
                    return cookie.value();
                }
            }
        }
        return "";
    }
}
