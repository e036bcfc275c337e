package net.renvonia.common.http;

import app.http.OrgJsonHandler;

/**
 * The other version's name for OrgJsonHandler (org.json replies).
 */
public abstract class AbstractAsyncResponseListener extends OrgJsonHandler {
}
