/*
 * Runs TokenManager against a local backend server and checks the device token it gets, renews and
 * stores. The server starts once and is kept in a static field, and its base URL goes into the
 * weather.api.baseUrl system property before any request. Each test resets WeChat and gives the
 * device the same secure ANDROID_ID, so every token request comes from one device. newToken runs a
 * non-forced check and waits for a token. The retry test stops the server so a request fails,
 * restarts it on the same port and waits for the retried request to succeed.
 */
package com.bellevio.weather.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.helper.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The device token comes from the backend through the encrypted API session and is renewed as checkToken rules. */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {
    /**
     * Static because JUnit builds a new instance for each test; the server and its port outlive
     * them.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A singleton whose state carries from one test to the next, which is why the tests call reset
     * before asking again.
     */
    private final TokenManager tokens = TokenManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Only the first setUp starts the server; port 0 lets the system pick a free port.
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("weather.api.baseUrl", backend.getBaseUrl());
        }
        WeChat.reset();
        // A fixed ANDROID_ID lets the backend recognise the device again, which the same-uid
        // assertion after reset depends on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /**
     * The check is asynchronous, so this waits until getToken is non-empty before it reads the
     * uid.
     */
    private long newToken() throws InterruptedException {
        tokens.checkToken(false);
        WeChat.await(() -> !tokens.getToken().isEmpty());
        return tokens.getUid2();
    }

    @Test
    public void aMissingTokenIsIssuedForTheDeviceAndItsDetailsAreSentOnForce() throws Exception {
        long uid = newToken();
        assertNotNull(tokens.getUserToken());
        assertFalse(tokens.isBound());
        assertTrue(PreferenceHelper.getLong(app, "refresh_token", 0) > 0);
        // the server read the device id from the encrypted body: the same device gets its account back
        tokens.reset();
        assertEquals(uid, newToken());
        // a forced check sends the device details with the token; the server echoes the device code
        tokens.checkToken(true);
        WeChat.await(() -> PreferenceHelper.getBoolean(app, "imei_uploaded", false));
    }

    @Test
    public void aFailedTokenRequestIsRetriedAndADueTokenIsRefreshed() throws Exception {
        newToken();
        tokens.reset();
        // The port is kept so the restarted server answers at the same base URL already set in the
        // system property.
        int port = backend.getPort();
        backend.stop();
        try {
            tokens.checkToken(false);
            // Gives the background request time to fail; idling the main looper then runs any
            // posted callbacks, and the token must still be empty.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tokens.getToken().isEmpty());
        } finally {
            // Restarted in finally so later tests still have a server even if the assertion above
            // fails.
            backend = BackendServer.start(port);
        }
        WeChat.await(() -> !tokens.getToken().isEmpty());

        // Marks the token as due, so the next non-forced check refreshes it and writes
        // refresh_token again.
        tokens.setRefreshNeeded(true);
        tokens.checkToken(false);
        WeChat.await(() -> PreferenceHelper.getLong(app, "refresh_token", 0) > 0);
    }
}
