package com.gi.cloud2do.ws;

/**
 * Thrown when no current user is cached locally.
 */
public class UserNotFoundException extends Exception {
}
