/*
 * Maps integer ids to KPI kinds by ordinal, with 0 giving NULL.
 */
package com.gi.cloud2do.model.enums;

public enum KPIType 
{
	NULL,
	PROJECT,
	TASK,
	KPI;
	
	public static KPIType getEnum(int id)
	{
		return KPIType.values()[id];
	}

}
