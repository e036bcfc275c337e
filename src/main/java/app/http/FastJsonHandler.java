/*
 * Turns a response from AsyncHttpSender into a fastjson JSONObject for a subclass's onSuccess. The
 * text comes from content on the OkHttp paths, or is read from the entity on the custom SSL path.
 * Transport errors and JSON parse errors both reach onFailure.
 */
package app.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;

/**
 * JSON (fastjson) response handler for HttpRequestHelper
 */
public abstract class FastJsonHandler implements ResponseCallback {

	public static final Logger logger = LoggerFactory.getLogger();

	public abstract void onSuccess(JSONObject jsonObject);
	
	public abstract void onFailure(Throwable throwable);

	@Override
	public void onError(Throwable throwable) {
		
		onFailure(throwable);
	}


	@Override
	public void onResponse(HttpEntity entity, String content, ResponseBody body) {

		try {
			JSONObject jsonObject = null;

			if (content != null) {
				try {
					jsonObject = JSON.parseObject(content);
				} catch (Exception e) {
					// a parse failure is reported, and onSuccess is not called
					logger.trace("onResponseReceived Exception " + e.getMessage());
					onFailure(e);
					return;
				}
			}
			else {
				content = readEntity(entity);
				// Blank or whitespace-only text leaves jsonObject null, and onSuccess(null) is
				// still called.
				if (content != null && content.trim().length() > 0) {
					jsonObject = JSON.parseObject(content);
				}
			}

			onSuccess(jsonObject);

		}
		catch (JSONException e)
		{
			logger.trace("onResponseReceived JSONException " + e.getMessage());
			onFailure(e);
		} catch (Exception e) {
            e.printStackTrace();
        }
	}


	public String readEntity(HttpEntity entity)
	{
		// Uses the same 1 MiB fallback and line joining as AsyncHttpSender.readBody;
		// getContentLength is -1 when the length is unknown.
		int bufferSize = (int) entity.getContentLength();

		if (bufferSize <= 0) {
			bufferSize = 1024 * 1024;
		}

		StringBuilder sBuffer = new StringBuilder();
		try {
			InputStream is = entity.getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is), bufferSize);
			String line;
			while ((line = rd.readLine()) != null) {
				sBuffer.append(line);
			}
		}
		catch (IOException e)
		{
			logger.trace("onResponseReceived IOException " + e.getMessage());
		}
		return sBuffer.toString();
	}
	
}
