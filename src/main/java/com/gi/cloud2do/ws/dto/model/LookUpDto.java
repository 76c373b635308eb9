package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a look-up table: its display name and its id.
 */
public class LookUpDto {

    @SerializedName("Name")
    String name;
    @SerializedName("Id")
    int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
