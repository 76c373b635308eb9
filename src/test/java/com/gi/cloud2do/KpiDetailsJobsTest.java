/*
 * Exercises the KPI details screen and the screens it leads to, under Robolectric, with KPIs,
 * members and scores created straight through the app's service instead of the creation forms. The
 * createKpi helpers send a full-year KPI dated from the current year and return the created
 * Indicator from the CREATED_INDICATOR broadcast; enterScore and createMember work the same way,
 * and each call runs services before returning. openDetails reaches the details screen by
 * reloading the home gauges and tapping the KPI's name; the other helpers find views, fragments,
 * RecyclerView rows and dialogs on it. Assertions read texts, chart data, list sizes and dialogs.
 * TestApp.reset after each test clears the shared state.
 */
package com.gi.cloud2do;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.fragments.AddKpiScorePopupFragment;
import com.gi.cloud2do.fragments.ComplexKpiSubIndicatorsPopupFragment;
import com.gi.cloud2do.fragments.EnterKPIScoreFragment;
import com.gi.cloud2do.fragments.KPIDescriptionFragment;
import com.gi.cloud2do.fragments.KPIDetailsFragment;
import com.gi.cloud2do.fragments.KPIRelatedKPISFragment;
import com.gi.cloud2do.fragments.KPIRelatedMembersFragment;
import com.gi.cloud2do.fragments.KPIScoreHistoryFragment;
import com.gi.cloud2do.fragments.UpgradeAccountPopupFragment;
import com.gi.cloud2do.fragments.WhatCanIDoFragment;
import com.gi.cloud2do.model.enums.AccountType;
import com.gi.cloud2do.service.IndicatorService;
import com.gi.cloud2do.service.TeamMemberService;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A KPI's details, description, related KPIs and members, score history, score entry and deletion, sub-KPIs. */
@RunWith(RobolectricTestRunner.class)
public class KpiDetailsJobsTest {

    @After
    public void tearDown() throws Exception {
        // Clears TestApp so that accounts, server data and broadcasts do not leak between tests.
        TestApp.reset();
    }

    private static long startOfYear() {
        // Midnight at the start of the first day of the current year, in the default time zone;
        // all KPI and score dates here are offsets from it.
        return new DateTime().withDayOfYear(1).withTimeAtStartOfDay().getMillis();
    }

    static Indicator createKpi(String name, Long ownerId, String equation) throws Exception {
        // Three-argument form for a targeted, non-counter KPI.
        return createKpi(name, ownerId, equation, false);
    }

    /** A monthly KPI of this year, target 120 a month (a counter without target: COUNTER), made through C2doService (the creation screens have tests of their own). */
    private static Indicator createKpi(String name, Long ownerId, String equation, boolean counter) throws Exception {
        // Values are set as the creation screens would set them; a non-null equation marks the KPI
        // complex.
        Indicator kpi = new Indicator();
        kpi.setName(name);
        kpi.setStartDate(startOfYear());
        // The end is one day before the next year's start, the last day of this year, so the KPI
        // spans exactly one year.
        kpi.setEndDate(new DateTime(startOfYear()).plusYears(1).minusDays(1).getMillis());
        kpi.setUpdateFrequencyID(2);
        kpi.setComplex(equation != null);
        kpi.setCompositeEquation(equation);
        kpi.setTargeted(!counter);
        // A counter has no target, so setTargeted and setTarget are both switched off for it.
        kpi.setTarget(counter ? null : 120f);
        kpi.setCounter(counter);
        kpi.setNumericTarget(true);
        kpi.setUnit("USD");
        kpi.setOwnerID(ownerId);
        TestApp.service().startCreateKPIService(kpi);
        TestApp.runServices();
        // The returned Indicator is the one the service broadcast, so it carries the ids the
        // server assigned, which enterScore needs.
        return (Indicator) TestApp.lastBroadcast(IndicatorService.Intents.CREATED_INDICATOR).getSerializableExtra("com.gi.cloud2do.extras.Indicator");
    }

    private static void enterScore(Indicator kpi, float value, long date, String comment) throws Exception {
        // The fourth argument is passed as null here; the date is epoch milliseconds and the
        // comment may be null.
        TestApp.service().startEnterScoreService(kpi.getIndicatorID(), kpi.getMonitoringByID(), value, null, date, comment);
        TestApp.runServices();
    }

    private static long createMember(String name, String email, long reportingTo) throws Exception {
        TeamMember member = new TeamMember();
        member.setName(name);
        member.setEmail(email);
        // reportingTo links the new member under another member, building the team tree the
        // related-members test reads.
        member.setReportingToID(reportingTo);
        TestApp.service().startCreateMemberService(member);
        TestApp.runServices();
        // Returns the created member's getTeamID value; callers use it both as a reportingTo value
        // and as a KPI owner id.
        return ((TeamMember) TestApp.lastBroadcast(TeamMemberService.Intents.CREATED_TEAM_MEMBER)
                .getSerializableExtra("com.gi.cloud2do.extras.TeamMember")).getTeamID();
    }

    /** Registers and logs in; the company is made paid on the stand-in (test hook) and the app re-reads it. */
    private static C2DoMainActivity logIn(String email, boolean paid) throws Exception {
        // Every account in this class uses the same password; only the email differs between
        // tests.
        C2DoMainActivity activity = TestApp.registerAndLogIn(email, "secret1");
        if (paid) {
            // Sets the company's account type on the server to the ENTERPRICE ordinal.
            TestApp.server().setAccountType(TestApp.service().getCurrentUser().getCompanyID(), AccountType.ENTERPRICE.ordinal());
            // Re-reads the current member's details so the app picks up the changed account type;
            // without this the app would still treat the company as free.
            TestApp.service().startGetCurrentMemberDetails();
            TestApp.runServices();
        }
        return activity;
    }

    /** Reloads the home gauges (YTD / gauge switch), taps the KPI's name there and returns the details screen. */
    static KPIDetailsFragment openDetails(C2DoMainActivity activity, String kpi) throws Exception {
        // Clicking the year-to-date and gauge switches makes the home screen load its gauges
        // again, so KPIs made after login appear.
        activity.findViewById(R.id.ytdRB).performClick();
        activity.findViewById(R.id.gaugeRB).performClick();
        TestApp.runServices();
        // Finds the name view with this text inside content_frame and clicks it; this throws
        // NullPointerException when the KPI is not on the home screen.
        find(activity.findViewById(R.id.content_frame), R.id.name, kpi).performClick();
        TestApp.runServices();
        return (KPIDetailsFragment) TestApp.shown(activity);
    }

    private static View find(View root, int id, String text) {
        // A null text matches on id alone; otherwise the view must also be a TextView with exactly
        // that text. Unlike the visibility-aware search in the creation tests, hidden views can
        // match here.
        if (root.getId() == id && (text == null || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))) {
            return root;
        }
        // Depth-first search that returns the first match in child order, or null when nothing
        // matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(C2DoMainActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        TestApp.runServices();
    }

    private static String text(Fragment fragment, int id) {
        // Reads from the fragment's own view, so ids repeated on other screens in the activity do
        // not interfere.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Fragment fragment) {
        // Idles first so the RecyclerView has laid out its rows; findViewHolderForAdapterPosition
        // returns null for rows not yet bound.
        TestApp.idle();
        return (RecyclerView) fragment.getView().findViewById(R.id.list);
    }

    private static View row(Fragment fragment, int position) {
        // Throws when the position has no bound row, so tests use it only for rows on screen.
        return list(fragment).findViewHolderForAdapterPosition(position).itemView;
    }

    /** In the score popup: picks this day in the date picker, types the value and taps save. */
    private static void save(AddKpiScorePopupFragment popup, DateTime day, String value) throws Exception {
        // A null day skips the picker, leaving the popup's date unset for the missing-date check.
        if (day != null) {
            popup.getView().findViewById(R.id.date).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Joda months run 1 to 12 while the picker's run 0 to 11, so a Joda month of 3 is sent
            // as 2.
            picker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApp.idle();
        }
        ((TextView) popup.getView().findViewById(R.id.value)).setText(value);
        // Save may show a toast, a confirm dialog or close the popup; services run afterwards so
        // any server call completes.
        popup.getView().findViewById(R.id.save).performClick();
        TestApp.runServices();
    }

    static AddKpiScorePopupFragment openScorePopup(C2DoMainActivity activity, KPIDetailsFragment details) throws Exception {
        // Tapping the status view opens the score screen; its enterScore button then opens the
        // popup as a dialog fragment.
        details.getView().findViewById(R.id.status).performClick();
        TestApp.runServices();
        EnterKPIScoreFragment enter = (EnterKPIScoreFragment) TestApp.shown(activity);
        enter.getView().findViewById(R.id.enterScore).performClick();
        // Idling lets the dialog fragment's transaction commit, so TestApp.find can see it.
        TestApp.idle();
        return TestApp.find(activity, AddKpiScorePopupFragment.class);
    }

    @Test
    public void theGaugeNameOpensTheKpiDetailsWithTargetsAndChart() throws Exception {
        C2DoMainActivity activity = logIn("c1@example.org", false);
        Indicator sales = createKpi("Sales", null, null);
        // One day after the year's start, so the score falls in the first month.
        enterScore(sales, 80f, startOfYear() + 86400000L, "January deals");

        KPIDetailsFragment details = openDetails(activity, "Sales");
        assertEquals("Sales", text(details, R.id.name));
        assertEquals("80", text(details, R.id.value));
        assertEquals("January deals", text(details, R.id.comment));
        // 1440 is the monthly target of 120 times the twelve months the KPI spans.
        assertEquals("1440", text(details, R.id.totalTarget));
        // For 80 against a year-to-date target of 120, the expected text is 66.67.
        assertYtdPercent(details, 80);
        assertEquals("N/A", text(details, R.id.ytdBudget));   // no budget
        TestApp.screenshot(activity, "details");

        // Switches the details chart to year to date; the first point of data set 0 must be the
        // score of 80.
        details.getView().findViewById(R.id.ytdRB).performClick();
        LineData chart = (LineData) ((LineChart) details.getView().findViewById(R.id.chart1)).getData();
        assertEquals(80f, ((LineDataSet) chart.getDataSetByIndex(0)).getValues().get(0).getY(), 0.01f);
        TestApp.screenshot(activity, "chart");

        // a counter: the arrows move between periods (every period has a total) and the year to date is its sum
        activity.getSupportFragmentManager().popBackStackImmediate();
        // A counter with one score of 9500 in its first month; its year to date is that sum.
        enterScore(createKpi("Visitors", null, null, true), 9500f, startOfYear() + 86400000L, null);
        details = openDetails(activity, "Visitors");
        assertEquals("9500", text(details, R.id.ytdAchived));
        // One left click per month back from the current month lands on the first month, where the
        // score was entered.
        for (int month = new DateTime().getMonthOfYear(); month > 1; month--) details.getView().findViewById(R.id.left).performClick();
        assertEquals("9500", text(details, R.id.counter_value));
        details.getView().findViewById(R.id.right).performClick();
        // The next month has no score, and it still shows a total of 0.
        assertEquals("0", text(details, R.id.counter_value));
        TestApp.screenshot(activity, "counter");
    }

    /** The year-to-date row shows ACHIEVED as a percentage of the year-to-date target shown beside it. */
    private static void assertYtdPercent(Fragment screen, float achieved) {
        // Parses the year-to-date target shown on the screen, so the check holds whatever month
        // the test runs in.
        float target = Float.parseFloat(text(screen, R.id.ytdTarget));
        // Rounds the percentage to two decimals as the screen does: 80 against 120 gives
        // 10000*80/120 = 6666.67, rounded to 6667, divided by 100 gives 66.67; the % sign and
        // spaces are stripped before comparing.
        assertEquals(Math.round(10000 * achieved / target) / 100f, Float.parseFloat(text(screen, R.id.ytdAchived).replace("%", "").trim()), 0.001f);
    }

    @Test
    public void aChartRefreshKeepsTheYtdAndTargetLinesApart() throws Exception {
        C2DoMainActivity activity = logIn("c1r@example.org", false);
        Indicator sales = createKpi("Sales", null, null);
        enterScore(sales, 80f, startOfYear() + 86400000L, null);
        KPIDetailsFragment details = openDetails(activity, "Sales");

        // Fetches the details again while the screen is open, so the chart is rebuilt from the
        // fresh result.
        TestApp.service().startGetIndicatorDetails(sales.getIndicatorID());
        TestApp.runServices();

        LineData chart = (LineData) ((LineChart) details.getView().findViewById(R.id.chart1)).getData();
        // After the refresh, data set 0 must still be the year-to-date line with the score and
        // data set 1 the target line with 120.
        LineDataSet ytd = (LineDataSet) chart.getDataSetByIndex(0);
        LineDataSet target = (LineDataSet) chart.getDataSetByIndex(1);
        assertEquals(activity.getString(R.string.ytd), ytd.getLabel());
        assertEquals(80f, ytd.getValues().get(0).getY(), 0.01f);
        assertEquals(120f, target.getValues().get(0).getY(), 0.01f);
    }

    @Test
    public void descriptionShowsTheKpisDefinition() throws Exception {
        C2DoMainActivity activity = logIn("c2@example.org", false);
        createKpi("Leads", null, null);
        KPIDetailsFragment details = openDetails(activity, "Leads");

        // Opens the description screen, whose target text must contain the KPI's 120.
        details.getView().findViewById(R.id.descriptionBtn).performClick();
        Fragment description = TestApp.shown(activity);
        assertTrue(description instanceof KPIDescriptionFragment);
        assertTrue(text(description, R.id.target).contains("120"));
        TestApp.screenshot(activity, "description");
    }

    @Test
    public void relatedKpisOfAFreeCompanyEndAtTheUpgradePrompt() throws Exception {
        C2DoMainActivity activity = logIn("c3free@example.org", false);
        createKpi("Visits", null, null);
        // The company was left free, so related KPIs must give the upgrade popup instead of
        // opening a new screen.
        openDetails(activity, "Visits").getView().findViewById(R.id.relatedKpis).performClick();
        TestApp.idle();
        assertNotNull(TestApp.find(activity, UpgradeAccountPopupFragment.class));
        assertTrue(TestApp.shown(activity) instanceof KPIDetailsFragment);
    }

    @Test
    public void relatedKpisShowTheParentComplexKpi() throws Exception {
        C2DoMainActivity activity = logIn("c3@example.org", true);
        createKpi("Visits", null, null);
        // Reach's formula uses Visits, so Reach is the complex KPI expected as Visits' parent.
        createKpi("Reach", null, "{Visits}*2");
        openDetails(activity, "Visits").getView().findViewById(R.id.relatedKpis).performClick();
        TestApp.runServices();
        Fragment related = TestApp.shown(activity);
        assertTrue(related instanceof KPIRelatedKPISFragment);
        assertEquals("Reach", text(related, R.id.parent_name));
        TestApp.screenshot(activity, "related-kpis");
    }

    @Test
    public void relatedMembersShowTheOwnersManagerAndTeam() throws Exception {
        C2DoMainActivity activity = logIn("c4@example.org", true);
        // The logged-in user becomes the top of a two-level chain: the owner reports to the user,
        // and one more member reports to the owner.
        long me = TestApp.service().getCurrentUser().getUserId();
        long ada = createMember("Ada", "ada.c4@example.org", me);
        createMember("Bob", "bob.c4@example.org", ada);
        createKpi("Uptime", ada, null);
        // the owner's KPIs are in the user's team: the KPI management list would show them; here details open by id
        KPIDetailsFragment details = KPIDetailsFragment.createInstance((Indicator) TestApp.lastBroadcast(IndicatorService.Intents.CREATED_INDICATOR)
                .getSerializableExtra("com.gi.cloud2do.extras.Indicator"));
        // Adds the details fragment straight into content_frame from the created Indicator,
        // because the home gauges do not list KPIs owned by other members.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, details).commit();
        TestApp.runServices();

        details.getView().findViewById(R.id.relatedMembers).performClick();
        TestApp.runServices();
        Fragment related = TestApp.shown(activity);
        assertTrue(related instanceof KPIRelatedMembersFragment);
        assertEquals("c4", text(related, R.id.managerName));
        // The owner's team list holds one row, the member who reports to the owner.
        assertEquals(1, list(related).getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) row(related, 0).findViewById(R.id.name)).getText().toString());
        TestApp.screenshot(activity, "related-members");
    }

    @Test
    public void historyListsEveryScoreEntry() throws Exception {
        C2DoMainActivity activity = logIn("c5@example.org", false);
        Indicator sales = createKpi("Sales", null, null);
        enterScore(sales, 40f, startOfYear() + 86400000L, "first");
        // 40 days after the year's start falls in February, so the two scores lie in different
        // months.
        enterScore(sales, 60f, startOfYear() + 40 * 86400000L, "second");
        KPIDetailsFragment details = openDetails(activity, "Sales");

        details.getView().findViewById(R.id.updatesHistory).performClick();
        TestApp.runServices();
        Fragment history = TestApp.shown(activity);
        assertTrue(history instanceof KPIScoreHistoryFragment);
        assertEquals(2, list(history).getAdapter().getItemCount());
        // The newest score comes first: row 0 holds 60 and row 1 holds the first score's comment.
        assertEquals("60", ((TextView) row(history, 0).findViewById(R.id.value)).getText().toString());
        assertEquals("first", ((TextView) row(history, 1).findViewById(R.id.comment)).getText().toString());
        TestApp.screenshot(activity, "score-history");
    }

    @Test
    public void aSavedScoreReachesTheServerAndTheScoreScreen() throws Exception {
        C2DoMainActivity activity = logIn("c6@example.org", false);
        createKpi("Sales", null, null);
        AddKpiScorePopupFragment popup = openScorePopup(activity, openDetails(activity, "Sales"));
        TestApp.screenshot(activity, "popup");

        // Today's date lies inside the KPI's year, so no date error stops the save.
        save(popup, new DateTime(), "75");

        EnterKPIScoreFragment enter = (EnterKPIScoreFragment) TestApp.shown(activity);
        // The popup must be closed, and the score screen must show the new value and one entry.
        assertNull(TestApp.find(activity, AddKpiScorePopupFragment.class));
        assertEquals("75", text(enter, R.id.value));
        assertEquals(1, list(enter).getAdapter().getItemCount());
        assertYtdPercent(enter, 75);
        TestApp.screenshot(activity, "entered");
    }

    @Test
    public void scoreDateChecks() throws Exception {
        C2DoMainActivity activity = logIn("c6d@example.org", false);
        Indicator sales = createKpi("Sales", null, null);
        // A score is placed 60 days into the year; the third save below lands in the same month
        // and must ask before replacing it.
        enterScore(sales, 10f, startOfYear() + 60 * 86400000L, null);
        AddKpiScorePopupFragment popup = openScorePopup(activity, openDetails(activity, "Sales"));

        // No date picked gives the missing-date toast.
        save(popup, null, "5");
        assertEquals(activity.getString(R.string.score_date_error), ShadowToast.getTextOfLatestToast());

        // Three days before the KPI's start lies outside its range and gives the period toast.
        save(popup, new DateTime(startOfYear()).minusDays(3), "5");
        assertEquals(activity.getString(R.string.score_date_period_error), ShadowToast.getTextOfLatestToast());

        // Ten days in shares the month of the existing score, so the update warning appears
        // instead of an immediate save.
        save(popup, new DateTime(startOfYear()).plusDays(10), "5");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.WarningUpdateScoreMSG), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // Idle lets the dialog's click handler run; services then send the score, and the list
        // shows both entries.
        TestApp.runServices();
        assertEquals(2, list(TestApp.shown(activity)).getAdapter().getItemCount());
    }

    @Test
    public void deletingAScoreAfterConfirmationRemovesItsRow() throws Exception {
        C2DoMainActivity activity = logIn("c7@example.org", false);
        Indicator sales = createKpi("Sales", null, null);
        enterScore(sales, 40f, startOfYear() + 86400000L, "keep");
        enterScore(sales, 60f, startOfYear() + 40 * 86400000L, "typo");
        openDetails(activity, "Sales").getView().findViewById(R.id.updatesHistory).performClick();
        TestApp.runServices();
        Fragment history = TestApp.shown(activity);

        // Row 0 is the newest score, the one with the "typo" comment.
        row(history, 0).findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.WarningDeleteMSG), shadowOf(confirm).getMessage().toString());
        // Deletion waits for the positive button; the row count only drops after services run.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        TestApp.runServices();

        assertEquals(1, list(history).getAdapter().getItemCount());
        assertEquals("keep", ((TextView) row(history, 0).findViewById(R.id.comment)).getText().toString());
        TestApp.screenshot(activity, "score-deleted");
    }

    @Test
    public void aScoreCommentTapOpensTheCommentAndIsNeverADelete() throws Exception {
        C2DoMainActivity activity = logIn("c7c@example.org", false);
        Indicator sales = createKpi("Sales", null, null);
        enterScore(sales, 40f, startOfYear() + 86400000L, "a long note");
        openDetails(activity, "Sales").getView().findViewById(R.id.status).performClick();
        TestApp.runServices();
        Fragment enter = TestApp.shown(activity);
        // On the score screen, tapping a comment opens WhatCanIDoFragment.
        row(enter, 0).findViewById(R.id.comment).performClick();
        TestApp.idle();
        assertNotNull(TestApp.find(activity, WhatCanIDoFragment.class));

        enter.getView().findViewById(R.id.fullHistory).performClick();
        TestApp.runServices();
        Fragment history = TestApp.shown(activity);
        // Keeps the latest dialog so that a new one opened by the tap below, such as a delete
        // prompt, would show up as a change.
        Object before = ShadowDialog.getLatestDialog();
        row(history, 0).findViewById(R.id.comment).performClick();
        TestApp.idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
        // The row count is unchanged, so the comment tap deleted nothing.
        assertEquals(1, list(history).getAdapter().getItemCount());
    }

    @Test
    public void aComplexKpiFromTheFormShowsItsFormulaEachMonthAndItsHistoryOpensItsSubKpis() throws Exception {
        C2DoMainActivity activity = logIn("c8@example.org", false);
        Indicator calls = createKpi("Calls", null, null), mails = createKpi("Mails", null, null);
        // Month one holds 80 and 40, month two 60 and 30, so the sum formula gives 120 and 90, 210
        // in all.
        enterScore(calls, 80f, startOfYear() + 86400000L, null);
        enterScore(mails, 40f, startOfYear() + 86400000L, null);
        enterScore(calls, 60f, startOfYear() + 40 * 86400000L, null);
        enterScore(mails, 30f, startOfYear() + 40 * 86400000L, null);
        // the complex form sends no frequency or dates: the KPI gets the months of Calls
        click(activity, R.id.fab_create_kpi);
        click(activity, R.id.kpi);
        TestApp.type(activity, R.id.name, "Contacts");
        click(activity, R.id.complex);
        click(activity, R.id.next);
        TestApp.type(activity, R.id.equation, "{Calls}+{Mails}");
        click(activity, R.id.validate);
        // Submits the formula once validation has run; opening the details right after needs the
        // new KPI on the home gauges.
        click(activity, R.id.submit);
        KPIDetailsFragment details = openDetails(activity, "Contacts");
        int months = new DateTime().getMonthOfYear();
        // Walks back to the first month with one left click per month before the current one.
        for (int month = months; month > 1; month--) details.getView().findViewById(R.id.left).performClick();
        assertEquals("120", text(details, R.id.periodAchived));
        assertEquals("120 %", text(details, R.id.scoreTV));
        details.getView().findViewById(R.id.right).performClick();
        assertEquals("90", text(details, R.id.periodAchived));
        assertEquals("210", text(details, R.id.totalachieved));
        // The year-to-date value must equal the 210 total divided by the current month number.
        assertEquals(210f / months, Float.parseFloat(text(details, R.id.ytdAchived).replace("%", "").trim()), 0.01f);
        TestApp.screenshot(activity, "complex-details");

        // For a complex KPI the history button opens the sub-KPI popup, not a history screen.
        details.getView().findViewById(R.id.updatesHistory).performClick();
        TestApp.runServices();
        ComplexKpiSubIndicatorsPopupFragment popup = TestApp.find(activity, ComplexKpiSubIndicatorsPopupFragment.class);
        assertNotNull(popup);
        TestApp.screenshot(activity, "sub-kpis");
        popup.getView().findViewById(R.id.cancel).performClick();
        // Cancel dismisses the popup, and idling lets the dismissal finish before the check.
        TestApp.idle();
        assertNull(TestApp.find(activity, ComplexKpiSubIndicatorsPopupFragment.class));

        details.getView().findViewById(R.id.updatesHistory).performClick();
        TestApp.runServices();
        popup = TestApp.find(activity, ComplexKpiSubIndicatorsPopupFragment.class);
        // Tapping a sub-KPI's name in the popup opens that KPI's score history, titled with its
        // name.
        find(popup.getView(), R.id.name, "Mails").performClick();
        TestApp.runServices();
        Fragment history = TestApp.shown(activity);
        assertTrue(history instanceof KPIScoreHistoryFragment);
        assertEquals("Mails", text(history, R.id.screenName));
    }
}
