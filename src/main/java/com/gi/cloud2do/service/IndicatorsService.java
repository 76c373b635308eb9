/*
 * Reuses IndicatorService unchanged under a second class name, adding only its own log tag.
 */
package com.gi.cloud2do.service;

public class IndicatorsService extends IndicatorService 
{
	private static final String TAG = IndicatorsService.class.getName();
}
