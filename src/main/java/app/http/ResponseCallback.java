package app.http;

import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;

/**
 * Both methods run on the main thread from AsyncHttpSender.onPostExecute, and at most one is
 * called per request.
 */
public interface ResponseCallback {

    /**
     * Callback method when receiving http response.
     */
    void onResponse(HttpEntity entity, String content, ResponseBody body);


    /**
     * Callback method when caught a httpResponse process error.
     */
    void onError(Throwable t);

}
