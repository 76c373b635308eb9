/*
 * Lists company types, each with a display label, and gathers those labels into a list in
 * declaration order.
 */
package com.gi.cloud2do.model.enums;

import java.io.Serializable;
import java.util.ArrayList;

public enum CompanyType implements Serializable
{
	EFFECTIVE("Effetive"),
	STRUCTURED("Structured"), 
	EVOLVED("Evolved");

	private ArrayList<String> languages = new ArrayList<String>();
	private String locale;

	private CompanyType(String locale)
	{
		this.locale = locale;
	}

	public String getLocale()
	{
		return locale;
	}
	
	/**
	 * Builds a new list on each call, so a caller may change it freely; index 0 holds EFFECTIVE's
	 * label.
	 */
	public static ArrayList<String> getAllLanguages()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (CompanyType value : CompanyType.values())
			list.add(value.getLocale());

		return list;
	}
}
