/*
 * Holds one custom permission string under a nested permission class.
 */
package com.gi.cloud2do;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gi.cloud2do.permission.C2D_MESSAGE";
    }
}
