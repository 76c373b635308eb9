package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A template group with its KPI templates.
 */
public class GroupTemplate implements Serializable {

    private int groupID;
    private String groupName;
    private List<Template> templates;

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Template> getTemplates() {
        return templates == null ? new ArrayList<Template>() : templates;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }
}
