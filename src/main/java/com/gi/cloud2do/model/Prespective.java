/*
 * A perspective with a name, a description and its objectives. The class offers no setter for
 * objectives, and getObjectives returns a new empty list when the field is null, so additions to
 * that result are not kept.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Prespective implements Serializable {

    private String name;
    private String description;
    private List<Objective> objectives;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Objective> getObjectives() {
        return objectives == null ? new ArrayList<Objective>() : objectives;
    }

    /**
     * The name is what a group shows for its perspective.
     */
    @Override
    public String toString() {
        return name;
    }
}
