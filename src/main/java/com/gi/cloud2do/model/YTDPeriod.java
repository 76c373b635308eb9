/*
 * Serializable point in a year-to-date series: period start date, month, score, period target and
 * a separate period target value.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;

public class YTDPeriod implements Serializable {

	/**
	 * All fields are primitives, so unset values read 0.
	 */
	private long periodStarDate;
	private float periodTarget;
	private int month;
	private float score;
	/**
	 * Separate from periodTarget. The setter assigns it without this because the parameter name
	 * differs in case.
	 */
	private float PeriodTargetValue;

	public long getPeriodStarDate() {
		return periodStarDate;
	}
	public void setPeriodStarDate(long periodStarDate) {
		this.periodStarDate = periodStarDate;
	}
	
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public float getPeriodTarget() {
		return periodTarget;
	}
	public void setPeriodTarget(float periodTarget) {
		this.periodTarget = periodTarget;
	}
	public float getPeriodTargetValue() {
		return PeriodTargetValue;
	}
	public void setPeriodTargetValue(float periodTargetValue) {
		PeriodTargetValue = periodTargetValue;
	}
}
