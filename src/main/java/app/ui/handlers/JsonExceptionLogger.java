/*
 * Appends a JSON exception's message to the caller's builder, changing that builder, and logs the
 * combined text at the given level.
 */
package app.ui.handlers;

import com.alibaba.fastjson.JSONException;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;

public final class JsonExceptionLogger {
  public static void logError(JSONException e
          , StringBuilder sb, Logger logger, Level level) {
    sb.append(e.getMessage());
    logger.log(level, sb.toString());
  }
}
