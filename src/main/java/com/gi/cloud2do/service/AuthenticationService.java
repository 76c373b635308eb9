/*
 * Runs account requests on the IntentService worker thread. Each incoming intent's action selects
 * register, login, logout or company-list refresh on the UserDataService singleton. The outcome is
 * broadcast under a matching past-tense action, and results such as the Companies list travel as
 * extras on that reply. Success can also show a non-blocking message. An ApplicationException
 * skips the reply and goes to ErrorCenter as a blocking error tagged with the request's action.
 */
package com.gi.cloud2do.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.gi.cloud2do.R;
import com.gi.cloud2do.dataService.UserDataService;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.error.ErrorCenter;
import com.gi.cloud2do.error.MessageCenter;
import com.gi.cloud2do.model.Companies;

public class AuthenticationService extends IntentService 
{
	private static final String TAG = AuthenticationService.class.getName();

	/**
	 * Android creates services through a public no-argument constructor, so this one must stay. It
	 * names the worker thread after the class.
	 */
	public AuthenticationService() 
	{
		this( AuthenticationService.class.getName() );
	}

	public AuthenticationService(String name) 
	{
		super(name);
	}

	/**
	 * Request actions that callers send to this service, paired with the reply actions it
	 * broadcasts when a request succeeds.
	 */
	public static final class Intents 
	{
		public static final String LOGIN = "com.gi.cloud2do.release.action.Login";
		public static final String FORGET_PASSWORD = "com.starthouse.strike.action.ForgetPassword";
		public static final String REGISTER = "com.gi.cloud2do.release.action.Register";
		public static final String REGISTERED = "com.gi.cloud2do.release.action.Registered";
		public static final String LOGOUT = "com.gi.cloud2do.release.action.Logout";
		public static final String LOGGEDIN = "com.gi.cloud2do.release.action.LoggedIn";
		public static final String LOGGEDOUT = "com.gi.cloud2do.release.action.LoggedOut";
		public static final String UPDATE_COMPANY_LIST = "com.gi.cloud2do.release.action.UpdateComanyList";
		public static final String UPDATED_COMPANY_LIST = "com.gi.cloud2do.release.action.UpdatedComanyList";

		/**
		 * Extra keys read from the request intent; each one may be absent.
		 */
		public static final class Extras 
		{
			public static final String USERNAME = "username";
			public static final String PASSWORD = "password";
			public static final String AccountName = "accountName";
			public static final String EMAIL = "email";
			public static final String COMPANY_NAME = "companyName";
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Log.d( TAG, "onHandleIntent" );

		// Empty defaults apply only when the intent has no extras at all. If a bundle exists but
		// lacks a key, getString returns null, and that null is passed on.
		String userName = "";
		String accountName = "";
		String email = "";
		String password = "";
		String companyName = "";

		if( intent.getExtras() != null )
		{
			userName = intent.getExtras().getString(AuthenticationService.Intents.Extras.USERNAME);
			accountName = intent.getExtras().getString(AuthenticationService.Intents.Extras.AccountName);
			email = intent.getExtras().getString(AuthenticationService.Intents.Extras.EMAIL);
			password = intent.getExtras().getString(AuthenticationService.Intents.Extras.PASSWORD);
			companyName = intent.getExtras().getString(AuthenticationService.Intents.Extras.COMPANY_NAME);
		}

		// The data service is fetched from the application context, not the service, so it does
		// not hold on to this short-lived service.
		UserDataService userDAO = UserDataService.getInstance( getApplicationContext() );

		try 
		{
			// Every request intent must carry an action, because it is dereferenced here and in
			// each branch below.
			android.util.Log.d(AuthenticationService.class.getName(), "Service Authenticate : " + intent.getAction().toString());
			// An action that matches no branch falls through with no broadcast and no message.
			if( intent.getAction().equals( Intents.REGISTER ) )
			{
				userDAO.registerData(accountName,userName, email, password, companyName);

				// The REGISTERED reply is not limited to this package, unlike the login and
				// company-list replies.
				Intent registeredIntent = new Intent( Intents.REGISTERED );
				registeredIntent.putExtra("Registered_Successfully", true);
				sendBroadcast( registeredIntent );

				MessageCenter.getInstance(getApplicationContext()).showNonBlockingMessage(R.string.registeredSuccessfully);
			}
			else if( intent.getAction().equals( Intents.LOGIN ) )
			{
				// Any failure inside login must surface as ApplicationException to reach the catch
				// below; the reply is built only after login returns.
				Companies companies = userDAO.login( userName, password );

				Intent loggedInIntent = new Intent( Intents.LOGGEDIN );
				loggedInIntent.putExtra( "com.gi.cloud2do.extras.LoggedIn", true );
				loggedInIntent.putExtra( "com.gi.cloud2do.extras.Companies", companies );
				// Restricts delivery to receivers in this app, so the Companies payload stays
				// inside the package.
				loggedInIntent.setPackage( getPackageName() );
				sendBroadcast( loggedInIntent );

				MessageCenter.getInstance(getApplicationContext()).showNonBlockingMessage(R.string.loggedInSuccessfully);
			}
			else if( intent.getAction().equals( Intents.LOGOUT ) )
			{
				userDAO.logoutEndpoint();

				// The LOGGEDOUT reply carries no extras and has no package restriction.
				sendBroadcast( new Intent( Intents.LOGGEDOUT ) );
				
			}
			else if( intent.getAction().equals( Intents.UPDATE_COMPANY_LIST) )
			{
				// Refreshes the companies without credentials; it relies on whatever session state
				// the data service already holds.
				Companies companies = userDAO.updateComapyList();

				Intent loggedInIntent = new Intent( Intents.UPDATED_COMPANY_LIST );
				loggedInIntent.putExtra( "com.gi.cloud2do.extras.Companies", companies );
				loggedInIntent.setPackage( getPackageName() );
				sendBroadcast( loggedInIntent );
			}
			
		}
		catch( ApplicationException e ) 
		{
			android.util.Log.e(TAG, "error : " + e);
			android.util.Log.e(TAG, "error message : " + e );
			android.util.Log.d( "error", "" + e.getError() );

			ErrorCenter errorCenter = ErrorCenter.getInstance( getApplicationContext() );
			// The action is stored on the exception so that ErrorCenter can tell which request
			// failed.
			e.setRequestName(intent.getAction());
			errorCenter.showBlockingError(e);
		}
	}
}
