/*
 * Maps integer ids to client platforms by ordinal: 0 is Android and 1 is IOS.
 */
package com.gi.cloud2do.model.enums;

public enum ClientPlatform 
{
	Android,
	IOS;
	
	public static ClientPlatform getEnum(int id)
	{
		return ClientPlatform.values()[id];
	}

}
