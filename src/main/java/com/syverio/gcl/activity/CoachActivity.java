/*
 * Edits one coach, new or existing, with first name, last name, gender and photo, and saves or
 * deletes it through CoachesDao. onCreate first binds the views, then loads any coach passed in
 * the intent, then builds the submenu, because the Delete button is shown only when a coach was
 * loaded. selectedCoach stays null for a new coach, and that decides whether Save adds or updates
 * and whether Delete is reachable.
 */
package com.syverio.gcl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.CoachesDao;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.model.Coach;

public class CoachActivity extends AbstractGCActivity
{
	//Name-related fields
	private EditText etFirstName = null;
	private EditText etLastName = null;
	//Photo-related fields
	private ImageView ivCoachPhoto = null;
	private Spinner spinnerGender = null;
		
	//Fields to know if user is editing an existing coach or not
	private Coach selectedCoach = null;

	private CoachesDao coachesDao = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach);
		init();
		loadSelectedCoach();
		createSubmenu();
	}
 
	/**
	 * Receives a chosen photo and shows it in the image view, which saveCoach reads back as the
	 * coach photo.
	 */
	@Override
	protected void setImageForPhoto(Bitmap photo)
	{
		ivCoachPhoto.setImageBitmap(photo);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped, so the shown photo stays unchanged.
		if (resultCode == Activity.RESULT_OK) {
			checkForSelectedPhoto(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void performDeleteOpenItem(long id) {
		boolean deleteSuccessful = coachesDao.deleteCoach(id);
		
		showToastMessageOnSuccessAndGoBack(deleteSuccessful, R.string.msg_delete_successful);
	}
	
	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}
		
	private void init()
	{
		coachesDao = new CoachesDao(context);
		
		etFirstName = getEditTextRequired(R.id.etFirstName);
		etFirstName.setOnFocusChangeListener(getOnFocusChangedListener());
		
		etLastName = getEditTextRequired(R.id.etLastName);
		etLastName.setOnFocusChangeListener(getOnFocusChangedListener());
		
		ivCoachPhoto = getImageViewForPhotoWithListener(R.id.ivCoachPhoto);		
		spinnerGender = getGenderSpinner(R.id.spinnerGender, R.array.genderValues);
	}	
	
	private void 	loadSelectedCoach()
	{
		Bundle extras = getIntent().getExtras();
		// The indicator extra holds the key of a second extra, an Object array whose first element
		// is the coach to edit.
		if (extras != null && extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null) {
			String requestWithDataKey = extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
			selectedCoach = (Coach)((Object[])extras.get(requestWithDataKey))[0];
			if(selectedCoach != null) {
				// The coach gets the context before its photo drawable is read.
				selectedCoach.setContext(context);
				etFirstName.setText(selectedCoach.getFirstName());
				etLastName.setText(selectedCoach.getLastName());
				// The gender number doubles as the spinner position, matching how saveCoach stores
				// the selected position.
				spinnerGender.setSelection(selectedCoach.getGenderAsInt());
				ivCoachPhoto.setImageDrawable(selectedCoach.getPhotoAsDrawable());
			}
		}
	}
	
	private void createSubmenu() {
		SubmenuBuilder sb = new SubmenuBuilder(context);
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Save, getNewSaveOnClickListener());
		if (selectedCoach == null) {
			sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Delete, getNewDeleteOnClickListener(), View.GONE);
		}
		else {
			sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Delete, getNewDeleteOnClickListener(), View.VISIBLE);
		}

        LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
        sb.createSubmenu(hllSubmenu);
	}
	
	private void saveCoach()
	{
		String firstName = getValue(etFirstName);
		String lastName = getValue(etLastName);
		
		// Both names must be non-empty; with first name Ann and an empty last name, only the last
		// name field gets the error, and the toast still shows.
		if (firstName.length() > 0 && lastName.length() > 0)
		{
			Coach coach = null;
			if (selectedCoach == null)
			{
				// A new coach starts with id 0 and goes to addCoach; an existing one is changed in
				// place and goes to updateCoach.
				coach = new Coach(0);
			}
			else
			{
				coach = selectedCoach;
			}
			
			coach.setFirstName(firstName);
			coach.setLastName(lastName);
			coach.setPhoto(ivCoachPhoto.getDrawable());
			coach.setGender(spinnerGender.getSelectedItemPosition());
			
			boolean status = false;
			if (selectedCoach == null) {
				status = coachesDao.addCoach(coach);
			}
			else {
				status = coachesDao.updateCoach(coach);
			}
			
			showToastMessageOnSuccessAndGoBack(status, R.string.msg_save_successful);			
		}
		else {
			if (firstName.length() == 0) {
				setError(etFirstName, R.string.msg_fname_lname_required);
			}
			if (lastName.length() == 0) {
				setError(etLastName, R.string.msg_fname_lname_required);
			}
			showToastMessage(R.string.msg_fname_lname_required);
		}
	}
	
	/*
	 * -----------------------
	 * -- Event Listeners  --
	 * -----------------------
	 */
	private OnClickListener getNewSaveOnClickListener() {
		OnClickListener listener = new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				saveCoach();
			}
		};
		return listener;
	}
	
	private OnClickListener getNewDeleteOnClickListener() {
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// selectedCoach is non-null here, since the Delete button is hidden for a new
				// coach.
				confirmAndDelete(selectedCoach.getDisplayName(), getNewDeleteListenerOpenItem(selectedCoach.getId()));				
			}
		};
		return listener;
	}

}
