package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * A position within a department: its name and its id.
 */
public class PositionDto {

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
