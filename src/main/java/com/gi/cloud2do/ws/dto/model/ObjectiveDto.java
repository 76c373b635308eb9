/*
 * Describes one objective: its name and description, the prespective it belongs to, its
 * indicators, department and personal shares, and a score with a colour, all mapped by Gson from
 * the annotated keys.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ObjectiveDto {

	@SerializedName("Description")
	private String description;

	@SerializedName("ObjectiveName")
	private String name;

	@SerializedName("Indicators")
	private List<IndicatorDto> indicators;

	@SerializedName("DepartmentShare")
	private int departmentShare;

	/**
	 * MyShare is a Float wrapper and stays null when absent, while DepartmentShare above is an int
	 * that reads as 0.
	 */
	@SerializedName("MyShare")
	private Float myShare;

	/**
	 * The field starts with a capital letter, so setPrespectiveID assigns it without this; the
	 * parameter differs from it only in case.
	 */
	@SerializedName("PrespectiveID")
	private int PrespectiveID;

	@SerializedName("ScoreColor")
	String scoreColor;

	@SerializedName("Score")
	Float score;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<IndicatorDto> getIndicators() {
		return indicators;
	}

	public void setIndicators(List<IndicatorDto> indicators) {
		this.indicators = indicators;
	}

	public int getDepartmentShare() {
		return departmentShare;
	}

	public void setDepartmentShare(int departmentShare) {
		this.departmentShare = departmentShare;
	}

	public Float getMyShare() {
		return myShare;
	}

	public void setMyShare(Float myShare) {
		this.myShare = myShare;
	}

	public int getPrespectiveID() {
		return PrespectiveID;
	}

	public void setPrespectiveID(int prespectiveID) {
		PrespectiveID = prespectiveID;
	}

	public String getScoreColor() {
		return scoreColor;
	}

	public void setScoreColor(String scoreColor) {
		this.scoreColor = scoreColor;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

}
