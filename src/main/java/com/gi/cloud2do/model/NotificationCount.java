/*
 * Carries two int counters, one for notifications and one for alerts. A new instance reports zero
 * for both until the setters run.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;

public class NotificationCount implements Serializable {

    private int notificationsCount;
    private int alertCount;

    public int getNotificationsCount() {
        return notificationsCount;
    }

    public void setNotificationsCount(int notificationsCount) {
        this.notificationsCount = notificationsCount;
    }

    public int getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }
}
