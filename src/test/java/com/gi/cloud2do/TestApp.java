package com.gi.cloud2do;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;
import android.content.Intent;
import android.os.Looper;

import com.gi.cloud2do.activity.AuthenticateActivity;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.dataService.ConfigurationDataService;
import com.gi.cloud2do.dataService.IndicatorDataService;
import com.gi.cloud2do.dataService.PushNotificationDataService;
import com.gi.cloud2do.dataService.TeamDataService;
import com.gi.cloud2do.dataService.UserDataService;
import com.gi.cloud2do.dataaccess.LocalModel;
import com.gi.cloud2do.dataaccess.cache.CacheSharedPreferencesImpl;
import com.gi.cloud2do.database.CacheManager;
import com.gi.cloud2do.error.ErrorCenter;
import com.gi.cloud2do.error.MessageCenter;
import com.gi.cloud2do.fragments.BaseFragment;
import com.gi.cloud2do.fragments.UpgradeAccountPopupFragment;
import com.gi.cloud2do.fragments.homeTabs.OrganizationKPISFragment;
import com.gi.cloud2do.model.DataHolder;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * What every test needs and Robolectric does not do by itself: the stand-in server on this machine with the app's
 * base-URL setting pointed at it, running the IntentServices the app starts (as Android would), and a fresh process
 * state between tests (Robolectric keeps static fields from one test to the next).
 */
public final class TestApp {
    private static StubServer server;

    static {
        // As on Android 14 for an app that targets 34, a receiver of the app's own broadcasts registered without an
        // export flag is refused. Set once the application exists: its time library listens for a system broadcast,
        // which Robolectric's check can't tell apart.
        RuntimeEnvironment.getApplication();
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
    }

    private TestApp() {
    }

    /** The stand-in on the port that the build's c2do.baseUrl setting names; all tests share one sandbox, so one server. */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("c2do.test.port"));
        }
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands each service intent the app has started to its IntentService, then delivers the broadcasts. */
    public static void runServices() throws Exception {
        idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            IntentService service = Robolectric.buildService(type, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
            service.onDestroy();
            idle();
        }
    }

    /** Draws the activity's window into target/shots/NAME.png, for a person to look at. */
    public static File screenshot(Activity activity, String name) throws Exception {
        idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return save(bitmap, name);
    }

    private static File save(Bitmap bitmap, String name) throws Exception {
        File file = new File(System.getProperty("c2do.shots", "target/shots"), name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Draws POPUP as the user sees it into target/shots/NAME.png: the activity's window, dimmed as the popup's window
     * asks, under the popup's window at the size it is given, centred on it. Then asserts that the popup's layout has a
     * background of its own and that every text and button shown in it is whole.
     */
    public static void popupShot(Activity activity, android.support.v4.app.DialogFragment popup, String name) throws Exception {
        idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        android.view.WindowManager.LayoutParams window = popup.getDialog().getWindow().getAttributes();
        if ((window.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(android.graphics.Color.argb((int) (window.dimAmount * 255), 0, 0, 0));
        }
        View own = popup.getDialog().getWindow().getDecorView();
        canvas.translate((decor.getWidth() - own.getWidth()) / 2, (decor.getHeight() - own.getHeight()) / 2);
        own.draw(canvas);
        save(bitmap, name);
        android.graphics.drawable.Drawable background = popup.getView().getBackground();
        org.junit.Assert.assertTrue(name + ": no background of its own", background != null && background.getOpacity() != android.graphics.PixelFormat.TRANSPARENT);
        assertWhole(name, own, false);
    }

    /** Every text shown under V (a scrolled list's rows aside) has the room of its lines, in height and width. */
    private static void assertWhole(String name, View v, boolean scrolled) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            android.text.Layout layout = t.getLayout();
            boolean whole = layout != null && t.getHeight() > 0 && layout.getHeight() <= t.getHeight() - t.getCompoundPaddingTop() - t.getCompoundPaddingBottom();
            whole = whole && (t instanceof EditText || layout.getWidth() <= t.getWidth() - t.getCompoundPaddingLeft() - t.getCompoundPaddingRight());
            for (int i = 0; whole && i < layout.getLineCount(); i++) {
                int end = layout.getLineEnd(i);
                whole = layout.getEllipsisCount(i) == 0 && (end == t.getText().length()
                        || !Character.isLetterOrDigit(t.getText().charAt(end - 1)) || !Character.isLetterOrDigit(t.getText().charAt(end)));
            }
            android.graphics.Rect shown = new android.graphics.Rect();
            whole = whole && (scrolled || (t.getGlobalVisibleRect(shown) && shown.width() == t.getWidth() && shown.height() == t.getHeight()));
            org.junit.Assert.assertTrue(name + ": '" + t.getText() + "' cut: " + t.getWidth() + "x" + t.getHeight() + ", needs " + (layout == null ? "?" : layout.getHeight()), whole);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                assertWhole(name, ((ViewGroup) v).getChildAt(i), scrolled || v instanceof android.widget.ScrollView
                        || v instanceof android.widget.AbsListView || v instanceof android.support.v7.widget.RecyclerView);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Makes the user's company TYPE on the stand-in (test code only), refreshes the user's rights as
     * Home does on resume, and opens a new main screen, which is built from them.
     */
    public static org.robolectric.android.controller.ActivityController<C2DoMainActivity> paid(C2DoMainActivity main, com.gi.cloud2do.model.enums.AccountType type) throws Exception {
        server().setAccountType(service().getCurrentUser().getCompanyID(), type.ordinal());
        service().startGetCurrentMemberDetails();
        runServices();
        org.robolectric.android.controller.ActivityController<C2DoMainActivity> controller = Robolectric.buildActivity(C2DoMainActivity.class, main.getIntent()).setup();
        runServices();
        return controller;
    }

    /** From the launcher: registers EMAIL on the stand-in, logs in on the login screen and opens the main screen. */
    public static C2DoMainActivity registerAndLogIn(String email, String password) throws Exception {
        server();
        AuthenticateActivity auth = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
        auth.findViewById(R.id.getStarted).performClick();
        idle();
        type(auth, R.id.email, email);
        type(auth, R.id.password, password);
        type(auth, R.id.confirmPassword, password);
        auth.findViewById(R.id.termsAndPrivacy).performClick();
        auth.findViewById(R.id.submit).performClick();
        runServices();
        auth.findViewById(R.id.login).performClick();
        idle();
        return logIn(auth, email, password);
    }

    /** From the launcher's login screen to the main screen, as a user who already exists. */
    public static C2DoMainActivity logIn(String email, String password) throws Exception {
        return logIn(Robolectric.buildActivity(AuthenticateActivity.class).setup().get(), email, password);
    }

    private static C2DoMainActivity logIn(AuthenticateActivity auth, String email, String password) throws Exception {
        type(auth, R.id.userName, email);
        type(auth, R.id.password, password);
        auth.findViewById(R.id.submit).performClick();
        runServices();
        Intent main = shadowOf(auth).getNextStartedActivity();
        C2DoMainActivity activity = Robolectric.buildActivity(C2DoMainActivity.class, main).setup().get();
        runServices();
        return activity;
    }

    /** The fragment of TYPE anywhere in the activity's fragment tree (popups live in child managers), or null. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The screen shown in the main screen's content frame, once pending work has run. */
    public static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The texts of the visible text views under V, depth first, each followed by '|'. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** The main screen's drawer menu. */
    public static ListView drawer(Activity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(R.id.drawer_layout)).getChildAt(1).findViewById(R.id.list);
    }

    /** Picks the drawer's item at POSITION, as a tap on it does. */
    public static void pickDrawerItem(Activity activity, int position) {
        drawer(activity).performItemClick(null, position, position);
        idle();
    }

    public static C2doService service() {
        return ((C2doApplication) RuntimeEnvironment.getApplication()).getC2doService();
    }

    /** The last broadcast the app sent with this action, or null. */
    public static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /** Forgets the app's singletons, as a new process would. */
    public static void reset() throws Exception {
        Class<?>[] holders = {C2doService.class, UserDataService.class, TeamDataService.class, IndicatorDataService.class,
                ConfigurationDataService.class, PushNotificationDataService.class, LocalModel.class, CacheManager.class,
                ErrorCenter.class, MessageCenter.class, CacheSharedPreferencesImpl.class, DataHolder.class};
        for (Class<?> holder : holders) {
            for (Field field : holder.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                        && !field.getType().getName().startsWith("java.")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        OpenHelperManager.setHelper(null);
        BaseFragment.progressDialog = null;
        BaseFragment.getComplexKpiSubIndicatorsReceiver = null;
        BaseFragment.showMsg = new UpgradeAccountPopupFragment();
        C2DoMainActivity.showMsg = new UpgradeAccountPopupFragment();
        OrganizationKPISFragment.allGroups = null;
    }
}
