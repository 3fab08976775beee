/*
 * Links one Gymnast to one Meet, recording the level competed at, the per-event scores and the
 * overall place.
 */
package com.syverio.gcl.model;

import com.syverio.gcl.util.Utilities;

import java.util.List;

public class GymnastMeetInfo extends AbstractGCModel {

	private static final long serialVersionUID = 1L;
	
	private Gymnast gymnast;
	private Meet meet;
	private Level level;
	private List<EventScore> eventScores;
	private int place;
	
	public GymnastMeetInfo(long anId, Gymnast aGymnast, Meet aMeet) {
		this.id = anId;
		this.gymnast = aGymnast;
		this.meet = aMeet;
		
		// Registers itself with both sides during construction, so neither the gymnast nor the
		// meet may be null, and each new instance shows up in both of their result lists at once.
		// setGymnast and setMeet later change only this object's references, not those lists.
		this.gymnast.addGymnastMeetInfo(this);
		this.meet.addGymnastMeetInfo(this);
	}

	public Gymnast getGymnast() {
		return this.gymnast;
	}

	public Meet getMeet() {
		return meet;
	}

	public Level getLevel() {
		return level;
	}

	public List<EventScore> getEventScores() {
		return eventScores;
	}
	
	public void setGymnast(Gymnast aGymnast) {
		this.gymnast = aGymnast;
	}
	
	public void setMeet(Meet aMeet) {
		this.meet = aMeet;
	}

	public void setLevel(Level aLevel) {
		this.level = aLevel;
	}
	
	public void setEventScores(List<EventScore> anEventScores) {
		this.eventScores = anEventScores;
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
		// The string is parsed through Utilities.getIntValue before being stored.
		this.setPlace(Utilities.getIntValue(aPlace));
	}
}
