/*
 * Wraps the indicator, score, objective, log and filter calls of a WebServiceClient behind one
 * shared instance. Replies come back as DTOs and are turned into model objects through
 * DtoAssembler. Every failure becomes an ApplicationException that carries a string resource or
 * message and a category. Two kinds of public method sit side by side: start methods pack their
 * arguments into an explicit Intent for a service and return at once, while the other methods
 * block on the server call and return its result. Most blocking calls read the current user's ID,
 * the company ID and the upper-cased language on every call, and a few also write to the local
 * store through LocalModel.
 */
package com.gi.cloud2do.dataService;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.LocaleHelper;
import com.gi.cloud2do.R;
import com.gi.cloud2do.dataaccess.LocalModel;
import com.gi.cloud2do.dataaccess.cache.CacheSharedPreferencesImpl;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Configuration;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.GroupTemplates;
import com.gi.cloud2do.model.Groups;
import com.gi.cloud2do.model.IndicatorDetails;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.Logs;
import com.gi.cloud2do.model.Objectives;
import com.gi.cloud2do.model.RelatedTeamMembers;
import com.gi.cloud2do.model.ScoreDetails;
import com.gi.cloud2do.model.TeamMembers;
import com.gi.cloud2do.model.enums.OpenItem;
import com.gi.cloud2do.service.IndicatorService;
import com.gi.cloud2do.service.IndicatorsService;
import com.gi.cloud2do.ws.DtoAssembler;
import com.gi.cloud2do.ws.NotModifiedException;
import com.gi.cloud2do.ws.WebServiceClient;
import com.gi.cloud2do.ws.WebServiceException;
import com.gi.cloud2do.ws.dto.model.GroupDto;
import com.gi.cloud2do.ws.dto.model.IndicatorDto;
import com.gi.cloud2do.ws.dto.model.IndicatorsDto;
import com.gi.cloud2do.ws.dto.model.LogsDto;
import com.gi.cloud2do.ws.dto.model.ObjectiveDto;
import com.gi.cloud2do.ws.dto.model.ScoreDetailDto;
import com.gi.cloud2do.ws.dto.model.TeamMemberDto;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reached through getInstance only, so every caller shares the context, local model and web client
 * that the first call set up. The blocking methods share one catch chain. Its branches, in order,
 * handle a server-reported error, a not-modified reply, a timeout, other I/O, and anything else.
 */
public class IndicatorDataService {

    /**
     * The log tag is the fully qualified class name, not the simple name, so log filters must
     * match the whole package path.
     */
    private static final String TAG = IndicatorDataService.class.getName();
    /**
     * Holds the single instance. It is set by the first getInstance call and never cleared or
     * replaced anywhere in this class.
     */
    private static IndicatorDataService indicatorDataService;
    /**
     * Supplies the signed-in user's IDs for nearly every request and is the local store behind the
     * create, find and update methods that never reach the server.
     */
    private LocalModel localModel;
    /**
     * Every server round trip goes through this one client, so anything it caches is shared by all
     * the methods here.
     */
    private WebServiceClient wsClient;
    /**
     * Used to start services, resolve string resources for error messages, test connectivity, read
     * ANDROID_ID and resolve the current language.
     */
    private Context context;

    /**
     * The constructor is private so that getInstance is the only way in, which keeps one local
     * model and one web client per process.
     */
    private IndicatorDataService(Context context) {
        this.context = context;
        // LocalModel is itself obtained as a shared instance, so this object and other users of
        // LocalModel see the same current user.
        localModel = LocalModel.getInstance(context);
        // The web client gets a cache object built from the same context. Both the client and the
        // cache live as long as this instance does.
        wsClient = new WebServiceClient(new CacheSharedPreferencesImpl(context), context);
    }

    /**
     * Creates the instance on the first call and returns it on every later call. The Context
     * passed on later calls is ignored, so the context held is always the one from the very first
     * call.
     */
    public static IndicatorDataService getInstance(final Context context) {
        if (indicatorDataService == null) {
            indicatorDataService = new IndicatorDataService(context);
        }
        return indicatorDataService;
    }

    /**
     * The start methods all follow one pattern: they build an explicit Intent for a service class,
     * set an action string, attach the arguments as extras and start the service. Nothing is
     * returned to the caller. The action string and extra keys are matched exactly by whatever
     * reads the Intent, so any rename must happen on both sides.
     */
    public void startGetRoleIndicators(long roleID) {
        Intent getRoleIndicatorsServiceIntent = new Intent(context, IndicatorService.class);
        getRoleIndicatorsServiceIntent.setAction("com.gi.cloud2do.release.action.GetRoleIndicators");
        // The role ID travels as a primitive long under the "roleID" key.
        getRoleIndicatorsServiceIntent.putExtra("roleID", roleID);
        context.startService(getRoleIndicatorsServiceIntent);
    }

    /**
     * Carries no extras. Only the action string says what is wanted.
     */
    public void startGetIndicators() {
        Intent getIndicatorsServiceIntent = new Intent(context, IndicatorService.class);
        getIndicatorsServiceIntent.setAction("com.gi.cloud2do.release.action.GetIndicators");
        context.startService(getIndicatorsServiceIntent);
    }

    /**
     * Fetches a role's indicators. A DTO reply is assembled into Indicators. A null reply gives an
     * Indicators object with an empty list, so callers can iterate without a null check. Null is
     * returned only for a not-modified reply, so a caller can tell "nothing changed" (null) apart
     * from "no indicators" (empty list).
     */
    public Indicators getRoleIndicators(final long roleID) throws ApplicationException {
        try {
            IndicatorsDto indicatorsDto = wsClient.getRoleIndicators(roleID);
            if (indicatorsDto != null)
                return DtoAssembler.assemble(indicatorsDto);
            else {
                // The fallback object is built only on this branch, and its list is set explicitly
                // so that getIndicators on it is never null.
                Indicators indicators = new Indicators();
                indicators.setIndicators(new ArrayList<Indicator>());
                return indicators;
            }
        } catch (WebServiceException wse) {
            // A server-reported error keeps the server's payload as the exception message and is
            // tagged GENERAL_ERROR. The original exception is logged but not attached as a cause.
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            // A not-modified reply is logged at error level even though it is an expected outcome,
            // and it turns into a null result instead of an exception.
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            // This catch must come before the IOException one: SocketTimeoutException is an
            // IOException subclass, and in the other order the compiler rejects it as unreachable.
            // A timeout maps to the ConnectionTimeout string with NETWORK_ERROR, and no cause is
            // attached.
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            // Logged at debug level only. The stack trace is kept as the cause of the exception
            // thrown next.
            Log.d(TAG, "error : " + e);
            // Connectivity is checked after the failure to choose the message. With the device
            // offline, the result is the check-your-connection string and NETWORK_ERROR. With the
            // device online, the same IOException becomes server_error and SERVER_ERROR.
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            // Catches everything the earlier branches did not, including runtime exceptions from
            // the assembler or from a missing current user. The message is the localized
            // server_error text, a space, and the exception's message. If that message is null,
            // Java string concatenation appends the text "null".
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Same contract as getRoleIndicators, but without a role argument: an assembled list, an empty
     * list for a null reply, null for not-modified, or an ApplicationException.
     */
    public Indicators getIndicators() throws ApplicationException {
        try {
            // No user, company or language is passed from here, unlike most calls in this class.
            // Whatever the request needs must come from the client itself.
            IndicatorsDto indicatorsDto = wsClient.getIndicators();
            if (indicatorsDto != null)
                return DtoAssembler.assemble(indicatorsDto);
            else {
                Indicators indicators = new Indicators();
                indicators.setIndicators(new ArrayList<Indicator>());
                return indicators;
            }
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Fetches the sub-indicators of a composite indicator. The Indicators object is created before
     * the try block, so both the list branch and the null-reply branch fill and return the same
     * instance. A null argument causes a NullPointerException inside the try, which the final
     * catch wraps as GENERAL_ERROR.
     */
    public Indicators getComplexIndicatorSubIndicators(Indicator complexIndicator) throws ApplicationException {
        Indicators indicators = new Indicators();
        try {
            // Only the indicator's ID is sent, together with the current user, the company and the
            // upper-cased language. The rest of the Indicator object is not read.
            List<IndicatorDto> indicatorDtoList = wsClient.getComplexIndicatorSubIndicators(complexIndicator.getIndicatorID(), localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase());
            if (indicatorDtoList != null)
                indicators.setIndicators(DtoAssembler.assembleIndicators(indicatorDtoList));
            else {
                // A null list from the client becomes an empty list, so only not-modified yields a
                // null result.
                indicators.setIndicators(new ArrayList<Indicator>());
            }
            return indicators;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);

        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Passing the Indicator through putExtra means it must be Parcelable or Serializable. The
     * receiver gets a copy rebuilt from the extras, not this instance.
     */
    public void startCreateIndicator(Indicator indicator) {
        Intent getCreateIndicatorServiceIntent = new Intent(context, IndicatorService.class);
        getCreateIndicatorServiceIntent.setAction("com.gi.cloud2do.release.action.CreateIndicator");
        getCreateIndicatorServiceIntent.putExtra("indicator", indicator);
        context.startService(getCreateIndicatorServiceIntent);
    }

    /**
     * Uses the same "indicator" key as the create request, so only the action string tells an edit
     * from a create.
     */
    public void startEditIndicator(Indicator indicator) {
        Intent getEditIndicatorServiceIntent = new Intent(context, IndicatorService.class);
        getEditIndicatorServiceIntent.setAction("com.gi.cloud2do.release.action.EditIndicator");
        getEditIndicatorServiceIntent.putExtra("indicator", indicator);
        context.startService(getEditIndicatorServiceIntent);
    }

    /**
     * Copies the indicator's fields into an IndicatorDto, adds the upper-cased language and the
     * current user and company, and sends it to the server. The server's reply is assembled with
     * the global colour-rank map, so the returned Indicator is the server's version and the
     * argument is left unchanged.
     */
    public Indicator createIndicator(Indicator indicator) throws ApplicationException {
        try {
            IndicatorDto.Builder newIndicatorBuilder = new IndicatorDto.Builder();
            // On create, monitoringBuID is filled from getOwnerID, while editIndicator fills the
            // same builder field from getMonitoringByID. Keep this in mind when changing either
            // method.
            IndicatorDto newIndicatorDto = newIndicatorBuilder.groupID(indicator.getGroupID())
                    .typeID(indicator.getTypeID()).templateID(indicator.getTemplateID()).indicatorID(indicator.getIndicatorID())
                    .groupID(indicator.getGroupID()).isTargeted(indicator.getTargeted())
                    .monitoringBuID(indicator.getOwnerID()).groupID(indicator.getGroupID())
                    .isComplex(indicator.isComplex()).actualCompositeEquation(indicator.getActualCompositeEquation())
                    .compositeEquation(indicator.getCompositeEquation())
                    .objectiveID(indicator.getObjectiveID()).description(indicator.getDescription()).name(indicator.getName())
                    .unit(indicator.getUnit()).budget(indicator.getBudget()).startDate(indicator.getStartDate())
                    .updateFrequencyID(indicator.getUpdateFrequencyID()).endDate(indicator.getEndDate())
                    .budget(indicator.getBudget()).budgetUtilization(indicator.getBudgetUtilization())
                    .accountable(indicator.getAccountable()).budgeted(indicator.getBudgeted())
                    .target(indicator.getTarget()).numericTarget(indicator.getNumericTarget())
                    .isCounter(indicator.getCounter()).type(indicator.getType())
                    .language(LocaleHelper.getLanguage(context).toUpperCase())
                    .userID(localModel.getCurrentUser().getUserId()).companyID(localModel.getCurrentUser().getCompanyID())
                    .build();

            // The assembler reads Configuration.colorRankHash at the moment of the call, so the
            // colours on the result depend on that static map being loaded already.
            IndicatorDto responseIndicatorDto = wsClient.createIndicator(newIndicatorDto);
            return DtoAssembler.assemble(responseIndicatorDto, Configuration.colorRankHash);

        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (SocketTimeoutException st) {
            // Write calls have no not-modified branch, so this method either returns an assembled
            // indicator or throws.
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Mirrors createIndicator: same DTO fields, language and user and company stamping, and the
     * same assembly of the reply. It differs in calling the edit endpoint and in where
     * monitoringBuID comes from. The indicator ID in the DTO is what names the record being
     * changed.
     */
    public Indicator editIndicator(Indicator indicator) throws ApplicationException {

        try {
            IndicatorDto.Builder newIndicatorBuilder = new IndicatorDto.Builder();
            IndicatorDto editIndicatorDto = newIndicatorBuilder.groupID(indicator.getGroupID())
                    .indicatorID(indicator.getIndicatorID()).templateID(indicator.getTemplateID())
                    .groupID(indicator.getGroupID()).typeID(indicator.getTypeID())
                    .isComplex(indicator.isComplex()).isTargeted(indicator.getTargeted())
                    .monitoringBuID(indicator.getMonitoringByID())
                    .groupID(indicator.getGroupID())
                    .actualCompositeEquation(indicator.getActualCompositeEquation())
                    .compositeEquation(indicator.getCompositeEquation())
                    .objectiveID(indicator.getObjectiveID()).description(indicator.getDescription()).name(indicator.getName())
                    .unit(indicator.getUnit()).budget(indicator.getBudget()).startDate(indicator.getStartDate())
                    .updateFrequencyID(indicator.getUpdateFrequencyID()).endDate(indicator.getEndDate())
                    .budget(indicator.getBudget()).budgetUtilization(indicator.getBudgetUtilization())
                    .accountable(indicator.getAccountable()).budgeted(indicator.getBudgeted())
                    .target(indicator.getTarget()).numericTarget(indicator.getNumericTarget())
                    .isCounter(indicator.getCounter())
                    .type(indicator.getType()).language(LocaleHelper.getLanguage(context).toUpperCase())
                    .userID(localModel.getCurrentUser().getUserId()).companyID(localModel.getCurrentUser().getCompanyID())
                    .build();

            // The returned Indicator is built from the server's reply, so any fields the server
            // changes show up in the result, not in the argument.
            IndicatorDto responseIndicatorDto = wsClient.editIndicator(editIndicatorDto);
            return DtoAssembler.assemble(responseIndicatorDto, Configuration.colorRankHash);

        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Packs the indicator together with the user and company IDs for the performance-indicator
     * action. The primitive longs travel under date-named keys.
     */
    public void startCreateIndicatorPerformance(Indicator indicator, long userID, long companyID) {
        Intent getCreateIndicatorServiceIntent = new Intent(context, IndicatorService.class);
        getCreateIndicatorServiceIntent.setAction("com.gi.cloud2do.release.action.CreatePerformanceIndicator");
        getCreateIndicatorServiceIntent.putExtra("indicator", indicator);
        // The service hands its START_DATE and END_DATE extras on as the user and company IDs.
        getCreateIndicatorServiceIntent.putExtra("startDate", userID);
        getCreateIndicatorServiceIntent.putExtra("endDate", companyID);
        context.startService(getCreateIndicatorServiceIntent);
    }

    /**
     * Builds a reduced DTO of seven fields: description, name, start and end dates, budget, budget
     * utilization and accountable. The user and company IDs are passed as separate arguments
     * instead of being read from LocalModel. The server's reply is not used; success is simply the
     * absence of an exception.
     */
    public void createPerformanceIndicator(Indicator indicator, long userID, long companyID) throws ApplicationException {
        try {
            IndicatorDto.Builder newIndicatorBuilder = new IndicatorDto.Builder();
            IndicatorDto newIndicatorDto = newIndicatorBuilder
                    .description(indicator.getDescription())
                    .name(indicator.getName()).startDate(indicator.getStartDate()).endDate(indicator.getEndDate())
                    .budget(indicator.getBudget()).budgetUtilization(indicator.getBudgetUtilization())
                    .accountable(indicator.getAccountable())
                    .build();

            // No language is sent with this request, unlike createIndicator.
            wsClient.createPerformanceIndicator(newIndicatorDto, userID, companyID);
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Writes only to the local store, with no server call. It has the same effect as
     * createLocalDBIndicator, since both call insertIndicator.
     */
    public void createLocalIndicator(Indicator indicator) {
        localModel.insertIndicator(indicator);
    }


    /**
     * A local-only query. The filter goes to LocalModel unchanged, and no ApplicationException can
     * come from here.
     */
    public List<Indicator> findLocalIndicators(FilterData filterData) {
        return localModel.findLocalIndicators(filterData);
    }

    /**
     * Like findLocalIndicators, but uses LocalModel's query that includes period data.
     */
    public List<Indicator> findLocalIndicatorsWithPeriods(FilterData filterData) {
        return localModel.findLocalIndicatorsWithPeriods(filterData);
    }

    /**
     * Carries no extras. The action string alone selects the performance list.
     */
    public void startGetPerformanceIndicators() {
        Intent getIndicatorsServiceIntent = new Intent(context, IndicatorService.class);
        getIndicatorsServiceIntent.setAction("com.gi.cloud2do.release.action.GetPerformanceIndicators");
        context.startService(getIndicatorsServiceIntent);
    }

    /**
     * Same result contract as getIndicators: an assembled list, an empty list when the reply is
     * null, null for not-modified.
     */
    public Indicators getPerformanceIndicators() throws ApplicationException {
        try {
            IndicatorsDto indicatorsDto = wsClient.getPerformanceIndicators();
            if (indicatorsDto != null)
                return DtoAssembler.assemble(indicatorsDto);
            else {
                Indicators indicators = new Indicators();
                indicators.setIndicators(new ArrayList<Indicator>());
                return indicators;
            }
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Both bounds travel as primitive longs under "startDate" and "endDate". Their unit is
     * whatever getLogs passes on to the client.
     */
    public void startGetLogsService(long startDate, long endDate) {
        Intent getLogsServiceIntent = new Intent(context, IndicatorService.class);
        getLogsServiceIntent.setAction("com.gi.cloud2do.release.action.GetLogs");
        getLogsServiceIntent.putExtra("startDate", startDate);
        getLogsServiceIntent.putExtra("endDate", endDate);
        context.startService(getLogsServiceIntent);
    }

    /**
     * Fetches the logs between the two bounds. A null reply becomes a Logs object with an empty
     * list, and not-modified returns null.
     */
    public Logs getLogs(long startDate, long endDate) throws ApplicationException {
        try {
            LogsDto logsDto = wsClient.getLogs(startDate, endDate);
            if (logsDto != null)
                return DtoAssembler.assemble(logsDto);
            else {
                Logs logs = new Logs();
                // The diamond operator infers the element type from setLogs, so the empty list
                // matches whatever Logs stores.
                logs.setLogs(new ArrayList<>());
                return logs;
            }
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * The int argument travels under the "typeID" key, not "propertyID", so the receiver has to
     * read "typeID". A null filter is allowed and is stored as a null extra.
     */
    public void startGetCompanyIndicators(int propertyID, FilterData filterData) {
        Intent getCompanyIndicatorsServiceIntent = new Intent(context, IndicatorService.class);
        getCompanyIndicatorsServiceIntent.setAction("com.gi.cloud2do.release.action.GetCompanyIndicators");
        getCompanyIndicatorsServiceIntent.putExtra("typeID", propertyID);
        getCompanyIndicatorsServiceIntent.putExtra("filter", filterData);
        context.startService(getCompanyIndicatorsServiceIntent);
    }

    /**
     * The client call takes company ID, user ID, property ID, language and filter in that order.
     * This differs from most calls here, which put the user first, and because both IDs are longs
     * a swapped pair would still compile.
     */
    public Indicators getIndicatorsListByCompanyID(int propertyID, FilterData filterData) throws ApplicationException {
        Indicators indicators = new Indicators();
        try {
            // The user ID is read into a local first. The company ID is read inline from the same
            // current user.
            long userID = localModel.getCurrentUser().getUserId();
            List<IndicatorDto> indicatorDtoList = wsClient.getIndicatorsListByCompanyID(localModel.getCurrentUser().getCompanyID(), userID, propertyID, LocaleHelper.getLanguage(context).toUpperCase(), filterData);
            if (indicatorDtoList != null)
                indicators.setIndicators(DtoAssembler.assembleIndicators(indicatorDtoList));
            else {
                indicators.setIndicators(new ArrayList<Indicator>());
            }
            return indicators;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * OpenItem is an enum, and enums are Serializable, so it travels through the Serializable
     * overload of putExtra under "retrieveType".
     */
    public void startGetAffectingIndicatorItems(long indicatorID,OpenItem openItem) {
        Intent getAffectingIndicatorItemsServiceIntent = new Intent(context, IndicatorService.class);
        getAffectingIndicatorItemsServiceIntent.setAction("com.gi.cloud2do.release.action.GetAffectingIndicatorItems");
        getAffectingIndicatorItemsServiceIntent.putExtra("retrieveType",openItem);
        getAffectingIndicatorItemsServiceIntent.putExtra("indicatorID",indicatorID);

        context.startService(getAffectingIndicatorItemsServiceIntent);
    }

    /**
     * Fetches the team members linked to an indicator and always returns a TeamMembers object,
     * except for not-modified, which returns null. No company ID is sent, only the user, the
     * language and the indicator.
     */
    public TeamMembers getAffectingIndicatorMembers(Long indicatorID) throws ApplicationException {
        TeamMembers teamMembers = new TeamMembers();
        try {
            List<TeamMemberDto> teamMemberDtoList = wsClient.getAffectingIndicatorMembers(localModel.getCurrentUser().getUserId(), LocaleHelper.getLanguage(context).toUpperCase(), indicatorID);
            if (teamMemberDtoList != null)
                teamMembers.setTeamMembers(DtoAssembler.assembleTeamMembersList(teamMemberDtoList));
            else {
                // The empty list keeps getTeamMembers from being null on a null reply.
                teamMembers.setTeamMembers(new ArrayList<>());
            }
            return teamMembers;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * A boxed user ID can be null and still be put as an extra. The screen name rides along so the
     * receiver can tell which screen asked.
     */
    public void startGetAllUserIndicators(Long userID, String screenName, FilterData filterData) {
        Intent getAllUserIndicatorsServiceIntent = new Intent(context, IndicatorService.class);
        getAllUserIndicatorsServiceIntent.setAction("com.gi.cloud2do.release.action.GetAllUserIndicators");
        getAllUserIndicatorsServiceIntent.putExtra("userID", userID);
        getAllUserIndicatorsServiceIntent.putExtra("filter", filterData);
        getAllUserIndicatorsServiceIntent.putExtra("screenName", screenName);
        context.startService(getAllUserIndicatorsServiceIntent);
    }

    /**
     * This one targets IndicatorsService.class, not IndicatorService like its neighbours, so its
     * action is handled by a different service.
     */
    public void startGetUserIndicators(Long userID, String screenName, FilterData filterData) {
        Intent getUserIndicatorsServiceIntent = new Intent(context, IndicatorsService.class);
        getUserIndicatorsServiceIntent.setAction("com.gi.cloud2do.release.action.GetUserIndicators");
        getUserIndicatorsServiceIntent.putExtra("userID", userID);
        getUserIndicatorsServiceIntent.putExtra("filter", filterData);
        getUserIndicatorsServiceIntent.putExtra("screenName", screenName);
        context.startService(getUserIndicatorsServiceIntent);
    }

    /**
     * Same extras as the other user-indicator requests. Only the action string differs.
     */
    public void startGetUserOtherIndicators(Long userID, String screenName, FilterData filterData) {
        Intent getUserOtherIndicatorsServiceIntent = new Intent(context, IndicatorService.class);
        getUserOtherIndicatorsServiceIntent.setAction("com.gi.cloud2do.release.action.GetUserOtherIndicators");
        getUserOtherIndicatorsServiceIntent.putExtra("userID", userID);
        getUserOtherIndicatorsServiceIntent.putExtra("filter", filterData);
        getUserOtherIndicatorsServiceIntent.putExtra("screenName", screenName);
        context.startService(getUserOtherIndicatorsServiceIntent);
    }


    /**
     * A local insert with no server call, the same operation as createLocalIndicator.
     */
    public void createLocalDBIndicator(Indicator indicator) {
        localModel.insertIndicator(indicator);
    }

    /**
     * Passes the whole list to LocalModel.updatePeriods. getYTDUserIndicators calls this after
     * each fetch.
     */
    public void editLocalDBIndicator(List<Indicator> indicators) {
        localModel.updatePeriods(indicators);
    }

    /**
     * Fetches one user's indicators on behalf of the current user, identifying the device by
     * ANDROID_ID. An unfiltered fetch also replaces the locally stored indicators with the fetched
     * ones; a filtered fetch leaves local storage untouched.
     */
    public Indicators getUserIndicators(long userID, FilterData filterData) throws ApplicationException {
        Indicators indicators = new Indicators();
        try {
            // -1 is a sentinel for "the current user". For example, with a current user ID of 42,
            // a call with -1 sends 42 as both the requester and the target. A value of 0 is not
            // replaced here, unlike in getUserOtherIndicators.
            if (userID == -1) {
                userID = localModel.getCurrentUser().getUserId();
            }
            // ANDROID_ID is read fresh on every call and sent with the request as the device
            // identifier.
            String deviceID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The client reply goes straight to the assembler with no null check, unlike the other
            // list fetches here. A failure in the assembler lands in the final catch as
            // GENERAL_ERROR.
            indicators = DtoAssembler.assemble(wsClient.getUserIndicators(localModel.getCurrentUser().getUserId(), userID, LocaleHelper.getLanguage(context).toUpperCase(), deviceID, filterData));
            // Only a null filter counts as the full list. Any FilterData object, even one with
            // nothing set, skips the local refresh.
            if(filterData == null){
                // Delete runs before insert so that the stored set ends up holding exactly the
                // fetched indicators. If the insert throws, the deletion has already happened, and
                // the failure surfaces as GENERAL_ERROR.
                localModel.deleteLocalKPIS();
                localModel.insertUserIndicators(indicators.getIndicators());
            }
            return indicators;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Resolves -1 to the current user and sends ANDROID_ID like getUserIndicators, but builds the
     * result with assembleIndicators and never writes to local storage, whatever the filter.
     */
    public Indicators getAllUserIndicators(long userID, FilterData filterData) throws ApplicationException {
        Indicators indicators = new Indicators();
        try {
            if (userID == -1) {
                userID = localModel.getCurrentUser().getUserId();
            }
            String deviceID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            List<IndicatorDto> indicatorDtoList = wsClient.getAllUserIndicators(localModel.getCurrentUser().getUserId(), userID, LocaleHelper.getLanguage(context).toUpperCase(), deviceID, filterData);
            if (indicatorDtoList != null)
                indicators.setIndicators(DtoAssembler.assembleIndicators(indicatorDtoList));
            else {
                // A null list from the client gives an empty result rather than null.
                indicators.setIndicators(new ArrayList<Indicator>());
            }
            return indicators;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Treats both -1 and 0 as "the current user". For example, 0 with a current user of 7 sends 7
     * as the target. No device ID is sent, but the company ID is.
     */
    public Indicators getUserOtherIndicators(long userID, FilterData filterData) throws ApplicationException {
        Indicators indicators = new Indicators();
        try {
            if (userID == -1 || userID == 0) {
                userID = localModel.getCurrentUser().getUserId();
            }

            // The argument order is requester, company, target, language, filter.
            List<IndicatorDto> indicatorDtoList = wsClient.getUserOtherIndicators(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), userID, LocaleHelper.getLanguage(context).toUpperCase(), filterData);
            if (indicatorDtoList != null)
                indicators.setIndicators(DtoAssembler.assembleIndicators(indicatorDtoList));
            else {
                indicators.setIndicators(new ArrayList<Indicator>());
            }
            return indicators;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * The indicator ID goes as a primitive long under "indicatorID".
     */
    public void startGetIndicatorDetails(long indicatorID) {
        Intent getIndicatorDetailsServiceIntent = new Intent(context, IndicatorService.class);
        getIndicatorDetailsServiceIntent.setAction("com.gi.cloud2do.release.action.GetIndicatorDetails");
        getIndicatorDetailsServiceIntent.putExtra("indicatorID", indicatorID);
        context.startService(getIndicatorDetailsServiceIntent);

    }

    /**
     * Sends the whole Indicator as an extra, which matches getComplexIndicatorSubIndicators taking
     * an Indicator rather than an ID.
     */
    public void startGetComplexIndicatorSubIndicators(Indicator indicator) {
        Intent getComplexIndicatorSubIndicatorsServiceIntent = new Intent(context, IndicatorService.class);
        getComplexIndicatorSubIndicatorsServiceIntent.setAction("com.gi.cloud2do.release.action.GetComplexIndicatorSubIndicators");
        getComplexIndicatorSubIndicatorsServiceIntent.putExtra("indicator", indicator);
        context.startService(getComplexIndicatorSubIndicatorsServiceIntent);

    }

    /**
     * Same key as the details request. Only the action string separates history from details.
     */
    public void startGetIndicatorHistory(long indicatorID) {
        Intent getIndicatorHistoryServiceIntent = new Intent(context, IndicatorService.class);
        getIndicatorHistoryServiceIntent.setAction("com.gi.cloud2do.release.action.GetIndicatorHistory");
        getIndicatorHistoryServiceIntent.putExtra("indicatorID", indicatorID);
        context.startService(getIndicatorHistoryServiceIntent);
    }

    /**
     * The key here is the upper-case "MEMBERID", unlike the camel-case keys everywhere else, so
     * the receiver must use exactly this spelling.
     */
    public void startMemberPerformanceHistory(long userId){
        Intent getMemberPerformanceServiceIntent = new Intent(context, IndicatorService.class);
        getMemberPerformanceServiceIntent.setAction("com.gi.cloud2do.release.action.GetMemberPerformanceHistory");
        getMemberPerformanceServiceIntent.putExtra("MEMBERID", userId);
        context.startService(getMemberPerformanceServiceIntent);
    }

    /**
     * Fetches a single indicator and assembles it with the global colour-rank map, as create and
     * edit do. Language comes first in the client call, then user, then indicator. Not-modified
     * returns null.
     */
    public Indicator getIndicatorDetails(Long indicatorID) throws ApplicationException {
        try {
            IndicatorDto indicatorDto = wsClient.getIndicatorDetails(LocaleHelper.getLanguage(context).toUpperCase(), localModel.getCurrentUser().getUserId(), indicatorID);
            return DtoAssembler.assemble(indicatorDto, Configuration.colorRankHash);
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            // This branch also prints the timeout's stack trace before mapping it to
            // ConnectionTimeout and NETWORK_ERROR.
            st.printStackTrace();
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * The equation text travels as a String extra. A null equation is allowed by putExtra.
     */
    public void startServiceValidateKPIEquation(String equation) {
        Intent validateKPIEquationServiceIntent = new Intent(context, IndicatorService.class);
        validateKPIEquationServiceIntent.setAction("com.gi.cloud2do.release.action.ValidateKPIEquation");
        validateKPIEquationServiceIntent.putExtra("equation", equation);
        context.startService(validateKPIEquationServiceIntent);
    }

    /**
     * Returns the isVerified flag from the server's check of the equation for the current company
     * and language.
     */
    public boolean validateKPIEquation(String equation) throws ApplicationException {
        try {
            return wsClient.validateKPIEquation(equation, localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase()).isVerified();
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            // Not-modified counts as "not verified" and returns false instead of null, so a false
            // result does not prove the server rejected the equation.
            return false;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Carries no extras. The company and language are added later by getKPITemplates from the
     * current user.
     */
    public void startGetTemplatesService() {
        Intent getTemplateServiceIntent = new Intent(context, IndicatorService.class);
        getTemplateServiceIntent.setAction("com.gi.cloud2do.release.action.GetIndicatorTemplateDetails");
        context.startService(getTemplateServiceIntent);
    }

    /**
     * Builds the result object first, then fills its groups from the assembled template groups.
     */
    public GroupTemplates getKPITemplates() throws ApplicationException {
        GroupTemplates groupTemplates = new GroupTemplates();
        try {
            // There is no null check on the client reply here. Whatever assembleKPITemplateGroups
            // returns for it is stored as is.
            groupTemplates.setGroups(DtoAssembler.assembleKPITemplateGroups(wsClient.getKPITemplates(localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase())));
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            // As with the other reads, a not-modified reply is logged and returns null.
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
        // Reached only after a success; not-modified has returned and the other failures have
        // already thrown.
        return groupTemplates;
    }

    /**
     * The argument order is indicator, row, value, budget, description, date. Boxed values go
     * through putExtra's Serializable overload without unboxing, so a null value or budget does
     * not throw here. The row ID travels under "indicatorMonitoringByID" and the description under
     * "comment".
     */
    public void startEnterScoreService(Long indicatorID, Long indecatorRowID, Float value, Long buget, String description, Long date) {
        Intent enterScoreServiceIntent = new Intent(context, IndicatorService.class);
        enterScoreServiceIntent.setAction("com.gi.cloud2do.release.action.AddIndicatorScore");
        enterScoreServiceIntent.putExtra("indicatorID", indicatorID);
        enterScoreServiceIntent.putExtra("value", value);
        enterScoreServiceIntent.putExtra("budget", buget);
        enterScoreServiceIntent.putExtra("comment", description);
        enterScoreServiceIntent.putExtra("indicatorMonitoringByID", indecatorRowID);
        enterScoreServiceIntent.putExtra("date", date);
        context.startService(enterScoreServiceIntent);
    }

    /**
     * Builds a ScoreDetailDto and sends it through the update-score endpoint. The description
     * becomes the comment, the date becomes logDate, and the row ID becomes monitoringByID. The
     * language and the current user and company are stamped on.
     */
    public void enterIndicatorScore(Long indicatorID, Long indecatorRowID, Float value, Long buget, String description, Long date) throws ApplicationException {
        try {
            ScoreDetailDto.Builder scoreDetailBuilder = new ScoreDetailDto.Builder();
            ScoreDetailDto scoreDetailDto = scoreDetailBuilder
                    .comment(description)
                    .value(value)
                    .budget(buget)
                    .indicatorID(indicatorID)
                    .logDate(date)
                    .monitoringByID(indecatorRowID)
                    .language(LocaleHelper.getLanguage(context).toUpperCase())
                    .userID(localModel.getCurrentUser().getUserId())
                    .companyID(localModel.getCurrentUser().getCompanyID())
                    .build();
            // The reply is not read. Success is simply the absence of an exception, and there is
            // no not-modified branch.
            wsClient.updateIndicatorScore(scoreDetailDto);
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Fetches the score history of one indicator and wraps it in a ScoreDetails object. No company
     * ID is sent. Not-modified returns null, and a timeout also prints its stack trace.
     */
    public ScoreDetails getIndicatorHistory(Long indicatorID) throws ApplicationException {
        ScoreDetails scoreDetails = new ScoreDetails();
        try {
            // The assembler output is stored directly with no empty-list fallback, so the
            // null-reply behaviour depends on assembleIndicatorScoreDetails.
            scoreDetails.setScores(DtoAssembler.assembleIndicatorScoreDetails(wsClient.getIndicatorHistory(LocaleHelper.getLanguage(context).toUpperCase(), localModel.getCurrentUser().getUserId(), indicatorID)));
            return scoreDetails;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            st.printStackTrace();
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Fetches a member's performance history as indicators. The client call takes language,
     * company, current user and the member, in that order.
     */
    public Indicators getMemberPerformanceHistory(Long memberID) throws ApplicationException {
        Indicators indicators = new Indicators();
        try {
            List<IndicatorDto> indicatorsDto = wsClient.getMemberPerformanceHistory(LocaleHelper.getLanguage(context).toUpperCase(), localModel.getCurrentUser().getCompanyID(), localModel.getCurrentUser().getUserId(), memberID);
            // There is no null check before assembleIndicators here, unlike most list fetches in
            // this class.
            indicators.setIndicators(DtoAssembler.assembleIndicators(indicatorsDto));
            return indicators;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * The indicator ID travels under the "userID" key, so the receiver has to read it from there.
     */
    public void startIndicatorRelatedTeamMembers(Long indicatorID) {
        Intent indicatorRelatedTeamMembersServiceIntent = new Intent(context, IndicatorService.class);
        indicatorRelatedTeamMembersServiceIntent.setAction("com.gi.cloud2do.release.action.GetIndicatorRelatedMembers");
        indicatorRelatedTeamMembersServiceIntent.putExtra("userID", indicatorID);
        context.startService(indicatorRelatedTeamMembersServiceIntent);
    }

    /**
     * Fetches the team members related to an indicator and returns the assembler's result
     * directly. Calling longValue() on a null ID throws inside the try, which ends as
     * GENERAL_ERROR.
     */
    public RelatedTeamMembers getIndicatorRelatedTeamMembers(Long indicatorID) throws ApplicationException {
        try {
            RelatedTeamMembers relatedMembers = DtoAssembler.assemble(wsClient.getIndicatorRelatedMembers(LocaleHelper.getLanguage(context).toUpperCase(), localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), indicatorID.longValue()));
            return relatedMembers;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Sends the boxed indicator ID under "indicatorID" for the related-KPIs action.
     */
    public void startKPIRelatedIndicators(Long indicatorID) {
        Intent kpiRelatedKpisServiceIntent = new Intent(context, IndicatorService.class);
        kpiRelatedKpisServiceIntent.setAction("com.gi.cloud2do.release.action.GetIndicatorRelatedKpis");
        kpiRelatedKpisServiceIntent.putExtra("indicatorID", indicatorID);
        context.startService(kpiRelatedKpisServiceIntent);
    }

    /**
     * Returns an IndicatorDetails object assembled from the related-KPIs reply, or null for
     * not-modified. The client takes user, company, indicator and language, in that order.
     */
    public IndicatorDetails getIndicatorRelatedKpis(Long indicatorID) throws ApplicationException {
        try {
            IndicatorDetails indicatorDetails = DtoAssembler.assemble(wsClient.getIndicatorRelatedKpis(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), indicatorID, LocaleHelper.getLanguage(context).toUpperCase()));
            return indicatorDetails;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Only the filter travels. The user is resolved later from LocalModel.
     */
    public void startGetYRDUserIndicators(FilterData filterData) {
        Intent getYtdUserIndicatorsServiceIntent = new Intent(context, IndicatorService.class);
        getYtdUserIndicatorsServiceIntent.setAction("com.gi.cloud2do.release.action.GetYTDUserIndicators");
        getYtdUserIndicatorsServiceIntent.putExtra("filter", filterData);
        context.startService(getYtdUserIndicatorsServiceIntent);
    }

    /**
     * Fetches the year-to-date indicators of the current user, sending that user as both requester
     * and target. The result also goes to the local store before it is returned.
     */
    public Indicators getYTDUserIndicators(FilterData filterData) throws ApplicationException {
        Indicators indicators = new Indicators();
        try {
            Long userID = localModel.getCurrentUser().getUserId();
            // A boxed Long is unboxed for both ID arguments of the client call.
            List<IndicatorDto> indicatorsDto = wsClient.getYtdUserIndicators(userID, userID, LocaleHelper.getLanguage(context).toUpperCase(), filterData);
            if (indicatorsDto != null)
                indicators.setIndicators(DtoAssembler.assembleIndicators(indicatorsDto));
            else {
                indicators.setIndicators(new ArrayList<Indicator>());
            }
            // Runs even when the list is empty, so updatePeriods always sees the latest fetch. If
            // it throws, the caller gets a GENERAL_ERROR and not the fetched indicators.
            editLocalDBIndicator(indicators.getIndicators());
            return indicators;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Only the filter travels. The user and company are added later by getFavoriteIndicators.
     */
    public void startGetFavoriteIndicators(FilterData filterData) {
        Intent getIndicatorsServiceIntent = new Intent(context, IndicatorService.class);
        getIndicatorsServiceIntent.setAction("com.gi.cloud2do.release.action.GetFavoriteKpis");
        getIndicatorsServiceIntent.putExtra("filter", filterData);
        context.startService(getIndicatorsServiceIntent);
    }

    /**
     * Same shape as the other filtered list fetches: an empty list for a null reply, null for
     * not-modified.
     */
    public Indicators getFavoriteIndicators(FilterData filterData) throws ApplicationException {
        Indicators indicators = new Indicators();
        try {
            List<IndicatorDto> indicatorsDto = wsClient.getFavoriteIndicators(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase(), filterData);
            if (indicatorsDto != null)
                indicators.setIndicators(DtoAssembler.assembleIndicators(indicatorsDto));
            else
                indicators.setIndicators(new ArrayList<Indicator>());
            return indicators;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * The filter extra may be null. getTeamKpis forwards it to the client unchanged.
     */
    public void startGetTeamKpis(FilterData filterData) {
        Intent getTeamKpisServiceIntent = new Intent(context, IndicatorService.class);
        getTeamKpisServiceIntent.setAction("com.gi.cloud2do.release.action.GetTeamKPIs");
        getTeamKpisServiceIntent.putExtra("filter", filterData);
        context.startService(getTeamKpisServiceIntent);
    }

    /**
     * Returns groups rather than indicators. The second assembleGroups argument is true here, as
     * it is for team objectives and all perspectives.
     */
    public Groups getTeamKpis(FilterData filterData) throws ApplicationException {
        Groups groups = new Groups();
        try {
            List<GroupDto> groupDtoList = wsClient.getTeamKpis(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase(), filterData);
            if (groupDtoList != null)
                groups.setGroups(DtoAssembler.assembleGroups(groupDtoList, true));
            else
                groups.setGroups(new ArrayList<>());
            return groups;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Same pattern with a different action string. The filter is the only extra.
     */
    public void startGetOrganizationGroupKPIs(FilterData filterData) {
        Intent getOrganisationGroupKpisServiceIntent = new Intent(context, IndicatorService.class);
        getOrganisationGroupKpisServiceIntent.setAction("com.gi.cloud2do.release.action.GetOrganizationGroupKpis");
        getOrganisationGroupKpisServiceIntent.putExtra("filter", filterData);
        context.startService(getOrganisationGroupKpisServiceIntent);
    }

    /**
     * Passes false to assembleGroups, as the other organisation-wide fetches do, so the grouping
     * options differ from the team fetches.
     */
    public Groups getOrganisationGroupKpis(FilterData filterData) throws ApplicationException {
        Groups groups = new Groups();
        try {
            List<GroupDto> groupDtoList = wsClient.getOrganisationGroupKpis(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase(), filterData);
            if (groupDtoList != null)
                groups.setGroups(DtoAssembler.assembleGroups(groupDtoList, false));
            else {
                groups.setGroups(new ArrayList<>());
            }
            return groups;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Department-level variant of the organisation request, with the same single filter extra.
     */
    public void startGetOrganizationDepartmentKPIs(FilterData filterData) {
        Intent getOrganisationDepartmentKpisServiceIntent = new Intent(context, IndicatorService.class);
        getOrganisationDepartmentKpisServiceIntent.setAction("com.gi.cloud2do.release.action.GetOrganizationDepartmentKpis");
        getOrganisationDepartmentKpisServiceIntent.putExtra("filter", filterData);
        context.startService(getOrganisationDepartmentKpisServiceIntent);
    }

    /**
     * Identical to getOrganisationGroupKpis apart from the client endpoint. It also passes false
     * to assembleGroups.
     */
    public Groups getOrganisationDepartmentKpis(FilterData filterData) throws ApplicationException {
        Groups groups = new Groups();
        try {
            List<GroupDto> groupDtoList = wsClient.getOrganisationDepartmentKpis(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase(), filterData);
            if (groupDtoList != null)
                groups.setGroups(DtoAssembler.assembleGroups(groupDtoList, false));
            else {
                groups.setGroups(new ArrayList<>());
            }
            return groups;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Sends the filter for the team objectives action.
     */
    public void startGetTeamObjectives(FilterData filterData) {
        Intent getTeamObjectivesServiceIntent = new Intent(context, IndicatorService.class);
        getTeamObjectivesServiceIntent.setAction("com.gi.cloud2do.release.action.GetTeamObjectives");
        getTeamObjectivesServiceIntent.putExtra("filter", filterData);
        context.startService(getTeamObjectivesServiceIntent);
    }

    /**
     * Objectives come back as groups, assembled with true like the team KPI fetch.
     */
    public Groups getTeamObjectives(FilterData filterData) throws ApplicationException {
        Groups groups = new Groups();
        try {
            List<GroupDto> groupDtoList = wsClient.getTeamObjectives(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase(), filterData);
            if (groupDtoList != null)
                groups.setGroups(DtoAssembler.assembleGroups(groupDtoList, true));
            else {
                groups.setGroups(new ArrayList<>());
            }
            return groups;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Sends the filter for the organisation objectives action.
     */
    public void startGetOrganizationObjectives(FilterData filterData) {
        Intent getOrganisationObjectives = new Intent(context, IndicatorService.class);
        getOrganisationObjectives.setAction("com.gi.cloud2do.release.action.GetOrganisationObjectives");
        getOrganisationObjectives.putExtra("filter", filterData);
        context.startService(getOrganisationObjectives);
    }

    /**
     * Organisation-level objectives, assembled with false. A null reply gives an empty Groups
     * object.
     */
    public Groups getOrganisationObjectives(FilterData filterData) throws ApplicationException {
        Groups groups = new Groups();
        try {
            List<GroupDto> groupDtoList = wsClient.getOrganisationObjectives(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase(), filterData);
            if (groupDtoList != null)
                groups.setGroups(DtoAssembler.assembleGroups(groupDtoList, false));
            else {
                groups.setGroups(new ArrayList<>());
            }
            return groups;
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * The action string is matched exactly by the receiver, so it must stay character for
     * character as written.
     */
    public void startGetAllPrespectives(FilterData filterData) {
        Intent getAllPrespectivesServiceIntent = new Intent(context, IndicatorService.class);
        getAllPrespectivesServiceIntent.setAction("com.gi.cloud2do.release.action.GetAllPrespectoves");
        getAllPrespectivesServiceIntent.putExtra("filter", filterData);
        context.startService(getAllPrespectivesServiceIntent);
    }

    /**
     * The user ID travels as a primitive long under "userID".
     */
    public void startGetMemberRelatedObjectives(long userID) {
        Intent getMemberRelatedObjectivesServiceIntent = new Intent(context, IndicatorService.class);
        getMemberRelatedObjectivesServiceIntent.setAction("com.gi.cloud2do.release.action.GetMemberRelatedObjectives");
        getMemberRelatedObjectivesServiceIntent.putExtra("userID", userID);
        context.startService(getMemberRelatedObjectivesServiceIntent);
    }

    /**
     * Same shape as getTeamKpis, assembled with true. Every branch here also prints its
     * exception's stack trace before logging.
     */
    public Groups getAllPrespectives(FilterData filterData) throws ApplicationException {
        Groups groups = new Groups();
        try {
            List<GroupDto> groupDtoList = wsClient.getAllPrespectives(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase(), filterData);
            if (groupDtoList != null)
                groups.setGroups(DtoAssembler.assembleGroups(groupDtoList, true));
            else {
                groups.setGroups(new ArrayList<>());
            }
            return groups;
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            nme.printStackTrace();
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            st.printStackTrace();
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Only 0 is replaced by the current user here; -1 is sent as is. The company and language
     * always come from the current user, whoever the target is.
     */
    public Objectives getMemberRelatedObjectives(long userID) throws ApplicationException {
        Objectives objectives = new Objectives();
        try {
            if (userID == 0)
                userID = localModel.getCurrentUser().getUserId();
            List<ObjectiveDto> objectiveDto = wsClient.getMemberRelatedObjectives(userID, localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase());
            // A null list gives an Objectives object with an empty list, so only not-modified
            // yields null.
            if (objectiveDto != null)
                objectives.setObjectives(DtoAssembler.assembleObjectives(objectiveDto));
            else
                objectives.setObjectives(new ArrayList<>());
            return objectives;
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            nme.printStackTrace();
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            st.printStackTrace();
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * The boxed score ID may be null when put as an extra.
     */
    public void startDeleteIndicatorScore(Long indicatorScoreID) {
        Intent deleteIndicatorScoreServiceIntent = new Intent(context, IndicatorService.class);
        deleteIndicatorScoreServiceIntent.setAction("com.gi.cloud2do.release.action.DeleteIndicatorScore");
        deleteIndicatorScoreServiceIntent.putExtra("indicatorScoreID", indicatorScoreID);
        context.startService(deleteIndicatorScoreServiceIntent);
    }

    /**
     * Deletes one score on the server on behalf of the current user. It returns nothing and has no
     * not-modified branch, so it either completes or throws.
     */
    public void deleteIndicatorScore(Long indicatorScoreID) throws ApplicationException {
        try {
            // Here the language is upper-cased after an extra toString call, where the other
            // methods call toUpperCase directly.
            wsClient.deleteIndicatorScore(localModel.getCurrentUser().getUserId(), indicatorScoreID, LocaleHelper.getLanguage(context).toString().toUpperCase());
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (SocketTimeoutException st) {
            st.printStackTrace();
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Sends the boxed indicator ID for the delete action.
     */
    public void startDeleteIndicator(Long indicatorID) {
        Intent deleteIndicatorServiceIntent = new Intent(context, IndicatorService.class);
        deleteIndicatorServiceIntent.setAction("com.gi.cloud2do.release.action.DeleteIndicator");
        deleteIndicatorServiceIntent.putExtra("indicatorID", indicatorID);
        context.startService(deleteIndicatorServiceIntent);
    }

    /**
     * Deletes an indicator on the server. Nothing is removed from the local store here, so any
     * local copy remains until another call replaces it.
     */
    public void deleteIndicator(Long indicatorID) throws ApplicationException {
        try {
            wsClient.deleteIndicator(localModel.getCurrentUser().getUserId(), indicatorID, LocaleHelper.getLanguage(context).toString().toUpperCase());
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (SocketTimeoutException st) {
            st.printStackTrace();
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Carries no extras. getFilterData adds the user, company and language.
     */
    public void startGetFilterData() {
        Intent getFilterDataServiceIntent = new Intent(context, IndicatorService.class);
        getFilterDataServiceIntent.setAction("com.gi.cloud2do.release.action.GetFilterData");
        context.startService(getFilterDataServiceIntent);
    }


    /**
     * Fetches the filter options for the current user and company and returns the assembled
     * FilterData, or null for not-modified.
     */
    public FilterData getFilterData() throws ApplicationException {
        try {
            return DtoAssembler.assemble(wsClient.getFilterData(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase()));
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            nme.printStackTrace();
            Log.e(TAG, " error : " + nme, nme);
            return null;
        } catch (SocketTimeoutException st) {
            st.printStackTrace();
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * The name travels under the "KPIName" key, with that exact casing.
     */
    public void startValidateKPIName(String KPIName) {
        Intent getFilterDataServiceIntent = new Intent(context, IndicatorService.class);
        getFilterDataServiceIntent.setAction("com.gi.cloud2do.release.action.ValidateIndicatorName");
        getFilterDataServiceIntent.putExtra("KPIName", KPIName);
        context.startService(getFilterDataServiceIntent);
    }

    /**
     * Returns the server's isVerified flag for the proposed indicator name. As in
     * validateKPIEquation, not-modified returns false, so false alone does not prove the name was
     * rejected.
     */
    public boolean validateKPIName(String KPIName) throws ApplicationException {
        try {
            return wsClient.validateKPIName(KPIName, localModel.getCurrentUser().getCompanyID(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase()).isVerified();
        } catch (WebServiceException wse) {
            Log.e(TAG, " error : " + wse, wse);
            throw new ApplicationException(wse.getErrorPayload(), ApplicationException.GENERAL_ERROR);
        } catch (NotModifiedException nme) {
            Log.e(TAG, " error : " + nme, nme);
            return false;
        } catch (SocketTimeoutException st) {
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        } catch (IOException e) {
            Log.d(TAG, "error : " + e);
            if (!C2doUtilities.isConnectedToInternet(context)) {
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            } else {
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
        }
    }
}
