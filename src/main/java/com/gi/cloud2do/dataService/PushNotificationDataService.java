/*
 * Fetches push notifications and their unseen count from the web service, registers the device's
 * push token, and marks notifications as seen. The synchronous methods read the current user from
 * LocalModel for the company and user IDs. They call WebServiceClient with the upper-cased app
 * language, convert replies through DtoAssembler, and map failures to ApplicationException
 * categories. The start and request methods only send an Intent with an action string and extras
 * to PushNotificationService, then return at once. Because the constructor is private, instances
 * come only through getInstance.
 */
package com.gi.cloud2do.dataService;

import android.content.Context;
import android.content.Intent;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.LocaleHelper;
import com.gi.cloud2do.R;
import com.gi.cloud2do.dataaccess.LocalModel;
import com.gi.cloud2do.dataaccess.cache.CacheSharedPreferencesImpl;
import com.gi.cloud2do.database.CacheManager;
import com.gi.cloud2do.database.DatabaseHelperManager;
import com.gi.cloud2do.database.tables.Notification;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.NotificationCount;
import com.gi.cloud2do.model.NotificationList;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.ClientPlatform;
import com.gi.cloud2do.service.PushNotificationService;
import com.gi.cloud2do.ws.DtoAssembler;
import com.gi.cloud2do.ws.WebServiceClient;
import com.gi.cloud2do.ws.WebServiceException;
import com.gi.cloud2do.ws.dto.model.AuthenticationDto;
import com.gi.cloud2do.ws.dto.model.NotificationDto;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class PushNotificationDataService {

    private static final String TAG = PushNotificationDataService.class.getName();
    private WebServiceClient wsClient;
    private LocalModel localModel;
    private Context context;
	/**
	 * Created lazily by getInstance, which is the only way code outside this class can obtain an
	 * instance.
	 */
	private static PushNotificationDataService pushNotificationDataService;

	/**
	 * The context from the first call is kept for the life of the instance; contexts passed in
	 * later calls are ignored.
	 */
	public static PushNotificationDataService getInstance(Context ctx) {
		if (pushNotificationDataService == null) {
			pushNotificationDataService = new PushNotificationDataService(ctx);
		}
		return pushNotificationDataService;
	}
    private PushNotificationDataService(Context context) {
        this.context = context;
        localModel = new LocalModel(DatabaseHelperManager.getHelper(context), CacheManager.getUserCacheHelper(context),CacheManager.getConfigurationHelper(context));
		wsClient  = new WebServiceClient(new CacheSharedPreferencesImpl(context), context);
    }
	/**
	 * Call for get  list of all  Notification
	 *
	 * @return List of all Notification
	 */
	public NotificationList getAllNotifications(int page, FilterData filter) throws ApplicationException {
		NotificationList notificationList = new NotificationList();
		List<Notification> notifications = new ArrayList<Notification>();

		try {
			User user = localModel.getCurrentUser();
			ArrayList<NotificationDto> dto = wsClient.getNotifications(user.getCompanyID(), user.getUserId(), LocaleHelper.getLanguage(context).toUpperCase(), filter);
			// A null reply leaves the initial empty list in place, so the result then holds no
			// notifications instead of failing.
			if (dto != null){
				notifications = DtoAssembler.assembleNotificationDto(dto);

				notificationList.setNotifications(notifications);
			}else{
				notificationList.setNotifications(new ArrayList<Notification>());
			}

			notificationList.setNotifications(notifications);
			notificationList.setPage(page);
		} catch (WebServiceException e) {
			Log.e(TAG, "error : " + e);
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);

		} catch (SocketTimeoutException e) {
			// As in the other request methods, this handler must come before the IOException one,
			// because SocketTimeoutException is a subclass of IOException.
			throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
		} catch (IOException e) {
			Log.d(TAG, "error : " + e);
			// An I/O failure is a network error only when the device reports no internet
			// connection; otherwise it is a server error.
			if (!C2doUtilities.isConnectedToInternet(context))
				throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
			throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
		} catch (Exception e) {
			Log.e(TAG, "error : " + e);
			// Any other exception, runtime ones included, becomes a general error with the
			// localized server error text followed by the exception's message.
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}

		return  notificationList;
	}

	/**
	 * Call for List of all Notifications
	 *
	 * @param page  numbers for Pagination
	 */
	public void requestNotifications(int page, FilterData filter) {
		// The filter travels as an Intent extra, so FilterData must be a type that Intent.putExtra
		// accepts.
		Intent myIntent = new Intent(context, PushNotificationService.class);
		myIntent.setAction("com.gi.cloud2do.release.action.getALLNotification");
		myIntent.putExtra("page", page);
		myIntent.putExtra("filter", filter);
		// Returns once startService is called; the notifications themselves are not returned here.
		context.startService(myIntent);
	}
	/**
	 * Call for Register the push notification token
	 */
	public void register(String token, String androidId) throws ApplicationException {
		Log.d(TAG, "register push notification token");
		// The DTO is built before the try block, so a failure while building it is not converted
		// to an ApplicationException.
		AuthenticationDto authenticationDto = new AuthenticationDto.Builder()
				.registrationToken(token)
				.deviceId(androidId)
				.clientPlatform(ClientPlatform.Android)
				.build();
		try {
			wsClient.registerPushNotification(authenticationDto);

			// The token is stored on the local user only after the server has accepted it, and
			// only while that user is logged in. Otherwise registration still succeeds, but
			// nothing is saved locally.
			User user = localModel.getCurrentUser();
			if (user.isLoggedIn()){
				user.setPushnotificationToken(token);
				localModel.updateCurrentUser(user, "registertoken");
			}
		} catch (WebServiceException e) {
			Log.d(TAG, "error : " + e);
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);

		} catch (SocketTimeoutException e) {
			throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
		} catch (IOException e) {
			Log.d(TAG, "error : " + e);
			if (!C2doUtilities.isConnectedToInternet(context))
				throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
			throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
		} catch (Exception e) {
			Log.e(TAG, "error : " + e);
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
	}

	/**
	 * Call for Get Number of Unseen Notifications
	 *
	 * @param reset passed on to the service as the "updateDate" extra
	 */
	public void	startGetUnseenNotificationsCount( boolean reset){
		// The reset flag travels under the "updateDate" extra name, not "reset".
		Intent myIntent = new Intent(context, PushNotificationService.class);
		myIntent.setAction("com.gi.cloud2do.release.action.getNotificationCount");
		myIntent.putExtra("updateDate", reset);
		context.startService(myIntent);
	}

	public NotificationCount getNotificationsCount(boolean reset) throws ApplicationException {

		try {
			// Forwards the reset flag to the web service with the user's company ID, user ID and
			// language, then converts the reply into a NotificationCount.
			NotificationCount notificationCount = DtoAssembler.assemble(wsClient.getNotificationsCount(localModel.getCurrentUser().getCompanyID(), localModel.getCurrentUser().getUserId(), LocaleHelper.getLanguage(context).toUpperCase(), reset));
			return notificationCount;
		} catch (WebServiceException e) {
			Log.d(TAG, "error : " + e);
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);

		} catch (SocketTimeoutException e) {
			throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
		} catch (IOException e) {
			Log.d(TAG, "error : " + e);
			Log.d(TAG, "error : " + e);
			if (!C2doUtilities.isConnectedToInternet(context))
				throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
			throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
		} catch (Exception e) {
			Log.e(TAG, "error : " + e);
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
	}

	/**
	 * Call for creating the request of  Change Notification to SeenState
	 *
	 * @param notificationID
	 * @param isAlert
	 */
	public void startMarkNotificationAsSeen(Long notificationID, Boolean isAlert){
		Intent myIntent = new Intent(context, PushNotificationService.class);
		myIntent.setAction("com.gi.cloud2do.release.action.seeNotification");
		myIntent.putExtra("notificationID", notificationID);
		myIntent.putExtra("isAlert", isAlert);
		// Like every start method here, this returns as soon as startService is called and reports
		// no result or error to its caller.
		context.startService(myIntent);
	}

	/**
	 * Call for Mark Notification as seen
	 *
	 * @param notificationId
	 */
	public void markNotificationAsSeen(long notificationId, boolean isAlert) throws ApplicationException {
		try {
			// Nothing is stored locally; the seen state is only sent to the server, along with the
			// company ID, user ID and language.
			wsClient.markNotificationAsSeen(localModel.getCurrentUser().getCompanyID(), localModel.getCurrentUser().getUserId(), LocaleHelper.getLanguage(context).toUpperCase(), notificationId);
		} catch (WebServiceException e) {
			Log.d(TAG, "error : " + e);
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);
		} catch (SocketTimeoutException e) {
			throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
		} catch (IOException e) {
			Log.d(TAG, "error : " + e);
			Log.d(TAG, "error : " + e);
			if (!C2doUtilities.isConnectedToInternet(context))
				throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
			throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
		} catch (Exception e) {
			Log.e(TAG, "error : " + e);
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
	}
}
