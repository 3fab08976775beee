/*
 * Creates or edits one team: its name, level and the schools, coaches and gymnasts assigned to it.
 * onCreate runs init, then loadSelectedTeam, then createSubmenu, and that order matters: loading
 * needs the views and helpers from init, and the submenu reads selectedTeam to decide whether
 * Delete is shown. Each membership section keeps a list that drives the displayed rows and a map
 * keyed by id that the selection popup works on; after a popup closes, an executor rebuilds the
 * list from the map. Member changes reach the database only when Save calls addTeam or updateTeam,
 * while Delete removes the whole team at once.
 */
package com.syverio.gcl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.CoachesDao;
import com.syverio.gcl.dao.GymnastsDao;
import com.syverio.gcl.dao.SchoolsDao;
import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.helper.LevelHelper;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.interfaces.ProcessExecutor;
import com.syverio.gcl.model.Coach;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.School;
import com.syverio.gcl.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamActivity extends AbstractGCActivity {

    /* View attributes */
    private EditText etTeamName = null;
    private Spinner spinnerLevel = null;
    private LinearLayout vllSchools = null;
    private LinearLayout vllCoaches = null;
    private LinearLayout vllGymnasts = null;

    /* Model attributes */
    private Team selectedTeam = null;
    /**
     * These start empty so each section can be drawn before any team is loaded; loadSelectedTeam
     * replaces them with the team's own lists.
     */
    private List<School> teamSchools = new ArrayList<School>();
    private List<Coach> teamCoaches = new ArrayList<Coach>();
    private List<Gymnast> teamGymnasts = new ArrayList<Gymnast>();
    /**
     * Keyed by id, these record which items are chosen in each section; the add popups read and
     * change them, and the executors copy their values back into the lists.
     */
    private Map<Long, School> teamSchoolsMap = null;
    private Map<Long, Coach> teamCoachesMap = null;
    private Map<Long, Gymnast> teamGymnastsMap = null;

    /* Dao attributes */
    private TeamsDao teamsDao = null;
    private SchoolsDao schoolsDao = null;
    private CoachesDao coachesDao = null;
    private GymnastsDao gymnastsDao = null;
    private LevelHelper levelHelper = null;

    // constant values
    private static final int GC_SECTION_ID_SCHOOL = 1;
    private static final int GC_SECTION_ID_COACH = 2;
    private static final int GC_SECTION_ID_GYMNAST = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);

        init();
        loadSelectedTeam();
        createSubmenu();

        configureButtonAddSchool();
        configureButtonAddCoach();
        configureButtonAddGymnast();

        configureButtonsCollapseAndExpand(vllSchools, R.id.ibButtonCollapseSchools, R.id.ibButtonExpandSchools);
        configureButtonsCollapseAndExpand(vllCoaches, R.id.ibButtonCollapseCoachs, R.id.ibButtonExpandCoachs);
        configureButtonsCollapseAndExpand(vllGymnasts, R.id.ibButtonCollapseGymnasts, R.id.ibButtonExpandGymnasts);
    }

    @Override
    protected void performDeleteSelectedItemFromList(int position, int sectionId) {
        // Removes the row at position from the list and its id from the map, so the two agree,
        // then redraws that section. The change stays in memory: removing the second coach, for
        // example, leaves the stored team untouched until saveTeam runs.
        if(sectionId == GC_SECTION_ID_SCHOOL) {
            School removedSchool = teamSchools.remove(position);
            teamSchoolsMap.remove(removedSchool.getId());
            displayListInSection(vllSchools, teamSchools, GC_SECTION_ID_SCHOOL, teamSchoolsMap);
        } else if(sectionId == GC_SECTION_ID_COACH) {
            Coach removedCoach = teamCoaches.remove(position);
            teamCoachesMap.remove(removedCoach.getId());
            displayListInSection(vllCoaches, teamCoaches, GC_SECTION_ID_COACH, teamCoachesMap);
        } else if(sectionId == GC_SECTION_ID_GYMNAST) {
            Gymnast removedGymnast = teamGymnasts.remove(position);
            teamGymnastsMap.remove(removedGymnast.getId());
            displayListInSection(vllGymnasts, teamGymnasts, GC_SECTION_ID_GYMNAST, teamGymnastsMap);
        }
        // we also need to notify the change for deletion (similar to save)
        showToastMessage(R.string.msg_select_save_for_changes);
    }

    @Override
    protected void performDeleteOpenItem(long id) {
        // Removes the stored team itself, unlike performDeleteSelectedItemFromList, which only
        // drops a member from the edited lists.
        boolean deleteSuccessful = teamsDao.deleteTeam(id);
        showToastMessageOnSuccessAndGoBack(deleteSuccessful, R.string.msg_delete_successful);
    }

    @Override
    protected void displayHideActionBarButtons() { // shows settings
        // After the base class sets the action bar items, this screen additionally shows the
        // settings entry.
        super.displayHideActionBarButtons();
        actionBarMenu.findItem(R.id.action_settings).setVisible(true);
    }
    
    /*
     * Preparations
     */
    /** Initiates this TeamActivity when opening.
     *  Creates all necessary objects and gets relevant views.
     */
    private void init() {
        this.teamsDao = new TeamsDao(context);
        this.schoolsDao = new SchoolsDao(context);
        this.coachesDao = new CoachesDao(context);
        this.gymnastsDao = new GymnastsDao(context);
        this.teamSchoolsMap = new HashMap<Long, School>();
        this.teamCoachesMap = new HashMap<Long, Coach>();
        this.teamGymnastsMap = new HashMap<Long, Gymnast>();
        this.levelHelper = new LevelHelper(context);
        this.etTeamName = getEditTextRequired(R.id.etTeamName);
        etTeamName.setOnFocusChangeListener(getOnFocusChangedListener());
        // Spinner entries come from the level names, matching what getSelectedLevel reads back in
        // saveTeam.
        this.spinnerLevel = getSpinner(R.id.spinnerLevel, levelHelper.getLevelNames());
        this.vllSchools = getLinearLayout(R.id.vllSchoolList);
        this.vllCoaches = getLinearLayout(R.id.vllCoachList);
        this.vllGymnasts = getLinearLayout(R.id.vllGymnastList);

        // Draws the three sections empty so they exist even when no team is passed in.
        displayListInSection(vllSchools, teamSchools, GC_SECTION_ID_SCHOOL, teamSchoolsMap);
        displayListInSection(vllCoaches, teamCoaches, GC_SECTION_ID_COACH, teamCoachesMap);
        displayListInSection(vllGymnasts, teamGymnasts, GC_SECTION_ID_GYMNAST, teamGymnastsMap);
    }

    /** Loads the team that was selected - if there was a selection and it was passed in redirect to this TeamActivity. */
    private void loadSelectedTeam() {
        Bundle extras = getIntent().getExtras();
        // The indicator extra holds the key of a second extra; that second extra is an Object
        // array whose first element is taken as the team. Without the indicator, selectedTeam
        // stays null and the screen creates a new team.
        if(extras != null && (extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null)) {
            String requestWithDataKey = extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
            // we assume that the given data will have a single Team object
            selectedTeam = (Team) ((Object[]) extras.get(requestWithDataKey))[0];
            if(selectedTeam != null) {
                // select the data
                selectedTeam.setContext(context);
                this.etTeamName.setText(selectedTeam.getName());
                this.levelHelper.setSpinner(spinnerLevel, selectedTeam.getLevel().getId());
                this.teamSchools = selectedTeam.getSchools();
                this.teamCoaches = selectedTeam.getCoaches();
                this.teamGymnasts = selectedTeam.getGymnasts();

                // Redraws the sections that init drew empty, now with the loaded members.
                displayListInSection(vllSchools, teamSchools, GC_SECTION_ID_SCHOOL, teamSchoolsMap);
                displayListInSection(vllCoaches, teamCoaches, GC_SECTION_ID_COACH, teamCoachesMap);
                displayListInSection(vllGymnasts, teamGymnasts, GC_SECTION_ID_GYMNAST, teamGymnastsMap);
            }
        }
    }

    private void createSubmenu() {
        SubmenuBuilder sb = new SubmenuBuilder(context);
        // Save button
        sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Save, getNewSaveOnClickListener());
        // Delete button
        if(selectedTeam == null) {
            sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Delete, getNewDeleteOnClickListener(), View.GONE);
        } else {
            sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Delete, getNewDeleteOnClickListener(), View.VISIBLE);
        }
        LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
        sb.createSubmenu(hllSubmenu);
    }

    /** Implements the click-functionality of the save-button.
     *  It validates the input and either creates or updates a Team in the database. */
    private void saveTeam() {
       // check if the user has input his data in all required non-nullable fields
        String teamName = getValue(etTeamName);
        // An empty name stops the save: the field is marked with an error, a toast repeats the
        // message, and nothing is written.
        if(teamName.length() > 0) {
            // create a new or use already selected team
            Team team;
            // A new team is built with id 0 and added; an existing one is changed in place and
            // updated, so the same object keeps its id.
            if(selectedTeam == null) {
                team = new Team(0L);
            } else {
                team = selectedTeam;
            }
            // set all fields of the team according to the user input
            team.setName(teamName);
            team.setLevel(this.levelHelper.getSelectedLevel(spinnerLevel));
            // The edited member lists go into the team as they stand, including removals made by
            // performDeleteSelectedItemFromList.
            team.setSchools(teamSchools);
            team.setCoaches(teamCoaches);
            team.setGymnasts(teamGymnasts);

            boolean status;
            if(selectedTeam == null) {
                status = teamsDao.addTeam(team);
            } else {
                status = teamsDao.updateTeam(team);
            }

            showToastMessageOnSuccessAndGoBack(status, R.string.msg_save_successful);
        } else {
            setError(etTeamName, R.string.msg_team_name_required);
            showToastMessage(R.string.msg_team_name_required);
        }
    }
    
    /*
     * Button Configuration
     */
    private void configureButtonAddSchool() {
        ImageButton buttonAddSchool = getImageButton(R.id.ibButtonAddSchool);

        buttonAddSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All schools are fetched anew on each click rather than cached on the screen;
                // teamSchoolsMap marks the current picks, and the executor applies them once the
                // popup is done.
                List<School> schools = schoolsDao.getAllSchools();
                openPopupWithList(schools, teamSchoolsMap, R.string.lbl_select_deselect_school, schoolActivity, getAddSchoolExecutor(), view);
            }
        });
    }

    private void configureButtonAddCoach() {
        ImageButton buttonAddCoach = getImageButton(R.id.ibButtonAddCoach);

        buttonAddCoach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as schools, using teamCoachesMap and the coach executor.
                List<Coach> coaches = coachesDao.getAllCoaches();
                openPopupWithList(coaches, teamCoachesMap, R.string.lbl_select_deselect_coach, coachActivity, getAddCoachExecutor(), view);
            }
        });
    }

    private void configureButtonAddGymnast() {
        ImageButton buttonAddGymnast = getImageButton(R.id.ibButtonAddGymnast);

        buttonAddGymnast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern for gymnasts, using teamGymnastsMap.
                List<Gymnast> gymnasts = gymnastsDao.getAllGymnasts();
                openPopupWithList(gymnasts, teamGymnastsMap, R.string.lbl_select_deselect_gymnast, gymnastActivity, getAddGymnastExecutor(), view);
            }
        });
    }

    /*
     * Interfaces/Listeners
     */
    private ProcessExecutor getAddSchoolExecutor() {
        return new ProcessExecutor() {
            @Override
            public void execute() {
                // Rebuilds the list from the map after the popup, clearing first so deselected
                // schools disappear; the new order follows HashMap iteration, not the order in
                // which the schools were picked.
                teamSchools.clear();
                teamSchools.addAll(teamSchoolsMap.values());
                displayListInSection(vllSchools, teamSchools, GC_SECTION_ID_SCHOOL, teamSchoolsMap);
            }
        };
    }

    private ProcessExecutor getAddCoachExecutor() {
        return new ProcessExecutor() {
            @Override
            public void execute() {
                // Same rebuild for coaches: clear, refill from teamCoachesMap, redraw.
                teamCoaches.clear();
                teamCoaches.addAll(teamCoachesMap.values());
                displayListInSection(vllCoaches, teamCoaches, GC_SECTION_ID_COACH, teamCoachesMap);
            }
        };
    }

    private ProcessExecutor getAddGymnastExecutor() {
        return new ProcessExecutor() {
            @Override
            public void execute() {
                // Same rebuild for gymnasts from teamGymnastsMap.
                teamGymnasts.clear();
                teamGymnasts.addAll(teamGymnastsMap.values());
                displayListInSection(vllGymnasts, teamGymnasts, GC_SECTION_ID_GYMNAST, teamGymnastsMap);
            }
        };
    }

    private View.OnClickListener getNewSaveOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTeam();
            }
        };
    }

    private View.OnClickListener getNewDeleteOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedTeam is non-null here because the Delete button is only visible when a
                // team was loaded.
                confirmAndDelete(selectedTeam.getDisplayName(), getNewDeleteListenerOpenItem(selectedTeam.getId()));
            }
        };
    }
}
