/*
 * Tests the notifications and alerts tabs, their filter popup and the favourite stars on the KPI
 * and member screens. Every test starts from memberWithNews: an owner registers, adds a member
 * reporting to her, creates a KPI he owns and enters 5 against its target of 100, and then the
 * member logs in. His notifications therefore list the KPI creation and the team addition, and his
 * alerts list the entered value. Each test passes its own prefix, so the e-mail domains never
 * repeat. list() lays out a RecyclerView before its rows are read or tapped; idle covers tab
 * switches, and runServices covers server calls.
 */
package com.gi.cloud2do;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.AlertsFragment;
import com.gi.cloud2do.fragments.EnterKPIScoreFragment;
import com.gi.cloud2do.fragments.FavoriteKPISFragment;
import com.gi.cloud2do.fragments.FavoriteTeamMembersFragment;
import com.gi.cloud2do.fragments.FilterPopupFragment;
import com.gi.cloud2do.fragments.KPIDetailsFragment;
import com.gi.cloud2do.fragments.NotificationsFilterPopupFragment;
import com.gi.cloud2do.fragments.NotificationsFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.enums.NotificationActionType;
import com.gi.cloud2do.service.IndicatorService;
import com.gi.cloud2do.service.TeamMemberService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Favorites and notifications and alerts, from the launcher against the stand-in. The news comes from the
 * company owner: she adds a member and gives him a KPI with a low first value (an alert); the member then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesNotificationsJobsTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test; every test registers two new users that it never removes.
        TestApp.reset();
    }

    @Test
    public void theNotificationsAndAlertsTabsListWhatTheServerRecorded() throws Exception {
        C2DoMainActivity main = memberWithNews("h1");
        main.findViewById(R.id.notificationIcon).performClick();
        TestApp.runServices();
        // The notifications tab lists the KPI creation first and the team addition second.
        assertEquals("[ada created the KPI Sales calls, ada added Bob Ray to the team]", rows(main, NotificationsFragment.class));
        TestApp.screenshot(main, "notifications");

        // Switching tabs only changes the UI, so idle is enough and runServices is not needed.
        main.findViewById(R.id.alertsRB).performClick();
        TestApp.idle();
        assertEquals("[ada entered 5 for Sales calls]", rows(main, AlertsFragment.class));
        TestApp.screenshot(main, "alerts");
        main.findViewById(R.id.notificationsRB).performClick();
        TestApp.idle();
        // Back on notifications with rows present, the empty-list message stays hidden.
        assertFalse(TestApp.find(main, NotificationsFragment.class).getView().findViewById(R.id.noNotifications).isShown());
        TestApp.screenshot(main, "notifications-again");

        // a filter that matches nothing: the empty list says so, also after a visit to Alerts
        main.findViewById(R.id.fab_filter).performClick();
        TestApp.runServices();
        ((TextView) popup(main).getView().findViewById(R.id.text)).setText("nothing like this");
        // The filter runs through the services; a text that matches no notification must show the
        // No notifications message.
        popup(main).getView().findViewById(R.id.filter).performClick();
        TestApp.runServices();
        assertEquals("No notifications", noNotifications(main));
        main.findViewById(R.id.alertsRB).performClick();
        TestApp.idle();
        main.findViewById(R.id.notificationsRB).performClick();
        TestApp.idle();
        // The message is still shown after the round trip through Alerts, so the filter survives a
        // tab switch.
        assertEquals("No notifications", noNotifications(main));
        TestApp.screenshot(main, "filtered-empty");
    }

    @Test
    public void openingANotificationOrAlertMarksItReadThenOpensItsScreen() throws Exception {
        C2DoMainActivity main = memberWithNews("h2");
        main.findViewById(R.id.notificationIcon).performClick();
        TestApp.runServices();
        // Row 0 is the KPI creation and opens KPIDetailsFragment.
        tapRow(main, NotificationsFragment.class, 0);
        TestApp.runServices();
        assertTrue(TestApp.shown(main) instanceof KPIDetailsFragment);
        TestApp.screenshot(main, "kpi-details");

        // Back returns to the notifications screen so the other tabs can be reached.
        main.onBackPressed();
        main.findViewById(R.id.alertsRB).performClick();
        TestApp.idle();
        // The alert row opens EnterKPIScoreFragment.
        tapRow(main, AlertsFragment.class, 0);
        TestApp.runServices();
        assertTrue(TestApp.shown(main) instanceof EnterKPIScoreFragment);
        TestApp.screenshot(main, "alert-score");

        main.onBackPressed();
        main.findViewById(R.id.notificationsRB).performClick();
        TestApp.idle();
        // Row 1 is the team addition and opens the member's details, which must have a background
        // drawable.
        tapRow(main, NotificationsFragment.class, 1);
        TestApp.runServices();
        assertTrue(TestApp.shown(main) instanceof TeamMemberDetailsFragment);
        assertNotNull(TestApp.shown(main).getView().getBackground());
        TestApp.screenshot(main, "alert-profile");

        // the server now has all three read: the list shows them so on the next visit
        main.findViewById(R.id.companyLogo).performClick();
        TestApp.idle();
        main.findViewById(R.id.notificationIcon).performClick();
        TestApp.runServices();
        // The same two rows come back after going home and returning, and each is checked for its
        // seen flag.
        NotificationsFragment list = TestApp.find(main, NotificationsFragment.class);
        assertEquals("[ada created the KPI Sales calls, ada added Bob Ray to the team]", rows(main, NotificationsFragment.class));
        for (int i = 0; i < 2; i++) {
            // seenOf reads the fragment's own notification list by reflection, so the flag is
            // checked on the data rather than on the row view.
            assertTrue(((com.gi.cloud2do.database.tables.Notification) seenOf(list, i)).getSeen());
        }
    }

    @Test
    public void theFilterNarrowsTheNotificationsAndIsKeptForTheNextVisit() throws Exception {
        C2DoMainActivity main = memberWithNews("h3");
        main.findViewById(R.id.notificationIcon).performClick();
        TestApp.runServices();
        main.findViewById(R.id.fab_filter).performClick();
        TestApp.runServices();
        NotificationsFilterPopupFragment popup = popup(main);
        // The first action in the popup grid must show its code view.
        assertTrue(((GridView) popup.getView().findViewById(R.id.actions)).getChildAt(0).findViewById(R.id.code).isShown());
        tickAction(popup, NotificationActionType.Create_New_Teammember);
        popup.getView().findViewById(R.id.filter).performClick();
        TestApp.runServices();
        // Ticking only Create_New_Teammember leaves just the team addition.
        assertEquals("[ada added Bob Ray to the team]", rows(main, NotificationsFragment.class));

        main.findViewById(R.id.companyLogo).performClick();
        TestApp.idle();
        main.findViewById(R.id.notificationIcon).performClick();
        TestApp.runServices();
        // After going home and back, the list is still narrowed, and the popup reopens with that
        // box still ticked.
        assertEquals("[ada added Bob Ray to the team]", rows(main, NotificationsFragment.class));
        main.findViewById(R.id.fab_filter).performClick();
        TestApp.runServices();
        assertTrue(actionBox(popup(main), NotificationActionType.Create_New_Teammember).isChecked());
        TestApp.screenshot(main, "notifications-filtered");
    }

    @Test
    public void aFilterWithNoCriteriaIsNoFilter() throws Exception {
        C2DoMainActivity main = memberWithNews("h3n");
        main.findViewById(R.id.notificationIcon).performClick();
        TestApp.runServices();
        main.findViewById(R.id.fab_filter).performClick();
        TestApp.runServices();
        NotificationsFilterPopupFragment popup = popup(main);
        ((EditText) popup.getView().findViewById(R.id.text)).setText("team");
        popup.getView().findViewById(R.id.filter).performClick();
        TestApp.runServices();
        assertEquals("[ada added Bob Ray to the team]", rows(main, NotificationsFragment.class));

        main.findViewById(R.id.fab_filter).performClick();
        TestApp.runServices();
        popup = popup(main);
        // Reopening the popup restores the typed text.
        assertEquals("team", ((EditText) popup.getView().findViewById(R.id.text)).getText().toString());
        // Clearing and then filtering with no criteria removes the stored filter for
        // NotificationsFragment, and both rows come back.
        popup.getView().findViewById(R.id.clear).performClick();
        popup.getView().findViewById(R.id.filter).performClick();
        TestApp.runServices();
        assertNull(((C2doApplication) main.getApplication()).getFilterData(NotificationsFragment.class.getName()));
        assertEquals("[ada created the KPI Sales calls, ada added Bob Ray to the team]", rows(main, NotificationsFragment.class));
    }

    @Test
    public void theStarOnKpiDetailsAddsAndRemovesAFavorite() throws Exception {
        C2DoMainActivity main = memberWithNews("g3");
        main.findViewById(R.id.notificationIcon).performClick();
        TestApp.runServices();
        tapRow(main, NotificationsFragment.class, 0);
        TestApp.runServices();
        // The star sits on the KPI details view; the first click makes it favorites_orange, the
        // second makes it favorites again and empties the favourite KPI list.
        ImageButton star = (ImageButton) TestApp.shown(main).getView().findViewById(R.id.add_to_favorites);
        star.performClick();
        TestApp.runServices();
        // getCreatedFromResId identifies which drawable resource the image was built from.
        assertEquals(R.drawable.favorites_orange, shadowOf(star.getDrawable()).getCreatedFromResId());
        TestApp.screenshot(main, "star");

        star.performClick();
        TestApp.runServices();
        assertEquals(R.drawable.favorites, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("[]", favorites(main, false));
    }

    @Test
    public void favoriteKpisListsTheStarredKpi() throws Exception {
        C2DoMainActivity main = memberWithNews("g1");
        main.findViewById(R.id.notificationIcon).performClick();
        TestApp.runServices();
        tapRow(main, NotificationsFragment.class, 0);
        TestApp.runServices();
        TestApp.shown(main).getView().findViewById(R.id.add_to_favorites).performClick();
        TestApp.runServices();
        // The KPI starred from its details screen shows up on the favourites KPIs tab.
        assertTrue(favorites(main, false).contains("Sales calls"));
        TestApp.screenshot(main, "favorite-kpis");
    }

    @Test
    public void favoriteMembersListsTheStarredMember() throws Exception {
        C2DoMainActivity main = memberWithNews("g2");
        main.findViewById(R.id.notificationIcon).performClick();
        TestApp.runServices();
        tapRow(main, NotificationsFragment.class, 1);
        TestApp.runServices();
        TestApp.shown(main).getView().findViewById(R.id.add_to_favorites).performClick();
        TestApp.runServices();
        // Starring from the member details screen (row 1) puts him on the favourites members tab.
        assertTrue(favorites(main, true).contains("Bob Ray"));
        TestApp.screenshot(main, "favorite-members");
    }

    // ---------------------------------------------------------------- helpers

    /** The owner ada (at PREFIX.example.org) adds Bob Ray under her, gives him the KPI "Sales calls" and enters a low value; Bob logs in. */
    private static C2DoMainActivity memberWithNews(String prefix) throws Exception {
        // Registers the owner; the prefix puts every test's users in their own domain.
        TestApp.registerAndLogIn("ada@" + prefix + ".example.org", "lovelace1");
        C2doService service = TestApp.service();
        TeamMember bob = new TeamMember();
        bob.setName("Bob Ray");
        bob.setEmail("bob@" + prefix + ".example.org");
        // The member reports to the owner, the current user at this point.
        bob.setReportingToID(service.getCurrentUser().getUserId());
        service.startCreateMemberService(bob);
        TestApp.runServices();
        // The created member is read back from the broadcast, so he carries the team id the server
        // gave him.
        bob = (TeamMember) TestApp.lastBroadcast(TeamMemberService.Intents.CREATED_TEAM_MEMBER).getSerializableExtra("com.gi.cloud2do.extras.TeamMember");

        Indicator kpi = new Indicator();
        kpi.setName("Sales calls");
        // The KPI is owned by the member through his team id.
        kpi.setOwnerID(bob.getTeamID());
        kpi.setUpdateFrequencyID(1);
        kpi.setTargeted(true);
        kpi.setTarget(100f);
        kpi.setNumericTarget(true);
        kpi.setCounter(false);
        long now = System.currentTimeMillis();
        // The long literals keep the arithmetic in long: 30 days is 2,592,000,000 ms, which is
        // above Integer.MAX_VALUE (2,147,483,647). The period runs from 30 days ago to 300 days
        // ahead, so now lies inside it.
        kpi.setStartDate(now - 30L * 24 * 3600 * 1000);
        kpi.setEndDate(now + 300L * 24 * 3600 * 1000);
        service.startCreateKPIService(kpi);
        TestApp.runServices();
        // Read back from the broadcast so the score is entered against the server's indicator id.
        kpi = (Indicator) TestApp.lastBroadcast(IndicatorService.Intents.CREATED_INDICATOR).getSerializableExtra("com.gi.cloud2do.extras.Indicator");
        // Enters 5 for the member at the current time, against the target of 100.
        service.startEnterScoreService(kpi.getIndicatorID(), bob.getTeamID(), 5f, null, now, "slow start");
        TestApp.runServices();
        return logInAs("bob@" + prefix + ".example.org", "bobray12");
    }

    /** The member's invitation is completed on the server; the owner logs out and he logs in on the login screen. */
    private static C2DoMainActivity logInAs(String email, String password) throws Exception {
        // setPassword gives the member a password on the server, since none was set on his
        // TeamMember.
        TestApp.server().setPassword(email, password);
        // The logout request runs as a service first; logout() then ends the owner's session
        // before TestApp.logIn signs the member in.
        TestApp.service().requestLogout();
        TestApp.runServices();
        TestApp.service().logout();
        return TestApp.logIn(email, password);
    }

    private static RecyclerView list(View root) {
        // Measures at exactly 720 pixels wide and at most 1200 high, then lays out, so the
        // RecyclerView creates its row views; only rows within that height exist as children.
        RecyclerView list = (RecyclerView) root.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    /** The body text of each notification row of that tab, as shown. */
    private static String rows(C2DoMainActivity main, Class<? extends Fragment> tab) {
        // Joins each laid-out row's notificationBody text as "[a, b]"; with no rows the result is
        // "[]".
        RecyclerView list = list(TestApp.find(main, tab).getView());
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(i > 0 ? ", " : "").append(((TextView) list.getChildAt(i).findViewById(R.id.notificationBody)).getText());
        }
        return out.append("]").toString();
    }

    /** The empty-list message of the notifications tab, or null when it is not shown. */
    private static String noNotifications(C2DoMainActivity main) {
        TextView message = (TextView) TestApp.find(main, NotificationsFragment.class).getView().findViewById(R.id.noNotifications);
        // isShown is false when the view or any of its parents is not visible.
        return message.isShown() ? message.getText().toString() : null;
    }

    private static void tapRow(C2DoMainActivity main, Class<? extends Fragment> tab, int row) {
        // Clicks the body of a laid-out row by child index, which matches the list position only
        // while every row fits in the layout height.
        list(TestApp.find(main, tab).getView()).getChildAt(row).findViewById(R.id.notificationBody).performClick();
    }

    private static Object seenOf(NotificationsFragment tab, int row) throws Exception {
        // Reads the fragment's private notifications field by reflection and returns the item at
        // that position.
        java.lang.reflect.Field field = NotificationsFragment.class.getDeclaredField("notifications");
        field.setAccessible(true);
        return ((java.util.List<?>) field.get(tab)).get(row);
    }

    private static NotificationsFilterPopupFragment popup(C2DoMainActivity main) {
        // Idles first so the popup's fragment transaction has run before it is looked up by the
        // FilterPopupFragment class-name tag.
        TestApp.idle();
        return (NotificationsFilterPopupFragment) main.getSupportFragmentManager().findFragmentByTag(FilterPopupFragment.class.getName());
    }

    private static CheckBox actionBox(NotificationsFilterPopupFragment popup, NotificationActionType action) {
        GridView grid = (GridView) popup.getView().findViewById(R.id.actions);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Finds the grid item whose LookUp id equals the action's ordinal, asks the adapter
            // for that position's view and returns its checkBox1; when no item matches, it throws
            // an AssertionError naming the action.
            if (((LookUp) grid.getAdapter().getItem(i)).getId() == action.ordinal()) {
                return (CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkBox1);
            }
        }
        throw new AssertionError("no action " + action);
    }

    private static void tickAction(NotificationsFilterPopupFragment popup, NotificationActionType action) {
        actionBox(popup, action).performClick();
    }

    /** Home, then its favorites button; the KPIs tab, or the members tab; the texts of the list shown. */
    private static String favorites(C2DoMainActivity main, boolean members) throws Exception {
        // Goes home through companyLogo, opens favourites, and switches to the members tab when
        // asked.
        main.findViewById(R.id.companyLogo).performClick();
        TestApp.idle();
        main.findViewById(R.id.favorites).performClick();
        TestApp.runServices();
        if (members) {
            main.findViewById(R.id.membersRB).performClick();
            TestApp.runServices();
        }
        // The favourites tab is a child fragment of the screen in content_frame, held in
        // favorites_content, and it must be the KPI or the member fragment to match the flag.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().findFragmentById(R.id.favorites_content);
        assertTrue(members ? tab instanceof FavoriteTeamMembersFragment : tab instanceof FavoriteKPISFragment);
        RecyclerView list = list(tab.getView());
        return "[" + TestApp.texts(list) + "]";
    }

}
