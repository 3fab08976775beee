/*
 * Loads every team from TeamsDao once, in the constructor, and builds two views of that one list:
 * an array of team names in list order for filling a team Spinner, and a map from team id back to
 * list position. getSelectedTeam and setSpinner convert between spinner positions and Team
 * objects, so the spinner's entries must come from getTeamNames in the same order.
 */
package com.syverio.gcl.helper;

import android.content.Context;
import android.widget.Spinner;

import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.model.Team;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamHelper {       

    private Context context = null;
    private List<Team> teams = null;
    /**
     * Filled in the constructor with each team's list position, keyed by team id.
     */
    private Map<Long, Integer> indexByTeamId = new HashMap<Long, Integer>();
    String[] teamNames = null;
    
    public TeamHelper(Context aContext) {
        this.context = aContext;
        
        TeamsDao teamsDao = new TeamsDao(context);
        teams = teamsDao.getAllTeamsForSpinner();
        
        teamNames = new String[teams.size()];
        
        for(int i = 0; i < teams.size(); ++ i) {
            Team team = teams.get(i);
            teamNames[i] = team.getName();
            indexByTeamId.put(team.getId(), i);
        }
    }


    public String[] getTeamNames() {
        return teamNames;
    }


    public Team getSelectedTeam(Spinner spinnerTeam) {
        return teams.get(spinnerTeam.getSelectedItemPosition());
    }


    public void setSpinner(Spinner spinnerTeam, long teamId) {
        // If teamId is not among the loaded teams, get returns null and unboxing it to int throws
        // NullPointerException.
        spinnerTeam.setSelection(indexByTeamId.get(teamId));
    }
}
