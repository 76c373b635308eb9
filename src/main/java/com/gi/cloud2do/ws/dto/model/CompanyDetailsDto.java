/*
 * Gson fills each field from the JSON key named in its SerializedName. The getters return those
 * values with no setters and no conversion, so an instance is read-only once parsed.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * One company the user belongs to, as returned by login, the company list and the user count.
 * AccessToken is the api key for later calls; MemberID is the user's member id in that company.
 */
public class CompanyDetailsDto {

    /**
     * Booleans and ints missing from the JSON keep Java defaults of false and 0, which a caller
     * cannot tell apart from a real false or zero.
     */
    @SerializedName("IsActive")
    boolean active;
    @SerializedName("IsAllowEditKpi")
    boolean allowEditKpi;
    @SerializedName("TotalUsersCount")
    int totalUsersCount;
    @SerializedName("CreatedUsersCount")
    int createdUsersCount;
    /**
     * Name and CompanyName are separate keys, each read on its own. Either may be null when the
     * server omits it.
     */
    @SerializedName("Name")
    String name;
    @SerializedName("AccessToken")
    String accessToken;
    @SerializedName("CompanyID")
    long companyID;
    @SerializedName("CompanyName")
    String companyName;
    /**
     * Both ids are primitive longs, so a missing one reads as 0 rather than null.
     */
    @SerializedName("UserID")
    long userID;
    @SerializedName("MemberID")
    long memberID;
    @SerializedName("CompanyLogo")
    String companyLogo;
    @SerializedName("TitleName")
    String titleName;
    @SerializedName("ImageUrl")
    String imageUrl;
    @SerializedName("WeekStartDay")
    String weekStartDay;
    /**
     * Unlike the other numbers, the fiscal year bounds are boxed Longs and stay null when absent.
     * Unboxing getFiscalYearend or getFiscalYearStart without a check throws.
     */
    @SerializedName("FiscalYearend")
    Long fiscalYearend;
    @SerializedName("FiscalYearStart")
    Long fiscalYearStart;
    @SerializedName("AccountType")
    int accountType;
    @SerializedName("UserPrivilegeID")
    int userPrivilegeID;

    public boolean isActive() {
        return active;
    }

    public boolean isAllowEditKpi() {
        return allowEditKpi;
    }

    public int getTotalUsersCount() {
        return totalUsersCount;
    }

    public int getCreatedUsersCount() {
        return createdUsersCount;
    }

    public String getName() {
        return name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getCompanyID() {
        return companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public long getUserID() {
        return userID;
    }

    public long getMemberID() {
        return memberID;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWeekStartDay() {
        return weekStartDay;
    }

    public Long getFiscalYearend() {
        return fiscalYearend;
    }

    public Long getFiscalYearStart() {
        return fiscalYearStart;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getUserPrivilegeID() {
        return userPrivilegeID;
    }
}
