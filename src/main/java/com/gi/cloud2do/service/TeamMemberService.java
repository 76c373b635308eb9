/*
 * Runs team-member requests off the main thread. A caller starts this IntentService with one of
 * the action strings in Intents, plus request extras. onHandleIntent copies every known extra into
 * locals, matches the action, and makes one blocking call to the shared TeamDataService instance.
 * Each successful branch broadcasts the matching past-tense action, limited to this app's package,
 * with any result stored under com.gi.cloud2do.extras.* or Photo keys, and some branches also show
 * a non-blocking success message. An ApplicationException from a call is tagged with the request's
 * action and passed to ErrorCenter as a blocking error, and no reply broadcast is sent for that
 * request.
 */
package com.gi.cloud2do.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gi.cloud2do.R;
import com.gi.cloud2do.dataService.TeamDataService;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.error.ErrorCenter;
import com.gi.cloud2do.error.MessageCenter;
import com.gi.cloud2do.model.CompanyDetails;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.JobCompetencies;
import com.gi.cloud2do.model.JobCompetency;
import com.gi.cloud2do.model.Positions;
import com.gi.cloud2do.model.TeamMembers;
import com.gi.cloud2do.model.enums.Favoriteype;

/**
 * IntentService queues incoming intents and passes them one at a time to onHandleIntent on a
 * single worker thread. Two requests never run here at once, and a slow call delays every request
 * queued behind it.
 */
public class TeamMemberService extends IntentService {
	private static final String TAG = TeamMemberService.class.getName();

	/**
	 * Action strings in pairs: the request action sent to this service, and the reply action it
	 * broadcasts when that request succeeds. Receivers register for the reply action.
	 */
	public static final class Intents {

		public static final String CREATE_TEAM_MEMBER = "com.gi.cloud2do.release.action.CreateTeamMember";
		public static final String CREATED_TEAM_MEMBER = "com.gi.cloud2do.release.action.CreatedTeamMember";

		public static final String EDIT_TEAM_MEMBER = "com.gi.cloud2do.release.action.EditTeamMember";
		public static final String EDITED_TEAM_MEMBER = "com.gi.cloud2do.release.action.EditedTeamMember";

		public static final String GET_FAVORITE_TEAM_MEMBERS = "com.gi.cloud2do.release.action.GetFavoriteTeamMembers";
		public static final String GOT_FAVORITE_TEAM_MEMBERS = "com.gi.cloud2do.release.action.GotFavoriteTeamMembers";

		public static final String ADD_TO_FAVORITES = "com.gi.cloud2do.release.action.AddToFavorite";
		public static final String ADDED_TO_FAVORITES = "com.gi.cloud2do.release.action.AddedToFavorite";

		public static final String REMOVE_FROM_FAVORITES = "com.gi.cloud2do.release.action.RemoveFromFavorite";
		public static final String REMOVED_FROM_FAVORITES = "com.gi.cloud2do.release.action.RemovedFromFavorite";

		public static final String GET_ORGANIZATION_TEAM_MEMBERS = "com.gi.cloud2do.release.action.GetOrganizationTeamMembers";
		public static final String GOT_ORGANIZATION_TEAM_MEMBERS = "com.gi.cloud2do.release.action.GotOrganizationTeamMembers";

		public static final String GET_ORGANIZATION_TEAM_MEMBERS_TREE = "com.gi.cloud2do.release.action.GetOrganizationTeamMembersTree";
		public static final String GOT_ORGANIZATION_TEAM_MEMBERS_TREE = "com.gi.cloud2do.release.action.GotOrganizationTeamMembersTree";

		public static final String GET_MEMBER_TEAM_MEMBERS = "com.gi.cloud2do.release.action.GetMyTeamMembers";
		public static final String GOT_MEMBER_TEAM_MEMBERS = "com.gi.cloud2do.release.action.GotMyTeamMembers";

		public static final String GET_MEMBER_JOB_COMPETENCIES = "com.gi.cloud2do.release.action.GetMemberJobCompetencies";
		public static final String GOT_MEMBER_JOB_COMPETENCIES = "com.gi.cloud2do.release.action.GotMemberJobCompetencies";

		public static final String GET_MEMBER_JOB_COMPETENCIES_TREE = "com.gi.cloud2do.release.action.GetMemberJobCompetenciesTree";
		public static final String GOT_MEMBER_JOB_COMPETENCIES_TREE = "com.gi.cloud2do.release.action.GotMemberJobCompetenciesTree";

		public static final String GET_MEMBER_JOB_COMPETENCY_DETAILS = "com.gi.cloud2do.release.action.GetMemberJobCompetencyDetails";
		public static final String GOT_MEMBER_JOB_COMPETENCY_DETAILS = "com.gi.cloud2do.release.action.GotMemberJobCompetencyDetails";

		public static final String GET_TEAM_MEMBER_DETAILS = "com.gi.cloud2do.release.action.GetTeamMemberDetails";
		public static final String GOT_TEAM_MEMBER_DETAILS = "com.gi.cloud2do.release.action.GotTeamMemberDetails";

		public static final String GET_CURRENT_TEAM_MEMBER_DETAILS = "com.gi.cloud2do.release.action.GetCurrentTeamMemberDetails";
		public static final String GOT_CURRENT_TEAM_MEMBER_DETAILS = "com.gi.cloud2do.release.action.GotCurrentTeamMemberDetails";

		public static final String UPLOAD_IMAGE = "com.gi.cloud2do.release.action.UploadImage";
		public static final String UPLOADED_IMAGE = "com.gi.cloud2do.release.action.UploadedImage";

		public static final String UPLOAD_COMPANY_LOGO = "com.gi.cloud2do.release.action.UploadCompanyLogo";
		public static final String UPLOADED_COMPANY_LOGO = "com.gi.cloud2do.release.action.UploadedCompanyLogo";

		public static final String REMOVE_MEMBER_IMAGE = "com.gi.cloud2do.release.action.RemoveTeamMemberImage";
		public static final String REMOVED_MEMBER_IMAGE = "com.gi.cloud2do.release.action.RemovedTeamMemberImage";

		public static final String ACTIVATE_TEAM_MEMBER = "com.gi.cloud2do.release.action.ActivateTeamMember";
		public static final String ACTIVATED_TEAM_MEMBER = "com.gi.cloud2do.release.action.ActivatedTeamMember";

		public static final String RESET_PASSWORD = "com.starthouse.strike.action.ResetPassword";
		public static final String HAD_RESET_PASSWORD = "com.starthouse.strike.action.hadResetPassword";

		public static final String FORGET_PASSWORD = "com.starthouse.strike.action.ForgetPassword";
		public static final String FORGOT_PASSWORD = "com.starthouse.strike.action.ForgotPassword";

		public static final String GET_USER_COUNT = "com.gi.cloud2do.release.action.GetUserCount";
		public static final String GOT_USER_COUNT = "com.gi.cloud2do.release.action.GotUserCount";

		public static final String DELETE_MEMBER = "com.gi.cloud2do.release.action.DeleteMember";
		public static final String DELETED_MEMBER = "com.gi.cloud2do.release.action.DeletedMember";

		public static final String GET_TEAM_DETAILS = "com.gi.cloud2do.release.action.GetTeamMemberDetails";
		public static final String GOT_TEAM_DETAILS = "com.gi.cloud2do.release.action.GotTeamMemberDetails";

		public static final String GET_DEPARTMENT_POSITIONS = "com.gi.cloud2do.release.action.GetOrganizationPositions";
		public static final String GOT_DEPARTMENT_POSITIONS = "com.gi.cloud2do.release.action.GotOrganizationPositions";

		/**
		 * Keys for extras on request intents only. Replies use other keys
		 * (com.gi.cloud2do.extras.* or Photo), so receivers must read those instead.
		 */
		public static final class Extras {

			public static final String TEAM_MEMBER = "teamMember";
			public static final String TEAM_ID = "teamID";
			public static final String JOB_COMPETENCY_ID = "competencyID";
			public static final String IMAGE_URL = "imageURL";
			public static final String FILTER_DATA = "filter";
			public static final String OPENED_FROM = "openedFrom";
			public static final String FAVORITE_TYPE = "favoriteType";
			public static final String OPENED_FROM_ITEM_ID = "openedFromItemID";
			public static final String FAVORITE_ITEM_ID = "favoriteItemID";
			public static final String ACTIVATE = "activate";
			public static final String OLD_PASSSWORD = "OldPassword";
			public static final String NEW_PASSWORD = "NewPassword";
			public static final String EMAIL = "Email";
			public static final String BTNID = "btnID";
			public static final String MANAGER_ID = "managerID";
			public static final String DEPARTMENT_ID = "departmentID";
		}
	}

	/**
	 * Android creates services through a no-argument constructor. This one passes the class name
	 * on to IntentService as the worker thread's name.
	 */
	public TeamMemberService() {
		this(TeamMemberService.class.getName());
	}

	public TeamMemberService(String name) {
		super(name);
	}

	/**
	 * Runs on the worker thread for each queued intent. All extras are read up front whatever the
	 * action, and each branch ignores the ones it does not use.
	 */
	@Override
	protected void onHandleIntent(Intent intentt) {
		Log.d(TAG, "onHandleIntent");
		TeamMember teamMember = null;
		// These stay null when the intent carries no extras bundle. Once a bundle exists, the long
		// extras below are always set, defaulting to 0 when a key is absent.
		Long teamId = null, competencyId = null, managerId = null, departmentId = null;
		int btnID = 0;
		FilterData filter = null;
		Favoriteype favoriteType = null;
		String imageUrl = null, password = null, newPassword = null, email = null;
		Long favoriteItemId = null;
		boolean activate = false;
		Bundle icicle = intentt.getExtras();
		if (icicle != null) {
			filter = (FilterData) intentt.getExtras().getSerializable(Intents.Extras.FILTER_DATA);
			teamMember = (TeamMember) intentt.getExtras().getSerializable(Intents.Extras.TEAM_MEMBER);
			// getLongExtra returns a primitive that is autoboxed here. For example, an intent
			// carrying only FILTER_DATA still gives teamId 0, managerId 0 and departmentId 0, not
			// null.
			teamId = intentt.getLongExtra(Intents.Extras.TEAM_ID, 0);
			managerId = intentt.getLongExtra(Intents.Extras.MANAGER_ID, 0);
			// Defaults to true only when a bundle exists but has no ACTIVATE key. With no bundle
			// at all, activate keeps its initial false.
			activate = intentt.getBooleanExtra(Intents.Extras.ACTIVATE, true);

			departmentId = intentt.getLongExtra(Intents.Extras.DEPARTMENT_ID, 0);
			favoriteType = (Favoriteype) intentt.getExtras().getSerializable(Intents.Extras.FAVORITE_TYPE);
			Long openedFrom = intentt.getLongExtra(Intents.Extras.OPENED_FROM_ITEM_ID, -1);
			// A missing favorite item id becomes -1, unlike the 0 default used for the other ids.
			favoriteItemId = intentt.getLongExtra(Intents.Extras.FAVORITE_ITEM_ID, -1);
			imageUrl = intentt.getStringExtra(Intents.Extras.IMAGE_URL);
			email = intentt.getStringExtra(Intents.Extras.EMAIL);
			password = intentt.getStringExtra(Intents.Extras.OLD_PASSSWORD);
			newPassword = intentt.getStringExtra(Intents.Extras.NEW_PASSWORD);
			// A missing BTNID becomes 0, and that 0 is echoed back in the competency-details
			// reply.
			btnID = intentt.getIntExtra(Intents.Extras.BTNID, 0);
			competencyId = intentt.getLongExtra(Intents.Extras.JOB_COMPETENCY_ID, 0);

		}

		// Built from the application context rather than the service itself, and every branch
		// below uses this one instance.
		TeamDataService teamDataService = TeamDataService.getInstance(getApplicationContext());
		try {

			Log.d(TeamMemberService.class.getName(), "Service Authenticate : " + intentt.getAction().toString());
			if (intentt.getAction().equals(Intents.CREATE_TEAM_MEMBER)) {
				// The member and the image URL go in together. The reply carries the TeamMember
				// that createTeamMember returns, not the one the caller sent.
				TeamMember createTeamMember = teamDataService.createTeamMember(teamMember, imageUrl);

				// setPackage limits delivery to receivers in this app's own package.
				Intent intent = new Intent(Intents.CREATED_TEAM_MEMBER).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.TeamMember", createTeamMember);
				// This flag is only ever sent as true, because the broadcast happens only after
				// createTeamMember returns without an ApplicationException. On failure the catch
				// block runs instead.
				intent.putExtra("com.gi.cloud2do.extras.TeamMemberCreatedSuccessfully", true);

				sendBroadcast(intent);

				MessageCenter.getInstance(getApplicationContext()).showNonBlockingMessage(R.string.memberCreatedSuccessfully);
			} else if (intentt.getAction().equals(Intents.EDIT_TEAM_MEMBER)) {
				TeamMember editTeamMember = teamDataService.editTeamMember(teamMember);
				Intent intent = new Intent(Intents.EDITED_TEAM_MEMBER).setPackage(getPackageName());

				intent.putExtra("com.gi.cloud2do.extras.TeamMember", editTeamMember);
				// Edit replies reuse the same TeamMember and TeamMemberCreatedSuccessfully keys as
				// create, so one receiver routine can read either reply. Only the action differs.
				intent.putExtra("com.gi.cloud2do.extras.TeamMemberCreatedSuccessfully", true);

				sendBroadcast(intent);

				MessageCenter.getInstance(getApplicationContext()).showNonBlockingMessage(R.string.memberEditedSuccessfully);
			} else if (intentt.getAction().equals(Intents.GET_ORGANIZATION_TEAM_MEMBERS)) {
				// The FilterData extra is passed through as received. It is null when the caller
				// sent no FILTER_DATA.
				TeamMembers compayTeamMembers = teamDataService.getCompanyTeamMembers(filter);
				Intent intent = new Intent(Intents.GOT_ORGANIZATION_TEAM_MEMBERS).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.TeamMembers", compayTeamMembers);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.GET_ORGANIZATION_TEAM_MEMBERS_TREE)) {
				// Unlike the flat organization list, the tree and member-team queries also take
				// teamId, which is 0 if the caller left out TEAM_ID.
				TeamMembers compayTreeTeamMembers = teamDataService.getCompanyTeamMembersTree(teamId, filter);
				Intent intent = new Intent(Intents.GOT_ORGANIZATION_TEAM_MEMBERS_TREE).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.TeamMembers", compayTreeTeamMembers);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.GET_MEMBER_TEAM_MEMBERS)) {
				TeamMembers meberTeamMembers = teamDataService.getMemberTeamMembers(teamId, filter);
				Intent intent = new Intent(Intents.GOT_MEMBER_TEAM_MEMBERS).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.TeamMembers", meberTeamMembers);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.GET_MEMBER_JOB_COMPETENCIES)) {
				// The flat and tree competency queries take only teamId, and both put their result
				// under the same JobCompetencies key.
				JobCompetencies memberJobCompatencies = teamDataService.getMemberJobCompetencies(teamId);
				Intent intent = new Intent(Intents.GOT_MEMBER_JOB_COMPETENCIES).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.JobCompetencies", memberJobCompatencies);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.GET_MEMBER_JOB_COMPETENCIES_TREE)) {
				JobCompetencies memberJobCompatencies = teamDataService.getMemberJobCompetenciesTree(teamId);
				Intent intent = new Intent(Intents.GOT_MEMBER_JOB_COMPETENCIES_TREE).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.JobCompetencies", memberJobCompatencies);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.GET_TEAM_MEMBER_DETAILS)) {
				TeamMember teamdetails = teamDataService.getTeamDetails(teamId);
				Intent intent = new Intent(Intents.GOT_TEAM_MEMBER_DETAILS).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.TeamMember", teamdetails);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.GET_MEMBER_JOB_COMPETENCY_DETAILS)) {
				// Takes the competency id first and the member id second, each 0 if its extra was
				// absent.
				JobCompetency compatencyDetails = teamDataService.getJobCompetecyDetails(competencyId, teamId);
				Intent intent = new Intent(Intents.GOT_MEMBER_JOB_COMPETENCY_DETAILS).setPackage(getPackageName());
				// btnID is returned unchanged, so a receiver can match this reply to the request
				// that carried it.
				intent.putExtra("com.gi.cloud2do.extras.BtnID", btnID);
				intent.putExtra("com.gi.cloud2do.extras.JobCompetency", compatencyDetails);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.GET_CURRENT_TEAM_MEMBER_DETAILS)) {
				// Called with no arguments, so no request extra affects this query.
				TeamMember currentTeamdetails = teamDataService.getCurrentTeamDetails();
				Intent intent = new Intent(Intents.GOT_CURRENT_TEAM_MEMBER_DETAILS).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.TeamMember", currentTeamdetails);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.GET_TEAM_DETAILS)) {
				TeamMember memDetails = teamDataService.getTeamDetails(teamId);
				Intent intent = new Intent(Intents.GOT_TEAM_DETAILS).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.TeamMember", memDetails);
				sendBroadcast(intent);
			}

			else if (intentt.getAction().equals(Intents.GET_USER_COUNT)) {
				CompanyDetails userDetails = teamDataService.getUserCount();
				Intent intent = new Intent(Intents.GOT_USER_COUNT).setPackage(getPackageName());
				// The CompanyDetails result is sent under the UsersCount key.
				intent.putExtra("com.gi.cloud2do.extras.UsersCount", userDetails);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.UPLOAD_IMAGE)) {
				// The return value of uploadImage is not used. The reply's Photo extra is the same
				// imageUrl the caller sent.
				teamDataService.uploadImage(teamId, imageUrl);
				Intent intent = new Intent(Intents.UPLOADED_IMAGE).setPackage(getPackageName());
				intent.putExtra("Photo", imageUrl);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.UPLOAD_COMPANY_LOGO)) {
				// Unlike the member image upload, this takes only the URL and no team id.
				teamDataService.uploadCompanyLogo(imageUrl);
				Intent intent = new Intent(Intents.UPLOADED_COMPANY_LOGO).setPackage(getPackageName());
				intent.putExtra("Photo", imageUrl);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.GET_DEPARTMENT_POSITIONS)) {
				// departmentId is 0 when the caller sent no DEPARTMENT_ID.
				Positions positions = teamDataService.getDepartmentPositions(departmentId);
				Intent intent = new Intent(Intents.GOT_DEPARTMENT_POSITIONS).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.Positions", positions);
				sendBroadcast(intent);
			}

			else if (intentt.getAction().equals(Intents.ADD_TO_FAVORITES)) {

				// The type and id are passed as sent, so favoriteItemId is -1 if the caller left
				// it out. The reply carries no extras and only signals that the call returned.
				teamDataService.addToFavorites(favoriteType, favoriteItemId);

				Intent intent = new Intent(Intents.ADDED_TO_FAVORITES).setPackage(getPackageName());

				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.REMOVE_FROM_FAVORITES)) {
				teamDataService.removeFromFavorites(favoriteType, favoriteItemId);

				Intent intent = new Intent(Intents.REMOVED_FROM_FAVORITES).setPackage(getPackageName());

				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.GET_FAVORITE_TEAM_MEMBERS)) {
				// Same TeamMembers key and filter handling as the organization list, so receivers
				// can share code for both.
				TeamMembers favormem = teamDataService.getFavoriteTeamMembers(filter);
				Intent intent = new Intent(Intents.GOT_FAVORITE_TEAM_MEMBERS).setPackage(getPackageName());
				intent.putExtra("com.gi.cloud2do.extras.TeamMembers", favormem);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.RESET_PASSWORD)) {
				// password holds the OldPassword extra and newPassword the NewPassword extra, and
				// either is null if absent.
				teamDataService.resetPassword(password, newPassword);
				Intent intent = new Intent(Intents.HAD_RESET_PASSWORD).setPackage(getPackageName());
				// Here the success message comes before the broadcast, the reverse of the create,
				// forget-password and delete branches.
				MessageCenter.getInstance(getApplicationContext()).showNonBlockingMessage(R.string.PasswordCahangedSuccessfully);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.ACTIVATE_TEAM_MEMBER)) {
				// The user to change is chosen by the TEAM_MEMBER extra's team id, not by the
				// TEAM_ID extra.
				teamDataService.activateUser(teamMember.getTeamID(), activate);
				Intent intent = new Intent(Intents.ACTIVATED_TEAM_MEMBER).setPackage(getPackageName());
				// The received copy is updated only after activateUser returns, so the broadcast
				// shows the new state. If the call throws, this line and the broadcast are
				// skipped.
				teamMember.setActive(activate);
				intent.putExtra("com.gi.cloud2do.extras.TeamMember", teamMember);
				sendBroadcast(intent);
			} else if (intentt.getAction().equals(Intents.FORGET_PASSWORD)) {
				// The boolean result is only logged. The reply broadcast and the success message
				// follow whether it is true or false.
				boolean FORGET_PASSWORD = teamDataService.sendForgetPassword(email);
				Log.d(TAG, "FORGET_PASSWORD : " + FORGET_PASSWORD);
				Intent intent = new Intent(Intents.FORGOT_PASSWORD).setPackage(getPackageName());
				sendBroadcast(intent);
				MessageCenter.getInstance(getApplicationContext()).showNonBlockingMessage(R.string.PasswordRestSuccessfully);
			}

			else if (intentt.getAction().equals(Intents.DELETE_MEMBER)) {
				// Takes managerId first, then teamId, and both are 0 when their extras are
				// missing.
				teamDataService.deleteMember(managerId, teamId);
				Intent intent = new Intent(Intents.DELETED_MEMBER).setPackage(getPackageName());
				// Echoes the requested teamId, so a receiver knows which member was removed.
				intent.putExtra("com.gi.cloud2do.extras.TeamMemberID", teamId);
				sendBroadcast(intent);
				MessageCenter.getInstance(getApplicationContext()).showNonBlockingMessage(R.string.MemberDeletedSuccessfully);
			} else if (intentt.getAction().equals(Intents.REMOVE_MEMBER_IMAGE)) {
				// Only the TEAM_ID extra is used, and the reply carries no extras.
				teamDataService.removeMemberImage(teamId);

				Intent intent = new Intent(Intents.REMOVED_MEMBER_IMAGE).setPackage(getPackageName());
				sendBroadcast(intent);
			}

		} catch (ApplicationException ex) {
			// Only ApplicationException is caught, so any other exception escapes onHandleIntent.
			// For a failed request no reply broadcast is sent, so a caller waiting for one must
			// also handle the error path.
			Log.e(TAG, "error : " + ex);
			Log.e(TAG, "error message : " + ex);
			Log.d("error", "" + ex.getError());
			ErrorCenter errorCenter = ErrorCenter.getInstance(getApplicationContext());
			// The action string is attached before display, so ErrorCenter can tell which request
			// failed, for example the CreateTeamMember action.
			ex.setRequestName(intentt.getAction());
			errorCenter.showBlockingError(ex);
		}
	}
}
