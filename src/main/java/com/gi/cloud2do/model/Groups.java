package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Groups implements Serializable {

    private List<Group> groups;

    public List<Group> getGroups() {
        return groups == null ? new ArrayList<Group>() : groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
