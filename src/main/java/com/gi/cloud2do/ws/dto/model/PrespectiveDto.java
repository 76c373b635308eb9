/*
 * Carries a perspective's name and description as Gson fills them from the Name and Description
 * keys; the class has no setters.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * A strategy perspective: its name and description.
 */
public class PrespectiveDto {

    @SerializedName("Name")
    String name;
    @SerializedName("Description")
    String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
