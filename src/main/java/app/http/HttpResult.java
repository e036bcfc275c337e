package app.http;

import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;

/**
 * Handed from AsyncHttpSender.doInBackground to onPostExecute: either a reply (entity or
 * content/body) or the throwable of a failed request.
 */
public class HttpResult {

    public HttpEntity entity;
    public ResponseCallback callback;
    public String content;
    public ResponseBody body;
    public Throwable throwable;

    public HttpResult(Throwable throwable, ResponseCallback callback) {
        this.throwable = throwable;
        this.callback = callback;
    }

    public HttpResult(HttpEntity entity, ResponseCallback callback, String content, ResponseBody body) {
        this.entity = entity;
        this.callback = callback;
        this.content = content;
        this.body = body;
    }
}
