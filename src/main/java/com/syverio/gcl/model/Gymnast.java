/*
 * A Person tagged as Gymnast, with an athlete id, a level, and links to schools, coaches, teams
 * and per-meet results. The school, coach and team lists are loaded lazily from GymnastsDao on
 * first access and then cached, so a context must be set before the first such getter, and setting
 * a list to null makes the next get reload it. Meet results are collected by addGymnastMeetInfo,
 * which GymnastMeetInfo's constructor calls, and are read through the GymnastMeetScores interface.
 */
package com.syverio.gcl.model;

import com.syverio.gcl.dao.GymnastsDao;
import com.syverio.gcl.helper.GymnastMeetScores;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Gymnast extends Person implements GymnastMeetScores {

    protected enum Type implements PersonType {
        Gymnast;
    }
    
    private static final long serialVersionUID = 1L;
    
    private String athleteId;
    private Level level;
    private List<School> schools;
    private List<Coach> coaches;
    private List<Team> teams;
    private long[] gymnastTeamIds;
    /**
     * Transient and recreated on demand by getGymnastsDao, so a deserialized gymnast builds a new
     * DAO from whatever context has been set since.
     */
    private transient GymnastsDao gymnastsDao;
    private List<GymnastMeetInfo> gymnastMeetInfos;

    public Gymnast() {
        this(0);
    }

    public Gymnast(long anId) {
        super(anId, Type.Gymnast);
    }

    // Only Schools attached to this gymnast are loaded for a selection/association
    public List<School> getSchools() {
        if (this.schools == null) {
            schools = getGymnastsDao().getSchoolsForGymnast(this.id);
        }

        return this.schools;
    }

    public void setSchools(List<School> newSchools) {
        this.schools = newSchools;
    }
    
    public Level getLevel() {
        return this.level;
    }

    public void setLevel(Level newLevel) {
        this.level = newLevel;
    }

    public String getAthleteId() {
        return this.athleteId;
    }

    public void setAthleteId(String anAthleteId) {
        // Stored upper-cased with a fixed US locale, so the result does not vary with the device's
        // locale; a null argument throws NullPointerException.
        this.athleteId = anAthleteId.toUpperCase(Locale.US);
    }

    // Only coaches who are attached to this gymnast should be shown as part of a gymnast
    public List<Coach> getCoaches() {
        if (this.coaches == null) {
            coaches = getGymnastsDao().getCoachesForGymnast(this.id);
        }

        return this.coaches;
    }

    public void setCoaches(List<Coach> newCoaches) {
        this.coaches = newCoaches;
    }


    // Only a team that is attached to this gymnast should be shown as part of a gymnast.
    public List<Team> getTeams() {
        if (this.teams == null) {
            teams = getGymnastsDao().getTeamsForGymnast(this.id);
        }

        return this.teams;
    }

    public void setTeams(List<Team> newTeams) {
        this.teams = newTeams;
    }
    
    private GymnastsDao getGymnastsDao() {
        if (gymnastsDao == null) {
            gymnastsDao = new GymnastsDao(context);
        }
        return gymnastsDao;
    }

    public long[] getGymnastTeamIds() {
        return gymnastTeamIds;
    }

    public void setGymnastTeamIds(long[] newGymnastTeamIds) {
        this.gymnastTeamIds = newGymnastTeamIds;
    }
    
    public void addGymnastMeetInfo(GymnastMeetInfo newGymnastMeetInfo) {
        // The list is created on the first add, so getGymnastMeetInfos returns null until a result
        // has been added or a list set.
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
