/*
 * Lets the user tick one or more gymnasts from the inherited gymnast list and hand them to the
 * meet list for score options. The title row adds a select-all checkbox and a "select meets"
 * button that starts disabled. Each row that matches the search gets a checkbox built with the
 * shared selectedGymnastsMap, and visibleCheckBoxes records those checkboxes. Select-all clicks
 * each visible checkbox whose state differs, and selectAllInProcess stops performOnCheckBoxChanged
 * from resetting the select-all box during that loop. The button removes photos from the selected
 * gymnasts and sends them as an Object array to the next activity.
 */
package com.syverio.gcl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syverio.gcl.R;
import com.syverio.gcl.model.AbstractGCModel;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.Listable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GymnastListForScoreOptionsActivity extends GymnastListActivity {
	
	/**
	 * Selected gymnasts keyed by id. It outlives each list rebuild, so rows drawn again can
	 * re-tick themselves from it, and its size decides both the button's enabled state and the
	 * select-all state.
	 */
	private  Map<Long, ? extends AbstractGCModel> selectedGymnastsMap = new HashMap<Long, AbstractGCModel>();
	/**
	 * Only the checkboxes of rows drawn in the current list pass; rows filtered out by the search
	 * are never added.
	 */
	private List<CheckBox> visibleCheckBoxes = new ArrayList<CheckBox>();
	private CheckBox cbSelectAllGymnast = null;
	private Button buttonSelectMeetsGymnast = null;
	/**
	 * True only while the select-all loop is clicking row checkboxes.
	 */
	private boolean selectAllInProcess = false;

	
	@Override
	protected void init() {
		super.init();
		// Hide the submenu
		findViewById(R.id.hllSubmenu).setVisibility(View.GONE);
		setActionBarSubTitle(getString(R.string.lbl_select_one_or_more_gymnasts));
	}
	
	
	@Override
	protected void customizeListTitleRow(LinearLayout rowParent) {
		LinearLayout titleRow = getNewLinearLayoutRowForList();
		cbSelectAllGymnast = new CheckBox(context);
		buttonSelectMeetsGymnast = new Button(context);
		buttonSelectMeetsGymnast.setText(R.string.lbl_select_meets_for_selected_gymnasts_with_right_arrow);
		buttonSelectMeetsGymnast.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		buttonSelectMeetsGymnast.setOnClickListener(getMeetsForSelectedGymnastOnClickListener());
		buttonSelectMeetsGymnast.setEnabled(false); // Disabled until a selection is made
		// With no gymnasts at all there is nothing to select, so both title-row controls are
		// hidden.
		if (gymnasts.size() == 0) {
			cbSelectAllGymnast.setVisibility(View.GONE);
			buttonSelectMeetsGymnast.setVisibility(View.GONE);
		}

		cbSelectAllGymnast.setOnClickListener(getSelectAllGymnastOnClickListener());
		titleRow.addView(cbSelectAllGymnast);
		titleRow.addView(getHorizontalDynamicSeparator());
		titleRow.addView(buttonSelectMeetsGymnast);
		rowParent.addView(titleRow);
	}


	@Override
	protected void customizeListRow(LinearLayout rowParent, LinearLayout row, List<? extends Listable> modelList, int currentIndex) {
		// Clearing at index 0 keeps checkboxes from an earlier display out of the list, so
		// select-all only clicks boxes that are on screen.
		if (currentIndex == 0) {
			// New list is being populated
			visibleCheckBoxes.clear();
		}
		
		Gymnast gymnast = (Gymnast) modelList.get(currentIndex);

		// Perform search if requested
		String searchPhrase = getValue(etSearch).toLowerCase();
		// An empty search field gives an empty phrase, and every name contains it, so all gymnasts
		// are shown.
		if (gymnast.getDisplayName().toLowerCase().contains(searchPhrase)) {
			// Not a search or search result contains value entered into search EditText
			CheckBox checkBox = getNewCheckBox(currentIndex, selectedGymnastsMap, (List) modelList);
			ImageView ivGymnastPhoto = getNewImageViewForList(gymnast.getPhotoAsDrawable());
			TextView tvGymnastName = getNewTextViewForList(gymnast.getDisplayName());
			tvGymnastName.setGravity(Gravity.CENTER);

			row.addView(checkBox);
			row.addView(tvGymnastName);
			row.addView(ivGymnastPhoto);
			row.setOnClickListener(getClonedOnClickListener(checkBox));
			row.setVisibility(View.VISIBLE);
			rowParent.addView(getHorizontalLine());
			rowParent.addView(row);
			
			visibleCheckBoxes.add(checkBox);

			// performClick ticks the new, unchecked box through its normal click handling rather
			// than only setting the checked state.
			if (selectedGymnastsMap.get(modelList.get(currentIndex).getId()) != null) {
				// This gymnast was selected when a previous list was displayed
				checkBox.performClick();
			}
		} else {
			// Filtering for search - Hide gymnast not matching the criteria
			row.setVisibility(View.GONE);
		}
		
		row.setOnLongClickListener(null); // No long click in gymnast selection mode
	}

	
	private View.OnClickListener getSelectAllGymnastOnClickListener() {
		return new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				CheckBox cbSelectAllGymnasts = (CheckBox) v;
				
				selectAllInProcess = true;
				// Ensure that all visible checkboxes match top level 'select all'
				for (CheckBox checkBox : visibleCheckBoxes) {
					// Example: select-all just checked, three visible boxes with one ticked, so
					// two clicks are made; hidden rows are left as they are.
					if (cbSelectAllGymnasts.isChecked() != checkBox.isChecked())
						checkBox.performClick();
				}
				selectAllInProcess = false;
				
				// Enable meet button if something selected
				buttonSelectMeetsGymnast.setEnabled(selectedGymnastsMap.size() > 0);
			}
		};
	}


	@Override
	protected void performOnCheckBoxChanged(CheckBox checkbox) {
		// Enable meet button if something selected
		if (selectedGymnastsMap.size() > 0)
			buttonSelectMeetsGymnast.setEnabled(true);
		else
			buttonSelectMeetsGymnast.setEnabled(false);
		
		// Handle touching of individual check boxes
		if (!selectAllInProcess) {
			// Compares counts against the full gymnast list, so ticking every visible row of a
			// filtered list leaves select-all unchecked while hidden gymnasts stay unselected
			// (e.g. 3 of 5 selected).
			if (selectedGymnastsMap.size() == gymnasts.size()) {
				cbSelectAllGymnast.setChecked(true);
			} else {
				cbSelectAllGymnast.setChecked(false);
			}
		}
	}

	
	private View.OnClickListener getMeetsForSelectedGymnastOnClickListener() {
		return new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Remove photos from the selected gymnasts before passing them on
				removePhoto((Map) selectedGymnastsMap);
				
				Intent intent = new Intent(getApplicationContext(), AbstractGCActivity.meetListForScoreOptionsActivity);
				// The indicator extra holds the name of the extra that carries the data, which the
				// receiving screen reads back by that name.
				intent.putExtra(GC_REQUEST_HAS_DATA_INDICATOR_KEY, GC_SELECTED_RECORD_KEY);
				// Order follows HashMap iteration, not the order of the displayed list.
				Object[] selectedGymnasts = selectedGymnastsMap.values().toArray();
				intent.putExtra(GC_SELECTED_RECORD_KEY, selectedGymnasts);
				
				startActivity(intent);
			}
		};
	}
	
}
