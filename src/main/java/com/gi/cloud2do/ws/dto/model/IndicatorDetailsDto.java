/*
 * Pairs a parent indicator with its child indicators and a splitting weight, as one Gson-mapped
 * payload with no logic of its own.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndicatorDetailsDto {

	@SerializedName("Parent")
	private IndicatorDto parent;

	@SerializedName("Childs")
	private List<IndicatorDto> childs;
	
	/**
	 * Starts at 0.0 so the getter returns zero rather than null when the JSON has no
	 * SplittingWeight key; unlike the other two fields, this one is package-private.
	 */
	@SerializedName("SplittingWeight")
	Double splittingWeight = 0.0;

	public List<IndicatorDto> getChilds() {
		return childs;
	}

	public void setChilds(List<IndicatorDto> childs) {
		this.childs = childs;
	}

	public IndicatorDto getParent() {
		return parent;
	}

	public void setParent(IndicatorDto parent) {
		this.parent = parent;
	}

	public Double getSplittingWeight() {
		return splittingWeight;
	}

	public void setSplittingWeight(Double splittingWeight) {
		this.splittingWeight = splittingWeight;
	}

}
