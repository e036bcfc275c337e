package util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a request URL: the server's base URL, the action the caller appends to url, then
 * "&name=value" parameters.
 */
public class UrlScriptBuilder {

    public StringBuilder url;

    /**
     * mode 1: the base is used as given (it ends with "/").
     */
    public UrlScriptBuilder(String base, int mode) {
        url = new StringBuilder(base);
    }

    /**
     * Appends "&name=value" with the value URL-encoded (UTF-8).
     */
    public void addParam(String name, String value) {
        try {
            url.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
