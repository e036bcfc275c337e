package app.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {

    public PersistentCookieJar(AsyncHttpSender sender) {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {


        // Cookies are keyed by host only, in the map shared with the HTTPS client.
        List<Cookie> cookies = AsyncHttpSender.cookiesByHost.get(httpUrl.host());
        if(cookies == null){
            System.out.println("没加载到cookie");
        }
        return cookies != null ? cookies : new ArrayList<Cookie>();
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        // Replaces the host's whole list rather than merging.
        AsyncHttpSender.cookiesByHost.put(httpUrl.host(), cookies);
        synchronized (HttpRequestHelper.class) {
            HttpRequestHelper.cookies = cookies;
        }
    }
}
