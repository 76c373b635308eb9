/*
 * Wraps the score entry list. getScores returns a new empty list when none was set, so callers can
 * loop without a null check.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScoreDetails implements Serializable {

    private List<ScoreDetail> scores;

    public List<ScoreDetail> getScores() {
        return scores == null ? new ArrayList<ScoreDetail>() : scores;
    }

    public void setScores(List<ScoreDetail> scores) {
        this.scores = scores;
    }
}
