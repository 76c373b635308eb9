/*
 * Checks that the launcher shows the login screen and that a user registered from it reaches the
 * home screen, saving a picture of each screen through TestApp.screenshot.
 */
package com.gi.cloud2do;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.gi.cloud2do.activity.AuthenticateActivity;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.fragments.HomeFragment;
import com.gi.cloud2do.fragments.LoginFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app from its launcher: the README's start command runs this and leaves target/shots/login.png and home.png. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        // Clears the app's static singletons, because the second test leaves a logged-in user
        // behind.
        TestApp.reset();
    }

    @Test
    public void theLauncherShowsTheLoginScreen() throws Exception {
        // Starts the shared server before the login screen is built, as registerAndLogIn does for
        // the other test.
        TestApp.server();
        AuthenticateActivity activity = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_auth);
        assertTrue(shown instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.userName).isShown());
        TestApp.screenshot(activity, "login");
    }

    @Test
    public void aRegisteredUserLogsInToTheHomeScreen() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("start.edsger@example.org", "dijkstra1");
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof HomeFragment);
        // The service's current user name is the email used at registration.
        assertEquals("start.edsger@example.org", ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser().getUserName());
        TestApp.screenshot(activity, "home");
    }
}
