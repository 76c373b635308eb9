package com.gi.cloud2do.fragments;

/**
 * Its class name is the back-stack name of the settings screens opened from the drawer
 * (favorites, user management, KPI management, general settings).
 */
public class SettingsFragment {
}
