/*
 * Lists monitoring periods, each with a label, and collects the labels into a new list in
 * declaration order.
 */
package com.gi.cloud2do.model.enums;

import java.util.ArrayList;

public enum PPIMonitoringTime
{
	Weekly("Weekly"), Monthly("Monthly"), Quarterly("Quarterly");

	private ArrayList<String> languages = new ArrayList<String>();
	private String locale;

	private PPIMonitoringTime(String locale)
	{
		this.locale = locale;
	}

	public String getLocale()
	{
		return locale;
	}

	/**
	 * Returns "Weekly", "Monthly" and "Quarterly" in that order, as a new list on each call.
	 */
	public static ArrayList<String> getAllLanguages()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (PPIMonitoringTime value : PPIMonitoringTime.values())
			list.add(value.getLocale());

		return list;
	}
}
