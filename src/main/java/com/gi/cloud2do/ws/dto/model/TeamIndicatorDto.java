/*
 * Pairs an indicator with a team member's relative weight, score and comment for JSON exchange,
 * mapping each field to a wire key through Gson annotations. Instances come from Gson or from the
 * nested Builder, whose build() passes itself to the only constructor, and setters can change any
 * field afterwards.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamIndicatorDto implements Serializable {
	@SerializedName("IndicatorID")
	private long indicatorID;
	@SerializedName("RelativeWeigh")
	private long relativeWeight;
	@SerializedName("Team")
	private TeamMemberDto team;
	/**
	 * Primitive long, so a missing Score key reads as 0, the same as an explicit zero.
	 */
	@SerializedName("Score")
	private long score;
	@SerializedName("Comment")
	private String comment;
	@SerializedName("Indicator")
	private IndicatorDto indicator;
	/**
	 * Unlike the other keys this one starts in lower case, and Gson matches the key exactly, so
	 * the JSON must use this spelling.
	 */
	@SerializedName("teamID")
	private long teamID;

	public IndicatorDto getIndicator() {
		return indicator;
	}

	public void setIndicator(IndicatorDto indicator) {
		this.indicator = indicator;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getTeamID() {
		return teamID;
	}

	public void setTeamID(long teamID) {
		this.teamID = teamID;
	}

	public long getRelativeWeight() {
		return relativeWeight;
	}

	public void setRelativeWeight(long relativeWeight) {
		this.relativeWeight = relativeWeight;
	}

	public TeamMemberDto getTeam() {
		return team;
	}

	public void setTeam(TeamMemberDto team) {
		this.team = team;
	}

	/**
	 * Copies the builder's weight, team, indicator ID, score and comment; teamID and indicator
	 * have no builder field and stay 0 and null until setTeamID and setIndicator run.
	 */
	public TeamIndicatorDto(Builder builder) {
		this.relativeWeight = builder.relativeWeight;
		this.team = builder.team;
		this.indicatorID=builder.indicatorID;
		this.score = builder.score;
		this.comment = builder.comment;
		this.indicatorID = builder.indicatorID;
	}

	/**
	 * Offers fluent setters for comment, score, weight and indicator ID only; team is private with
	 * no setter, so build() always yields a null team, which setTeam can fill afterwards.
	 */
	public static class Builder {
		@SerializedName("IndicatorID")
		private long indicatorID;
		@SerializedName("RelativeWeigh")
		private long relativeWeight;
		@SerializedName("Team")
		private TeamMemberDto team;
		@SerializedName("Score")
		private long score;
		@SerializedName("Comment")
		private String comment;

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public Builder score(long score) {
			this.score = score;
			return this;
		}

		public Builder relativeWeight(long relativeWeight) {
			this.relativeWeight = relativeWeight;
			return this;
		}

		public Builder indicatorID(long indicatorID) {
			this.indicatorID = indicatorID;
			return this;
		}

		public TeamIndicatorDto build() {
			return new TeamIndicatorDto(this);
		}
	}
}
