/*
 * Registers and logs in through the application's C2doService calls alone, with no screens, and
 * reads the results from the broadcasts TestApp recorded. A successful login must leave a
 * logged-in current user whose access token is the token of its only company. A wrong password
 * must give no LOGGEDIN broadcast, and an ErrorCenter dialog broadcast must carry the server's
 * message instead.
 */
package com.gi.cloud2do;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gi.cloud2do.error.ErrorCenter;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.service.AuthenticationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register and log in through AuthenticationService, UserDataService and WebServiceClient against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    private C2doApplication app;
    private C2doService service;

    @Before
    public void setUp() throws Exception {
        // TestApp.server() is called before the service is taken; its result is dropped.
        TestApp.server();
        app = (C2doApplication) RuntimeEnvironment.getApplication();
        service = app.getC2doService();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test; both tests register users and leave them in place.
        TestApp.reset();
    }

    @Test
    public void registerThenLogInStoresTheCurrentUserWithTheCompanyToken() throws Exception {
        service.startRegisterService("C2Do", "", "auth.grace@example.org", "auth.grace@example.org", "hopper42");
        TestApp.runServices();
        // runServices has to run between register and login here, because the REGISTERED broadcast
        // is checked before the login starts.
        assertNotNull(TestApp.lastBroadcast(AuthenticationService.Intents.REGISTERED));

        service.startLoginService("auth.grace@example.org", "hopper42");
        TestApp.runServices();

        assertNotNull(TestApp.lastBroadcast(AuthenticationService.Intents.LOGGEDIN));
        User user = service.getCurrentUser();
        assertEquals("auth.grace@example.org", user.getUserName());
        assertTrue(user.isLoggedIn());
        assertEquals(1, user.getCompanies().size());
        assertFalse(user.getAccessToken().isEmpty());
        // The user's token must be non-empty and equal to the token of its single company.
        assertEquals(user.getCompanies().get(0).getAccessToken(), user.getAccessToken());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        service.startRegisterService("C2Do", "", "auth.alan@example.org", "auth.alan@example.org", "turing42");
        // Both starts are queued before a single runServices call runs them.
        service.startLoginService("auth.alan@example.org", "wrong");
        TestApp.runServices();

        assertEquals(null, TestApp.lastBroadcast(AuthenticationService.Intents.LOGGEDIN));
        // The error reaches the UI as a SHOW_ERROR_DIALOG broadcast, with the text under the
        // ErrorMessage extra.
        Intent error = TestApp.lastBroadcast(ErrorCenter.Intents.SHOW_ERROR_DIALOG);
        assertEquals("Wrong user name or password", error.getStringExtra("com.gi.cloud2do.extras.ErrorMessage"));
    }
}
