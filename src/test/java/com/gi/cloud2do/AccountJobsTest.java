/*
 * Drives the account screens with Robolectric and asserts on the screen, toast, started intent or
 * stored user that each action leads to. A test begins either from launcher(), which builds a
 * fresh AuthenticateActivity, or from TestApp.registerAndLogIn, which returns the main activity of
 * a user who is already logged in. Every click goes through click(), which runs TestApp.idle
 * afterwards. Anything that starts background work is followed by TestApp.runServices before the
 * assertions, so they see its result. The current user is always read back through the
 * application's C2doService.
 */
package com.gi.cloud2do;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.gi.cloud2do.activity.AuthenticateActivity;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.DrawerListAdapter;
import com.gi.cloud2do.fragments.LoginFragment;
import com.gi.cloud2do.fragments.ResetPasswordFragment;
import com.gi.cloud2do.fragments.SelectCompanyFragment;
import com.gi.cloud2do.fragments.SuccessFragment;
import com.gi.cloud2do.model.CompanyDetails;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, forgot password, choose company, change password, log out, language. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs after every test. No test here deletes what it registered, and each registers its own
     * e-mail address, so clearing state between tests is left to TestApp.reset.
     */
    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /**
     * Casts the activity's application to C2doApplication, which every test here expects it to be,
     * and returns the service that holds the current user.
     */
    private static C2doService service(android.app.Activity activity) {
        return ((C2doApplication) activity.getApplication()).getC2doService();
    }

    /**
     * Returns the fragment now in the given container, so a test can tell which screen a click led
     * to.
     */
    private static Fragment shown(android.support.v4.app.FragmentActivity activity, int frame) {
        return activity.getSupportFragmentManager().findFragmentById(frame);
    }

    /**
     * Only runs the posted UI work through idle; tests whose click starts background work call
     * TestApp.runServices afterwards as well.
     */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestApp.idle();
    }

    /**
     * TestApp.server() is called before the activity is built, and its result is dropped; setup()
     * takes the activity through create, start and resume.
     */
    private static AuthenticateActivity launcher() throws Exception {
        TestApp.server();
        return Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
    }

    @Test
    public void logInOpensTheMainScreenForTheUsersCompany() throws Exception {
        C2DoMainActivity main = TestApp.registerAndLogIn("a1@example.org", "secret1");
        User user = service(main).getCurrentUser();
        assertTrue(user.isLoggedIn());
        assertEquals("a1@example.org", user.getUserName());
        // A user with one company is logged in on the first company of its list.
        assertEquals(user.getCompanies().get(0).getCompanyID(), user.getCompanyID());
        // The fiscal year start must be below the chosen company's fiscal year end, compared as
        // plain numbers.
        assertTrue(user.getFiscalYearStart() < user.getCompanies().get(0).getFiscalYearend());
        TestApp.screenshot(main, "logged-in-home");
    }

    @Test
    public void registerShowsTheSuccessScreen() throws Exception {
        AuthenticateActivity auth = launcher();
        // getStarted switches to the registration form; the terms box must be ticked, or submit
        // stops at TermsError, as logInAndRegistrationCheckTheirFields shows.
        click(auth, R.id.getStarted);
        TestApp.type(auth, R.id.email, "a2@example.org");
        TestApp.type(auth, R.id.password, "secret2");
        TestApp.type(auth, R.id.confirmPassword, "secret2");
        click(auth, R.id.termsAndPrivacy);
        click(auth, R.id.submit);
        // Registration runs as a service, so SuccessFragment is shown only after runServices.
        TestApp.runServices();
        assertTrue(shown(auth, R.id.content_frame_auth) instanceof SuccessFragment);
        TestApp.screenshot(auth, "success");
    }

    @Test
    public void forgotPasswordSendsTheResetRequestAndGoesBack() throws Exception {
        TestApp.registerAndLogIn("a3@example.org", "secret3");
        AuthenticateActivity auth = launcher();
        // The first click on forgetPassword opens the form; the second, on the form's button with
        // the same id, sends it once the e-mail is typed.
        click(auth, R.id.forgetPassword);
        TestApp.type(auth, R.id.email, "a3@example.org");
        TestApp.screenshot(auth, "forgot");
        click(auth, R.id.forgetPassword);
        TestApp.runServices();
        // Takes the last reset request the server recorded and checks the e-mail under its Email
        // key.
        assertEquals("a3@example.org", TestApp.server().getResetRequests().get(TestApp.server().getResetRequests().size() - 1).get("Email").getAsString());
        assertTrue(shown(auth, R.id.content_frame_auth) instanceof LoginFragment);
    }

    @Test
    public void aMemberOfTwoCompaniesChoosesOneAndSwitchesFromTheDrawer() throws Exception {
        TestApp.registerAndLogIn("a4owner@example.org", "secret4");
        // Two accounts, each with its own company; the second account's company id is kept so the
        // two can be told apart in the spinner.
        C2DoMainActivity other = TestApp.registerAndLogIn("a4boss@example.org", "secret4");
        long bossCompany = service(other).getCurrentUser().getCompanyID();
        // The second company adds the first user's e-mail as a member, as its create-member screen does.
        TeamMember member = new TeamMember();
        member.setName("Owner In Two");
        member.setEmail("a4owner@example.org");
        // Adding the first user's e-mail as a member of the second company makes that user a
        // member of two companies.
        service(other).startCreateMemberService(member);
        TestApp.runServices();

        AuthenticateActivity auth = launcher();
        TestApp.type(auth, R.id.userName, "a4owner@example.org");
        TestApp.type(auth, R.id.password, "secret4");
        click(auth, R.id.submit);
        TestApp.runServices();
        // With two companies, logging in stops at SelectCompanyFragment instead of opening the
        // main screen.
        assertTrue(shown(auth, R.id.content_frame_auth) instanceof SelectCompanyFragment);
        Spinner companies = (Spinner) auth.findViewById(R.id.company);
        assertEquals(2, companies.getCount());
        TestApp.screenshot(auth, "choose");
        // The spinner order is not assumed; the loop selects whichever position holds the second
        // company's id.
        for (int i = 0; i < companies.getCount(); i++) {
            if (((CompanyDetails) companies.getItemAtPosition(i)).getCompanyID() == bossCompany) {
                companies.setSelection(i);
            }
        }
        click(auth, R.id.login);
        // Robolectric records the started activity without running it, so the intent is read from
        // the shadow and built by hand.
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(C2DoMainActivity.class.getName(), next.getComponent().getClassName());
        User user = service(auth).getCurrentUser();
        // The stored user now carries the chosen company, and both companies stay in its list.
        assertEquals(bossCompany, (long) user.getCompanyID());
        assertEquals("a4owner@example.org", user.getUserName());
        assertEquals(2, user.getCompanies().size());

        C2DoMainActivity main = Robolectric.buildActivity(C2DoMainActivity.class, next).setup().get();
        TestApp.runServices();
        // In the drawer, GENERAL_SETTINGS opens the same SelectCompanyFragment inside
        // content_frame and stays the drawer's current selection.
        TestApp.pickDrawerItem(main, C2DoMainActivity.GENERAL_SETTINGS);
        TestApp.runServices();
        assertTrue(shown(main, R.id.content_frame) instanceof SelectCompanyFragment);
        ListView list = TestApp.drawer(main);
        // The drawer list has header views, so its adapter is a HeaderViewListAdapter that wraps
        // the DrawerListAdapter.
        DrawerListAdapter adapter = (DrawerListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(C2DoMainActivity.GENERAL_SETTINGS, adapter.getCurrentSelected());
        TestApp.screenshot(main, "switch");
        Spinner again = (Spinner) main.findViewById(R.id.company);
        // With two companies, this loop selects the one that is not the second account's company.
        for (int i = 0; i < again.getCount(); i++) {
            if (((CompanyDetails) again.getItemAtPosition(i)).getCompanyID() != bossCompany) {
                again.setSelection(i);
            }
        }
        click(main, R.id.login);
        // Switching restarts C2DoMainActivity for the same user name on the other company.
        assertEquals(C2DoMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("a4owner@example.org", service(main).getCurrentUser().getUserName());
        assertTrue(bossCompany != service(main).getCurrentUser().getCompanyID());
    }

    @Test
    public void choosingACompanyWithNoneChosenAsksForOne() throws Exception {
        C2DoMainActivity main = TestApp.registerAndLogIn("a4none@example.org", "secret4");
        // Switch account, tapped before its company list has come back: the spinner holds nothing.
        TestApp.pickDrawerItem(main, C2DoMainActivity.SWITCH_ACCOUNT);
        assertTrue(shown(main, R.id.content_frame) instanceof SelectCompanyFragment);
        assertNull(((Spinner) main.findViewById(R.id.company)).getSelectedItem());
        // Login with no company only toasts Company_error and leaves the activity open.
        click(main, R.id.login);
        assertEquals(main.getString(R.string.Company_error), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void changeOwnPasswordFromUserManagement() throws Exception {
        C2DoMainActivity main = TestApp.registerAndLogIn("a5@example.org", "secret5");
        TestApp.pickDrawerItem(main, C2DoMainActivity.USER_MANAGEMENT);
        TestApp.runServices();
        // resetPassword on the user-management screen opens ResetPasswordFragment in
        // content_frame.
        click(main, R.id.resetPassword);
        assertTrue(shown(main, R.id.content_frame) instanceof ResetPasswordFragment);
        TestApp.type(main, R.id.currentPassword, "secret5");
        TestApp.type(main, R.id.newPassword, "better55");
        TestApp.type(main, R.id.confirmPassword, "better55");
        TestApp.screenshot(main, "reset");
        // On success, the password fragment is left and the PasswordCahangedSuccessfully toast is
        // shown.
        click(main, R.id.reset);
        TestApp.runServices();
        assertFalse(shown(main, R.id.content_frame) instanceof ResetPasswordFragment);
        assertEquals(main.getString(R.string.PasswordCahangedSuccessfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        C2DoMainActivity main = TestApp.registerAndLogIn("a6@example.org", "secret6");
        click(main, R.id.logout);
        Intent next = null;
        // Polls up to 50 times, 50 ms apart (about 2.5 seconds in all), running services each
        // round until an intent with a component has been started; intents without a component are
        // skipped.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(50);
            TestApp.runServices();
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next = started;
        }
        // If no intent came in time, next is still null and this line throws a
        // NullPointerException.
        assertEquals(AuthenticateActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(service(main).getCurrentUser().isLoggedIn());
        // Building the login activity from that intent must show LoginFragment first.
        AuthenticateActivity auth = Robolectric.buildActivity(AuthenticateActivity.class, next).setup().get();
        assertTrue(shown(auth, R.id.content_frame_auth) instanceof LoginFragment);
    }

    @Test
    public void languageSwitchesToArabicRightToLeftAndBack() throws Exception {
        AuthenticateActivity auth = launcher();
        // The language button restarts the activity; the new instance must use an ar locale and a
        // right-to-left layout.
        click(auth, R.id.language);
        Intent next = shadowOf(auth).getNextStartedActivity();
        AuthenticateActivity arabic = Robolectric.buildActivity(AuthenticateActivity.class, next).setup().get();
        assertEquals("ar", arabic.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        TestApp.screenshot(arabic, "login-ar");

        C2DoMainActivity main = TestApp.registerAndLogIn("i3@example.org", "secret7");
        // The main screen of a user registered after the switch is also right-to-left, so the
        // language choice outlives the activity that made it.
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());
        TestApp.screenshot(main, "home-ar");
        CompoundButton language = (CompoundButton) main.findViewById(R.id.language);
        // In Arabic the language toggle reads checked; clicking it restarts the main screen in en,
        // left to right.
        assertTrue(language.isChecked());
        language.performClick();
        C2DoMainActivity english = Robolectric.buildActivity(C2DoMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("en", english.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void logInAndRegistrationCheckTheirFields() throws Exception {
        AuthenticateActivity auth = launcher();
        // An empty login form toasts the user name error first; once a user name is typed, the
        // password error comes next.
        click(auth, R.id.submit);
        assertEquals(auth.getString(R.string.register_user_name_error), ShadowToast.getTextOfLatestToast());
        TestApp.type(auth, R.id.userName, "someone@example.org");
        click(auth, R.id.submit);
        assertEquals(auth.getString(R.string.register_password_error), ShadowToast.getTextOfLatestToast());

        click(auth, R.id.getStarted);
        // Each row gives the e-mail, password and confirmation, then the name of the expected
        // string. Each row fixes the previous error and exposes the next one: "abc" (3 characters)
        // fails the length check and "abcdef" (6 characters) passes it.
        String[][] steps = {{"", "", "", "register_empty_email_error"}, {"x", "", "", "register_email_error"},
                {"r@example.org", "", "", "register_password_error"}, {"r@example.org", "abc", "", "register_password_error_length"},
                {"r@example.org", "abcdef", "", "passwordConfirmationError"}, {"r@example.org", "abcdef", "abcdeg", "passwordConfirmationNotMatchError"},
                {"r@example.org", "abcdef", "abcdef", "TermsError"}};
        for (String[] step : steps) {
            TestApp.type(auth, R.id.email, step[0]);
            TestApp.type(auth, R.id.password, step[1]);
            TestApp.type(auth, R.id.confirmPassword, step[2]);
            click(auth, R.id.submit);
            // The expected message is looked up from the resource name at run time, so the table
            // holds names, not ids.
            int id = auth.getResources().getIdentifier(step[3], "string", auth.getPackageName());
            assertEquals(auth.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // No service was started, so none of the rejected forms reached the server.
        assertEquals(null, shadowOf(auth.getApplication()).peekNextStartedService());
    }

    @Test
    public void forgotAndChangePasswordCheckTheirFields() throws Exception {
        C2DoMainActivity main = TestApp.registerAndLogIn("rules@example.org", "secret8");
        TestApp.pickDrawerItem(main, C2DoMainActivity.USER_MANAGEMENT);
        TestApp.runServices();
        click(main, R.id.resetPassword);
        // The same chain for a password change: the current password, then the new one, its
        // length, its confirmation and a mismatch, each row exposing the next error.
        String[][] steps = {{"", "", "", "register_password_error"}, {"secret8", "", "", "new_password_error"},
                {"secret8", "abc", "", "new_password_error_length"}, {"secret8", "abcdef", "", "confirm_password_error"},
                {"secret8", "abcdef", "abcdeg", "confirm_and_new_password_error"}};
        for (String[] step : steps) {
            TestApp.type(main, R.id.currentPassword, step[0]);
            TestApp.type(main, R.id.newPassword, step[1]);
            TestApp.type(main, R.id.confirmPassword, step[2]);
            click(main, R.id.reset);
            int id = main.getResources().getIdentifier(step[3], "string", main.getPackageName());
            assertEquals(main.getString(id), ShadowToast.getTextOfLatestToast());
        }

        AuthenticateActivity auth = launcher();
        click(auth, R.id.forgetPassword);
        TestApp.type(auth, R.id.email, "not-an-email");
        click(auth, R.id.forgetPassword);
        // This check expects literal English text, not a string resource, and again no service may
        // have been started.
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(auth.getApplication()).peekNextStartedService());
    }
}
