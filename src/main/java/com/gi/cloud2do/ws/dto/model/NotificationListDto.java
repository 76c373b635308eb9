/*
 * Holds a batch of notifications with a count and the last-call time, as a Java-serializable
 * value.
 */
package com.gi.cloud2do.ws.dto.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class NotificationListDto implements Serializable {

	private static final long serialVersionUID = 1L;

	long lastCall;

	int count = 0;

	List<NotificationDto> notifications = new LinkedList<>();

	public long getLastCall() {
		return lastCall;
	}

	public void setLastCall(long lastCall) {
		this.lastCall = lastCall;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Recreates an empty LinkedList if the field is null, so callers always get a live list to
	 * read or add to. The count field is kept separately and is not updated by adding here.
	 */
	public List<NotificationDto> getNotificationDtos() {
		if (notifications == null) {
			notifications = new LinkedList<>();
		}
		return notifications;
	}

	public NotificationListDto() {
	}

}
