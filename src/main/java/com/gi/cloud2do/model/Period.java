/*
 * Serializable snapshot of one period: budget, target, score percentage, total value, period id
 * and selected id, start and end timestamps, name, a counter-direction flag and the colour ranges
 * that apply. Getters and setters pass values through unchanged.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.List;

public class Period implements Serializable {
	/**
	 * Boxed Float, so each reads as null until set; callers unboxing them must check.
	 */
	private Float periodBudget, periodTarget, scorePercentage, totalValue;;
	/**
	 * Boxed Long ids and bounds, also null when unset. periodend and periodStart are stored as
	 * given, with no ordering check.
	 */
	private Long periodID, selectedPeriodID, periodend, periodStart;
	/**
	 * Kept as an int flag instead of a boolean, so isCounterIncreasing() returns that int.
	 */
	private int isCounterIncreasing;
	/**
	 * Package-private list of ColorRange bands, null until set.
	 */
	List<ColorRange> currentColorRanges;

	private String periodName;

	public int isCounterIncreasing() {
		return isCounterIncreasing;
	}

	public void setCounterIncreasing(int isCounterIncreasing) {
		this.isCounterIncreasing = isCounterIncreasing;
	}

	public Float getPeriodBudget() {
		return periodBudget;
	}

	public void setPeriodBudget(Float periodBudget) {
		this.periodBudget = periodBudget;
	}

	public Float getPeriodTarget() {
		return periodTarget;
	}

	public void setPeriodTarget(Float periodTarget) {
		this.periodTarget = periodTarget;
	}

	public Float getScorePercentage() {
		return scorePercentage;
	}

	public void setScorePercentage(Float scorePercentage) {
		this.scorePercentage = scorePercentage;
	}

	public Long getSelectedPeriodID() {
		return selectedPeriodID;
	}

	public void setSelectedPeriodID(Long selectedPeriodID) {
		this.selectedPeriodID = selectedPeriodID;
	}

	public List<ColorRange> getCurrentColorRanges() {
		return currentColorRanges;
	}

	public void setCurrentColorRanges(List<ColorRange> currentColorRanges) {
		this.currentColorRanges = currentColorRanges;
	}

	public Long getPeriodID() {
		return periodID;
	}

	public void setPeriodID(Long periodID) {
		this.periodID = periodID;
	}

	public Long getPeriodend() {
		return periodend;
	}

	public void setPeriodend(Long periodend) {
		this.periodend = periodend;
	}

	public Long getPeriodStart() {
		return periodStart;
	}

	public void setPeriodStart(Long periodStart) {
		this.periodStart = periodStart;
	}

	public Float getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(Float totalValue) {
		this.totalValue = totalValue;
	}

	public String getPeriodName() {
		return periodName;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}
}
