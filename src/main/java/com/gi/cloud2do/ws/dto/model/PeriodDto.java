/*
 * Describes one period of an indicator: its ID, start and end, name, target and budget, score
 * percentage, current colour ranges and total value. Gson fills the fields from the annotated
 * keys. The start and end getters convert the stored values through
 * C2doUtilities.customDateToOrdinaryDatFormat, while every other getter returns its field
 * unchanged.
 */
package com.gi.cloud2do.ws.dto.model;

import com.gi.cloud2do.C2doUtilities;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PeriodDto {
	@SerializedName("PeriodID")
	private long periodID;

	@SerializedName("PeriodStart")
	private long periodStart;

	@SerializedName("PeriodEnd")
	private long periodend;

	@SerializedName("PeriodName")
	private String periodName;

	/**
	 * The Float fields are wrappers, so target, budget, score and total are null rather than 0
	 * when the JSON omits them.
	 */
	@SerializedName("PeriodTarget")
	private Float periodTarget;

	@SerializedName("PeriodBudget")
	private Float periodBudget;

	@SerializedName("ScorePercentage")
	private Float scorePercentage;

	/**
	 * An int flag whose getter, isCounterIncreasing, returns it unchanged, so callers compare the
	 * number; a missing key reads as 0.
	 */
	@SerializedName("IsCounterIncreasing")
	private int isCounterIncreasing;

	@SerializedName("CurrentColorRanges")
	List<ColorRangeDto> currentColorRanges;

	@SerializedName("TotalValue")
	private Float totalValue;

	public Float getPeriodBudget() {
		return periodBudget;
	}

	public void setPeriodBudget(Float periodBudget) {
		this.periodBudget = periodBudget;
	}

	public Float getScorePercentage() {
		return scorePercentage;
	}

	public void setScorePercentage(Float scorePercentage) {
		this.scorePercentage = scorePercentage;
	}

	public int isCounterIncreasing() {
		return isCounterIncreasing;
	}

	public void setCounterIncreasing(int isCounterIncreasing) {
		this.isCounterIncreasing = isCounterIncreasing;
	}

	public List<ColorRangeDto> getCurrentColorRanges() {
		return currentColorRanges;
	}

	public void setCurrentColorRanges(List<ColorRangeDto> currentColorRanges) {
		this.currentColorRanges = currentColorRanges;
	}

	public String getPeriodName() {
		return periodName;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

	public Float getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(Float totalValue) {
		this.totalValue = totalValue;
	}

	/**
	 * The getter returns the converted value while the setter stores the raw one. So
	 * setPeriodStart(getPeriodStart()) stores an already converted value, and the next get runs
	 * the conversion on it a second time.
	 */
	public long getPeriodStart() {
		return C2doUtilities.customDateToOrdinaryDatFormat(periodStart);
	}

	public void setPeriodStart(long periodStart) {
		this.periodStart = periodStart;
	}

	public long getPeriodend() {
		return C2doUtilities.customDateToOrdinaryDatFormat(periodend);
	}

	public void setPeriodend(long periodend) {
		this.periodend = periodend;
	}

	public long getPeriodID() {
		return periodID;
	}

	public void setPeriodID(long periodID) {
		this.periodID = periodID;
	}

	public Float getPeriodTarget() {
		return periodTarget;
	}

	public void setPeriodTarget(Float periodTarget) {
		this.periodTarget = periodTarget;
	}

}
