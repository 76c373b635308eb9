/*
 * Ties each app screen to two Android array resource ids, a free variant and a not-free variant,
 * and converts ordinal ids back into screens. Several screens, such as ORGANIZATION_SETUP and
 * MY_KPI, reuse HOME's two arrays, so they share one set of resources.
 */
package com.gi.cloud2do.model.enums;

import com.gi.cloud2do.R;

import java.io.Serializable;

public enum ScreenName implements Serializable
{
	HOME(R.array.home_help_drawables_free, R.array.home_help_drawables_not_free), 
	SELECT_KPI_TYPE(R.array.select_kpi_type_help_drawables_free, R.array.select_kpi_type_help_drawables_not_free), 
	SELECT_KPI_STEP_ONE(R.array.create_kpi_step1_help_drawables_free, R.array.create_kpi_step1_help_drawables_not_free),
	CREATE_SIMPLE_PPI(R.array.create_simple_kpi_help_drawables_free, R.array.create_simple_kpi_help_drawables_not_free), 
	CREATE_COMPLEX_PPI(R.array.create_complex_kpi_help_drawables_free, R.array.create_complex_kpi_help_drawables_not_free),
	ORGANIZATION_SETUP(R.array.home_help_drawables_free, R.array.home_help_drawables_not_free),
	MY_KPI(R.array.home_help_drawables_free, R.array.home_help_drawables_not_free),
	NOTIFICATIONS(R.array.notifications_help_drawables_free, R.array.notifications_help_drawables_not_free),
	FAVORITES(R.array.favorites_help_drawables_free, R.array.favorites_help_drawables_not_free),
	USER_MANAGEMENT(R.array.user_mgmnt_help_drawables_free, R.array.user_mgmnt_help_drawables_not_free),
	SETTINGS(R.array.settings_help_drawables_free, R.array.settings_help_drawables_not_free),
	KPI_MANAGEMENT(R.array.kpi_mgmnt_help_drawables_free, R.array.kpi_mgmnt_help_drawables_not_free);

	/**
	 * R.array ids fixed by the constructor. The setters below change them on the shared constant,
	 * which affects every caller for the life of the process.
	 */
	int freeMsgID;
	int notFreeMsgID;
	
	
	public int getFreeMsgID()
	{
		return freeMsgID;
	}

	public void setFreeMsgID(int freeMsgID)
	{
		this.freeMsgID = freeMsgID;
	}

	public int getNotFreeMsgID()
	{
		return notFreeMsgID;
	}

	public void setNotFreeMsgID(int notFreeMsgID)
	{
		this.notFreeMsgID = notFreeMsgID;
	}

	private ScreenName(int freeMsgID , int notFreeMsgID)
	{
		this.freeMsgID = freeMsgID;
		this.notFreeMsgID = notFreeMsgID;
	}
	

	/**
	 * The index is the ordinal, so 0 gives HOME and 11 gives KPI_MANAGEMENT. Any id outside 0 to
	 * 11 throws ArrayIndexOutOfBoundsException.
	 */
	public static ScreenName getEnum(int id)
	{
		return ScreenName.values()[id];
	}
}
