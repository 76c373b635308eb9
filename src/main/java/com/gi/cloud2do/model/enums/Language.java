/*
 * Pairs each supported language with its locale code and lists all the codes in declaration order.
 */
package com.gi.cloud2do.model.enums;

import java.util.ArrayList;

public enum Language
{
	ARABIC("ar"), ENGLISH("en");

	private ArrayList<String> languages = new ArrayList<String>();
	private String locale;

	private Language(String locale)
	{
		this.locale = locale;
	}

	public String getLocale()
	{
		return locale;
	}
	
	/**
	 * Builds a fresh list on each call, giving "ar" then "en".
	 */
	public static ArrayList<String> getAllLanguages()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (Language value : Language.values())
			list.add(value.getLocale());

		return list;
	}
}
