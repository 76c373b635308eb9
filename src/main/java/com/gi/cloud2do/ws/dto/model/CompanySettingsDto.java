/*
 * Extends BasicDto with company settings. Parsing fills all six fields of this class through Gson,
 * but the Builder sets only the company name, fiscal year start day and week start day beside the
 * shared BasicDto values. A built instance therefore carries no logo, mission or vision.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * Company settings, read from the server and sent back when the user saves them.
 */
public class CompanySettingsDto extends BasicDto {

    @SerializedName("CompanyName")
    String companyName;
    @SerializedName("FiscalYearStartDay")
    Long fiscalYearStartDay;
    @SerializedName("WeekStartDay")
    String weekStartDay;
    @SerializedName("CompanyLogo")
    String companyLogo;
    @SerializedName("Mission")
    String mission;
    @SerializedName("Vision")
    String vision;

    public CompanySettingsDto() {
    }

    private CompanySettingsDto(Builder builder) {
        // super(builder) copies language, user id and company id first. The three settings then
        // come from the same builder.
        super(builder);
        this.companyName = builder.companyName;
        this.fiscalYearStartDay = builder.fiscalYearStartDay;
        this.weekStartDay = builder.weekStartDay;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Long getFiscalYearStartDay() {
        return fiscalYearStartDay;
    }

    public String getWeekStartDay() {
        return weekStartDay;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getMission() {
        return mission;
    }

    public String getVision() {
        return vision;
    }

    /**
     * Declaring itself as the type argument makes the inherited language, userID and companyID
     * calls return this Builder. The chain can then continue with companyName and the other
     * settings without a cast.
     */
    public static class Builder extends BasicDto.Builder<Builder> {

        String companyName;
        Long fiscalYearStartDay;
        String weekStartDay;

        public Builder() {
        }

        public Builder companyName(String companyName) {
            this.companyName = companyName;
            return this;
        }

        public Builder fiscalYearStartDay(Long fiscalYearStartDay) {
            this.fiscalYearStartDay = fiscalYearStartDay;
            return this;
        }

        public Builder weekStartDay(String weekStartDay) {
            this.weekStartDay = weekStartDay;
            return this;
        }

        /**
         * Overrides the base build so the result is a CompanySettingsDto.
         */
        @Override
        public CompanySettingsDto build() {
            return new CompanySettingsDto(this);
        }
    }
}
