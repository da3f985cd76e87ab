/*
 * Holds a single source name behind a getter and setter.
 */
package com.rendania.SmartTracker;

public class source {
	public void setName(String string) {
		sourceName = string;
	}

	public String getName() {
		return sourceName;
	}
	String sourceName;
}
