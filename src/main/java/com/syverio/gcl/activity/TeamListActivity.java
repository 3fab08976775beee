/*
 * Shows every stored team as a row with its name and a score entry button, filtered by the text in
 * the search field. init loads the teams from TeamsDao, draws them and adds an Add submenu button.
 * Add opens TeamActivity with no extras, so that screen starts a new team, and the list reloads
 * when it returns RESULT_OK. Tapping a name opens that team, and deleting a row removes the team
 * from the database first and from the list only on success.
 */
package com.syverio.gcl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.model.Listable;
import com.syverio.gcl.model.Team;

import java.util.List;

public class TeamListActivity extends AbstractGCActivity {

	/* View attributes */
	private LinearLayout vllTeams = null;

	/* Model attributes */
	private List<Team> teams = null;
	
	/* Dao attributes */
	private TeamsDao teamsDao = null;
	
	/* Search */
	private EditText etSearch = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_list);

		init();
	}

    /**
     * The request code matches startActivityForResult in getNewAddOnClickListener. The list is
     * reloaded only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returning from the team activity
        if (resultCode == RESULT_OK && requestCode == GC_REQUEST_CODE_EDIT_SELECTED_RECORD) {
            loadTeams();
        }
    }

    @Override
    protected void performDeleteSelectedItemFromList(int position, int sectionId) {
        // Position indexes the teams list as drawn; the database delete comes first, so a failed
        // delete leaves the row in place.
        long id = teams.get(position).getId();
        boolean deleteSuccessful = teamsDao.deleteTeam(id);
        if(deleteSuccessful) {
            showToastMessageOnSuccess(deleteSuccessful, R.string.msg_delete_successful);
            teams.remove(position);
            displayList(vllTeams, teams, teamActivity);
        } else {
            showToastMessage(R.string.msg_delete_failed);
        }
    }

    @Override
    protected void displayHideActionBarButtons() { // shows settings
        super.displayHideActionBarButtons();
        actionBarMenu.findItem(R.id.action_settings).setVisible(true);
    }

	/*
	 * Preparations
	 */
	private void init() {
		etSearch = getEditText(R.id.etSearch);
		vllTeams = getLinearLayout(R.id.vllList);
		teamsDao = new TeamsDao(context);
		
		loadTeams();
		
		createSubmenu();
	}

	private void createSubmenu() {
		SubmenuBuilder sb = new SubmenuBuilder(context);
		// Create a new Team
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Add, getNewAddOnClickListener());
		LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
		sb.createSubmenu(hllSubmenu);
	}
	
    private void loadTeams() {
    	// Replaces the list with a fresh query each time, which is how changes saved in
    	// TeamActivity appear here.
    	teams = teamsDao.getAllTeams();
    	displayList(vllTeams, teams, teamActivity);
    }

    @Override
    protected void customizeListRow(LinearLayout rowParent, LinearLayout row, List<? extends Listable> modelList, int currentIndex) {

        Team team = (Team) modelList.get(currentIndex);
        View.OnClickListener listener = getNewOnClickListener(team, teamActivity);

        /* TextView with the team's name */
        TextView tvTeamName = getNewTextViewForList(team.getDisplayName());
        tvTeamName.setGravity(Gravity.LEFT);
        tvTeamName.setOnClickListener(listener);
        row.addView(tvTeamName);

        /* Dynamic Separator: fills up space between LinearLayouts */
        row.addView(getHorizontalDynamicSeparator());

        /* Button to enter the team's score */
        row.addView(getEnterScoreButtonWithListener(team, meetListForTeamActivity));

        // Case is ignored by lowercasing both sides, and an empty search matches every team
        // because every string contains the empty string. For example, "Eag" becomes "eag" and
        // shows a team named "Eagles".
        String searchPhrase = getValue(etSearch).toLowerCase();
        if (team.getDisplayName().toLowerCase().contains(searchPhrase)) { // show only if search term matches
            row.setVisibility(View.VISIBLE);
            rowParent.addView(getHorizontalLine());
            rowParent.addView(row);
        } else {
            // Rows that don't match are hidden and never added to rowParent, and no separator line
            // is added for them.
            row.setVisibility(View.GONE);
        }
    }

    
    /*
     * Interfaces/Listeners
     */
	private View.OnClickListener getNewAddOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are attached, so TeamActivity finds no selected team and keeps Delete
				// hidden.
				Intent intent = new Intent(getApplicationContext(), teamActivity);
				// The request code is checked in onActivityResult to reload the list after a team
				// was saved.
				startActivityForResult(intent, GC_REQUEST_CODE_EDIT_SELECTED_RECORD);
			}
		};
	}
}
