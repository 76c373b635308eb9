/*
 * Drives the KPI creation screens and the KPI management list of the main activity under
 * Robolectric, using a freshly registered account in each test. Helpers click views or tap visible
 * text, then call TestApp.runServices so that queued service work and its broadcasts finish before
 * anything is asserted. Checks are made against the fragment on screen, view texts, the latest
 * toast or dialog, and the last Indicator broadcast by IndicatorService. Creation helpers build on
 * each other (stepOne is used by createSimple), and the management helpers expect exactly one KPI
 * row. TestApp.reset after each test keeps one test's server data and broadcasts out of the next.
 */
package com.gi.cloud2do;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.adapter.KPIsListAdapterWithControls;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.fragments.HomeFragment;
import com.gi.cloud2do.fragments.KPIManagementFragment;
import com.gi.cloud2do.fragments.Creation.CreateComplexKPIWithOperationsFragment;
import com.gi.cloud2do.fragments.Creation.CreateKPIFromTemplateFragment;
import com.gi.cloud2do.fragments.Creation.CreateKPIStepOneFragment;
import com.gi.cloud2do.fragments.Creation.CreateSimpleKPIFragment;
import com.gi.cloud2do.fragments.Creation.KPITemplateDetailsFragment;
import com.gi.cloud2do.service.IndicatorService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** KPI creation and KPI management, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KpiCreationJobsTest {

    @After
    public void tearDown() throws Exception {
        // Without this reset, accounts, KPIs and recorded broadcasts would carry over, and lookups
        // such as lastBroadcast could return another test's result.
        TestApp.reset();
    }

    private static void click(C2DoMainActivity activity, int id) throws Exception {
        // findViewById returns the first match in the activity's hierarchy, so the id must be
        // unique among the visible screens.
        activity.findViewById(id).performClick();
        // Runs the service work the click queued, so the next screen or result is in place when
        // the caller asserts.
        TestApp.runServices();
    }

    /** The shown view with exactly this text, or null. */
    private static TextView text(View view, String text) {
        // Only views that are actually shown can match, so text left in hidden or replaced
        // fragments is skipped.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Searches depth first and returns the first match in child order, so with duplicate texts
        // the earliest one in the tree wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null tells callers such as deletesAKpi that no visible view carries the text.
        return null;
    }

    private static TextView text(C2DoMainActivity activity, String text) {
        // Idles the main looper first so posted layout and adapter updates are on screen before
        // the tree is searched.
        TestApp.idle();
        return text(activity.getWindow().getDecorView(), text);
    }

    private static void tap(C2DoMainActivity activity, String text) throws Exception {
        // Throws NullPointerException when no shown view has the text, which makes a test fail at
        // the missing element.
        text(activity, text).performClick();
        TestApp.runServices();
    }

    /** From home: the create button, then KPI, and step one filled in. */
    private static void stepOne(C2DoMainActivity activity, String name, int simpleOrComplex) throws Exception {
        // Steps run in screen order: the floating create button, the KPI choice, then the step-one
        // form, whose fragment type is asserted before typing.
        click(activity, R.id.fab_create_kpi);
        click(activity, R.id.kpi);
        assertTrue(TestApp.shown(activity) instanceof CreateKPIStepOneFragment);
        TestApp.type(activity, R.id.name, name);
        TestApp.type(activity, R.id.description, "About " + name);
        // simpleOrComplex is the id of the radio choice (R.id.simple or R.id.complex), which
        // decides which form Next opens.
        click(activity, simpleOrComplex);
        click(activity, R.id.next);
    }

    /** Through the creation screens: a monthly KPI with a value target over the default (fiscal-year) dates. */
    private static void createSimple(C2DoMainActivity activity, String name, String target) throws Exception {
        // Leaves the description set to "About " plus the name, which editsAKpi later reads back
        // from the step-one form.
        stepOne(activity, name, R.id.simple);
        assertTrue(TestApp.shown(activity) instanceof CreateSimpleKPIFragment);
        // isTarget is clicked before isValue and before the target is typed, in the order the form
        // is filled by hand.
        click(activity, R.id.isTarget);
        click(activity, R.id.isValue);
        TestApp.type(activity, R.id.target, target);
        click(activity, R.id.save);
    }

    private static KPIManagementFragment openKpiManagement(C2DoMainActivity activity) throws Exception {
        // The drawer list is a private field, so reflection opens it to click the KPI management
        // entry directly.
        Field drawer = C2DoMainActivity.class.getDeclaredField("mDrawerListView");
        // setAccessible lets get() read the private field; without it the call fails.
        drawer.setAccessible(true);
        ((ListView) drawer.get(activity)).performItemClick(null, C2DoMainActivity.KPI_MANAGEMENT, 0);
        // Performs the item click at position KPI_MANAGEMENT with a null view, then runs services
        // so the list has loaded from the server.
        TestApp.runServices();
        return (KPIManagementFragment) TestApp.shown(activity);
    }

    /** The row's action button, then the chosen entry of its menu (on the only row). */
    private static void rowAction(C2DoMainActivity activity, int action) throws Exception {
        // click uses findViewById, which reaches the controls button of the first row, so this
        // helper only fits a list with a single KPI.
        click(activity, R.id.controls);
        // Sends a context-menu selection whose item id is the given action constant, as if that
        // entry of the row's menu had been chosen.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(action));
        TestApp.runServices();
    }

    @Test
    public void createsASimpleKpi() throws Exception {
        // Every test uses its own account, so the KPIs it makes are the only ones on its screens.
        C2DoMainActivity activity = TestApp.registerAndLogIn("d1@example.org", "secret42");
        stepOne(activity, "Sales calls", R.id.simple);
        assertTrue(TestApp.shown(activity) instanceof CreateSimpleKPIFragment);
        // Checks the simple form's defaults before any change: the frequency spinner and the start
        // and end dates the form fills in.
        assertEquals("Monthly", ((Spinner) activity.findViewById(R.id.frequency)).getSelectedItem().toString());
        assertEquals("01/01/26", ((TextView) activity.findViewById(R.id.start_value)).getText().toString());
        assertEquals("31/12/26", ((TextView) activity.findViewById(R.id.end_value)).getText().toString());
        click(activity, R.id.isTarget);
        click(activity, R.id.isValue);
        TestApp.type(activity, R.id.target, "120");
        TestApp.type(activity, R.id.unit, "calls");
        TestApp.screenshot(activity, "simple-form");
        click(activity, R.id.save);
        assertTrue(TestApp.shown(activity) instanceof HomeFragment);
        // Reaching the home fragment alone is not enough; the new KPI's name must be visible
        // there.
        assertNotNull(text(activity, "Sales calls"));
        TestApp.screenshot(activity, "home-with-kpi");
    }

    @Test
    public void simpleKpiInputChecks() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("d1checks@example.org", "secret42");
        click(activity, R.id.fab_create_kpi);
        click(activity, R.id.kpi);
        // Typing "+" leaves the field empty, so the name field filters that character out, and
        // Next then shows the missing-name toast.
        TestApp.type(activity, R.id.name, "+");
        assertEquals("", ((EditText) activity.findViewById(R.id.name)).getText().toString());
        click(activity, R.id.next);
        assertEquals("Please enter the PPI name", ShadowToast.getTextOfLatestToast());

        // The name is fixed and the simple choice made before Next; this time the description
        // stays empty and the step is not blocked.
        TestApp.type(activity, R.id.name, "Visits");
        click(activity, R.id.simple);
        click(activity, R.id.next);
        click(activity, R.id.isTarget);
        click(activity, R.id.isValue);
        // Saving with a value target switched on but no number typed shows the target error toast.
        click(activity, R.id.save);
        assertEquals(activity.getString(R.string.Target_Value_error), ShadowToast.getTextOfLatestToast());

        // Weekly moves the start (Thursday 1 January 2026) to the company's week start, Sunday, and the end to a Saturday.
        ((Spinner) activity.findViewById(R.id.frequency)).setSelection(0);
        // Lets the spinner's selection listener run and move the dates: a Thursday start goes
        // forward three days to the next Sunday, and the end moves to the Saturday after the old
        // end, so whole weeks are covered.
        TestApp.idle();
        assertEquals("04/01/26", ((TextView) activity.findViewById(R.id.start_value)).getText().toString());
        assertEquals("02/01/27", ((TextView) activity.findViewById(R.id.end_value)).getText().toString());
    }

    @Test
    public void createsAComplexKpiFromAValidatedFormula() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("d2@example.org", "secret42");
        // Both simple KPIs must exist first, because the complex form offers existing KPIs as
        // buttons for the formula.
        createSimple(activity, "Revenue", "1000");
        createSimple(activity, "Orders", "50");
        stepOne(activity, "Revenue per order", R.id.complex);
        assertTrue(TestApp.shown(activity) instanceof CreateComplexKPIWithOperationsFragment);
        // Each tap adds to the equation field: a KPI name goes in wrapped in braces and an
        // operator goes in as typed, giving the string asserted below.
        tap(activity, "Revenue");
        tap(activity, "/");
        tap(activity, "Orders");
        assertEquals("{Revenue}/{Orders}", ((EditText) activity.findViewById(R.id.equation)).getText().toString());
        // Validation asks the server; the result text appears in ValidationString once services
        // have run.
        click(activity, R.id.validate);
        assertEquals("Valid equation", ((TextView) activity.findViewById(R.id.ValidationString)).getText().toString());
        TestApp.screenshot(activity, "complex-form");
        click(activity, R.id.submit);
        // assertEquals on the exact class, not instanceof, so a subclass of HomeFragment would
        // fail here.
        assertEquals(HomeFragment.class, TestApp.shown(activity).getClass());
        openKpiManagement(activity);
        assertNotNull(text(activity, "Revenue per order"));
    }

    @Test
    public void aFormulaTheServerRejectsShowsNotValid() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("d3@example.org", "secret42");
        createSimple(activity, "Revenue", "1000");
        stepOne(activity, "Broken", R.id.complex);
        // The formula has an unclosed bracket, so the server's check fails and the label shows the
        // not-valid text.
        TestApp.type(activity, R.id.equation, "{Revenue}*(");
        click(activity, R.id.validate);
        assertEquals("Not a valid equation", ((TextView) activity.findViewById(R.id.ValidationString)).getText().toString());
        TestApp.screenshot(activity, "not-valid");
    }

    @Test
    public void complexKpiFormulaChecks() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("d3checks@example.org", "secret42");
        createSimple(activity, "Revenue", "1000");
        stepOne(activity, "Doubled", R.id.complex);
        // Validating an empty equation is stopped in the form with the equation_error toast.
        click(activity, R.id.validate);
        assertEquals(activity.getString(R.string.equation_error), ShadowToast.getTextOfLatestToast());
        TestApp.type(activity, R.id.equation, "{Revenue}*2");
        // Submitting a formula that was never validated is refused with the
        // equation_validation_error toast, and the form stays on screen.
        click(activity, R.id.submit);
        assertEquals(activity.getString(R.string.equation_validation_error), ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.shown(activity) instanceof CreateComplexKPIWithOperationsFragment);
    }

    @Test
    public void createsAKpiFromATemplate() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("d4@example.org", "secret42");
        click(activity, R.id.fab_create_kpi);
        click(activity, R.id.predefined);
        assertTrue(TestApp.shown(activity) instanceof CreateKPIFromTemplateFragment);
        TestApp.screenshot(activity, "templates");
        // Tapping the template's title opens its details; Proceed then opens step one with the
        // name already filled in from the template.
        tap(activity, "Monthly sales");
        assertTrue(TestApp.shown(activity) instanceof KPITemplateDetailsFragment);
        click(activity, R.id.proceed);
        assertTrue(TestApp.shown(activity) instanceof CreateKPIStepOneFragment);
        assertEquals("Monthly sales", ((EditText) activity.findViewById(R.id.name)).getText().toString());
        click(activity, R.id.next);
        assertTrue(TestApp.shown(activity) instanceof CreateSimpleKPIFragment);
        // Saves with the template's own values; no target is typed on the simple form here.
        click(activity, R.id.save);
        assertTrue(TestApp.shown(activity) instanceof HomeFragment);
        assertNotNull(text(activity, "Monthly sales"));
        // filed under the template's objective (the objectives screens are for paid accounts)
        TestApp.service().startGetMemberRelatedObjectives(0);
        // The objectives come back only in the GOT_MEMBER_RELATED_OBJECTIVES broadcast, read below
        // as a serialized Objectives extra.
        TestApp.runServices();
        assertEquals("Grow revenue", ((com.gi.cloud2do.model.Objectives) TestApp.lastBroadcast(IndicatorService.Intents.GOT_MEMBER_RELATED_OBJECTIVES)
                .getSerializableExtra("com.gi.cloud2do.extras.Objectives")).getObjectives().get(0).getName());
    }

    @Test
    public void listsTheCompanyKpis() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("e1@example.org", "secret42");
        createSimple(activity, "Support tickets", "30");
        openKpiManagement(activity);
        assertNotNull(text(activity, "Support tickets"));
        // The management list is open, and the creatKpi view must not be shown there.
        assertFalse(activity.findViewById(R.id.creatKpi).isShown());
        TestApp.screenshot(activity, "kpi-management");
    }

    @Test
    public void editsAKpi() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("e2@example.org", "secret42");
        createSimple(activity, "Site visits", "40");
        openKpiManagement(activity);
        // The edit action must open step one already filled from the stored KPI, as the
        // description check below shows.
        rowAction(activity, KPIsListAdapterWithControls.ACTION_EDIT);
        assertTrue(TestApp.shown(activity) instanceof CreateKPIStepOneFragment);
        assertEquals("About Site visits", ((EditText) activity.findViewById(R.id.description)).getText().toString());
        TestApp.type(activity, R.id.description, "Visits to customer sites");
        click(activity, R.id.next);
        // The stored target is a float, so the 40 typed at creation comes back as "40.0".
        assertEquals("40.0", ((EditText) activity.findViewById(R.id.target)).getText().toString());
        TestApp.type(activity, R.id.target, "45");
        click(activity, R.id.save);
        assertTrue(TestApp.shown(activity) instanceof HomeFragment);
        openKpiManagement(activity);
        assertNotNull(text(activity, "Visits to customer sites"));
    }

    /** The end-date picker, set to this day and confirmed. */
    private static void pickEndDate(C2DoMainActivity activity, int year, int month, int day) throws Exception {
        // Opens the date picker from the endDate view, then sets the day on the newest dialog and
        // confirms it; month is zero-based, as Calendar constants are.
        click(activity, R.id.endDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's date-set callback update the end_value label before anyone
        // reads it.
        TestApp.idle();
    }

    private static Indicator lastIndicator(String action) {
        // Returns the Indicator extra of the latest broadcast for this action; this fails if no
        // such broadcast was sent.
        return (Indicator) TestApp.lastBroadcast(action).getSerializableExtra("com.gi.cloud2do.extras.Indicator");
    }

    @Test
    public void narrowingAnEditedKpiPastItsScoresAsksFirst() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("e2scores@example.org", "secret42");
        createSimple(activity, "Repairs", "10");
        // Without scores a narrower range is saved at once.
        openKpiManagement(activity);
        rowAction(activity, KPIsListAdapterWithControls.ACTION_EDIT);
        click(activity, R.id.next);
        // The first edit moves the end back by one month while the KPI has no scores, and no
        // warning stops the save.
        pickEndDate(activity, 2026, Calendar.NOVEMBER, 30);
        click(activity, R.id.save);
        assertTrue(TestApp.shown(activity) instanceof HomeFragment);
        Indicator kpi = lastIndicator(IndicatorService.Intents.EDITED_INDICATOR);
        // Enters a score dated before the new end, read from the edited KPI's id and monitoring
        // id, so the next narrowing would cut off a scored period.
        TestApp.service().startEnterScoreService(kpi.getIndicatorID(), kpi.getMonitoringByID(), 7f, null,
                new DateTime(2026, 10, 15, 12, 0).getMillis(), "October");
        TestApp.runServices();

        openKpiManagement(activity);
        rowAction(activity, KPIsListAdapterWithControls.ACTION_EDIT);
        click(activity, R.id.next);
        // Moving the end back two more months puts the scored month outside the range, which must
        // raise the warning.
        pickEndDate(activity, 2026, Calendar.SEPTEMBER, 30);
        assertEquals("30/09/26", ((TextView) activity.findViewById(R.id.end_value)).getText().toString());
        click(activity, R.id.save);
        // The warning is the latest AlertDialog, and its message must be the WarningMSG string.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.WarningMSG), shadowOf(warning).getMessage().toString());
        // Draws the dialog's own window into a bitmap, because the activity screenshot does not
        // capture the dialog window.
        View window = warning.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The PNG is written into the folder of the activity screenshot taken just before, so both
        // images end up together.
        FileOutputStream out = new FileOutputStream(new File(TestApp.screenshot(activity, "narrowed-form").getParentFile(), "narrowing-warning.png"));
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // No keeps the form and sends nothing.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After No, the last EDITED_INDICATOR broadcast must still carry the end date saved by the
        // first edit, proving nothing new was sent.
        TestApp.runServices();
        assertTrue(TestApp.shown(activity) instanceof CreateSimpleKPIFragment);
        assertEquals(new DateTime(2026, 11, 30, 0, 0).getMillis(), (long) lastIndicator(IndicatorService.Intents.EDITED_INDICATOR).getEndDate());
        // Yes saves the narrower range.
        click(activity, R.id.save);
        // Saving again raises the same warning; Yes confirms it and the narrower end date reaches
        // the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.runServices();
        assertTrue(TestApp.shown(activity) instanceof HomeFragment);
        assertEquals(new DateTime(2026, 9, 30, 0, 0).getMillis(), (long) lastIndicator(IndicatorService.Intents.EDITED_INDICATOR).getEndDate());
    }

    @Test
    public void anEditedKpiMadeWeeklyMustStartOnTheWeekStartDay() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("e2weekly@example.org", "secret42");
        createSimple(activity, "Deliveries", "8");
        openKpiManagement(activity);
        rowAction(activity, KPIsListAdapterWithControls.ACTION_EDIT);
        // Opens the simple form of the stored KPI, whose dates are kept unchanged, unlike a new
        // KPI's defaults.
        click(activity, R.id.next);
        // Editing keeps the stored dates: the start stays on Thursday 1 January 2026; the company's week starts on Sunday.
        ((Spinner) activity.findViewById(R.id.frequency)).setSelection(0);
        // Save is refused with a toast naming the start's weekday, and the form stays open.
        click(activity, R.id.save);
        assertEquals("The start date falls on Thursday, which does not begin the company's week", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.shown(activity) instanceof CreateSimpleKPIFragment);
    }

    @Test
    public void copiesAKpi() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("e3@example.org", "secret42");
        createSimple(activity, "Leads", "25");
        openKpiManagement(activity);
        // The copy action opens step one filled from the source KPI, name included, so the name
        // must be changed to tell the two apart.
        rowAction(activity, KPIsListAdapterWithControls.ACTION_COPY);
        assertTrue(TestApp.shown(activity) instanceof CreateKPIStepOneFragment);
        assertEquals("Leads", ((EditText) activity.findViewById(R.id.name)).getText().toString());
        TestApp.type(activity, R.id.name, "Leads 2027");
        click(activity, R.id.next);
        // The target is copied too, shown as the stored float.
        assertEquals("25.0", ((EditText) activity.findViewById(R.id.target)).getText().toString());
        click(activity, R.id.save);
        openKpiManagement(activity);
        // The original and the copy must both be listed after the copy is saved.
        assertNotNull(text(activity, "Leads"));
        assertNotNull(text(activity, "Leads 2027"));
    }

    @Test
    public void deletesAKpi() throws Exception {
        C2DoMainActivity activity = TestApp.registerAndLogIn("e4@example.org", "secret42");
        createSimple(activity, "Old measure", "5");
        openKpiManagement(activity);
        assertNotNull(text(activity, "Old measure"));
        rowAction(activity, KPIsListAdapterWithControls.ACTION_DELETE);
        // The row is gone from the open list at once, and reopening the list shows the deletion
        // was not only local.
        assertNull(text(activity, "Old measure"));
        openKpiManagement(activity);
        assertNull(text(activity, "Old measure"));
    }
}
