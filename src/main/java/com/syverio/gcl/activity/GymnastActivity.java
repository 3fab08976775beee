/*
 * Edits one gymnast: creating a new record or changing one passed in through the launching intent,
 * along with the schools, teams and coaches linked to it. onCreate builds the views and DAOs, then
 * loads any passed data, then builds the Save/Delete submenu, then wires the add and collapse
 * buttons. Each linked section keeps a list, used for display and saving, and an id-keyed map,
 * which the selection popup works on; the executors rebuild each list from its map. saveGymnast
 * checks the required fields, then adds or updates through GymnastsDao. When a Meet was passed in,
 * it also links a newly added gymnast to that meet.
 */
package com.syverio.gcl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.CoachesDao;
import com.syverio.gcl.dao.GymnastsDao;
import com.syverio.gcl.dao.MeetsDao;
import com.syverio.gcl.dao.SchoolsDao;
import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.helper.LevelHelper;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.interfaces.ProcessExecutor;
import com.syverio.gcl.model.Coach;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.Meet;
import com.syverio.gcl.model.School;
import com.syverio.gcl.model.Team;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GymnastActivity extends AbstractGCActivity {
	/** Schools section id in linear layout */
	private static final int GC_SECTION_ID_SCHOOL = 1;

	/** Teams section id in linear layout */
	private static final int GC_SECTION_ID_TEAM = 2;

	/** Coaches section id in linear layout */
	private static final int GC_SECTION_ID_COACH = 3;

	/**
	 * Name and last name are required fields and get the focus listener; date of birth and athlete
	 * id are optional.
	 */
	private EditText etFirstName = null;
	private EditText etLastName = null;
	private EditText etAthleteId = null;
	private EditText etDateOfBirth = null;
	private ImageView ivGymnastPhoto = null;
	private Spinner spinnerGender = null;
	private Spinner spinnerLevel = null;

	private LinearLayout vllSchools = null;
	private LinearLayout vllTeams = null;
	private LinearLayout vllCoaches = null;

	/**
	 * Null means a new gymnast is being created; createSubmenu and saveGymnast both branch on
	 * this.
	 */
	private Gymnast selectedGymnast = null;
	/**
	 * Set only when a Meet object arrives in the intent data; saveGymnast then links a newly added
	 * gymnast to it.
	 */
	private Meet selectedMeet = null;

	/**
	 * Ordered lists that are shown in each section and handed to the Gymnast on save; items are
	 * removed from them by position.
	 */
	private List<School> gymnastSchools = new ArrayList<School>();
	private List<Team> gymnastTeams = new ArrayList<Team>();
	private List<Coach> gymnastCoaches = new ArrayList<Coach>();

	/**
	 * Id-keyed selections handed to the popup; kept in step with the lists on delete and used by
	 * the executors to rebuild them.
	 */
	private Map<Long, School> gymnastSchoolsMap = null;
	private Map<Long, Team> gymnastTeamsMap = null;
	private Map<Long, Coach> gymnastCoachesMap = null;

	private GymnastsDao gymnastsDao = null;
	private SchoolsDao schoolsDao = null;
	private TeamsDao teamsDao = null;
	private CoachesDao coachesDao = null;
	private LevelHelper levelHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before loadSelectedGymnast because loading writes into the views and maps
		// it creates. createSubmenu must follow loading because the Delete button's visibility
		// depends on selectedGymnast.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gymnast);
		init();
		loadSelectedGymnast();
		createSubmenu();
		configureButtonAddSchool();
		configureButtonAddTeam();
		configureButtonAddCoach();
		configureButtonsCollapseAndExpand(vllSchools,
				R.id.ibButtonCollapseSchools, R.id.ibButtonExpandSchools);
		configureButtonsCollapseAndExpand(vllCoaches,
				R.id.ibButtonCollapseCoachs, R.id.ibButtonExpandCoachs);
		configureButtonsCollapseAndExpand(vllTeams,
				R.id.ibButtonCollapseTeams, R.id.ibButtonExpandTeams);
	}

	@Override
	protected void setImageForPhoto(Bitmap photo) {
		ivGymnastPhoto.setImageBitmap(photo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are forwarded, so a cancelled photo pick leaves the current
		// image unchanged.
		if (resultCode == RESULT_OK) {
			checkForSelectedPhoto(requestCode, resultCode, data);
		}
	}

	@Override
	protected void performDeleteSelectedItemFromList(int position, int sectionId) {
		// The section id tells which of the three lists the position indexes. Each branch removes
		// the item from the list and drops its id from the map, then redraws that section. For
		// example, position 1 in the team section removes the second team.
		if (sectionId == GC_SECTION_ID_SCHOOL) {
			School removedSchool = gymnastSchools.remove(position);
			gymnastSchoolsMap.remove(removedSchool.getId());
			displayListInSection(vllSchools, gymnastSchools,
					GC_SECTION_ID_SCHOOL, gymnastSchoolsMap);
		} else if (sectionId == GC_SECTION_ID_TEAM) {
			Team removedTeam = gymnastTeams.remove(position);
			gymnastTeamsMap.remove(removedTeam.getId());
			displayListInSection(vllTeams, gymnastTeams, GC_SECTION_ID_TEAM,
					gymnastTeamsMap);
		} else if (sectionId == GC_SECTION_ID_COACH) {
			Coach removedCoach = gymnastCoaches.remove(position);
			gymnastCoachesMap.remove(removedCoach.getId());
			displayListInSection(vllCoaches, gymnastCoaches,
					GC_SECTION_ID_COACH, gymnastCoachesMap);
		}

		// Removal only changes the in-memory lists; the stored gymnast changes when the user
		// presses Save.
		showToastMessage(R.string.msg_select_save_for_changes);
	}

	@Override
	protected void performDeleteOpenItem(long id) {
		// Deletes the stored gymnast right away, unlike the section deletes above. The DAO's
		// result decides the success toast and whether the screen goes back.
		boolean deleteSuccessful = gymnastsDao.deleteGymnast(id);
		showToastMessageOnSuccessAndGoBack(deleteSuccessful,
				R.string.msg_delete_successful);
	}

	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}

	private void init() {
		gymnastsDao = new GymnastsDao(context);
		levelHelper = new LevelHelper(context);
		schoolsDao = new SchoolsDao(context);
		teamsDao = new TeamsDao(context);
		coachesDao = new CoachesDao(context);

		// The maps start empty here; the section lists are drawn once empty so each section exists
		// even when no gymnast is passed in.
		gymnastSchoolsMap = new HashMap<Long, School>();
		gymnastTeamsMap = new HashMap<Long, Team>();
		gymnastCoachesMap = new HashMap<Long, Coach>();

		etFirstName = getEditTextRequired(R.id.etFirstName);
		etFirstName.setOnFocusChangeListener(getOnFocusChangedListener());
		etLastName = getEditTextRequired(R.id.etLastName);
		etLastName.setOnFocusChangeListener(getOnFocusChangedListener());

		etDateOfBirth = getEditText(R.id.etDateOfBirth);
		etAthleteId = getEditText(R.id.etAthleteId);
		ivGymnastPhoto = getImageViewForPhotoWithListener(R.id.ivGymnastPhoto);
		spinnerGender = getGenderSpinner(R.id.spinnerGender, R.array.genderValues);
		// Level choices come from LevelHelper, which is also used to select and read the level by
		// id.
		spinnerLevel = getSpinner(R.id.spinnerLevel,
				levelHelper.getLevelNames());

		vllSchools = getLinearLayout(R.id.vllSchoolList);
		vllTeams = getLinearLayout(R.id.vllTeamList);
		vllCoaches = getLinearLayout(R.id.vllCoachList);

		// Tapping the date field opens a date picker instead of relying only on typed text.
		etDateOfBirth.setOnClickListener(getShowDatePickerListener());

		displayListInSection(vllSchools, gymnastSchools,
				GC_SECTION_ID_SCHOOL, gymnastSchoolsMap);
		displayListInSection(vllTeams, gymnastTeams, GC_SECTION_ID_TEAM,
				gymnastTeamsMap);
		displayListInSection(vllCoaches, gymnastCoaches, GC_SECTION_ID_COACH,
				gymnastCoachesMap);
	}

	private void loadSelectedGymnast() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The indicator value is itself the key under which the Object[] payload was stored.
			if (extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null) {
				String requestWithDataKey = extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
				Object[] objects = (Object[]) extras.get(requestWithDataKey);
				checkPassedData(objects);
				// Fields are filled only when the payload contained a Gymnast; a payload with only
				// a Meet or links leaves the form blank.
				if (selectedGymnast != null) {
					selectedGymnast.setContext(context);
					etFirstName.setText(selectedGymnast.getFirstName());
					etLastName.setText(selectedGymnast.getLastName());
					spinnerGender.setSelection(selectedGymnast.getGenderAsInt());
					levelHelper.setSpinner(spinnerLevel, selectedGymnast.getLevel().getId());
					ivGymnastPhoto.setImageDrawable(selectedGymnast.getPhotoAsDrawable());
					etDateOfBirth.setText(selectedGymnast.getDateOfBirthMDY());
					etAthleteId.setText(selectedGymnast.getAthleteId());

					// Replaces the section lists with the gymnast's own lists, so later edits and
					// saves work on those lists.
					gymnastSchools = selectedGymnast.getSchools();
					gymnastTeams = selectedGymnast.getTeams();
					gymnastCoaches = selectedGymnast.getCoaches();

					displayListInSection(vllSchools, gymnastSchools,
							GC_SECTION_ID_SCHOOL, gymnastSchoolsMap);
					displayListInSection(vllTeams, gymnastTeams,
							GC_SECTION_ID_TEAM, gymnastTeamsMap);
					displayListInSection(vllCoaches, gymnastCoaches,
							GC_SECTION_ID_COACH, gymnastCoachesMap);
				}
			}
		}

	}

	private void createSubmenu() {
		SubmenuBuilder sb = new SubmenuBuilder(context);
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Save, getNewSaveOnClickListener());

		// Delete is hidden for a new gymnast, since there is no stored record and the delete
		// listener reads selectedGymnast.
		if (selectedGymnast == null) {
			sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Delete, getNewDeleteOnClickListener(), View.GONE);
		} else {
			sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Delete, getNewDeleteOnClickListener(), View.VISIBLE);
		}

		LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
		sb.createSubmenu(hllSubmenu);
	}

	private void saveGymnast() {
		String firstName = getValue(etFirstName);
		String lastName = getValue(etLastName);
		// The date is read without getValue, and an empty date counts as valid; only a non-empty
		// entry goes through Utilities.isValidDate.
		String dateOfBirth = etDateOfBirth.getText().toString().trim();
		boolean isValidDate = true;

		if (dateOfBirth.length() > 0) {
			isValidDate = Utilities.isValidDate(dateOfBirth);
		}

		// All three checks must pass before anything is saved. For example, first name "Ana" with
		// an empty last name goes to the error branch and marks only the last-name field.
		if (firstName.length() > 0 && lastName.length() > 0 && isValidDate) {
			Gymnast gymnast = null;

			if (selectedGymnast == null) {
				// New gymnasts start with id 0; updates reuse the loaded object, so its id is
				// kept.
				gymnast = new Gymnast(0L);
			} else {
				gymnast = selectedGymnast;
			}

			gymnast.setFirstName(firstName);
			gymnast.setLastName(lastName);
			gymnast.setAthleteId(etAthleteId.getText().toString().trim());
			gymnast.setPhoto(ivGymnastPhoto.getDrawable());
			gymnast.setGender(spinnerGender.getSelectedItemPosition());
			gymnast.setLevel(levelHelper.getSelectedLevel(spinnerLevel));
			gymnast.setDateOfBirthMDY(etDateOfBirth.getText().toString().trim());
			gymnast.setSchools(gymnastSchools);
			gymnast.setTeams(gymnastTeams);
			gymnast.setCoaches(gymnastCoaches);

			boolean updateSuccessful = false;

			if (selectedGymnast == null) {
				updateSuccessful = gymnastsDao.addGymnast(gymnast);
				// The meet link is only made for a newly added gymnast and only after the add
				// succeeds; it uses gymnast.getId() read after addGymnast returns.
				if (updateSuccessful && selectedMeet != null){
					MeetsDao md = new MeetsDao(context);
					md.addGymnastIdLinkToMeet(selectedMeet.getId(), gymnast.getId());
				}
			} else {
				updateSuccessful = gymnastsDao.updateGymnast(gymnast);
			}

			showToastMessageOnSuccessAndGoBack(updateSuccessful,
					R.string.msg_save_successful);
		} else {

			// Each failing field gets its own error mark and toast, so two empty names show the
			// same message twice.
			if (firstName.length() == 0) {
				setError(etFirstName, R.string.msg_fname_lname_required);
				showToastMessage(R.string.msg_fname_lname_required);
			}

			if (lastName.length() == 0) {
				setError(etLastName, R.string.msg_fname_lname_required);
				showToastMessage(R.string.msg_fname_lname_required);
			}

			if (!isValidDate) {
				setError(etDateOfBirth, R.string.msg_invalid_date);
				showToastMessage(R.string.msg_invalid_date);
			}
		}
	}

	private void configureButtonAddSchool() {
		ImageButton buttonAddSchool = getImageButton(R.id.ibButtonAddSchool);
		buttonAddSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Loads every school each time the button is pressed; the popup receives the
				// current selection map and the executor that rebuilds the section afterwards.
				List<School> schools = schoolsDao.getAllSchools();
				openPopupWithList(schools, gymnastSchoolsMap,
						R.string.lbl_select_deselect_school, schoolActivity,
						getAddSchoolExecutor(), view);
			}
		});
	}

	private void configureButtonAddTeam() {
		ImageButton buttonAddTeam = getImageButton(R.id.ibButtonAddTeam);
		buttonAddTeam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same pattern as schools: all teams, the team selection map and the team
				// executor.
				List<Team> teams = teamsDao.getAllTeams();
				openPopupWithList(teams, gymnastTeamsMap,
						R.string.lbl_select_deselect_team, teamActivity,
						getAddTeamExecutor(), view);
			}
		});
	}

	private void configureButtonAddCoach() {
		ImageButton buttonAddCoach = getImageButton(R.id.ibButtonAddCoach);
		buttonAddCoach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same pattern as schools: all coaches, the coach selection map and the coach
				// executor.
				List<Coach> coaches = coachesDao.getAllCoaches();
				openPopupWithList(coaches, gymnastCoachesMap,
						R.string.lbl_select_deselect_coach, coachActivity,
						getAddCoachExecutor(), view);
			}
		});
	}

	private ProcessExecutor getAddSchoolExecutor() {
		ProcessExecutor executor = new ProcessExecutor() {
			@Override
			public void execute() {
				// Rebuilds the list from the map values, so the section follows the map's current
				// contents. HashMap iteration order is unspecified, so list order after this step
				// is not the selection order.
				gymnastSchools.clear();
				gymnastSchools.addAll(gymnastSchoolsMap.values());
				displayListInSection(vllSchools, gymnastSchools,
						GC_SECTION_ID_SCHOOL, gymnastSchoolsMap);
			}
		};

		return executor;
	}

	private ProcessExecutor getAddTeamExecutor() {
		ProcessExecutor executor = new ProcessExecutor() {
			@Override
			public void execute() {
				// Same rebuild as for schools, applied to teams.
				gymnastTeams.clear();
				gymnastTeams.addAll(gymnastTeamsMap.values());
				displayListInSection(vllTeams, gymnastTeams,
						GC_SECTION_ID_TEAM, gymnastTeamsMap);
			}
		};

		return executor;
	}

	private ProcessExecutor getAddCoachExecutor() {
		ProcessExecutor executor = new ProcessExecutor() {
			@Override
			public void execute() {
				// Same rebuild as for schools, applied to coaches.
				gymnastCoaches.clear();
				gymnastCoaches.addAll(gymnastCoachesMap.values());
				displayListInSection(vllCoaches, gymnastCoaches,
						GC_SECTION_ID_COACH, gymnastCoachesMap);
			}
		};

		return executor;
	}

	private void checkPassedData(Object[] objects) {

		// Items may arrive in any order. A repeated Gymnast or Meet keeps the last one, while
		// schools, teams and coaches are appended and each append redraws its section.
		for (int i = 0; i < objects.length; i++) {
			Object o = objects[i];
			if (o instanceof Gymnast) {
				selectedGymnast = (Gymnast) o;
			} else if (o instanceof School) {
				gymnastSchools.add((School) o);
				displayListInSection(vllSchools, gymnastSchools,
						GC_SECTION_ID_SCHOOL, gymnastSchoolsMap);
			} else if (o instanceof Team) {
				gymnastTeams.add((Team) o);
				displayListInSection(vllTeams, gymnastTeams,
						GC_SECTION_ID_TEAM, gymnastTeamsMap);
			} else if (o instanceof Coach) {
				gymnastCoaches.add((Coach) o);
				displayListInSection(vllCoaches, gymnastCoaches,
						GC_SECTION_ID_COACH, gymnastCoachesMap);
			} else if (o instanceof Meet) {
				selectedMeet = (Meet) o;
			}
		}

	}

	private View.OnClickListener getNewSaveOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveGymnast();
			}
		};
	}

	private View.OnClickListener getNewDeleteOnClickListener() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only reachable once a gymnast has been loaded, because the Delete button is
				// hidden otherwise; the confirmation shows its display name.
				confirmAndDelete(selectedGymnast.getDisplayName(),
						getNewDeleteListenerOpenItem(selectedGymnast.getId()));
			}
		};
	}
}
