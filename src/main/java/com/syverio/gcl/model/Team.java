/*
 * Holds a team's name, level and its gymnast, school and coach lists. Each list getter loads its
 * list from a TeamsDao by this team's id only while the field is still null, so a list given to a
 * setter, even an empty one, is returned as is. The DAO is built on demand from the inherited
 * context and is transient, so it is rebuilt after deserialization.
 */
package com.syverio.gcl.model;

import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.util.Utilities;

import java.util.List;

public class Team extends AbstractGCModel implements Listable {

	private static final long serialVersionUID = 1L;
	
	private String name;
	private Level level;
	private List<Gymnast> gymnasts;
	private List<School> schools;
	private List<Coach> coaches;
	private transient TeamsDao teamsDao;
    
    public Team(long anId) {
		id = anId;
	}

    @Override
    public String getDisplayName() {
    	String displayName = name;
    	// With a level the display name spans two lines, e.g. name "Eagles" and level display
    	// "Level 4" give "Eagles\nLevel 4"; with no level it is the name alone.
    	if(level != null) {
    		displayName += "\n" + level.getDisplayName();
    	}
    	return displayName;
    }
    
	public String getName() {
		return name;
	}

	public void setName(String aName) {
		this.name = Utilities.toFirstUppercase(aName);
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level aLevel) {
		this.level = aLevel;
	}

	public List<Gymnast> getGymnasts() {
		if(gymnasts == null) {
			gymnasts = getTeamsDao().getGymnastForTeam(this.id);
		}
		return gymnasts;
	}

	public void setGymnasts(List<Gymnast> newGymnasts) {
		this.gymnasts = newGymnasts;
	}

	public List<School> getSchools() {
		if(schools == null) {
			schools = getTeamsDao().getSchoolsForTeam(this.id);
		}
		return schools;
	}

	public void setSchools(List<School> newSchools) {
		this.schools = newSchools;
	}

	public List<Coach> getCoaches() {
		if(coaches == null) {
			coaches = getTeamsDao().getCoachesForTeam(this.id);
		}
		return coaches;
	}

	public void setCoaches(List<Coach> newCoaches) {
		this.coaches = newCoaches;
	}
	
	private TeamsDao getTeamsDao() {
		if(teamsDao == null) {
			teamsDao = new TeamsDao(context);
		}
		return teamsDao;
	}
}
