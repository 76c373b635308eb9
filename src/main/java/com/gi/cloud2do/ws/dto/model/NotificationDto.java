/*
 * Represents one notification or alert sent to a team: who acted, on which team or KPI, when, with
 * what message and updated value, and whether it is an alert and whether it was seen. It extends
 * BasicDto, and its nested Builder extends BasicDto.Builder parameterised with itself.
 * Builder.build() runs the private constructor, which first hands the builder to BasicDto and then
 * copies notificationId, details, actionMadeByTeamID, isAlert and isSeen. Gson fills the JSON keys
 * straight into the fields, while getDate returns a converted value instead of the raw field.
 */
package com.gi.cloud2do.ws.dto.model;

import com.gi.cloud2do.C2doUtilities;
import com.google.gson.annotations.SerializedName;

public class NotificationDto extends BasicDto {

	@SerializedName("RelatedTeamID")
	private Long relatedTeamID;

	@SerializedName("RelatedKPIID")
	private Long relatedKPIID;

	/**
	 * A primitive int, so a missing NotifyOnActionID reads as 0; the other IDs are Long wrappers
	 * and stay null.
	 */
	@SerializedName("NotifyOnActionID")
	private int notifyOnActionID;

	@SerializedName("ActionDate")
	private Long date;

	@SerializedName("NotificationActionName")
	private String action;

	@SerializedName("ActionMadeByTeamName")
	private String ownerName;

	@SerializedName("NotifyTeamID")
	private Long notifyTeamID;

	@SerializedName("UpdatedValue")
	private Float updatedValue;

	@SerializedName("NotificationID")
	private Long notificationId;

	@SerializedName("Message")
	private String details;

	@SerializedName("ActionMadeByTeamID")
	private Long actionMadeByTeamID;

	@SerializedName("IsAlert")
	private Boolean isAlert;

	@SerializedName("IsSeen")
	private Boolean isSeen;

	public Float getUpdatedValue() {
		return updatedValue;
	}

	public void setUpdatedValue(Float updatedValue) {
		this.updatedValue = updatedValue;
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
	 * Returns the stored ActionDate run through C2doUtilities.customDateToOrdinaryDatFormat, not
	 * the raw value. Gson serialization reads the field itself, so JSON output keeps the
	 * unconverted date.
	 */
	public Long getDate() {
		return C2doUtilities.customDateToOrdinaryDatFormat(date);
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public int getNotifyOnActionID() {
		return notifyOnActionID;
	}

	public void setNotifyOnActionID(int notifyOnActionID) {
		this.notifyOnActionID = notifyOnActionID;
	}

	public Long getRelatedTeamID() {
		return relatedTeamID;
	}

	public void setRelatedTeamID(Long relatedTeamID) {
		this.relatedTeamID = relatedTeamID;
	}

	public Long getRelatedKPIID() {
		return relatedKPIID;
	}

	public void setRelatedKPIID(Long relatedKPIID) {
		this.relatedKPIID = relatedKPIID;
	}

	public Long getActionMadeByTeamID() {
		return actionMadeByTeamID;
	}

	public void setActionMadeByTeamID(Long actionMadeByTeamID) {
		this.actionMadeByTeamID = actionMadeByTeamID;
	}

	public Long getNotifyTeamID() {
		return notifyTeamID;
	}

	public void setNotifyTeamID(Long notifyTeamID) {
		this.notifyTeamID = notifyTeamID;
	}

	/**
	 * Named getAlert and getSeen rather than after the IsAlert and IsSeen keys; the Boolean
	 * wrappers return null when the JSON had no value.
	 */
	public Boolean getAlert() {
		return isAlert;
	}

	public void setAlert(Boolean isAlert) {
		this.isAlert = isAlert;
	}

	public Boolean getSeen() {
		return isSeen;
	}

	public void setSeen(Boolean isSeen) {
		this.isSeen = isSeen;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public Long getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(Long notificationId) {
		this.notificationId = notificationId;
	}

	/**
	 * Private, so outside code goes through Builder.build(). Java requires super(builder) to run
	 * first, and this constructor takes from the builder only the five fields assigned below.
	 */
	private NotificationDto(Builder builder) {
		super(builder);
		this.notificationId = builder.notificationId;
		this.details = builder.details;
		this.actionMadeByTeamID = builder.actionMadeByTeamID;
		this.isAlert = builder.isAlert;
		this.isSeen = builder.isSeen;

	}

	public static class Builder extends BasicDto.Builder<Builder> {

		public Builder() {
			// No args constructor
		}

		@SerializedName("NotificationID")
		private Long notificationId;

		@SerializedName("Message")
		private String details;

		@SerializedName("ActionMadeByTeamID")
		private Long actionMadeByTeamID;

		@SerializedName("IsAlert")
		private Boolean isAlert;

		@SerializedName("IsSeen")
		private Boolean isSeen;

		@SerializedName("RelatedTeamID")
		private Long relatedTeamID;

		@SerializedName("RelatedKPIID")
		private Long relatedKPIID;

		@SerializedName("NotifyOnActionID")
		private int notifyOnActionID;

		@SerializedName("NotifyTeamID")
		private Long notifyTeamID;

		/**
		 * Only notificationId, isAlert and isSeen have chained setters here; each returns this so
		 * calls can be strung together before build().
		 */
		public Builder notificationId(Long notificationId) {
			this.notificationId = notificationId;
			return this;
		}

		public Builder isAlert(Boolean isAlert) {
			this.isAlert = isAlert;
			return this;
		}

		public Builder isSeen(Boolean isSeen) {
			this.isSeen = isSeen;
			return this;
		}

		@Override
		public NotificationDto build() {
			return new NotificationDto(this);
		}

	}

}
