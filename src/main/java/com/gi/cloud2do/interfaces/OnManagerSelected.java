/*
 * Callback that gives the selected manager id together with its parent manager id.
 */
package com.gi.cloud2do.interfaces;

public interface OnManagerSelected {

	public void onManagerSelected(Long selectedManagerId, Long parentManagerId);
}
