package com.gi.cloud2do.model;

import java.io.Serializable;

/**
 * A name with either an id (configuration look-ups from the server) or a display text (screen
 * descriptions, success criteria).
 */
public class LookUp implements Serializable {

    private String name;
    private int id;
    private String display;
    private CheckBoxElement checkBoxElement = new CheckBoxElement();

    public LookUp(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public LookUp(String name, String display) {
        this.name = name;
        this.display = display;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplay() {
        return display;
    }

    public CheckBoxElement getCheckBoxElement() {
        return checkBoxElement;
    }

    /**
     * The name is what spinners and check-box lists show.
     */
    @Override
    public String toString() {
        return name;
    }
}
