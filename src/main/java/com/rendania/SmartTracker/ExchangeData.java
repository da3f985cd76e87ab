package com.rendania.SmartTracker;

/**
 * One vehicle make: its id and its name.
 */
public class ExchangeData {
	public String VEHICLE_MAKE_ID = "";
	public String VEHICLE_MAKE_NAME = "";
}
