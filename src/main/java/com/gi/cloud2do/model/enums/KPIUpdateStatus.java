/*
 * Maps integer ids to statuses by ordinal: 1 is RED, 2 is YELLOW and 3 is GREEN.
 */
package com.gi.cloud2do.model.enums;

public enum KPIUpdateStatus
{
	NULL,
	RED,
	YELLOW,
	GREEN;
	
	public static KPIUpdateStatus getEnum(int id)
	{
		return KPIUpdateStatus.values()[id];
	}
}
