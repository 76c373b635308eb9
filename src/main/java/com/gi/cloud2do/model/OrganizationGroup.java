/*
 * An organisation group with a long id and a name, plus its own check-box state. That state is
 * created with the object, so a list can track selection per group.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;

public class OrganizationGroup implements Serializable {

    private long itemID;
    private String name;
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

    public CheckBoxElement getCheckBoxElement() {
        return checkBoxElement;
    }

    /**
     * The name is what check-box lists show.
     */
    @Override
    public String toString() {
        // Returns null when setName was never called.
        return name;
    }
}
