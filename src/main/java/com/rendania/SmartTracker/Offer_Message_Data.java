/*
 * Holds one offer's name, details and date in static fields behind static getters and setters, so
 * every caller in the process shares a single set of values, and each setter call overwrites the
 * previous value.
 */
package com.rendania.SmartTracker;

public class Offer_Message_Data {

	static String offerName;
	static String offerdetails;
	static String offerDate;

	public static String getOfferName() {
		return offerName;
	}

	public static void setOfferName(String offerName) {
		Offer_Message_Data.offerName = offerName;
	}

	public static String getOfferdetails() {
		return offerdetails;
	}

	public static void setOfferdetails(String offerdetails) {
		Offer_Message_Data.offerdetails = offerdetails;
	}

	public static String getOfferDate() {
		return offerDate;
	}

	public static void setOfferDate(String offerDate) {
		Offer_Message_Data.offerDate = offerDate;
	}
}
