/*
 * Holds one recorded change of a value: the previous and current whole-number values, start and
 * end as long values, a comment and a name. Fields can only be written through its setters and are
 * read back via Java serialisation.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;

/**
 * One change-log entry of an indicator (not the app's logger, com.gi.cloud2do.log.Log).
 */
public class Log implements Serializable {

    /**
     * Both values are long, so fractional figures cannot be held.
     */
    private long oldValue;
    private long currentValue;
    private long startDate;
    private long endDate;
    private String comment;
    private String name;

    public void setOldValue(long oldValue) {
        this.oldValue = oldValue;
    }

    public void setCurrentValue(long currentValue) {
        this.currentValue = currentValue;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setName(String name) {
        this.name = name;
    }
}
