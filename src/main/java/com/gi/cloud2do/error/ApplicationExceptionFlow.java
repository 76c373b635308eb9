/*
 * Two ways an error can be shown: Blocking or NonBlocking.
 */
package com.gi.cloud2do.error;

public enum ApplicationExceptionFlow {
	Blocking, NonBlocking;
}
