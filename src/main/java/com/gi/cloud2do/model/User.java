/*
 * Holds session and company state as plain getters and setters. This covers the access token, the
 * user's identity and image, and the selected company's id, name, logo, settings, fiscal year and
 * week start day. It also holds the company's team members, the list of available companies, and
 * the logged-in, company-selected and edit flags. List getters return a new empty list in place of
 * null, so changes made to that result are not kept. Setters store lists as given.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.gi.cloud2do.database.tables.TeamMember;

/**
 * The signed-in user and the selected company. Java-serialised to the file cache, so every field
 * type must be Serializable.
 */
public class User implements Serializable {

    private String accessToken;
    private int accountPrivilegeType;
    private int accountType;
    private List<CompanyDetails> companies;
    /**
     * Boxed, so it stays null until a company is set. Unboxing getCompanyID into a long before
     * then throws.
     */
    private Long companyID;
    private String companyLogo;
    private String companyName;
    private CompanySettings companySettings;
    private List<TeamMember> companyTeammembers;
    /**
     * The fiscal year bounds are boxed Longs, null until set, matching the nullable Long fields of
     * CompanyDetailsDto they can be copied from.
     */
    private Long fiscalYearStart;
    private Long fiscalYearend;
    private String image;
    private String loginName;
    /**
     * Primitive, so it reads 0 before setUserId has been called.
     */
    private long userId;
    private String userName;
    private String weekStartDay;
    /**
     * These three flags default to false in a new instance. A fresh User therefore reports that
     * editing is not allowed, no company is selected and nobody is logged in until the setters
     * run.
     */
    private boolean allowEditKpi;
    private boolean companySelected;
    private boolean loggedIn;
    private String pushnotificationToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccountPrivilegeType() {
        return accountPrivilegeType;
    }

    public void setAccountPrivilegeType(int accountPrivilegeType) {
        this.accountPrivilegeType = accountPrivilegeType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * When no list is set, this returns a new empty list each call, and adding to it stores
     * nothing. Use setCompanies to keep a change.
     */
    public List<CompanyDetails> getCompanies() {
        return companies == null ? new ArrayList<CompanyDetails>() : companies;
    }

    public void setCompanies(List<CompanyDetails> companies) {
        this.companies = companies;
    }

    public Long getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Long companyID) {
        this.companyID = companyID;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public CompanySettings getCompanySettings() {
        return companySettings;
    }

    public void setCompanySettings(CompanySettings companySettings) {
        this.companySettings = companySettings;
    }

    /**
     * As with getCompanies, a null field yields a throwaway empty list. Only setCompanyTeammembers
     * changes what is stored.
     */
    public List<TeamMember> getCompanyTeammembers() {
        return companyTeammembers == null ? new ArrayList<TeamMember>() : companyTeammembers;
    }

    public void setCompanyTeammembers(List<TeamMember> companyTeammembers) {
        this.companyTeammembers = companyTeammembers;
    }

    public Long getFiscalYearStart() {
        return fiscalYearStart;
    }

    public void setFiscalYearStart(Long fiscalYearStart) {
        this.fiscalYearStart = fiscalYearStart;
    }

    public Long getFiscalYearend() {
        return fiscalYearend;
    }

    public void setFiscalYearend(Long fiscalYearend) {
        this.fiscalYearend = fiscalYearend;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Takes the boxed id the company details and team members carry; a null id throws.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWeekStartDay() {
        return weekStartDay;
    }

    public void setWeekStartDay(String weekStartDay) {
        this.weekStartDay = weekStartDay;
    }

    public boolean isAllowEditKpi() {
        return allowEditKpi;
    }

    public void setAllowEditKpi(boolean allowEditKpi) {
        this.allowEditKpi = allowEditKpi;
    }

    public boolean isCompanySelected() {
        return companySelected;
    }

    public void setCompanySelected(boolean companySelected) {
        this.companySelected = companySelected;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getPushnotificationToken() {
        return pushnotificationToken;
    }

    public void setPushnotificationToken(String pushnotificationToken) {
        this.pushnotificationToken = pushnotificationToken;
    }
}
