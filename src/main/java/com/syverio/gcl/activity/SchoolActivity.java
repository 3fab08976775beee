/*
 * Edits one school or creates a new one. If the Intent carries a School under the indicator-named
 * extra, the fields are filled from it and Save updates it; otherwise Save adds a new School.
 * onCreate runs init, then loadSelectedSchool, then createSubmenu, so the views and DAO exist
 * before loading. createSubmenu sees whether a school was loaded. Delete asks for confirmation,
 * then performDeleteOpenItem deletes by id and goes back on success.
 */
package com.syverio.gcl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.SchoolsDao;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.model.School;

/**
 * Lets user edit School data.
 */
public class SchoolActivity extends AbstractGCActivity {
	private EditText etSchoolName = null;
	private EditText etSchoolDescription = null;
	private School selectedSchool = null;
	private SchoolsDao schoolsDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);
		
		init();
		loadSelectedSchool();
		// Must follow loadSelectedSchool, since Delete's visibility depends on selectedSchool.
		createSubmenu();
	}
	
	/** @see AbstractGCActivity#getNewDeleteListenerOpenItem */
	@Override
	protected void performDeleteOpenItem(long id){
		// The result goes to showToastMessageOnSuccessAndGoBack, which receives the success flag
		// together with the message.
		boolean deleteSuccessful = schoolsDao.deleteSchool(id);		
		showToastMessageOnSuccessAndGoBack(deleteSuccessful, R.string.msg_delete_successful);
	}

	@Override
	protected void displayHideActionBarButtons(){
		super.displayHideActionBarButtons();
		
		// gear displayed to reach to Settings
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}
		
	private void init(){	
		etSchoolName = getEditTextRequired(R.id.etSchoolName);
		etSchoolName.setOnFocusChangeListener(getOnFocusChangedListener());
		etSchoolDescription = getEditText(R.id.etSchoolDesciption);
		
		schoolsDao = new SchoolsDao(context);
	}
	
	private void loadSelectedSchool(){
		Bundle b = getIntent().getExtras();
		if (b != null && b.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null){
			String requestWithDataKey = b.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
			Object[] objects = (Object[]) b.get(requestWithDataKey);
			selectedSchool = (School)objects[0];
			if(selectedSchool != null){
				selectedSchool.setContext(context);
				etSchoolName.setText(selectedSchool.getName());
				etSchoolDescription.setText(selectedSchool.getDescription());
			}
		}
	}
	
	private void createSubmenu(){
		SubmenuBuilder sb = new SubmenuBuilder(context);
		
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Save, getNewSaveOnClickListener());
		// Delete is shown only when a school was loaded, the only case where its listener has a
		// school and id to use.
		if(selectedSchool == null){
			sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Delete, getNewDeleteOnClickListener(), View.GONE);
		} else {
			sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Delete, getNewDeleteOnClickListener(), View.VISIBLE);
		}
		LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
		sb.createSubmenu(hllSubmenu);
	}
	
	private void saveSchool(){
		boolean status = false;
		String schoolName = getValue(etSchoolName);
		String schoolDescription = getValue(etSchoolDescription);
		
		// The name is required; an empty name sets an error on the field, shows a toast and saves
		// nothing. The description may be empty.
		if (schoolName.length() > 0) {
			// A new School is built with id 0L for adding; otherwise the loaded object is changed
			// in place.
			School school = (selectedSchool == null) ? new School(0L) : selectedSchool;
			school.setName(schoolName);
			school.setDescription(schoolDescription);
			
			// Add versus update is decided by whether a school was loaded, not by the object's id.
			if(selectedSchool == null){
				status = schoolsDao.addSchool(school);
			} else {
				status = schoolsDao.updateSchool(school);
			}
			
			showToastMessageOnSuccessAndGoBack(status, R.string.msg_save_successful);
		} else {
			setError(etSchoolName, R.string.msg_school_name_required);
			showToastMessage(R.string.msg_school_name_required);
		}
	}
	
	private android.view.View.OnClickListener getNewSaveOnClickListener(){	
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSchool();
			}
		};
	}
	
	private android.view.View.OnClickListener getNewDeleteOnClickListener(){	
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation shows the school's name; the delete listener carries its id to
				// performDeleteOpenItem.
				confirmAndDelete(selectedSchool.getDisplayName(), getNewDeleteListenerOpenItem(selectedSchool.getId()));
			}
		};
	}
}
