/*
 * Callback carrying saved FilterData; TeamStrategyFragment uses it to request team objectives
 * again.
 */
package com.gi.cloud2do.interfaces;

import com.gi.cloud2do.model.FilterData;

public interface OnScreenFilterFired {

	public void onScreenFilterFired(FilterData filterData);
}
