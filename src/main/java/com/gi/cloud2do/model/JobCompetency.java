/*
 * Serializable competency record read from JSON, holding rating descriptions (poor through
 * exceptional), appraisal and position data, a validity date range and a nested list of further
 * competencies. Fields marked @SerializedName map to capitalised JSON keys. Gson matches the other
 * fields by their own names. Date getters pass the stored value through C2doUtilities rather than
 * returning it unchanged.
 */
package com.gi.cloud2do.model;

import com.gi.cloud2do.C2doUtilities;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JobCompetency implements Serializable {
	
	/**
	 * Rating descriptions, one per level, stored as given.
	 */
	String meetsExpectations;
	String exceedsExpectations;
	String exceptional;
	String poor;
	String aprisalName, belowExpectations;
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getNotApplicable() {
		return notApplicable;
	}
	public void setNotApplicable(String notApplicable) {
		this.notApplicable = notApplicable;
	}

	/**
	 * Gson maps this field to the "NotApplicable" key and source to "Source".
	 */
	@SerializedName("NotApplicable")
	String notApplicable;
	@SerializedName("Source")
	String source;
	
	

	
	
	public String getBelowExpectations() {
		return belowExpectations;
	}
	public void setBelowExpectations(String belowExpectations) {
		this.belowExpectations = belowExpectations;
	}

	/**
	 * Primitive long, so it is 0 when the JSON has no matching key.
	 */
	long id;

	String createdTimestamp;
	
	public String getCreatedTimestamp() {
		return createdTimestamp;
	}
	public void setCreatedTimestamp(String createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}



	/**
	 * Stored exactly as set or parsed, while the getters return converted values. A value read
	 * back can therefore differ from the one set, and Gson, which reads fields directly, writes
	 * out the stored value.
	 */
	long fromDate, toDate;
	public String getExceedsExpectations() {
		return exceedsExpectations;
	}
	public void setExceedsExpectations(String exceedsExpectations) {
		this.exceedsExpectations = exceedsExpectations;
	}
	public String getExceptional() {
		return exceptional;
	}
	public void setExceptional(String exceptional) {
		this.exceptional = exceptional;
	}
	public String getMeetsExpectations() {
		return meetsExpectations;
	}
	public void setMeetsExpectations(String meetsExpectations) {
		this.meetsExpectations = meetsExpectations;
	}
	public String getPoor() {
		return poor;
	}
	public void setPoor(String poor) {
		this.poor = poor;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getFromDate() {
		// Runs the conversion on every call; nothing is cached.
		return C2doUtilities.customDateToOrdinaryDatFormat(fromDate);
	}
	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}
	public long getToDate() {
		return C2doUtilities.customDateToOrdinaryDatFormat(toDate);
	}
	public void setToDate(long toDate) {
		this.toDate = toDate;
	}
	String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	String url;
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
	@SerializedName("CompetencyName")
	String competencyName;
	public String getCompetencyName() {
		return competencyName;
	}
	public void setCompetencyName(String competencyName) {
		this.competencyName = competencyName;
	}
	@SerializedName("CompetencyGroupID")
	long competencyGroupID;
	public long getCompetencyGroupID() {
		return competencyGroupID;
	}
	public void setCompetencyGroupID(long competencyGroupID) {
		this.competencyGroupID = competencyGroupID;
	}
	@SerializedName("PositionName")
	String positionName;
	public String getPositionName() {
		return positionName;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	@SerializedName("PositionID")
	long positionID;
	public long getPositionID() {
		return positionID;
	}
	public void setPositionID(long positionID) {
		this.positionID = positionID;
	}
	@SerializedName("CompetencyID")
	String competencyID;
	public String getCompetencyID() {
		return competencyID;
	}
	public void setCompetencyID(String competencyID) {
		this.competencyID = competencyID;
	}
	
	@SerializedName("Competencies")
	List<JobCompetency> competencies;
	
	public List<JobCompetency> getCompetencies() {
		return competencies;
	}
	public void setCompetencies(List<JobCompetency> competencies) {
		this.competencies = competencies;
	}
	@SerializedName("CompetencyGroupName")
	String competencyGroupName;
	public String getCompetencyGroupName() {
		return competencyGroupName;
	}
	public void setCompetencyGroupName(String competencyGroupName) {
		this.competencyGroupName = competencyGroupName;
	}
}
