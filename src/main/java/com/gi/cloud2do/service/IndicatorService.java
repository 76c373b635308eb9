/*
 * Runs indicator requests in the background: each incoming Intent names an action, onHandleIntent
 * reads every known extra into locals, calls the matching IndicatorDataService method and
 * broadcasts a reply Intent whose action is the paired GOT_/…ED_ constant from the nested Intents
 * class. Callers must use the Intents action strings and the Extras keys exactly, since lookup is
 * by string equality. Results reach receivers in three ways: as Serializable extras, through the
 * DataHolder singleton under a shared key, or through the static
 * OrganizationKPISFragment.allGroups field, so each receiver must read from the place its branch
 * writes to. An ApplicationException from the data layer ends the request with a blocking error
 * and no reply broadcast.
 */
package com.gi.cloud2do.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.gi.cloud2do.R;
import com.gi.cloud2do.dataService.IndicatorDataService;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.error.ErrorCenter;
import com.gi.cloud2do.error.MessageCenter;
import com.gi.cloud2do.fragments.homeTabs.OrganizationKPISFragment;
import com.gi.cloud2do.model.DataHolder;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.GroupTemplates;
import com.gi.cloud2do.model.Groups;
import com.gi.cloud2do.model.IndicatorDetails;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.Logs;
import com.gi.cloud2do.model.Objectives;
import com.gi.cloud2do.model.RelatedTeamMembers;
import com.gi.cloud2do.model.ScoreDetails;
import com.gi.cloud2do.service.IndicatorService.Intents.Extras;

/**
 * Being an IntentService, requests are queued and handled one at a time on a single worker thread,
 * so the branches below never run concurrently with each other and may block on network or
 * database work.
 */
public class IndicatorService extends IntentService {

	/**
	 * Log tag is the fully qualified class name, the same string the no-argument constructor
	 * passes as the worker name.
	 */
	private static final String TAG = IndicatorService.class.getName();

	/**
	 * Android instantiates services declared in the manifest through a public no-argument
	 * constructor, so this one must stay; it delegates with the class name, which IntentService
	 * uses to name its worker thread.
	 */
	public IndicatorService() {

		this(IndicatorService.class.getName());

	}

	/**
	 * Exposes the named constructor as well; the name only labels the worker thread and has no
	 * effect on which actions are handled.
	 */
	public IndicatorService(String name) {

		super(name);

	}

	/**
	 * Called on the worker thread for each queued start request. The method first collects all
	 * extras whatever the action, then walks an else-if chain comparing the action string, so the
	 * first matching branch is the only one that runs and an action matching no branch does
	 * nothing and sends no reply.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		Log.d(TAG, "onHandleIntent");

		// These defaults apply when the Intent carries no extras bundle at all; with a bundle, the
		// block below replaces most of them even when a particular key is absent.
		FilterData filterData = null;
		int indicatorsTypeID = 0;
		long roleID = 0;
		Indicator indicator = null;
		String KPIName = null;
		long startDate = 0;
		long endDate = 0;
		Long indicatorID = null;
		String equation = "";
		String screenName = null;
		Long indicatorScoreID = null;
		long userID = -1;
		Long indicatorMonitoringByID = null;
		Float value = null;
		String comment = null;
		Long budget = null;
		Long date = null;
		Long memberID = null;

		// Every extra is read regardless of the action, so a caller only needs to supply the keys
		// its own branch uses; the rest fall back to the per-call defaults chosen in this block.
		if (intent.getExtras() != null) {

			filterData = (FilterData) intent.getExtras().getSerializable(
					Extras.FILTER_DATA);
			// Bundle.getInt and getLong return 0 for a missing key, so an absent TYPE_ID or
			// ROLE_ID becomes 0 here rather than staying unset.
			indicatorsTypeID = intent.getExtras().getInt(Extras.TYPE_ID);
			roleID = intent.getExtras().getLong(Extras.ROLE_ID);
			indicator = (Indicator) intent.getExtras().getSerializable(
					Extras.INDICATOR);
			// Missing dates default to 0, so a GET_LOGS request without START_DATE and END_DATE
			// passes the range 0 to 0 to the data service.
			startDate = intent.getLongExtra(Extras.START_DATE, 0);
			endDate = intent.getLongExtra(Extras.END_DATE, 0);
			// getLongExtra returns a primitive which is boxed into the Long; a missing
			// INDICATOR_ID therefore yields -1L, not null, whenever an extras bundle exists.
			// MEMBER_ID, INDICATOR_Score_ID, USER_ID and INDICATOR_MONITORING_BY_ID follow the
			// same -1 convention.
			indicatorID = intent.getLongExtra(Extras.INDICATOR_ID, -1);
			memberID = intent.getLongExtra(Extras.MEMBER_ID, -1);
			indicatorScoreID = intent.getLongExtra(Extras.INDICATOR_Score_ID,
					-1);
			userID = intent.getLongExtra(Extras.USER_ID, -1);
			Long indicatorPeriodID = intent.getLongExtra(
					Extras.INDICATOR_PERIOD_ID, -1);
			indicatorMonitoringByID = intent.getLongExtra(
					Extras.INDICATOR_MONITORING_BY_ID, -1);
			// getString returns null for a missing key, so equation, screenName and comment become
			// null here even though equation started as an empty string.
			equation = intent.getExtras().getString(Extras.EQUATION);
			screenName = intent.getExtras().getString(Extras.ScreenName);
			comment = intent.getExtras().getString(Extras.COMMENT);
			// getFloat and getLong return 0 when the key is missing, so value and budget are boxed
			// zeros rather than null once an extras bundle is present; a score sent without VALUE
			// is recorded as 0.0.
			value = intent.getExtras().getFloat(Extras.VALUE);
			budget = intent.getExtras().getLong(Extras.BUDGET);
			date = intent.getLongExtra(Extras.DATE, 0);
			KPIName = intent.getStringExtra(Extras.INDICATOR_NAME);

		}

		// The data service is obtained as a shared instance keyed on the application context
		// rather than on this service object.
		IndicatorDataService indicatorDataService = IndicatorDataService
				.getInstance(this.getApplicationContext());

		try {

			// Logs the action name before dispatch, which makes it easy to match a later error
			// entry with the request that caused it.
			Log.d(IndicatorService.class.getName(),
					"Service Authenticate : " + intent.getAction().toString());

			// Returns the indicators for one role; roleID is 0 when the caller omitted ROLE_ID.
			if (intent.getAction().equals(
					Intents.GET_ROLE_INDICATORS)) {

				Indicators roleIndicators = indicatorDataService
						.getRoleIndicators(roleID);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_ROLE_INDICATORS);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.RoleIndicators", roleIndicators);
				// Restricting the reply to this app's package keeps the broadcast from reaching
				// receivers in other apps that register for the same action string.
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.CREATE_INDICATOR)) {

				// The indicator returned by the data service, not the one sent in the request,
				// goes back to the caller, so any fields filled in by the data layer are visible
				// to the receiver.
				Indicator indecator = indicatorDataService
						.createIndicator(indicator);

				Intent indicatorSercviceresponse = new Intent(
						Intents.CREATED_INDICATOR);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.Indicator", indecator);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.EDIT_INDICATOR)) {

				// Same shape as the create branch, but the reply uses EDITED_INDICATOR, so screens
				// listening only for CREATED_INDICATOR are not notified of edits.
				Indicator indecator = indicatorDataService
						.editIndicator(indicator);

				Intent indicatorSercviceresponse = new Intent(
						Intents.EDITED_INDICATOR);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.Indicator", indecator);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.GET_INDICATORS)) {

				Indicators indicators = indicatorDataService.getIndicators();

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_INDICATORS);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.Indicators", indicators);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent
					.getAction()
					.equals(Intents.GET_COMPLEX_INDICATOR_SUB_INDICATORS)) {

				// Sub-indicators are fetched for the Indicator object passed in the INDICATOR
				// extra; no indicator ID extra is used here.
				Indicators subIndicators;
				subIndicators = indicatorDataService
						.getComplexIndicatorSubIndicators(indicator);

				Intent indicatorServiceResponse = new Intent(
						Intents.GOT_COMPLEX_INDICATOR_SUB_INDICATORS);
				indicatorServiceResponse.putExtra(
						"com.gi.cloud2do.extras.ComplexSubIndicators",
						subIndicators);

				// The requested parent indicator is echoed back next to its sub-indicators so the
				// receiver can tell which complex indicator the list belongs to.
				indicatorServiceResponse.putExtra("com.gi.cloud2do.extras.Indicator", indicator);

				indicatorServiceResponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorServiceResponse);

			} else if (intent.getAction().equals(
					Intents.CREATE_PERFORMANCE_INDICATOR)) {

				// The reply carries no payload; a receiver that needs the new performance
				// indicator must request the list again, for example with
				// GET_PERFORMANCE_INDICATORS.
				indicatorDataService.createPerformanceIndicator(indicator,
						startDate, endDate);

				Intent indicatorSercviceresponse = new Intent(
						Intents.CREATED_PERFORMANCE_INDICATOR);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.GET_PERFORMANCE_INDICATORS)) {

				Indicators performanceIndicators = indicatorDataService
						.getPerformanceIndicators();

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_PERFORMANCE_INDICATORS);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.Indicators", performanceIndicators);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.GET_LOGS)) {

				// Logs are filtered by the START_DATE and END_DATE extras, both of which default
				// to 0 when missing.
				Logs logs = indicatorDataService.getLogs(startDate, endDate);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_LOGS);
				indicatorSercviceresponse.putExtra("com.gi.cloud2do.extras.Logs", logs);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction().equals(
					Intents.GET_COMPANY_INDICATORS)) {

				// Company indicators depend on both the TYPE_ID extra and the FILTER_DATA object;
				// filterData stays null if the caller sent no filter.
				Indicators subIndicators = indicatorDataService
						.getIndicatorsListByCompanyID(
										indicatorsTypeID, filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_COMPANY_INDICATORS);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.Indicators", subIndicators);
				// indicatorsTypeID is echoed in the reply so a receiver handling several type
				// lists can route each result to the right one.
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.IndicatorsType", indicatorsTypeID);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}

			else if (intent.getAction().equals(
					Intents.GET_USER_INDICATORS)) {

				// Unlike most branches, the list is not put in the reply Intent but saved in
				// DataHolder under the Indicators key; receivers of GOT_USER_INDICATORS must read
				// it from there.
				Indicators userIndicators = indicatorDataService
						.getUserIndicators(userID, filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_USER_INDICATORS);
				DataHolder.getInstance().save("com.gi.cloud2do.extras.Indicators",
						userIndicators);
				// screenName is echoed from the request so the receiver can see which screen asked
				// for this list.
				indicatorSercviceresponse.putExtra("com.gi.cloud2do.extras.ScreenName", screenName);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(Intents.GET_ALL_USER_INDICATORS)) {

				// Same DataHolder handoff as the user-indicators branch. Because every DataHolder
				// branch saves under the same key, a later request of any of these kinds
				// overwrites the list, and a receiver that reads late may see the newer result.
				Indicators userIndicators = indicatorDataService.getAllUserIndicators(userID, filterData);

				Intent indicatorSercviceresponse = new Intent(Intents.GOT_ALL_USER_INDICATORS);
				DataHolder.getInstance().save("com.gi.cloud2do.extras.Indicators", userIndicators);
				indicatorSercviceresponse.putExtra("com.gi.cloud2do.extras.ScreenName", screenName);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.GET_USER_OTHER_INDICATORS)) {
				// Uses userID, defaulting to -1 when USER_ID is missing, together with the filter;
				// the result again travels only through DataHolder.
				Indicators userIndicators = indicatorDataService.getUserOtherIndicators(userID, filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_USER_OTHER_INDICATORS);
				DataHolder.getInstance().save("com.gi.cloud2do.extras.Indicators",
						userIndicators);
				indicatorSercviceresponse.putExtra("com.gi.cloud2do.extras.ScreenName", screenName);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.GET_YTD_USER_INDICATORS)) {

				// Year-to-date indicators take no user ID, only the filter.
				Indicators userIndicators = indicatorDataService
						.getYTDUserIndicators(filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_YTD_USER_INDICATORS);
				// This branch sends the list both as an extra and through DataHolder, so receivers
				// may use either source.
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.Indicators", userIndicators);
				DataHolder.getInstance().save("com.gi.cloud2do.extras.Indicators",
						userIndicators);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.GET_INDICATOR_DETAILS)) {

				// Looks up one indicator by the INDICATOR_ID extra, which is -1 when the caller
				// left it out.
				Indicator details = indicatorDataService
						.getIndicatorDetails(indicatorID);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_INDICATOR_DETAILS);
				indicatorSercviceresponse.putExtra("com.gi.cloud2do.extras.Indicator",
						details);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.VALIDATE_KPI_EQUATION)) {

				// The boolean returned by the data service is forwarded unchanged; equation is
				// null when the EQUATION extra was missing.
				boolean equationStatus = indicatorDataService
						.validateKPIEquation(equation);

				Intent indicatorSercviceresponse = new Intent(
						Intents.VALIDATED_KPI_EQUATION);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.equationValidation", equationStatus);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction().equals(
					Intents.VALIDATE_INDICATOR_NAME)) {

				// KPIName comes from INDICATOR_NAME, whose key string is "KPIName", and is null if
				// absent.
				boolean kpiNameStatus = indicatorDataService
						.validateKPIName(KPIName);

				Intent indicatorSercviceresponse = new Intent(
						Intents.VALIDATED_INDICATOR_NAME);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.KPINameValidation", kpiNameStatus);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.GET_INDICATOR_TEMPLATES_DETAILS)) {

				// Fetches all KPI templates; no request extras are used.
				GroupTemplates allTemplates = indicatorDataService
						.getKPITemplates();

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_INDICATOR_TEMPLATES_DETAILS);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.groupTemplates", allTemplates);
				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction()
					.equals(Intents.ADD_INDICATOR_SCORE)) {

				// Records a score from the ID, monitoring ID, value, budget, comment and date
				// extras. Value and budget are 0 and date is 0 when the caller omits them, as
				// traced above.
				indicatorDataService
						.enterIndicatorScore(indicatorID,
								indicatorMonitoringByID, value, budget,
								comment, date);

				// The reply is an empty notification; receivers must refetch data such as the
				// score history to see the new entry.
				Intent indicatorSercviceresponse = new Intent(
						Intents.ADDED_INDICATOR_SCORE);
				indicatorSercviceresponse.setPackage(getPackageName());

				sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.GET_INDICATOR_HISTORY)) {

				// History for a single indicator comes back as ScoreDetails under the ScoreHistory
				// key.
				ScoreDetails indicatorHistoryDetails = indicatorDataService
						.getIndicatorHistory(indicatorID);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_INDICATOR_HISTORY);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.ScoreHistory",
						indicatorHistoryDetails);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			} else if (intent.getAction().equals(
					Intents.GET_MEMBER_PERFORMANCE_HISTORY)) {

				// memberID is -1 when MEMBER_ID is missing. The reply reuses the ScoreHistory
				// extra key but holds an Indicators object, so receivers must cast according to
				// the action and not the key.
				Indicators indicators = indicatorDataService
						.getMemberPerformanceHistory(memberID);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_MEMBER_PERFORMANCE_HISTORY);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.ScoreHistory", indicators);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction().equals(
					Intents.GET_INDICATOR_RELATED_MEMBERS)) {

				// Related team members are looked up with the USER_ID extra, not INDICATOR_ID.
				RelatedTeamMembers relatedTeamMemberDetails = indicatorDataService
						.getIndicatorRelatedTeamMembers(userID);
				
				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_INDICATOR_RELATED_MEMBERS);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.TeamMembers", relatedTeamMemberDetails);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction().equals(
					Intents.GET_INDICATOR_RELATED_KPIS)) {
 
				// Related KPIs are looked up by INDICATOR_ID and returned as a single
				// IndicatorDetails object.
				IndicatorDetails indicatorsDetails = indicatorDataService
						.getIndicatorRelatedKpis(indicatorID);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_INDICATOR_RELATED_KPIS);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.IndicatorDetails", indicatorsDetails);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction().equals(
					Intents.GET_FAVORITE_INDICATORS)) {

				// Favorites depend only on the filter, which is null when no FILTER_DATA extra was
				// sent.
				Indicators indicatorsDetails = indicatorDataService
						.getFavoriteIndicators(filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_FAVORITE_INDICATORS);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.Indicators", indicatorsDetails);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction().equals(
					Intents.GET_TEAM_KPIS)) {

				// Team KPIs come back grouped as a Groups object under the TeamIndicatorsGroup
				// key.
				Groups indicatorsDetails = indicatorDataService
						.getTeamKpis(filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_TEAM_KPIS);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.TeamIndicatorsGroup", indicatorsDetails);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			
			else if (intent.getAction().equals(
					Intents.GET_ORGANIZATION_GROUP_INDICATORS)) {

				Groups indicatorsDetails = indicatorDataService
						.getOrganisationGroupKpis(filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_ORGANIZATION_GROUP_INDICATORS);
				
				// The result is handed over through the fragment rather than the broadcast
				OrganizationKPISFragment.allGroups = indicatorsDetails;
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			
			else if (intent.getAction().equals(
					Intents.GET_ORGANIZATION_DEPARTMENT_INDICATORS)) {

				Groups indicatorsDetails = indicatorDataService
						.getOrganisationDepartmentKpis(filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_ORGANIZATION_DEPARTMENT_INDICATORS);
				
				// Both organization branches write the same static field, so whichever of the two
				// requests finished last is what the fragment sees; the broadcast only signals
				// that the field has been set.
				OrganizationKPISFragment.allGroups = indicatorsDetails;

				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction().equals(
					Intents.GET_TEAM_OBJECTIVES)) {

				// Team objectives come back as Groups under the TeamObjectives key.
				Groups indicatorsDetails = indicatorDataService
						.getTeamObjectives(filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_TEAM_OBJECTIVES);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.TeamObjectives", indicatorsDetails);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction().equals(
					Intents.GET_ORGANISATION_OBJECTIVES)) {

				// Organisation objectives follow the same filter-only pattern under the
				// OrganisationObjectives key.
				Groups indicatorsDetails = indicatorDataService
						.getOrganisationObjectives(filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_ORGANISATION_OBJECTIVES);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.OrganisationObjectives", indicatorsDetails);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}

			else if (intent.getAction().equals(
					Intents.GET_MEMBER_RELATED_OBJECTIVES)) {
				

				// Objectives related to a member are looked up with the USER_ID extra, not
				// MEMBER_ID.
				Objectives indicatorsDetails = indicatorDataService
						.getMemberRelatedObjectives(userID);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_MEMBER_RELATED_OBJECTIVES);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.Objectives", indicatorsDetails);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction().equals(
					Intents.GET_ALL_PRESPECTIVES)) {

				// Perspectives are grouped the same way as team KPIs and objectives; the action
				// strings use the same spelling as the constant names.
				Groups indicatorsDetails = indicatorDataService
						.getAllPrespectives(filterData);

				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_ALL_PRESPECTIVES);
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.Prespectives", indicatorsDetails);
				indicatorSercviceresponse.setPackage(getPackageName());

				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			else if (intent.getAction().equals(
					Intents.DELETE_INDICATOR)) {

				// The deletion runs first; if it throws ApplicationException, the success message
				// and the DELETED_INDICATOR broadcast are both skipped.
				indicatorDataService
						.deleteIndicator(indicatorID);

				Intent indicatorSercviceresponse = new Intent(
						Intents.DELETED_INDICATOR);
				
				// The deleted ID is echoed so receivers can drop that indicator from their lists
				// without refetching.
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.IndicatorID", indicatorID);

				// The success message is shown before the broadcast goes out, so it appears even
				// if no receiver is registered.
				MessageCenter.getInstance(getApplicationContext())
					.showNonBlockingMessage(
							R.string.indicatorDeletedSuccessfully);

				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}
			
			else if (intent.getAction().equals(
					Intents.DELETE_INDICATOR_SCORE)) {

				// Deletes by INDICATOR_Score_ID, which is -1 when the caller omitted it.
				indicatorDataService
						.deleteIndicatorScore(indicatorScoreID);

				Intent indicatorSercviceresponse = new Intent(
						Intents.DELETED_INDICATOR_SCORE);
				
				// The removed score's ID is sent under the ScoreHistoryID key so the history
				// screen can drop that row.
				indicatorSercviceresponse.putExtra(
						"com.gi.cloud2do.extras.ScoreHistoryID", indicatorScoreID);

				MessageCenter.getInstance(getApplicationContext())
					.showNonBlockingMessage(
							R.string.scoreDeletedSuccessfully);

				indicatorSercviceresponse.setPackage(getPackageName());
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);

			}else if(intent.getAction().equals(
					Intents.GET_FILTER_DATA)){
				System.out.println("kgkgkgkgkgkgkgkgkgkgkgk start 1");
				// Filter options are fetched without any request extras and returned whole for the
				// caller to build its filter UI.
				FilterData data = indicatorDataService.getFilterData();
				
				Intent indicatorSercviceresponse = new Intent(
						Intents.GOT_FILTER_DATA);
				
				indicatorSercviceresponse.putExtra("com.gi.cloud2do.extras.FilterData", data);
				indicatorSercviceresponse.setPackage(getPackageName());
				
				IndicatorService.this.sendBroadcast(indicatorSercviceresponse);
				
			}

		} catch (ApplicationException exception) {

			// Only ApplicationException is caught here; any other exception thrown by a branch
			// leaves the method uncaught.
			exception.printStackTrace();

			Log.e(TAG, "error message : " + exception);

			Log.d("error", exception.getError() + "");

			// The failing action is attached to the exception before it is shown, so the error
			// display can name the request. No GOT_ reply is broadcast on this path, and a
			// receiver waiting for one will not hear back.
			ErrorCenter errorCenter = ErrorCenter.getInstance(getApplicationContext());
			exception.setRequestName(intent.getAction());
			errorCenter.showBlockingError(exception);

		}

	}

	/**
	 * Pairs of action strings: each request constant handled in onHandleIntent has a matching
	 * reply constant used for the broadcast. Receivers register their filters with the reply
	 * constants.
	 */
	public static final class Intents {

		public static final String GET_ROLE_INDICATORS = "com.gi.cloud2do.release.action.GetRoleIndicators";

		public static final String GOT_ROLE_INDICATORS = "com.gi.cloud2do.release.action.GotRoleIndicators";

		public static final String CREATE_INDICATOR = "com.gi.cloud2do.release.action.CreateIndicator";

		public static final String CREATED_INDICATOR = "com.gi.cloud2do.release.action.CreatedIndicator";

		public static final String EDIT_INDICATOR = "com.gi.cloud2do.release.action.EditIndicator";

		public static final String EDITED_INDICATOR = "com.gi.cloud2do.release.action.EditedIndicator";

		public static final String GET_INDICATORS = "com.gi.cloud2do.release.action.GetIndicators";

		public static final String GOT_INDICATORS = "com.gi.cloud2do.release.action.GotIndicators";

		public static final String GET_AFFECTING_INDICATOR_ITEMS = "com.gi.cloud2do.release.action.GetAffectingIndicatorItems";

		public static final String GOT_AFFECTING_INDICATOR_ITEMS = "com.gi.cloud2do.release.action.GotAffectingIndicatorItems";

		public static final String GET_COMPLEX_INDICATOR_SUB_INDICATORS = "com.gi.cloud2do.release.action.GetComplexIndicatorSubIndicators";

		public static final String GOT_COMPLEX_INDICATOR_SUB_INDICATORS = "com.gi.cloud2do.release.action.GotComplexIndicatorSubIndicators";

		public static final String CREATE_PERFORMANCE_INDICATOR = "com.gi.cloud2do.release.action.CreatePerformanceIndicator";

		public static final String CREATED_PERFORMANCE_INDICATOR = "com.gi.cloud2do.release.action.CreatedPerformanceIndicator";

		public static final String GET_PERFORMANCE_INDICATORS = "com.gi.cloud2do.release.action.GetPerformanceIndicators";

		public static final String GOT_PERFORMANCE_INDICATORS = "com.gi.cloud2do.release.action.GotPerformanceIndicators";

		public static final String GET_LOGS = "com.gi.cloud2do.release.action.GetLogs";

		public static final String GOT_LOGS = "com.gi.cloud2do.release.action.GotLogs";

		public static final String GET_COMPANY_INDICATORS = "com.gi.cloud2do.release.action.GetCompanyIndicators";

		public static final String GOT_COMPANY_INDICATORS = "com.gi.cloud2do.release.action.GotCompanyIndicators";

		public static final String GET_USER_INDICATORS = "com.gi.cloud2do.release.action.GetUserIndicators";

		public static final String GOT_USER_INDICATORS = "com.gi.cloud2do.release.action.GotUserIndicators";
		
		public static final String GET_ALL_USER_INDICATORS = "com.gi.cloud2do.release.action.GetAllUserIndicators";

		public static final String GOT_ALL_USER_INDICATORS = "com.gi.cloud2do.release.action.GotAllUserIndicators";

		public static final String GET_USER_OTHER_INDICATORS = "com.gi.cloud2do.release.action.GetUserOtherIndicators";

		public static final String GOT_USER_OTHER_INDICATORS = "com.gi.cloud2do.release.action.GotUserOtherIndicators";

		public static final String GET_YTD_USER_INDICATORS = "com.gi.cloud2do.release.action.GetYTDUserIndicators";

		public static final String GOT_YTD_USER_INDICATORS = "com.gi.cloud2do.release.action.GotYTDUserIndicators";

		public static final String GET_INDICATOR_DETAILS = "com.gi.cloud2do.release.action.GetIndicatorDetails";

		public static final String GOT_INDICATOR_DETAILS = "com.gi.cloud2do.release.action.GotIndicatorDetails";

		public static final String VALIDATE_KPI_EQUATION = "com.gi.cloud2do.release.action.ValidateKPIEquation";

		public static final String VALIDATED_KPI_EQUATION = "com.gi.cloud2do.release.action.ValidatedKPIEquation";

		public static final String VALIDATE_INDICATOR_NAME = "com.gi.cloud2do.release.action.ValidateIndicatorName";

		public static final String VALIDATED_INDICATOR_NAME = "com.gi.cloud2do.release.action.ValidatedIndicatorName";

		public static final String GET_INDICATOR_TEMPLATES_DETAILS = "com.gi.cloud2do.release.action.GetIndicatorTemplateDetails";

		public static final String GOT_INDICATOR_TEMPLATES_DETAILS = "com.gi.cloud2do.release.action.GotIndicatorTemplateDetails";

		public static final String ADD_INDICATOR_SCORE = "com.gi.cloud2do.release.action.AddIndicatorScore";

		/**
		 * This reply string lacks the ".action." segment that every other constant has, so
		 * receivers must register this constant itself rather than build the name from the usual
		 * pattern.
		 */
		public static final String ADDED_INDICATOR_SCORE = "com.gi.cloud2do.release.AddedIndicatorScore";

		public static final String GET_INDICATOR_HISTORY = "com.gi.cloud2do.release.action.GetIndicatorHistory";

		public static final String GOT_INDICATOR_HISTORY = "com.gi.cloud2do.release.action.GotIndicatorHistory";

		public static final String GET_MEMBER_PERFORMANCE_HISTORY = "com.gi.cloud2do.release.action.GetMemberPerformanceHistory";

		public static final String GOT_MEMBER_PERFORMANCE_HISTORY = "com.gi.cloud2do.release.action.GotMemberPerformanceHistory";

		public static final String GET_INDICATOR_RELATED_MEMBERS = "com.gi.cloud2do.release.action.GetIndicatorRelatedMembers";

		public static final String GOT_INDICATOR_RELATED_MEMBERS = "com.gi.cloud2do.release.action.GotIndicatorRelatedMembers";

		public static final String GET_INDICATOR_RELATED_KPIS = "com.gi.cloud2do.release.action.GetIndicatorRelatedKpis";

		public static final String GOT_INDICATOR_RELATED_KPIS = "com.gi.cloud2do.release.action.GotIndicatorRelatedKpis";

		public static final String GET_FAVORITE_INDICATORS = "com.gi.cloud2do.release.action.GetFavoriteKpis";

		public static final String GOT_FAVORITE_INDICATORS = "com.gi.cloud2do.release.action.GotFavoritedKpis";

		public static final String GET_TEAM_KPIS = "com.gi.cloud2do.release.action.GetTeamKPIs";

		public static final String GOT_TEAM_KPIS = "com.gi.cloud2do.release.action.GotTeamKPIs";
		
		public static final String GET_ORGANIZATION_GROUP_INDICATORS = "com.gi.cloud2do.release.action.GetOrganizationGroupKpis";

		public static final String GOT_ORGANIZATION_GROUP_INDICATORS = "com.gi.cloud2do.release.action.GotOrganizationGroupKpis";
		
		public static final String GET_ORGANIZATION_DEPARTMENT_INDICATORS = "com.gi.cloud2do.release.action.GetOrganizationDepartmentKpis";

		public static final String GOT_ORGANIZATION_DEPARTMENT_INDICATORS = "com.gi.cloud2do.release.action.GotOrganizationDepartmentKpis";

		public static final String GET_TEAM_OBJECTIVES = "com.gi.cloud2do.release.action.GetTeamObjectives";

		public static final String GOT_TEAM_OBJECTIVES = "com.gi.cloud2do.release.action.GotTeamObjectives";

		public static final String GET_MEMBER_RELATED_OBJECTIVES = "com.gi.cloud2do.release.action.GetMemberRelatedObjectives";

		public static final String GOT_MEMBER_RELATED_OBJECTIVES = "com.gi.cloud2do.release.action.GotMemberRelatedObjectives";

		public static final String GET_ORGANISATION_OBJECTIVES = "com.gi.cloud2do.release.action.GetOrganisationObjectives";

		public static final String GOT_ORGANISATION_OBJECTIVES = "com.gi.cloud2do.release.action.GotOrganisationObjectives";

		/**
		 * The string values are spelled "Prespectoves", so they must be matched through these
		 * constants and not retyped by hand.
		 */
		public static final String GET_ALL_PRESPECTIVES = "com.gi.cloud2do.release.action.GetAllPrespectoves";

		public static final String GOT_ALL_PRESPECTIVES = "com.gi.cloud2do.release.action.GotAllPrespectoves";
		
		public static final String DELETE_INDICATOR = "com.gi.cloud2do.release.action.DeleteIndicator";
		
		public static final String DELETED_INDICATOR = "com.gi.cloud2do.release.action.DeletedIndicator";
		
		public static final String DELETE_INDICATOR_SCORE = "com.gi.cloud2do.release.action.DeleteIndicatorScore";
		
		public static final String DELETED_INDICATOR_SCORE = "com.gi.cloud2do.release.action.DeletedIndicatorScore";
		
		public static final String GET_FILTER_DATA = "com.gi.cloud2do.release.action.GetFilterData";
		
		public static final String GOT_FILTER_DATA = "com.gi.cloud2do.release.action.GotFilterData";

		/**
		 * Keys for request extras read by onHandleIntent. A missing key does not fail: it yields
		 * null, 0 or -1 depending on how that extra is read.
		 */
		public static final class Extras {

			public static final String FILTER_DATA = "filter";
			
			public static final String TYPE_ID = "typeID";

			public static final String ROLE_ID = "roleID";

			public static final String INDICATOR = "indicator";

			public static final String START_DATE = "startDate";

			public static final String END_DATE = "endDate";

			public static final String USER_ID = "userID";

			public static final String CURRENT_ITEM_ID = "currentItemID";

			public static final String CURRENT_ITEM_TYPE = "currentItemType";

			public static final String INDICATOR_RETRIEVE_TYPE = "retrieveType";

			public static final String ROLE = "role";

			public static final String EQUATION = "equation";

			public static final String OPEN_ITEM_TYPE = "openItemType";

			public static final String OPEN_ITEM_ID = "openItemID";
			
			/**
			 * The value is the camel-case string "screenName", echoed back unchanged in the
			 * user-indicator replies.
			 */
			public static final String ScreenName = "screenName";

			/**
			 * Read with getLongExtra and a default of -1, so callers should put a long value; a
			 * value stored under another type is not returned by that lookup and the default
			 * applies.
			 */
			public static final String INDICATOR_ID = "indicatorID";
			
			public static final String INDICATOR_Score_ID = "indicatorScoreID";

			public static final String INDICATOR_PERIOD_ID = "indicatorPeriodID";

			public static final String INDICATOR_MONITORING_BY_ID = "indicatorMonitoringByID";

			/**
			 * The constant name and its key string differ: callers use INDICATOR_NAME, and the
			 * bundle key is "KPIName".
			 */
			public static final String INDICATOR_NAME = "KPIName";

			public static final String COMMENT = "comment";
			
			/**
			 * Read with getFloat, so callers must put a float; a value stored under another type
			 * is not returned, and the score is recorded as 0.
			 */
			public static final String VALUE = "value";
			
			/**
			 * Read as a long with default 0, so a score sent without DATE is recorded with date 0.
			 */
			public static final String DATE = "date";

			/**
			 * Read with Bundle.getLong, so callers must put a long; a budget stored under another
			 * type reads as 0.
			 */
			public static final String BUDGET = "budget";

			/**
			 * Bundle keys are case-sensitive and this one is all upper case, unlike the other
			 * keys, so callers must use the constant rather than a hand-typed "memberID".
			 */
			public static final String MEMBER_ID = "MEMBERID";

		}

	}

}
