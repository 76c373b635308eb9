/*
 * Converts integer ids to privilege constants by ordinal, so the order of the constants decides
 * each mapping.
 */
package com.gi.cloud2do.model.enums;

public enum AccountPrivilege
{
	NULL,
	Sys_Owner,
	Administrator,
	Normal_User,
	Super_User,
	HR;
	
	public static AccountPrivilege getEnum(int id)
	{
		return AccountPrivilege.values()[id];
	}
}
