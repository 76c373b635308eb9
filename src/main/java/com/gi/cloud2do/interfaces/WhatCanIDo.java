/*
 * Help-button callback, overloaded to take either a ScreenName or a view class string.
 */
package com.gi.cloud2do.interfaces;

import com.gi.cloud2do.model.enums.ScreenName;

public interface WhatCanIDo {

	public void onHelpButtonClicked(ScreenName screenName);
	public void onHelpButtonClicked(String viewClass);
}
