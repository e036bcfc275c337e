/*
 * Starts an HTTP server on a free loopback port before each test and records the method, body and
 * Cookie header of the last request. It answers by path: a path ending in "broken" gets an HTML
 * page, one ending in "array" gets "[1]", and any other gets the JSON object {"result":0}. Each
 * test sends through HttpRequestHelper via send, which waits for the Recorder's callback. The
 * custom-SSL test sets a static flag and clears it in finally, so the other tests run on the
 * default path.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Requests through HttpRequestHelper to a server on 127.0.0.1: the form body arrives, and a reply
 * reaches onSuccess, a broken reply or no server onFailure, never both.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {

    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes these while the test thread reads them
     * after the callback arrives.
     */
    private volatile String receivedMethod;
    private volatile String receivedBody;
    private volatile String receivedCookie;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            receivedMethod = exchange.getRequestMethod();
            receivedBody = read(exchange.getRequestBody());
            receivedCookie = exchange.getRequestHeaders().getFirst("Cookie");
            String query = exchange.getRequestURI().getQuery();
            // A query such as "cookie=JSESSIONID=s1" makes the reply carry "Set-Cookie:
            // JSESSIONID=s1; Path=/".
            if (query != null && query.startsWith("cookie=")) {
                exchange.getResponseHeaders().add("Set-Cookie", query.substring("cookie=".length()) + "; Path=/");
            }
            String path = exchange.getRequestURI().getPath();
            // The path is checked without its query, so "array?url=..." still gets "[1]".
            byte[] reply = (path.endsWith("broken") ? "<html>error</html>" : path.endsWith("array") ? "[1]" : "{\"result\":0}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static class Recorder extends OrgJsonHandler {
        JSONObject success;
        Throwable failure;
        int calls;

        @Override
        public void onSuccess(JSONObject json) {
            success = json;
            calls++;
        }

        @Override
        public void onFailure(Throwable t) {
            failure = t;
            calls++;
        }
    }

    private Recorder send(String url, org.apache.http.HttpEntity entity) throws Exception {
        Recorder recorder = new Recorder();
        HttpRequestHelper.sendRequest(this, url, entity, recorder);
        // Polls up to 500 times with 10 ms sleeps, about 5 s in all, and idles the main looper
        // each round so that work posted to it runs.
        for (int i = 0; i < 500 && recorder.calls == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one call: a reply that reached both callbacks, or a callback made twice, fails
        // here.
        assertEquals(1, recorder.calls);
        return recorder;
    }

    @Test
    public void formBodyReachesTheServer() throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("json", "{\"devIdnos\":\"10001,10002\"}"));
        Recorder recorder = send(base + "StandardPositionAction_statusEx.action?toMap=2", new UrlEncodedFormEntity(form, "UTF-8"));

        assertEquals("POST", receivedMethod);
        // The body arrives form-encoded; decoding it gives back the name and the raw JSON value.
        assertEquals("json={\"devIdnos\":\"10001,10002\"}", URLDecoder.decode(receivedBody, "UTF-8"));
        assertEquals(0, recorder.success.getInt("result"));
    }

    @Test
    public void successAndFailureReachTheirCallback() throws Exception {
        Recorder ok = send(base + "LoginAction_loginMobile.action", null);
        assertEquals("GET", receivedMethod);
        assertNotNull(ok.success);
        assertNull(ok.failure);

        Recorder broken = send(base + "broken", null);
        assertNull(broken.success);
        assertNotNull(broken.failure);

        // The port is read before stopping, so the third request goes to a closed port and must
        // end in onFailure.
        int port = server.getAddress().getPort();
        server.stop(0);
        Recorder refused = send("http://127.0.0.1:" + port + "/x", null);
        assertNull(refused.success);
        assertNotNull(refused.failure);
    }

    @Test
    public void aLaterCookieKeepsTheSessionCookie() throws Exception {
        send(base + "LoginAction_loginMobile.action?cookie=JSESSIONID=s1", null);
        send(base + "UserAction_setLanguage.action?cookie=lang=en", null);
        send(base + "StandardLoginAction_isLogin.action", null);

        // The second Set-Cookie adds lang without replacing JSESSIONID, so the third request
        // carries both, in the order they were set.
        assertEquals("JSESSIONID=s1; lang=en", receivedCookie);
    }

    @Test
    public void customSslPathPostsTheFormAndReportsANonObjectReply() throws Exception {
        HttpRequestHelper.useCustomSsl = true;
        try {
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            form.add(new BasicNameValuePair("account", "admin"));
            Recorder recorder = send(base + "LoginAction_loginMobile.action?url=https://127.0.0.1/", new UrlEncodedFormEntity(form, "UTF-8"));
            assertEquals("POST", receivedMethod);
            // Compared without decoding, since "account=admin" has nothing to encode.
            assertEquals("account=admin", receivedBody);
            assertEquals(0, recorder.success.getInt("result"));

            // "[1]" parses as a JSON array rather than an object, so it has to reach onFailure.
            Recorder array = send(base + "array?url=https://127.0.0.1/", null);
            assertNull(array.success);
            assertNotNull(array.failure);
        } finally {
            HttpRequestHelper.useCustomSsl = false;
        }
    }
}
