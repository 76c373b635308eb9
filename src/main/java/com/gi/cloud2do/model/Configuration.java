/*
 * Serializable container for lookup lists (types, ranks, levels, positions, perspectives,
 * frequencies and more) and colour range lists. It also keeps a name-to-id map of colour ranks in
 * a static field. That map is shared by every instance and filled as a side effect of
 * setColorRanks. Java serialization does not write static fields, so a deserialized Configuration
 * brings its lists but not the map; the map is whatever the running process already holds.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Configuration implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<LookUp> types;
	private List<LookUp> ppiTypes;
	private List<LookUp> ranks;
	private List<LookUp> indicatorTragetTypes;
	private List<LookUp> levels;
	private List<LookUp> positions;
	private List<LookUp> accountTypes;
	private List<LookUp> prespectives;
	private List<LookUp> colorRanks;
	/**
	 * Static and created eagerly, so it starts empty rather than null. Every instance reads and
	 * writes this one map.
	 */
	public static HashMap<String, Integer> colorRankHash=new HashMap<String, Integer>();
	
	/**
	 * Because the map starts non-null, the rebuild branch runs only after setColorRankHash(null).
	 * It then fills a new map from colorRanks if that list is present, and otherwise returns null.
	 */
	public HashMap<String, Integer> getColorRankHash() {
		if(colorRankHash==null)
		{
			if(colorRanks!=null){
				colorRankHash=new HashMap<String, Integer>();
				for (LookUp rank : colorRanks) {
					colorRankHash.put(rank.getName(), rank.getId());
				}
			}
		}
		return colorRankHash;
	}
	/**
	 * Writes the static field, so the new map replaces the one seen by every Configuration.
	 */
	public void setColorRankHash(HashMap<String, Integer> colorRankHash) {
		Configuration.colorRankHash = colorRankHash;
	}
	/**
	 * Set and read only through the accessors below, with no link to colorRankHash.
	 */
	private List<ColorRange> roleColorRanges;
	public List<ColorRange> getTeamColorRanges() {
		return teamColorRanges;
	}
	public void setTeamColorRanges(List<ColorRange> teamColorRanges) {
		this.teamColorRanges = teamColorRanges;
	}
	public List<ColorRange> getRoleColorRanges() {
		return roleColorRanges;
	}
	public void setRoleColorRanges(List<ColorRange> roleColorRanges) {
		this.roleColorRanges = roleColorRanges;
	}
	private List<ColorRange> teamColorRanges;
	private List<LookUp> frequencies;
	public List<LookUp> getFrequencies() {
		return frequencies;
	}
	public void setFrequencies(List<LookUp> frequencies) {
		this.frequencies = frequencies;
	}
	private List<LookUp> notificationActions;
	
	public List<LookUp> getColorRanks() {
		return colorRanks;
	}
	/**
	 * Each rank's name is put into the shared map with its id. Old entries are never cleared, so
	 * names from earlier lists stay. A repeated name keeps the last id: ("Red",1) then ("Red",3)
	 * leaves Red -> 3. A null list throws NullPointerException at the loop after the field has
	 * already been assigned.
	 */
	public void setColorRanks(List<LookUp> colorRanks) {
		this.colorRanks = colorRanks;
		for (LookUp rank : colorRanks) {
			colorRankHash.put(rank.getName(), rank.getId());
		}
		
		
	}
	public List<LookUp> getPrespectives() {
		return prespectives;
	}
	public void setPrespectives(List<LookUp> prespectives) {
		this.prespectives = prespectives;
	}
	public List<LookUp> getAccountTypes() {
		return accountTypes;
	}
	public void setAccountTypes(List<LookUp> accountTypes) {
		this.accountTypes = accountTypes;
	}
	public List<LookUp> getPositions() {
		return positions;
	}
	public void setPositions(List<LookUp> positions) {
		this.positions = positions;
	}
	public List<LookUp> getLevels() {
		return levels;
	}
	public void setLevels(List<LookUp> levels) {
		this.levels = levels;
	}
	public List<LookUp> getIndicatorTragetTypes() {
		return indicatorTragetTypes;
	}
	public void setIndicatorTragetTypes(List<LookUp> indicatorTragetTypes) {
		this.indicatorTragetTypes = indicatorTragetTypes;
	}
	private List<LookUp> indicatorTypes;
	public List<LookUp> getIndicatorTypes() {
		return indicatorTypes;
	}
	public void setIndicatorTypes(List<LookUp> indicatorTypes) {
		this.indicatorTypes = indicatorTypes;
	}
	public List<LookUp> getRanks() {
		return ranks;
	}
	public void setRanks(List<LookUp> ranks) {
		this.ranks = ranks;
	}
	public List<LookUp> getTypes() {
		return types;
	}
	public void setTypes(List<LookUp> types) {
		this.types = types;
	}
	public List<LookUp> getPpiTypes() {
		return ppiTypes;
	}
	public void setPpiTypes(List<LookUp> ppiTypes) {
		this.ppiTypes = ppiTypes;
	}
	/**
	 * The only list here initialised to empty; the others stay null until their setters run.
	 */
	private List<LookUp> screensDescription=new ArrayList<LookUp>();
	public List<LookUp> getScreensDescription() {
		return screensDescription;
	}
	public void setScreensDescription(List<LookUp> screensDescription) {
		this.screensDescription = screensDescription;
	}
	public List<LookUp> getNotificationActions() {
		return notificationActions;
	}
	public void setNotificationActions(List<LookUp> notificationActions) {
		this.notificationActions = notificationActions;
	}	
}
