/*
 * Holds a list of team members as one object; its setter stores and its getter returns the same
 * list reference.
 */
package com.gi.cloud2do.ws.dto.model;

import java.util.List;

public class TeamMembersDto {
    private List<TeamMemberDto> teamMembers;

    public void setTeamMembers(List<TeamMemberDto> teamMembers) {
        this.teamMembers = teamMembers;
    }

    public List<TeamMemberDto> getTeamMembers() {
        return teamMembers;
    }
}
