/*
 * Checks the read-only content provider and the password lifecycle. The provider test resolves the
 * authority through the package manager and compares a query's rows with DataExporterDao's. The
 * password test walks one PasswordManager through create, logout, login, change, reset, security
 * questions and removal, checking the stored hash, the use-password preference and the exit item's
 * title at each step.
 */
package com.syverio.gcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.syverio.gcl.dao.DataExporterDao;
import com.syverio.gcl.dao.PasswordDao;
import com.syverio.gcl.helper.PasswordManager;
import com.syverio.gcl.model.AppUser;
import com.syverio.gcl.provider.GCContentProvider;
import com.syverio.gcl.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderAndPasswordTest {

	@Test
	public void providerAnswersATableQueryWithItsRows() throws Exception {
		Activity main = Phone.launch();

		// The authority must resolve to GCContentProvider and need the READ_DATABASE permission to
		// read.
		ProviderInfo info = main.getPackageManager().resolveContentProvider("com.syverio.gcl.contentprovider", 0);
		assertEquals(GCContentProvider.class.getName(), info.name);
		assertEquals(Manifest.permission.READ_DATABASE, info.readPermission);

		// The table name is passed as the selection argument, and the result must match
		// DataExporterDao's events rows in column count and event_name order.
		Cursor events = main.getContentResolver().query(
				Uri.parse("content://com.syverio.gcl.contentprovider/"), null, "events", null, null);
		Cursor rows = new DataExporterDao(main).getData("events");
		assertEquals(8, events.getCount());
		assertEquals(rows.getColumnCount(), events.getColumnCount());
		// The loop ends with the shorter cursor; both hold eight rows.
		while (events.moveToNext() && rows.moveToNext()) {
			assertEquals(rows.getString(rows.getColumnIndex("event_name")), events.getString(events.getColumnIndex("event_name")));
		}
		events.close();
		rows.close();
	}

	@Test
	public void passwordProtectsTheAppUntilItIsRemoved() throws Exception {
		Activity main = Phone.launch();
		PasswordManager pm = new PasswordManager(main);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		String key = main.getString(R.string.key_use_password);
		assertFalse(pm.isLoginNeeded());
		assertEquals(main.getString(R.string.action_exit), exitTitle(main));

		assertTrue(pm.createPassword(user("secret1", "Pet?", "Rex", "City?", "Oslo")));
		// The stored value is the hash of the password keyed by the hashed username, and creating
		// it turns on the use-password preference.
		assertEquals(Utilities.getHashedPassword(Utilities.getHashedUsername(main), "secret1"), storedPassword(main));
		assertTrue(prefs.getBoolean(key, false));
		assertFalse(pm.isLoginNeeded());
		// While logged in with a password the exit item reads as logout; after logout it reads
		// exit again.
		assertEquals(main.getString(R.string.action_logout), exitTitle(main));
		// A second create must not replace the stored password.
		assertFalse(pm.createPassword(user("other", "", "", "", "")));

		pm.logout();
		assertTrue(pm.isLoginNeeded());
		assertEquals(main.getString(R.string.action_exit), exitTitle(main));
		// A wrong password leaves login needed; the right one clears it.
		assertFalse(pm.authenticate("wrong"));
		assertTrue(pm.isLoginNeeded());
		assertTrue(pm.authenticate("secret1"));
		assertFalse(pm.isLoginNeeded());

		// Change needs the current password, while reset needs none; security answers are updated
		// with the current password and a null password in the user.
		assertFalse(pm.changePassword("wrong", "secret2"));
		assertTrue(pm.changePassword("secret1", "secret2"));
		assertFalse(pm.authenticate("secret1"));
		assertTrue(pm.resetPassword("secret3"));
		assertTrue(pm.authenticate("secret3"));
		assertTrue(pm.updateSecurityQA("secret3", user(null, "Car?", "Volvo", "Team?", "Lions")));
		AppUser qa = pm.getAppUser();
		assertEquals("Car? Volvo Team? Lions", qa.getSecurityQuestion1() + " " + qa.getSecurityAnswer1() + " "
				+ qa.getSecurityQuestion2() + " " + qa.getSecurityAnswer2());

		// A wrong password fails removal and sets the old-password-mismatch message id.
		assertFalse(pm.removePassword("secret1"));
		assertEquals(R.string.msg_old_password_mismatch, pm.getMessageId());
		assertTrue(pm.authenticate("secret3"));
		assertTrue(pm.removePassword("secret3"));
		assertFalse(pm.isLoginNeeded());
		assertFalse(prefs.getBoolean(key, false));
		// After removal the preference is off and the no-password marker authenticates.
		assertTrue(new PasswordDao(main).authenticate(PasswordDao.GC_NO_PASSWORD));
	}

	private static AppUser user(String password, String q1, String a1, String q2, String a2) {
		AppUser user = new AppUser();
		user.setPassword(password);
		user.setSecurityQuestion1(q1);
		user.setSecurityAnswer1(a1);
		user.setSecurityQuestion2(q2);
		user.setSecurityAnswer2(a2);
		return user;
	}

	/**
	 * Reads the password column of the first users row.
	 */
	private static String storedPassword(Activity main) {
		Cursor users = new DataExporterDao(main).getData("users");
		assertTrue(users.moveToFirst());
		String password = users.getString(users.getColumnIndex("password"));
		users.close();
		return password;
	}

	private static CharSequence exitTitle(Activity main) {
		// The menu is rebuilt and the main looper idled before the title is read, so it reflects
		// the current login state.
		main.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getOptionsMenu().findItem(R.id.action_exit).getTitle();
	}
}
