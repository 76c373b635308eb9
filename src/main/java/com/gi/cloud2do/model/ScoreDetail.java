/*
 * One recorded score entry: a boxed id, date and budget, a Float value, a comment, the name of
 * whoever added it, and a primitive update time.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;

public class ScoreDetail implements Serializable {

    /**
     * The boxed Long and Float fields stay null until set, so unboxing getId, getDate or getValue
     * into a primitive throws when the value is missing.
     */
    private Long id;
    private Long date;
    private Long budget;
    private String comment;
    private Float value;
    private String addedByName;
    /**
     * Being primitive, dateUpdated defaults to 0 rather than null.
     */
    private long dateUpdated;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setBudget(Long budget) {
        this.budget = budget;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public String getAddedByName() {
        return addedByName;
    }

    public void setAddedByName(String addedByName) {
        this.addedByName = addedByName;
    }

    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }
}
