/*
 * Converts integer ids to account type constants by ordinal, so constant order matters.
 */
package com.gi.cloud2do.model.enums;

public enum AccountType
{
	NULL,
	FREE,
	STANDARD,
	ENTERPRICE;
	
	public static AccountType getEnum(int id)
	{
		return AccountType.values()[id];
	}
}
