package com.gi.cloud2do.ws;

/**
 * Thrown when no configuration is cached locally.
 */
public class ConfigurationNotFoundException extends Exception {
}
