/*
 * Manages the app's current user as a process-wide singleton. Registration, login, logout and
 * company-list refresh can each be handed to AuthenticationService as an intent action, or run
 * synchronously against WebServiceClient. Synchronous results are saved through LocalModel, and
 * the chosen access token is pushed into the client. The current user is cached in a static field
 * that getCurrentUser fills on first read. When a different user name signs in, the previous
 * user's record, database and client cache are wiped before the new user is stored. Every network
 * method maps failures onto ApplicationException with the same rules.
 */
package com.gi.cloud2do.dataService;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.LocaleHelper;
import com.gi.cloud2do.R;
import com.gi.cloud2do.dataaccess.LocalModel;
import com.gi.cloud2do.dataaccess.cache.CacheSharedPreferencesImpl;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.model.Companies;
import com.gi.cloud2do.model.CompanyDetails;
import com.gi.cloud2do.model.Configuration;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.UserDevice;
import com.gi.cloud2do.service.AuthenticationService;
import com.gi.cloud2do.ws.DtoAssembler;
import com.gi.cloud2do.ws.UserNotFoundException;
import com.gi.cloud2do.ws.WebServiceClient;
import com.gi.cloud2do.ws.WebServiceException;
import com.gi.cloud2do.ws.dto.model.CompanyDetailsDto;
import com.gi.cloud2do.ws.dto.model.TeamMemberDto;
import com.gi.cloud2do.ws.dto.model.UserDto;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * User data service
 * 
 * 
 */
public class UserDataService {
	private static final String				TAG				= UserDataService.class.getName();
	private LocalModel						localModel;
	/**
	 * Process-wide cache of the current user, shared by all callers and writable from other
	 * classes. It stays null until getCurrentUser loads it from LocalModel.
	 */
	public static User						currentUser		= null;
	private static UserDataService			userDataService	= null;
	/**
	 * Holds the access token; login, selectCurrentUser, createUser, createLocalUser and
	 * updateComapyList each set it after choosing a user.
	 */
	private WebServiceClient				wsClient;
	/**
	 * Kept for the life of the singleton and used to start intents, read string resources, read
	 * ANDROID_ID and check connectivity.
	 */
	private Context							context;

	/***
	 * 
	 * @param context
	 *            - android context
	 */
	private UserDataService(Context context) {
		this.context = context;
		localModel = LocalModel.getInstance(context);
		// The web client gets its own SharedPreferences-backed cache, which clearDataBase empties
		// along with the database.
		wsClient = new WebServiceClient(new CacheSharedPreferencesImpl(context), context);
	}

	/***
	 * 
	 * @param context
	 *            - android context
	 */
	public static UserDataService getInstance(Context context) {
		// The check is not synchronized, and only the context passed on the first call is kept;
		// later contexts are ignored.
		if (userDataService == null) {
			userDataService = new UserDataService(context);
		}
		return userDataService;
	}

	/**
	 * Start register service in asynchronous mode
	 * 
	 * @param companyName
	 * @param accountName
	 * @param userName
	 * @param email
	 * @param password
	 */
	public void startRegisterService(String companyName, String accountName, String userName, String email, String password) {
		// Returns as soon as the service is started. The action string and extra keys are what
		// AuthenticationService receives, and any result comes back from the service, not from
		// this method.
		Intent intent = new Intent(context, AuthenticationService.class);
		intent.setAction("com.gi.cloud2do.release.action.Register");
		intent.putExtra("email", email);
		intent.putExtra("password", password);
		intent.putExtra("accountName", accountName);
		intent.putExtra("username", userName);
		intent.putExtra("companyName", companyName);
		context.startService(intent);
	}
	
	/**
	 * Start login service in asynchronous mode
	 * 
	 * @param userName
	 * @param password
	 */
	public void startLoginService(String userName, String password) {
		Intent intent = new Intent(context, AuthenticationService.class);
		// Only the user name and password are sent as extras; device data and language are added
		// later by login when the service calls it.
		intent.setAction("com.gi.cloud2do.release.action.Login");
		intent.putExtra("username", userName);
		intent.putExtra("password", password);
		context.startService(intent);
	}


	/****
	 * 
	 * @param user
	 *            - {@linkplain User}
	 * @param source
	 *            - data source caller
	 * @return true if operation succeeded, false otherwise
	 */
	public boolean createUser(User user, String source) {
		// The source string only tags the caller for LocalModel and does not change what is saved.
		return localModel.createUser(user, source);

	}

	/***
	 * @param user
	 *            - {@linkplain User}
	 * @param source
	 *            - data source caller
	 * @return true if operation succeeded, false otherwise
	 */
	public synchronized boolean updateCurrentUser(User user, String source) {
		// Synchronized on the same lock as getCurrentUser and isRegistered, so these calls do not
		// interleave on this instance.
		boolean result;
		result= localModel.updateCurrentUser(user, source);
		return result;
	}

	/***
	 * 
	 * @return true if operation succeeded, false otherwise
	 */
	public boolean removeCurrentUserData() {
		// The stored current user is replaced by a fresh User with only the user name copied.
		// Login state, token and company fields therefore revert to whatever a new User holds.
		User user = new User();
		boolean response = true;
		try {
			user.setUserName(getCurrentUser().getUserName());
		} catch (UserNotFoundException e) {
			Log.e(TAG, "error : " + e);
			response = false;
		}
		localModel.updateCurrentUser(user, "removeCurrentUserData");
		return response;
	}

	/**
	 * 
	 * @return String that represents user name
	 */
	public String getCurrentUserName() {
		String result = null;
		User user;
		// Any exception is swallowed and null is returned. Callers use null to mean that no user
		// is stored yet.
		try {
			user = getCurrentUser();
			if (user != null && user.getUserName() != null) {
				result = user.getUserName();
			}
		} catch (Exception e) {
			Log.e(TAG, "error : " + e);
		}
		return result;
	}
	/**
	 * 
	 * @return User that represents the application current user
	 * @throws UserNotFoundException
	 */
	public synchronized User getCurrentUser() throws UserNotFoundException {
		// Loaded once; later calls return the same object, and this method never reloads it from
		// LocalModel.
		if (currentUser == null) {
			currentUser = localModel.getCurrentUser();
		}
		return currentUser;
	}

	/**
	 * 
	 * @return true if user logged in and a company is selected , false otherwise
	 */
	public synchronized boolean isRegistered() {
		boolean response = false;
		User user = null;
		try {
			user = getCurrentUser();
			// Both flags must be set. For example, a user who is logged in but has zero companies
			// returns false. A missing user also returns false.
			response = user.isLoggedIn() && user.isCompanySelected();
		} catch (UserNotFoundException e) {
			Log.e(TAG, "error : " + e);
		}
		return response;
	}

	/**
	 * register to application
	 * 
	 * @param accountName
	 * @param loginName
	 * @param email
	 * @param password
	 * @param companyName
	 * @return true if nop errors occured , false otherwise
	 * @throws ApplicationException
	 */
	public boolean registerData(String accountName, String loginName, String email, String password, String companyName) throws ApplicationException {
		// Device details from getUserDevice travel with the registration request so the server can
		// record the phone.
		UserDto userDto = new UserDto.Builder().email(email).accountName(accountName).loginName(loginName).password(password).companyName(companyName).userDevice(getUserDevice()).build();
		boolean response = false;
		try {
			
			TeamMemberDto responseDto = wsClient.register(userDto);
			// The returned team member is only logged; no token from it is kept.
			Log.d(TAG, "Register Data : " + responseDto);
			// After a successful registration, the previous user's record, the database and the
			// client cache are cleared.
			removeCurrentUserData();
			clearDataBase();
			response = true;
		} catch (WebServiceException e) {
			// The order of these catches matters: SocketTimeoutException is an IOException, so it
			// must be caught before the general IOException branch. Otherwise timeouts would be
			// reported as connectivity or server errors.
			com.gi.cloud2do.log.Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);
		} catch (SocketTimeoutException e) {
			throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
		} catch (IOException e) {
			Log.d(TAG, "error : " + e);
			// A plain IOException is classed by the device state. With no connection it is a
			// NETWORK_ERROR; with a connection it is a SERVER_ERROR.
			if (!C2doUtilities.isConnectedToInternet(context)) {
				throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
			} else {
				throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
			}
		} catch (Exception e) {
			// Any other failure becomes GENERAL_ERROR, with the localized server_error text
			// followed by the exception message.
			e.printStackTrace();
			com.gi.cloud2do.log.Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
		return response;
	}

	/**
	 * 
	 * @return UserDevice represents user mobile information
	 */
	private UserDevice getUserDevice() {
		UserDevice userDev = new UserDevice();
		// The device is identified by OS release, the Settings.Secure ANDROID_ID and the default
		// time zone ID, such as "Europe/Paris".
		userDev.setOs(Build.VERSION.RELEASE);
		userDev.setId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		userDev.setActive(true);
		if (TimeZone.getDefault() != null) {
			 userDev.setTimeZone(TimeZone.getDefault().getID());
		}
		return userDev;
	}

	/**
	 * Login to application
	 * 
	 * @param userName
	 * @param password
	 * @return Companies of the logged in user
	 * @throws ApplicationException
	 */
	public Companies login(String userName, String password) throws ApplicationException {
		Companies companies = new Companies();
		// The language code is upper-cased before sending, so "en" becomes "EN".
		UserDto user = new UserDto.Builder().userName(userName).password(password).userDevice(getUserDevice()).language(LocaleHelper.getLanguage(context).toUpperCase()).build();
		try {
			List<CompanyDetailsDto> list = wsClient.login(user);
			// A null reply is treated as an empty company list, so selectCurrentUser still runs
			// and yields a logged-in user with no company selected.
			if (list != null) {
				companies.setCompanies(DtoAssembler.assembleCompanyDetails(list));
			}
			else {
				companies.setCompanies(new ArrayList<CompanyDetails>());
			}
			User  currentUser = selectCurrentUser(companies.getCompanies() , userName);
			// Saved through LocalModel only; the static currentUser cache is not replaced here.
			localModel.createUser(currentUser, "login");
			// When the list is empty, selectCurrentUser sets no token, so this passes on whatever
			// token a new User holds.
			wsClient.setAccessToken(currentUser.getAccessToken());
		} catch (WebServiceException e) {
			com.gi.cloud2do.log.Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);
		} catch (SocketTimeoutException e) {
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
			com.gi.cloud2do.log.Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
			return companies;
	}

	/**
	 * 
	 * @param companyDetails
	 *            - List of company details of successfully logged in user
	 * @param userName
	 *            - login user name
	 * @return User that represents the current user, built from the first company if any.
	 */
	private User selectCurrentUser(List<CompanyDetails> companyDetails, String userName) {
		// Built from scratch each time, so nothing from a previously stored user carries over.
		User currentUser = new User() ;
		currentUser.setLoggedIn(true);
		currentUser.setCompanies(companyDetails);
		currentUser.setCompanySelected(false);
		currentUser.setUserName(userName);
		// Wipes old data only on a name change. If "userA" is stored and "userB" logs in, the old
		// record, database and cache are cleared; if "userA" logs in again, they are kept.
		if (getCurrentUserName() != null && !userName.equals(getCurrentUserName())) {
			removeCurrentUserData();
			clearDataBase();
		}
		// select the first company
		if(companyDetails.size() > 0) {
			currentUser.setCompanySelected(true);
			CompanyDetails company = companyDetails.get(0);
			currentUser.setAccountPrivilegeType(company.getUserPrivilegeID());
			currentUser.setCompanyName(company.getCompanyName());
			currentUser.setUserId(company.getMemberID());
			currentUser.setCompanyID(company.getCompanyID());
			currentUser.setImage(company.getImageUrl());
			currentUser.setUserName(userName);
			// The access token comes from the company entry, so each company gives the user a
			// different token.
			currentUser.setAccessToken(company.getAccessToken());
			currentUser.setCompanyLogo(company.getCompanyLogo());
			currentUser.setFiscalYearend(company.getFiscalYearend());
			currentUser.setFiscalYearStart(company.getFiscalYearStart());
			currentUser.setLoginName(company.getName());
			currentUser.setAccountType(company.getAccountType());
			currentUser.setAccountPrivilegeType(company.getUserPrivilegeID());
			currentUser.setAllowEditKpi(company.isAllowEditKpi());
			wsClient.setAccessToken(currentUser.getAccessToken());
		}
		
		return currentUser;
	}

	
	/***
	 * 
	 * @param teamMemberDto
	 *            - {@linkplain TeamMemberDto}
	 * @param userName
	 *            - login user name
	 * @return user that represents the current user after saving his information.
	 */
	private User createUser(TeamMemberDto teamMemberDto, String userName) {
		// Colours are resolved through Configuration.colorRankHash while the DTO is assembled into
		// a TeamMember.
		TeamMember teamMemeber = DtoAssembler.assemble(teamMemberDto, Configuration.colorRankHash);
		User user = new User();
		if (getCurrentUserName() != null && !userName.equals(getCurrentUserName())) {
			removeCurrentUserData();
			clearDataBase();
		}
		user.setCompanyName(teamMemeber.getCompanyName());
		user.setCompanyID(teamMemeber.getCompanyID());
		user.setImage(teamMemeber.getImage());
		user.setUserName(userName);
		// The team ID, not a member ID, becomes the user ID here.
		user.setUserId(teamMemeber.getTeamID());
		user.setLoggedIn(true);
		// The token is read from the DTO itself rather than the assembled TeamMember.
		user.setAccessToken(teamMemberDto.getAccessToken());
		localModel.createUser(user, " save current user after select company");
		wsClient.setAccessToken(user.getAccessToken());
		return user;
	}
	
	/**
	 * 
	 * @param user
	 *            - {@linkplain User}
	 * @param userName
	 *            - login user name
	 * @return user that represents the current user after saving his information.
	 */
	public User createLocalUser(User user, String userName) {
		// Applies the same name-change wipe as selectCurrentUser, then stores the given User
		// unchanged.
		if (getCurrentUserName() != null && !userName.equals(getCurrentUserName())) {
			removeCurrentUserData();
			clearDataBase();
		}
		localModel.createUser(user, " save current user after select company");
		wsClient.setAccessToken(user.getAccessToken());
		return user;
	}

	/**
	 * Delete all user data
	 * 
	 * @return true if everything work fine , false otherwise 
	 */
	public boolean clearDataBase() {
		boolean dBresult, cacheResult;
		// Both clears always run, because each result is stored before the && is evaluated. The
		// method returns true only when both succeed.
		dBresult = localModel.clearDataBase(context);
		cacheResult = wsClient.clearServiceClientCache();
		return (dBresult && cacheResult);
	}

	/**
	 * Logout from application
	 * 
	 * @throws UserNotFoundException
	 */
	public void logout() throws UserNotFoundException {
		// The cached User object is the one marked logged out, so later reads of the cache also
		// see it as logged out.
		User user = getCurrentUser();
		user.setLoggedIn(false);
		updateCurrentUser(user, "Logout");
		// Local data is cleared only after the logged-out state has been saved.
		clearDataBase();
	}

	/***
	 * Start logout service in asynchronous mode
	 */
	public void startLogoutService() {
		Intent intent = new Intent(context, AuthenticationService.class);
		intent.setAction("com.gi.cloud2do.release.action.Logout");
		context.startService(intent);
	}

	
	/**
	 * Logout from application throw end point
	 * 
	 * @throws ApplicationException
	 */
	public void logoutEndpoint() throws ApplicationException {
		try {
			// The server is told first, with the device ID and upper-cased language. If that call
			// throws, the local logout is skipped and the user stays logged in locally.
			wsClient.logout(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), LocaleHelper.getLanguage(context).toUpperCase());
			logout();
		}  catch (WebServiceException e) {
			com.gi.cloud2do.log.Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);
		} catch (SocketTimeoutException e) {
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
			com.gi.cloud2do.log.Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
		
	}
	
	/**
	 * 
	 * call update company list service in asynchronous mode
	 */
	public void updateCompanyList() {
		Intent intent = new Intent(context, AuthenticationService.class);
		// This action string must match what AuthenticationService handles, spelling included.
		intent.setAction("com.gi.cloud2do.release.action.UpdateComanyList");
		context.startService(intent);
	}
	
	/**
	 * @return Companies after web service updates company list
	 * @throws ApplicationException
	 */
	public Companies updateComapyList() throws ApplicationException {
		Companies companies = new Companies();
		try {
			// Reads the user straight from LocalModel rather than through the static cache.
			User user = localModel.getCurrentUser();
			// Sends the stored user ID together with the language, device ID and OS release, the
			// same device details that login sends.
			List<CompanyDetailsDto> companieDto = wsClient.updateComapnyDetails(user.getUserId(), LocaleHelper.getLanguage(context).toUpperCase(), Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), Build.VERSION.RELEASE);
			if (companieDto != null) {
				 companies.setCompanies(DtoAssembler.assembleCompanyDetails(companieDto));
			}
			else {
				companies.setCompanies(new ArrayList<CompanyDetails> ());
			}
			// Picks the first company of the refreshed list again, so a changed company order can
			// change the selected company and its token.
			User  currentUser = selectCurrentUser(companies.getCompanies() , user.getUserName());
			localModel.createUser(currentUser, "login");
			wsClient.setAccessToken(currentUser.getAccessToken());
		} catch (WebServiceException e) {
			com.gi.cloud2do.log.Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(e.getErrorPayload(), ApplicationException.GENERAL_ERROR);
		} catch (SocketTimeoutException e) {
			throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
		} catch (IOException e) {
			com.gi.cloud2do.log.Log.d(TAG, "error : " + e);
			if (!C2doUtilities.isConnectedToInternet(context)) {
				throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
			} else {
				throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.gi.cloud2do.log.Log.e(TAG, " error : " + e, e);
			throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e, ApplicationException.GENERAL_ERROR);
		}
		return companies;
	}
	
	
}
