/*
 * Wraps a list of Log entries, storing the given list as is.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.List;

public class Logs implements Serializable {

    private List<Log> logs;

    public void setLogs(List<Log> logs) {
        this.logs = logs;
    }
}
