/*
 * Robolectric tests that drive the main activity through its tabs: My KPI gauges and year-to-date
 * charts, objectives paged by perspective, organization and team pagers, the filter and sort
 * popups, sharing, the home badges and what a resume starts. Each test first builds data through
 * TestApp.service() and then runs the queued work synchronously with TestApp.runServices().
 * Results come back from TestApp.lastBroadcast or from the views. A screen is only read after a
 * radio-button click has been followed by TestApp.idle() or TestApp.runServices(), because the
 * screens fill in from that queued work. All shared state goes through TestApp's static helpers,
 * and tearDown resets it after every test.
 */
package com.gi.cloud2do;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.gi.cloud2do.activity.AuthenticateActivity;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.FilterPopupFragment;
import com.gi.cloud2do.fragments.MissionVissionPopupFragment;
import com.gi.cloud2do.fragments.PagerTreeFragment;
import com.gi.cloud2do.fragments.SortPopupFragment;
import com.gi.cloud2do.model.enums.AccountType;
import com.gi.cloud2do.service.IndicatorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Home screen and dashboard tabs and the main screen's background work, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Runs after every test so that whatever TestApp holds from one test (users, server data,
     * queued work) does not carry into the next test.
     */
    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /**
     * Shortcut for a targeted KPI: counter is false, so the KPI gets the target of 100.
     */
    private static Indicator createKpi(String name, int groupId, int templateId, Long ownerId) throws Exception {
        return createKpi(name, groupId, templateId, ownerId, false);
    }

    /** A monthly KPI from last January to this December with a target of 100 (a counter: no target), made from a template through C2doService (the creation screens have tests of their own). */
    private static Indicator createKpi(String name, int groupId, int templateId, Long ownerId, boolean counter) throws Exception {
        // The end date is 31 December of the current year at 00:00:00; MILLISECOND is not set, so
        // it keeps the current instant's milliseconds.
        Calendar end = Calendar.getInstance();
        end.set(end.get(Calendar.YEAR), Calendar.DECEMBER, 31, 0, 0, 0);
        Indicator kpi = new Indicator();
        kpi.setName(name);
        kpi.setTypeID(3);
        kpi.setGroupID(groupId);
        kpi.setTemplateID(templateId);
        kpi.setComplex(false);
        // A counter is made untargeted with a null target, while any other KPI is targeted with a
        // numeric target of 100; the gauge and chart tests derive their expected percentages and
        // running targets from that 100.
        kpi.setTargeted(!counter);
        kpi.setNumericTarget(true);
        kpi.setCounter(counter);
        kpi.setBudgeted(false);
        kpi.setTarget(counter ? null : 100f);
        kpi.setUpdateFrequencyID(2);
        kpi.setStartDate(lastJanuary(1));
        kpi.setEndDate(end.getTimeInMillis());
        kpi.setOwnerID(ownerId);
        // Creation is only queued here, and runServices executes it. The KPI is then read back
        // from the CREATED_INDICATOR broadcast's serializable extra, so it carries what creation
        // filled in, such as the indicator ID that enterScore sends.
        TestApp.service().startCreateKPIService(kpi);
        TestApp.runServices();
        return (Indicator) TestApp.lastBroadcast(IndicatorService.Intents.CREATED_INDICATOR).getSerializableExtra("com.gi.cloud2do.extras.Indicator");
    }

    /**
     * Returns the given day of January of the previous year at 00:00:00. Day 1 is every KPI's
     * start date and day 2 is the score date, so a score always falls inside the KPI's first
     * monthly period.
     */
    private static long lastJanuary(int day) {
        Calendar date = Calendar.getInstance();
        date.set(date.get(Calendar.YEAR) - 1, Calendar.JANUARY, day, 0, 0, 0);
        return date.getTimeInMillis();
    }

    /**
     * Sends the created KPI's indicator ID and monitoring-by ID with the value, dated 2 January of
     * last year, and runs the queued service so the score is stored before the test reads any
     * screen.
     */
    private static void enterScore(Indicator kpi, float value) throws Exception {
        TestApp.service().startEnterScoreService(kpi.getIndicatorID(), kpi.getMonitoringByID(), value, null, lastJanuary(2), null);
        TestApp.runServices();
    }

    /**
     * Idles first so pending UI work reaches the adapter before it is counted; the view with this
     * id must be a RecyclerView that has an adapter.
     */
    private static int listCount(C2DoMainActivity activity, int id) {
        TestApp.idle();
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must be on screen or this helper throws.
     */
    private static String gaugeName(C2DoMainActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    /** Registers, makes the company ENTERPRICE on the stand-in, lets the main screen's resume store it, and opens a fresh main screen. */
    private static ActivityController<C2DoMainActivity> paidMain(String email) throws Exception {
        // The password is fixed here; theHomeBadgesShowUnreadNotifications logs back in with this
        // same "secret77".
        return TestApp.paid(TestApp.registerAndLogIn(email, "secret77"), AccountType.ENTERPRICE);
    }


    /**
     * Drains the whole queue of started services, so each call uses up what it sees, and a later
     * call only finds services started after this one. The |= keeps found true once any intent
     * matches while the loop keeps draining.
     */
    private static boolean started(String action) {
        Intent intent;
        boolean found = false;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            found |= action.equals(intent.getAction());
        }
        return found;
    }

    /**
     * The pager that the paged tabs (objectives, organization, team) fill.
     */
    private static ViewPager pager(C2DoMainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    @Test
    public void myKpiGaugesShowTheServersKpisAndThePeriodArrowsMove() throws Exception {
        // A free account is enough here because these tests only use the My KPIs gauges and
        // charts.
        C2DoMainActivity activity = TestApp.registerAndLogIn("b1@example.org", "gauges11");
        // Only the first KPI gets a score, 156; the second stays without scores.
        enterScore(createKpi("Monthly sales", 1, 1, null), 156f);
        createKpi("New customers", 2, 3, null);
        // Switching to YTD and back to gauges reloads the gauges. The idle lets the YTD switch
        // settle, and runServices runs the reload.
        activity.findViewById(R.id.ytdRB).performClick();
        TestApp.idle();
        activity.findViewById(R.id.gaugeRB).performClick();
        TestApp.runServices();

        assertEquals(2, listCount(activity, R.id.list));
        assertEquals("Monthly sales", gaugeName(activity, 0));
        // year to date: 156 of the targets of 100 a month since last January, in percent
        int months = 13 + Calendar.getInstance().get(Calendar.MONTH);
        assertEquals((int) Math.ceil(156.0 / months), ((android.widget.ProgressBar) row(activity).findViewById(R.id.progress)).getProgress());
        // The left arrow must move the selected period away from the current one, and the right
        // arrow must bring it back to the same name.
        String current = shownPeriod(activity);
        assertNotNull(current);
        row(activity).findViewById(R.id.left).performClick();
        TestApp.idle();
        String previous = shownPeriod(activity);
        assertFalse(current.equals(previous));
        row(activity).findViewById(R.id.right).performClick();
        TestApp.idle();
        assertEquals(current, shownPeriod(activity));
        // Leaves the gauge on the previous period for the screenshot.
        row(activity).findViewById(R.id.left).performClick();
        TestApp.idle();
        TestApp.screenshot(activity, "gauges");

        // a counter sorted into the first cell shows its count, and no percentage, target or YTD of the KPI the cell showed before
        createKpi("Training hours", 3, 6, null, true);
        // Sorting by name in descending order puts the new counter first: Training hours, New
        // customers, Monthly sales. Its row reuses the cell that showed the targeted KPI, so the
        // hidden fields below prove that the bind clears them.
        reloadAndSortByNameDescending(activity);
        assertEquals("Training hours", gaugeName(activity, 0));
        assertTrue(row(activity).findViewById(R.id.counter_value).isShown());
        // isShown is false for a view that is not visible itself or has a hidden ancestor, so each
        // of the four fields must be hidden for the counter.
        for (int id : new int[]{R.id.percentage, R.id.progressTXT, R.id.target, R.id.ytd}) assertFalse(row(activity).findViewById(id).isShown());
        TestApp.screenshot(activity, "counter-sorted");
    }

    /**
     * The first row's item view; it is null if the list has not laid out row 0.
     */
    private static View row(C2DoMainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** The name of the period the first gauge's strip marks as selected (accent colour). */
    private static String shownPeriod(C2DoMainActivity activity) {
        // The periods view's first child is the strip, and each child of the strip holds one
        // period's name label.
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) row(activity).findViewById(R.id.periods)).getChildAt(0);
        int accent = activity.getResources().getColor(R.color.accent_dark);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView name = (TextView) strip.getChildAt(i).findViewById(R.id.name);
            // The selected period is recognised only by its text colour equalling accent_dark.
            if (name.getCurrentTextColor() == accent) {
                // The selected label must fit on one line and must not wrap.
                assertEquals(1, name.getLineCount());
                return name.getText().toString();
            }
        }
        // Null when no label has the accent colour; the gauge test asserts non-null for the first
        // read.
        return null;
    }

    @Test
    public void yearToDateChartsShowEveryKpi() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("b2@example.org", "charts22");
        // One KPI with a single score of 50, so the achieved year-to-date total cannot grow past
        // 50.
        enterScore(createKpi("Monthly sales", 1, 1, null), 50f);
        activity.findViewById(R.id.ytdRB).performClick();
        TestApp.runServices();

        assertEquals(1, listCount(activity, R.id.list));
        // one label per monthly period, each its own month, from the KPI's start (last January) on
        LineChart chart = (LineChart) row(activity).findViewById(R.id.chart1);
        Calendar month = Calendar.getInstance();
        month.set(month.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
        for (Entry e : ((LineDataSet) chart.getData().getDataSetByIndex(1)).getValues()) {
            assertEquals(new SimpleDateFormat("MMM yy").format(month.getTime()), chart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), chart.getXAxis()));
            month.add(Calendar.MONTH, 1);
        }
        // Starting from last January, the loop has to run at least 12 times to reach a year later
        // than last year, so the chart covers at least all of last year.
        assertTrue(month.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR) - 1);
        // both lines in the KPI's units: the achieved sum stays 50 while the running target reaches 100 a month
        LineData data = (LineData) chart.getData();
        java.util.List<Entry> ytd = ((LineDataSet) data.getDataSetByIndex(0)).getValues();
        // Data set 0 is the achieved running sum. Its last point is still 50 because only one
        // score was entered.
        assertEquals(50f, ytd.get(ytd.size() - 1).getY(), 0.01f);
        // Data set 1 is the running target at 100 per period, so point n-1 must be 100·n; with 14
        // points, for example, the last target is 1400.
        assertEquals(100f * ytd.size(), ((LineDataSet) data.getDataSetByIndex(1)).getValues().get(ytd.size() - 1).getY(), 0.01f);
        TestApp.screenshot(activity, "ytd");
    }

    @Test
    public void myObjectivesArePagedByPerspective() throws Exception {
        // The strategy tab is only shown to paid accounts, as
        // freeAccountsGetTheUpgradePromptForStrategy checks, so this test starts from paidMain.
        C2DoMainActivity activity = paidMain("b3@example.org").get();
        createKpi("Monthly sales", 1, 1, null);
        activity.findViewById(R.id.strategyRB).performClick();
        TestApp.runServices();
        // Pages the strategy tab by perspective. The assertions below expect five pages, with "
        // Financial" (including its leading space) at index 1.
        activity.findViewById(R.id.prespectives).performClick();
        TestApp.runServices();

        assertEquals(5, pager(activity).getAdapter().getCount());
        assertEquals(" Financial", pager(activity).getAdapter().getPageTitle(1).toString());
        // No department-share segment appears, because departmentShareLL is not visible on this
        // tab.
        assertEquals("Grow revenue|Monthly sales|100.0%", objective(activity, 1));
        TestApp.screenshot(activity, "my-objectives");
    }

    /** On page PAGE: its first objective, the department's share when shown, and the objective's first KPI with the KPI's weight. */
    private static String objective(C2DoMainActivity activity, int page) {
        // Moves to the page without smooth scrolling and idles, so that instantiateItem hands back
        // the page's fragment with its view created.
        pager(activity).setCurrentItem(page, false);
        TestApp.idle();
        Fragment shown = (Fragment) pager(activity).getAdapter().instantiateItem(pager(activity), page);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) shown.getView().findViewById(R.id.list);
        // Expanding group 0 is what lets its first child be read. getGroupView and getChildView
        // are called with a null convertView, so they build fresh views.
        list.expandGroup(0);
        View objective = list.getExpandableListAdapter().getGroupView(0, true, null, list), kpi = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // The result has the form objective|share|kpi|weight, and the share is included only when
        // departmentShareLL is visible; for example "Grow revenue|50 %|Calls made|50.0%".
        return text(objective, R.id.name) + (objective.findViewById(R.id.departmentShareLL).getVisibility() == View.VISIBLE ? "|" + text(objective, R.id.departmentShare) : "")
                + "|" + text(kpi, R.id.name) + "|" + text(kpi, R.id.weight);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void freeAccountsGetTheUpgradePromptForStrategy() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("b3free@example.org", "upgrade33");
        // On a free account the strategy radio button is gone, and a separate button takes its
        // place and opens the upgrade popup.
        assertEquals(View.GONE, activity.findViewById(R.id.strategyRB).getVisibility());
        activity.findViewById(R.id.strategyFreeBtn).performClick();
        TestApp.idle();
        assertNotNull(TestApp.find(activity, com.gi.cloud2do.fragments.UpgradeAccountPopupFragment.class));
    }

    @Test
    public void missionAndVisionShowTheCompanysText() throws Exception {
        C2DoMainActivity activity = paidMain("b4mv@example.org").get();
        // The company's mission and vision are stored before the strategy tab is opened, so its
        // load picks up both texts.
        TestApp.server().setMissionAndVision(TestApp.service().getCurrentUser().getCompanyID(), "Serve every customer well", "First in the region");
        activity.findViewById(R.id.strategyRB).performClick();
        TestApp.runServices();
        activity.findViewById(R.id.mission).performClick();
        TestApp.idle();
        MissionVissionPopupFragment popup = TestApp.find(activity, MissionVissionPopupFragment.class);
        assertEquals("Serve every customer well", ((TextView) popup.getView().findViewById(R.id.details)).getText().toString());
        TestApp.popupShot(activity, popup, "mission");
        // The mission popup is dismissed and idled away first, so the next find returns the vision
        // popup and not this one.
        popup.dismiss();
        TestApp.idle();

        activity.findViewById(R.id.vission).performClick();
        TestApp.idle();
        popup = TestApp.find(activity, MissionVissionPopupFragment.class);
        assertEquals("First in the region", ((TextView) popup.getView().findViewById(R.id.details)).getText().toString());
    }

    @Test
    public void missionWithoutTextOpensNoPopup() throws Exception {
        C2DoMainActivity activity = paidMain("b4@example.org").get();
        activity.findViewById(R.id.strategyRB).performClick();
        TestApp.runServices();
        activity.findViewById(R.id.mission).performClick();
        TestApp.idle();

        assertEquals(null, TestApp.find(activity, com.gi.cloud2do.fragments.MissionVissionPopupFragment.class));
    }

    @Test
    public void organizationKpisByGroupAndByDepartmentAndResumeKeepsDepartments() throws Exception {
        // The controller is kept so the test can pause and resume the same activity at the end.
        ActivityController<C2DoMainActivity> controller = paidMain("b5@example.org");
        C2DoMainActivity activity = controller.get();
        createKpi("Monthly sales", 1, 1, null);
        activity.findViewById(R.id.organizationRB).performClick();
        TestApp.runServices();
        // The organization tab is paged by group: three pages, and the first is titled " Sales".
        assertEquals(" Sales", pager(activity).getAdapter().getPageTitle(0).toString());
        assertEquals(3, pager(activity).getAdapter().getCount());
        // the strip over the pages shows the current page's title
        android.support.v4.view.PagerTitleStrip strip = (android.support.v4.view.PagerTitleStrip) pager(activity).getChildAt(0);
        assertEquals(" Sales", ((TextView) strip.getChildAt(1)).getText().toString());
        TestApp.screenshot(activity, "groups");

        activity.findViewById(R.id.departmentRB).performClick();
        TestApp.runServices();
        // The department view has four pages, one more than the group view.
        assertEquals(4, pager(activity).getAdapter().getCount());
        // the pages belong to the tab's own fragment manager, not the activity's
        assertTrue(TestApp.find(activity, PagerTreeFragment.class).getParentFragment() != null);

        // After a pause and resume, the department KPIs must be requested again; started() scans
        // everything started and not yet drained.
        controller.pause().resume();
        assertTrue(started("com.gi.cloud2do.release.action.GetOrganizationDepartmentKpis"));
    }

    @Test
    public void organizationStrategyIsPagedByDepartment() throws Exception {
        C2DoMainActivity activity = paidMain("b6@example.org").get();
        // One KPI belongs to a report in department 2 and one to the current user, so the
        // objective's two KPIs are split across departments.
        createKpi("Calls made", 1, 1, addReport("b6report@example.org"));
        createKpi("Monthly sales", 1, 1, null);
        activity.findViewById(R.id.organizationRB).performClick();
        activity.findViewById(R.id.strategyRB).performClick();
        TestApp.runServices();

        assertEquals(4, pager(activity).getAdapter().getCount());
        // Operations: the report's KPI, one of the objective's two
        assertEquals("Grow revenue|50 %|Calls made|50.0%", objective(activity, 1));
        TestApp.screenshot(activity, "org-strategy");
    }

    /**
     * Creates a member in department 2 who reports to the current user, then reloads the
     * organization's members so the current user's list includes the new one. It returns the
     * member's team ID, found by email, which the tests pass to createKpi as the KPI's owner. It
     * throws AssertionError when no member has that email.
     */
    private static long addReport(String email) throws Exception {
        TeamMember member = new TeamMember();
        member.setName("Ada Report");
        member.setEmail(email);
        member.setDepartmentID(2);
        member.setReportingToID(TestApp.service().getCurrentUser().getUserId());
        TestApp.service().startCreateMemberService(member);
        TestApp.runServices();
        TestApp.service().startGetOrganizationTeamMembers(null);
        TestApp.runServices();
        for (TeamMember m : TestApp.service().getCurrentUser().getCompanyTeammembers()) {
            if (email.equals(m.getEmail())) {
                return m.getTeamID();
            }
        }
        throw new AssertionError("member not created");
    }

    @Test
    public void teamKpisShowATabPerReport() throws Exception {
        C2DoMainActivity activity = paidMain("b7@example.org").get();
        // The report's ID becomes the owner of the KPI, and that KPI is what gives the team tab
        // its pages.
        long report = addReport("b7report@example.org");
        createKpi("Calls made", 1, 4, report);
        activity.findViewById(R.id.teamRB).performClick();
        TestApp.runServices();

        assertTrue(pager(activity).getAdapter().getCount() >= 1);
        TestApp.screenshot(activity, "team-kpis");
    }

    @Test
    public void teamObjectivesShowTheReportsObjectives() throws Exception {
        C2DoMainActivity activity = paidMain("b8@example.org").get();
        long report = addReport("b8report@example.org");
        createKpi("Calls made", 1, 4, report);
        activity.findViewById(R.id.teamRB).performClick();
        activity.findViewById(R.id.strategyRB).performClick();
        TestApp.runServices();

        assertTrue(pager(activity).getAdapter().getCount() >= 1);
        // The report's KPI appears under its objective on the first team page, with no department
        // share and full weight.
        assertEquals("Deliver on time|Calls made|100.0%", objective(activity, 0));
        TestApp.screenshot(activity, "team-objectives");
    }

    @Test
    public void filterAndSortReachEveryPageOfThePagedScreens() throws Exception {
        C2DoMainActivity activity = paidMain("b3sort@example.org").get();
        long report = addReport("b3sortreport@example.org");
        createKpi("Monthly sales", 1, 1, null);
        createKpi("Visits", 2, 5, report);
        createKpi("Calls made", 1, 4, report);
        createKpi("Operating cost", 2, 5, null);
        // Each KPI row reads as name|owner|0%|Update; the percentage is 0% because none of these
        // KPIs has a score.
        String me = "Owner: b3sort|0%|Update|", ada = "Owner: Ada Report|0%|Update|";

        // Organization KPIs by group: A to Z on both pages, then the Operations department's only
        activity.findViewById(R.id.organizationRB).performClick();
        TestApp.runServices();
        // Sorted A to Z, group 1 holds Calls made and Monthly sales, group 2 holds Operating cost
        // and Visits, and a third page has no data.
        sortByName(activity, R.id.ascending);
        assertEquals("Calls made|" + ada + "Monthly sales|" + me + "/Operating cost|" + me + "Visits|" + ada + "/No data|/", pages(activity));
        // Ticking the second department keeps only the report's KPIs, because the report is in
        // department 2, while the current user's KPIs drop off both group pages.
        filter(activity, R.id.departments, 1);
        assertEquals("Calls made|" + ada + "/Visits|" + ada + "/No data|/", pages(activity));

        // Organization strategy, Team KPIs (all and per report) and My objectives (per perspective): the Sales group's only
        activity.findViewById(R.id.strategyRB).performClick();
        TestApp.runServices();
        // Ticking the first group, Sales, leaves data on only one department page of the strategy
        // view.
        filter(activity, R.id.groups, 0);
        assertEquals("No data|/Deliver on time|Department share:|100 %|F|C|I|L|/No data|/No data|/", pages(activity));
        // Page 1 is made current so the screenshot shows the filled page.
        pager(activity).setCurrentItem(1, false);
        TestApp.screenshot(activity, "org-strategy-filtered");

        activity.findViewById(R.id.teamRB).performClick();
        // Team KPIs filtered to Sales show the report's Calls made on both pages, since both of
        // that report's KPIs come from the same owner.
        activity.findViewById(R.id.kpisRB).performClick();
        TestApp.runServices();
        filter(activity, R.id.groups, 0);
        assertEquals("Calls made|" + ada + "/Calls made|" + ada + "/", pages(activity));

        activity.findViewById(R.id.meRB).performClick();
        activity.findViewById(R.id.strategyRB).performClick();
        TestApp.runServices();
        activity.findViewById(R.id.prespectives).performClick();
        TestApp.runServices();
        // By perspective and filtered to Sales, only two of the five pages keep the objective.
        filter(activity, R.id.groups, 0);
        assertEquals("Grow revenue|F|C|I|L|/Grow revenue|F|C|I|L|/No data|/No data|/No data|/", pages(activity));
    }

    /** Sorts the shown screen by name in ORDER (R.id.ascending or R.id.descending) from the sort button's popup. */
    private static void sortByName(C2DoMainActivity activity, int order) {
        // The sort popup is driven by three clicks in turn: alphabetical, then the order, then the
        // sort button; the idle afterwards lets the list re-sort before the caller reads it.
        activity.findViewById(R.id.fab_sort).performClick();
        TestApp.idle();
        SortPopupFragment popup = TestApp.find(activity, SortPopupFragment.class);
        popup.getView().findViewById(R.id.alphapetically).performClick();
        popup.getView().findViewById(order).performClick();
        popup.getView().findViewById(R.id.sort).performClick();
        TestApp.idle();
    }

    /** Ticks the item at POSITION of the filter popup's GRID (groups or departments) and filters. */
    private static void filter(C2DoMainActivity activity, int grid, int position) throws Exception {
        // Uses runServices and not just idle, both after opening the popup and after applying the
        // filter, so any work either step queues finishes before the caller reads the screen.
        activity.findViewById(R.id.fab_filter).performClick();
        TestApp.runServices();
        FilterPopupFragment popup = TestApp.find(activity, FilterPopupFragment.class);
        ((android.view.ViewGroup) popup.getView().findViewById(grid)).getChildAt(position).findViewById(R.id.checkBox1).performClick();
        popup.getView().findViewById(R.id.filter).performClick();
        TestApp.runServices();
    }

    /** The texts of each page of the pager, pages apart by '/'. */
    private static String pages(C2DoMainActivity activity) {
        // Each page is made current and idled before its fragment's view is read. A '/' follows
        // every page, the last one included, so an empty page reads as "No data|/".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < pager(activity).getAdapter().getCount(); i++) {
            pager(activity).setCurrentItem(i, false);
            TestApp.idle();
            b.append(TestApp.texts(((Fragment) pager(activity).getAdapter().instantiateItem(pager(activity), i)).getView())).append('/');
        }
        return b.toString();
    }

    @Test
    public void filterByTextRefreshesTheGauges() throws Exception {
        // On a free account's My KPIs, the popup offers groups, showing each group's code, but no
        // departments.
        C2DoMainActivity activity = TestApp.registerAndLogIn("b9@example.org", "filter99");
        createKpi("Monthly sales", 1, 1, null);
        createKpi("New customers", 2, 3, null);
        activity.findViewById(R.id.fab_filter).performClick();
        TestApp.runServices();
        FilterPopupFragment popup = TestApp.find(activity, FilterPopupFragment.class);
        assertEquals(View.VISIBLE, popup.getView().findViewById(R.id.groupsLL).getVisibility());
        assertEquals(View.GONE, popup.getView().findViewById(R.id.departmentsLL).getVisibility());
        assertTrue(((android.view.ViewGroup) popup.getView().findViewById(R.id.groups)).getChildAt(0).findViewById(R.id.code).isShown());
        TestApp.popupShot(activity, popup, "filter");
        ((TextView) popup.getView().findViewById(R.id.text)).setText("customers");
        popup.getView().findViewById(R.id.filter).performClick();
        TestApp.runServices();

        assertEquals(1, listCount(activity, R.id.list));
        assertEquals("New customers", gaugeName(activity, 0));
        TestApp.screenshot(activity, "gauges-filtered");
    }

    /** Reloads the gauges (YTD / gauge switch), then sorts them by name, descending, from the sort button. */
    private static void reloadAndSortByNameDescending(C2DoMainActivity activity) throws Exception {
        // Toggling YTD and back to gauges reloads the gauge list, so KPIs created after the screen
        // opened appear before it is sorted.
        activity.findViewById(R.id.ytdRB).performClick();
        TestApp.idle();
        activity.findViewById(R.id.gaugeRB).performClick();
        TestApp.runServices();
        sortByName(activity, R.id.descending);
    }

    @Test
    public void sortByNameDescending() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("b10@example.org", "sorting10");
        createKpi("Alpha", 1, 1, null);
        createKpi("Beta", 1, 1, null);
        // In descending order "Beta" comes before "Alpha", so the two gauges trade places.
        reloadAndSortByNameDescending(activity);

        assertEquals("Beta", gaugeName(activity, 0));
        assertEquals("Alpha", gaugeName(activity, 1));
    }

    @Test
    public void shareSendsAScreenshotThroughTheFileProvider() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("b11@example.org", "share111");
        // Storage permissions are granted before the share button is clicked, since the share path
        // writes the screenshot to a file.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.fab_share).performClick();

        // The share starts a chooser that wraps an ACTION_SEND whose stream is a content URI under
        // the file provider's authority.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.gi.cloud2do.provider", uri.getAuthority());
        // read() returns -1 at end of stream, so a value of 0 or more shows that the shared file
        // has at least one byte.
        assertTrue(activity.getContentResolver().openInputStream(uri).read() >= 0);
    }

    @Test
    public void aRecycledKpiRowDropsThePreviousRowsOwner() throws Exception {
        Indicator owned = new Indicator();
        owned.setName("Owned");
        owned.setMonitoringByName("Ada");
        Indicator plain = new Indicator();
        plain.setName("Plain");
        java.util.List<Indicator> rows = java.util.Arrays.asList(owned, plain);
        // The adapter only needs a plain activity as its context, so no login or main screen is
        // set up.
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        RecyclerView.Adapter adapter = new com.gi.cloud2do.adapter.KPIsListAdapterWithControls(activity, rows, null);
        // One view holder is bound twice, first to the row with an owner and then to the row
        // without one, as a recycled holder would be.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertTrue(((TextView) holder.itemView.findViewById(R.id.ownerName)).getText().toString().contains("Ada"));

        adapter.onBindViewHolder(holder, 1);
        // The second bind must clear the owner text to an empty string, not leave the previous
        // row's owner name.
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.ownerName)).getText().toString());
    }

    @Test
    public void theHomeBadgesShowUnreadNotifications() throws Exception {
        C2DoMainActivity activity = paidMain("k1@example.org").get();
        long report = addReport("k1report@example.org");
        // The report is given a password so it can log in and create its own KPI as itself.
        TestApp.server().setPassword("k1report@example.org", "report11");
        TestApp.service().startLoginService("k1report@example.org", "report11");
        TestApp.runServices();
        createKpi("Report's own KPI", 1, 1, report);
        // Logging back in as the manager uses the password fixed in paidMain.
        TestApp.service().startLoginService("k1@example.org", "secret77");
        TestApp.runServices();
        // A fresh main activity with the first one's intent loads the badges for the manager. The
        // report's KPI is the one unread notification, and no alerts are shown.
        C2DoMainActivity again = Robolectric.buildActivity(C2DoMainActivity.class, activity.getIntent()).setup().get();
        TestApp.runServices();

        assertEquals(View.VISIBLE, again.findViewById(R.id.notificationsCount).getVisibility());
        assertEquals("1", ((TextView) again.findViewById(R.id.notificationsCount)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.alertsCount).getVisibility());
    }

    @Test
    public void resumeBootstrapsAndAnUnregisteredUserGoesBackToLogin() throws Exception {
        ActivityController<C2DoMainActivity> controller = paidMain("k2@example.org");
        controller.pause();
        // The started services are cleared after the pause, so started() only sees what the resume
        // itself starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        controller.resume();
        assertTrue(started("com.gi.cloud2do.release.action.RequestBasicConfiguration"));
        TestApp.runServices();

        // After logout, the next resume must send the user to the authentication screen, which is
        // the activity it starts.
        TestApp.service().logout();
        controller.pause().resume();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AuthenticateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeResumeRefreshesTheUsersAccountType() throws Exception {
        TestApp.registerAndLogIn("k3@example.org", "rights33");
        // A newly registered company starts on a free account; the server is then changed to
        // STANDARD by ordinal.
        assertTrue(TestApp.service().isFreeAccount());
        TestApp.server().setAccountType(TestApp.service().getCurrentUser().getCompanyID(), AccountType.STANDARD.ordinal());
        ActivityController<C2DoMainActivity> controller = Robolectric.buildActivity(C2DoMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), C2DoMainActivity.class)).setup();
        // Setting up the home screen and running its services must pull the new account type into
        // the local user.
        TestApp.runServices();

        assertEquals(AccountType.STANDARD, TestApp.service().getcurrentAccountType());
        controller.pause().resume();
        TestApp.runServices();
        // Even after a resume, a STANDARD account keeps the strategy tab hidden, and My KPIs shows
        // the NoKPIs text because no KPI exists.
        assertEquals(View.GONE, controller.get().findViewById(R.id.strategyRB).getVisibility());
        assertEquals(controller.get().getString(R.string.NoKPIs), ((TextView) controller.get().findViewById(R.id.noData)).getText().toString());
    }
}
