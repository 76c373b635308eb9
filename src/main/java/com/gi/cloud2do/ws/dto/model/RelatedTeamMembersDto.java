/*
 * Pairs a team member acting as manager with the list of members under them, read and written by
 * Gson from the Manager and Childs keys; Childs is null when absent.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelatedTeamMembersDto {

	@SerializedName("Manager")
	private TeamMemberDto manager;

	@SerializedName("Childs")
	private List<TeamMemberDto> childs;

	public List<TeamMemberDto> getChilds() {
		return childs;
	}

	public void setChilds(List<TeamMemberDto> childs) {
		this.childs = childs;
	}

	public TeamMemberDto getManager() {
		return manager;
	}

	public void setManager(TeamMemberDto manager) {
		this.manager = manager;
	}
}
