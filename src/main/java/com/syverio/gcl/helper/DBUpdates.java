package com.syverio.gcl.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syverio.gcl.R;
import com.syverio.gcl.activity.AbstractGCActivity;
import com.syverio.gcl.dao.EventsDao;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.Person;

/**
 * Applies one-time data fixes. The preference key joins the update-status key with the version
 * label, so each new version label runs the fixes again.
 */
public class DBUpdates {
	private String keyUpdateDatabaseStatus = null;
	private AbstractGCActivity context = null;
	private SharedPreferences sharedPrefs;

	public DBUpdates(AbstractGCActivity aContext) {
		context = aContext;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		keyUpdateDatabaseStatus =
				context.getResources().getString(R.string.key_update_database_status) + "_" +
				context.getResources().getString(R.string.lbl_app_version);
	}

	public void performDBUpdates() {
		updateEventsInfo();
	}

	private void updateEventsInfo() {
		boolean databaseUpdated = sharedPrefs.getBoolean(keyUpdateDatabaseStatus, false);
		// Both fixes look events up by their old name, so running them again is harmless: after
		// the rename, "Horizontal Bar" is no longer found.
		if (!databaseUpdated) {
			boolean updateStatus = false;
			boolean updateFailed = false;
			EventsDao eventsDao = new EventsDao(context);

			String eventName = "Vault";
			Event event = eventsDao.getEventByName(eventName);
			if (event != null) {
				event.setGender(Person.Gender.Both.ordinal());
				updateStatus = eventsDao.updateEvent(event);
				updateFailed = !updateStatus;
			}

			eventName = "Horizontal Bar";
			String eventNameCorrected = "Horizontal Bars";
			event = eventsDao.getEventByName(eventName);
			if (event != null) {
				event.setName(eventNameCorrected);
				updateStatus = eventsDao.updateEvent(event) && !updateFailed;
			}

			// Remember the outcome for this app version so a successful update is not applied again.
			SharedPreferences.Editor editor = sharedPrefs.edit();
			// True is stored only when no update attempted failed. If neither event is found, false
			// is stored and the check repeats on the next run.
			editor.putBoolean(keyUpdateDatabaseStatus, updateStatus);
			editor.commit();
		}
	}
}
