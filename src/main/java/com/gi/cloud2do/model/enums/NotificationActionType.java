/*
 * Maps integer ids to notification action kinds by ordinal, so id 3 gives Create_New_KPI.
 */
package com.gi.cloud2do.model.enums;

public enum NotificationActionType {
	
	NULL,
	Update_KPI_Details,
	Update_KPI_Value,
	Create_New_KPI,
	Create_New_Teammember,
	Edit_Teammember_Details;
	
	public static NotificationActionType getEnum(int id)
    {
        return NotificationActionType.values()[id];
    }
}
