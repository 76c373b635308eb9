/*
 * Wraps android.util.Log so that messages below the LEVEL threshold are dropped, and keeps two
 * text log files in a directory on external storage. writeSpecialToFile appends timestamped blocks
 * to one file. saveAllLogs dumps logcat into the other file on an AsyncTask. clearLogs truncates
 * both files in the background. setubAlarm schedules a repeating broadcast to AlarmReceiver, which
 * calls clearLogs again every NUMBER_OF_DAYS days.
 */
package com.gi.cloud2do.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Log {

    private static final String ALL_LOGS_FILE_NAME = "Log.txt";

    private static final String SPECIAL_LOGS_FILE_NAME = "Special_Log.txt";
    /**
     * This is the number of days between alarm-driven clears; setubAlarm multiplies it by one day
     * in milliseconds, so 3 gives 259,200,000 ms.
     */
    private static final int NUMBER_OF_DAYS = 3;
    /**
     * Android priorities rise from VERBOSE (2) to ERROR (6), and a message is printed only when
     * LEVEL is less than or equal to its priority. With the default DEBUG (3), the debug, info and
     * error calls all print; setting LEVEL to ERROR keeps only the e calls.
     */
    public static int LEVEL = android.util.Log.DEBUG;

    private static final String TAG = Log.class.getName();

    /**
     * The path ends with a slash so that the file names can be appended directly to it.
     */
    private static String getLogFilePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/C2do_release/";
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= android.util.Log.ERROR) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= android.util.Log.INFO) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    /**
     * String.format runs only after the level check passes, so filtered messages cost no
     * formatting; a format that does not match args throws.
     */
    public static void e(String tag, String msg, Object... args) {
        if (LEVEL <= android.util.Log.ERROR) {
            android.util.Log.e(tag, String.format(msg, args));
        }
    }

    public static void d(String tag, String msg, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, String.format(msg, args));
        }
    }

    /**
     * Android appends the throwable's stack trace after the formatted message.
     */
    public static void d(String tag, Throwable t, String msg, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, String.format(msg, args), t);
        }
    }

    /**
     * Dump logcat output to the log file
     */
    public static void saveAllLogs() {
        // Returns at once; success or failure is reported only through a debug log in
        // onPostExecute.
        new SaveAllLogsTask().execute();
    }

    public static String getDateWithFormate(String dateFormat, long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // The long is boxed, and DateFormat.format(Object) treats a Number as epoch milliseconds;
        // a new formatter is built on each call.
        return sdf.format(timeInMillis);
    }

    /**
     * Append a timestamped message to the special log file
     *
     * @param msg
     */
    public static void writeSpecialToFile(String msg) {
        String path = getLogFilePath();
        // The directory must exist before FileWriter opens a file in it, or the write throws.
        checkForDirectory(path);
        try {
            // Append mode keeps earlier blocks and creates the file if it is missing.
            BufferedWriter fp = new BufferedWriter(new FileWriter(path + SPECIAL_LOGS_FILE_NAME, true));
            String dateType = "yyyy-MM-dd HH:mm:ss";
            String output = " ===== start Date : " + Log.getDateWithFormate(dateType, Calendar.getInstance().getTimeInMillis()) + " ===== \n";
            output += msg;
            output += " \n ===== end ===== \n ";
            fp.write(output);
            fp.flush();
            fp.close();
        } catch (Exception e) {
            android.util.Log.e(TAG, " writeSpecialToFile ", e);
            e.printStackTrace();
        }
    }

    /**
     * Append msg to the given file in the log directory
     */
    static void writeToFile(String msg, String filePath) {
        try {
            // Unlike writeSpecialToFile, this does not create the directory, so callers run
            // checkForDirectory first; the file is reopened on every call, once per logcat line.
            BufferedWriter fp = new BufferedWriter(new FileWriter(getLogFilePath() + filePath, true));
            fp.write(msg);
            fp.flush();
            fp.close();
        } catch (Exception e) {
            android.util.Log.e(TAG, " writeToFile ", e);
            e.printStackTrace();
        }
    }

    /**
     * set alarm every 3 days to clear the logs
     *
     * @param context
     */
    public static void setubAlarm(Context context) {

        Intent intent1 = new Intent(context, AlarmReceiver.class);
        intent1.setAction(AlarmReceiver.CLEAR_LOGS_ACTION);
        // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists (same request
        // code 1230 and same intent action and component), so repeated calls schedule the alarm
        // only once.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 1230, intent1,
                PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp) {
            PendingIntent sender = PendingIntent.getBroadcast(context, 1230, intent1,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
            // One day in milliseconds is 86,400,000, and multiplying by 3 stays within int range;
            // this int product overflows above 24 days.
            int sec = 24 * 3600 * 1000;
            // The first trigger is the current time, and RTC_WAKEUP wakes the device for each
            // repeat.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    sec * NUMBER_OF_DAYS, sender);

            // The logs are also cleared once right away when the alarm is first scheduled.
            clearLogs();
        }
    }

    /**
     * Check if the directory is existing with location
     */
    static void checkForDirectory(String location) {
        File file = new File(location);
        try {
            if (!file.exists()) {
                // mkdir creates only the last path component, and a failure to create it is
                // silent.
                if (file.mkdir())
                    d(TAG, " Directory created");
            } else {
                d(TAG, " Directory already exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clear the log files
     */
    public static void clearLogs() {
        new ClearAllLogsTask().execute();
    }

    private static class SaveAllLogsTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            String dumpFilePath = getLogFilePath();
            checkForDirectory(dumpFilePath);
            BufferedReader bufferedReader = null;
            Process process = null;
            try {
                // The -d flag dumps the current buffer and exits, which lets the readLine loop
                // reach end of stream.
                process = Runtime.getRuntime().exec("logcat -d");
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String dateType = "yyyy-MM-dd HH:mm:ss";
                String output = " ===== start Date : " + Log.getDateWithFormate(dateType, Calendar.getInstance().getTimeInMillis()) + " ===== \n";
                writeToFile(output, ALL_LOGS_FILE_NAME);

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line is prefixed with a newline, so lines stay separate across the
                    // separate appends.
                    output = "\n" + line;
                    // Write to text
                    writeToFile(output, ALL_LOGS_FILE_NAME);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The finally block still closes the reader and destroys the process before false
                // is returned.
                return false;
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (process != null) {
                    process.destroy();
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Log.d(TAG, "saves successfully");
            } else {
                Log.d(TAG, "saving failed");
            }
        }
    }

    private static class ClearAllLogsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String dumpFilePath = getLogFilePath();
                BufferedWriter fptt;
                // Opening with append false truncates the file to zero length; this throws if the
                // directory does not exist.
                fptt = new BufferedWriter(new FileWriter(dumpFilePath + SPECIAL_LOGS_FILE_NAME, false));
                fptt.write("");
                fptt.flush();
                fptt.close();

                fptt = new BufferedWriter(new FileWriter(dumpFilePath + ALL_LOGS_FILE_NAME, false));
                fptt.write("");
                fptt.flush();
                fptt.close();

                return true;
            } catch (Exception e) {
                // The first failure skips the rest, so if the special file fails the all-logs file
                // is left untouched.
                android.util.Log.e(TAG, " clearLogs ", e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // This runs on the main thread after doInBackground and only logs the outcome.
            if (result) {
                Log.d(TAG, "logs cleared successfully");
            } else {
                Log.d(TAG, "clog clear failed");
            }
        }
    }
}
