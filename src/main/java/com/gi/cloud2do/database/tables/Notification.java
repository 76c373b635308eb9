/*
 * Serializable value holder for one notification: its text, seen and alert flags, the team ids of
 * who is notified and who acted, the related KPI and team, an owner name, an action label and an
 * updated value. It has no ORMLite annotations, so it is not mapped to a table by itself. Apart
 * from notifyOnActionID, every field is a boxed type or String and stays null until set.
 */
package com.gi.cloud2do.database.tables;

import java.io.Serializable;

public class Notification implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -5969833778676210901L;
	private Long notificationId;
	private String details;
	private Boolean isSeen;
	private Boolean isAlert;
	private Long notifyTeamID;
	private Long actionMadeByTeamID;
	private Long relatedKPIID;
	private Long relatedTeamID;
	/**
	 * The only primitive field: it reads as 0 when never set, so 0 cannot be told apart from
	 * unset.
	 */
	private int notifyOnActionID;
	private Long date;
	private String ownerName;
	private String action;
	private Float updatedValue;
	public Long getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(Long notificationId) {
		this.notificationId = notificationId;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	/**
	 * Returns the boxed flag as stored, so callers must handle null when it was never set.
	 */
	public Boolean getSeen() {
		return isSeen;
	}
	public void setSeen(Boolean isSeen) {
		this.isSeen = isSeen;
	}
	public Boolean getAlert() {
		return isAlert;
	}
	public void setAlert(Boolean isAlert) {
		this.isAlert = isAlert;
	}
	public Long getNotifyTeamID() {
		return notifyTeamID;
	}
	public void setNotifyTeamID(Long notifyTeamID) {
		this.notifyTeamID = notifyTeamID;
	}
	public Long getActionMadeByTeamID() {
		return actionMadeByTeamID;
	}
	public void setActionMadeByTeamID(Long actionMadeByTeamID) {
		this.actionMadeByTeamID = actionMadeByTeamID;
	}
	public Long getRelatedKPIID() {
		return relatedKPIID;
	}
	public void setRelatedKPIID(Long relatedKPIID) {
		this.relatedKPIID = relatedKPIID;
	}
	public Long getRelatedTeamID() {
		return relatedTeamID;
	}
	public void setRelatedTeamID(Long relatedTeamID) {
		this.relatedTeamID = relatedTeamID;
	}
	public int getNotifyOnActionID() {
		return notifyOnActionID;
	}
	public void setNotifyOnActionID(int notifyOnActionID) {
		this.notifyOnActionID = notifyOnActionID;
	}
	public Long getDate() {
		return date;
	}
	public void setDate(Long date) {
		this.date = date;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * Boxed Float, null until set, so unboxing it directly can throw.
	 */
	public Float getUpdatedValue() {
		return updatedValue;
	}
	public void setUpdatedValue(Float updatedValue) {
		this.updatedValue = updatedValue;
	}
	 
	 
	
}
