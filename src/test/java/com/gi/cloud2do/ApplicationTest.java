/*
 * Checks that the application starts with its C2doService set and with an existing database file
 * whose indicator table is empty, and that LocalModel throws UserNotFoundException until a user is
 * created and then returns that user.
 */
package com.gi.cloud2do;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gi.cloud2do.dataaccess.LocalModel;
import com.gi.cloud2do.database.DatabaseHelperManager;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.ws.UserNotFoundException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test; the second test leaves a stored user behind.
        TestApp.reset();
    }

    @Test
    public void applicationStartsItsServiceAndDatabase() throws Exception {
        C2doApplication app = (C2doApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.c2doService);
        // countOf returning 0 shows the indicator table can be queried and starts empty.
        assertEquals(0, DatabaseHelperManager.getHelper(app).getIndicatorDao().countOf());
        assertTrue(app.getDatabasePath(DatabaseHelperManager.getHelper(app).getDatabaseName()).exists());
    }

    @Test
    public void localModelKeepsTheCurrentUser() throws Exception {
        LocalModel model = LocalModel.getInstance(RuntimeEnvironment.getApplication());
        try {
            model.getCurrentUser();
            fail("no user is stored yet");
        } catch (UserNotFoundException expected) {
        }
        User user = new User();
        user.setUserName("ada@example.org");
        // After createUser, getCurrentUser returns a user with the same name.
        model.createUser(user, "test");
        assertEquals("ada@example.org", model.getCurrentUser().getUserName());
    }
}
