package com.gi.cloud2do.model;

import java.io.Serializable;

/**
 * One company the signed-in user belongs to, with the user's account in it.
 */
public class CompanyDetails implements Serializable {

    private boolean active;
    private boolean allowEditKpi;
    private int totalUsersCount;
    private int createdUsersCount;
    private String name;
    private String accessToken;
    private Long companyID;
    private String companyName;
    private Long userID;
    private Long memberID;
    private String companyLogo;
    private String titleName;
    private String imageUrl;
    private String weekStartDay;
    private Long fiscalYearend;
    private Long fiscalYearStart;
    private int accountType;
    private int userPrivilegeID;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAllowEditKpi() {
        return allowEditKpi;
    }

    public void setAllowEditKpi(boolean allowEditKpi) {
        this.allowEditKpi = allowEditKpi;
    }

    public int getTotalUsersCount() {
        return totalUsersCount;
    }

    public void setTotalUsersCount(int totalUsersCount) {
        this.totalUsersCount = totalUsersCount;
    }

    public int getCreatedUsersCount() {
        return createdUsersCount;
    }

    public void setCreatedUsersCount(int createdUsersCount) {
        this.createdUsersCount = createdUsersCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Long companyID) {
        this.companyID = companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Long getMemberID() {
        return memberID;
    }

    public void setMemberID(Long memberID) {
        this.memberID = memberID;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWeekStartDay(String weekStartDay) {
        this.weekStartDay = weekStartDay;
    }

    public Long getFiscalYearend() {
        return fiscalYearend;
    }

    public void setFiscalYearend(Long fiscalYearend) {
        this.fiscalYearend = fiscalYearend;
    }

    public Long getFiscalYearStart() {
        return fiscalYearStart;
    }

    public void setFiscalYearStart(Long fiscalYearStart) {
        this.fiscalYearStart = fiscalYearStart;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getUserPrivilegeID() {
        return userPrivilegeID;
    }

    public void setUserPrivilegeID(int userPrivilegeID) {
        this.userPrivilegeID = userPrivilegeID;
    }

    /** The company spinner (SelectCompanyFragment) shows each company by its name. */
    @Override
    public String toString() {
        return companyName;
    }
}
