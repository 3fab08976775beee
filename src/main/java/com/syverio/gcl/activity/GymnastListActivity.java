/*
 * Lists every stored gymnast as a row with a photo, name and score-entry button, keeping only rows
 * whose name contains the search text. loadGymnasts reads all gymnasts from GymnastsDao into the
 * shared list and redraws it, and the base class calls customizeListRow for each row. Add opens
 * the gymnast editor for a result, and a successful return reloads the list. Deleting a row
 * removes it from storage first and from the list only when that succeeds.
 */
package com.syverio.gcl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.GymnastsDao;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.Listable;

import java.util.List;

public class GymnastListActivity extends AbstractGCActivity {

    protected EditText etSearch;

    protected LinearLayout vllGymnasts = null;

	/**
	 * Holds the gymnasts as last loaded; list positions in the delete callback index into this
	 * list.
	 */
	protected List<Gymnast> gymnasts = null;
	private GymnastsDao gymnastsDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_list);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// This is the request code used when opening the add screen. The list is reloaded only
			// after a successful return.
			if (requestCode == GC_REQUEST_CODE_EDIT_SELECTED_RECORD) {
				loadGymnasts();
			}
		}
	}

	@Override
	protected void performDeleteSelectedItemFromList(int position, int sectionId) {
		// The stored record is deleted by id before the in-memory list is touched, so a failed
		// delete leaves the list as shown.
		long id = gymnasts.get(position).getId();
		boolean deleteSuccessful = gymnastsDao.deleteGymnast(id);

		if (deleteSuccessful) {
			showToastMessageOnSuccess(deleteSuccessful, R.string.msg_delete_successful);
			gymnasts.remove(position);
			displayList(vllGymnasts, gymnasts, gymnastActivity);
		} else {
			showToastMessage(R.string.msg_delete_failed);
		}

	}

	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}

	protected void init() {

        vllGymnasts = getLinearLayout(R.id.vllList);
        etSearch = getEditText(R.id.etSearch);
		gymnastsDao = new GymnastsDao(context);

        loadGymnasts();
        
        createSubmenu();
    }

	private void createSubmenu() {
		SubmenuBuilder sb = new SubmenuBuilder(context);
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Add, getNewAddOnClickListener());

		LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
		sb.createSubmenu(hllSubmenu);
	}

	protected void loadGymnasts() {
        // Replaces the whole list with a fresh read, then redraws, so an edit or add done
        // elsewhere shows after returning.
        gymnasts = gymnastsDao.getAllGymnasts();
        displayList(vllGymnasts, gymnasts, gymnastActivity);
	}

	@Override
	protected void customizeListRow(LinearLayout rowParent, LinearLayout row,
			List<? extends Listable> modelList, final int currentIndex) {
		Gymnast gymnast = (Gymnast) modelList.get(currentIndex);
		// The match is case-insensitive, and an empty search matches every name because every
		// string contains "". For example, "ana" matches "Diana Smith".
		String searchPhrase = getValue(etSearch).toLowerCase();

		if(gymnast.getDisplayName().toLowerCase().contains(searchPhrase)) {
			// Tapping either the photo or the name opens the gymnast editor for this gymnast.
			View.OnClickListener listener = getNewOnClickListener(gymnast, gymnastActivity);
			ImageView ivGymnastPhoto = getNewImageViewForList(gymnast
					.getPhotoAsDrawable());
			TextView tvGymnastName = getNewTextViewForList(gymnast.getDisplayName());

			ivGymnastPhoto.setOnClickListener(listener);
			tvGymnastName.setOnClickListener(listener);
			tvGymnastName.setGravity(Gravity.CENTER);

			row.addView(ivGymnastPhoto);
			row.addView(tvGymnastName);
			// The score button leads to the meet list for this gymnast rather than to the editor.
			row.addView(getEnterScoreButtonWithListener(gymnast, meetListForGymnastActivity));
			row.setVisibility(View.VISIBLE);

			// A separator line goes in before each matching row; non-matching rows are hidden and
			// never added to the parent.
			rowParent.addView(getHorizontalLine());
			rowParent.addView(row);

		} else {
			row.setVisibility(View.GONE);
		}
	}

	protected View.OnClickListener getNewAddOnClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AbstractGCActivity.gymnastActivity);
				// Uses the same request code that onActivityResult checks, so a successful add
				// triggers a reload.
				startActivityForResult(intent, GC_REQUEST_CODE_EDIT_SELECTED_RECORD);
			}
		};
	}

}
