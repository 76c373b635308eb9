package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * A department of the company with its manager's member id.
 */
public class DepartmentDto {

    @SerializedName("ItemID")
    long itemID;
    @SerializedName("Name")
    String name;
    @SerializedName("ManagerID")
    long managerID;

    public long getItemID() {
        return itemID;
    }

    public String getName() {
        return name;
    }

    public long getManagerID() {
        return managerID;
    }
}
