package com.gi.cloud2do.ws;

/**
 * Thrown when the server reports that the requested data has not changed.
 */
public class NotModifiedException extends Exception {
}
