package com.gi.cloud2do;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;

import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.model.ColorRange;
import com.gi.cloud2do.model.Objective;
import com.gi.cloud2do.model.Period;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.AccountPrivilege;
import com.gi.cloud2do.model.enums.KPIUpdateStatus;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Helpers shared by the services and the screens: network state, number, date and colour
 * formatting, the current user's rights, sorting.
 */
public class C2doUtilities {

    private static final String TAG = C2doUtilities.class.getName();

    /**
     * Sort codes, as SortPopupFragment sends them.
     */
    private static final int ASCENDING = 0;
    private static final int SORT_BY_COLOR = 2;
    private static final int SORT_BY_SCORE = 4;

    /**
     * Indicator update frequencies whose chart x values are period start dates; the others use
     * month numbers (see Indicator.getYTDPeriods).
     */
    private static final int FREQUENCY_WEEKLY = 1;
    private static final int FREQUENCY_MONTHLY = 2;

    /**
     * Counters have no target, so they get one neutral colour instead of a score band.
     */
    private static final int COUNTER_COLOR = 0xFF9999CC;

    /**
     * Registers a receiver for this app's own broadcasts. From API 33 the not-exported flag stops
     * broadcasts from other apps reaching it; older versions use the two-argument form.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Display text of a number in the app language, with grouping and at most two decimals,
     * e.g. 1234.567 gives "1,234.57". A null number gives "".
     */
    public static String formatNumber(Number number, Context context) {
        if (number == null) {
            return "";
        }
        NumberFormat format = NumberFormat.getInstance(LocaleHelper.getCurrentLocal(context));
        format.setMaximumFractionDigits(2);
        return format.format(number);
    }

    /**
     * Text of a number without a trailing ".0" and without grouping: 12.0 gives "12", 12.5 gives
     * "12.5" (at most two decimals). A null number gives "".
     */
    public static String removeDotZeroFromNumber(Number number, Context context) {
        if (number == null) {
            return "";
        }
        NumberFormat format = NumberFormat.getInstance(LocaleHelper.getCurrentLocal(context));
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(2);
        return format.format(number);
    }

    /**
     * Parses a colour as the server sends it ("#RRGGBB" or "#AARRGGBB", the "#" may be missing).
     * A null or unreadable colour gives transparent.
     */
    public static int convertColor(String color) {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            com.gi.cloud2do.log.Log.d(TAG, "unknown color : " + color);
            return Color.TRANSPARENT;
        }
    }

    /**
     * Colour of the band the value falls in. A band with an end above its start holds the values
     * from start to end; a band with no end runs from its start up to the next band. Counters
     * get COUNTER_COLOR whatever the ranges; no band or no value gives transparent.
     */
    public static int getColorRange(List<ColorRange> ranges, Float value, Boolean isCounter) {
        if (isCounter != null && isCounter) {
            return COUNTER_COLOR;
        }
        if (ranges == null || value == null) {
            return Color.TRANSPARENT;
        }
        ColorRange found = null;
        for (ColorRange range : ranges) {
            if (range == null) {
                continue;
            }
            if (range.getEnd() > range.getStart()) {
                if (value >= range.getStart() && value <= range.getEnd()) {
                    return convertColor(range.getColorHex());
                }
            } else if (value >= range.getStart() && (found == null || range.getStart() > found.getStart())) {
                found = range;
            }
        }
        return found != null ? convertColor(found.getColorHex()) : Color.TRANSPARENT;
    }

    public static String getDateWithFormate(String dateFormat, long timeInMillis) {
        return com.gi.cloud2do.log.Log.getDateWithFormate(dateFormat, timeInMillis);
    }

    /**
     * A null time gives "".
     */
    public static String getDateWithFormate(String dateFormat, Long timeInMillis) {
        return timeInMillis == null ? "" : getDateWithFormate(dateFormat, timeInMillis.longValue());
    }

    public static String getDateWithFormate(String dateFormat, Date date) {
        return date == null ? "" : getDateWithFormate(dateFormat, date.getTime());
    }

    /**
     * The server keeps dates as wall-clock times written as UTC millis. This turns such a value
     * into the epoch millis of the same wall-clock time in the device's time zone.
     * customDateFormat does the reverse.
     */
    public static long customDateToOrdinaryDatFormat(long serverDate) {
        long date = serverDate - TimeZone.getDefault().getOffset(serverDate);
        // The offset is taken again at the first result, so a time next to a DST change gets the
        // offset in force at that time.
        return serverDate - TimeZone.getDefault().getOffset(date);
    }

    /**
     * A null date stays null.
     */
    public static Long customDateToOrdinaryDatFormat(Long serverDate) {
        return serverDate == null ? null : Long.valueOf(customDateToOrdinaryDatFormat(serverDate.longValue()));
    }

    /**
     * Device millis to the server's form: the same wall-clock time written as UTC millis.
     */
    public static long customDateFormat(long date) {
        return date + TimeZone.getDefault().getOffset(date);
    }

    /**
     * A null date stays null.
     */
    public static Long customDateFormat(Long date) {
        return date == null ? null : Long.valueOf(customDateFormat(date.longValue()));
    }

    /**
     * Colour resource for the update status of an indicator (KPIUpdateStatus: 1 red, 2 yellow,
     * 3 green); any other status gives transparent.
     */
    public static int getStatusColor(Integer updateStatus) {
        KPIUpdateStatus status = getUpdateStatus(updateStatus);
        if (status == KPIUpdateStatus.RED) {
            return R.color.red;
        } else if (status == KPIUpdateStatus.YELLOW) {
            return R.color.yellow;
        } else if (status == KPIUpdateStatus.GREEN) {
            return R.color.green;
        }
        return android.R.color.transparent;
    }

    /**
     * Colour resource for text written on the status colour: white on red and green, dark blue
     * on yellow and on no status.
     */
    public static int getStatusTextColor(Integer updateStatus) {
        KPIUpdateStatus status = getUpdateStatus(updateStatus);
        if (status == KPIUpdateStatus.RED || status == KPIUpdateStatus.GREEN) {
            return R.color.white_bg;
        }
        return R.color.dark_blue;
    }

    private static KPIUpdateStatus getUpdateStatus(Integer updateStatus) {
        if (updateStatus == null || updateStatus < 0 || updateStatus >= KPIUpdateStatus.values().length) {
            return KPIUpdateStatus.NULL;
        }
        return KPIUpdateStatus.getEnum(updateStatus);
    }

    /**
     * True when the current user holds the given privilege. Otherwise, with showMsg, tells the
     * user the action is not allowed.
     */
    public static boolean checkUserPrivilege(AccountPrivilege privilege, AppCompatActivity activity, boolean showMsg) {
        boolean allowed = hasPrivilege(activity, privilege);
        if (!allowed && showMsg) {
            showMessage(activity, R.string.notAllowedAction);
        }
        return allowed;
    }

    /**
     * True when the current user may edit and delete KPIs (User.allowEditKpi); otherwise shows
     * the given message.
     */
    public static boolean checkIndicatorAllowEditAuthorization(AppCompatActivity activity, int messageID) {
        User user = getCurrentUser(activity);
        if (user != null && user.isAllowEditKpi()) {
            return true;
        }
        showMessage(activity, messageID);
        return false;
    }

    /**
     * True when the indicator may get a score (Indicator.allowKPIUpdate); otherwise shows the
     * given message.
     */
    public static boolean checkIndicatorAllowUpdateAuthorization(Indicator indicator, AppCompatActivity activity, int messageID) {
        if (indicator != null && indicator.isAllowKPIUpdate()) {
            return true;
        }
        showMessage(activity, messageID);
        return false;
    }

    /**
     * Only the company owner and administrators may delete a score; others are told so.
     */
    public static boolean checkUserPrivilegeDeleteScore(AppCompatActivity activity) {
        if (hasPrivilege(activity, AccountPrivilege.Sys_Owner) || hasPrivilege(activity, AccountPrivilege.Administrator)) {
            return true;
        }
        showMessage(activity, R.string.notAllowedToDeleteScore);
        return false;
    }

    /**
     * The company settings are for the company owner and administrators only.
     */
    public static boolean showGeneralSettings(Context context) {
        return hasPrivilege(context, AccountPrivilege.Sys_Owner) || hasPrivilege(context, AccountPrivilege.Administrator);
    }

    private static boolean hasPrivilege(Context context, AccountPrivilege privilege) {
        User user = getCurrentUser(context);
        return user != null && user.getAccountPrivilegeType() == privilege.ordinal();
    }

    private static User getCurrentUser(Context context) {
        try {
            return ((C2doApplication) context.getApplicationContext()).getC2doService().getCurrentUser();
        } catch (UserNotFoundException e) {
            com.gi.cloud2do.log.Log.d(TAG, "no current user");
            return null;
        }
    }

    private static void showMessage(AppCompatActivity activity, int messageID) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(messageID)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The period whose start and end hold the current time, or null.
     */
    public static Period getCurrentPeriod(List<Period> periods) {
        if (periods == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (Period period : periods) {
            if (period != null && period.getPeriodStart() != null && period.getPeriodend() != null
                    && period.getPeriodStart() <= now && now <= period.getPeriodend()) {
                return period;
            }
        }
        return null;
    }

    /**
     * Arrow icon for Period.isCounterIncreasing: above 0 up, below 0 down, 0 unchanged.
     */
    public static int getCounterIncreasingIcon(int counterIncreasing) {
        if (counterIncreasing > 0) {
            return R.drawable.counter_up;
        } else if (counterIncreasing < 0) {
            return R.drawable.counter_down;
        }
        return R.drawable.counter_same;
    }

    /**
     * Chart x-axis label. Weekly and monthly indicators put period start dates on the axis
     * ("MMM yy"), the others month numbers (the month's short name). Values that are not one of
     * the indicator's periods (see Indicator.hasPeriodValue) get no label. A start date comes as
     * a float, rounded to the nearest step of ulp(value) (2^17 ms, about 131 s): half a step on
     * brings it back into its own period.
     */
    public static String getXLabel(float value, Indicator indicator, Context context) {
        Integer frequency = indicator.getUpdateFrequencyID();
        long x = (long) value + (long) (Math.ulp(value) / 2);
        if (frequency == null || !indicator.hasPeriodValue(x)) {
            return "";
        }
        if (frequency == FREQUENCY_WEEKLY || frequency == FREQUENCY_MONTHLY) {
            return getDateWithFormate("MMM yy", x);
        }
        String[] months = new DateFormatSymbols(LocaleHelper.getCurrentLocal(context)).getShortMonths();
        if (x >= 1 && x <= 12) {
            return months[(int) x - 1];
        }
        return String.valueOf(x);
    }

    /**
     * Short description for list rows: the first line of the indicator's description.
     */
    public static String getIndicatorDescription(Indicator indicator, Context context) {
        String description = indicator.getDescription();
        if (description == null) {
            return "";
        }
        int end = description.indexOf('\n');
        return end < 0 ? description : description.substring(0, end);
    }

    public static boolean isRTL(Context context) {
        return LocaleHelper.isRTL(context);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * The part of an e-mail address before the "@"; a name that is not an address is returned
     * as it is, null as "".
     */
    public static String cutMail(String mail) {
        if (mail == null) {
            return "";
        }
        int at = mail.indexOf('@');
        return at > 0 ? mail.substring(0, at) : mail;
    }

    /**
     * Reduces a score colour to the "#RRGGBB" form the colour ranks are keyed by: drops an alpha
     * pair ("#FF99ed09" gives "#99ed09") and surrounding blanks. Null stays null.
     */
    public static String removeExtraColor(String color) {
        if (color == null) {
            return null;
        }
        String value = color.trim();
        if (value.startsWith("#") && value.length() == 9) {
            value = "#" + value.substring(3);
        }
        return value;
    }

    /**
     * Sorts indicators, team members or objectives in place by colour rank, name or score
     * (SortPopupFragment codes), ascending for 0 and descending otherwise. Any other field sorts
     * by name. The element type is taken from the first element.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sortData(List data, final int sortField, final int sortOrder) {
        if (data == null || data.isEmpty()) {
            return;
        }
        final Object first = data.get(0);
        if (!(first instanceof Indicator) && !(first instanceof TeamMember) && !(first instanceof Objective)) {
            return;
        }
        Collections.sort(data, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int result;
                if (sortField == SORT_BY_COLOR) {
                    result = Integer.compare(getColorRank(lhs), getColorRank(rhs));
                } else if (sortField == SORT_BY_SCORE) {
                    result = Float.compare(getScore(lhs), getScore(rhs));
                } else {
                    result = getName(lhs).compareToIgnoreCase(getName(rhs));
                }
                return sortOrder == ASCENDING ? result : -result;
            }
        });
    }

    private static int getColorRank(Object item) {
        Integer rank = null;
        if (item instanceof Indicator) {
            rank = ((Indicator) item).getColorRank();
        } else if (item instanceof TeamMember) {
            rank = ((TeamMember) item).getColorRank();
        } else if (item instanceof Objective) {
            rank = ((Objective) item).getColorRank();
        }
        return rank == null ? 0 : rank;
    }

    private static float getScore(Object item) {
        Float score = null;
        if (item instanceof Indicator) {
            score = ((Indicator) item).getKpiScore();
        } else if (item instanceof TeamMember) {
            score = ((TeamMember) item).getScore();
        } else if (item instanceof Objective) {
            score = ((Objective) item).getScore();
        }
        return score == null ? 0f : score;
    }

    private static String getName(Object item) {
        String name = null;
        if (item instanceof Indicator) {
            name = ((Indicator) item).getName();
        } else if (item instanceof TeamMember) {
            name = ((TeamMember) item).getName();
        } else if (item instanceof Objective) {
            name = ((Objective) item).getName();
        }
        return name == null ? "" : name;
    }

    /**
     * Check only (a receiver cannot ask): true when the app may read and write external storage.
     */
    public static boolean verifyStoragePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
