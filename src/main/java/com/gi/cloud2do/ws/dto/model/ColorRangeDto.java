package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * A colour band: the colour, its id and the score range it covers.
 */
public class ColorRangeDto {

    @SerializedName("ColorHex")
    String colorHex;
    @SerializedName("ColorID")
    int colorID;
    @SerializedName("Start")
    float start;
    @SerializedName("End")
    float end;

    public String getColorHex() {
        return colorHex;
    }

    public int getColorID() {
        return colorID;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }
}
