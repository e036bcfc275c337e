/*
 * OkHttp cookie jar for plain HTTP requests that keeps cookies per host in
 * AsyncHttpSender.cookiesByHost, the same map the default HTTPS client's jar uses. Both jars use
 * merge to fold in each response's cookies.
 */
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


        // Every stored cookie of the host is returned, with no filtering by expiry, path or secure
        // flag.
        List<Cookie> cookies = AsyncHttpSender.cookiesByHost.get(httpUrl.host());
        if(cookies == null){
            System.out.println("没加载到cookie");
        }
        return cookies != null ? cookies : new ArrayList<Cookie>();
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        // A cookie of the same name, domain and path is replaced; the host's others are kept.
        AsyncHttpSender.cookiesByHost.put(httpUrl.host(), merge(AsyncHttpSender.cookiesByHost.get(httpUrl.host()), cookies));
        synchronized (HttpRequestHelper.class) {
            // Records the response's own list, not the merged one.
            HttpRequestHelper.cookies = cookies;
        }
    }

    /**
     * The stored list of a host with a response's cookies put in.
     */
    static List<Cookie> merge(List<Cookie> stored, List<Cookie> cookies) {
        // Stored cookies that are not replaced keep their order, and all new ones follow. Example:
        // stored [a=1, b=2] and response [a=9], with the same domain and path, give [b=2, a=9].
        List<Cookie> merged = new ArrayList<Cookie>();
        if (stored != null) {
            for (Cookie old : stored) {
                boolean replaced = false;
                for (Cookie cookie : cookies) {
                    replaced |= cookie.name().equals(old.name()) && cookie.domain().equals(old.domain()) && cookie.path().equals(old.path());
                }
                if (!replaced) {
                    merged.add(old);
                }
            }
        }
        merged.addAll(cookies);
        return merged;
    }
}
