package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of change log entries. A missing list reads as an empty list.
 */
public class LogsDto {

    @SerializedName("Logs")
    List<LogDto> logs;

    public List<LogDto> getLogs() {
        return logs != null ? logs : new ArrayList<LogDto>();
    }
}
