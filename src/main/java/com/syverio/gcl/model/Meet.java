/*
 * A competition meet with a name, description, date, type, participating gymnasts and teams, and
 * per-gymnast results. Gymnasts and teams are loaded lazily from MeetsDao on first access and
 * cached, which needs the context set first. Results arrive through addGymnastMeetInfo, called by
 * GymnastMeetInfo's constructor. The date is kept as a Date plus two formatted strings that each
 * date setter refreshes together.
 */
package com.syverio.gcl.model;

import android.text.format.DateFormat;

import com.syverio.gcl.dao.MeetsDao;
import com.syverio.gcl.helper.GymnastMeetScores;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Meet extends AbstractGCModel implements Listable, GymnastMeetScores {

	private static final long serialVersionUID = 1L;

	private String name;
	private String meetDescription;
	private List<Gymnast> gymnasts;
	private List<Team> teams;
	private Date meetDate;
	/**
	 * Start empty and are reset to empty, not null, when the date is cleared.
	 */
	private String meetDateYMD = "";
	private String meetDateMDY = "";
	private MeetType meetType;
	/**
	 * Transient and rebuilt on demand by getMeetsDao from the current context.
	 */
	protected transient MeetsDao meetsDao;
	private List<GymnastMeetInfo> gymnastMeetInfos;

	public Meet(long anId) {
		this.id = anId;
	}

	@Override
	public String getDisplayName() {
		// E.g. name "Regionals" with no date set gives "Regionals - ", a newline, then the
		// description; an unset description appears as the text "null".
		return name + " - " + getMeetDateMDY() + "\n" + meetDescription;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String aName) {
		this.name = Utilities.toFirstUppercase(aName);
	}

	public String getMeetDescription() {
		return this.meetDescription;
	}

	public void setMeetDescription(String aMeetDescription) {
		this.meetDescription = aMeetDescription;
	}

	public List<Gymnast> getGymnasts() {
		if (gymnasts == null) {
			gymnasts = getMeetsDao().getGymnastsForMeet(this.id);
		}

		return gymnasts;
	}

	public void setGymnasts(List<Gymnast> newGymnasts) {
		this.gymnasts = newGymnasts;
	}

	public List<Team> getTeams() {
		if (teams == null) {
			teams = getMeetsDao().getTeamsForMeet(this.id);
		}

		return teams;
	}

	public void setTeams(List<Team> newTeams) {
		this.teams = newTeams;
	}

	public String getMeetDateYMD() {
		return this.meetDateYMD;
	}
	
	public String getMeetDateMDY() {
		return this.meetDateMDY;
	}

	public void setMeetDateYMD(String yyyymmdd) {
		// Both strings are rewritten from the parsed Date, so they stay consistent whichever
		// format came in. An empty input clears both strings but leaves the earlier Date in
		// meetDate; a null input throws NullPointerException.
		if (yyyymmdd.length() > 0) {
			this.meetDate = Utilities.getDateFromYMD( yyyymmdd );
			this.meetDateMDY = DateFormat.format("MM/dd/yyyy", this.meetDate).toString();
			this.meetDateYMD = DateFormat.format("yyyy-MM-dd", this.meetDate).toString();
		} else {
			this.meetDateMDY = "";
			this.meetDateYMD = "";
		}
	}
	
	public void setMeetDateMDY(String mmddyyyy) {
		// Same as setMeetDateYMD, but the input is parsed as month/day/year through
		// Utilities.getDateFromMDY.
		if (mmddyyyy.length() > 0) {				
			this.meetDate = Utilities.getDateFromMDY( mmddyyyy );
			this.meetDateMDY = DateFormat.format("MM/dd/yyyy", this.meetDate).toString();
			this.meetDateYMD = DateFormat.format("yyyy-MM-dd", this.meetDate).toString();
		} else {
			this.meetDateMDY = "";
			this.meetDateYMD = "";
		}
	}
	
	public MeetType getMeetType() {
		return this.meetType;
	}

	public void setMeetType(MeetType aMeetType) {
		this.meetType = aMeetType;
	}

	private MeetsDao getMeetsDao() {
		if (meetsDao == null) {
			meetsDao = new MeetsDao(context);
		}

		return meetsDao;
	}

    public void addGymnastMeetInfo(GymnastMeetInfo newGymnastMeetInfo) {
        // The list is created on the first add, so getGymnastMeetInfos returns null until a result
        // is added or a list is set.
        if (gymnastMeetInfos == null) {
            gymnastMeetInfos = new ArrayList<GymnastMeetInfo>();
        }
        gymnastMeetInfos.add(newGymnastMeetInfo);
    }

	@Override
	public List<GymnastMeetInfo> getGymnastMeetInfos() {
	    return gymnastMeetInfos;
	}

    public void setGymnastMeetInfos(List<GymnastMeetInfo> newGymnastMeetInfos) {
        this.gymnastMeetInfos = newGymnastMeetInfos;
    }

}
