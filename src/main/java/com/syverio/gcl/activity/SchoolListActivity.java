/*
 * Lists all schools, with an Add button that opens SchoolActivity for a result. A RESULT_OK return
 * for GC_REQUEST_CODE_EDIT_SELECTED_RECORD reloads the list from SchoolsDao.
 * performDeleteSelectedItemFromList deletes by list position and redraws from the in-memory list
 * instead of reloading.
 */
package com.syverio.gcl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.SchoolsDao;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.model.School;

import java.util.List;

/**
 * Displays a list of Schools. View School details by selecting list item.
 */
public class SchoolListActivity extends AbstractGCActivity {
	private LinearLayout vllSchools = null;
	private List<School> schools = null;
	private SchoolsDao schoolsDao = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_list);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is the one used by the Add button, so a successful add reloads the list.
		if (resultCode == Activity.RESULT_OK && requestCode == GC_REQUEST_CODE_EDIT_SELECTED_RECORD) {
			// reloads Schools list when returning from SchoolActivity to refresh list
			loadSchools();
		}
	}
	
	@Override
	protected void performDeleteSelectedItemFromList(int position, int sectionId){
		// position indexes schools, the same list last passed to displayList.
		long id = schools.get(position).getId();
		boolean deleteSuccessful = schoolsDao.deleteSchool(id);
		
		if(deleteSuccessful){
			showToastMessageOnSuccess(deleteSuccessful, R.string.msg_delete_successful);
			// On success the local copy is trimmed and redrawn, so no reload from the DAO is
			// needed.
			schools.remove(position);
			displayList(vllSchools, schools, schoolActivity);
		} else {
			// On failure the list and display stay unchanged.
			showToastMessage(R.string.msg_delete_failed);
		}
	}
	
	@Override
	protected void displayHideActionBarButtons(){
		super.displayHideActionBarButtons();
		
		// gear displayed to reach to Settings
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}
		
	private void init(){
		vllSchools = getLinearLayout(R.id.vllList);
	
		schoolsDao = new SchoolsDao(context);
		loadSchools();
		// Runs after loadSchools, so the list is drawn before the Add button is added.
		createSubmenu();
	}
	
	private void createSubmenu(){
		SubmenuBuilder sb = new SubmenuBuilder(context);
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Add, getNewAddOnClickListener());
		
		LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
		sb.createSubmenu(hllSubmenu);
	}
	
	private void loadSchools(){
		schools = schoolsDao.getAllSchools();
		displayList(vllSchools, schools, schoolActivity);
	}
	
	private android.view.View.OnClickListener getNewAddOnClickListener(){	
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SchoolListActivity.this.getApplicationContext(), schoolActivity);
				// Uses the request code that onActivityResult checks, so a successful save in
				// SchoolActivity refreshes this list.
				startActivityForResult(i, GC_REQUEST_CODE_EDIT_SELECTED_RECORD);
			}
		};
	}
}
