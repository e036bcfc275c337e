package net.renvonia.common.util;

/**
 * Builds a "javascript:fn(arg,...);" URL for a WebView.
 */
public class JavascriptBuilder {

    private final StringBuilder script;

    /**
     * @param prefix the start up to the open parenthesis, e.g. "javascript:fn("
     */
    public JavascriptBuilder(String prefix) {
        script = new StringBuilder(prefix);
    }

    /**
     * A string argument in single quotes.
     */
    public void appendString(String value) {
        script.append('\'').append(value).append('\'');
    }

    public void appendInteger(int value) {
        script.append(value);
    }

    public void appendSperator() {
        script.append(',');
    }

    public void appendEnd() {
        script.append(");");
    }

    @Override
    public String toString() {
        return script.toString();
    }
}
