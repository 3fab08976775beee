/*
 * Drives the meet, level, meet-type and event screens as a user would: taps, typed text, dialogs
 * and the date picker, with Phone starting each requested activity and the list screen refreshed
 * through Ui.back. Rows are found and checked by the text a person sees: find returns the row
 * holding a shown text, and texts collects every visible label in layout order. The level and
 * meet-type screens share one read-only check. The event test ends by deleting rows and rebooting,
 * so it checks what a fresh start loads from the database.
 */
package com.syverio.gcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syverio.gcl.dao.EventsDao;
import com.syverio.gcl.dao.LevelsDao;
import com.syverio.gcl.dao.MeetsDao;
import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.Person;
import com.syverio.gcl.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MeetsLevelsEventsTest {

	@Test
	public void meetIsAddedEditedWithGymnastsAndTeamsAndDeleted() throws Exception {
		Activity main = Phone.launch();
		// A gymnast and a level-1 team are stored straight through the DAOs, so the meet screen's
		// add pickers have one entry each.
		Records.gymnast(main, "ann", "lee", 1);
		Team team = new Team(0);
		team.setContext(main);
		team.setName("tigers");
		team.setLevel(new LevelsDao(main).getLevel(1));
		assertTrue(new TeamsDao(main).addTeam(team));

		assertTrue(main.findViewById(R.id.buttonMeetList).performClick());
		Activity list = Phone.next(main);
		// An empty list shows only the no-entries message; EditTexts such as the search box are
		// left out by texts.
		assertEquals(Arrays.asList(main.getString(R.string.msg_no_entries_use_add)), texts(list, R.id.vllList));
		// On list screens submenu 0 is add; on the meet screen 0 is save and 1 is delete, and
		// delete's parent is hidden for a new meet.
		Ui.submenu(list, 0).performClick();
		Activity meet = Phone.next(list);
		EditText name = meet.findViewById(R.id.etMeetName);
		EditText date = meet.findViewById(R.id.etMeetDate);
		// Built with Locale.US and the same MM/dd/yyyy pattern, so it matches the default date
		// only if the screen formats today the same way.
		String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
		assertEquals(today, date.getText().toString());
		assertEquals(View.GONE, ((View) Ui.submenu(meet, 1).getParent()).getVisibility());

		// February 2024 has 29 days, so this date is invalid; with the name also empty, both
		// fields get errors, the combined toast shows and the screen stays open.
		date.setText("02/30/2024");
		Ui.submenu(meet, 0).performClick();
		assertEquals(meet.getString(R.string.msg_meet_name_required), name.getError().toString());
		assertEquals(meet.getString(R.string.msg_invalid_date), date.getError().toString());
		assertEquals(meet.getString(R.string.msg_meetname_date_required), ShadowToast.getTextOfLatestToast());
		assertFalse(meet.isFinishing());

		date.performClick();
		// The picker is a fragment dialog; pending transactions must run before getLatestDialog
		// can return it.
		meet.getFragmentManager().executePendingTransactions();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 is March and the field reads 03/05/2024
		// after the looper runs the dialog's callback.
		picker.updateDate(2024, 2, 5);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("03/05/2024", date.getText().toString());
		name.setText("spring invitational");
		((EditText) meet.findViewById(R.id.etMeetDescription)).setText("Home gym");
		Spinner type = meet.findViewById(R.id.spinnerMeetType);
		// One more entry than the meetTypes array; position 2 is what the reopened meet shows as
		// Dual.
		assertEquals(main.getResources().getStringArray(R.array.meetTypes).length + 1, type.getCount());
		type.setSelection(2);
		// The team entry's text is its name and level on two lines; typed names come back
		// capitalized, as "ann lee" becomes "Ann Lee".
		Ui.pick(meet.findViewById(R.id.ibButtonAddGymnast), "Ann Lee");
		Ui.pick(meet.findViewById(R.id.ibButtonAddTeam), "Tigers\nLevel 1");
		assertEquals(Arrays.asList("Ann Lee"), texts(meet, R.id.vllGymnastList));
		assertEquals(Arrays.asList("Tigers\nLevel 1"), texts(meet, R.id.vllTeamList));
		saveAndReturn(meet, list);
		// List row format: name, " - ", date, a newline, then the description.
		String row = "Spring invitational - 03/05/2024\nHome gym";
		assertEquals(Arrays.asList(row), texts(list, R.id.vllList));

		meet = open(list, row);
		assertEquals("Spring invitational", ((EditText) meet.findViewById(R.id.etMeetName)).getText().toString());
		assertEquals("03/05/2024", ((EditText) meet.findViewById(R.id.etMeetDate)).getText().toString());
		assertEquals("Home gym", ((EditText) meet.findViewById(R.id.etMeetDescription)).getText().toString());
		assertEquals("Dual", ((Spinner) meet.findViewById(R.id.spinnerMeetType)).getSelectedItem());
		assertEquals(Arrays.asList("Ann Lee"), texts(meet, R.id.vllGymnastList));
		assertEquals(Arrays.asList("Tigers\nLevel 1"), texts(meet, R.id.vllTeamList));
		assertEquals(View.VISIBLE, ((View) Ui.submenu(meet, 1).getParent()).getVisibility());
		// Removing a team only changes the screen, and a toast asks for save; the save below
		// persists it, which the reopen at the next step proves.
		find(meet.findViewById(R.id.vllTeamList), "Tigers\nLevel 1").performLongClick();
		confirm(main.getString(R.string.msg_confirm_delete).replace("[x]", "Tigers\nLevel 1"));
		assertEquals(meet.getString(R.string.msg_select_save_for_changes), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Ann Lee"), texts(meet, R.id.vllGymnastList));
		assertEquals(Arrays.asList(main.getString(R.string.msg_no_entries_use_add)), texts(meet, R.id.vllTeamList));
		saveAndReturn(meet, list);

		meet = open(list, row);
		assertEquals(Arrays.asList("Ann Lee"), texts(meet, R.id.vllGymnastList));
		assertEquals(Arrays.asList(main.getString(R.string.msg_no_entries_use_add)), texts(meet, R.id.vllTeamList));
		// Deleting an existing meet confirms with the row text, finishes the screen and leaves no
		// meets in the database.
		Ui.submenu(meet, 1).performClick();
		confirm(main.getString(R.string.msg_confirm_delete).replace("[x]", row));
		assertEquals(main.getString(R.string.msg_delete_successful), ShadowToast.getTextOfLatestToast());
		assertTrue(meet.isFinishing());
		assertTrue(new MeetsDao(main).getAllMeets().isEmpty());

		Ui.submenu(list, 0).performClick();
		meet = Phone.next(list);
		((EditText) meet.findViewById(R.id.etMeetName)).setText("Dual meet");
		saveAndReturn(meet, list);
		// With no description the row still ends in a newline, while the confirm message holds the
		// trimmed text.
		String second = "Dual meet - " + today + "\n";
		assertEquals(Arrays.asList(second), texts(list, R.id.vllList));
		find(list.findViewById(R.id.vllList), second).performLongClick();
		confirm(main.getString(R.string.msg_confirm_delete).replace("[x]", second.trim()));
		assertEquals(main.getString(R.string.msg_delete_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(main.getString(R.string.msg_no_entries_use_add)), texts(list, R.id.vllList));
		assertTrue(new MeetsDao(main).getAllMeets().isEmpty());
	}

	@Test
	public void levelsAndMeetTypesAreListedSearchableAndReadOnly() throws Exception {
		Activity main = Phone.launch();
		// Each search string must match more than one entry but not all of them, which
		// checkReadOnlyList asserts.
		checkReadOnlyList(main, R.id.action_levels, R.array.levelValues, "xCEL", "Level 3", R.id.etLevelName);
		checkReadOnlyList(main, R.id.action_meet_types, R.array.meetTypes, "ion", "State", R.id.etMeetTypeName);
	}

	@Test
	public void eventsAreListedByGenderWithPhotosAndReadOnly() throws Exception {
		Activity main = Phone.launch();
		shadowOf(main).clickMenuItem(R.id.action_events);
		Activity events = Phone.next(main);
		ViewGroup list = events.findViewById(R.id.vllList);
		List<String> shown = new ArrayList<>();
		// List children are LinearLayout rows, a label then a photo, or separators whose layout
		// height is 3, recorded as "===". The expected order groups female, male, then both-gender
		// events, each group after a separator.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof LinearLayout) {
				shown.add(((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString());
				assertNotNull(((ImageView) ((ViewGroup) child).getChildAt(1)).getDrawable());
			} else if (child.getLayoutParams().height == 3) {
				shown.add("===");
			}
		}
		assertEquals(Arrays.asList("===", "Beam - Female", "Uneven Bars - Female", "===", "Horizontal Bars - Male",
				"Parallel Bars - Male", "Pommel Horse - Male", "Still Rings - Male", "===", "Floor - Both", "Vault - Both"), shown);

		find(list, "Uneven Bars - Female").performLongClick();
		assertEquals(events.getString(R.string.msg_delete_and_update_not_allowed) + " [Uneven Bars - Female]",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		find(list, "Pommel Horse - Male").performClick();
		Activity event = Phone.next(events);
		EditText name = event.findViewById(R.id.etEventName);
		Spinner gender = event.findViewById(R.id.spinnerGenderWithBoth);
		ImageView photo = event.findViewById(R.id.ivEventPhoto);
		assertEquals("Pommel Horse", name.getText().toString());
		// Pommel Horse must show entry 2 of genderValuesWithBoth, and name, gender and photo must
		// all be disabled.
		assertEquals(event.getResources().getStringArray(R.array.genderValuesWithBoth)[2], gender.getSelectedItem());
		assertNotNull(photo.getDrawable());
		assertFalse(name.isEnabled() || gender.isEnabled() || photo.isEnabled());

		// with no female events of their own left, a new start still offers the both-gender ones
		EventsDao dao = new EventsDao(main);
		dao.deleteEvent(dao.getEventByName("Beam").getId());
		dao.deleteEvent(dao.getEventByName("Uneven Bars").getId());
		// boot clears the DAOs' static caches, so the counts that follow come from the database:
		// six of the eight events remain.
		Phone.boot();
		assertEquals(6, new EventsDao(main).getAllEvents().size());
		List<String> female = new ArrayList<>();
		for (Event each : new EventsDao(main).getAllEventsForGender(Person.Gender.Female.ordinal())) {
			female.add(each.getName());
		}
		assertEquals(List.of("Floor", "Vault"), female);
	}

	/**
	 * Opens a read-only list from the options menu and checks it against its seeded array, a
	 * search, the no-edit alert and a disabled detail field.
	 */
	private static void checkReadOnlyList(Activity main, int menuItem, int seeded, String search, String open, int field) throws Exception {
		shadowOf(main).clickMenuItem(menuItem);
		Activity list = Phone.next(main);
		List<String> all = Arrays.asList(main.getResources().getStringArray(seeded));
		assertEquals(all, texts(list, R.id.vllList));
		((EditText) list.findViewById(R.id.etSearch)).setText(search);
		List<String> found = new ArrayList<>();
		// Expected matches are computed as a case-insensitive substring test over the seeded
		// names.
		for (String name : all) {
			if (name.toLowerCase().contains(search.toLowerCase())) {
				found.add(name);
			}
		}
		assertTrue(found.size() > 1 && found.size() < all.size());
		assertEquals(found, texts(list, R.id.vllList));
		((EditText) list.findViewById(R.id.etSearch)).setText("");

		find(list.findViewById(R.id.vllList), open).performLongClick();
		assertEquals(main.getString(R.string.msg_delete_and_update_not_allowed) + " [" + open + "]",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		find(list.findViewById(R.id.vllList), open).performClick();
		EditText name = Phone.next(list).findViewById(field);
		assertEquals(open, name.getText().toString());
		assertFalse(name.isEnabled());
	}

	/**
	 * After a successful save the meet screen finishes, and Ui.back returns to the list so its
	 * rows reflect the change.
	 */
	private static void saveAndReturn(Activity meet, Activity list) {
		Ui.submenu(meet, 0).performClick();
		assertEquals(meet.getString(R.string.msg_save_successful), ShadowToast.getTextOfLatestToast());
		assertTrue(meet.isFinishing());
		Ui.back(list, meet);
	}

	private static Activity open(Activity list, String row) throws Exception {
		find(list.findViewById(R.id.vllList), row).performClick();
		return Phone.next(list);
	}

	private static void confirm(String message) {
		// Compares the expected text with what Ui.confirm returns for the open confirmation
		// dialog.
		assertEquals(message, Ui.confirm());
	}

	/** The row that holds the text shown, as a person would find it on the screen. */
	private static View find(View view, String text) {
		// Depth-first search that returns the first match, or null when nothing matches.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		} else if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			// The parent is returned because the row container, not its label, takes the click and
			// long-click.
			return (View) view.getParent();
		}
		return null;
	}

	private static List<String> texts(Activity activity, int id) {
		return texts(activity.findViewById(id), new ArrayList<>());
	}

	/**
	 * Walks the tree in child order; a view that isn't VISIBLE is skipped with all its children,
	 * and empty labels are left out.
	 */
	private static List<String> texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		} else if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		return out;
	}
}
