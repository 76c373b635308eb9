package com.gi.cloud2do.model;

import java.io.Serializable;

public class Department implements Serializable {

    private long itemID;
    private String name;
    private long managerID;
    private CheckBoxElement checkBoxElement = new CheckBoxElement();

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getManagerID() {
        return managerID;
    }

    public void setManagerID(long managerID) {
        this.managerID = managerID;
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
