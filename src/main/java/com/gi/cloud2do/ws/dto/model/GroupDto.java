/*
 * Holds one JSON payload, read and written by Gson through the @SerializedName keys. It bundles a
 * team member with its prespective, department and organisation group, plus the lists of
 * objectives and indicators. Every field is a plain nested DTO or list with a matching getter and
 * setter and no logic.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupDto {

	@SerializedName("Member")
	private TeamMemberDto teamMember;

	@SerializedName("Prespective")
	private PrespectiveDto prespective;

	/**
	 * Both lists stay null, not empty, when the JSON omits their key, so callers must check before
	 * iterating.
	 */
	@SerializedName("Objectives")
	private List<ObjectiveDto> objectives;

	@SerializedName("Department")
	private DepartmentDto department;
	
	/**
	 * The JSON key is "Group", not the field name, so renaming the Java field is harmless but
	 * changing the annotation breaks parsing.
	 */
	@SerializedName("Group")
	private OrganizationGroupDto organisOrganizationGroup;
	
	@SerializedName("Indicators")
	private List<IndicatorDto> indicators;

	public TeamMemberDto getTeamMember() {
		return teamMember;
	}

	public void setTeamMember(TeamMemberDto teamMember) {
		this.teamMember = teamMember;
	}

	public PrespectiveDto getPrespective() {
		return prespective;
	}

	public void setPrespective(PrespectiveDto prespective) {
		this.prespective = prespective;
	}

	public List<ObjectiveDto> getObjectives() {
		return objectives;
	}

	public void setObjectives(List<ObjectiveDto> objectives) {
		this.objectives = objectives;
	}

	public DepartmentDto getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentDto department) {
		this.department = department;
	}

	public OrganizationGroupDto getOrganisOrganizationGroup() {
		return organisOrganizationGroup;
	}

	public void setOrganisOrganizationGroup(OrganizationGroupDto organisOrganizationGroup) {
		this.organisOrganizationGroup = organisOrganizationGroup;
	}

	public List<IndicatorDto> getIndicators() {
		return indicators;
	}

	public void setIndicators(List<IndicatorDto> indicators) {
		this.indicators = indicators;
	}

}
