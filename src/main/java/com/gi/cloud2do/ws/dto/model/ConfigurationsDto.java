/*
 * Gson fills each list from the key in its SerializedName and leaves it null when the key is
 * absent. A getter's substitute for null is a new list on every call and is not stored, so adding
 * to it changes nothing. Twelve lists hold LookUpDto items, and two, for roles and teams, hold
 * ColorRangeDto bands.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's look-up tables (perspectives, ranks, types, frequencies, ...) and colour ranges.
 * A missing list reads as an empty list.
 */
public class ConfigurationsDto {

    /**
     * Gson matches keys exactly, so each SerializedName value must stay as written for its list to
     * be filled.
     */
    @SerializedName("Prespectives")
    List<LookUpDto> prespectives;
    @SerializedName("RoleRanks")
    List<LookUpDto> roleRanks;
    @SerializedName("MemberTypes")
    List<LookUpDto> memberTypes;
    @SerializedName("Frequencies")
    List<LookUpDto> frequencies;
    @SerializedName("Titles")
    List<LookUpDto> titles;
    @SerializedName("PpiTypes")
    List<LookUpDto> ppiTypes;
    @SerializedName("Levels")
    List<LookUpDto> levels;
    @SerializedName("IndicatorType")
    List<LookUpDto> indicatorType;
    @SerializedName("AccountTypes")
    List<LookUpDto> accountTypes;
    @SerializedName("IndicatorTragetTypes")
    List<LookUpDto> indicatorTragetTypes;
    /**
     * These are LookUpDto entries, separate from the ColorRangeDto bands that follow.
     */
    @SerializedName("ColorRanks")
    List<LookUpDto> colorRanks;
    @SerializedName("NotificationActions")
    List<LookUpDto> notificationActions;
    /**
     * Role and team colour ranges are kept in separate lists of bands, each with a colour hex, a
     * colour id and a start and end value.
     */
    @SerializedName("RoleColorRanges")
    List<ColorRangeDto> roleColorRanges;
    @SerializedName("TeamColorRanges")
    List<ColorRangeDto> teamColorRanges;

    public List<LookUpDto> getPrespectives() {
        return prespectives != null ? prespectives : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getRoleRanks() {
        return roleRanks != null ? roleRanks : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getMemberTypes() {
        return memberTypes != null ? memberTypes : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getFrequencies() {
        return frequencies != null ? frequencies : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getTitles() {
        return titles != null ? titles : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getPpiTypes() {
        return ppiTypes != null ? ppiTypes : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getLevels() {
        return levels != null ? levels : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getIndicatorType() {
        return indicatorType != null ? indicatorType : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getAccountTypes() {
        return accountTypes != null ? accountTypes : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getIndicatorTragetTypes() {
        return indicatorTragetTypes != null ? indicatorTragetTypes : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getColorRanks() {
        return colorRanks != null ? colorRanks : new ArrayList<LookUpDto>();
    }

    public List<LookUpDto> getNotificationActions() {
        return notificationActions != null ? notificationActions : new ArrayList<LookUpDto>();
    }

    /**
     * When the list was parsed, this returns that list itself, so edits made through it change
     * this object.
     */
    public List<ColorRangeDto> getRoleColorRanges() {
        return roleColorRanges != null ? roleColorRanges : new ArrayList<ColorRangeDto>();
    }

    public List<ColorRangeDto> getTeamColorRanges() {
        return teamColorRanges != null ? teamColorRanges : new ArrayList<ColorRangeDto>();
    }
}
