/*
 * Bridges the app's screens to a remote team-management web service and to the local store. Most
 * remote operations come in two forms: a start method that packs its arguments into an explicit
 * Intent for TeamMemberService and returns at once, and a blocking method that does the work on
 * the calling thread. A blocking method reads the current user for the company and user ids, adds
 * the upper-cased locale language, calls WebServiceClient, and turns the reply into model objects
 * through DtoAssembler. Failures are rethrown as ApplicationException with a general, network or
 * server category. One lazily created instance holds the context, LocalModel and client that every
 * call shares, and a few methods write fetched data back into the stored current user.
 */
package com.gi.cloud2do.dataService;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.LocaleHelper;
import com.gi.cloud2do.R;
import com.gi.cloud2do.dataaccess.LocalModel;
import com.gi.cloud2do.dataaccess.cache.CacheSharedPreferencesImpl;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.CompanyDetails;
import com.gi.cloud2do.model.Configuration;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.JobCompetencies;
import com.gi.cloud2do.model.JobCompetency;
import com.gi.cloud2do.model.Positions;
import com.gi.cloud2do.model.TeamMembers;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.Favoriteype;
import com.gi.cloud2do.service.TeamMemberService;
import com.gi.cloud2do.ws.DtoAssembler;
import com.gi.cloud2do.ws.WebServiceClient;
import com.gi.cloud2do.ws.WebServiceException;
import com.gi.cloud2do.ws.dto.model.FavoriteDto;
import com.gi.cloud2do.ws.dto.model.JobCompetencyDto;
import com.gi.cloud2do.ws.dto.model.PositionDto;
import com.gi.cloud2do.ws.dto.model.TeamMemberDto;
import com.gi.cloud2do.ws.dto.model.UserDto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Process-wide singleton reached through getInstance. The constructor is private, so every caller
 * shares the same web client and local model.
 */
public class TeamDataService {
    /**
     * Log tag, built from the fully qualified class name.
     */
    private static final String TAG = TeamDataService.class.getName();

    /**
     * Context from the first getInstance call. It is used to start the service, load string
     * resources, read the locale language and check connectivity.
     */
    private Context     context;
    /**
     * Held statically, so the instance and the context it keeps stay alive as long as the class is
     * loaded.
     */
    private static TeamDataService teamDataService;
    /**
     * Local store that supplies the current user and keeps cached team members.
     */
    private LocalModel  localModel;
    /**
     * Remote client. It is built once and backed by a SharedPreferences cache on the same context.
     */
    private WebServiceClient wsClient;

    /**
     * Runs only from getInstance. Both collaborators are created from the same context that is
     * stored in the field.
     */
    private TeamDataService(Context context) {
        this.context = context;
        localModel = LocalModel.getInstance(context);
        wsClient = new WebServiceClient(new CacheSharedPreferencesImpl(context), context);
    }

    /**
     * Queues a password-reminder request for the given address with TeamMemberService and returns
     * at once. The network work happens in the service, and the service must match this exact
     * action text and the "Email" key.
     */
    public void forgetPassword(String mail) {
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.starthouse.strike.action.ForgetPassword");
        intent.putExtra("Email",mail);
        context.startService(intent);
    }

    /**
     * Lazy creation. The first caller's context is kept, and contexts passed on later calls are
     * ignored.
     */
    public static TeamDataService getInstance(Context context) {
        if (teamDataService == null) {
            teamDataService = new TeamDataService(context);
        }
        return teamDataService;
    }

    /**
     * Hands creation to TeamMemberService in the background. The TeamMember travels as an Intent
     * extra, so putExtra needs it to be Parcelable or Serializable.
     */
    public void startCreateTeamMember(TeamMember teamMember) {
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.CreateTeamMember");
        intent.putExtra("teamMember", teamMember);
        context.startService(intent);
    }

    /**
     * Same path as the create request, with the edit action. The service receives the whole
     * TeamMember under the same "teamMember" key.
     */
    public void startEditTeamMember(TeamMember teamMember) {
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.EditTeamMember");
        intent.putExtra("teamMember", teamMember);
        context.startService(intent);
    }


    /**
     * Blocking create call that performs network IO on the calling thread. It copies the member's
     * editable fields into a DTO, adds the current user's id, company id and the language, posts
     * the DTO, and builds the returned TeamMember from the server's reply rather than from the
     * input. Fields assigned by the server therefore appear only in the result.
     */
    public TeamMember createTeamMember(TeamMember teamMember, String uploadedimagePath) throws ApplicationException {
        try {
             // Read once and used for both userID and companyID. If null comes back, the resulting
             // NullPointerException falls through to the last catch and is reported as a general
             // error.
             User currentUser = localModel.getCurrentUser();
              // The language is upper-cased before sending, so a locale value such as "en" goes
              // out as "EN".
              TeamMemberDto teamMemberDto = new TeamMemberDto.Builder().
                    name(teamMember.getName()).email(teamMember.getEmail())
                    .cardTitle(teamMember.getCardTitle())
                    .departmentID(teamMember.getDepartmentID()).title(teamMember.getTitle())
                    .titleID(teamMember.getTitleID())
                    .positionID(teamMember.getPositionID()).positionName(teamMember.getPositionName())
                    .reportingToID(teamMember.getReportingToID())
                    .reportingToName(teamMember.getReportingToName())
                    .language(LocaleHelper.getLanguage(context).toUpperCase())
                    .userID(currentUser.getUserId())
                    .companyID(currentUser.getCompanyID()).build();

            // The server's reply to the create request. Its fields, not the input's, make up the
            // result.
            TeamMemberDto createTeamMemberDto =wsClient.createTeamMember(teamMemberDto);
            return DtoAssembler.assemble(createTeamMemberDto, Configuration.colorRankHash);
        } catch (WebServiceException e) {
            // Errors reported by the server are logged with their stack trace and rethrown with
            // the server's error payload as a general error.
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        } catch(SocketTimeoutException e){
            // SocketTimeoutException is itself an IOException, so this clause must stay above the
            // IOException clause. If the order were reversed, the compiler would reject the
            // unreachable catch.
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            // Other IO failures are classified by checking connectivity at the moment of the
            // catch. With the device offline the result is NETWORK_ERROR with the check-connection
            // message; with the device online it is SERVER_ERROR.
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            // Last resort for anything else, including runtime exceptions. The message is the
            // localized server_error text plus the cause's message, and it ends in "null" when the
            // cause has no message.
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Reads an image file and returns it as PNG bytes of a fixed 50x50 thumbnail. Null is returned
     * only when the file cannot be opened.
     */
    public byte[] getBytesFromBitmap(String filePath){
        File file=new File(filePath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing file is logged and null is returned.
            e.printStackTrace();
            return null;
        }
        Bitmap bitmap;
        // The finally block closes the stream whether decoding returns or throws. A failure while
        // closing is only printed and does not stop the method.
        try {
            bitmap= BitmapFactory.decodeStream(fis);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Aspect ratio is not kept: a 200x100 image is squeezed to 50x50. The false flag turns off
        // bilinear filtering, so scaling is done by nearest-neighbour sampling.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, false);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        // The whole encoded thumbnail is held in memory and returned as one array.
        return stream.toByteArray();
    }

    /**
     * Blocking edit call, built like createTeamMember except that the DTO also carries memberID.
     * memberID is taken from the member's team id so that the server can tell which record to
     * update.
     */
    public TeamMember editTeamMember(TeamMember teamMember) throws ApplicationException {
        try {
            User currentUser = localModel.getCurrentUser();
            // The field set matches the create DTO apart from memberID. A field added to one
            // builder chain must be added to the other to keep create and edit in step.
            TeamMemberDto teamMemberDto = new TeamMemberDto.Builder()
                    .memberID(teamMember.getTeamID())
                    .name(teamMember.getName()).email(teamMember.getEmail()).cardTitle(teamMember.getCardTitle())
                    .titleID(teamMember.getTitleID())
                    .departmentID(teamMember.getDepartmentID()).title(teamMember.getTitle())
                    .positionID(teamMember.getPositionID())
                    .positionName(teamMember.getPositionName()).reportingToID(teamMember.getReportingToID()).reportingToName(teamMember.getReportingToName())
                    .language(LocaleHelper.getLanguage(context).toUpperCase())
                    .userID(currentUser.getUserId())
                    .companyID(currentUser.getCompanyID())
                    .build();

            // The edit reply is assembled exactly as a create reply is, and the result reflects
            // what the server stored.
            TeamMemberDto createTeamMemberDto =wsClient.editTeamMember(teamMemberDto);
            return DtoAssembler.assemble(createTeamMemberDto, Configuration.colorRankHash);
        } catch (WebServiceException e) {
            // Errors are mapped the same way as in createTeamMember: server payload, timeout, IO
            // failure split by connectivity, then a general fallback.
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        } catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            // An offline device yields a network error and an online device yields a server error,
            // the same as in the other blocking calls.
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }


    /**
     * Stores the member together with its details through LocalModel. The server is not contacted.
     */
    public void createLocalTeamMember(TeamMember teamMember,TeamMember teamMemberDetails) {
        localModel.insertTeamMember(teamMember,teamMemberDetails);
    }

    /**
     * Clears only the locally stored team members. Nothing is sent to the server.
     */
    public void deleteLocalTeamMembers() {
        localModel.deleteLocalTeamMembers();
    }

    /**
     * Returns whatever LocalModel currently holds, without refreshing from the server.
     */
    public List<TeamMember> findLocalTeamMembers() {
        return localModel.findLocalTeams();
    }

    /**
     * Queues a background fetch of the company member list. The filter goes along under the
     * "filter" key.
     */
    public void startGetCompanyTeamMembers(FilterData filterData){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetOrganizationTeamMembers");
        intent.putExtra("filter",filterData);
        context.startService(intent);
    }

    /**
     * Tree variant of the company fetch. The id is stored under "teamID" as a primitive long.
     */
    public void startGetCompanyTeamMembersTree(long id,FilterData filterData){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetOrganizationTeamMembersTree");
        intent.putExtra("filter",filterData);
        intent.putExtra("teamID",id);
        context.startService(intent);
    }

    /**
     * Passing a boxed Long makes putExtra pick its Serializable overload, but the stored object is
     * still a Long under "teamID".
     */
    public void startGetMemberTeamMembers(Long id,FilterData filterData){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetMyTeamMembers");
        intent.putExtra("filter",filterData);
        intent.putExtra("teamID",id);
        context.startService(intent);
    }

    /**
     * Only the filter is sent for the favourites fetch. No member id goes in the Intent.
     */
    public void startGetFavoriteTeamMembers(FilterData filterData){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetFavoriteTeamMembers");
        intent.putExtra("filter",filterData);
        context.startService(intent);
    }

    /**
     * Blocking fetch of the organisation tree rooted at id, where 0 stands for the current user.
     * The returned TeamMembers always carries a non-null list, because a null reply is turned into
     * an empty list.
     */
    public TeamMembers getCompanyTeamMembersTree(long id,FilterData filterData) throws ApplicationException {
        TeamMembers teamMembers = new TeamMembers();
        try {
            User currentUser = localModel.getCurrentUser();
            // 0 is a sentinel value. For example, id 0 with a current user 17 asks for the tree of
            // 17, while any other id is used as given.
            if(id==0)
                id = localModel.getCurrentUser().getUserId();

            // Company id and language come from the current user and the locale. The id, possibly
            // replaced above, is the last argument.
            ArrayList<TeamMemberDto> teamMemberDtos =wsClient.getCompanyTeamMembersTree(currentUser.getCompanyID(),LocaleHelper.getLanguage(context).toUpperCase(),filterData,id);
            // A null reply becomes an empty list, so callers can iterate over the result without a
            // null check.
            if(teamMemberDtos != null)
            {
                List<TeamMember> teamMemberList = DtoAssembler.assembleTeamMembersList(teamMemberDtos);
                teamMembers.setTeamMembers(teamMemberList);
            }else{
                teamMembers.setTeamMembers(new ArrayList<TeamMember>());
            }

            return teamMembers;
        } catch (WebServiceException e) {
            // Error mapping is identical to the create and edit calls.
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,ApplicationException.NETWORK_ERROR);
        }
        catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Fetches the flat company member list for the current user and then caches that list on the
     * stored user record before returning it. The final argument is always 0L here.
     */
    public TeamMembers getCompanyTeamMembers(FilterData filterData) throws ApplicationException {
        TeamMembers teamMembers = new TeamMembers();
        try {
            User currentUser = localModel.getCurrentUser();
            // The current user's id is passed both as the requester and in the fixed argument
            // slots alongside the filter.
            ArrayList<TeamMemberDto> teamMemberDtos =wsClient.getCompanyTeamMembers(currentUser.getCompanyID(),LocaleHelper.getLanguage(context).toUpperCase(),filterData,currentUser.getUserId(),0L);
            if(teamMemberDtos != null)
            {
                List<TeamMember> teamMemberList = DtoAssembler.assembleTeamMembersList(teamMemberDtos);
                teamMembers.setTeamMembers(teamMemberList);
            }else{
                teamMembers.setTeamMembers(new ArrayList<TeamMember>());
            }
            // The current user is read a second time, the fetched list is attached to it, and the
            // record is written back through createUser with the method name as a label. If
            // storing throws, the list is not returned and the caller gets an ApplicationException
            // from the general catch.
            User user = localModel.getCurrentUser();
            user.setCompanyTeammembers(teamMembers.getTeamMembers());
            localModel.createUser(user, "getCompanyTeamMembers()");

            return teamMembers;
        } catch (WebServiceException e) {
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,ApplicationException.NETWORK_ERROR);
        }
        catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Fetches the direct team list for a member, with 0 standing for the current user. Because id
     * is a Long, the comparison with 0 unboxes it.
     */
    public TeamMembers getMemberTeamMembers(Long id,FilterData filterData) throws ApplicationException {
        TeamMembers teamMembers = new TeamMembers();
        try {
            User currentUser = localModel.getCurrentUser();
            if(id==0)
                id = localModel.getCurrentUser().getUserId();
            // The user-team endpoint takes company, language, filter and the target id. Unlike the
            // company list call, the current user's id is not sent separately.
            ArrayList<TeamMemberDto> teamMemberDtos =wsClient.getUserTeamMembers(currentUser.getCompanyID(),LocaleHelper.getLanguage(context).toUpperCase(),filterData,id);
            // A null reply becomes an empty list here as well.
            if(teamMemberDtos != null) {
                List<TeamMember> teamMemberList = DtoAssembler.assembleTeamMembersList(teamMemberDtos);
                teamMembers.setTeamMembers(teamMemberList);
            }
            else{
                teamMembers.setTeamMembers(new ArrayList<TeamMember>());
            }
            return teamMembers;
        } catch (WebServiceException e) {
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }
        catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Fetches a member's job competencies. Both -1 and 0 stand for the current user, so -1 with a
     * current user 17 queries competencies of 17.
     */
    public JobCompetencies getMemberJobCompetencies(Long id) throws ApplicationException {
        JobCompetencies jobCompetencies = new JobCompetencies();
        try {
            User currentUser = localModel.getCurrentUser();
            if(id==-1 || id==0)
                id = localModel.getCurrentUser().getUserId();
            // The target id and the requester's own id are both passed, and they are equal
            // whenever a sentinel value was replaced.
            ArrayList<JobCompetencyDto> jobCompetencyDtos =wsClient.getJobCompetencies(currentUser.getCompanyID(),LocaleHelper.getLanguage(context).toUpperCase(),id,currentUser.getUserId());
            // A null reply yields an empty competency list, so the result is never null.
            if(jobCompetencyDtos != null) {
                List<JobCompetency> jobCompetenciesList = DtoAssembler.assembleJobCompetenciesList(jobCompetencyDtos);
                jobCompetencies.setJobCompetencies(jobCompetenciesList);
            }
            else{
                jobCompetencies.setJobCompetencies(new ArrayList<JobCompetency>());
            }
            return jobCompetencies;
        } catch (WebServiceException e) {
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }
        catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Tree variant of the competency fetch. It uses the same -1 and 0 sentinels and the same
     * null-to-empty rule, but calls the tree endpoint.
     */
    public JobCompetencies getMemberJobCompetenciesTree(Long id) throws ApplicationException {
        JobCompetencies jobCompetencies = new JobCompetencies();
        try {
            User currentUser = localModel.getCurrentUser();
            if(id==-1 || id==0)
                id = localModel.getCurrentUser().getUserId();
            // The argument order matches the flat competency call: company, language, target,
            // requester.
            ArrayList<JobCompetencyDto> jobCompetencyDtos =wsClient.getJobCompetenciesTree(currentUser.getCompanyID(),LocaleHelper.getLanguage(context).toUpperCase(),id,currentUser.getUserId());
            if(jobCompetencyDtos != null) {
                List<JobCompetency> jobCompetenciesList = DtoAssembler.assembleJobCompetenciesList(jobCompetencyDtos);
                jobCompetencies.setJobCompetencies(jobCompetenciesList);
            }
            else{
                jobCompetencies.setJobCompetencies(new ArrayList<JobCompetency>());
            }
            return jobCompetencies;
        } catch (WebServiceException e) {
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }
        catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Lists the current user's favourite members. Here the user id comes first and the company id
     * second, which is the reverse of the company list calls.
     */
    public TeamMembers getFavoriteTeamMembers(FilterData filterData) throws ApplicationException {
        TeamMembers teamMembers = new TeamMembers();
        try {
            User currentUser = localModel.getCurrentUser();
            ArrayList<TeamMemberDto> teamMemberDtos =wsClient.getFavoriteTeamMembers(currentUser.getUserId(),currentUser.getCompanyID(),LocaleHelper.getLanguage(context).toUpperCase(),filterData);
            // A null reply again becomes an empty list.
            if(teamMemberDtos != null) {
                List<TeamMember> teamMemberList = DtoAssembler.assembleTeamMembersList(teamMemberDtos);
                teamMembers.setTeamMembers(teamMemberList);
            }
            else{
                teamMembers.setTeamMembers(new ArrayList<TeamMember>());
            }
            return teamMembers;
        } catch (WebServiceException e) {
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }
        catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * No extras are attached. The action alone selects the current-member details fetch.
     */
    public void startGetCurrentMemberDetails(){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetCurrentTeamMemberDetails");
        context.startService(intent);
    }

    /**
     * The member id is stored under "teamID" as a primitive long.
     */
    public void startGetMemberDetails(long memberId){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetTeamMemberDetails");
        intent.putExtra("teamID",memberId);
        context.startService(intent);
    }

    /**
     * Fetches one member's details. The requester identity comes from UserDataService rather than
     * LocalModel, and the reply is assembled and returned without touching local state.
     */
    public TeamMember getTeamDetails(Long teamID) throws ApplicationException {
        try{
            User currentUser = UserDataService.getInstance(context).getCurrentUser();

            String language = LocaleHelper.getLanguage(context).toUpperCase();

            // The language goes first, then the company id, the requester id and the target id.
            TeamMemberDto userDetails = wsClient.getTeamDetails(language, currentUser.getCompanyID(), currentUser.getUserId(), teamID);

            TeamMember teamMember = DtoAssembler.assemble(userDetails, Configuration.colorRankHash);
            return teamMember;

        }catch(WebServiceException e){
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,
                    ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Calls the same details endpoint with the current user's own id as the target. When a member
     * comes back, selected profile fields are copied onto the stored user and saved.
     */
    public TeamMember getCurrentTeamDetails() throws ApplicationException {
        try{
            User currentUser = UserDataService.getInstance(context).getCurrentUser();

            String language = LocaleHelper.getLanguage(context).toUpperCase();

            // Long.valueOf boxes the current user's id to fit the Long target parameter.
            TeamMemberDto userDetails = wsClient.getTeamDetails(language, currentUser.getCompanyID(), currentUser.getUserId(), Long.valueOf(currentUser.getUserId()));
            TeamMember teamMember = DtoAssembler.assemble(userDetails, Configuration.colorRankHash);
            // When assembly yields null, the local update is skipped and null is returned to the
            // caller.
            if(teamMember!=null){
                // Only image, login name (taken from the member's name), company name, the
                // KPI-edit flag, privilege type and account type are overwritten. All other stored
                // user fields keep their values.
                User user = UserDataService.getInstance(context).getCurrentUser();

                user.setImage(teamMember.getImage());
                user.setLoginName(teamMember.getName());
                user.setCompanyName(teamMember.getCompanyName());
                user.setAllowEditKpi(teamMember.isAllowEditKpi());
                user.setAccountPrivilegeType(teamMember.getUserPrivilegeID());
                user.setAccountType(teamMember.getAccountType());

                // Persists the updated user through LocalModel, with the method name passed as a
                // label.
                localModel.updateCurrentUser(user, " getCurrentTeamDetails() ");
            }

            return teamMember;

        }catch(WebServiceException e){
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,
                    ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Queues an image upload. The member id goes under "teamID" and the local path under
     * "imageURL".
     */
    public void startUploadImage(long memberId,String uploadedimagePath){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.UploadImage");
        intent.putExtra("teamID",memberId);
        intent.putExtra("imageURL",uploadedimagePath);
        context.startService(intent);
    }

    /**
     * Uploads a local image for a member. The name sent to the server is built from the member id,
     * the current time in milliseconds and the source file's extension.
     */
    public void uploadImage(Long teamId,String uploadedimagePath) throws ApplicationException {
        try {
            String language = LocaleHelper.getLanguage(context).toUpperCase();

            // For example, teamId 42 and the path /pics/me.jpg give "42_<millis>.jpg". Using the
            // timestamp makes repeated uploads for the same member produce different names.
            String fileExtension = teamId+"_"+System.currentTimeMillis()+"."+ FilenameUtils.getExtension(uploadedimagePath);

            // The language, the generated name, the target member and the local path are handed to
            // the client in that order.
            wsClient.uploadImage(language, fileExtension, teamId, uploadedimagePath);

        }catch (WebServiceException e) {
            // Server errors are rethrown with their payload. The other catches follow the usual
            // timeout, connectivity and fallback rules.
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),ApplicationException.GENERAL_ERROR);

        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }

    }


    /**
     * Queues a position lookup, with the department id stored under "departmentID".
     */
    public void startGetDepartmentPositions(long departmentId){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetOrganizationPositions");
        intent.putExtra("departmentID",departmentId);
        context.startService(intent);
    }
    /**
     * Returns the positions of a department. Null and empty replies both produce an empty list, so
     * the assembler runs only on a non-empty reply.
     */
    public Positions getDepartmentPositions(long departmentId) throws ApplicationException {
        Positions positions = new Positions();
        try {
            User currentUser = UserDataService.getInstance(context).getCurrentUser();
            String language = LocaleHelper.getLanguage(context).toUpperCase();
            long userId = currentUser.getUserId();
            // Only the language, the requester's user id and the department are sent. The company
            // id is not part of this call.
            List<PositionDto> positionsDto = wsClient.getDepartmentPositions(language, userId, departmentId);

            // The size check means an empty reply never reaches assemblePositions.
            if(positionsDto!=null && positionsDto.size() > 0)
            {
                positions.setPositions(DtoAssembler.assemblePositions(positionsDto));
            }else{
                positions.setPositions(new ArrayList<>());
            }

            return positions;

        }catch(WebServiceException e){
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,
                    ApplicationException.GENERAL_ERROR);
        }
    }



    /**
     * Queues adding a favourite. The item id and the enum type go as extras, and the enum type is
     * Serializable.
     */
    public void startAddToFavoriteService(Favoriteype favType, long favoriteItemId){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.AddToFavorite");
        intent.putExtra("favoriteItemID",favoriteItemId);
        intent.putExtra("favoriteType",favType);
        context.startService(intent);
    }
    /**
     * Builds a favourite DTO whose target field depends on the type: KPI sets indicatorID, MEMBER
     * sets memberID, and null or any other value sets neither. The type is also passed to the
     * client alongside the DTO.
     */
    public void addToFavorites(Favoriteype favType, long favoriteItemId) throws ApplicationException {
        try {
            User currentUser = UserDataService.getInstance(context).getCurrentUser();
            String language = LocaleHelper.getLanguage(context).toUpperCase();
            long userId = currentUser.getUserId();
            FavoriteDto.Builder builder =new FavoriteDto.Builder();
            // For example, KPI with id 5 gives indicatorID 5 and leaves memberID unset. MEMBER
            // with id 5 does the opposite.
            if(favType!=null){
                if(favType.equals(Favoriteype.KPI))
                {
                    builder.indicatorID(favoriteItemId);
                }else if(favType.equals(Favoriteype.MEMBER)){
                    builder.memberID(favoriteItemId);
                }
            }
            // The common fields are added after the type-specific id on the same builder, so both
            // end up in the built DTO.
            FavoriteDto favoriteDto = builder.language(LocaleHelper.getLanguage(context).toUpperCase())
                    .companyID(currentUser.getCompanyID())
                    .userID(userId).build();

            // The client receives the DTO and the type together.
            wsClient.addToFavorites(favoriteDto, favType);

        }catch(WebServiceException e){
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,
                    ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Queues a password change, with both passwords placed in the Intent extras.
     */
    public void startResetPasswordService(String oldpassword,String newpassword){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.starthouse.strike.action.ResetPassword");
        intent.putExtra("OldPassword",oldpassword);
        intent.putExtra("NewPassword",newpassword);
        context.startService(intent);
    }
    /**
     * Sends the old and new passwords for the current user, whose id goes in as teamID. Nothing is
     * returned, so success means only that no exception was thrown.
     */
    public void resetPassword(String oldpassword,String newpassword) throws ApplicationException {
        try {

            long userId = UserDataService.getInstance(context).getCurrentUser().getUserId();
            UserDto.Builder builder =new UserDto.Builder();
            builder.oldPassword(oldpassword)
                    .newPassword(newpassword)
                    .teamID(userId)
                    .language(LocaleHelper.getLanguage(context).toUpperCase());
            // The builder is completed and sent in one step. The language was set last in the
            // chain above.
            wsClient.resetPassword(builder.build());
        }catch(WebServiceException e){
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,
                    ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Removal counterpart of the add request, using the same two extras.
     */
    public void startRemoveFromFavoriteService(Favoriteype favType, long favoriteItemId){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.RemoveFromFavorite");
        intent.putExtra("favoriteItemID",favoriteItemId);
        intent.putExtra("favoriteType",favType);
        context.startService(intent);
    }
    /**
     * Builds the same DTO as addToFavorites and sends it to the removal endpoint, with the same
     * rule for KPI, MEMBER and other types.
     */
    public void removeFromFavorites(Favoriteype favType, long favoriteItemId) throws ApplicationException {
        try {
            User currentUser = UserDataService.getInstance(context).getCurrentUser();
            String language = LocaleHelper.getLanguage(context).toUpperCase();
            long userId = currentUser.getUserId();
            FavoriteDto.Builder builder =new FavoriteDto.Builder();
            // A null type leaves both target ids unset, yet the request is still sent.
            if(favType!=null){
                if(favType.equals(Favoriteype.KPI))
                {
                    builder.indicatorID(favoriteItemId);
                }else if(favType.equals(Favoriteype.MEMBER)){
                    builder.memberID(favoriteItemId);
                }
            }
            FavoriteDto favoriteDto = builder.language(LocaleHelper.getLanguage(context).toUpperCase())
                    .companyID(currentUser.getCompanyID())
                    .userID(userId).build();

            wsClient.removeFromFavorites(favoriteDto, favType);

        }catch(WebServiceException e){
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout, ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,
                    ApplicationException.GENERAL_ERROR);
        }
    }


    /**
     * Queues a logo upload with only the image path, stored under "imageURL".
     */
    public void startUploadCompanyLogo(String uploadedimagePath){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.UploadCompanyLogo");
        intent.putExtra("imageURL",uploadedimagePath);
        context.startService(intent);
    }
    /**
     * Uploads a company logo for the current user's company. The upload name follows the
     * uploadImage pattern, but its prefix is the string form of the user object.
     */
    public void uploadCompanyLogo(String uploadedimagePath) throws ApplicationException {
        try {
            User user = UserDataService.getInstance(context).getCurrentUser();
            String language = LocaleHelper.getLanguage(context).toUpperCase();

            String fileExtension = user+"_"+System.currentTimeMillis()+"."+ FilenameUtils.getExtension(uploadedimagePath);

            // The company id, not a member id, identifies where the logo goes.
            wsClient.uploadCompanyLogo(language, fileExtension, user.getCompanyID(), uploadedimagePath);

        }catch (WebServiceException e) {
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),ApplicationException.GENERAL_ERROR);

        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }

    }

    /**
     * Queues activation. The whole TeamMember and the boolean flag travel as extras.
     */
    public void startActivateUserService(boolean activate,TeamMember teammember) {
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.ActivateTeamMember");
        intent.putExtra("teamMember",teammember);
        intent.putExtra("activate",activate);
        context.startService(intent);
    }



    /**
     * Queues removal of a member's image, with the id stored under "teamID".
     */
    public void startRemoveMemberImageService(Long id) {
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.RemoveTeamMemberImage");
        intent.putExtra("teamID",id);
        context.startService(intent);
    }

    /**
     * Forwards the requester id, company id, language, target id and flag to the client. Nothing
     * is returned, and failures are mapped like the other blocking calls.
     */
    public void activateUser(Long id,boolean activate) throws ApplicationException {
        try {
            User currentUser = UserDataService.getInstance(context).getCurrentUser();
            String language = LocaleHelper.getLanguage(context).toUpperCase();
            long userId = currentUser.getUserId();
            wsClient.activateUser(userId,currentUser.getCompanyID(),language,id,activate);

        }catch(WebServiceException e){
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,
                    ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Returns true once the client call completes; every failure throws, so false is never
     * returned. Unlike most methods here, nothing is logged, and any IOException other than a
     * timeout is reported as a network error without a connectivity check.
     */
    public boolean removeMemberImage(Long teamID) throws ApplicationException {
        try {
            // The current user is read twice, once for the user id and once for the company id.
            // The language goes last.
            wsClient.removeMemberImage(localModel.getCurrentUser().getUserId(),localModel.getCurrentUser().getCompanyID(),teamID,LocaleHelper.getLanguage(context).toUpperCase());

            return true;
        }catch(WebServiceException e){
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
        }catch(Exception e){
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Synchronous password reminder for the given address. It follows the same return and error
     * rules as removeMemberImage.
     */
    public boolean sendForgetPassword(String forgetemail) throws ApplicationException {
        try {
            wsClient.forgetPassword(forgetemail,LocaleHelper.getLanguage(context).toUpperCase());

            return true;
        }catch(WebServiceException e){
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
        }catch(Exception e){
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Queues a competency fetch, with the id stored under "teamID".
     */
    public void startGetMemberJobCompetencies(Long id){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetMemberJobCompetencies");
        intent.putExtra("teamID",id);
        context.startService(intent);
    }


    /**
     * Tree variant of the competency request, using the same "teamID" key.
     */
    public void startGetMemberJobCompetenciesTree(Long id){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetMemberJobCompetenciesTree");
        intent.putExtra("teamID",id);
        context.startService(intent);
    }

    /**
     * No extras are attached. The action selects the user-count fetch.
     */
    public void startGetUsersCount() {
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetUserCount");
        context.startService(intent);
    }
    /**
     * Returns company details assembled from the user-count reply. The user and company ids are
     * boxed with Long.valueOf before the call.
     */
    public CompanyDetails getUserCount() throws ApplicationException {
        try {
            User currentUser = localModel.getCurrentUser();
            return DtoAssembler.assemble(wsClient.getUserCount(Long.valueOf(currentUser.getUserId()),Long.valueOf(currentUser.getCompanyID()),LocaleHelper.getLanguage(context).toUpperCase()));

        }catch(WebServiceException e){
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,
                    ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * Queues a deletion, with the member under "teamID" and the second id under "managerID".
     */
    public void startDeleteUserService(Long managerID,Long teamID) {
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.DeleteMember");
        intent.putExtra("teamID",teamID);
        intent.putExtra("managerID",managerID);
        context.startService(intent);
    }

    /**
     * Deletes the member with the given id and passes replacerID through to the client. It returns
     * true on success and follows the same unlogged error mapping as removeMemberImage.
     */
    public boolean deleteMember(Long id,Long replacerID) throws ApplicationException {
        try {
            User currentUser = localModel.getCurrentUser();
            String language = LocaleHelper.getLanguage(context).toUpperCase();
            long userId = currentUser.getUserId();
            // The argument order is target, replacer, company, language and requester.
            wsClient.deleteMember(id,replacerID,currentUser.getCompanyID(),language, userId);

            return true;
        }catch(WebServiceException e){
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
        }catch(Exception e){
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }

    /**
     * The button id is carried only in the Intent; the blocking getJobCompetecyDetails call takes
     * no such value.
     */
    public void startJobCompetencyDetails(long id,int btnid,long teamID){
        Intent intent = new Intent(context, TeamMemberService.class);
        intent.setAction("com.gi.cloud2do.release.action.GetMemberJobCompetencyDetails");
        intent.putExtra("btnID",btnid);

        intent.putExtra("teamID",teamID);
        intent.putExtra("competencyID",id);
        context.startService(intent);
    }

    /**
     * Fetches details of one competency for a member, where teamID 0 stands for the current user.
     * After assembly, the result's id is set to the requested id, replacing whatever the assembler
     * put there.
     */
    public JobCompetency getJobCompetecyDetails(Long id,long teamID) throws ApplicationException {
        try{
            User currentUser = localModel.getCurrentUser();
            // For example, teamID 0 with a current user 17 requests the competency as seen for 17.
            if(teamID ==0)
                teamID = currentUser.getUserId();
            JobCompetency jobCompetency = DtoAssembler.assemble(wsClient.getCompetencyDetails(currentUser.getUserId(), teamID, currentUser.getCompanyID(), LocaleHelper.getLanguage(context).toUpperCase(),id));
            // If the assembler returned null, this call throws, and the NullPointerException is
            // reported through the general catch.
            jobCompetency.setId(id);
            return jobCompetency;
        }catch (WebServiceException e) {
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(e.getErrorPayload(),
                    ApplicationException.GENERAL_ERROR);
        }catch(SocketTimeoutException e){
            throw new ApplicationException(R.string.ConnectionTimeout,
                    ApplicationException.NETWORK_ERROR);
        }catch(IOException e){
            Log.d(TAG, "error : " + e);
            if(!C2doUtilities.isConnectedToInternet(context))
                throw new ApplicationException(R.string.PleaseCheckYourInternetConnection, e, ApplicationException.NETWORK_ERROR);
            else
                throw new ApplicationException(R.string.server_error, e, ApplicationException.SERVER_ERROR);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " error : " + e, e);
            throw new ApplicationException(context.getString(R.string.server_error) + " " + e.getMessage(), e,ApplicationException.GENERAL_ERROR);
        }
    }
}
