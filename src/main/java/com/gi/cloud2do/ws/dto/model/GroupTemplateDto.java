package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of KPI templates with the templates in it. A missing template list reads as an
 * empty list.
 */
public class GroupTemplateDto {

    @SerializedName("GroupID")
    int groupID;
    @SerializedName("GroupName")
    String groupName;
    @SerializedName("Templates")
    List<TemplateDto> templates;

    public int getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<TemplateDto> getTemplates() {
        return templates != null ? templates : new ArrayList<TemplateDto>();
    }
}
