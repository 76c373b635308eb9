/*
 * Opens each popup of the app from the screen that opens it and hands it to TestApp.popupShot,
 * which saves a picture and fails if the popup's layout has no opaque background of its own or if
 * any text shown in it is cut. One test carries a single app state from a free account, through a
 * paid account with a mission and vision set, to a plain member, so each popup sees the data that
 * earlier steps created. The helper look finds and checks a popup and close dismisses it. Because
 * find returns the first match, a popup type that opens twice must be closed before the next look.
 */
package com.gi.cloud2do;

import android.support.v4.app.DialogFragment;
import android.widget.ExpandableListView;

import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.fragments.AddKpiScorePopupFragment;
import com.gi.cloud2do.fragments.ComplexKpiSubIndicatorsPopupFragment;
import com.gi.cloud2do.fragments.FilterPopupFragment;
import com.gi.cloud2do.fragments.HelpGalleryPopupFragment;
import com.gi.cloud2do.fragments.MissionVissionPopupFragment;
import com.gi.cloud2do.fragments.NotificationsFilterPopupFragment;
import com.gi.cloud2do.fragments.SortPopupFragment;
import com.gi.cloud2do.fragments.SuccessCriteriaPopupFragment;
import com.gi.cloud2do.fragments.UpgradeAccountPopupFragment;
import com.gi.cloud2do.fragments.WhatCanIDoFragment;
import com.gi.cloud2do.fragments.Crop.CropImageFragment;
import com.gi.cloud2do.fragments.homeTabs.SelectionOfManagersPopupFragment;
import com.gi.cloud2do.model.enums.AccountType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each popup, opened from the screen that opens it, drawn as the user sees it over that screen. */
@RunWith(RobolectricTestRunner.class)
public class PopupsLookTest {

    /**
     * Clears the app's static singletons so that the next test starts as a new process would.
     */
    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /** Draws the popup of TYPE as shown (TestApp.popupShot checks its background and texts), then closes it. */
    private static <T extends DialogFragment> T look(C2DoMainActivity main, Class<T> type, String name) throws Exception {
        // Runs pending service intents first, so the popup has the data it fetches before it is
        // drawn.
        TestApp.runServices();
        // Also searches child fragment managers; if no popup of TYPE is added, this is null and
        // popupShot fails on it.
        T popup = TestApp.find(main, type);
        TestApp.popupShot(main, popup, "popup-" + name);
        return popup;
    }

    private static void close(DialogFragment popup) {
        popup.dismiss();
        // Idling lets the dismiss take effect, so a later look for the same type finds the new
        // popup and not this one.
        TestApp.idle();
    }

    @Test
    public void everyPopupShowsWholeOnABackgroundOfItsOwn() throws Exception {
        C2DoMainActivity main = MemberJobsTest.start("popups@example.org", false);
        KpiDetailsJobsTest.createKpi("Calls", null, null);
        KpiDetailsJobsTest.createKpi("Mails", null, null);
        // Contacts is defined by a formula over Calls and Mails, which gives it the sub-indicators
        // that the popup opened from its details lists.
        KpiDetailsJobsTest.createKpi("Contacts", null, "{Calls}+{Mails}");
        main.findViewById(R.id.fab_sort).performClick();
        close(look(main, SortPopupFragment.class, "sort"));
        main.findViewById(R.id.fab_filter).performClick();
        close(look(main, FilterPopupFragment.class, "filter"));
        main.findViewById(R.id.details).performClick();
        close(look(main, HelpGalleryPopupFragment.class, "help"));
        KpiDetailsJobsTest.openDetails(main, "Contacts").getView().findViewById(R.id.updatesHistory).performClick();
        close(look(main, ComplexKpiSubIndicatorsPopupFragment.class, "sub-kpis"));
        // Leaves the Contacts details, so the details of Calls open from the same place.
        main.getSupportFragmentManager().popBackStackImmediate();
        KpiDetailsJobsTest.openScorePopup(main, KpiDetailsJobsTest.openDetails(main, "Calls"));
        close(look(main, AddKpiScorePopupFragment.class, "score"));
        main.findViewById(R.id.notificationIcon).performClick();
        // Loads the data of the notifications screen before its filter button is pressed.
        TestApp.runServices();
        main.findViewById(R.id.fab_filter).performClick();
        close(look(main, NotificationsFilterPopupFragment.class, "notifications-filter"));

        MemberJobsTest.openAda(main);
        TestApp.shown(main).getView().findViewById(R.id.otherKpis).performClick();
        close(look(main, UpgradeAccountPopupFragment.class, "upgrade"));
        MemberJobsTest.pickAdasPhoto(main);
        close(look(main, CropImageFragment.class, "crop"));
        MemberJobsTest.openUserManagement(main);
        MemberJobsTest.row(MemberJobsTest.list(main), 1).findViewById(R.id.delete).performClick();
        // This popup is not closed: its assign button leads straight to the long message that is
        // checked next.
        look(main, SelectionOfManagersPopupFragment.class, "manager-picker").getView().findViewById(R.id.assign).performClick();
        close(look(main, WhatCanIDoFragment.class, "message-long"));

        // A new main screen is built for the enterprise account, and main is replaced by it,
        // because the later clicks need a screen built with the paid rights.
        org.robolectric.android.controller.ActivityController<C2DoMainActivity> paid = TestApp.paid(main, AccountType.ENTERPRICE);
        main = paid.get();
        long company = TestApp.service().getCurrentUser().getCompanyID();
        TestApp.server().setMissionAndVision(company, "Serve well", "The most trusted field team in the region");
        main.findViewById(R.id.strategyRB).performClick();
        TestApp.runServices();
        main.findViewById(R.id.mission).performClick();
        close(look(main, MissionVissionPopupFragment.class, "mission-one-line"));
        // Mission and vision open the same popup type, which is why the mission popup was closed
        // first.
        main.findViewById(R.id.vission).performClick();
        close(look(main, MissionVissionPopupFragment.class, "vision-40"));
        // A long mission next to a one-character vision checks that long text wraps without being
        // cut inside the popup.
        TestApp.server().setMissionAndVision(company, "We listen to every customer, answer within a day, keep each promise we make and"
                + " measure ourselves by the trust of the people we serve, year after year, in every town of the region.", "-");
        paid.pause().resume();
        TestApp.runServices();
        main.findViewById(R.id.mission).performClick();
        close(look(main, MissionVissionPopupFragment.class, "mission-long"));

        MemberJobsTest.setAdasPosition(main, 2);
        MemberJobsTest.openAda(main);
        TestApp.shown(main).getView().findViewById(R.id.jobCompetencies).performClick();
        TestApp.runServices();
        ExpandableListView tree = (ExpandableListView) TestApp.shown(main).getView().findViewById(R.id.list);
        tree.expandGroup(0);
        TestApp.idle();
        // With null as convertView the adapter builds a fresh row for group 0, child 0, and the
        // click goes to that row's criteria button.
        tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree).findViewById(R.id.successCriteria).performClick();
        close(look(main, SuccessCriteriaPopupFragment.class, "success-criteria"));

        MemberJobsTest.addMember(main, "Carl Plain", "carl@popups.example.org", main);
        TestApp.server().setPassword("carl@popups.example.org", "password2");
        // Logging in as the new member, who does not have the owner's rights, makes the same
        // screen's button show the short message.
        main = TestApp.logIn("carl@popups.example.org", "password2");
        MemberJobsTest.openUserManagement(main);
        TestApp.shown(main).getView().findViewById(R.id.creatTeamMember).performClick();
        // Left open: tearDown resets the app's state after the test.
        look(main, WhatCanIDoFragment.class, "message-short");
    }
}
