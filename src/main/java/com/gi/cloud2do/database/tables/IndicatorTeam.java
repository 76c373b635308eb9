/*
 * ORMLite-mapped link row between an Indicator and a TeamMember, carrying that member's relative
 * weight, score and comment for the indicator. Both foreign columns are required and form a unique
 * pair, so the table holds at most one row per indicator and member, and the generated key
 * identifies each row. Both referenced objects are refreshed automatically when a row is read.
 */
package com.gi.cloud2do.database.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "IndicatorTeam")
public class IndicatorTeam implements Serializable {


	private static final long serialVersionUID = -1677209081394642967L;
	public static final String INDICATOR_ID = "indicatorID";
	public static final String TEAM_ID = "teamID";
	public static final String TEAM_COMMENT = "comment";
	public static final String TEAM_SCORE = "score";
	public static final String TEAM_RELATIVE_WEIGHT="teamRW";
	public static final String ID="Id";
	@DatabaseField(generatedId = true, index = true)
	private long key;
	/**
	 * Unique together with the team column: inserting a second row for the same indicator and
	 * member fails in the database.
	 */
	@DatabaseField(canBeNull = false, columnName = INDICATOR_ID, uniqueCombo = true, foreign = true,foreignAutoRefresh=true)
	private Indicator indicator;

	@DatabaseField(canBeNull = false, columnName = TEAM_ID, uniqueCombo = true, foreign = true,foreignAutoRefresh=true)
	private TeamMember teamMember;
	
	

	@DatabaseField(columnName = TEAM_RELATIVE_WEIGHT)
	long relativeWeight;
	
	public TeamMember getTeamMember() {
		return teamMember;
	}
	public Indicator getIndicator() {
		return indicator;
	}
	public void setTeamMember(TeamMember teamMember) {
		this.teamMember = teamMember;
	}
	public void setIndicator(Indicator indicator) {
		this.indicator = indicator;
	}
	public long getRelativeWeight() {
		return relativeWeight;
	}
	public void setRelativeWeight(long relativeWeight) {
		this.relativeWeight = relativeWeight;
	}

	@DatabaseField(columnName = TEAM_COMMENT)
	String comment;
	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	 
	/**
	 * Written as a literal; it equals TEAM_SCORE, so both must change together.
	 */
	@DatabaseField(columnName = "score")
	long score;
	public long getScore() {
		return score;
	}
	public void setScore(long score) {
		this.score = score;
	}
	/**
	 * key stays 0 so ORMLite assigns the generated id on insert; weight, score and comment keep
	 * their defaults.
	 */
	public IndicatorTeam(Indicator indicator,
			TeamMember teamMember) {
		super(); 
		this.teamMember = teamMember;
		this.indicator = indicator;
	}
	public IndicatorTeam(Indicator indicator,
			TeamMember teamMember, long relativeWeight) {
		super();
	 
		this.teamMember = teamMember;
		this.indicator = indicator;
		this.relativeWeight = relativeWeight;
	}
	/**
	 * ORMLite needs this no-argument constructor to build instances when reading rows.
	 */
	public IndicatorTeam()
	{
		
	}
	
}
