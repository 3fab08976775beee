/*
 * Shows all meet types in a list filtered by the search box, with meetTypeActivity passed to
 * displayList as the row target. A RESULT_OK return for GC_REQUEST_CODE_EDIT_SELECTED_RECORD
 * reloads the list from MeetTypesDao.
 */
package com.syverio.gcl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.MeetTypesDao;
import com.syverio.gcl.model.Listable;
import com.syverio.gcl.model.MeetType;
import com.syverio.gcl.model.Settings;

import java.util.List;

/**
 * Displays a list of MeetTypes. View MeetType details by selecting list item.
 */
public class MeetTypeListActivity extends AbstractGCActivity {
	private LinearLayout vllMeetTypes = null;
	private List<MeetType> meetTypes = null;
	private MeetTypesDao meetTypesDao = null;
	private Settings settings = null;
	private EditText etSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_list);
		init();
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for the add request code reloads the list. Other results leave it unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == GC_REQUEST_CODE_EDIT_SELECTED_RECORD) {
			// reloads MeetTypes list when returning, to refresh list
			loadMeetTypes();
		}
	}
	
	@Override
	protected void displayHideActionBarButtons(){
		super.displayHideActionBarButtons();
		
		// gear displayed to reach to Settings
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}
	
	private void init(){
		vllMeetTypes = getLinearLayout(R.id.vllList);
		etSearch = getEditText(R.id.etSearch);
		
		// The DAO must exist before loadMeetTypes, and etSearch is set first because
		// customizeListRow reads it.
		meetTypesDao = new MeetTypesDao(context);
		settings = new Settings(context);
		loadMeetTypes();
	}

	private void loadMeetTypes(){
		meetTypes = meetTypesDao.getAllMeetTypes();
		displayList(vllMeetTypes, meetTypes, meetTypeActivity);
	}
	
	@Override
	protected void customizeListRow(LinearLayout rowParent, LinearLayout row, List<? extends Listable> modelList, int currentIndex) {
		MeetType meetType = (MeetType)modelList.get(currentIndex);
		
		// Case-insensitive substring filter. Rows that don't match are hidden and never added to
		// rowParent, so they take no space and get no separator line.
		String searchPhrase = getValue(etSearch).toLowerCase();
		if (meetType.getDisplayName().toLowerCase().contains(searchPhrase)) {
			// Long press is wired to getLongClickForDeleteNotAllowed with the type's name instead
			// of a delete action.
			row.setOnLongClickListener(getLongClickForDeleteNotAllowed(meetType.getDisplayName()));
			row.addView(getNewTextViewForList(meetType.getDisplayName()));
			row.setVisibility(View.VISIBLE);
			rowParent.addView(getHorizontalLine());
			rowParent.addView(row);
		} else {
			row.setVisibility(View.GONE);
		}
	}
}
