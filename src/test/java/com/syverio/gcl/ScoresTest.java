/*
 * Tests the score screens against seeded data: records() launches the main screen and stores two
 * gymnasts at the first level and two meets straight through the DAOs, and every test calls it
 * first and keeps what it stores in the fields. The tests then travel from the main screen through
 * a gymnast or team list and a meet list to EventScoreActivity, type scores into its table rows,
 * and check totals, what is saved and loaded back, what the share, text and mail intents carry,
 * and how the report lays out its tables. The private helpers find an event's TableRow by walking
 * view ids upward from 0, and store scores directly through MeetsDao for tests that start from
 * saved data.
 */
package com.syverio.gcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.syverio.gcl.activity.DisplayEventScoresActivity;
import com.syverio.gcl.activity.EventScoreActivity;
import com.syverio.gcl.activity.GymnastListForTeamMeetActivity;
import com.syverio.gcl.activity.MeetActivity;
import com.syverio.gcl.dao.EventsDao;
import com.syverio.gcl.dao.LevelsDao;
import com.syverio.gcl.dao.MeetTypesDao;
import com.syverio.gcl.dao.MeetsDao;
import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.model.EventScore;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.GymnastMeetInfo;
import com.syverio.gcl.model.Meet;
import com.syverio.gcl.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Entering a gymnast's and a team's scores, sending them, and the score report, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	/**
	 * Set by records(); every test calls records() before it touches these fields.
	 */
	private Activity main;
	private Gymnast anna;
	private Gymnast ben;
	private Meet spring;
	private Meet fall;

	/**
	 * Anna has gender 1 and Ben gender 2, which decides the events each is offered; both meets use
	 * meet type 1.
	 */
	private void records() throws Exception {
		main = Phone.launch();
		anna = Records.gymnast(main, "Anna", "Berg", 1);
		ben = Records.gymnast(main, "Ben", "Cole", 2);
		spring = meet("Spring Open", "03/01/2026");
		fall = meet("Fall Cup", "10/01/2026");
	}

	@Test
	public void gymnastScoresAreEnteredSavedAndLoadedBack() throws Exception {
		records();
		Activity list = Phone.open(main, main.findViewById(R.id.buttonGymnastList));
		View annaRow = Ui.row((ViewGroup) list.findViewById(R.id.vllList), "Anna Berg");
		// The enter-score action inside Anna's row opens the list of her meets.
		Activity meets = Phone.open(list, Ui.row((ViewGroup) annaRow, main.getString(R.string.action_enter_n_score)));
		ViewGroup rows = meets.findViewById(R.id.vllList);
		// Linking both meets through the first submenu's picker makes them rows of Anna's meet
		// list.
		Ui.pick(Ui.submenu(meets, 0), "Spring Open", "Fall Cup");
		assertTrue(Ui.texts(rows).toString(), Ui.texts(rows).toString().contains("Fall Cup"));

		Ui.submenu(meets, 0).performClick();
		// The popup's add entry opens a new meet already listing Anna among its gymnasts.
		MeetActivity newMeet = Phone.open(meets, Ui.popup().getContentView().findViewById(R.id.ibButtonAddItem));
		assertTrue(Ui.texts(newMeet.findViewById(R.id.vllGymnastList)).contains("Anna Berg"));
		String link = Ui.deleteByLongPress(Ui.row(rows, "Fall Cup"));
		// Removing a meet link asks with msg_confirm_delete_meet_link, "[x]" replaced by the
		// meet's trimmed display name; afterwards the DAO links Anna to one meet.
		assertEquals(main.getString(R.string.msg_confirm_delete_meet_link).replace("[x]", fall.getDisplayName().trim()), link);
		assertFalse(Ui.texts(rows).toString().contains("Fall Cup"));
		assertEquals(1, new MeetsDao(main).getMeetsForGymnast(anna).size());

		EventScoreActivity scores = Phone.open(meets, Ui.row(rows, "Spring Open"));
		// Gender 1 gets these four events in this order; Ben, gender 2, gets six others in the
		// team test.
		assertEquals(List.of("Beam", "Uneven Bars", "Floor", "Vault"), events(scores));
		// The level spinner starts at position 1, the level Records stored for Anna.
		assertEquals(1, ((Spinner) scores.findViewById(R.id.spinnerLevel)).getSelectedItemPosition());
		// Beam gets score 9.5 with place 2; Uneven Bars gets 7 and no place.
		score(scores, "Beam", "9.5", "2");
		score(scores, "Uneven Bars", "7", "");
		// what is typed stays when the popup or a long press changes the events, and the total follows the rows
		Ui.pick(scores.findViewById(R.id.ibButtonAddEvent), "Uneven Bars", "Horizontal Bars");
		// After the picker swaps Uneven Bars for Horizontal Bars, there are still four events and
		// the total counts only Beam's 9.5, the 7 having gone with its row.
		assertTrue(events(scores).containsAll(List.of("Beam", "Floor", "Vault", "Horizontal Bars")));
		assertEquals(4, events(scores).size());
		assertEquals("9.5", value(scores, "Beam", 1));
		assertEquals("9.5", ((TextView) scores.findViewById(R.id.tvTotalScore)).getText().toString());
		score(scores, "Vault", "8", "");
		Ui.deleteByLongPress(row(scores, "Horizontal Bars"));
		assertEquals(List.of("Beam", "Floor", "Vault"), events(scores));
		// Vault, typed as "8", is shown as "8.0" and survives the removal of another row.
		assertEquals("8.0", value(scores, "Vault", 1));
		score(scores, "Floor", "8.75", "");
		// 9.5 + 8.75 + 8.0 = 26.25, the three events that still have scores.
		assertEquals("26.25", ((TextView) scores.findViewById(R.id.tvTotalScore)).getText().toString());

		((Spinner) scores.findViewById(R.id.spinnerLevel)).setSelection(4);
		Ui.type(scores, R.id.etPlaceInMeet, "3");
		Ui.submenu(scores, 0).performClick();
		// The save stores the level at position 4 and place 3 together with the scores.
		assertEquals(main.getString(R.string.msg_save_successful), ShadowToast.getTextOfLatestToast());

		// Opening the meet again reads everything from the store, so each value below proves it
		// was saved.
		scores = Phone.open(meets, Ui.row(rows, "Spring Open"));
		assertEquals("9.5", value(scores, "Beam", 1));
		assertEquals("2", value(scores, "Beam", 2));
		assertEquals("8.75", value(scores, "Floor", 1));
		assertEquals("26.25", ((TextView) scores.findViewById(R.id.tvTotalScore)).getText().toString());
		assertEquals("3", ((EditText) scores.findViewById(R.id.etPlaceInMeet)).getText().toString());
		assertEquals(4, ((Spinner) scores.findViewById(R.id.spinnerLevel)).getSelectedItemPosition());
		// Horizontal Bars was removed before the save, so it is not restored.
		assertFalse(events(scores).contains("Horizontal Bars"));

		// a save that fails part way keeps what was stored
		GymnastMeetInfo stored = new MeetsDao(main).getGymnastMeetInfo(anna.getId(), spring.getId());
		// A null level is expected to make setGymnastMeetEventScores fail and return false.
		stored.setLevel(null);
		assertFalse(new MeetsDao(main).setGymnastMeetEventScores(stored));
		assertEquals(3, new MeetsDao(main).getGymnastMeetInfo(anna.getId(), spring.getId()).getEventScores().size());
	}

	/**
	 * A team's scores are reached through the team list, the team's meets and then its gymnasts.
	 */
	@Test
	public void teamScoresGoThroughTheTeamsMeetsAndGymnasts() throws Exception {
		records();
		Team team = new Team(0);
		team.setName("Juniors");
		team.setLevel(new LevelsDao(main).getLevel(1));
		team.setGymnasts(List.of(anna, ben));
		// The team is stored directly through TeamsDao with both gymnasts and level 1.
		new TeamsDao(main).addTeam(team);
		Activity teams = Phone.open(main, main.findViewById(R.id.buttonTeamList));
		View row = Ui.row((ViewGroup) teams.findViewById(R.id.vllList), "Juniors");
		Activity meets = Phone.open(teams, Ui.row((ViewGroup) row, main.getString(R.string.action_enter_n_score)));
		Ui.pick(Ui.submenu(meets, 0), "Fall Cup");
		ViewGroup rows = meets.findViewById(R.id.vllList);
		// Only Fall Cup is linked to the team, and Spring Open, linked to no one here, does not
		// appear.
		assertFalse(Ui.texts(rows).toString().contains("Spring Open"));

		GymnastListForTeamMeetActivity gymnasts = Phone.open(meets, Ui.row(rows, "Fall Cup"));
		ViewGroup gymnastRows = gymnasts.findViewById(R.id.vllList);
		assertTrue(Ui.texts(gymnastRows).containsAll(List.of("Anna Berg", "Ben Cole")));
		// The team meet's gymnast list opens the same EventScoreActivity for the chosen gymnast
		// and meet.
		EventScoreActivity scores = Phone.open(gymnasts, Ui.row(gymnastRows, "Ben Cole"));
		assertEquals("Ben Cole", ((TextView) scores.findViewById(R.id.tvGymnastName)).getText().toString());
		assertEquals("Fall Cup", ((TextView) scores.findViewById(R.id.tvMeetName)).getText().toString());
		// Ben, gender 2, gets these six events, unlike Anna's four.
		assertEquals(List.of("Horizontal Bars", "Parallel Bars", "Pommel Horse", "Still Rings", "Floor", "Vault"), events(scores));
	}

	@Test
	@Config(instrumentedPackages = "com.syverio.gcl.helper") // so that the helper's clock is the test's
	public void savedScoresAreSharedTextedAndEmailedWithTheChosenAttachments() throws Exception {
		records();
		// Stores Anna's Spring Open result with Beam 9.5 at place 2 and a meet place of 0.
		scores(anna, spring, 0, "Beam", 9.5f, 2);
		Activity list = Phone.open(main, main.findViewById(R.id.buttonGymnastList));
		Activity meets = Phone.open(list, Ui.row((ViewGroup) Ui.row((ViewGroup) list.findViewById(R.id.vllList), "Anna Berg"), main.getString(R.string.action_enter_n_score)));
		EventScoreActivity scores = Phone.open(meets, Ui.row((ViewGroup) meets.findViewById(R.id.vllList), "Spring Open"));
		// stored scores are sent right after the screen opens
		Ui.submenu(scores, 1).performClick();
		// The share entry starts a chooser whose EXTRA_INTENT carries the text: a heading with
		// name, meet and date, then lines such as "Beam: 9.5 (2)", score and then place in
		// brackets.
		Intent shared = shadowOf(scores).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = shared.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(main.getString(R.string.lbl_scores_for) + " Anna Berg - Spring Open - 03/01/2026"));
		assertTrue(text, text.contains("Beam: 9.5 (2)"));
		Ui.submenu(scores, 2).performClick();
		// The text entry sends exactly the shared text as "sms_body".
		assertEquals(text, shadowOf(scores).getNextStartedActivity().getStringExtra("sms_body"));
		shadowOf(scores.getApplication()).checkActivities(true);
		Ui.submenu(scores, 2).performClick();
		// With checkActivities(true), Robolectric refuses to start an intent that no activity
		// resolves, so the text entry falls back to the msg_no_sms_app alert.
		assertEquals(main.getString(R.string.msg_no_sms_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Turned off again so the later starts are recorded instead of refused.
		shadowOf(scores.getApplication()).checkActivities(false);
		// what is typed is sent only once it is saved
		score(scores, "Beam", "9.6", "2");
		Ui.submenu(scores, 1).performClick();
		// 9.6 is typed but not saved, so the share is refused with msg_save_scores_before_sending.
		assertEquals(main.getString(R.string.msg_save_scores_before_sending), ShadowToast.getTextOfLatestToast());
		score(scores, "Beam", "9.5", "2");
		// Typing 9.5 back and saving makes screen and store agree again, so the mail below must
		// carry the same text as before.
		Ui.submenu(scores, 0).performClick();

		Ui.mailApp();
		Ui.submenu(scores, 3).performClick();
		// With the default preferences the mail is plain text, has the same body and carries no
		// attachments.
		Intent mail = shadowOf(scores).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", mail.getType());
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(null, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		// Turns on the inline HTML body and both attachments before mailing again.
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putBoolean(main.getString(R.string.key_inline_html), true)
				.putBoolean(main.getString(R.string.key_html_attachment), true)
				.putBoolean(main.getString(R.string.key_csv_attachment), true).commit();
		// where a comma is the decimal mark, the csv scores keep their point
		Locale.setDefault(Locale.GERMANY);
		Ui.submenu(scores, 3).performClick();
		// The locale goes back to US right after the send so later formatting is not affected.
		Locale.setDefault(Locale.US);
		Intent chooser = shadowOf(scores).getNextStartedActivityForResult().intent;
		mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/html", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("<td style="));
		List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The attachments come in a fixed order, HTML first and CSV second.
		assertEquals(List.of("scores.html", "scores.csv"), List.of(files.get(0).getLastPathSegment(), files.get(1).getLastPathSegment()));
		File csv = new File(files.get(1).getPath());
		// "9.5", not "9,5", although the mail was built under the German locale.
		assertTrue(new String(java.nio.file.Files.readAllBytes(csv.toPath())).contains("Spring Open - 03/01/2026, 9.5 (2)"));
		// a screen made again while the mail app was open takes the result too
		EventScoreActivity again = Robolectric.buildActivity(EventScoreActivity.class, scores.getIntent()).setup().get();
		// Both the rebuilt screen and the first one receive the chooser's result; after that the
		// CSV file no longer exists.
		shadowOf(again).receiveResult(chooser, Activity.RESULT_OK, null);
		shadowOf(scores).receiveResult(chooser, Activity.RESULT_OK, null);
		assertFalse(csv.exists());

		// a file where the helper makes its folder: the attachments can't be written
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The file's name comes from ShadowSystem.currentTimeMillis(), the same clock the
		// instrumented helper reads, so it takes the exact path of the folder the helper would
		// create.
		assertTrue(new File(downloads, String.valueOf(ShadowSystem.currentTimeMillis())).createNewFile());
		Ui.submenu(scores, 3).performClick();
		assertEquals(main.getString(R.string.msg_no_permission_for_attachment), ShadowToast.getTextOfLatestToast());
		mail = shadowOf(scores).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail still goes out after the toast, only without attachments.
		assertEquals(null, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // so that texts have their real widths
	public void reportShowsEachSelectedGymnastsMeetsWithScoresUnderTheirEvents() throws Exception {
		records();
		// Arguments come in triples after the meet place: Anna at Spring Open has place 3, Beam
		// 9.5 at place 2 and Floor 8.75 with place 0.
		scores(anna, spring, 3, "Beam", 9.5f, 2, "Floor", 8.75f, 0);
		scores(anna, fall, 0, "Vault", 9f, 1);
		scores(ben, fall, 0, "Floor", 8f, 0);
		Activity gymnasts = Phone.open(main, main.findViewById(R.id.buttonScoreOptions));
		ViewGroup rows = gymnasts.findViewById(R.id.vllList);
		// The first row is a title row: child 0 is the select-all checkbox and child 2 the meets
		// button, disabled until something is selected.
		ViewGroup title = (ViewGroup) rows.getChildAt(0);
		View meetsButton = title.getChildAt(2);
		assertFalse(meetsButton.isEnabled());
		title.getChildAt(0).performClick();
		assertTrue(meetsButton.isEnabled());
		Ui.type(gymnasts, R.id.etSearch, "ben");
		assertFalse(Ui.texts(rows).contains("Anna Berg"));
		Ui.row(rows, "Ben Cole").performClick();
		// Deselecting Ben, while the search shows only him, unchecks the title checkbox.
		assertFalse(((CheckBox) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).isChecked());
		Ui.type(gymnasts, R.id.etSearch, "");
		Ui.row(rows, "Ben Cole").performClick();
		meetsButton = ((ViewGroup) rows.getChildAt(0)).getChildAt(2);
		meetsButton.performClick();

		Activity meets = Phone.next(gymnasts);
		ViewGroup meetRows = meets.findViewById(R.id.vllList);
		// Both gymnasts are at Fall Cup, yet the meet is listed once.
		assertEquals(1, Ui.texts(meetRows).stream().filter(t -> t.startsWith("Fall Cup")).count());
		View showScores = ((ViewGroup) meetRows.getChildAt(0)).getChildAt(2);
		// As on the first screen, the show-scores button waits for a selection in the title row.
		assertFalse(showScores.isEnabled());
		((ViewGroup) meetRows.getChildAt(0)).getChildAt(0).performClick();
		assertTrue(showScores.isEnabled());
		showScores.performClick();

		DisplayEventScoresActivity report = Phone.next(meets);
		ViewGroup tables = report.findViewById(R.id.vllList);
		List<String> annaTable = Ui.texts(tables.getChildAt(0));
		// One table per gymnast; Anna's comes first and begins with her name.
		assertEquals("Anna Berg", annaTable.get(0));
		ViewGroup table = (ViewGroup) tables.getChildAt(0);
		List<List<String>> cells = new ArrayList<List<String>>();
		for (int i = 0; i < table.getChildCount(); i++) {
			// Only TableRows with more than one cell are kept, which drops rows holding a single
			// text such as the name.
			if (table.getChildAt(i) instanceof TableRow && ((TableRow) table.getChildAt(i)).getChildCount() > 1) {
				cells.add(Ui.texts(table.getChildAt(i)));
			}
		}
		// header [place] row, then one row per meet: meet, Beam, Floor, Vault, all-around
		assertTrue(cells.toString(), cells.contains(List.of("", "[P]", "[P]", "[P]", "[P]")));
		// Scores print with two decimals and a place in brackets only when it is not 0: Floor's
		// place 0 leaves "8.75\n"; the all-around is 9.50 + 8.75 = 18.25 with the meet place [3].
		assertTrue(cells.toString(), cells.contains(List.of("Spring Open", "9.50\n[2]", "8.75\n", "", "18.25\n[3]")));
		// Fall Cup has only Vault 9.00 at place [1]; its all-around is 9.00 with no bracket
		// because the meet place is 0.
		assertTrue(cells.toString(), cells.contains(List.of("Fall Cup", "", "", "9.00\n[1]", "9.00\n")));
		readable((TableRow) Ui.row(table, "Spring Open"));
		// on a denser screen the event photos draw smaller
		RuntimeEnvironment.setQualifiers("w400dp-h760dp-xhdpi");
		// A second report built from the same intent under the xhdpi qualifiers must pass the same
		// spacing check.
		Activity dense = Robolectric.buildActivity(DisplayEventScoresActivity.class, report.getIntent()).setup().get();
		readable((TableRow) Ui.row((ViewGroup) ((ViewGroup) dense.findViewById(R.id.vllList)).getChildAt(0), "Spring Open"));

		Ui.type(report, R.id.etSearch, "cole");
		// A search for "cole" leaves only Ben's table on screen.
		assertEquals("Ben Cole", Ui.texts(tables).get(0));
		assertFalse(Ui.texts(tables).contains("Anna Berg"));
		Ui.mailApp();
		Ui.submenu(report, 0).performClick();
		Intent chooser = shadowOf(report).getNextStartedActivityForResult().intent;
		String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The mailed report still names both gymnasts, so the on-screen search does not narrow
		// what is sent.
		assertTrue(body, body.contains("Anna Berg") && body.contains("Ben Cole"));
		// The chooser's result is handed to the second report screen, not to the one that started
		// it.
		shadowOf(dense).receiveResult(chooser, Activity.RESULT_OK, null);
	}

	/** Each text in a report row stands apart from its neighbours', and the last one ends on the screen. */
	private static void readable(TableRow row) {
		// end is the right edge of the last non-empty text; each text must start at least 4 pixels
		// after it, and empty cells are skipped and leave end unchanged.
		float end = 0;
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView cell = (TextView) row.getChildAt(i);
			if (cell.length() > 0) {
				// Starts at MAX_VALUE so the first line's left always wins the min; multi-line
				// cells such as "9.50\n[2]" take their widest extent.
				float left = Float.MAX_VALUE;
				float right = 0;
				for (int line = 0; line < cell.getLayout().getLineCount(); line++) {
					left = Math.min(left, cell.getLayout().getLineLeft(line));
					right = Math.max(right, cell.getLayout().getLineRight(line));
				}
				// Line positions are relative to the text area, so the cell's left plus its left
				// padding turns them into row coordinates.
				int x = cell.getLeft() + cell.getPaddingLeft();
				assertTrue(Ui.texts(row).toString(), x + left - end >= 4);
				end = x + right;
			}
		}
		// The last text must end within the row's width, so nothing runs off the screen.
		assertTrue(Ui.texts(row).toString(), end <= row.getWidth());
	}

	/**
	 * Meets are stored with meet type 1 and empty gymnast and team lists; the returned object is
	 * used later for its id.
	 */
	private Meet meet(String name, String date) {
		Meet meet = new Meet(0);
		meet.setName(name);
		meet.setMeetDateMDY(date);
		meet.setMeetDescription("");
		meet.setMeetType(new MeetTypesDao(main).getMeetType(1));
		meet.setGymnasts(new ArrayList<Gymnast>());
		meet.setTeams(new ArrayList<Team>());
		new MeetsDao(main).addMeet(meet);
		return meet;
	}

	/** Stores a gymnast's scores at a meet, as EventScoreActivity's save does: event name, score, place, ... */
	private void scores(Gymnast gymnast, Meet meet, int place, Object... scores) {
		// The link must exist before getGymnastMeetInfo can return the record that the scores are
		// written into.
		new MeetsDao(main).addGymnastIdLinkToMeet(meet.getId(), gymnast.getId());
		GymnastMeetInfo info = new MeetsDao(main).getGymnastMeetInfo(gymnast.getId(), meet.getId());
		info.setPlace(place);
		List<EventScore> list = new ArrayList<EventScore>();
		// Reads the varargs in triples of event name, Float score and Integer place: "Beam", 9.5f,
		// 2 gives one EventScore, and a 9 written without f fails the Float cast.
		for (int i = 0; i < scores.length; i += 3) {
			EventScore score = new EventScore(0, new EventsDao(main).getEventByName((String) scores[i]));
			score.setScore((Float) scores[i + 1]);
			score.setPlace((Integer) scores[i + 2]);
			list.add(score);
		}
		info.setEventScores(list);
		// The result is not checked; the scores test shows a false return when the level is null.
		new MeetsDao(main).setGymnastMeetEventScores(info);
	}

	/** The names of the events on the score screen, in its order. */
	private static List<String> events(Activity scores) {
		List<String> names = new ArrayList<String>();
		// Event rows have view ids 0, 1, 2 and so on in screen order, so the walk stops at the
		// first id that finds no view; column 0 holds the event name.
		for (int i = 0; scores.findViewById(i) != null; i++) {
			names.add(value(scores, i, 0));
		}
		return names;
	}

	/** Types a score and a place for an event and leaves the score field, as a person does. */
	private static void score(Activity scores, String event, String score, String place) {
		// In an event row, column 1 is the score and column 2 the place.
		TableRow row = row(scores, event);
		EditText field = (EditText) row.getChildAt(1);
		field.setText(score);
		((EditText) row.getChildAt(2)).setText(place);
		// Calling the focus listener with false runs what leaving the field triggers, which is
		// when the total is updated and "8" becomes "8.0".
		field.getOnFocusChangeListener().onFocusChange(field, false);
	}

	/**
	 * Reads a cell of the named event's row; column 0 is the event name.
	 */
	private static String value(Activity scores, String event, int column) {
		return ((TextView) row(scores, event).getChildAt(column)).getText().toString();
	}

	/**
	 * Here row is a view id, the same as its place among the event rows.
	 */
	private static String value(Activity scores, int row, int column) {
		return ((TextView) ((TableRow) scores.findViewById(row)).getChildAt(column)).getText().toString();
	}

	/**
	 * Searches the rows by their column 0 text, in the same id order as events().
	 */
	private static TableRow row(Activity scores, String event) {
		for (int i = 0; scores.findViewById(i) != null; i++) {
			if (value(scores, i, 0).equals(event)) {
				return scores.findViewById(i);
			}
		}
		// Fails the test with the missing event's name rather than returning null.
		throw new AssertionError("no event " + event);
	}
}
