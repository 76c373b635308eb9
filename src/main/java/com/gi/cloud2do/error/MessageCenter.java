/*
 * Shows informational messages either as a long Toast posted to the main thread or as a
 * SHOW_MESSAGE_DIALOG broadcast for a receiver elsewhere. A single instance, built through the
 * private constructor on the first getInstance call, keeps that call's Context. The methods that
 * take an ApplicationException log it at error level before showing any text.
 */
package com.gi.cloud2do.error;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.gi.cloud2do.log.Log;

public class MessageCenter {

    private Context context;

    public static class Intents {
        public static final String SHOW_MESSAGE_DIALOG = "com.starthouse.strike.action.ShowMessageDialog";
    }

    private static final String TAG = MessageCenter.class.getName();
    private static MessageCenter messageCenter;

    /**
     * Get the shared instance, creating it on first use.
     */
    public static MessageCenter getInstance(Context context) {
    	if (messageCenter == null) {
    		messageCenter = new MessageCenter(context);
    	}
        return messageCenter;
    }
    
    /**
     * Ctor.
     */
	private MessageCenter(Context context) {
		this.context = context;		
	}

    /**
     * Show non-blocking message.
     */
    public void showNonBlockingMessage(int messageID){
    	// An id is not toasted here; it goes out as a broadcast extra, and the receiver resolves
    	// the resource.
    	sendMessage(messageID);
    }

    /**
     * Show non-blocking message.
     */
    public void showNonBlockingMessage(final String message){
    	
    	Handler handler = new Handler(context.getMainLooper());
    	handler.post(new Runnable() {
			public void run() {
		    	Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
    	  	
    }    
    public void showNonBlockingMessage(ApplicationException exception){
    	logMessages(exception);    	
    	String message = getMessageForPresentation(exception);
    	showNonBlockingMessage(message);
    }
    
    public void showNonBlockingMessage(String message, ApplicationException exception){
    	logMessages(exception);

    	showNonBlockingMessage(message);
    }
    
    /**
     * Show Blocking message.
     */
    public void showBlockingMessage (final ApplicationException exception) {
    	// The exception is not read; the broadcast carries no extras.
    	Intent intent = new Intent(Intents.SHOW_MESSAGE_DIALOG);
    	context.sendBroadcast(intent);
    }
    
    public void sendMessage(int messageID)
    {
    	Intent intent = new Intent(Intents.SHOW_MESSAGE_DIALOG);
    	intent.putExtra("com.gi.cloud2do.extras.ErrorMessageID", messageID);
    	context.sendBroadcast(intent);
    }
    
    /**
     * Show Blocking message.
     */
    public void showBlockingMessage(String message, ApplicationException exception){
    	showNonBlockingMessage(message, exception);
    }
    
    private void logMessages(ApplicationException exception){
    	String messages = getMessageArrayAsString(exception);
		Log.e(TAG, messages+"", exception);
    }
    
    /**
     * Get message.
     */
    private String getMessageArrayAsString(ApplicationException exception){
    	// Appends a newline, so an error of "Timeout" yields "Timeout" followed by a line break,
    	// and a null error yields "null" followed by a line break.
    	String message = exception.getError()+"\n";
    	return message;
    }
    
    /**
     * Get message for presentation.
     */
    private String getMessageForPresentation(ApplicationException exception){
    	String message;

    	
    	// Falls back to Exception.getMessage() when the error text is null or empty; for an
    	// exception built from a message id, that message is the id as decimal text.
    	if(exception.getError() == null || exception.getError().isEmpty()){
    		message = exception.getMessage();
    	}else{
    		message = getMessageArrayAsString(exception);
    	}
    	
    	return message;
    }	
}
