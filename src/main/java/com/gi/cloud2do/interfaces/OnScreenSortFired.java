/*
 * Callback carrying a sort field and a sort order, both passed as integers.
 */
package com.gi.cloud2do.interfaces;

public interface OnScreenSortFired {
	
	public void  onScreenSortFired(int sortField, int sortOrder);

}
