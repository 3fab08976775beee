/*
 * Checks that launching the app seeds its database and that each main-screen button starts its own
 * screen. The app is launched through Phone, tables are read as cursors from DataExporterDao, and
 * the seeded row counts are compared with the resource arrays they come from.
 */
package com.syverio.gcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import com.syverio.gcl.activity.CoachListActivity;
import com.syverio.gcl.activity.GymnastListActivity;
import com.syverio.gcl.activity.GymnastListForScoreOptionsActivity;
import com.syverio.gcl.activity.MeetListActivity;
import com.syverio.gcl.activity.SchoolListActivity;
import com.syverio.gcl.activity.TeamListActivity;
import com.syverio.gcl.dao.DataExporterDao;
import com.syverio.gcl.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startSeedsTheDatabaseAndEachButtonOpensItsScreen() throws Exception {
		Activity main = Phone.launch();

		DataExporterDao data = new DataExporterDao(main);
		// Eight event rows are expected, and the loop runs until moveToNext returns false, so
		// every row's photo blob must be non-empty.
		Cursor events = data.getData("events");
		assertEquals(8, events.getCount());
		while (events.moveToNext()) {
			assertTrue(events.getBlob(events.getColumnIndex("photo")).length > 0);
		}
		events.close();
		// Row counts must equal the lengths of these string arrays, so an entry added to either
		// array needs a matching seeded row.
		assertRows(data, "levels", main.getResources().getStringArray(R.array.levelValues).length);
		assertRows(data, "meet_types", main.getResources().getStringArray(R.array.meetTypes).length);
		Cursor users = data.getData("users");
		assertTrue(users.moveToFirst());
		// The first users row must carry the hashed username for this context.
		assertEquals(Utilities.getHashedUsername(main), users.getString(users.getColumnIndex("username")));
		users.close();

		// Parallel arrays: index i pairs a button with the activity its click must start, so both
		// must be reordered together. getNextStartedActivity removes the intent it returns, so
		// each pass reads only its own click's intent.
		int[] buttons = {R.id.buttonGymnastList, R.id.buttonSchoolList, R.id.buttonTeamList,
				R.id.buttonCoachList, R.id.buttonMeetList, R.id.buttonScoreOptions};
		Class<?>[] screens = {GymnastListActivity.class, SchoolListActivity.class, TeamListActivity.class,
				CoachListActivity.class, MeetListActivity.class, GymnastListForScoreOptionsActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(main.findViewById(buttons[i]).performClick());
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static void assertRows(DataExporterDao data, String table, int rows) {
		Cursor cursor = data.getData(table);
		// The table name is the assertion message, so a failing count names its table.
		assertEquals(table, rows, cursor.getCount());
		cursor.close();
	}
}
