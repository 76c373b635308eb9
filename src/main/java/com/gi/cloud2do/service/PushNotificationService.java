/*
 * Handles notification requests on the IntentService worker thread through the
 * PushNotificationDataService singleton. A request can fetch one filtered page of notifications,
 * fetch the unread count, or mark one notification as seen, and each result goes out in a
 * broadcast under the matching reply action. Request data comes from optional extras, which fall
 * back to defaults. Failures raised as ApplicationException go to ErrorCenter as a blocking error
 * tagged with the action, and no reply is sent.
 */
package com.gi.cloud2do.service;

import android.app.IntentService;
import android.content.Intent;

import com.gi.cloud2do.dataService.PushNotificationDataService;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.error.ErrorCenter;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.NotificationCount;
import com.gi.cloud2do.model.NotificationList;

public class PushNotificationService extends IntentService 
{
    private static final String TAG = PushNotificationService.class.getName();

    /**
     * Android instantiates services through this public no-argument constructor; the worker thread
     * takes the class name.
     */
    public PushNotificationService()
    {
        this(PushNotificationService.class.getName());
    }

    public PushNotificationService(String name)
    {
        super(name);
    }

    /**
     * Request and reply action strings. Only GET_ALL_NOTIFICATIONS, GET_NOTIFICATION_COUNT and
     * SEE_NOTIFICATION are acted on in onHandleIntent.
     */
    public static final class Intents
    {
        public static final String PUSH_REGISTER = "com.gi.cloud2do.release.action.pushRegister";
        public static final String PUSH_REGISTERED = "com.gi.cloud2do.release.action.pushRegistered";
        public static final String PUSH_UNREGISTER = "com.gi.cloud2do.release.action.pushUnregister";
        public static final String PUSH_UNREGISTERED = "com.gi.cloud2do.release.action.pushUnregistered";

        public static final String GET_ALL_NOTIFICATIONS = "com.gi.cloud2do.release.action.getALLNotification";
        public static final String GOT_ALL_NOTIFICATIONS = "com.gi.cloud2do.release.action.gotALLNotification";
        public static final String SEE_NOTIFICATION = "com.gi.cloud2do.release.action.seeNotification";
        public static final String SEEN_NOTIFICATIONS = "com.gi.cloud2do.release.action.seenNotification";

        public static final String GET_NOTIFICATION_COUNT = "com.gi.cloud2do.release.action.getNotificationCount";
        public static final String GOT_NOTIFICATION_COUNT = "com.gi.cloud2do.release.action.gotNotificationCount";
        public static final String UNREGISTER_PUSHNOTIFICATION_TOKEN = "com.gi.cloud2do.release.action.unregisterNotificationToken";
        public static final String UNREGISTERED_PUSHNOTIFICATION_TOKEN = "com.gi.cloud2do.release.action.unregisteredNotificationToken";

        public static final class Extras
        {
            public static final String DEVICE_ID = "deviceID";
            /**
             * Key strings are what senders must use, whatever the constant is called; this one is
             * "redId".
             */
            public static final String regId = "redId";
            public static final String NOTIFICATIONS_IDS = "ids";
            public static final String LOGOUT = "logout";

            public static final String PAGE = "page";
            public static final String FILTER = "filter";

            public static final String notificationId = "notificationID";
            public static final String isAlert = "isAlert";

            /**
             * updateCountDate and UPDATE_DATE hold the same key, so a sender can use either
             * constant and set the same extra.
             */
            public static final String updateCountDate = "updateDate";
            public static final String UPDATE_DATE = "updateDate";
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.d(TAG, "onHandleIntent");

        // Defaults used when extras are absent: id 0, both flags false, and a null filter.
        Long notificationID = 0L;
        boolean isAlert = false;
        boolean updateDate = false;
        FilterData filter = null;

        if (intent != null && intent.getExtras() != null)
        {
            // getLongExtra returns 0 when the key is missing, so SEE_NOTIFICATION without an id
            // marks notification 0.
            notificationID = intent.getLongExtra( Intents.Extras.notificationId, 0L );
            isAlert = intent.getBooleanExtra( Intents.Extras.isAlert, false );
            updateDate = intent.getBooleanExtra(Intents.Extras.updateCountDate, false);
            // A null filter is passed unchanged to getAllNotifications.
            filter = (FilterData) intent.getSerializableExtra( Intents.Extras.FILTER );
        }

        PushNotificationDataService notificationDAO = PushNotificationDataService.getInstance(getApplicationContext());
        try
        {
            // The action is dereferenced here and in every branch below, so each request intent
            // must set one.
            Log.d(PushNotificationService.class.getName(), "Service Push notification : " + intent.getAction().toString());
            if (intent.getAction().equals(Intents.GET_ALL_NOTIFICATIONS))
            {
                // Fetches the page given by the PAGE extra, page 1 when it is absent.
                NotificationList pagedList = notificationDAO.getAllNotifications(intent.getIntExtra(Intents.Extras.PAGE, 1), filter);

                Intent intentReceived = new Intent(Intents.GOT_ALL_NOTIFICATIONS);
                // Receivers must read the page under the "pagedNotifications" key.
                intentReceived.putExtra("pagedNotifications", pagedList);
                // Restricts the reply to this app's receivers, since it carries notification data.
                intentReceived.setPackage(getPackageName());
                sendBroadcast(intentReceived);

            }
            else if (intent.getAction().equals(Intents.GET_NOTIFICATION_COUNT))
            {
                // Forwards the updateDate flag read from the request to the count query.
                NotificationCount notificationsCount = notificationDAO.getNotificationsCount(updateDate);

                Intent intentReceived = new Intent(Intents.GOT_NOTIFICATION_COUNT);
                // Receivers must read the count under the "NotificationsCount" key.
                intentReceived.putExtra( "NotificationsCount", notificationsCount  );
                intentReceived.setPackage(getPackageName());
                sendBroadcast(intentReceived);

            }
            else if (intent.getAction().equals(Intents.SEE_NOTIFICATION))
            {
                // Passes the id and the isAlert flag straight through to the data service.
                notificationDAO.markNotificationAsSeen(notificationID, isAlert);

                // The SEEN_NOTIFICATIONS reply has no extras and no package restriction.
                sendBroadcast( new Intent(Intents.SEEN_NOTIFICATIONS) );
            }
        }
        catch (ApplicationException e)
        {
            // This log line uses the app's own Log class, while the next line uses
            // android.util.Log directly.
            Log.e(TAG, "error : " + e);

            android.util.Log.d("error", "" + e.getError());

            ErrorCenter errorCenter = ErrorCenter.getInstance(getApplicationContext());
            // Stores the failed action on the exception for ErrorCenter before the blocking error
            // is shown.
            e.setRequestName(intent.getAction());
            errorCenter.showBlockingError(e);
        }

    }
}
