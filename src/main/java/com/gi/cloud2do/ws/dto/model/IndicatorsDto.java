/*
 * Carries a list of indicators together with the managed team's performance value and its display
 * name, read and written by Gson through the annotated keys.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndicatorsDto {

	@SerializedName("Indicators")
	private List<IndicatorDto> indicators;
	
	/**
	 * A primitive int, so an absent key reads as 0 and cannot be told apart from a real zero; the
	 * name field below stays null instead.
	 */
	@SerializedName("ManagedTeamPerformance")
	private int managedTeamPerformance;
	
	@SerializedName("ManagedTeamPerformanceName")
	private String managedTeamPerformanceName;

	public List<IndicatorDto> getIndicators() {
		return indicators;
	}

	public void setIndicators(List<IndicatorDto> indicators) {
		this.indicators = indicators;
	}

	public int getManagedTeamPerformance() {
		return managedTeamPerformance;
	}

	public void setManagedTeamPerformance(int managedTeamPerformance) {
		this.managedTeamPerformance = managedTeamPerformance;
	}

	public String getManagedTeamPerformanceName() {
		return managedTeamPerformanceName;
	}

	public void setManagedTeamPerformanceName(String managedTeamPerformanceName) {
		this.managedTeamPerformanceName = managedTeamPerformanceName;
	}
	
}
