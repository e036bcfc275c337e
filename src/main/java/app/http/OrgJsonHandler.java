/*
 * Same flow as FastJsonHandler but parses with org.json. onFailure does nothing unless a subclass
 * overrides it, so by default transport and parse errors are dropped.
 */
package app.http;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON (org.json) response handler for HttpRequestHelper
 */
public abstract class OrgJsonHandler implements ResponseCallback {

	public static final Logger logger = LoggerFactory.getLogger();

	protected abstract void onSuccess(JSONObject jsonObject);

	protected void onFailure(Throwable throwable) {
	    
    }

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
					Object json = new JSONTokener(content).nextValue();
					
					// A value that is not an object fails this cast: content "[1,2]" parses to a
					// JSONArray, and the ClassCastException reaches onFailure through the catch
					// below.
					jsonObject = (JSONObject)json;
				} catch (Exception e) {
					// a parse failure is reported, and onSuccess is not called
					logger.trace("onResponseReceived Exception " + e.getMessage());
					onFailure(e);
					return;
				}
			}
			else {
				content = readEntity(entity);
				// Blank entity text leaves jsonObject null, and onSuccess(null) is still called.
				if (content != null && content.trim().length() > 0) {
					// A non-object here, like a parse error, throws JSONException, which goes to
					// onFailure and skips onSuccess.
					Object json = new JSONTokener(content).nextValue();					
					if (!(json instanceof JSONObject)) {
						throw new JSONException("Not a JSON object: " + content);
					}
					jsonObject = (JSONObject)json;

				}
			}

			onSuccess(jsonObject);

		}
		catch (JSONException e)
		{
			logger.trace("onResponseReceived JSONException " + e.getMessage());
			onFailure(e);
		} catch (Exception e) {
            // Other exceptions, for example from readEntity with a null entity, are only printed,
            // and neither callback runs.
            e.printStackTrace();
        }
	}


    public String readEntity(HttpEntity entity)
    {
        // Buffer size and line joining work as in FastJsonHandler.readEntity: unknown or zero
        // length gives a 1 MiB buffer, and line breaks are dropped.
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
