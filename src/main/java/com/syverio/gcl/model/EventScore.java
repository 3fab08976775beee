/*
 * Holds one gymnast's score and place for a single Event, with string setters that parse through
 * Utilities and string getters built with String.valueOf.
 */
package com.syverio.gcl.model;

import com.syverio.gcl.util.Utilities;

public class EventScore extends AbstractGCModel {

	private static final long serialVersionUID = 1L;
	
	private Event event;
	private float score;
	private int place;

	public EventScore(long anId, Event anEvent) {
		this.id = anId;
		this.event = anEvent;
	}

	public float getScore() {
		return this.score;
	}

	public String getScoreAsString() {
		// A float always prints with a decimal point, e.g. 9.5f gives "9.5" and 9f gives "9.0".
		return String.valueOf(getScore());
	}

	public void setScore(float aScore) {
		this.score = aScore;
	}
	
	public void setScore(String aScore) {
		this.setScore(Utilities.getFloatValue(aScore));
	}
	
	public Event getEvent() {
		return event;
	}

	public int getPlace() {
		return place;
	}

	public String getPlaceAsString() {
		return String.valueOf(getPlace());
	}

	public void setPlace(int aPlace) {
		this.place = aPlace;
	}
	
	public void setPlace(String aPlace) {
		this.setPlace(Utilities.getIntValue(aPlace));
	}
}
