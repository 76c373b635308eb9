package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupTemplates implements Serializable {

    private List<GroupTemplate> groups;

    public List<GroupTemplate> getGroups() {
        return groups == null ? new ArrayList<GroupTemplate>() : groups;
    }

    public void setGroups(List<GroupTemplate> groups) {
        this.groups = groups;
    }
}
