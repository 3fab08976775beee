package com.syverio.gcl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syverio.gcl.R;
import com.syverio.gcl.model.MeetType;

/**
 * Lets user view MeetType data.
 */
public class MeetTypeActivity extends AbstractGCActivity {
	private EditText etMeetTypeName = null;
	private MeetType selectedMeetType = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_type);
		
		// Runs after setContentView because init looks up views in that layout.
		init();
		loadSelectedMeetType();
	}
	
	@Override
	protected void displayHideActionBarButtons(){
		super.displayHideActionBarButtons();
		
		// gear displayed to reach to Settings
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}
	
	private void init(){
		etMeetTypeName = getEditTextRequired(R.id.etMeetTypeName);
		findViewById(R.id.hllSubmenu).setVisibility(View.GONE); // no submenu defined for this screen
	}

	/**
	 * Loads the MeetType passed in the Intent extras, if any.
	 */
	private void loadSelectedMeetType(){
		Bundle b = getIntent().getExtras();
		if (b != null && b.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null){
			String requestWithDataKey = b.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
			// The extras hold an Object[] under the key named by the indicator. Element 0 is the
			// MeetType. Without it, the name field stays empty.
			Object[] objects = (Object[]) b.get(requestWithDataKey);
			selectedMeetType = (MeetType) objects[0];
			if (selectedMeetType != null) {
				selectedMeetType.setContext(context);
				etMeetTypeName.setText(selectedMeetType.getName());
				etMeetTypeName.setEnabled(false); // name can not be edited
			}
		}
	}
}
