/*
 * Serializable wrapper for a list of Indicator rows plus a managed-team performance value and its
 * name.
 */
package com.gi.cloud2do.model;

import com.gi.cloud2do.database.tables.Indicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Indicators implements Serializable{

	/**
	 * Fixed serialization id, so serialized forms stay compatible while it is unchanged.
	 */
	private static final long serialVersionUID = -6805059637030760848L;
	/**
	 * Starts empty, so getIndicators is non-null unless a caller sets null.
	 */
	private List<Indicator> indicators = new ArrayList<Indicator>();
	/**
	 * Primitive int, so it reads 0 when never set.
	 */
	private int managedTeamPerformance;
	private String managedTeamPerformanceName;
	
	public List<Indicator> getIndicators() {
		return indicators;
	}
	public void setIndicators(List<Indicator> indicators) {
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
