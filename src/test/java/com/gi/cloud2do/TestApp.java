package com.gi.cloud2do;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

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
import com.gi.cloud2do.model.DataHolder;
import com.j256.ormlite.android.apptools.OpenHelperManager;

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
    }
}
