/*
 * Holds one period's score, start date, targets and month number as parsed by Gson. The two target
 * fields take crossing keys: PeriodYTDTarget fills periodTarget, which getPeriodTarget returns,
 * and PeriodTarget fills PeriodTargetValue, which getPeriodTargetValue returns. All fields are
 * primitives, so missing keys read as 0.
 */
package com.gi.cloud2do.ws.dto.model;

import com.gi.cloud2do.C2doUtilities;
import com.google.gson.annotations.SerializedName;

public class YTDPeriodDto {

    @SerializedName("Score")
    private float score;

    @SerializedName("PeriodStartDate")
    private long periodStarDate;

    @SerializedName("PeriodYTDTarget")
    private float periodTarget;

    @SerializedName("PeriodTarget")
    private float PeriodTargetValue;

    @SerializedName("MonthNumber")
    private int month;

    public float getPeriodTarget() {
        return periodTarget;
    }

    public void setPeriodTarget(float periodTarget) {
        this.periodTarget = periodTarget;
    }

    public float getPeriodTargetValue() {
        return PeriodTargetValue;
    }

    public void setPeriodTargetValue(float periodTargetValue) {
        PeriodTargetValue = periodTargetValue;
    }

    /**
     * Returns the start date after conversion by C2doUtilities.customDateToOrdinaryDatFormat,
     * while the setter stores the raw value, so a value set and then read back can differ.
     */
    public long getPeriodStarDate() {
        return C2doUtilities.customDateToOrdinaryDatFormat(periodStarDate);
    }

    public void setPeriodStarDate(long periodStarDate) {
        this.periodStarDate = periodStarDate;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
