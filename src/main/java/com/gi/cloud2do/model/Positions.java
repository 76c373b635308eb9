/*
 * Wraps the position list. getPositions falls back to a new empty list when none was set, so
 * callers need no null check.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Positions implements Serializable {

    private List<Position> positions;

    public List<Position> getPositions() {
        return positions == null ? new ArrayList<Position>() : positions;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }
}
