/*
 * Acts as one entry point between the UI and five data services (user, team, indicator,
 * configuration and push notification). Most methods only forward to one of them, usually a
 * "start" call, and mostly pass their arguments straight through. Account checks read the current
 * user on each call and propagate UserNotFoundException when it is missing. One instance is built
 * on the first getInstance call and kept in a static field for the life of the process.
 */
package com.gi.cloud2do;

import android.content.Context;

import com.gi.cloud2do.dataService.ConfigurationDataService;
import com.gi.cloud2do.dataService.IndicatorDataService;
import com.gi.cloud2do.dataService.PushNotificationDataService;
import com.gi.cloud2do.dataService.TeamDataService;
import com.gi.cloud2do.dataService.UserDataService;
import com.gi.cloud2do.dataaccess.LocalModel;
import com.gi.cloud2do.dataaccess.cache.CacheSharedPreferencesImpl;
import com.gi.cloud2do.database.CacheManager;
import com.gi.cloud2do.database.DatabaseHelperManager;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.CompanySettings;
import com.gi.cloud2do.model.Configuration;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.AccountType;
import com.gi.cloud2do.model.enums.Favoriteype;
import com.gi.cloud2do.ws.ConfigurationNotFoundException;
import com.gi.cloud2do.ws.UserNotFoundException;
import com.gi.cloud2do.ws.WebServiceClient;

import java.util.List;

public class C2doService {
    protected static final String TAG = C2doService.class.getName();
    /**
     * Set once by getInstance and never cleared, so every later caller gets this object and the
     * context it was built with.
     */
    private static C2doService c2doService;
    protected LocalModel localModel;
    protected WebServiceClient wsClient;
    protected UserDataService userDataService;
    protected TeamDataService teamDataService;
    protected IndicatorDataService indicatorDataService;
    protected ConfigurationDataService configurationDataService;
    protected Context context;
    private PushNotificationDataService pushNotificationDataService;

    /**
     * The context argument is used only on the first call; later calls ignore it. C2doApplication
     * makes that first call with the application context.
     */
    public static C2doService getInstance(Context context) {
        if (c2doService == null) {
            c2doService = new C2doService(context);
        }
        return c2doService;
    }


    /**
     * Builds the local model from the database helper and two cache helpers, and the web client
     * from a shared-preferences cache. Each data service then comes from its own
     * getInstance(context), so they share this context.
     */
    private C2doService(Context context) {
        localModel = new LocalModel(DatabaseHelperManager.getHelper(context), CacheManager.getUserCacheHelper(context), CacheManager.getConfigurationHelper(context));
        wsClient = new WebServiceClient(new CacheSharedPreferencesImpl(context), context);
        this.context = context;
        userDataService = UserDataService.getInstance(context);
        teamDataService = TeamDataService.getInstance(context);
        indicatorDataService = IndicatorDataService.getInstance(context);
        configurationDataService = ConfigurationDataService.getInstance(context);
        pushNotificationDataService = PushNotificationDataService.getInstance(context);
        Log.i(TAG, "Services initialized");
    }

    /**
     * Every account check below goes through this call, so each one reads the user afresh rather
     * than caching it here.
     */
    public User getCurrentUser() throws UserNotFoundException {
        return userDataService.getCurrentUser();
    }

    /**
     * Converts the stored integer account type to the enum via AccountType.getEnum.
     */
    public AccountType getcurrentAccountType() throws UserNotFoundException {
        User userAccount = getCurrentUser();
        return AccountType.getEnum(userAccount.getAccountType());
    }

    /**
     * Compares the stored integer with FREE's ordinal, so stored codes must follow the enum's
     * declaration order. For example, if FREE is declared first its ordinal is 0 and a user with
     * account type 0 is free; reordering the enum constants changes the result.
     */
    public boolean isFreeAccount() throws UserNotFoundException {
        User userAccount = getCurrentUser();
        Log.d(TAG, "isFreeAccount : " + userAccount.getAccountType() + " == " + AccountType.FREE.ordinal());
        return (AccountType.FREE.ordinal() == userAccount.getAccountType());
    }

    public boolean isAllowKpiEdit() throws UserNotFoundException {
        User userAccount = getCurrentUser();
        return userAccount.isAllowEditKpi();
    }

    /**
     * Exact equality on the integer privilege code: with type 2, a user whose privilege is 2 gives
     * true and any other value gives false.
     */
    public boolean isPrivilegeOfCurrentAccountIsOfType(int type) throws UserNotFoundException {
        User userAccount = getCurrentUser();
        Log.d(TAG, "checkUserPrivilege : isPrivilegeOfCurrentAccountIsOfType current " + userAccount.getAccountPrivilegeType() + " -- type? " + type);
        return (type == userAccount.getAccountPrivilegeType());
    }

    public int getAccountPrivilegeType() throws UserNotFoundException {
        return getCurrentUser().getAccountPrivilegeType();
    }

    /**
     * Synchronized on this instance, but it is the only synchronized method, so it serialises
     * registration checks only.
     */
    public synchronized boolean isRegistered() {
        return userDataService.isRegistered();
    }

    /**
     * The string "save" is passed to updateCurrentUser as the operation label.
     */
    public void saveUser(User user) {
        userDataService.updateCurrentUser(user, "save");
    }

    /**
     * The local user is created under the user's own user name.
     */
    public void selectCompany(User user) {
        userDataService.createLocalUser(user, user.getUserName());
    }

    public Configuration getConfiguration() throws ConfigurationNotFoundException {
        return configurationDataService.getConfiguration();
    }

    public String getScreenDetails(String screenName) {
        return configurationDataService.getScreenDetails(screenName);
    }

    public void startRegisterService(String companyName, String email, String password, String confirmedPassword, String addressLine) {
        userDataService.startRegisterService(companyName, email, password, confirmedPassword, addressLine);
    }

    public void startLoginService(final String username, final String password) {
        userDataService.startLoginService(username, password);
    }

    public void requestBasicConfigurations() {
        configurationDataService.startRequestBasicConfiguration();
    }

    public void validateKPIEquation(String equation) {
        indicatorDataService.startServiceValidateKPIEquation(equation);
    }


    public void startGetMemberDetails(Long memberId) {

        teamDataService.startGetMemberDetails(memberId);
    }

    public void startGetCurrentMemberDetails() {

        teamDataService.startGetCurrentMemberDetails();
    }

    public void startGetTemplatesService() {

        indicatorDataService.startGetTemplatesService();
    }


    public void startGetOrganizationTeamMembers(FilterData fData) {
        teamDataService.startGetCompanyTeamMembers(fData);
    }

    /**
     * This overload fixes the department id at 0L; the overload below takes a caller-supplied id.
     */
    public void startGetOrganizationTeamMembersTree(FilterData fData) {
        teamDataService.startGetCompanyTeamMembersTree(0L, fData);
    }

    public void startGetOrganizationTeamMembersTree(long departmentId, FilterData fData) {
        teamDataService.startGetCompanyTeamMembersTree(departmentId, fData);
    }

    public void startGetMemberTeamMembers(Long memberId, FilterData fData) {
        teamDataService.startGetMemberTeamMembers(memberId, fData);
    }

    /**
     * Reads only what is already stored locally and starts no request.
     */
    public List<TeamMember> findLocalTeamMembers() {
        return teamDataService.findLocalTeamMembers();
    }

    public List<Indicator> findLocalKPIS(FilterData mFilterData) {
        return indicatorDataService.findLocalIndicators(mFilterData);
    }

    public List<Indicator> findLocalIndicatorsWithPeriods(FilterData mFilterData) {
        return indicatorDataService.findLocalIndicatorsWithPeriods(mFilterData);
    }


    public void startGetFilterData() {

        indicatorDataService.startGetFilterData();
    }

    public void startCreateKPIService(Indicator indicator) {

        indicatorDataService.startCreateIndicator(indicator);
    }

    public void startEditKPIService(Indicator editedIndicator) {

        indicatorDataService.startEditIndicator(editedIndicator);
    }

    /**
     * The page index goes through unchanged; the overload below always asks for page 0.
     */
    public void startGetCompanyIndicators(int pageIndex, FilterData filterData) {
        indicatorDataService.startGetCompanyIndicators(pageIndex, filterData);
    }

    public void startGetCompanyIndicators(FilterData filterData) {
        indicatorDataService.startGetCompanyIndicators(0, filterData);
    }

    /**
     * A null id becomes -1 before delegation, so the callee always gets a non-null value. The int
     * -1 is widened and boxed to Long -1L, and the null itself is never unboxed because the
     * ternary picks -1 first.
     */
    public void startGetUserIndicators(Long userId, String operation, FilterData filterData) {

        userId = userId == null ? -1 : userId;
        indicatorDataService.startGetUserIndicators(userId, operation, filterData);
    }

    public void startGetAllUserIndicators(Long userId, String operation, FilterData filterData) {

        userId = userId == null ? -1 : userId;
        indicatorDataService.startGetAllUserIndicators(userId, operation, filterData);
    }

    /**
     * Unlike the two methods above, a null userId is passed on as null.
     */
    public void startGetUserOtherIndicators(Long userId, String operation, FilterData filterData) {

        indicatorDataService.startGetUserOtherIndicators(userId, operation, filterData);
    }

    /**
     * The callee takes note before userId, so the last two arguments are swapped here; for example
     * (…, scoreId, 7L, "late") reaches the callee as (…, scoreId, "late", 7L).
     */
    public void startEnterScoreService(Long indicatorId, Long periodId, Float kpiScore, Long scoreId, Long userId, String note) {

        indicatorDataService.startEnterScoreService(indicatorId, periodId, kpiScore, scoreId, note, userId);
    }

    public void startGetIndicatorDetails(Long kpiId) {

        indicatorDataService.startGetIndicatorDetails(kpiId);
    }

    public void startGetComplexIndicatorSubIndicators(Indicator complex) {
        indicatorDataService.startGetComplexIndicatorSubIndicators(complex);
    }

    public void startGetIndicatorHistory(Long kpiId) {
        indicatorDataService.startGetIndicatorHistory(kpiId);
    }

    public void startIndicatorRelatedTeamMembers(Long kpiId) {
        indicatorDataService.startIndicatorRelatedTeamMembers(kpiId);
    }

    public void startKPIRelatedIndicators(Long kpiId) {
        indicatorDataService.startKPIRelatedIndicators(kpiId);
    }

    public void startGetYRDUserIndicators(FilterData filterData) {
        indicatorDataService.startGetYRDUserIndicators(filterData);
    }


    public void startCreateMemberService(TeamMember member) {

        teamDataService.startCreateTeamMember(member);
    }


    public void startGetDepartmentPositions(long departmentId) {
        teamDataService.startGetDepartmentPositions(departmentId);
    }


    public void startEditMemberService(TeamMember member) {

        teamDataService.startEditTeamMember(member);
    }

    public void startUploadImage(Long userId, String imagePath) {
        teamDataService.startUploadImage(userId, imagePath);
    }

    /**
     * The page index and filter go to requestNotifications, the one notification call here not
     * named "start".
     */
    public void startGetAllNotificationsService(int pageIndex, FilterData filterData) {
        pushNotificationDataService.requestNotifications(pageIndex, filterData);
    }

    /**
     * The isRemove flag is passed through unchanged.
     */
    public void startGetUnseenNotificationsCount(boolean isRemove) {

        pushNotificationDataService.startGetUnseenNotificationsCount(isRemove);
    }

    public void startGetUserFavoriteIndicators(FilterData filterData) {

        indicatorDataService.startGetFavoriteIndicators(filterData);
    }

    /**
     * Adding and removing favourites both go through the team service, and the Favoriteype value
     * tells it which kind of item the id refers to.
     */
    public void startAddToFavoriteService(Favoriteype type, Long id) {
        teamDataService.startAddToFavoriteService(type, id);
    }

    public void startGetFavoriteTeamMembers(FilterData filterData) {
        teamDataService.startGetFavoriteTeamMembers(filterData);
    }

    public void startResetPasswordService(String password, String confirmPassword) {
        teamDataService.startResetPasswordService(password, confirmPassword);
    }

    public void startRemoveFromFavoriteService(Favoriteype type, Long id) {
        teamDataService.startRemoveFromFavoriteService(type, id);
    }

    /**
     * The logo upload goes through the team service, while removing the company image below goes
     * through the configuration service.
     */
    public void startUploadCompanyLogo(String imagePath) {

        teamDataService.startUploadCompanyLogo(imagePath);
    }

    public void startMarkNotificationAsSeen(Long notificationId, Boolean seen) {

        pushNotificationDataService.startMarkNotificationAsSeen(notificationId, seen);
    }

    public void startGetTeamKpis(FilterData filterData) {
        indicatorDataService.startGetTeamKpis(filterData);
    }

    public void startGetOrganizationGroupKPIs(FilterData filterData) {

        indicatorDataService.startGetOrganizationGroupKPIs(filterData);
    }

    public void startGetOrganizationDepartmentKPIs(FilterData filterData) {
        indicatorDataService.startGetOrganizationDepartmentKPIs(filterData);
    }

    public void startGetTeamObjectives(FilterData filterData) {

        indicatorDataService.startGetTeamObjectives(filterData);
    }

    public void startGetOrganizationObjectives(FilterData filterData) {

        indicatorDataService.startGetOrganizationObjectives(filterData);
    }

    /**
     * Delegates to userDataService.logout and propagates UserNotFoundException. requestLogout
     * further down instead calls startLogoutService and declares no exception.
     */
    public void logout() throws UserNotFoundException {
        userDataService.logout();
    }

    public void startGetAllPrespectives(FilterData filterData) {

        indicatorDataService.startGetAllPrespectives(filterData);
    }

    public void startDeleteIndicator(Long kpiId) {

        indicatorDataService.startDeleteIndicator(kpiId);
    }

    public void startDeleteIndicatorScore(Long scoreId) {

        indicatorDataService.startDeleteIndicatorScore(scoreId);
    }

    public void startGetMemberRelatedObjectives(long memberId) {

        indicatorDataService.startGetMemberRelatedObjectives(memberId);
    }

    /**
     * The facade name differs from the callee, startMemberPerformanceHistory, which takes the same
     * member id.
     */
    public void startGetMemberPerformanceHistory(Long memberId) {
        indicatorDataService.startMemberPerformanceHistory(memberId);
    }

    /**
     * The active flag and the member object are passed as given.
     */
    public void startActivateUserService(boolean active, TeamMember teamMember) {

        teamDataService.startActivateUserService(active, teamMember);
    }

    public void forgetPassword(String email) {
        teamDataService.forgetPassword(email);
    }

    public void startRemoveMemberImage(Long userId) {

        teamDataService.startRemoveMemberImageService(userId);
    }

    public void startRemoveCompanyImage() {

        configurationDataService.startRemoveCompanyImage();
    }

    public void requestLogout() {
        userDataService.startLogoutService();
    }

    public void startGetMemberJobCompetencies(Long memberId) {
        teamDataService.startGetMemberJobCompetencies(memberId);
    }

    public void startGetMemberJobCompetenciesTree(Long memberId) {
        teamDataService.startGetMemberJobCompetenciesTree(memberId);

    }

    public void startGetUsersCount() {
        teamDataService.startGetUsersCount();
    }

    /**
     * The caller supplies the current users count together with the member id; this method does
     * not look it up.
     */
    public void startDeleteUserService(Long memberId, Long usersCount) {
        teamDataService.startDeleteUserService(memberId, usersCount);

    }

    /**
     * Member, competency and year ids are passed in the same order to the team service.
     */
    public void startJobCompetencyDetails(long memberId, int competencyId, long yearId) {

        teamDataService.startJobCompetencyDetails(memberId, competencyId, yearId);
    }

    public void startValidateKPIName(String kpiName) {
        indicatorDataService.startValidateKPIName(kpiName);
    }

    public void updateCompanyList() {
        userDataService.updateCompanyList();
    }

    /**
     * The manualRefresh flag is forwarded unchanged to the configuration service.
     */
    public void startGetCompanySettings(boolean manualRefresh) {
        configurationDataService.startGetCompanySettings(manualRefresh);
    }

    public void startSaveCompanySettings(CompanySettings settings) {
        configurationDataService.startSaveCompanySettings(settings);
    }
}
