/*
 * Shows a level's name for entry or viewing. If it is launched with a Level in its request extras,
 * the name field is filled and locked; otherwise the field stays empty and editable.
 */
package com.syverio.gcl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syverio.gcl.R;
import com.syverio.gcl.model.Level;

public class LevelActivity extends AbstractGCActivity {
	
	private EditText etLevelName = null;
	private Level selectedLevel = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level);
		// Must follow init, because loadSelectedLevel writes into etLevelName, which init looks
		// up.
		init();
		loadSelectedLevel();
	}
	
	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}


	private void init() {
		etLevelName = getEditTextRequired(R.id.etLevelName);
		// Hide the submenu
		findViewById(R.id.hllSubmenu).setVisibility(View.GONE);
	}

	
	private void loadSelectedLevel() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null) {
			String requestWithDataKey = extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
			// The payload is an Object array with the level at index 0.
			Object objects[] = (Object[]) extras.get(requestWithDataKey); 
			selectedLevel = (Level)objects[0];
			if (selectedLevel != null) {
				// Existing level shown, so lock the name field
				selectedLevel.setContext(context);
				etLevelName.setText(selectedLevel.getName());
				etLevelName.setEnabled(false);
			}					
		}
	}
}
