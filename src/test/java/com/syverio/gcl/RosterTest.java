/*
 * Drives the roster screens end to end under Robolectric: each test launches the main screen,
 * opens a list screen from one of its buttons, creates records in the editor screens, then finds
 * them again through the list's rows and search field, edits them, and deletes them both from the
 * editor and by long press on a row. Records that an editor only picks from (schools, coaches,
 * gymnasts) are stored straight through the DAOs before the list opens, so the pickers have
 * entries to offer. Assertions check both what the screens show and what the DAOs return
 * afterwards. The class keeps no fields, and each test starts from its own launch of the main
 * screen.
 */
package com.syverio.gcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.syverio.gcl.activity.CoachActivity;
import com.syverio.gcl.activity.GymnastActivity;
import com.syverio.gcl.activity.MeetListForTeamActivity;
import com.syverio.gcl.activity.SchoolActivity;
import com.syverio.gcl.activity.TeamActivity;
import com.syverio.gcl.dao.CoachesDao;
import com.syverio.gcl.dao.GymnastsDao;
import com.syverio.gcl.dao.SchoolsDao;
import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.model.Person;
import com.syverio.gcl.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Gymnasts, schools, teams and coaches: list, search, add, edit and delete, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RosterTest {

	/**
	 * Covers the whole gymnast lifecycle: validation, the date picker, the photo, links to
	 * schools, coaches and teams, search, edit and both ways of deleting.
	 */
	@Test
	public void gymnasts() throws Exception {
		Activity main = Phone.launch();
		// Two schools and a coach are stored first because the school and coach pickers on the
		// gymnast screen can only offer existing records.
		new SchoolsDao(main).addSchool(school("North High"));
		new SchoolsDao(main).addSchool(school("South High"));
		Records.coach(main, "Kim", "Lee", 1);
		Activity list = Phone.open(main, main.findViewById(R.id.buttonGymnastList));
		ViewGroup rows = list.findViewById(R.id.vllList);
		// With no gymnasts stored, the list's only row text is the hint to use add.
		assertTrue(Ui.texts(rows).contains(list.getString(R.string.msg_no_entries_use_add)));

		GymnastActivity gymnast = Phone.open(list, Ui.submenu(list, 0));
		assertEquals(View.GONE, ((View) Ui.submenu(gymnast, 1).getParent()).getVisibility());
		Ui.submenu(gymnast, 0).performClick();
		// A save with both names empty puts the required-names error on the last-name field and
		// also shows it as a toast.
		assertEquals(gymnast.getString(R.string.msg_fname_lname_required), ((EditText) gymnast.findViewById(R.id.etLastName)).getError().toString());
		assertEquals(gymnast.getString(R.string.msg_fname_lname_required), ShadowToast.getTextOfLatestToast());

		// Typed in lower case on purpose: the list later shows "Anna Berg", and "ab12" comes back
		// as "AB12", so the save capitalises both.
		Ui.type(gymnast, R.id.etFirstName, "anna");
		Ui.type(gymnast, R.id.etLastName, "Berg");
		Ui.type(gymnast, R.id.etAthleteId, "ab12");
		// February has no 30th, so this save must fail with msg_invalid_date and leave the screen
		// open rather than store a rolled-over date.
		Ui.type(gymnast, R.id.etDateOfBirth, "02/30/2012");
		Ui.submenu(gymnast, 0).performClick();
		assertEquals(gymnast.getString(R.string.msg_invalid_date), ShadowToast.getTextOfLatestToast());
		assertFalse(gymnast.isFinishing());
		gymnast.findViewById(R.id.etDateOfBirth).performClick();
		// Idling the main looper lets the DatePickerDialog opened by the click be shown before it
		// is read.
		ShadowLooper.idleMainLooper();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so (2012, 4, 9) is May 9 and the field reads
		// "05/09/2012" once the dialog's OK is handled.
		picker.updateDate(2012, 4, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("05/09/2012", ((EditText) gymnast.findViewById(R.id.etDateOfBirth)).getText().toString());

		gymnast.findViewById(R.id.ivGymnastPhoto).performClick();
		// Tapping the photo starts an ACTION_GET_CONTENT request for a result, which the test
		// answers itself with a content Uri.
		Intent pick = shadowOf(gymnast).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/1");
		// The size hints make Robolectric decode this Uri as a 900 by 600 bitmap, so the width
		// check below has known input.
		ShadowBitmapFactory.provideWidthAndHeightHints(photo, 900, 600);
		shadowOf(gymnast).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(450, ((BitmapDrawable) ((ImageView) gymnast.findViewById(R.id.ivGymnastPhoto)).getDrawable()).getBitmap().getWidth());

		((Spinner) gymnast.findViewById(R.id.spinnerGender)).setSelection(Person.Gender.Female.ordinal());
		((Spinner) gymnast.findViewById(R.id.spinnerLevel)).setSelection(2);
		// Two schools and one coach are linked here; South High is removed again below, so only
		// North High should survive the save.
		Ui.pick(gymnast.findViewById(R.id.ibButtonAddSchool), "North High", "South High");
		Ui.pick(gymnast.findViewById(R.id.ibButtonAddCoach), "Kim Lee");
		ViewGroup schools = gymnast.findViewById(R.id.vllSchoolList);
		Ui.deleteByLongPress(Ui.row((ViewGroup) schools.getChildAt(0), "South High"));
		assertEquals(gymnast.getString(R.string.msg_select_save_for_changes), ShadowToast.getTextOfLatestToast());
		// The collapse and expand buttons toggle the school list between GONE and VISIBLE.
		gymnast.findViewById(R.id.ibButtonCollapseSchools).performClick();
		assertEquals(View.GONE, schools.getVisibility());
		gymnast.findViewById(R.id.ibButtonExpandSchools).performClick();
		assertEquals(View.VISIBLE, schools.getVisibility());
		gymnast.findViewById(R.id.ibButtonAddTeam).performClick();
		// The add entry inside the team popup starts TeamActivity, so a team can be created
		// without leaving the gymnast.
		Ui.popup().getContentView().findViewById(R.id.ibButtonAddItem).performClick();
		assertEquals(TeamActivity.class.getName(), shadowOf(gymnast).getNextStartedActivity().getComponent().getClassName());
		Ui.submenu(gymnast, 0).performClick();
		// With names and a valid date, the save succeeds and the editor finishes.
		assertTrue(gymnast.isFinishing());
		Ui.back(list, gymnast);

		// A second gymnast with only the two names shows that every other field is optional.
		gymnast = Phone.open(list, Ui.submenu(list, 0));
		Ui.type(gymnast, R.id.etFirstName, "Cleo");
		Ui.type(gymnast, R.id.etLastName, "Dunn");
		Ui.submenu(gymnast, 0).performClick();
		Ui.back(list, gymnast);
		// Rows read "First Last", with "anna" already shown as "Anna".
		assertTrue(Ui.texts(rows).containsAll(List.of("Anna Berg", "Cleo Dunn")));

		// The filter ignores case: "Anna Berg" has no lowercase "ann" except after lowering, yet
		// it stays and "Cleo Dunn" goes.
		Ui.type(list, R.id.etSearch, "ann");
		assertTrue(Ui.texts(rows).contains("Anna Berg"));
		assertFalse(Ui.texts(rows).contains("Cleo Dunn"));
		gymnast = Phone.open(list, Ui.row(rows, "Anna Berg"));
		assertEquals("Anna", ((EditText) gymnast.findViewById(R.id.etFirstName)).getText().toString());
		assertEquals("05/09/2012", ((EditText) gymnast.findViewById(R.id.etDateOfBirth)).getText().toString());
		assertEquals("AB12", ((EditText) gymnast.findViewById(R.id.etAthleteId)).getText().toString());
		assertEquals(Person.Gender.Female.ordinal(), ((Spinner) gymnast.findViewById(R.id.spinnerGender)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) gymnast.findViewById(R.id.spinnerLevel)).getSelectedItemPosition());
		assertEquals(450, ((ImageView) gymnast.findViewById(R.id.ivGymnastPhoto)).getDrawable().getIntrinsicWidth());
		List<String> links = Ui.texts(gymnast.findViewById(R.id.vllSchoolList));
		// A school link reads name, newline, description; the seeded schools have an empty
		// description, hence "North High\n".
		assertTrue(links.toString(), links.contains("North High\n"));
		assertFalse(links.toString().contains("South High"));
		assertTrue(Ui.texts(gymnast.findViewById(R.id.vllCoachList)).contains("Kim Lee"));
		Ui.type(gymnast, R.id.etLastName, "Bergman");
		Ui.submenu(gymnast, 0).performClick();
		// The rename is checked in the store through the DAO, not only on screen.
		assertEquals("Bergman", new GymnastsDao(main).getAllGymnasts().get(0).getLastName());

		// Clearing the search brings the full list back so Cleo's row can be found.
		Ui.type(list, R.id.etSearch, "");
		gymnast = Phone.open(list, Ui.row(rows, "Cleo Dunn"));
		assertEquals(View.VISIBLE, ((View) Ui.submenu(gymnast, 1).getParent()).getVisibility());
		Ui.submenu(gymnast, 1).performClick();
		// The confirm text is msg_confirm_delete with "[x]" replaced by the gymnast's full name;
		// confirming finishes the editor.
		assertEquals(gymnast.getString(R.string.msg_confirm_delete).replace("[x]", "Cleo Dunn"), Ui.confirm());
		assertTrue(gymnast.isFinishing());
		Ui.back(list, gymnast);
		assertFalse(Ui.texts(rows).contains("Cleo Dunn"));

		// Deleting from the list by long press asks with the same message, here naming the renamed
		// "Anna Bergman".
		assertEquals(list.getString(R.string.msg_confirm_delete).replace("[x]", "Anna Bergman"),
				Ui.deleteByLongPress(Ui.row(rows, "Anna Bergman")));
		// Once the last gymnast is gone, the no-entries hint comes back and the DAO lists nothing.
		assertTrue(Ui.texts(rows).contains(list.getString(R.string.msg_no_entries_use_add)));
		assertTrue(new GymnastsDao(main).getAllGymnasts().isEmpty());
	}

	/**
	 * Same lifecycle for schools, whose only required field is the name and whose rows show the
	 * description on a second line.
	 */
	@Test
	public void schools() throws Exception {
		Activity main = Phone.launch();
		Activity list = Phone.open(main, main.findViewById(R.id.buttonSchoolList));
		ViewGroup rows = list.findViewById(R.id.vllList);
		SchoolActivity school = Phone.open(list, Ui.submenu(list, 0));
		Ui.submenu(school, 0).performClick();
		// An empty name is refused with a toast and the editor stays open.
		assertEquals(school.getString(R.string.msg_school_name_required), ShadowToast.getTextOfLatestToast());
		assertFalse(school.isFinishing());
		// "north high" is listed as "North high": only the first letter is raised, the rest kept
		// as typed.
		Ui.type(school, R.id.etSchoolName, "north high");
		Ui.type(school, R.id.etSchoolDesciption, "Downtown");
		Ui.submenu(school, 0).performClick();
		Ui.back(list, school);
		school = Phone.open(list, Ui.submenu(list, 0));
		Ui.type(school, R.id.etSchoolName, "South High");
		Ui.submenu(school, 0).performClick();
		Ui.back(list, school);
		// A school without a description still lists as name plus "\n", matching the seeded
		// schools' link rows.
		assertTrue(Ui.texts(rows).containsAll(List.of("North high\nDowntown", "South High\n")));

		school = Phone.open(list, Ui.row(rows, "North high"));
		assertEquals("Downtown", ((EditText) school.findViewById(R.id.etSchoolDesciption)).getText().toString());
		Ui.type(school, R.id.etSchoolDesciption, "Uptown");
		Ui.submenu(school, 0).performClick();
		Ui.back(list, school);
		assertTrue(Ui.texts(rows).contains("North high\nUptown"));
		school = Phone.open(list, Ui.row(rows, "North high"));
		Ui.submenu(school, 1).performClick();
		// For schools, "[x]" is replaced by the whole row text, description included.
		assertEquals(school.getString(R.string.msg_confirm_delete).replace("[x]", "North high\nUptown"), Ui.confirm());
		Ui.back(list, school);
		Ui.deleteByLongPress(Ui.row(rows, "South High"));
		// After both deletes the DAO holds no schools.
		assertTrue(new SchoolsDao(main).getAllSchools().isEmpty());
		assertTrue(Ui.texts(rows).contains(list.getString(R.string.msg_no_entries_use_add)));
	}

	/**
	 * Same lifecycle for teams, which carry a level and link schools, coaches and gymnasts; a
	 * school, a coach and a gymnast are stored first for the pickers.
	 */
	@Test
	public void teams() throws Exception {
		Activity main = Phone.launch();
		new SchoolsDao(main).addSchool(school("North High"));
		Records.coach(main, "Kim", "Lee", 2);
		Records.gymnast(main, "Anna", "Berg", 1);
		Activity list = Phone.open(main, main.findViewById(R.id.buttonTeamList));
		ViewGroup rows = list.findViewById(R.id.vllList);

		TeamActivity team = Phone.open(list, Ui.submenu(list, 0));
		Ui.submenu(team, 0).performClick();
		// A missing team name is reported as an error on the name field.
		assertEquals(team.getString(R.string.msg_team_name_required), ((EditText) team.findViewById(R.id.etTeamName)).getError().toString());
		Ui.type(team, R.id.etTeamName, "juniors");
		((Spinner) team.findViewById(R.id.spinnerLevel)).setSelection(3);
		Ui.pick(team.findViewById(R.id.ibButtonAddSchool), "North High");
		Ui.pick(team.findViewById(R.id.ibButtonAddCoach), "Kim Lee");
		Ui.pick(team.findViewById(R.id.ibButtonAddGymnast), "Anna Berg");
		Ui.submenu(team, 0).performClick();
		Ui.back(list, team);
		team = Phone.open(list, Ui.submenu(list, 0));
		Ui.type(team, R.id.etTeamName, "Seniors");
		Ui.submenu(team, 0).performClick();
		Ui.back(list, team);
		// A team row shows the name (capitalised from "juniors") and its level on a second line;
		// with no level chosen it shows "Select level".
		assertTrue(Ui.texts(rows).containsAll(List.of("Juniors\nLevel 3", "Seniors\nSelect level")));

		// Upper-case "JUN" still finds "Juniors", so team search also ignores case.
		Ui.type(list, R.id.etSearch, "JUN");
		assertFalse(Ui.texts(rows).toString().contains("Seniors"));
		View juniors = Ui.row(rows, "Juniors");
		// Each team row holds its own enter-score action, which starts MeetListForTeamActivity
		// instead of the editor.
		Ui.row((ViewGroup) juniors, list.getString(R.string.action_enter_n_score)).performClick();
		assertEquals(MeetListForTeamActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Clicking the row itself opens the editor, which loads the saved level and all three
		// links.
		team = Phone.open(list, juniors);
		assertEquals(3, ((Spinner) team.findViewById(R.id.spinnerLevel)).getSelectedItemPosition());
		assertTrue(Ui.texts(team.findViewById(R.id.vllSchoolList)).contains("North High\n"));
		assertTrue(Ui.texts(team.findViewById(R.id.vllCoachList)).contains("Kim Lee"));
		assertTrue(Ui.texts(team.findViewById(R.id.vllGymnastList)).contains("Anna Berg"));
		Ui.type(team, R.id.etTeamName, "Juniors A");
		Ui.submenu(team, 0).performClick();
		Ui.back(list, team);
		// Relies on Juniors, the first team stored in this test, having id 1, and shows the rename
		// reached the store.
		assertEquals(List.of("Juniors A"), names(new TeamsDao(main).getTeams(new long[] {1})));
		// Deleted while the search is still set, then the search is cleared so Seniors can be
		// reached.
		Ui.deleteByLongPress(Ui.row(rows, "Juniors A"));
		Ui.type(list, R.id.etSearch, "");
		team = Phone.open(list, Ui.row(rows, "Seniors"));
		Ui.submenu(team, 1).performClick();
		Ui.confirm();
		Ui.back(list, team);
		// Both teams deleted, one each way, leave the DAO empty.
		assertTrue(new TeamsDao(main).getAllTeams().isEmpty());
	}

	/**
	 * Same lifecycle for coaches, including a photo whose scaling is checked by height.
	 */
	@Test
	public void coaches() throws Exception {
		Activity main = Phone.launch();
		Activity list = Phone.open(main, main.findViewById(R.id.buttonCoachList));
		ViewGroup rows = list.findViewById(R.id.vllList);
		CoachActivity coach = Phone.open(list, Ui.submenu(list, 0));
		Ui.type(coach, R.id.etFirstName, "kim");
		Ui.submenu(coach, 0).performClick();
		// With a first name but no last name, the save puts the required-names error on the
		// last-name field and keeps the screen open.
		assertEquals(coach.getString(R.string.msg_fname_lname_required), ((EditText) coach.findViewById(R.id.etLastName)).getError().toString());
		assertFalse(coach.isFinishing());
		Ui.type(coach, R.id.etLastName, "Lee");
		((Spinner) coach.findViewById(R.id.spinnerGender)).setSelection(Person.Gender.Male.ordinal());
		coach.findViewById(R.id.ivCoachPhoto).performClick();
		Uri photo = Uri.parse("content://media/external/images/2");
		ShadowBitmapFactory.provideWidthAndHeightHints(photo, 300, 900);
		shadowOf(coach).receiveResult(shadowOf(coach).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		Ui.submenu(coach, 0).performClick();
		Ui.back(list, coach);
		coach = Phone.open(list, Ui.submenu(list, 0));
		Ui.type(coach, R.id.etFirstName, "Max");
		Ui.type(coach, R.id.etLastName, "Moe");
		Ui.submenu(coach, 0).performClick();
		Ui.back(list, coach);
		assertTrue(Ui.texts(rows).containsAll(List.of("Kim Lee", "Max Moe")));

		coach = Phone.open(list, Ui.row(rows, "Kim Lee"));
		assertEquals(Person.Gender.Male.ordinal(), ((Spinner) coach.findViewById(R.id.spinnerGender)).getSelectedItemPosition());
		assertEquals(450, ((ImageView) coach.findViewById(R.id.ivCoachPhoto)).getDrawable().getIntrinsicHeight());
		Ui.type(coach, R.id.etFirstName, "Kimberly");
		Ui.submenu(coach, 0).performClick();
		Ui.back(list, coach);
		coach = Phone.open(list, Ui.row(rows, "Kimberly Lee"));
		long kimberly = new CoachesDao(main).getAllCoaches().get(0).getId();
		Ui.submenu(coach, 1).performClick();
		Ui.confirm();
		Ui.back(list, coach);
		Ui.deleteByLongPress(Ui.row(rows, "Max Moe"));
		assertTrue(new CoachesDao(main).getAllCoaches().isEmpty());
		assertNull(new CoachesDao(main).getCoach(kimberly));
		assertTrue(Ui.texts(rows).contains(list.getString(R.string.msg_no_entries_use_add)));
	}

	/**
	 * Maps teams to their names so a list of teams can be compared with List.of.
	 */
	private static List<String> names(List<Team> teams) {
		List<String> names = new java.util.ArrayList<String>();
		for (Team team : teams) {
			names.add(team.getName());
		}
		return names;
	}

	/**
	 * Schools stored directly with id 0 and an empty description, which is why their link rows
	 * read "Name\n".
	 */
	private static com.syverio.gcl.model.School school(String name) {
		com.syverio.gcl.model.School school = new com.syverio.gcl.model.School(0L);
		school.setName(name);
		school.setDescription("");
		return school;
	}
}
