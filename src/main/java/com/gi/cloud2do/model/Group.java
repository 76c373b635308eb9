/*
 * Serializable grouping node that can stand for a department, an organization group, a team member
 * or a perspective, and that collects objectives and indicators under it. The add methods grow the
 * lists in place. toString picks a label from whichever owner field is set first.
 */
package com.gi.cloud2do.model;

import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.TeamMember;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Group implements Serializable{
	private Department department;
	public TeamMember getTeamMember() {
		return teamMember;
	}

	public void setTeamMember(TeamMember teamMember) {
		this.teamMember = teamMember;
	}

	private OrganizationGroup organisOrganizationGroup;
	/**
	 * Boxed Boolean, so isAllGroup() returns null until it is set, and unboxing that result
	 * throws.
	 */
	private Boolean isAllGroup;
	private TeamMember teamMember;
	
	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public OrganizationGroup getOrganisOrganizationGroup() {
		return organisOrganizationGroup;
	}

	public void setOrganisOrganizationGroup(
			OrganizationGroup organisOrganizationGroup) {
		this.organisOrganizationGroup = organisOrganizationGroup;
	}
	public Boolean isAllGroup() {
		return isAllGroup;
	}

	public void setAllGroup(Boolean isAllGroup) {
		this.isAllGroup = isAllGroup;
	}
	/**
	 * Creates the list on the first call and then appends to it. It returns that same stored list,
	 * so changes to the result change this Group. A null argument throws from addAll.
	 */
	public List addIndicators(List<Indicator> newIndicators) {
		if (indicators == null)
			indicators = new ArrayList<Indicator>();
		indicators.addAll(newIndicators);
		return indicators;
	}

	/**
	 * Same pattern as addIndicators: lazily creates the list, appends, and returns the live list.
	 */
	public List addObjectives(List<Objective> newObjectives) {
		if (objectives == null)
			objectives = new ArrayList<Objective>();
		objectives.addAll(newObjectives);
		return objectives;
	}

	/**
	 * Gson reads and writes this field under the JSON key "Prespective" instead of the field name.
	 */
	@SerializedName("Prespective")
	private Prespective prespective;
	private List<Objective> objectives;
	private List<Indicator> indicators;

	public Prespective getPrespective() {
		return prespective;
	}

	public void setPrespective(Prespective prespective) {
		this.prespective = prespective;
	}

	public List<Objective> getObjectives() {
		return objectives;
	}

	public void setObjectives(List<Objective> objectives) {
		this.objectives = objectives;
	}

	public List<Indicator> getIndicators() {
		return indicators;
	}

	public void setIndicators(List<Indicator> indicators) {
		this.indicators = indicators;
	}

	/**
	 * Checks in a fixed order: department, organization group, team member, perspective. For
	 * example, with no department or organization group but both a team member and a perspective,
	 * the team member's text wins. With none set, it returns a single space.
	 */
	@Override
	public String toString() {
		if(department!=null)
			return department.toString();
		else {
			if (organisOrganizationGroup!=null) {
				return organisOrganizationGroup.toString();
			} else {
				if(teamMember!=null)
					return teamMember.toString();
				else{
					if(prespective!=null)
						return prespective.toString();
					else
						return " ";
				}
			}
			
			
		}
	}
	
	
}
