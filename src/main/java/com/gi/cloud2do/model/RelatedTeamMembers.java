/*
 * Pairs a manager with the team members related to that manager. getTeamMembers substitutes a new
 * empty list for a null field, while getManager returns null when no manager was set.
 */
package com.gi.cloud2do.model;

import com.gi.cloud2do.database.tables.TeamMember;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelatedTeamMembers implements Serializable {

    private TeamMember manager;
    private List<TeamMember> teamMembers;

    public List<TeamMember> getTeamMembers() {
        return teamMembers == null ? new ArrayList<TeamMember>() : teamMembers;
    }

    public void setTeamMembers(List<TeamMember> teamMembers) {
        this.teamMembers = teamMembers;
    }

    public TeamMember getManager() {
        return manager;
    }

    public void setManager(TeamMember manager) {
        this.manager = manager;
    }
}
