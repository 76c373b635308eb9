package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The filter a screen applies: a name to search for and the ids picked per category. It also
 * carries the choices the filter screen offers (colours, departments, groups) as the server
 * sends them.
 */
public class FilterData implements Serializable {

    private String name;
    private List<Long> colorIds = new ArrayList<Long>();
    private List<Long> groupIds = new ArrayList<Long>();
    private List<Long> departmentIds = new ArrayList<Long>();
    private List<Long> memberIds = new ArrayList<Long>();
    private List<Long> actionIds = new ArrayList<Long>();
    private List<ColorRange> colors;
    private List<Department> departments;
    private List<OrganizationGroup> groups;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getColorIds() {
        return colorIds;
    }

    public void addColorId(long id) {
        colorIds.add(id);
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public void addGroupId(long id) {
        groupIds.add(id);
    }

    public List<Long> getDepartmentIds() {
        return departmentIds;
    }

    public void addDepartmentIds(long id) {
        departmentIds.add(id);
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void addMemberId(Long id) {
        memberIds.add(id);
    }

    public List<Long> getActionIds() {
        return actionIds;
    }

    public void addActionId(long id) {
        actionIds.add(id);
    }

    public void setColors(List<ColorRange> colors) {
        this.colors = colors;
    }

    public List<Department> getDepartments() {
        return departments == null ? new ArrayList<Department>() : departments;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public List<OrganizationGroup> getGroups() {
        return groups == null ? new ArrayList<OrganizationGroup>() : groups;
    }

    public void setGroups(List<OrganizationGroup> groups) {
        this.groups = groups;
    }
}
