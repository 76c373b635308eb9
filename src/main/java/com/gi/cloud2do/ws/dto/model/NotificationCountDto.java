/*
 * Reports unseen alert and notification counts together with the time of the last call, as a
 * Gson-mapped, Java-serializable value with no logic.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationCountDto implements Serializable {

	/**
	 * Pins the serialized form's version, so Java deserialization keeps accepting streams across
	 * recompiles as long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("LastCall")
	long lastCall;

	@SerializedName("UnSeenAlertsCount")
	int alertCount;

	@SerializedName("UnSeenNotificationsCount")
	int notificationsCount = 0;

	public long getLastCall() {
		return lastCall;
	}

	public void setLastCall(long lastCall) {
		this.lastCall = lastCall;
	}

	public int getAlertCount() {
		return alertCount;
	}

	public void setAlertCount(int alertCount) {
		this.alertCount = alertCount;
	}

	public int getNotificationsCount() {
		return notificationsCount;
	}

	public void setNotificationsCount(int notificationsCount) {
		this.notificationsCount = notificationsCount;
	}

}
