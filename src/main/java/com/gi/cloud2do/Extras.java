/*
 * Collects app-wide constants in one place: string values, most made of one shared package prefix
 * plus a short suffix, a few bare strings, an image MIME wildcard, two fixed lists of Operation
 * values and a map from English weekday names to Calendar day numbers. Every member is static, so
 * any class reads them directly without an instance, and all values are set when the class is
 * first loaded.
 */
package com.gi.cloud2do;

import com.gi.cloud2do.model.enums.Operation;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members are declared, so there is no instance state, and all callers share the same
 * list and map objects.
 */
public class Extras {

    /**
     * Each prefixed value is the package prefix plus a suffix, and every string in the class is
     * distinct; a new constant should stay distinct, since two names holding the same string would
     * address the same entry in any map or bundle keyed by them.
     */
    public static final String KPI_DETAILS = "com.gi.cloud2do.extras.KPI_DETAILS";
    public static final String INDICATORS_TYPE = "com.gi.cloud2do.extras.IndicatorsType";
    public static final String ORGANISATION_OBJECTIVES = "com.gi.cloud2do.extras.OrganisationObjectives";
    public static final String TEAM_OBJECTIVES = "com.gi.cloud2do.extras.TeamObjectives";
    public static final String IS_COMPLEX = "com.gi.cloud2do.extras.IsComplex";
    public static final String COMPLEX_SUB_INDICATORS = "com.gi.cloud2do.extras.ComplexSubIndicators";
    public static final String TEMPLATE = "com.gi.cloud2do.extras.Template";
    public static final String FILTER_DATA = "com.gi.cloud2do.extras.FilterData";
    public static final String SCREEN_Txt_ID = "com.gi.cloud2do.extras.ScreenTxtID";
    public static final String SCREEN_Title_ID = "com.gi.cloud2do.extras.ScreenTitleID";
    public static final String SCREEN_DRAWABLE_ID = "com.gi.cloud2do.extras.ScreenDrawableID";
    public static final String INDICATORS = "com.gi.cloud2do.extras.Indicators";
    public static final String TEAM_MEMBERS = "com.gi.cloud2do.extras.TeamMembers";
    public static final String EQUATION_VALIDATION = "com.gi.cloud2do.extras.equationValidation";
    public static final String KPI_NAME_VALIDATION = "com.gi.cloud2do.extras.KPINameValidation";
    public static final String PROVIDER_NAME = "com.gi.cloud2do.extras.ProviderName";
    public static final String SCREEN_NAME = "com.gi.cloud2do.extras.ScreenName";
    public static final String KPI_TYPE = "com.gi.cloud2do.extras.KPIType";
    public static final String Btn_ID = "com.gi.cloud2do.extras.BtnID";
    public static final String TEAM_MEMBER = "com.gi.cloud2do.extras.TeamMember";
    public static final String INDICATOR_DETAILS = "com.gi.cloud2do.extras.IndicatorDetails";
    public static final String GROUP = "com.gi.cloud2do.extras.Group";
    public static final String INDICATOR = "com.gi.cloud2do.extras.Indicator";
    public static final String IsAllFragment = "com.gi.cloud2do.extras.isAllFragment";
    public static final String GROUP_TEMPLATES = "com.gi.cloud2do.extras.groupTemplates";
    public static final String ORGANISATION_INDICATORS_GROUP = "com.gi.cloud2do.extras.OrganisationIndicatorsGroup";
    public static final String TEAM_INDICATORS_GROUP = "com.gi.cloud2do.extras.TeamIndicatorsGroup";
    public static final String TEAM_MEMBER_ID = "com.gi.cloud2do.extras.TeamMemberID";
    public static final String POSITIONS = "com.gi.cloud2do.extras.Positions";
    public static final String ORGANISATION_INDICATORS_DEPARTMENT = "com.gi.cloud2do.extras.OrganisationIndicatorsDepartment";
    public static final String HOME_SELECTED_TAB = "com.gi.cloud2do.extras.HomeSelectedTab";
    public static final String INDICATOR_ID = "com.gi.cloud2do.extras.IndicatorID";
    public static final String INDICATOR_PERIOD_ID = "com.gi.cloud2do.extras.IndicatorPeriodID";
    public static final String PRESPECTIVE = "com.gi.cloud2do.extras.Prespective";
    public static final String UPDATE_ALL = "com.gi.cloud2do.extras.UpdateAll";
    public static final String LOGO = "com.gi.cloud2do.extras.LOGO";
    public static final String LOGS = "com.gi.cloud2do.extras.Logs";
    public static final String TEAM_MEMBER_CREATED_SUCCESSFULLY = "com.gi.cloud2do.extras.TeamMemberCreatedSuccessfully";
    public static final String SERVER_ERROR_CODE = "com.gi.cloud2do.extras.ServerErrorCode";
    /**
     * The value ends in ScoreHistoryID rather than matching the constant's name, and its ID suffix
     * keeps it apart from INDICATOR_SCORE_HISTORY below.
     */
    public static final String INDICATOR_SCORE_ID = "com.gi.cloud2do.extras.ScoreHistoryID";
    public static final String COMPANIES = "com.gi.cloud2do.extras.Companies";
    public static final String MESSAGE = "com.gi.cloud2do.extras.Message";
    public static final String PRESPECTIVES = "com.gi.cloud2do.extras.Prespectives";
    public static final String USERS_COUNT = "com.gi.cloud2do.extras.UsersCount";
    /**
     * Unlike its neighbours this is a MIME type pattern: the wildcard subtype matches any image
     * type, such as image/png or image/jpeg.
     */
    public static final String IMAGE_TYPE = "image/*";
    public static final String OBJECTIVES = "com.gi.cloud2do.extras.Objectives";
    public static final String ROLE_INDICATORS = "com.gi.cloud2do.extras.RoleIndicators";
    public static final String JOB_COMPETENCIES = "com.gi.cloud2do.extras.JobCompetencies";
    public static final String JobCompetency = "com.gi.cloud2do.extras.JobCompetency";
    /**
     * Has no package prefix, like NOTIFICATIONS_COUNT and the notification strings below, so it is
     * compared as this exact short text.
     */
    public static final String PAGED_NOTIFICATIONS = "pagedNotifications";
    public static final String INDICATOR_SCORE_HISTORY = "com.gi.cloud2do.extras.ScoreHistory";
    public static final String COMPANY_SETTINGS = "com.gi.cloud2do.extras.CompanySettings";
    public static final String ACTIVATE = "com.gi.cloud2do.extras.Activate";
    public static final String ERROR_MESSAGE = "com.gi.cloud2do.extras.ErrorMessage";
    public static final String ERROR_MESSAGE_ID = "com.gi.cloud2do.extras.ErrorMessageID";
    public static final String ERROR_REQUEST_ACTION = "com.gi.cloud2do.extras.ErrorRequestAction";
    public static final String ERROR_TYPE = "com.gi.cloud2do.extras.ErrorType";
    public static final String RESPONSE_CODE = "com.gi.cloud2do.extras.ResponseCode";

    public static final String NOTIFICATIONS_COUNT = "NotificationsCount";

    /**
     * These values are short lower-case strings without the package prefix; message_Details alone
     * has a capital letter, and string comparison is case-sensitive, so it must be written
     * exactly.
     */
    public final static String NOTIFICATION_ID = "notification_id";
    public final static String NOTIFICATION_MESSAGE_TYPE = "message_type";
    public final static String NOTIFICATION_MESSAGE_ITEM_ID = "message_item_id";
    public final static String NOTIFICATION_MESSAGE_CAUSED_BY = "message_caused_by";
    public final static String NOTIFICATION_ACTION_TYPE = "action_type";
    public final static String NOTIFICATION_MESSAGE_DETAILS = "message_Details";
    public final static String NOTIFICATION_MESSAGE_TEXT = "message_text";
    public final static String NOTIFICATION_MESSAGE_NOTIFICATION_ID = "message_notification_id";
    public static final String LOGGED_IN_SUCCESSFULLY = "com.gi.cloud2do.extras.LoggedIn";
    public static final String REGISTERED_SUCCESSFULLY = "Registered_Successfully";
    public static final String REQUESTED_BASIC_CONFIGURATION_SUCCESSFULLY = "Request_Basic_Configuration_Successfully";
    public static final String Upload_PHOTO = "Photo";
    public static final String CROP_CIRCLE = "CropCircle";
    /**
     * Ten operations in a fixed-size list from Arrays.asList: set is allowed, but add or remove
     * throws UnsupportedOperationException, and any set is seen by every user of the shared list.
     */
    public static final List<Operation> allOperations = Arrays.asList(Operation.PLUS, Operation.MINUS, Operation.MULTIPLICATION, Operation.DIVISION,
            Operation.RIGHT_BRACKET, Operation.LEFT_BRACKET, Operation.AVG, Operation.SUM, Operation.COMMA, Operation.SQAUARE_RIGHT);
    /**
     * A three-element subset of allOperations with the same fixed-size rules; contains compares
     * enum constants, so contains(Operation.PLUS) here returns false.
     */
    public static final List<Operation> percentageOperations = Arrays.asList(Operation.AVG, Operation.COMMA, Operation.SQAUARE_RIGHT);
    /**
     * Double-brace initialisation creates an anonymous HashMap subclass whose instance block fills
     * seven entries. Keys are exact English day names, so get("Sunday") gives Calendar.SUNDAY (1)
     * and get("Saturday") gives 7, while "sunday" or any other string gives null. The final
     * modifier fixes only the reference; put still changes the shared map.
     */
    public final static Map<String, Integer> DaysMAP = new HashMap<String, Integer>() {{
        put("Monday", Calendar.MONDAY);
        put("Tuesday", Calendar.TUESDAY);
        put("Wednesday", Calendar.WEDNESDAY);
        put("Thursday", Calendar.THURSDAY);
        put("Friday", Calendar.FRIDAY);
        put("Saturday", Calendar.SATURDAY);
        put("Sunday", Calendar.SUNDAY);
    }};
}
