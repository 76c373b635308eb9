/*
 * Receives the broadcast that Log.setubAlarm schedules, and empties the log files only when its
 * action is CLEAR_LOGS_ACTION and the storage permission check passes.
 */
package com.gi.cloud2do.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gi.cloud2do.C2doUtilities;

public class AlarmReceiver  extends BroadcastReceiver{

	public static final String CLEAR_LOGS_ACTION =  "com.gi.cloud2do.log.ClearLogsAction";
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (CLEAR_LOGS_ACTION.equals(action) && C2doUtilities.verifyStoragePermissions(context)) {
			Log.clearLogs();
		}
	}
}
