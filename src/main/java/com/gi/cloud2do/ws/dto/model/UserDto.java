/*
 * Carries user account data as JSON through Gson: login credentials, password change values, user,
 * team and company ids, company name, language and device details. Code creates instances through
 * the nested Builder, whose build() passes the builder to a private constructor that copies its
 * fields across, while Gson fills the fields directly when parsing. The team member object under
 * the Data key has no Builder counterpart, so only setTeamMember or parsing can set it.
 */
package com.gi.cloud2do.ws.dto.model;

import com.gi.cloud2do.model.UserDevice;
import com.google.gson.annotations.SerializedName;

public class UserDto {

    @SerializedName("User_Name")
    private String userName;

    /**
     * The JSON key FullName maps to accountName, both here and in the Builder.
     */
    @SerializedName("FullName")
    private String accountName;

    @SerializedName("Email")
    private String email;

    @SerializedName("LoginName")
    private String loginName;

    @SerializedName("Password")
    private String password;

    @SerializedName("OldPassword")
    private String oldPassword;

    @SerializedName("NewPassword")
    private String newPassword;

    /**
     * These are primitive longs, so a missing key leaves 0 rather than null; teamID and companyID
     * behave the same way.
     */
    @SerializedName("UserID")
    private long userID;

    @SerializedName("TeamID")
    private long teamID;

    @SerializedName("AccessToken")
    private String accessToken;

    /**
     * The nested team member is read from and written to the generic key Data.
     */
    @SerializedName("Data")
    private TeamMemberDto teamMember;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("CompanyID")
    private long companyID;

    @SerializedName("Language")
    private String language;

    @SerializedName("UserDevice")
    private UserDevice userDevice;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public TeamMemberDto getTeamMember() {
        return teamMember;
    }

    public void setTeamMember(TeamMemberDto teamMember) {
        this.teamMember = teamMember;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public long getTeamID() {
        return teamID;
    }

    public void setTeamID(long teamID) {
        this.teamID = teamID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getCompanyID() {
        return companyID;
    }

    public void setCompanyID(long companyID) {
        this.companyID = companyID;
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUserDevice(UserDevice userDevice) {
        this.userDevice = userDevice;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Copies each of the fourteen Builder fields one by one, and teamMember stays null because the
     * Builder has no such field. A field added to both classes also has to be copied here, or
     * built objects will not carry it.
     */
    private UserDto(Builder builder) {
        this.userName = builder.userName;
        this.loginName = builder.loginName;
        this.accessToken = builder.accessToken;
        this.password = builder.password;
        this.companyName = builder.companyName;
        this.email = builder.email;
        this.userDevice = builder.userDevice;
        this.language = builder.language;
        this.userID = builder.userID;
        this.companyID = builder.companyID;
        this.newPassword = builder.newPassword;
        this.oldPassword = builder.oldPassword;
        this.teamID = builder.teamID;
        this.accountName = builder.accountName;
    }

    /**
     * Collects values through chained setters that each return this builder, then produces a
     * UserDto with build(); any value never set stays null, or 0 for the ids.
     */
    public static class Builder {

        /**
         * These annotations shape JSON only when a Builder instance is itself passed to Gson; the
         * UserDto fields decide the keys of a built object.
         */
        @SerializedName("UserName")
        private String userName;
        @SerializedName("LoginName")
        private String loginName;
        @SerializedName("AccessToken")
        private String accessToken;
        @SerializedName("Password")
        private String password;
        @SerializedName("CompanyName")
        private String companyName;
        @SerializedName("Email")
        private String email;
        @SerializedName("UserDevice")
        private UserDevice userDevice;
        @SerializedName("Language")
        private String language;
        @SerializedName("UserID")
        private long userID;
        @SerializedName("CompanyID")
        private long companyID;
        @SerializedName("NewPassword")
        private String newPassword;
        @SerializedName("OldPassword")
        private String oldPassword;
        @SerializedName("TeamID")
        private long teamID;
        @SerializedName("FullName")
        private String accountName;

        public Builder() {
        }

        public Builder userDevice(UserDevice userDevice) {
            this.userDevice = userDevice;
            return this;
        }

        public Builder teamID(long teamID) {
            this.teamID = teamID;
            return this;
        }

        public Builder userID(long userID) {
            this.userID = userID;
            return this;
        }

        public Builder companyID(long companyID) {
            this.companyID = companyID;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder companyName(String companyName) {
            this.companyName = companyName;
            return this;
        }

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder accountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public Builder loginName(String loginName) {
            this.loginName = loginName;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder newPassword(String newPassword) {
            this.newPassword = newPassword;
            return this;
        }

        public Builder oldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        /**
         * Makes a new UserDto from the current values on each call, so one builder can yield
         * several objects. Reassigning a builder value afterwards does not change objects already
         * built, though a UserDevice passed in is shared by reference.
         */
        public UserDto build() {
            return new UserDto(this);
        }
    }
}
