/*
 * Links a team member to a manager and a role with a parent relative weight, mapped to JSON keys
 * through Gson. Instances come from the public no-argument constructor plus setters, or from the
 * nested Builder, whose build() passes itself to the builder constructor.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamMemberRelativeValueDto  implements Serializable {
	
	@SerializedName("TeamMember")
	TeamMemberDto teamMember;
	
	/**
	 * Primitive float, so an absent ParentRelativeWeight reads as 0.0; the three long IDs likewise
	 * read as 0 when missing.
	 */
	@SerializedName("ParentRelativeWeight")
	float parentRelativeValue;
	
	@SerializedName("ManagerID")
	long managerId;
	
	@SerializedName("TeamMemberID")
	long teamMemberId;
	
	@SerializedName("RoleID")
	long roleID;


	public long getTeamMemberId() {
		return teamMemberId;
	}


	public void setTeamMemberId(long teamMemberId) {
		this.teamMemberId = teamMemberId;
	}


	public long getManagerId() {
		return managerId;
	}


	public void setManagerId(long managerId) {
		this.managerId = managerId;
	}



	public long getRoleID() {
		return roleID;
	}


	public void setRoleID(long roleID) {
		this.roleID = roleID;
	}


	public float getParentRelativeValue() {
		return parentRelativeValue;
	}


	public void setParentRelativeValue(float parentRelativeValue) {
		this.parentRelativeValue = parentRelativeValue;
	}


	public TeamMemberDto getTeamMember() {
		return teamMember;
	}


	public void setTeamMember(TeamMemberDto teamMember) {
		this.teamMember = teamMember;
	}

	/**
	 * Leaves teamMember null and every number at 0 until the setters or Gson fill them.
	 */
	public TeamMemberRelativeValueDto(){

	}

	/**
	 * Has fluent setters for manager, role, member ID and weight but none for teamMember, so a
	 * built object's teamMember is null unless same-package code assigns the builder field or
	 * setTeamMember runs afterwards.
	 */
	public static class Builder{

		@SerializedName("TeamMember")
		TeamMemberDto teamMember;

		@SerializedName("ParentRelativeWeight")
		float parentRelativeValue;

		@SerializedName("ManagerID")
		long managerId;

		@SerializedName("TeamMemberID")
		long teamMemberId;

		@SerializedName("RoleID")
		long roleID;

		public Builder managerId(long managerId) {
			this.managerId = managerId;
			return this;
		}

		public Builder roleID(long roleID) {
			this.roleID = roleID;
			return this;
		}

		public Builder teamMemberId(long teamMemberId) {
			this.teamMemberId = teamMemberId;
			return this;
		}

		public Builder parentRelativeValue(float parentRelativeValue) {
			this.parentRelativeValue = parentRelativeValue;
			return this;
		}

		public TeamMemberRelativeValueDto build(){

			return new TeamMemberRelativeValueDto(this);
		}

	}

	/**
	 * Copies all five builder fields; any fluent setter left uncalled leaves its value at 0 or
	 * 0.0.
	 */
	public TeamMemberRelativeValueDto(Builder builder){
		this.parentRelativeValue = builder.parentRelativeValue;
		this.managerId = builder.managerId;
		this.roleID = builder.roleID;
		this.teamMember = builder.teamMember;
		this.teamMemberId = builder.teamMemberId;

	}

}
