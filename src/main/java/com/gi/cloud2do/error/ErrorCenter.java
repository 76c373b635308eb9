/*
 * Turns error details into feedback for the user in one of two ways: a long Toast posted to the
 * main thread, or a broadcast with the SHOW_ERROR_DIALOG action whose extras a receiver can turn
 * into a dialog. One shared instance holds the Context used for resources, toasts and broadcasts.
 * The int constants are string resource ids meant to be passed as messageID.
 */
package com.gi.cloud2do.error;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import com.gi.cloud2do.R;
import com.gi.cloud2do.log.Log;

public class ErrorCenter {

    private Context context;
    
    public static final int CONNECTION_ERROR = R.string.PleaseCheckYourInternetConnection;
    public static final int GENERAL_ERROR = R.string.general_error;
    public static final int SERVER_ERROR = R.string.server_error;
    public static final int CONNECTION_TIMEOUT_ERROR = R.string.ConnectionTimeout;
    
    public static class Intents {
        public static final String SHOW_ERROR_DIALOG = "com.starthouse.strike.action.ShowErrorDialog";
    }

    private static final String TAG = ErrorCenter.class.getName();
    /**
     * Created lazily by getInstance; the Context given on the first call is the one every later
     * caller uses, and later arguments are ignored.
     */
    private static ErrorCenter errorCenter;

    /**
     * Get the shared instance, creating it on first use.
     */
    public static ErrorCenter getInstance(Context context) {
    	if (errorCenter == null) {
    		errorCenter = new ErrorCenter(context);
    	}
        return errorCenter;
    }
    
    /**
     * Ctor.
     */
	public ErrorCenter(Context context) {
		this.context = context;
	}

    /**
     * Show non-blocking error.
     */
    public void showNonBlockingError(final int messageID){
    	
    	// Posting to the main looper lets callers on worker threads show the Toast; the resource
    	// lookup also runs there, when the Runnable executes.
    	Handler handler = new Handler(context.getMainLooper());
    	handler.post(new Runnable() {
			public void run() {
		    	Resources res = context.getResources();
		    	String message = res.getString(messageID);
		    	Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
    	
    	
    }
    
    /**
     * Show non-blocking error.
     */
    public void showNonBlockingError(int messageID, ApplicationException e){
    	// Logs the exception with its error text before showing the resource message, so the log
    	// keeps details the Toast leaves out.
    	logErrorMessages(e);
    	
    	showNonBlockingError(messageID);
    }
    
    /**
     * Show Blocking error.
     */
    public void showBlockingError (final ApplicationException exception) {
    	Intent intent = new Intent(Intents.SHOW_ERROR_DIALOG);
    	intent.putExtra("com.gi.cloud2do.extras.ErrorMessage", exception.getError());
    	// Fields left at 0 or null are treated as unset and skipped, so a server or response code
    	// of 0 is never sent; the error type is always sent, because 0 is a real category
    	// (NETWORK_ERROR).
    	if(exception.getErrorMsgID() != 0)
    		intent.putExtra("com.gi.cloud2do.extras.ErrorMessageID", exception.getErrorMsgID());
    	if(exception.getServerErrorCode() != 0)
        	intent.putExtra("com.gi.cloud2do.extras.ServerErrorCode", exception.getServerErrorCode());
    	if(exception.getResponseCode() != 0)
        	intent.putExtra("com.gi.cloud2do.extras.ResponseCode", exception.getResponseCode());
    	if(exception.getProviderName() != null)
        	intent.putExtra("com.gi.cloud2do.extras.ProviderName", exception.getProviderName());
    	if(exception.getRequestName() != null)
        	intent.putExtra("com.gi.cloud2do.extras.ErrorRequestAction", exception.getRequestName());
    	
    	intent.putExtra("com.gi.cloud2do.extras.ErrorType", exception.getErrorType());
    	context.sendBroadcast(intent);
    }

    /**
     * Show Blocking error.
     */
    public void showBlockingError (String message) {
    	Intent intent = new Intent(Intents.SHOW_ERROR_DIALOG);
    	intent.putExtra("com.gi.cloud2do.extras.ErrorMessage", message);
    	context.sendBroadcast(intent);
    }
    
    /**
     * Show Blocking error.
     */
    public void showBlockingError(int messageID, ApplicationException e){
    	// Logs and shows a Toast, the same result as showNonBlockingError(messageID, e); no
    	// broadcast is sent.
    	showNonBlockingError(messageID, e);
    }
    
    private void logErrorMessages(ApplicationException exception){
    	String error = getMessageArrayAsString(exception);
		Log.e(TAG, error+"", exception);
    }
    
    /**
     * Get message.
     */
    private String getMessageArrayAsString(ApplicationException exception){
    	// Concatenating with an empty string turns a null error into the text "null" instead of
    	// throwing.
    	String message = exception.getError()+"";
    	return message;
    }
    
    /**
     * Get message for presentation.
     */
    private String getMessageForPresentation(ApplicationException exception){
    	String message;

    	
    	if(exception.getError().isEmpty()){
    		message = exception.getMessage();
    	}else{
    		message = getMessageArrayAsString(exception);
    	}
    	
    	return message;
    }

	


	
}
