/*
 * Home screen. It may pick a random theme before inflating its layout, then wires six buttons to
 * their list activities and sizes them to the screen. After that it initializes the database,
 * marks it created and runs database updates without user interaction.
 */
package com.syverio.gcl.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.GCDbInitializerDao;
import com.syverio.gcl.helper.DBUpdates;
import com.syverio.gcl.util.TempDataCreator;

public class MainActivity extends AbstractGCActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isSelectRandomTheme()) {
			// The remainder is an index from 0 to GC_THEMES.length - 1. The theme is applied
			// before setContentView so the inflated views use it.
			setSelectedTheme(Math.abs((int)System.currentTimeMillis()) % GC_THEMES.length);	// Pick random theme
			setTheme(GC_THEMES[getSelectedThemeIndex()]);
		}
		setContentView(R.layout.activity_main);

		setListeners();
		
		// Initialize the database
		GCDbInitializerDao dbInitializerDao = new GCDbInitializerDao(this);
		dbInitializerDao.initializeGCDb();
		// Set only after initializeGCDb returns.
		databaseCreated = true;
		
		// Perform db updates without user interaction
		performUpdates();
	}

	
	private void setListeners() {
		configureStartActivityButton(R.id.buttonGymnastList, gymnastListActivity);
		configureStartActivityButton(R.id.buttonSchoolList, schoolListActivity);
		configureStartActivityButton(R.id.buttonTeamList, teamListActivity);
		configureStartActivityButton(R.id.buttonCoachList, coachListActivity);
		configureStartActivityButton(R.id.buttonMeetList, meetListActivity);
		configureStartActivityButton(R.id.buttonScoreOptions, gymnastListForScoreOptionsActivity);
		
		// Adjust button heights to fill the screen, leaving a seventh of it free
		int screenHeight = getScreenHeight();
		// Example: a 1400 px screen gives 1400 - 200 = 1200 px, so each button gets a minimum
		// height of 400 px.
		int availableHeight = screenHeight - screenHeight/7;
		getButton(R.id.buttonGymnastList).setMinimumHeight(availableHeight/3);		
		getButton(R.id.buttonSchoolList).setMinimumHeight(availableHeight/3);		
		getButton(R.id.buttonTeamList).setMinimumHeight(availableHeight/3);		
		getButton(R.id.buttonCoachList).setMinimumHeight(availableHeight/3);		
		getButton(R.id.buttonMeetList).setMinimumHeight(availableHeight/3);		
		getButton(R.id.buttonScoreOptions).setMinimumHeight(availableHeight/3);
		
		// The temp-data button is disabled and hidden, so its listener only runs if both settings
		// are changed.
		Button buttonCreateTempData = getButton(R.id.buttonCreateTempData);
		buttonCreateTempData.setEnabled(false);
		buttonCreateTempData.setVisibility(View.GONE);
		buttonCreateTempData.setBackgroundColor(Color.RED);
		buttonCreateTempData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TempDataCreator tempDataCreator = new TempDataCreator(context);
				tempDataCreator.createTempData();	
			}
		});
	}
	
	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}
	
	private void performUpdates() {
		DBUpdates dbUpdates = new DBUpdates(context);
		dbUpdates.performDBUpdates();
	}
	
}
