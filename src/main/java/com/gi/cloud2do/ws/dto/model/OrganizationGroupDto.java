/*
 * Holds one organisation group as Gson reads it from the ItemID and Name keys, readable only
 * through its two getters.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * An organisation group of the company.
 */
public class OrganizationGroupDto {

    @SerializedName("ItemID")
    long itemID;
    @SerializedName("Name")
    String name;

    public long getItemID() {
        return itemID;
    }

    public String getName() {
        return name;
    }
}
