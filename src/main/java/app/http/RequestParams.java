package app.http;

import okhttp3.FormBody;
import okhttp3.Headers;

import org.apache.http.HttpEntity;

/**
 * What one AsyncHttpSender run sends: the URL, an optional body (entity, or a form), optional
 * headers, and the callback that gets the result.
 */
public class RequestParams {

    public String url;
    public HttpEntity entity;
    public ResponseCallback callback;
    public FormBody.Builder formBody;
    public Headers.Builder headers;
    /**
     * Per-request timeouts in milliseconds; 0 keeps the sender's defaults.
     */
    public int connectTimeoutMillis;
    public int readTimeoutMillis;

    public RequestParams(String url, HttpEntity entity, ResponseCallback callback,
                         FormBody.Builder formBody, Headers.Builder headers) {
        this.url = url;
        this.entity = entity;
        this.callback = callback;
        this.formBody = formBody;
        this.headers = headers;
    }
}
