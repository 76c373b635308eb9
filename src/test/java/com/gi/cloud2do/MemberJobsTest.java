/*
 * Drives the member, team and user-management screens of the main activity end to end under
 * Robolectric, against the server that TestApp runs. Every test first calls start, which registers
 * a new user, adds one member reporting to that user and a KPI owned by that member, and can
 * upgrade the company. The tests then click through the drawer, the Home options and list rows,
 * and call TestApp.runServices after each action that reaches the server so the queued service
 * work finishes before the next check. Screens are checked through the pipe-joined text that
 * TestApp.texts returns, and member rows are reached through the row helper.
 */
package com.gi.cloud2do;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.CreateMemberFragment;
import com.gi.cloud2do.fragments.MemberOtherKPISFragment;
import com.gi.cloud2do.fragments.MemberPerformanceHistoryFragment;
import com.gi.cloud2do.fragments.MemberRelatedObjectivesFragment;
import com.gi.cloud2do.fragments.SuccessCriteriaPopupFragment;
import com.gi.cloud2do.fragments.UpgradeAccountPopupFragment;
import com.gi.cloud2do.fragments.UserManagementFragment;
import com.gi.cloud2do.fragments.WhatCanIDoFragment;
import com.gi.cloud2do.fragments.Crop.CropImageFragment;
import com.gi.cloud2do.fragments.homeTabs.OrganizationMembersFragment;
import com.gi.cloud2do.fragments.homeTabs.SelectionOfManagersPopupFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamMembersFragment;
import com.gi.cloud2do.model.enums.AccountType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Members and team, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /**
     * Runs after every test and resets TestApp's shared state, so the next test starts without the
     * previous test's logged-in user or activity.
     */
    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    @Test
    public void memberProfileShowsDetailsAndKpis() throws Exception {
        // Tapping meRB and then membersRB opens the logged-in user's own profile, and runServices
        // lets its details load before the check.
        C2DoMainActivity main = start("f1@example.org", false);
        main.findViewById(R.id.meRB).performClick();
        reach(main, R.id.membersRB);
        TestApp.runServices();
        TeamMemberDetailsFragment own = TestApp.find(main, TeamMemberDetailsFragment.class);
        assertTrue(TestApp.texts(own.getView()).contains("f1@example.org|"));
        openUserManagement(main);
        // Row 1 of the user-management list is the member that start added; row 0 is the logged-in
        // user.
        row(list(main), 1).findViewById(R.id.name).performClick();
        TestApp.runServices();
        String shown = TestApp.texts(TestApp.shown(main).getView());
        assertTrue(shown, shown.contains("Ada Lovelace|ada@example.org|Reports to:|f1|"));
        assertTrue(shown, shown.contains("Ada sales|"));
        assertEquals("100%", ((TextView) TestApp.shown(main).getView().findViewById(R.id.weight)).getText().toString());
        TestApp.screenshot(main, "member-profile");
    }

    @Test
    public void otherKpisNeedAPaidAccountThenShowTheTree() throws Exception {
        C2DoMainActivity main = start("f2@example.org", false);
        openAda(main);
        // The company is still on the free plan, so this tap is expected to open the upgrade popup
        // rather than the KPI screen.
        TestApp.shown(main).getView().findViewById(R.id.otherKpis).performClick();
        TestApp.runServices();
        assertNotNull(TestApp.find(main, UpgradeAccountPopupFragment.class));
        // paid hands back the activity that TestApp.paid produces, so main is reassigned and user
        // management is opened again on it.
        main = paid(main);
        openUserManagement(main);
        row(list(main), 0).findViewById(R.id.name).performClick();
        TestApp.runServices();
        TestApp.shown(main).getView().findViewById(R.id.otherKpis).performClick();
        TestApp.runServices();
        assertTrue(TestApp.shown(main) instanceof MemberOtherKPISFragment);
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).contains("Ada sales|"));
        TestApp.screenshot(main, "other-kpis");
    }

    @Test
    public void jobCompetencyTreeAndSuccessCriteria() throws Exception {
        C2DoMainActivity main = start("f3@example.org", true);
        // The position is set before the profile opens, so the competency tree below is built for
        // that position.
        setAdasPosition(main, 2);
        openAda(main);
        TestApp.shown(main).getView().findViewById(R.id.jobCompetencies).performClick();
        TestApp.runServices();
        ExpandableListView tree = (ExpandableListView) TestApp.shown(main).getView().findViewById(R.id.list);
        // a Sales Representative's position has the core competencies only
        assertEquals(1, tree.getExpandableListAdapter().getGroupCount());
        // expandGroup only marks the group as open; idle lets the list create the child rows
        // before the text is read.
        tree.expandGroup(0);
        TestApp.idle();
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).contains("Core|Communication|Success criteria|"));
        TestApp.screenshot(main, "competencies");
        // getChildView with a null convertView builds a new child row straight from the adapter,
        // so its success-criteria button can be clicked without scrolling the tree.
        tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree).findViewById(R.id.successCriteria).performClick();
        TestApp.idle();
        assertNotNull(TestApp.find(main, SuccessCriteriaPopupFragment.class));
    }

    @Test
    public void appraisalsOpenAndDownload() throws Exception {
        C2DoMainActivity main = start("f4@example.org", true);
        openAda(main);
        TestApp.shown(main).getView().findViewById(R.id.jobCompetencies).performClick();
        TestApp.runServices();
        // The appraisals list opens from within the job-competencies screen, so both taps and both
        // service runs happen in that order.
        TestApp.shown(main).getView().findViewById(R.id.myCompetencies).performClick();
        TestApp.runServices();
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).contains("Annual review|"));
        TestApp.screenshot(main, "appraisals");
        row(list(main), 0).findViewById(R.id.open).performClick();
        TestApp.runServices();
        // getNextStartedActivity also removes the intent from the shadow's queue, so the check
        // only sees the intent that the open button started.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(TestApp.server().baseUrl()));
        // The download is confirmed only by the toast, whose file name joins the member's name and
        // the appraisal title with an underscore.
        row(list(main), 0).findViewById(R.id.download).performClick();
        TestApp.runServices();
        assertEquals("Download of Ada Lovelace_Annual review.pdf started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relatedObjectives() throws Exception {
        C2DoMainActivity main = start("f5@example.org", true);
        // A second KPI, owned by the logged-in user rather than by the member, is created before
        // the member's related objectives are opened.
        addKpi(main, "Team sales", ((C2doApplication) main.getApplication()).getC2doService().getCurrentUser().getUserId());
        openAda(main);
        TestApp.shown(main).getView().findViewById(R.id.relatedObjectives).performClick();
        TestApp.runServices();
        assertTrue(TestApp.shown(main) instanceof MemberRelatedObjectivesFragment);
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).contains("Grow revenue|50.0%|F|"));
        // isShown is false when the header or any of its parents is not visible.
        assertFalse(TestApp.shown(main).getView().findViewById(R.id.header).isShown());
        TestApp.screenshot(main, "member-objectives");
    }

    @Test
    public void performanceHistory() throws Exception {
        C2DoMainActivity main = start("f6@example.org", true);
        openAda(main);
        TestApp.shown(main).getView().findViewById(R.id.performanceHistory).performClick();
        TestApp.runServices();
        assertTrue(TestApp.shown(main) instanceof MemberPerformanceHistoryFragment);
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).contains("Ada sales|"));
        TestApp.screenshot(main, "member-history");
    }

    @Test
    public void teamListOpensAMembersProfile() throws Exception {
        C2DoMainActivity main = start("f7@example.org", true);
        // reach fails on an option that is hidden or has zero width, so it also checks that each
        // tab is laid out where a user could tap it.
        reach(main, R.id.teamRB);
        reach(main, R.id.membersRB);
        TestApp.runServices();
        TeamMembersFragment team = TestApp.find(main, TeamMembersFragment.class);
        // The team list's first row is the member that start added; the cast fails if R.id.list is
        // not a RecyclerView.
        View ada = row((RecyclerView) team.getView().findViewById(R.id.list), 0);
        assertTrue(TestApp.texts(ada).startsWith("Ada Lovelace|"));
        TestApp.screenshot(main, "team");
        ada.findViewById(R.id.description).performClick();
        TestApp.runServices();
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).contains("Ada Lovelace|ada@example.org|"));
    }

    @Test
    public void organizationTreeOpensAMembersProfile() throws Exception {
        C2DoMainActivity main = start("f8@example.org", true);
        reach(main, R.id.organizationRB);
        reach(main, R.id.membersRB);
        TestApp.runServices();
        // The organization tree is read as a whole view, so the checks below cover every text in
        // it that is shown.
        View tree = TestApp.find(main, OrganizationMembersFragment.class).getView();
        assertTrue(TestApp.texts(tree).contains("f8|Reports: 1 / 1|"));
        assertFalse(TestApp.texts(tree).contains(main.getString(R.string.label_details)));
        TestApp.screenshot(main, "tree");
        // withText searches the visible tree depth-first and returns the first TextView whose text
        // equals the user's short name; it returns null if none is found.
        withText(tree, "f8").performClick();
        TestApp.runServices();
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).contains("f8|f8@example.org|"));
    }

    @Test
    public void userManagementListsMembersAndTheUserCount() throws Exception {
        C2DoMainActivity main = start("f9@example.org", false);
        openUserManagement(main);
        // In a free company the list holds only the user and the member added by start, and the
        // create button is GONE.
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertTrue(TestApp.texts(row(list(main), 1)).startsWith("  Ada Lovelace|Reports to:|f9|Edit|Deactivate|Delete|"));
        assertEquals(View.GONE, TestApp.shown(main).getView().findViewById(R.id.creatTeamMember).getVisibility());
        main = paid(main);
        openUserManagement(main);
        // After the upgrade the same screen starts with the user count and the create button text.
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).startsWith("2 of 500 users|Create member|"));
        TestApp.screenshot(main, "users");
    }

    @Test
    public void createMember() throws Exception {
        C2DoMainActivity main = start("f10@example.org", true);
        // A third member is created first, so the reporting-to spinner has a "Fay Finance" entry
        // to select.
        addMember(main, "Fay Finance", "fay@example.org", main, 4L);
        openUserManagement(main);
        TestApp.shown(main).getView().findViewById(R.id.creatTeamMember).performClick();
        TestApp.runServices();
        TestApp.type(main, R.id.name, "Grace Hopper");
        TestApp.type(main, R.id.email, "grace@example.org");
        select(main, R.id.title, "Dr.");
        select(main, R.id.reportingTo, "Fay Finance");
        select(main, R.id.department, "Finance");
        // Saving a new member keeps the form open, now as the edit form for that member, which is
        // what the next checks rely on.
        main.findViewById(R.id.save).performClick();
        TestApp.runServices();
        assertEquals("Member created successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).startsWith("Edit member: Grace Hopper|Change photo|"));
        assertEquals("Finance", ((Spinner) main.findViewById(R.id.department)).getSelectedItem().toString());
        TestApp.screenshot(main, "created");
        // The second save goes through the edit path, as the different toast shows.
        main.findViewById(R.id.save).performClick();
        TestApp.runServices();
        assertEquals("Member edited successfully", ShadowToast.getTextOfLatestToast());
        // Row 3 is the fourth row, after the user, the first member and "Fay Finance"; the title
        // chosen in the spinner is shown in front of the name.
        assertTrue(TestApp.texts(row(list(main), 3)).startsWith("Dr. Grace Hopper|"));
        row(list(main), 3).findViewById(R.id.edit).performClick();
        TestApp.runServices();
        assertEquals("Finance", ((Spinner) main.findViewById(R.id.department)).getSelectedItem().toString());
        // Popping the edit form returns to the list, so its rows can be tapped again.
        main.getSupportFragmentManager().popBackStackImmediate();
        TestApp.runServices();
        row(list(main), 3).findViewById(R.id.name).performClick();
        TestApp.runServices();
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).contains("Dr. Grace Hopper|grace@example.org|"));
    }

    @Test
    public void editMember() throws Exception {
        C2DoMainActivity main = start("f11@example.org", false);
        openUserManagement(main);
        row(list(main), 1).findViewById(R.id.edit).performClick();
        TestApp.runServices();
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).contains("Name|Ada Lovelace|E-mail|ada@example.org|"));
        // The e-mail field is disabled in the edit form, so only the name is changed here.
        assertFalse(main.findViewById(R.id.email).isEnabled());
        TestApp.type(main, R.id.name, "Augusta Ada King");
        main.findViewById(R.id.save).performClick();
        TestApp.runServices();
        assertEquals("Member edited successfully", ShadowToast.getTextOfLatestToast());
        // After an edit save the screen goes back to user management, unlike after a create save.
        assertTrue(TestApp.shown(main) instanceof UserManagementFragment);
        assertTrue(TestApp.texts(row(list(main), 1)).startsWith("Mr. Augusta Ada King|"));
        TestApp.screenshot(main, "edited");
    }

    @Test
    public void changeAndRemoveAMemberPhoto() throws Exception {
        C2DoMainActivity main = start("f12@example.org", false);
        pickAdasPhoto(main);
        // The crop popup's done button starts cropping on a worker thread; settle waits for it,
        // and runServices then runs the upload.
        TestApp.find(main, CropImageFragment.class).getView().findViewById(R.id.buttonDone).performClick();
        settle();
        TestApp.runServices();
        assertEquals("Upload completed", ShadowToast.getTextOfLatestToast());
        TestApp.screenshot(main, "photo");
        // Leaving the edit form first lets adasImage read the member from a freshly opened
        // profile.
        main.getSupportFragmentManager().popBackStackImmediate();
        TestApp.runServices();
        String image = adasImage(main);
        assertTrue(image, image.startsWith(TestApp.server().baseUrl() + "Images/"));
        // A real HTTP request checks that the server serves the uploaded image at the stored URL.
        assertEquals(200, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());
        // Back to the list, so the edit button of row 1 can be reached again.
        main.getSupportFragmentManager().popBackStackImmediate();
        TestApp.runServices();
        row(list(main), 1).findViewById(R.id.edit).performClick();
        TestApp.runServices();
        main.findViewById(R.id.removeImage).performClick();
        TestApp.runServices();
        // Leaving the form before reading the image makes the profile load the member from the
        // server again.
        main.getSupportFragmentManager().popBackStackImmediate();
        TestApp.runServices();
        assertNull(adasImage(main));
    }

    @Test
    public void deactivateAndActivateAMember() throws Exception {
        C2DoMainActivity main = start("f13@example.org", false);
        openUserManagement(main);
        // The same button toggles the state, and its label swaps between "Deactivate" and
        // "Activate" after each service run.
        row(list(main), 1).findViewById(R.id.activateAndDeactivate).performClick();
        TestApp.runServices();
        assertEquals("Activate", ((TextView) row(list(main), 1).findViewById(R.id.activateAndDeactivate)).getText().toString());
        TestApp.screenshot(main, "deactivated");
        row(list(main), 1).findViewById(R.id.activateAndDeactivate).performClick();
        TestApp.runServices();
        assertEquals("Deactivate", ((TextView) row(list(main), 1).findViewById(R.id.activateAndDeactivate)).getText().toString());
    }

    @Test
    public void deleteAMemberHandingOverTheirKpis() throws Exception {
        C2DoMainActivity main = start("f14@example.org", false);
        // A second member is added so that this member stays after the first one is deleted and
        // can then be deleted on its own.
        addMember(main, "Alan Turing", "alan@example.org", main);
        openUserManagement(main);
        // Deleting the member who owns a KPI opens the manager popup rather than deleting at once.
        row(list(main), 1).findViewById(R.id.delete).performClick();
        TestApp.runServices();
        SelectionOfManagersPopupFragment popup = TestApp.find(main, SelectionOfManagersPopupFragment.class);
        RecyclerView managers = (RecyclerView) popup.getView().findViewById(R.id.list);
        assertTrue(TestApp.texts(row(managers, 0)).startsWith("f14|"));
        // A row must be selected before assign; the next test covers assign with nothing selected.
        row(managers, 0).findViewById(R.id.cell_bg).performClick();
        popup.getView().findViewById(R.id.assign).performClick();
        TestApp.runServices();
        assertEquals("Member deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertTrue(TestApp.texts(row(list(main), 1)).startsWith("  Alan Turing|"));
        // This member owns no KPI, so the delete goes ahead without a popup and the count falls
        // from 2 to 1.
        row(list(main), 1).findViewById(R.id.delete).performClick();
        TestApp.runServices();
        assertEquals(1, list(main).getAdapter().getItemCount());
        TestApp.screenshot(main, "member-deleted");
        // The KPI of the deleted member now shows on the user's own profile at row 0, which
        // confirms the handover.
        row(list(main), 0).findViewById(R.id.name).performClick();
        TestApp.runServices();
        assertTrue(TestApp.texts(TestApp.shown(main).getView()).contains("Ada sales|"));
    }

    @Test
    public void memberFormChecksNameAndEmail() throws Exception {
        C2DoMainActivity main = start("checks@example.org", true);
        openUserManagement(main);
        TestApp.shown(main).getView().findViewById(R.id.creatTeamMember).performClick();
        TestApp.runServices();
        // No service runs between these taps, because each check happens in the form before any
        // call is queued.
        main.findViewById(R.id.save).performClick();
        assertEquals("Please enter the member's name", ShadowToast.getTextOfLatestToast());
        TestApp.type(main, R.id.name, "Grace Hopper");
        main.findViewById(R.id.save).performClick();
        assertEquals("Please enter the member's e-mail", ShadowToast.getTextOfLatestToast());
        TestApp.type(main, R.id.email, "grace.example.org");
        main.findViewById(R.id.save).performClick();
        assertEquals("Please enter a valid e-mail for the member", ShadowToast.getTextOfLatestToast());
        // peekNextStartedService returning null shows that no rejected save started a service.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null);
    }

    @Test
    public void aMemberWithoutPrivilegeMayNotCreateOrEditOthers() throws Exception {
        C2DoMainActivity boss = start("boss@example.org", true);
        // The new member reports to the boss, and a password is then set for it on the server so
        // it can log in.
        addMember(boss, "Carl Plain", "carl.plain@example.org", boss);
        TestApp.server().setPassword("carl.plain@example.org", "password2");
        C2DoMainActivity main = TestApp.logIn("carl.plain@example.org", "password2");
        openUserManagement(main);
        // The create button is shown even to a member without the privilege; the check comes only
        // when it is tapped.
        assertTrue(TestApp.shown(main).getView().findViewById(R.id.creatTeamMember).isShown());
        TestApp.shown(main).getView().findViewById(R.id.creatTeamMember).performClick();
        // Only idle is needed, because the refusal is decided in the app without a service call.
        TestApp.idle();
        assertNotNull(TestApp.find(main, WhatCanIDoFragment.class));
        assertFalse(TestApp.shown(main) instanceof CreateMemberFragment);
    }

    @Test
    public void deletingAMemberWithKpisWithoutChoosingAManagerOnlyWarns() throws Exception {
        C2DoMainActivity main = start("warn@example.org", false);
        openUserManagement(main);
        row(list(main), 1).findViewById(R.id.delete).performClick();
        TestApp.runServices();
        // Tapping assign with no manager selected must show the warning popup and leave both list
        // rows in place.
        TestApp.find(main, SelectionOfManagersPopupFragment.class).getView().findViewById(R.id.assign).performClick();
        TestApp.runServices();
        assertNotNull(TestApp.find(main, WhatCanIDoFragment.class));
        assertEquals(2, list(main).getAdapter().getItemCount());
    }

    @Test
    public void aProfileThatFailsToLoadDoesNotKeepItsProgressDialog() throws Exception {
        C2DoMainActivity main = start("gone@example.org", false);
        addMember(main, "Bob Gone", "bob@example.org", main);
        openUserManagement(main);
        // The row view is taken before the member is deleted, so the tap below still goes to the
        // deleted member.
        View bob = row(list(main), 2);
        ((C2doApplication) main.getApplication()).getC2doService().startDeleteUserService(0L, memberId(main, "Bob Gone"));
        bob.findViewById(R.id.name).performClick();
        TestApp.runServices();
        assertTrue(TestApp.shown(main) instanceof TeamMemberDetailsFragment);
        // progressDialog is a private field of BaseFragment and is read by reflection; renaming it
        // makes getDeclaredField throw NoSuchFieldException.
        Field dialog = BaseFragment.class.getDeclaredField("progressDialog");
        dialog.setAccessible(true);
        assertFalse(((ProgressDialog) dialog.get(TestApp.shown(main))).isShowing());
    }

    /** Registers EMAIL (FREE company, unless PAID), adds Ada Lovelace reporting to the user, with the KPI "Ada sales". */
    static C2DoMainActivity start(String email, boolean paid) throws Exception {
        // Every test uses the same password, which the other-member test overrides for its own
        // login.
        C2DoMainActivity main = TestApp.registerAndLogIn(email, "password1");
        addMember(main, "Ada Lovelace", "ada@example.org", main);
        addKpi(main, "Ada sales", memberId(main, "Ada Lovelace"));
        // Upgrading last means the member and KPI are created while the company is still free.
        return paid ? paid(main) : main;
    }

    /** A Home option, clicked as a user reaches it: shown, with room. */
    private static void reach(C2DoMainActivity main, int id) {
        View option = main.findViewById(id);
        // getWidth is 0 for a view that has not been laid out, so the assert fails for options a
        // user could not reach.
        assertTrue(option.isShown() && option.getWidth() > 0);
        option.performClick();
    }

    static void openUserManagement(C2DoMainActivity main) throws Exception {
        // The service run lets the list fill from the server before any row is read.
        TestApp.pickDrawerItem(main, C2DoMainActivity.USER_MANAGEMENT);
        TestApp.runServices();
    }

    static void openAda(C2DoMainActivity main) throws Exception {
        openUserManagement(main);
        // Row 1 is the member added by start, so any test built on start can open that member's
        // profile this way.
        row(list(main), 1).findViewById(R.id.name).performClick();
        TestApp.runServices();
    }

    static RecyclerView list(C2DoMainActivity main) {
        // Reads the list of whichever fragment TestApp.shown returns; the cast fails if that
        // fragment's R.id.list is not a RecyclerView.
        return (RecyclerView) TestApp.shown(main).getView().findViewById(R.id.list);
    }

    /** Ada's photo URL as her profile (opened from the user-management list) got it. */
    private static String adasImage(C2DoMainActivity main) throws Exception {
        // Opens the member's profile from the list and so leaves the profile on screen; callers
        // pop the back stack afterwards.
        row(list(main), 1).findViewById(R.id.name).performClick();
        TestApp.runServices();
        // The member field is private and read by reflection, so the URL is exactly what the
        // profile received.
        Field member = TeamMemberDetailsFragment.class.getDeclaredField("member");
        member.setAccessible(true);
        return ((TeamMember) member.get(TestApp.shown(main))).getImage();
    }

    /** Gives Ada Lovelace the position POSITION, through the app's own edit call. */
    static void setAdasPosition(C2DoMainActivity main, int position) throws Exception {
        // Goes through the user's cached company members; if no member has that name, nothing is
        // edited and nothing reports it.
        for (TeamMember m : ((C2doApplication) main.getApplication()).getC2doService().getCurrentUser().getCompanyTeammembers())
            if (m.getName().equals("Ada Lovelace")) {
                m.setPositionID(position);
                ((C2doApplication) main.getApplication()).getC2doService().startEditMemberService(m);
            }
        // A single service run after the loop sends any edit that the loop queued.
        TestApp.runServices();
    }

    /** In Ada's edit form, reached from the member list: picks a photo in the chooser, which opens the crop popup. */
    static void pickAdasPhoto(C2DoMainActivity main) throws Exception {
        openUserManagement(main);
        row(list(main), 1).findViewById(R.id.edit).performClick();
        TestApp.runServices();
        main.findViewById(R.id.editProfilePicture).performClick();
        TestApp.idle();
        // The photo button must have started a chooser for a result, and this consumes that
        // pending request.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // Hands the chooser a file URI, as a picker would; settle then lets the crop popup open.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(main))));
        settle();
    }

    /** A picture in the app's cache, as the photo picker would hand over. */
    private static File photo(C2DoMainActivity main) throws Exception {
        File png = new File(main.getCacheDir(), "face.png");
        // A 64 by 48 ARGB bitmap filled with one color is enough for the crop view to load and the
        // upload to send.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return png;
    }

    /** Lets the crop view's worker thread finish and its callbacks run on the main thread. */
    private static void settle() throws Exception {
        // Forty rounds of a 25 ms sleep give the worker about one second, with the main looper
        // drained after each round.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            TestApp.idle();
        }
    }

    /** The first shown TextView under V whose text is TEXT. */
    private static View withText(View v, String text) {
        // Views that are not VISIBLE are skipped together with all their children, so hidden nodes
        // of the tree never match.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches on the whole text only; a partial match is not counted.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first: the first match in child order wins, and null passes up when a
                // subtree has none.
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Makes the company paid on the stand-in (test hook); the own profile then refreshes the stored account type. */
    private static C2DoMainActivity paid(C2DoMainActivity main) throws Exception {
        // get waits for the upgrade to finish and hands back the activity to use after it.
        return TestApp.paid(main, AccountType.ENTERPRICE).get();
    }

    /** A member's id from the member list the app caches in the user. */
    private static long memberId(C2DoMainActivity main, String name) throws Exception {
        ((C2doApplication) main.getApplication()).getC2doService().startGetOrganizationTeamMembers(null);
        TestApp.runServices();
        for (TeamMember m : ((C2doApplication) main.getApplication()).getC2doService().getCurrentUser().getCompanyTeammembers())
            if (name.equals(m.getName())) return m.getTeamID();
        throw new AssertionError("no member " + name);
    }

    /** Adds a monthly KPI owned by OWNER, from the "Monthly sales" template, through the app's own create call. */
    private static void addKpi(C2DoMainActivity main, String name, long owner) throws Exception {
        Indicator k = new Indicator();
        k.setName(name);
        k.setOwnerID(owner);
        // 30L * 86400000L is 2,592,000,000 ms, or 30 days; the long literals matter because
        // 2,592,000,000 is above Integer.MAX_VALUE and would overflow as an int.
        k.setStartDate(System.currentTimeMillis() - 30L * 86400000L);
        // The end date is 300 days (25,920,000,000 ms) ahead, so the KPI is running on the day the
        // test runs.
        k.setEndDate(System.currentTimeMillis() + 300L * 86400000L);
        k.setUpdateFrequencyID(2);
        k.setTargeted(true);
        k.setTarget(100f);
        k.setNumericTarget(true);
        k.setCounter(false);
        k.setComplex(false);
        k.setTypeID(3);
        k.setTemplateID(1);
        ((C2doApplication) main.getApplication()).getC2doService().startCreateKPIService(k);
        // The service run completes the create before the caller opens any screen that lists KPIs.
        TestApp.runServices();
    }

    /** Adds a member reporting to the user, through the app's own create call. */
    static void addMember(C2DoMainActivity main, String name, String email, C2DoMainActivity boss) throws Exception {
        // Members created this way get department 0L; createMember passes a department explicitly
        // through the overload.
        addMember(main, name, email, boss, 0L);
    }

    private static void addMember(C2DoMainActivity main, String name, String email, C2DoMainActivity boss, long department) throws Exception {
        TeamMember m = new TeamMember();
        m.setDepartmentID(department);
        m.setName(name);
        m.setEmail(email);
        // The manager is the user logged in on boss; every call here passes the same activity for
        // main and boss.
        m.setReportingToID(((C2doApplication) boss.getApplication()).getC2doService().getCurrentUser().getUserId());
        ((C2doApplication) main.getApplication()).getC2doService().startCreateMemberService(m);
        TestApp.runServices();
    }

    /** Picks the item shown as TEXT in the spinner ID, as a tap on it would. */
    private static void select(C2DoMainActivity main, int id, String text) {
        Spinner spinner = (Spinner) main.findViewById(id);
        // Every item is compared, so the last match wins; when nothing matches, the selection
        // stays as it was and no error is raised.
        for (int i = 0; i < spinner.getCount(); i++)
            if (text.equals(spinner.getItemAtPosition(i).toString())) spinner.setSelection(i);
        // idle lets the spinner's selection listener run, as it would after a real tap.
        TestApp.idle();
    }

    /** The row at POSITION of a RecyclerView, laid out. */
    static View row(View recycler, int position) {
        RecyclerView rv = (RecyclerView) recycler;
        // Measuring at the view's current size and laying it out makes the RecyclerView bind its
        // rows, even when no frame has been drawn.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // asking for a row off the screen throws a NullPointerException here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

}
