/*
 * Holds the app's server configuration and company settings, and moves them between the web
 * service and local storage. Each synchronous request method reads the current user from
 * LocalModel and calls WebServiceClient with the user's IDs and the app language in upper case. It
 * converts the reply through DtoAssembler, stores the result locally, and maps every failure to an
 * ApplicationException with a category. The start methods only send an Intent with an action
 * string and extras to ConfigurationService, then return at once. The lookup helpers read a static
 * in-memory configuration set by requestBasicConfiguration, and fall back to LocalModel when that
 * copy does not exist yet.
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
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.ColorRange;
import com.gi.cloud2do.model.CompanySettings;
import com.gi.cloud2do.model.Configuration;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.service.ConfigurationService;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;
import com.gi.cloud2do.ws.DtoAssembler;
import com.gi.cloud2do.ws.WebServiceClient;
import com.gi.cloud2do.ws.WebServiceException;
import com.gi.cloud2do.ws.dto.model.CompanySettingsDto;
import com.gi.cloud2do.ws.dto.model.ConfigurationsDto;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigurationDataService {

	private static final String TAG = ConfigurationDataService.class.getName();
	/**
	 * Static, so it is shared by every instance of this class; it stays null in this process until
	 * requestBasicConfiguration succeeds.
	 */
	private static Configuration configuration;
	private static ConfigurationDataService configurationDataService;
	private WebServiceClient wsClient;
	private LocalModel localModel;
	private Context context;
	private static HashMap<String, String> rideTypeNames = new HashMap<String, String>();
	private static HashMap<String, String> rideStatusNames = new HashMap<String, String>();

	/**
	 * Creates the shared instance on the first call, using that call's context; later calls return
	 * the same instance and ignore the context they pass.
	 */
	public static ConfigurationDataService getInstance(Context ctx) {
		if (configurationDataService == null) {
			configurationDataService = new ConfigurationDataService(ctx);
		}
		return configurationDataService;
	}

	/**
	 * Returns the in-memory copy when present. Otherwise it reads LocalModel on every call without
	 * keeping that result here, and lets LocalModel's ConfigurationNotFoundException reach the
	 * caller.
	 */
	public Configuration getConfiguration() throws ConfigurationNotFoundException {
		if (configuration != null) {
			return configuration;
		} else {
			return localModel.getConfiguration();
		}
	}

	/**
	 * Builds its own LocalModel and WebServiceClient from the context. Because the constructor is
	 * public, instances besides the one held by getInstance can exist, and they all share the
	 * static configuration.
	 */
	public ConfigurationDataService(Context context) {
		this.context = context;
		this.localModel = new LocalModel(DatabaseHelperManager.getHelper(context), CacheManager.getUserCacheHelper(context),
				CacheManager.getConfigurationHelper(context));
		this.wsClient = new WebServiceClient(new CacheSharedPreferencesImpl(context), context);
	}

	/**
	 * Starts the service request for the basic server configuration
	 */
	public void startRequestBasicConfiguration() {
		Intent myIntent = new Intent(context, ConfigurationService.class);
		myIntent.setAction("com.gi.cloud2do.release.action.RequestBasicConfiguration");
		// Returns as soon as the Intent is handed to startService, without waiting for any result.
		context.startService(myIntent);
	}

	/**
	 * Returns true after fetching and storing the configuration. Returns false when the web
	 * service gives back no DTO, and in that case nothing is cached.
	 */
	public boolean requestBasicConfiguration() throws ApplicationException {
		try {
			User user = localModel.getCurrentUser();
			//Colors ranges array
			ArrayList<String> array = new ArrayList<String>();
			// Seven colors in fixed order; each becomes one ColorRange below, so adding or
			// reordering entries changes the ranges.
			array.add("#99ed09");
			array.add("#c3f9e0");
			array.add("#bbbbbb");
			array.add("#859d81");
			array.add("#472747");
			array.add("#9999cc");
			array.add("#f3b3a9");

			// Needs a current user; its company ID and the upper-cased language are both passed to
			// the web service.
			ConfigurationsDto dto = wsClient.getBasicConfigurations(user.getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase());
			if (dto != null) {
				Configuration configuration = DtoAssembler.assemble(dto);
				// creates the colors ranges, one every 10 units
				List<ColorRange> colorRanges = new ArrayList<ColorRange>();
				for (int i=0; i<array.size(); i++) {
					// The start value is the index times 10, so the seven entries get 0, 10, 20,
					// 30, 40, 50 and 60.
					colorRanges.add(new ColorRange("" + array.get(i), (i * 10)));
				}
				configuration.setRoleColorRanges(colorRanges);
				// Replaces the in-memory copy and also persists it, so a new process still finds
				// the configuration through LocalModel.
				updateConfoguration(configuration);
			} else {
				return false;
			}

		} catch (WebServiceException e) {
			// A server-reported error keeps the server's payload as its content.
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);

		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so this handler must stay
			// before the IOException one; otherwise timeouts would be reported as connection or
			// server errors.
			throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
		} catch (IOException e) {
			Log.d(TAG, "error : " + e);
			// An I/O failure counts as a network error only when the device has no internet
			// connection; otherwise it is treated as a server error.
			if (!C2doUtilities.isConnectedToInternet(context))
				throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
			throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
		} catch (Exception e) {
			Log.e(TAG, "error : " + e);
			// Any other exception, runtime ones included, becomes a general error whose text is
			// the localized server error message followed by the exception's message.
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
		return true;
	}

	private void updateConfoguration(Configuration configuration) {
		this.configuration = configuration;
		localModel.updateConfoguration(configuration);
	}

	/**
	 * If no configuration is found anywhere, the stack trace is printed and an empty list is
	 * returned instead.
	 */
	public List<LookUp> getTypes() {
		List<LookUp> typeNames=new ArrayList<LookUp>();
		try {
			typeNames=getConfiguration().getTypes();
		} catch (ConfigurationNotFoundException e) {
			e.printStackTrace();
		}
		return typeNames;
	}
	/**
	 * Uses the same fallback as getTypes, but returns the ranks from the configuration.
	 */
	public List<LookUp> getRanks() {
		List<LookUp> typeNames=new ArrayList<LookUp>();
		try {
			typeNames=getConfiguration().getRanks();
		} catch (ConfigurationNotFoundException e) {
			e.printStackTrace();
		}
		return typeNames;
	}


	/**
	 * Returns the display text of the given screen name
	 *
	 * @param screen
	 * @return display text, or the screen name itself if no description is found
	 */
	public String getScreenDetails(String screen) {

		// A null screen is returned as null. A missing configuration, or a name with no matching
		// entry, returns the screen name unchanged.
		if (screen != null)
			try {
				for (LookUp lookup : getConfiguration().getScreensDescription()) {
					// Matching is exact and case-sensitive on the lookup name, and the first match
					// wins.
					if (lookup.getName().equals(screen.toString())) {
						return lookup.getDisplay();
					}
				}
			} catch (ConfigurationNotFoundException e) {
				e.printStackTrace();
			}

		return screen;
	}
	/**
	 * Call for Company Settings Configuration
	 *
	 * @param updateAll passed on to the service as the "updateAll" extra
	 */
	public void startGetCompanySettings(boolean updateAll) {
		Intent myIntent = new Intent(context, ConfigurationService.class);
		myIntent.setAction("com.gi.cloud2do.release.action.RequestCompanyConfiguration");
		myIntent.putExtra("updateAll", updateAll);
		context.startService(myIntent);

	}

	public CompanySettings requestCompanySettings() throws ApplicationException {
		CompanySettings settings;
		try {
			// Sends the current user's ID and company ID with the upper-cased language, and
			// converts the returned DTO into CompanySettings.
			CompanySettingsDto dto = wsClient.requestCompanySettings(localModel.getCurrentUser().getUserId(), LocaleHelper.getLanguage(context).toUpperCase(), localModel.getCurrentUser().getCompanyID());
			settings = DtoAssembler.assemble(dto);
			User user = localModel.getCurrentUser();
			// When the converted settings are null, the user is left as it is but still written
			// back, and null is returned to the caller.
			if (settings != null) {
				user.setCompanySettings(settings);
				user.setCompanyLogo(settings.getCompanyLogo());
				user.setCompanyName(settings.getCompanyName());
				user.setFiscalYearStart(settings.getFiscalYearStartDay());
				user.setWeekStartDay(settings.getWeekStartDay());
			}
			localModel.updateCurrentUser(user, "requestCompanySettings");
		} catch (WebServiceException e) {
			Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);

		} catch (SocketTimeoutException e) {
			throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
		} catch (IOException e) {
			Log.d(TAG, "error : " + e);
			if (!C2doUtilities.isConnectedToInternet(context))
				throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
			throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
		return settings;
	}

	/**
	 * Call for saving the Company Settings
	 *
	 * @param settings company settings to save
	 */
	public void startSaveCompanySettings(CompanySettings settings) {
		Intent myIntent = new Intent(context, ConfigurationService.class);
		myIntent.setAction("com.gi.cloud2do.release.action.SaveCompanyConfiguration");
		myIntent.putExtra("companySettings", settings);
		context.startService(myIntent);
	}

	public void saveCompanySettings(CompanySettings settings) throws ApplicationException {
		try {
			// The request carries only the name, fiscal year start, week start, language and the
			// user and company IDs; the logo is not part of it.
			CompanySettingsDto dto = new CompanySettingsDto.Builder()
					.companyName(settings.getCompanyName())
					.fiscalYearStartDay(settings.getFiscalYearStartDay())
					.weekStartDay(settings.getWeekStartDay())
					.language(LocaleHelper.getLanguage(context).toUpperCase())
					.userID(localModel.getCurrentUser().getUserId())
					.companyID(localModel.getCurrentUser().getCompanyID())
					.build();
			wsClient.saveCompanySettings(localModel.getCurrentUser().getUserId(), dto);
			// The local user is updated only after the web call returns without an exception, so a
			// failed save leaves the stored settings unchanged.
			User user = localModel.getCurrentUser();
			user.setCompanySettings(settings);
			user.setCompanyLogo(settings.getCompanyLogo());
			user.setCompanyName(settings.getCompanyName());
			user.setFiscalYearStart(settings.getFiscalYearStartDay());
			user.setWeekStartDay(settings.getWeekStartDay());
			localModel.updateCurrentUser(user, "requestCompanySettings");
		} catch (WebServiceException e) {
			Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);

		} catch (SocketTimeoutException e) {
			throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
		} catch (IOException e) {
			Log.d(TAG, "error : " + e);
			if (!C2doUtilities.isConnectedToInternet(context))
				throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
			throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
	}

	/**
	 * Call for Remove Company Image
	 */
	public void startRemoveCompanyImage() {
		Intent myIntent = new Intent(context, ConfigurationService.class);
		myIntent.setAction("com.gi.cloud2do.release.action.RemoveCompanySettings");
		context.startService(myIntent);
	}

	public boolean removeCompanyImage() throws ApplicationException {
		try {
			wsClient.removeCompanyImage(localModel.getCurrentUser().getUserId(), localModel.getCurrentUser().getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase());
			return true;
		} catch (WebServiceException e) {
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);
		} catch (SocketTimeoutException e) {
			throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
		} catch (IOException e) {
			// Unlike the other request methods, this one reports every I/O failure as a network
			// error without checking connectivity.
			throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
		} catch (Exception e) {
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
	}


}
