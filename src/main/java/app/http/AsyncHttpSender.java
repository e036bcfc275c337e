/*
 * Runs one HTTP request on an AsyncTask background thread and hands the outcome to a
 * ResponseCallback on the UI thread. doInBackground picks one of three paths from the
 * RequestParams. Plain HTTP and default HTTPS both use a fresh OkHttp client whose cookie jar
 * reads and writes the shared per-host cookiesByHost map. HTTPS with
 * HttpRequestHelper.useCustomSsl set uses HttpURLConnection, an SSL context built from asset
 * certificates, and the separate static CookieManager. Each path packs an exception, or the
 * response text with its body or entity, into an HttpResult, which onPostExecute routes to
 * onResponse or onError unless the task was cancelled.
 */
package app.http;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class AsyncHttpSender extends AsyncTask<Object,Object,HttpResult> {

	public static final Logger logger = LoggerFactory.getLogger();
	/**
	 * Shared by every task, but only the custom SSL path uses it: it builds the Cookie header from
	 * it and adds Set-Cookie values to it. Cookies stored here are not seen by the OkHttp paths,
	 * and cookiesByHost is not seen here.
	 */
	public static CookieManager cookieManager = new CookieManager();
	/**
	 * Keyed by host name alone, so both OkHttp paths (plain and default HTTPS) share one list per
	 * host; each response's cookies replace the list with a newly merged copy rather than editing
	 * it in place.
	 */
	public static final  HashMap<String, List<Cookie>> cookiesByHost = new HashMap<String, List<Cookie>>();
    /**
     * Builds a new client on every call, trusting the system's default certificate authorities,
     * with 60-second connect and read timeouts that withTimeouts may override per request. Any
     * setup failure is rethrown as a RuntimeException.
     */
    public static synchronized OkHttpClient createHttpsClient() {
        try {
            // server certificates are checked against the system trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // The first manager of the default factory is used both for the SSLContext and in the
            // sslSocketFactory call below; if it were not an X509TrustManager the cast would throw
            // and the catch would rethrow it unchecked.
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Behaves like PersistentCookieJar: loading returns the host's stored list, and saving
            // merges the response cookies into cookiesByHost and records the response's own list
            // in HttpRequestHelper.cookies.
            builder.cookieJar(new CookieJar() {
                @Override
                public List<Cookie> loadForRequest(HttpUrl httpUrl) {


                    List<Cookie> cookies = AsyncHttpSender.cookiesByHost.get(httpUrl.host());
                    if(cookies == null){
                        System.out.println("没加载到cookie");
                    }
                    // An empty list, never null, is returned when the host has nothing stored.
                    return cookies != null ? cookies : new ArrayList<Cookie>();
                }

                @Override
                public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
                    AsyncHttpSender.cookiesByHost.put(httpUrl.host(), PersistentCookieJar.merge(AsyncHttpSender.cookiesByHost.get(httpUrl.host()), cookies));
                    synchronized (HttpRequestHelper.class) {
                        // This is the response's list as received, not the merged one, so
                        // HttpRequestHelper.cookies holds only the latest response's cookies, from
                        // whichever host sent them.
                        HttpRequestHelper.cookies = cookies;
                    }
                }
            });

            builder.sslSocketFactory(socketFactory, trustManager);

            builder.connectTimeout(60L, TimeUnit.SECONDS);
            builder.readTimeout(60L, TimeUnit.SECONDS);
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	public AsyncHttpSender() {
		super();
	}


	/**
	 * Read input stream from a HTTP response.
	 */
	public String readBody(ResponseBody body)
	{
		// contentLength is -1 when the length is unknown, so the reader buffer falls back to 1 MiB
		// (1,048,576 chars) for unknown or zero lengths; a 2,000-byte body gets a 2,000-char
		// buffer.
		int bufferSize = (int) body.contentLength();

		if (bufferSize <= 0) {
			bufferSize = 1024 * 1024;
		}

		StringBuilder sBuffer = new StringBuilder();
		try {
			InputStream is = body.byteStream();
			// readLine drops line terminators and the lines are appended directly, so a body
			// "a\nb" comes back as "ab"; bytes are decoded with the platform default charset.
			BufferedReader rd = new BufferedReader(new InputStreamReader(is), bufferSize);
			String line;
			while ((line = rd.readLine()) != null) {
				sBuffer.append(line);
			}
		}
		catch (IOException e)
		{
			// On a read failure the text read so far is returned, possibly empty but never null.
			logger.trace("onResponseReceived IOException " + e.getMessage());
		}
		return sBuffer.toString();
	}

	/**
	 * The request body of an entity (the form of a POST), or null for none.
	 */
	static RequestBody entityBody(HttpEntity entity) throws IOException {
		// A null entity gives a null body, which doInBackground treats as a GET.
		if (entity == null) {
			return null;
		}
		// The media type comes from the entity's Content-Type header, or is null without one; the
		// whole entity is read into memory.
		MediaType type = entity.getContentType() != null ? MediaType.parse(entity.getContentType().getValue()) : null;
		return RequestBody.create(type, EntityUtils.toByteArray(entity));
	}

	/**
	 * The client with the request's own timeouts (sendRequestEx), when it has them.
	 */
	static OkHttpClient withTimeouts(OkHttpClient client, RequestParams params) {
		// Zero or negative values mean "keep the client's timeout". Example: connect 5,000 and
		// read 0 change only the connect timeout, to 5 s, leaving read at 60 s (default HTTPS) or
		// 120 s (plain HTTP).
		if (params.connectTimeoutMillis <= 0 && params.readTimeoutMillis <= 0) {
			return client;
		}
		// newBuilder starts from the given client's settings, so its cookie jar and SSL factory
		// carry over.
		OkHttpClient.Builder builder = client.newBuilder();
		if (params.connectTimeoutMillis > 0) {
			builder.connectTimeout(params.connectTimeoutMillis, TimeUnit.MILLISECONDS);
		}
		if (params.readTimeoutMillis > 0) {
			builder.readTimeout(params.readTimeoutMillis, TimeUnit.MILLISECONDS);
		}
		return builder.build();
	}

	@Override
	public HttpResult doInBackground(Object... objects)
	{
		String url;
        // Only the first argument is used, and it must be a RequestParams; anything else fails the
        // cast on the background thread.
        RequestParams mPars = (RequestParams)objects[0];
        if (mPars.url.indexOf("https://") != -1) {
            // HTTPS
            if (HttpRequestHelper.useCustomSsl == false) {
				Request request;
                url = mPars.url;

                ResponseBody body = null;
                String content = null;

                try {

                    // A new client per request; its timeouts are 60 s unless the params give their
                    // own.
                    OkHttpClient client = withTimeouts(AsyncHttpSender.createHttpsClient(), mPars);
                    request = new Request.Builder().url(url).build();
					// A form body or an entity makes the request a POST, otherwise a GET. Headers are
					// optional in both cases.
					RequestBody formBody = mPars.formBody != null ? mPars.formBody.build() : entityBody(mPars.entity);
					Headers headers = mPars.headers != null ? mPars.headers.build() : null;
					request = formBody != null ?
							(headers != null ? new Request.Builder().url(url).headers(headers).post(formBody).build() :  new Request.Builder().url(url).post(formBody).build())
							: (headers != null ? new Request.Builder().url(url).headers(headers).build() :  new Request.Builder().url(url).build());
                    // execute blocks this background thread until the response headers arrive; an
                    // HTTP error status such as 404 does not throw, so it is returned as a success
                    // with its content.
                    Response response = client.newCall(request).execute();

                    body = response.body();

                    // readBody reads the stream to its end, so the response text reaches the
                    // callback through content; the body object is passed along as well.
                    content = readBody(body);
                }
                catch (IllegalArgumentException exc) {
                    logger.debug(exc.getMessage() + exc);

                    // A cancelled task returns null; AsyncTask then calls onCancelled instead of
                    // onPostExecute, so the null never reaches the callback code.
                    if (isCancelled()) {
                        return null;
                    }
                    return new HttpResult(exc, mPars.callback);

                }

                catch (ClientProtocolException exc) {
                    logger.debug(exc.getMessage() + exc);

                    if (isCancelled()) {
                        return null;
                    }
                    return new HttpResult(exc, mPars.callback);

                }

                catch (IOException exc) {
                    logger.debug(exc.getMessage() + exc);

                    if (isCancelled()) {
                        return null;
                    }
                    return new HttpResult(exc, mPars.callback);

                }

                // Success: no throwable, with the text in content and the already-read body, which
                // onPostExecute takes as a response.
                return new HttpResult(null, mPars.callback, content, body);
            }
            else {
                // use custom SSL

                try {
                    URL urlObj = new URL(mPars.url);
                    // openConnection does not connect yet, which leaves room to set the socket
                    // factory, method, timeouts and cookies below.
                    HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();

                    // bind SSL
                    SSLContext sslContext = null;

                    if (urlConnection instanceof HttpsURLConnection) {
                        // Needs HttpRequestHelper.appContext; if it is null, the
                        // NullPointerException is caught by the outer handler and becomes an error
                        // result. The asset names and the password also come from
                        // HttpRequestHelper.
                        AssetManager assetManager = HttpRequestHelper.appContext.getAssets();
                        InputStream cert = null;
                        InputStream ca = null;
                        try {
                            cert = assetManager.open(HttpRequestHelper.clientCertAsset);
                            ca = assetManager.open(HttpRequestHelper.caCertAsset);

                            // The factory is created on first use and reused by later requests.
                            if (SslContextFactory.instance == null) {
                                SslContextFactory.instance = new SslContextFactory();
                            }
                            sslContext = SslContextFactory.instance.createContext(cert, HttpRequestHelper.certPassword, ca);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            sslContext = null;
                        }
                        finally {
                            // Each stream is closed in its own try, so a failure closing one does
                            // not skip the other.
                            try {
                                if (cert != null) {
                                    cert.close();
                                }
                            }
                            catch (Exception e) {}
                            try {
                                if (ca != null) {
                                    ca.close();
                                }
                            }
                            catch (Exception e) {}
                        }


                        if (sslContext != null) {
                            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                        }
                    }
                    // The method, output, the timeouts and the Cookie header must all be set
                    // before connect.
                    urlConnection.setRequestMethod("POST");
                    // The method is POST even without an entity; only whether output is written
                    // depends on the entity being present.
                    urlConnection.setDoOutput(mPars.entity != null);
                    // A per-request value wins when positive; otherwise
                    // HttpRequestHelper.timeoutMillis is used, which starts at 60,000 ms. For
                    // example, connect 0 and read 10,000 give a 60 s connect timeout and a 10 s
                    // read timeout.
                    urlConnection.setConnectTimeout(mPars.connectTimeoutMillis > 0 ? mPars.connectTimeoutMillis : HttpRequestHelper.timeoutMillis);
                    urlConnection.setReadTimeout(mPars.readTimeoutMillis > 0 ? mPars.readTimeoutMillis : HttpRequestHelper.timeoutMillis);

                    // Every stored cookie is sent, whatever host it came from; two cookies a=1 and
                    // b=2 give the header "a=1;b=2;".
                    if (cookieManager.getCookieStore().getCookies().size() > 0) {
                        // join stored cookies as "name=value;" pairs
                        List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
                        StringBuilder cookieString = new StringBuilder();
                        for (HttpCookie c : cookies) {
                            String name = c.getName();
                            String value = c.getValue();
                            cookieString.append(name).append("=").append(value).append(";");
                        }
                        urlConnection.setRequestProperty("Cookie", cookieString.toString());
                    }

                    urlConnection.connect();

                    // send request
                    if (mPars.entity != null) {
                        // The entity is buffered whole in memory, written, and its stream closed
                        // before the response is read.
                        DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                        byte[] b = EntityUtils.toByteArray(mPars.entity);
                        dataOutputStream.write(b, 0, b.length);
                        dataOutputStream.flush();
                        dataOutputStream.close();
                    }

                    // getResponseCode completes the exchange and reads the status line; a network
                    // failure here throws IOException, which the outer catch turns into an error
                    // result.
                    int statusCode = urlConnection.getResponseCode();
                    // Any status below 300 is success. A status of 300 or above becomes an
                    // HttpResponseException carrying the code, and its body is not read.
                    if (statusCode < 300) {

                        // successful

                        // get cookie string from response header
                        Map<String, List<String>> headers = urlConnection.getHeaderFields();
                        List<String> sessionCookies = headers.get("Set-Cookie");
                        if (sessionCookies != null) {
                            for (String cookieString : sessionCookies) {
                                // Only the first cookie parsed from each header is kept; a header
                                // that HttpCookie.parse rejects throws, and the whole request ends
                                // in an error result.
                                HttpCookie cookie = HttpCookie.parse(cookieString).get(0);
                                // A null URI stores the cookie without tying it to a host, which
                                // is why later requests send all stored cookies.
                                cookieManager.getCookieStore().add(null, cookie);
                            }
                        }

                        List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
                        for (HttpCookie c : cookies) {
                            String name = c.getName();
                            if (name.equals("JSESSIONID")) {
                                String value = c.getValue();
                                break;
                            }
                        }
                        synchronized (HttpRequestHelper.class) {
                        }
                        // The response text is wrapped in a StringEntity and returned with null
                        // content and body, so the JSON handlers read it through readEntity.
                        StringEntity se = new StringEntity(SslContextFactory.readStream(urlConnection.getInputStream()));

                        return new HttpResult(se, mPars.callback, null, null);
                    }
                    else {
                        // error
                        Exception e = new HttpResponseException(statusCode, "code >= 300");
                        return new HttpResult(e, mPars.callback);
                    }
                }
                catch (Exception exc) {
                    // Catches every exception on this path, including failures from asset loading,
                    // cookie parsing and reading the stream.
                    if (isCancelled()) {
                        return null;
                    }
                    return new HttpResult(exc, mPars.callback);
                }
            }
        }
        else {
            url = mPars.url;
            ResponseBody body = null;
            String content = null;
            try {
				// A fresh client per request, with 120-second timeouts and a PersistentCookieJar
				// that reads and writes the same cookiesByHost map as the HTTPS client.
				OkHttpClient client = withTimeouts(new OkHttpClient.Builder().readTimeout(120, TimeUnit.SECONDS).connectTimeout(120, TimeUnit.SECONDS).cookieJar(new PersistentCookieJar(this)).build(), mPars);
				Request request = new Request.Builder().url(url).build();
				RequestBody formBody = mPars.formBody != null ? mPars.formBody.build() : entityBody(mPars.entity);
				Headers headers = mPars.headers != null ? mPars.headers.build() : null;
				request = formBody != null ?
						(headers != null ? new Request.Builder().url(url).headers(headers).post(formBody).build() :  new Request.Builder().url(url).post(formBody).build())
						: (headers != null ? new Request.Builder().url(url).headers(headers).build() :  new Request.Builder().url(url).build());
				// As on the HTTPS path, an HTTP error status is not an exception here.
				Response response = client.newCall(request).execute();
				body = response.body();
				content = readBody(body);
            }
            catch (IllegalArgumentException exc) {
				logger.debug(exc.getMessage() + exc);

                if (isCancelled()) {
                    return null;
                }
                return new HttpResult(exc, mPars.callback);

            }

            catch (ClientProtocolException exc) {
				logger.debug(exc.getMessage() + exc);

                if (isCancelled()) {
                    return null;
                }
                return new HttpResult(exc, mPars.callback);

            }

            catch (IOException exc) {
				logger.debug(exc.getMessage() + exc);

                if (isCancelled()) {
                    return null;
                }
                return new HttpResult(exc, mPars.callback);

            }
            // Success for plain HTTP, in the same shape as the OkHttp HTTPS path.
            return new HttpResult(null, mPars.callback, content, body);

        }
	}

	/**
	 * Only defers to AsyncTask; a cancelled task delivers neither onResponse nor onError.
	 */
	@Override
	public void onCancelled()
	{
		super.onCancelled();
	}


	@Override
	public void onPostExecute(HttpResult httpResult)
	{
		super.onPostExecute(httpResult);

        if (isCancelled()) {
            logger.debug("AsyncHttpSender.onPostExecute(): isCancelled() is true");
            return;
        }

        // httpResult is non-null here, because doInBackground returns null only when cancelled,
        // and that case has already returned above.
        ResponseCallback handler = httpResult.callback;

        HttpEntity entity = httpResult.entity;

        ResponseBody body = httpResult.body;

        Throwable throwable = httpResult.throwable;

        // A non-null body (OkHttp) or entity (custom SSL) means success, otherwise onError gets
        // the stored throwable. Without a callback the result is dropped.
        if (handler != null) {
            if (body != null || entity != null) {
                handler.onResponse(entity, httpResult.content, body);
            }
            else {
                handler.onError(throwable);
            }
        }

	}

	@Override
	public void onPreExecute()
	{
		super.onPreExecute();
	}
}
