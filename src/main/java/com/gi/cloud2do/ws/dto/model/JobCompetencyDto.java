/*
 * Describes one appraisal or competency entry: identifiers and dates, group and position data, and
 * one string per rating level from Poor to Exceptional plus NotApplicable. The Competencies list
 * holds further instances of this same class, so one object can head a tree of nested entries,
 * each filled by Gson from the same set of keys. Fields are package-private and declared in two
 * runs, some beside their accessors; Gson maps by key, so their order has no effect on parsing.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JobCompetencyDto implements Serializable {

	/**
	 * The JSON key is AppraisalID, while the accessors call it id; this and the other dates and
	 * IDs are primitive longs that read as 0 when the key is absent.
	 */
	@SerializedName("AppraisalID")
	long id;

	@SerializedName("FromDate")
	long fromDate;

	@SerializedName("ToDate")
	long toDate;

	@SerializedName("AppraisalName")
	String name;

	@SerializedName("url")
	String url;

	/**
	 * A separate key from AppraisalName above; the two fill different fields, name and
	 * aprisalName, and this class never copies one into the other.
	 */
	@SerializedName("AprisalName")
	String aprisalName;

	@SerializedName("CompetencyGroupName")
	String competencyGroupName;

	@SerializedName("CompetencyName")
	String competencyName;

	/**
	 * This and the other rating fields further down (ExceedsExpectations, Exceptional,
	 * MeetsExpectations, Poor, NotApplicable) are all strings, one per rating level, stored
	 * exactly as the JSON gives them.
	 */
	@SerializedName("BelowExpectations")
	String belowExpectations;

	/**
	 * Held as a String, unlike the long group and position IDs, so a numeric JSON value is kept as
	 * its text rather than parsed to a number.
	 */
	@SerializedName("CompetencyID")
	String competencyID;

	@SerializedName("CompetencyGroupID")
	long competencyGroupID;

	@SerializedName("PositionName")
	String positionName;

	@SerializedName("PositionID")
	long positionID;

	@SerializedName("CreatedTimestamp")
	String createdTimestamp;

	/**
	 * Nested entries of this same type, null when the key is missing. Each child may carry its own
	 * Competencies list, so walking the tree needs a null check at every level.
	 */
	@SerializedName("Competencies")
	List<JobCompetencyDto> competencies;

	public String getBelowExpectations() {
		return belowExpectations;
	}

	public void setBelowExpectations(String belowExpectations) {
		this.belowExpectations = belowExpectations;
	}

	public String getCreatedTimestamp() {
		return createdTimestamp;
	}

	public void setCreatedTimestamp(String createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	@SerializedName("ExceedsExpectations")
	String exceedsExpectations;

	public String getExceedsExpectations() {
		return exceedsExpectations;
	}

	public void setExceedsExpectations(String exceedsExpectations) {
		this.exceedsExpectations = exceedsExpectations;
	}

	@SerializedName("Exceptional")
	String exceptional;

	public String getExceptional() {
		return exceptional;
	}

	public void setExceptional(String exceptional) {
		this.exceptional = exceptional;
	}

	@SerializedName("MeetsExpectations")
	String meetsExpectations;

	public String getMeetsExpectations() {
		return meetsExpectations;
	}

	public void setMeetsExpectations(String meetsExpectations) {
		this.meetsExpectations = meetsExpectations;
	}

	@SerializedName("Poor")
	String poor;

	public String getPoor() {
		return poor;
	}

	public void setPoor(String poor) {
		this.poor = poor;
	}

	@SerializedName("Source")
	String source;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@SerializedName("NotApplicable")
	String notApplicable;

	public String getNotApplicable() {
		return notApplicable;
	}

	public void setNotApplicable(String notApplicable) {
		this.notApplicable = notApplicable;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public long getToDate() {
		return toDate;
	}

	public void setToDate(long toDate) {
		this.toDate = toDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAprisalName() {
		return aprisalName;
	}

	public void setAprisalName(String aprisalName) {
		this.aprisalName = aprisalName;
	}

	public String getCompetencyGroupName() {
		return competencyGroupName;
	}

	public void setCompetencyGroupName(String competencyGroupName) {
		this.competencyGroupName = competencyGroupName;
	}

	public String getCompetencyName() {
		return competencyName;
	}

	public void setCompetencyName(String competencyName) {
		this.competencyName = competencyName;
	}

	public long getCompetencyGroupID() {
		return competencyGroupID;
	}

	public void setCompetencyGroupID(long competencyGroupID) {
		this.competencyGroupID = competencyGroupID;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public long getPositionID() {
		return positionID;
	}

	public void setPositionID(long positionID) {
		this.positionID = positionID;
	}

	public String getCompetencyID() {
		return competencyID;
	}

	public void setCompetencyID(String competencyID) {
		this.competencyID = competencyID;
	}

	public List<JobCompetencyDto> getCompetencies() {
		return competencies;
	}

	public void setCompetencies(List<JobCompetencyDto> competencies) {
		this.competencies = competencies;
	}

}
