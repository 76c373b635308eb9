package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices offered by the filter screens: colours, departments and organisation groups. A
 * missing list reads as an empty list.
 */
public class FilterDataDto {

    @SerializedName("Colors")
    List<ColorRangeDto> colors;
    @SerializedName("Departments")
    List<DepartmentDto> departments;
    @SerializedName("Groups")
    List<OrganizationGroupDto> groups;

    public List<ColorRangeDto> getColors() {
        return colors != null ? colors : new ArrayList<ColorRangeDto>();
    }

    public List<DepartmentDto> getDepartments() {
        return departments != null ? departments : new ArrayList<DepartmentDto>();
    }

    public List<OrganizationGroupDto> getGroups() {
        return groups != null ? groups : new ArrayList<OrganizationGroupDto>();
    }
}
