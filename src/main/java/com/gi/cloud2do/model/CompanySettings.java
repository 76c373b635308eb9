/*
 * Plain serializable holder for company-wide settings: mission, vision, name, logo, week start day
 * and fiscal year start day, each read and written through its own getter and setter, with no
 * checks or conversions.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;

public class CompanySettings implements Serializable {
	/**
	 * All five are plain strings, so a setting never set stays null.
	 */
	String mission,vision,companyName,weekStartDay, companyLogo;
	/**
	 * Boxed Long, so an unset value reads as null rather than 0.
	 */
	Long fiscalYearStartDay;
	
	public String getMission() {
		return mission;
	}
	public void setMission(String mission) {
		this.mission = mission;
	}
	public String getVision() {
		return vision;
	}
	public void setVision(String vision) {
		this.vision = vision;
	}
	public String getWeekStartDay() {
		return weekStartDay;
	}
	public void setWeekStartDay(String weekStartDay) {
		this.weekStartDay = weekStartDay;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public Long getFiscalYearStartDay() {
		return fiscalYearStartDay;
	}
	public void setFiscalYearStartDay(Long fiscalYearStartDay) {
		this.fiscalYearStartDay = fiscalYearStartDay;
	}
	public String getCompanyLogo() {
		return companyLogo;
	}
	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}
}
