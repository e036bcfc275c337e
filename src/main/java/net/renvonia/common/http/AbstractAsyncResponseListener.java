package net.renvonia.common.http;

import app.http.OrgJsonHandler;

/**
 * OrgJsonHandler (org.json replies) under the name the net.renvonia.cmsv6 screens use.
 */
public abstract class AbstractAsyncResponseListener extends OrgJsonHandler {
}
