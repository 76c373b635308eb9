/*
 * Runs company configuration requests on the IntentService worker thread. Each action selects a
 * ConfigurationDataService call: fetch basic configuration, fetch or save company settings, or
 * remove the company image. It then broadcasts the matching past-tense action. Settings to save
 * arrive as a serializable extra, and fetched settings return the same way on the reply. An
 * ApplicationException skips the reply and goes to ErrorCenter as a blocking error tagged with the
 * action.
 */
package com.gi.cloud2do.service;

import android.app.IntentService;
import android.content.Intent;

import com.gi.cloud2do.R;
import com.gi.cloud2do.dataService.ConfigurationDataService;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.error.ErrorCenter;
import com.gi.cloud2do.error.MessageCenter;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.CompanySettings;

public class ConfigurationService extends IntentService 
{
    private static final String TAG = ConfigurationService.class.getName();

    /**
     * Android needs this public no-argument constructor to create the service; the worker thread
     * takes the class name.
     */
    public ConfigurationService()
    {
        this(ConfigurationService.class.getName());
    }

    public ConfigurationService(String name)
    {
        super(name);
    }

    /**
     * Request and reply action strings, plus the extra keys that requests may carry.
     */
    public static final class Intents
    {
        public static final String REQUEST_BASIC_CONFIGURATION = "com.gi.cloud2do.release.action.RequestBasicConfiguration";
        public static final String REQUESTED_BASIC_CONFIGURATION = "com.gi.cloud2do.release.action.RequestedBasicConfiguration";
        public static final String REQUEST_COMPANY_SETTINGS = "com.gi.cloud2do.release.action.RequestCompanyConfiguration";
        public static final String REQUESTED_COMPANY_SETTINGS = "com.gi.cloud2do.release.action.RequestedCompanyConfiguration";
        public static final String SAVE_COMPANY_SETTINGS = "com.gi.cloud2do.release.action.SaveCompanyConfiguration";
        public static final String SAVED_COMPANY_SETTINGS = "com.gi.cloud2do.release.action.SavedCompanyConfiguration";
        public static final String REMOVE_COMPANY_IMAGE = "com.gi.cloud2do.release.action.RemoveCompanySettings";
        public static final String REMOVED_COMPANY_IMAGE = "com.gi.cloud2do.release.action.RemovedCompanySettings";
        public static final String REQUEST_UPLOAD_CONFIGURATION = "com.gi.cloud2do.release.action.RequestUploadConfiguration";
        public static final String REQUESTED_UPLOAD_CONFIGURATION = "com.gi.cloud2do.release.action.RequestedUploadConfiguration";

        public static final class Extras
        {
            public static final String UpdateAll = "updateAll";
            public static final String COMPANY_SETTINGS = "companySettings";
            public static final String UPLOAD_ACTION = "uploadAction";
            public static final String FILE_NAME = "fileName";
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.d(TAG, "onHandleIntent");

        // These stay null and false when the intent has no extras. A save request without settings
        // therefore passes null to the data service.
        CompanySettings companySettings = null;
        boolean updateAll = false;
        if (intent.getExtras() != null)
        {
            // The cast throws ClassCastException if another serializable type is stored under this
            // key; a missing key yields null.
            companySettings = (CompanySettings) intent.getSerializableExtra( Intents.Extras.COMPANY_SETTINGS );
            updateAll = intent.getBooleanExtra( Intents.Extras.UpdateAll, false );
        }

        ConfigurationDataService configurationDAO = ConfigurationDataService.getInstance(getApplicationContext());

        try
        {
            android.util.Log.d(ConfigurationService.class.getName(), "Service Configuration : " + intent.getAction().toString());
            // Each branch compares the action in turn; an unmatched action does nothing and sends
            // no reply.
            if (intent.getAction().equals(Intents.REQUEST_BASIC_CONFIGURATION))
            {
                configurationDAO.requestBasicConfiguration();

                // The reply sets only a success flag and has no package restriction, so it carries
                // no configuration data itself.
                Intent requestedIntent = new Intent(Intents.REQUESTED_BASIC_CONFIGURATION);
                requestedIntent.putExtra("Request_Basic_Configuration_Successfully", true);
                sendBroadcast(requestedIntent);

            }
            else if (intent.getAction().equals(Intents.REQUEST_COMPANY_SETTINGS))
            {
                // Replaces any settings sent with the request by the ones the data service
                // returns.
                companySettings = configurationDAO.requestCompanySettings();

                Intent requestedIntent = new Intent(Intents.REQUESTED_COMPANY_SETTINGS);
                requestedIntent.putExtra( "com.gi.cloud2do.extras.CompanySettings", companySettings );
                // Echoes the request's updateAll flag back under a different key than the request
                // used. For example, a request with updateAll=true yields a reply whose
                // "com.gi.cloud2do.extras.UpdateAll" is true.
                requestedIntent.putExtra("com.gi.cloud2do.extras.UpdateAll", updateAll);
                // Limits the reply to this app's receivers, because it carries the settings
                // object.
                requestedIntent.setPackage(getPackageName());
                sendBroadcast(requestedIntent);
            }
            else if (intent.getAction().equals(Intents.SAVE_COMPANY_SETTINGS))
            {
                // Saves the exact object taken from the request extra, so the caller must put the
                // full settings there.
                configurationDAO.saveCompanySettings( companySettings );

                Intent savedIntent = new Intent(Intents.SAVED_COMPANY_SETTINGS);
                // Here the success message is shown before the broadcast is sent, and the
                // broadcast has no extras.
                MessageCenter.getInstance(getApplicationContext()).showNonBlockingMessage(R.string.settingsUpdatedSuccessfully);
                sendBroadcast(savedIntent);
            }
            else if (intent.getAction().equals(Intents.REMOVE_COMPANY_IMAGE))
            {
                // The removal reply carries no extras, so receivers learn only that the call
                // returned without an ApplicationException.
                configurationDAO.removeCompanyImage();

                Intent removedIntent = new Intent(Intents.REMOVED_COMPANY_IMAGE);
                sendBroadcast(removedIntent);
            }

        }
        catch (ApplicationException e)
        {
            android.util.Log.e(TAG, "error : " + e);
            android.util.Log.d("error", "" + e.getError());

            ErrorCenter errorCenter = ErrorCenter.getInstance(getApplicationContext());
            // Tags the error with the action, so that ErrorCenter reports which request failed.
            e.setRequestName(intent.getAction());
            errorCenter.showBlockingError(e);
        }
    }
}
