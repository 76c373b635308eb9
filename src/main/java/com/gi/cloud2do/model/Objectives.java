/*
 * Wraps the objective list. getObjectives returns a new empty list when none was set, so callers
 * can loop without a null check.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Objectives implements Serializable {

    private List<Objective> objectives;

    public List<Objective> getObjectives() {
        return objectives == null ? new ArrayList<Objective>() : objectives;
    }

    public void setObjectives(List<Objective> objectives) {
        this.objectives = objectives;
    }
}
