/*
 * Maps integer ids to favorite kinds by ordinal: 0 is NULL and 2 is KPI.
 */
package com.gi.cloud2do.model.enums;

import java.io.Serializable;

public enum Favoriteype implements Serializable{

	NULL,
	MEMBER,
	KPI;
	
	public static Favoriteype getEnum(int id)
	{
		return Favoriteype.values()[id];
	}
}
