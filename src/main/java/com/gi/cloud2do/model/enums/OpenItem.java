/*
 * Maps integer ids to item kinds by ordinal; 0 is INDICATOR, since this enum has no NULL entry.
 */
package com.gi.cloud2do.model.enums;

public enum OpenItem
{
	INDICATOR,
	ROLE,
	TEAMMEMBER;

	public static OpenItem getEnum(int id)
	{
		return OpenItem.values()[id];
	}
}
