/*
 * List item with a nesting level and an OpenItem value, built on BaseItem from a caption.
 */
package com.gi.cloud2do.model;

import com.gi.cloud2do.model.enums.OpenItem;

public class GroupItem extends BaseItem {

    /**
     * Top level is 0 unless setLevel changes it.
     */
    private int mLevel = 0;
    
    private OpenItem openItem;

    public OpenItem getOpenItem() {
		return openItem;
	}

	public void setOpenItem(OpenItem openItem) {
		this.openItem = openItem;
	}

	public GroupItem(String caption) {
        super(caption);
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

}
