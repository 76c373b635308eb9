/*
 * Callback passing the selected Indicator along with an isfromBack flag.
 */
package com.gi.cloud2do.interfaces;

import com.gi.cloud2do.database.tables.Indicator;

public interface OnSubKpiSelected {

	public void onSubKpiSelected(Indicator kpi, boolean isfromBack);
}
