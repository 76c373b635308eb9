package com.gi.cloud2do.model;

import com.google.gson.annotations.SerializedName;

/**
 * The device a user signs in from. Gson writes it inside UserDto, reading the fields directly.
 */
public class UserDevice {

    @SerializedName("Os")
    private String os;
    @SerializedName("Id")
    private String id;
    @SerializedName("Active")
    private boolean active;
    @SerializedName("TimeZone")
    private String timeZone;

    public void setOs(String os) {
        this.os = os;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
