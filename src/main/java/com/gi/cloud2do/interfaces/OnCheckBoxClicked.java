/*
 * Callback that reports an item object together with its new checked state.
 */
package com.gi.cloud2do.interfaces;

public interface OnCheckBoxClicked {

	public void onCheckboxClicked(Object object, boolean isChecked);
}
