/*
 * A name and int id pair set only by the constructor. With no setters, a position does not change
 * after it is built.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;

public class Position implements Serializable {

    private String name;
    private int id;

    public Position(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name is what the position spinner shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
