/*
 * Keeps the notification rows a caller sets together with the page index they belong to.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.gi.cloud2do.database.tables.Notification;

/**
 * One page of notifications.
 */
public class NotificationList implements Serializable {

    private List<Notification> notifications;
    private int page;

    /**
     * Never returns null. A missing list yields a new empty list, so items added to that result
     * are not stored here.
     */
    public List<Notification> getNotification() {
        return notifications == null ? new ArrayList<Notification>() : notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
