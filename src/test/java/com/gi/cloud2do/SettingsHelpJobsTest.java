/*
 * Drives the app through its screens from registration on and checks the company settings, the
 * help gallery, outside links, the upgrade prompt, ads, the invitation log and a session ended by
 * the server. Each test registers its own email, so the accounts on the one shared server stay
 * apart, and tearDown clears the app's statics between tests. Helpers wrap the shared TestApp
 * steps: clickDrawerRow picks a drawer item and runs the services it started, await polls a
 * condition while idling the main looper, and centre reads a view's middle pixel to tell whether a
 * red picture is drawn there.
 */
package com.gi.cloud2do;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.gi.cloud2do.activity.AuthenticateActivity;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.GeneralSettingsFragment;
import com.gi.cloud2do.fragments.HelpGalleryPopupFragment;
import com.gi.cloud2do.fragments.HomeFragment;
import com.gi.cloud2do.fragments.UpgradeAccountPopupFragment;
import com.gi.cloud2do.fragments.WhatCanIDoFragment;
import com.gi.cloud2do.fragments.Crop.CropImageFragment;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.AccountType;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Company settings, help, ads, invites and the forced logout, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpJobsTest {
    /**
     * The log tag that logged searches: the main activity's full class name.
     */
    private static final String MAIN = C2DoMainActivity.class.getName();

    @After
    public void tearDown() throws Exception {
        // Needed because each test logs in anew and expects none of the previous test's
        // singletons.
        TestApp.reset();
    }

    private static void clickDrawerRow(Activity activity, int row) throws Exception {
        TestApp.pickDrawerItem(activity, row);
        // Runs the service intents that the item started, so the screen it opens has loaded what
        // it asked for.
        TestApp.runServices();
    }

    private static User user(Activity activity) throws Exception {
        // Reads the user from the application's service, so the value reflects whatever the last
        // service run stored.
        return ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser();
    }

    /** Lets work from other threads (crop worker, timers) land on the main looper until the condition holds. */
    private interface Condition {
        /**
         * Called before each wait and once more by the final assertion, so it may run many times.
         */
        boolean holds() throws Exception;
    }

    private static void await(Condition condition) throws Exception {
        // At most 200 rounds of 20 ms, about four seconds of sleep plus idling, before the final
        // assertion fails the test.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(20);
            // Idling after each sleep lets results that other threads posted to the main looper
            // run.
            TestApp.idle();
        }
        assertTrue(condition.holds());
    }

    /** The drawer's logout: the app goes back to its login screen once the logout timer has run. */
    private static void logOut(final C2DoMainActivity activity) throws Exception {
        // The click starts a logout service, and the activity finishes only later, so the code
        // waits for isFinishing instead of reading it once.
        activity.findViewById(R.id.logout).performClick();
        TestApp.runServices();
        await(new Condition() {
            public boolean holds() {
                return activity.isFinishing();
            }
        });
    }

    private static Uri pictureFile(Activity activity, int width, int height) throws Exception {
        // A solid red picture lets centre later tell the logo apart from any other image by its
        // middle pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Always the same name in the cache directory, so a second call overwrites the first file.
        File file = new File(activity.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void theOwnerSavesTheCompanySettingsAndSeesThemAgain() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("i1-owner@example.org", "secret12");
        clickDrawerRow(activity, C2DoMainActivity.GENERAL_SETTINGS);
        assertTrue(TestApp.shown(activity) instanceof GeneralSettingsFragment);

        TestApp.type(activity, R.id.companyName, "Acme Widgets");
        ((Spinner) activity.findViewById(R.id.weekDay)).setSelection(3);
        activity.findViewById(R.id.fiscalYear).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 3 is the fourth month, which the field later
        // shows as 04.
        picker.updateDate(2026, 3, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.save).performClick();
        // Saving starts a service; running it produces the toast and the return to the home
        // screen.
        TestApp.runServices();

        assertEquals("Settings updated successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.shown(activity) instanceof HomeFragment);
        // After saving, the header view with id userName shows the company name.
        assertEquals("Acme Widgets", ((TextView) activity.findViewById(R.id.userName)).getText().toString());

        // Reopening the settings checks that the saved name, weekday and fiscal year come back
        // into the form.
        clickDrawerRow(activity, C2DoMainActivity.GENERAL_SETTINGS);
        assertEquals("Acme Widgets", ((TextView) activity.findViewById(R.id.companyName)).getText().toString());
        assertEquals("Tuesday", ((Spinner) activity.findViewById(R.id.weekDay)).getSelectedItem());
        // Uses contains because the field may hold more text than the formatted date.
        assertTrue(((TextView) activity.findViewById(R.id.fiscalYear)).getText().toString().contains("01/04/26"));
        TestApp.screenshot(activity, "settings");
    }

    @Test
    public void anEmptyNameIsRefusedAndOnlyAdministratorsSeeTheRow() throws Exception {
        C2DoMainActivity owner = TestApp.registerAndLogIn("i1-admin@example.org", "secret12");
        // The owner's drawer, counted as the adapter's items less one, has 9 entries; the plain
        // member's later has 8, so settings is the row that the member lacks.
        assertEquals(9, TestApp.drawer(owner).getAdapter().getCount() - 1);
        clickDrawerRow(owner, C2DoMainActivity.GENERAL_SETTINGS);
        TestApp.type(owner, R.id.companyName, "");
        owner.findViewById(R.id.save).performClick();
        // An empty company name is refused with the CompanyName string as the toast, and the form
        // stays shown.
        assertEquals(owner.getString(R.string.CompanyName), ShadowToast.getTextOfLatestToast());
        // No service intent is queued, so nothing was sent to the server.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertTrue(TestApp.shown(owner) instanceof GeneralSettingsFragment);

        TeamMember member = new TeamMember();
        member.setName("Plain Member");
        member.setEmail("i1-member@example.org");
        ((C2doApplication) owner.getApplication()).getC2doService().startCreateMemberService(member);
        TestApp.runServices();
        // Gives the new member a known password on the server so the member can log in.
        TestApp.server().setPassword("i1-member@example.org", "member12");
        logOut(owner);
        C2DoMainActivity plain = TestApp.logIn("i1-member@example.org", "member12");
        assertEquals(8, TestApp.drawer(plain).getAdapter().getCount() - 1);
        clickDrawerRow(plain, C2DoMainActivity.GENERAL_SETTINGS);
        // For the plain member the same drawer position does not open the settings screen.
        assertFalse(TestApp.shown(plain) instanceof GeneralSettingsFragment);
    }

    @Test
    public void theLogoIsCroppedUploadedShownAndRemoved() throws Exception {
        final C2DoMainActivity activity = TestApp.registerAndLogIn("i2-logo@example.org", "secret12");
        clickDrawerRow(activity, C2DoMainActivity.GENERAL_SETTINGS);
        activity.findViewById(R.id.uploadCompanyLogo).performClick();
        // The upload button starts a chooser for a result; the test answers it as if a picture had
        // been picked.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // A 200 by 100 red picture is handed back as the chooser's result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureFile(activity, 200, 100)));
        TestApp.idle();

        final CropImageFragment crop = (CropImageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CropImageFragment.class.getName());
        final CropImageView cropView = (CropImageView) crop.getView().findViewById(R.id.cropImageView);
        // The crop view loads the picture off the main thread, so the test waits until it holds a
        // bitmap.
        await(new Condition() {
            public boolean holds() {
                return cropView.getImageBitmap() != null;
            }
        });
        crop.getView().findViewById(R.id.buttonDone).performClick();
        // Done crops on another thread and then removes the crop fragment; its removal marks the
        // end of the work.
        await(new Condition() {
            public boolean holds() {
                return !crop.isAdded();
            }
        });
        // Runs the upload service that the finished crop started.
        TestApp.runServices();

        assertEquals("Upload completed", ShadowToast.getTextOfLatestToast());
        final String logo = user(activity).getCompanyLogo();
        // The stored logo is a URL under the server's Images path.
        assertTrue(logo, logo.startsWith(TestApp.server().baseUrl() + "Images/"));
        assertTrue(activity.findViewById(R.id.icon).isShown());
        // Both logo views load the picture asynchronously, so the test waits until the middle
        // pixel of each is red.
        await(new Condition() {
            public boolean holds() {
                return centre(activity.findViewById(R.id.companyLogo)) == Color.RED
                        && centre(activity.findViewById(R.id.icon)) == Color.RED;
            }
        });
        TestApp.screenshot(activity, "logo");

        activity.findViewById(R.id.removeImage).performClick();
        TestApp.runServices();
        // Runs the service queue a second time after the removal, before the logo is read back.
        TestApp.runServices();
        // Removing the image clears the logo stored for the user.
        assertNull(user(activity).getCompanyLogo());
        assertTrue(centre(activity.findViewById(R.id.companyLogo)) != Color.RED && centre(activity.findViewById(R.id.companyIcon)) != Color.RED);
        TestApp.screenshot(activity, "removed");
    }

    /** The help button of the drawer: the gallery opens over the innermost screen shown (home: its KPI tab). */
    private static DialogFragment openHelp(C2DoMainActivity activity) {
        // Takes the visible fragment before the click because the gallery is added to that
        // fragment's manager under the tag read below; the result is null if no such fragment is
        // there.
        Fragment screen = activity.getVisibleFragment();
        activity.findViewById(R.id.details).performClick();
        TestApp.idle();
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag("show what can we do");
    }

    @Test
    public void theHelpGalleryShowsTheFreeSetThenThePaidOne() throws Exception {
        C2DoMainActivity free = TestApp.registerAndLogIn("j1-help@example.org", "secret12");
        DialogFragment help = openHelp(free);
        assertTrue(help instanceof HelpGalleryPopupFragment);
        // A free account's gallery has 2 pages.
        assertEquals(2, ((ViewPager) help.getView().findViewById(R.id.pager)).getAdapter().getCount());
        TestApp.popupShot(free, help, "help");

        // The account type is changed on the server, and the user logs out and in again, so the
        // main screen is rebuilt with the new rights; the paid gallery then has 3 pages.
        TestApp.server().setAccountType(user(free).getCompanyID(), AccountType.STANDARD.ordinal());
        logOut(free);
        C2DoMainActivity paid = TestApp.logIn("j1-help@example.org", "secret12");
        help = openHelp(paid);
        assertEquals(3, ((ViewPager) help.getView().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void theTutorialOpensTheHelpPageInTheBrowser() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("j2-tutorial@example.org", "secret12");
        activity.findViewById(R.id.tutorial).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.app.example/webapp/tutorial", browse.getDataString());
    }

    @Test
    public void termsPrivacyAndVendorLinksOpenTheBrowser() throws Exception {
        // Built straight from the launcher activity: these links need no account and no server.
        AuthenticateActivity auth = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
        auth.findViewById(R.id.cloud2Do).performClick();
        assertEquals("http://www.tasks.example", shadowOf(auth).getNextStartedActivity().getDataString());
        // Moves to the registration screen, where the terms and privacy links are.
        auth.findViewById(R.id.getStarted).performClick();
        TestApp.idle();
        auth.findViewById(R.id.terms).performClick();
        Intent terms = shadowOf(auth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://www.tasks.example/webapp/terms", terms.getDataString());
        auth.findViewById(R.id.policy).performClick();
        assertEquals("http://www.tasks.example/webapp/privacy", shadowOf(auth).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFreeCompanyGetsTheUpgradePromptInsteadOfTheOrganizationKpis() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("j4-upgrade@example.org", "secret12");
        clickDrawerRow(activity, C2DoMainActivity.ORGANIZATION_KPI);
        // The prompt is looked up by its class name as tag; the home screen stays shown under it.
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(UpgradeAccountPopupFragment.class.getName());
        assertTrue(prompt instanceof UpgradeAccountPopupFragment && prompt.getDialog().isShowing());
        assertTrue(TestApp.shown(activity) instanceof HomeFragment);
        TestApp.popupShot(activity, prompt, "upgrade");
    }

    @Test
    public void aFreeAccountAsksForTheAdPermissionsAndShowsTheBannerAPaidOneNone() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("k4-ads@example.org", "secret12");
        // A free account asks for location, then audio, when the main screen starts.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[1]);

        // Grants the permissions before the result is delivered, so checks made while handling the
        // result succeed.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{0, 0});
        TestApp.idle();
        ViewGroup ad = (ViewGroup) activity.findViewById(R.id.adView);
        assertTrue(ad.isShown());
        // The ad view's first child is a text view that reads Ad.
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        TestApp.screenshot(activity, "ad");

        C2DoMainActivity paid = TestApp.paid(activity, AccountType.ENTERPRICE).get();
        // On the main screen built for a paid account, the ad view is gone.
        assertEquals(View.GONE, paid.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void theInviteCheckAtStartFindsNoInvitation() throws Exception {
        // Clears earlier log lines, so that only this test's start can match.
        ShadowLog.clear();
        TestApp.registerAndLogIn("k5-invite@example.org", "secret12");
        assertTrue(logged(MAIN, "getInvitation: no deep link found."));
    }

    @Test
    public void aSessionEndedOnTheServerLogsTheUserOut() throws Exception {
        final C2DoMainActivity activity = TestApp.registerAndLogIn("k8-logout@example.org", "secret12");
        // Ends the session on the server with the user's access token, bypassing the app, so the
        // app's next request finds it ended.
        HttpURLConnection end = (HttpURLConnection) new URL(TestApp.server().baseUrl() + "LogOut/" + user(activity).getAccessToken()).openConnection();
        assertEquals(200, end.getResponseCode());
        end.disconnect();

        // The settings request fails on the ended session; the app shows its message popup and
        // then finishes.
        clickDrawerRow(activity, C2DoMainActivity.GENERAL_SETTINGS);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("show what can we do");
        assertTrue(dialog instanceof WhatCanIDoFragment);
        TestApp.popupShot(activity, dialog, "dialog");
        await(new Condition() {
            public boolean holds() {
                return activity.isFinishing();
            }
        });
        // The next activity started after finishing is the login activity.
        assertEquals(AuthenticateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static int centre(View view) {
        // A bitmap the size of the view; a view that is not laid out has zero width or height, and
        // createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // For a 200 by 100 view this reads pixel (100, 50).
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static boolean logged(String tag, String text) {
        // Any message under the tag that contains the text counts as a match; with no matching
        // message the result is false.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
