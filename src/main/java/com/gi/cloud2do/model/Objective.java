package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.gi.cloud2do.database.tables.Indicator;

/**
 * A strategic objective with the indicators that serve it.
 */
public class Objective implements Serializable {

    private int departmentShare;
    private Float myShare;
    /**
     * Rank of the score colour (see Configuration.colorRankHash); used to sort by colour.
     */
    private int colorRank;
    private List<Indicator> indicators;
    private String name;
    private String description;
    private int prespectiveID;
    private Float score;
    private String scoreColor;

    public int getDepartmentShare() {
        return departmentShare;
    }

    public void setDepartmentShare(int departmentShare) {
        this.departmentShare = departmentShare;
    }

    public Float getMyShare() {
        return myShare;
    }

    public void setMyShare(Float myShare) {
        this.myShare = myShare;
    }

    public int getColorRank() {
        return colorRank;
    }

    public void setColorRank(int colorRank) {
        this.colorRank = colorRank;
    }

    public List<Indicator> getIndicators() {
        return indicators == null ? new ArrayList<Indicator>() : indicators;
    }

    public void setIndicators(List<Indicator> indicators) {
        this.indicators = indicators;
    }

    /**
     * Adds to the live list; a null list is first replaced by an empty one so the indicator is kept.
     */
    public void addIndicator(Indicator indicator) {
        if (indicators == null) {
            indicators = new ArrayList<Indicator>();
        }
        indicators.add(indicator);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPrespectiveID() {
        return prespectiveID;
    }

    public void setPrespectiveID(int prespectiveID) {
        this.prespectiveID = prespectiveID;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public String getScoreColor() {
        return scoreColor;
    }

    public void setScoreColor(String scoreColor) {
        this.scoreColor = scoreColor;
    }

    /**
     * A copy with its own indicator list (holding the same indicators), so indicators added to
     * the copy do not reach this objective.
     */
    public Objective deepClone() {
        Objective clone = new Objective();
        clone.departmentShare = departmentShare;
        clone.myShare = myShare;
        clone.colorRank = colorRank;
        clone.indicators = new ArrayList<Indicator>(getIndicators());
        clone.name = name;
        clone.description = description;
        clone.prespectiveID = prespectiveID;
        clone.score = score;
        clone.scoreColor = scoreColor;
        return clone;
    }
}
