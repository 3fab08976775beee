/*
 * Edits one meet: its name, date, description and type, plus the gymnasts and teams on its roster.
 * onCreate builds the DAOs and views, then reads the intent extras. Any Gymnast or Team objects
 * there join the roster, and a Meet object becomes the meet being edited. The submenu is built
 * after that, since the Delete button's visibility depends on whether a meet was passed. Each
 * roster is held twice: as a list that is displayed and saved, and as an id-keyed map handed to
 * the selection popup, whose executor rebuilds the list from the map. Saving copies the field
 * values into a new or existing Meet and calls add or update on the DAO.
 */
package com.syverio.gcl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.GymnastsDao;
import com.syverio.gcl.dao.MeetsDao;
import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.helper.MeetTypeHelper;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.interfaces.ProcessExecutor;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.Meet;
import com.syverio.gcl.model.Team;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Meet Activity displays the details of a Meet.  If the meet already exists user can delete the meet
 * information and the list of all gymnasts and teams linked to the meet.
 * <br><br>
 * When this Activity was started from a Team or Gymnast Activity, the selected Gymnast or Team is 
 * added to the Meet roster.
 *
 */
public class MeetActivity extends AbstractGCActivity {
	
	/**
	 * Section ids passed with each roster to displayListInSection;
	 * performDeleteSelectedItemFromList compares its sectionId against them to pick which list and
	 * map to edit.
	 */
	private static final int GC_SECTION_ID_GYMNAST = 2;
	private static final int GC_SECTION_ID_TEAM = 1;
	
	private EditText etMeetName = null;
	private EditText etMeetDescription = null;
	private EditText etMeetDate = null;
		
	private Spinner spinnerMeetType = null;
	
	private LinearLayout vllTeams = null;
	private LinearLayout vllGymnasts = null;

	/**
	 * Stays null for a new meet. saveMeet checks it to choose addMeet or updateMeet, and
	 * createSubmenu checks it to hide or show Delete.
	 */
	private Meet selectedMeet = null;
	private List<Team> meetTeams = new ArrayList<Team>();
	private List<Gymnast> meetGymnasts = new ArrayList<Gymnast>();
	/**
	 * Id-keyed copy of the roster given to the popup. The add executors take its values as the new
	 * list, so list and map must be changed together, as the delete method does.
	 */
	private Map<Long, Team> meetTeamsMap = null;
	private Map<Long, Gymnast> meetGymnastsMap = null;
	
	private MeetsDao meetsDao = null;
	private GymnastsDao gymnastsDao = null;
	private TeamsDao teamsDao = null;
	private MeetTypeHelper meetTypeHelper = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet);
		
		// init must run first because it creates the views and DAOs that loadSelectedMeet writes
		// to; it also sets today's date, which an existing meet then overwrites.
		init();
		loadSelectedMeet();
		// Runs after loadSelectedMeet because it reads selectedMeet to decide whether Delete is
		// visible.
		createSubmenu();
		configureButtonAddGymnast();
		configureButtonAddTeam();
		configureButtonsCollapseAndExpand(vllGymnasts, R.id.ibButtonCollapseGymnasts, 
				R.id.ibButtonExpandGymnasts);
		configureButtonsCollapseAndExpand(vllTeams, R.id.ibButtonCollapseTeams, 
				R.id.ibButtonExpandTeams);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with RESULT_OK are passed on to checkForSelectedPhoto; cancelled or failed
		// results are ignored.
		if (resultCode == RESULT_OK) {
			checkForSelectedPhoto(requestCode, resultCode, data);
		}
	}
    
	/*
	 * Delete Gymnast or Team from the list displayed on this meet.
	 */
	@Override
	protected void performDeleteSelectedItemFromList(int position, int sectionId) {
		if (sectionId == GC_SECTION_ID_GYMNAST) {
			// remove(int) returns the removed gymnast so its id can also leave the map. Otherwise
			// the next popup executor would rebuild the list from the map and bring it back.
			Gymnast gymnast = meetGymnasts.remove(position);
			meetGymnastsMap.remove(gymnast.getId());
			displayListInSection(vllGymnasts, meetGymnasts, GC_SECTION_ID_GYMNAST, meetGymnastsMap);
		} else if (sectionId == GC_SECTION_ID_TEAM) {
			Team team = meetTeams.remove(position);
			meetTeamsMap.remove(team.getId());
			displayListInSection(vllTeams, meetTeams, GC_SECTION_ID_TEAM, meetTeamsMap);
		}		
		// Deletion only changes the in-memory roster; the meet in the database changes when the
		// user saves.
		showToastMessage(R.string.msg_select_save_for_changes);
	}

	/*
	 * Delete this Meet
	 */
	@Override
	protected void performDeleteOpenItem(long id) {
		boolean deleted = meetsDao.deleteMeet(id);
		showToastMessageOnSuccessAndGoBack(deleted, R.string.msg_delete_successful);
	}

	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean returnValue = false;
	    int id = item.getItemId();

	    if (id == R.id.action_save) {
	    	saveMeet();
	        returnValue = true;
	    } else if (id == R.id.action_delete) {
			confirmAndDelete(selectedMeet.getName(), 
					getNewDeleteListenerOpenItem(selectedMeet.getId()));
	        returnValue = true;
	    } else {
	    	returnValue = super.onOptionsItemSelected(item);
	    }

	    return returnValue;
	}

	/**
	 * Initialize the Meet Activity.
	 */
	private void init() {
		meetsDao = new MeetsDao(context);
		gymnastsDao = new GymnastsDao(context);
		teamsDao = new TeamsDao(context);		
		meetTypeHelper = new MeetTypeHelper(context);
		meetGymnastsMap = new HashMap<Long, Gymnast>();
		meetTeamsMap = new HashMap<Long, Team>();
		etMeetName = getEditTextRequired(R.id.etMeetName);
		etMeetName.setOnFocusChangeListener(getOnFocusChangedListener());
		etMeetDate = getEditTextRequired(R.id.etMeetDate);
		etMeetDescription = getEditText(R.id.etMeetDescription);
		spinnerMeetType = getSpinner(R.id.spinnerMeetType, 
				meetTypeHelper.getMeetTypeNames());
		vllGymnasts = getLinearLayout(R.id.vllGymnastList);
		vllTeams = getLinearLayout(R.id.vllTeamList);
		etMeetDate.setOnClickListener(getShowDatePickerListener());
		// Default date for a new meet; loadSelectedMeet replaces it when a Meet is passed in.
		etMeetDate.setText(Utilities.getTodaysDate());
		// Draws both sections while their lists are still empty, so a new meet shows empty
		// rosters.
		displayListInSection(vllGymnasts, meetGymnasts, GC_SECTION_ID_GYMNAST, meetGymnastsMap);
		displayListInSection(vllTeams, meetTeams, GC_SECTION_ID_TEAM, meetTeamsMap);
	}

	/**
	 * Load Meet data passed from another activity.
	 */
	private void loadSelectedMeet() {
		Bundle extras = getIntent().getExtras();
		Object[] request;

		// Two-step lookup: the indicator extra holds the name of the extra that carries the
		// Object[] payload. For example, MeetListForGymnastActivity stores GC_SELECTED_RECORD_KEY
		// under the indicator and a one-element array holding the gymnast under that key.
		if (extras != null && extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null) {
			String key = extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
			request = (Object[]) extras.get(key);
			checkPassedData(request);
			if (selectedMeet != null) {
				// The meet gets the context before its gymnasts and teams are read.
				selectedMeet.setContext(context);
				etMeetName.setText(selectedMeet.getName());
				etMeetDate.setText(selectedMeet.getMeetDateMDY());
				etMeetDescription.setText(selectedMeet.getMeetDescription());
				meetTypeHelper.setSpinner(spinnerMeetType, selectedMeet.getMeetType().getId());
				// Replaces the lists outright, so gymnasts or teams that checkPassedData added
				// from the same request are no longer in them; the maps are not filled here.
				meetGymnasts = selectedMeet.getGymnasts();
				meetTeams = selectedMeet.getTeams();
				displayListInSection(vllGymnasts, meetGymnasts, GC_SECTION_ID_GYMNAST, meetGymnastsMap);
				displayListInSection(vllTeams, meetTeams, GC_SECTION_ID_TEAM, meetTeamsMap);
			}
		}
	}
	
	/**
	 * Add buttons and commands to the submenu.
	 */
	private void createSubmenu() {
		SubmenuBuilder sb = new SubmenuBuilder(context);
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Save, getNewSaveOnClickListener());
		if (selectedMeet == null) {
			// this is a new Meet so no deletes are necessary
			sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Delete, getNewDeleteOnClickListener(), View.GONE);
		} else {
			// this is an existing meet so users can delete
			sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Delete, getNewDeleteOnClickListener(), View.VISIBLE);
		}
		LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
		sb.createSubmenu(hllSubmenu);
	}

    /**
     * Save or update Meet information.
     */
    private void saveMeet() {
    	boolean saved;
    	Meet meet;
    	
    	String meetName = getValue(etMeetName);
    	String date = getValue(etMeetDate);
    	boolean isValidDate = Utilities.isValidDate(date);
    	
    	// A save needs a non-empty name and a date that is both non-empty and accepted by
    	// Utilities.isValidDate.
    	if (meetName.length() > 0 && date.length() > 0 && isValidDate){
    		if (selectedMeet == null) {
    			meet = new Meet(0L);
    		} else {
    			// The loaded meet object is changed in place, so its fields hold the new values
    			// even if updateMeet returns false.
    			meet = selectedMeet;
    		}

    		meet.setName(meetName);
    		meet.setMeetDateMDY(date);
    		meet.setMeetDescription(getValue(etMeetDescription));
            meet.setMeetType(meetTypeHelper.getSelectedMeetType(spinnerMeetType));
            meet.setGymnasts(meetGymnasts);
            meet.setTeams(meetTeams);
            
            if (selectedMeet == null) {
        		saved = meetsDao.addMeet(meet);
        	} else {
        		saved = meetsDao.updateMeet(meet);
        	}
        		
        	showToastMessageOnSuccessAndGoBack(saved, R.string.msg_save_successful);
        	
    	} else  {
    		// Each failing field gets its own error marker, and the general toast below is shown
    		// in every failing case.
    		if (meetName.length() == 0) {
    			setError(etMeetName, R.string.msg_meet_name_required);
    		}
    		if (!isValidDate) {
    			setError(etMeetDate,  R.string.msg_invalid_date);
    		}
    		
    		showToastMessage(R.string.msg_meetname_date_required);
    	}
    	
    }

    private void configureButtonAddGymnast(){
		ImageButton buttonAddGymnast = getImageButton(R.id.ibButtonAddGymnast);
    	buttonAddGymnast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup lists every gymnast from the database; meetGymnastsMap tells it which
				// ones are already on the roster.
				List<Gymnast> gymnasts = gymnastsDao.getAllGymnasts();
				openPopupWithList(gymnasts, meetGymnastsMap, R.string.lbl_select_deselect_gymnast, 
						AbstractGCActivity.gymnastActivity, getAddGymnastExecutor(), view);
			}
		});
	}

	private void configureButtonAddTeam(){
		ImageButton buttonAddTeam = getImageButton(R.id.ibButtonAddTeam);
    	buttonAddTeam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				List<Team> teams = teamsDao.getAllTeams();
				openPopupWithList(teams, meetTeamsMap, R.string.lbl_select_deselect_team, AbstractGCActivity.teamActivity, 
						getAddTeamExecutor(), view);
			}
		});
	}
	
	private ProcessExecutor getAddGymnastExecutor() {
		return new ProcessExecutor() {
			@Override
			public void execute() {
				// Clears the list and refills it from the map's values. The roster order then
				// follows HashMap iteration, not the order in which gymnasts were picked.
				meetGymnasts.clear();
				meetGymnasts.addAll(meetGymnastsMap.values());
				displayListInSection(vllGymnasts, meetGymnasts, GC_SECTION_ID_GYMNAST, meetGymnastsMap);
			}
		};
	}
	
	private ProcessExecutor getAddTeamExecutor() {
		return new ProcessExecutor() {
			@Override
			public void execute() {
				meetTeams.clear();
				meetTeams.addAll(meetTeamsMap.values());
				displayListInSection(vllTeams, meetTeams, GC_SECTION_ID_TEAM, meetTeamsMap);
			}
		};
	}

	/**************************************************************************
	 * Button Click Listeners
	 *************************************************************************/

	/**
	 * @return save button click listener
	 */
	private View.OnClickListener getNewSaveOnClickListener() {
		return new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		saveMeet();
        	}
        };
	}
	
	/**
	 * @return delete button click listener
	 */
	private View.OnClickListener getNewDeleteOnClickListener() {
		return new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
    			confirmAndDelete(selectedMeet.getDisplayName(), 
    					getNewDeleteListenerOpenItem(selectedMeet.getId()));
        	}
        };
	}

	/**
	 * Walks the passed array in order. Each Gymnast or Team is appended and its section redrawn, a
	 * Meet becomes selectedMeet (a later Meet replaces an earlier one), and other types are
	 * skipped.
	 */
	private void checkPassedData(Object[] request) {
		for (int i = 0; i < request.length; i++) {
			Object obj = request[i];
			if (obj instanceof Gymnast) {
				meetGymnasts.add((Gymnast) obj);
				displayListInSection(vllGymnasts, meetGymnasts, GC_SECTION_ID_GYMNAST, meetGymnastsMap);
			} else if (obj instanceof Team) {
				meetTeams.add((Team) obj);
				displayListInSection(vllTeams, meetTeams, GC_SECTION_ID_TEAM, meetTeamsMap);
			} else if (obj instanceof Meet) {
				selectedMeet = (Meet) obj;
			}
		}	
	}
}
