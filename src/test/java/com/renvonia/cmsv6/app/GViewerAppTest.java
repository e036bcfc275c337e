package com.renvonia.cmsv6.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program state: the request URLs the typed server gives, and the credentials saved in the
 * preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class GViewerAppTest {

    @Test
    public void typedServerGivesTheRequestUrls() {
        GViewerApp app = (GViewerApp) RuntimeEnvironment.getApplication();

        // With a port the web base is used as typed and the port lookup is skipped.
        app.setServer("127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/", app.httpBaseUrl);

        // Without one the login server is asked ("3/22") and its answer sets the web port.
        app.setServer("127.0.0.1");
        assertEquals("http://127.0.0.1:80/3/22", app.apiUrl + "3/22");
        app.useHttps = true;
        app.setServerPort(8443);
        assertEquals("https://127.0.0.1:8443/LoginAction_loginMobile.action",
                app.httpBaseUrl + "LoginAction_loginMobile.action");
        assertEquals("127.0.0.1", app.serverAddress);
    }

    @Test
    public void savedCredentialsComeBackAsTyped() {
        for (String typed : new String[] {"127.0.0.1:8080", "user 01", "pä$$wörd+/="}) {
            String saved = GViewerApp.encrypt(typed);
            assertFalse(saved.contains(typed));
            assertEquals(typed, GViewerApp.decrypt(saved));
        }
    }
}
