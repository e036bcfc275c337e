package net.renvonia.common.util;

import util.UrlScriptBuilder;

/**
 * UrlScriptBuilder under the name the net.renvonia.cmsv6 screens use: append(text) adds text as it
 * is, append(name, value) adds "&name=value".
 */
public class QueryBuilder extends UrlScriptBuilder {

    public QueryBuilder(String base) {
        super(base, 1);
    }

    public QueryBuilder append(String text) {
        url.append(text);
        return this;
    }

    public QueryBuilder append(String name, String value) {
        addParam(name, value);
        return this;
    }
}
