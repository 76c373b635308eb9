package com.gi.cloud2do.model;

import java.io.Serializable;

/**
 * The ticked state of one item in a check-box list, with the id of the item it stands for.
 */
public class CheckBoxElement implements Serializable {

    private boolean checked;
    private Long id;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
