package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An item of the multi-level lists: a name and its child items. The children start as an empty
 * list, so getChilds never returns null unless setChilds(null) was called.
 */
public class BaseItem implements Serializable {

    private String name;
    private ArrayList<? extends BaseItem> childs = new ArrayList<BaseItem>();

    public BaseItem(String caption) {
        this.name = caption;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<? extends BaseItem> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<? extends BaseItem> childs) {
        this.childs = childs;
    }
}
