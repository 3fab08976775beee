/*
 * Shows the meets of the gymnasts passed in the Intent as a checkable list filtered by the search
 * box, then sends the chosen gymnasts and meets to the event scores screen. loadMeets gathers each
 * gymnast's meets, runs them through Utilities.deduplicateMeets and hands them to displayList. The
 * title row adds a select-all box and a Show Scores button, and each meet row adds a checkbox.
 * selectedMeetsMap keeps the checked meets across redraws. selectAllInProcess stops
 * performOnCheckBoxChanged from resetting the select-all box while the select-all listener is
 * clicking rows itself.
 */
package com.syverio.gcl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syverio.gcl.R;
import com.syverio.gcl.model.AbstractGCModel;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.Listable;
import com.syverio.gcl.model.Meet;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays a list of {@link Meet Meets} for the selected {@link Gymnast Gymnasts}.
 * Lets user select meet(s) from the list to display scores.
 * Accepts a list of selected Gymnasts as an Intent parameter.
 */
public class MeetListForScoreOptionsActivity extends MeetListActivity {
	/**
	 * Meets selected by id, handed to every checkbox from getNewCheckBox. It is read to re-check
	 * rows after a redraw and to set the button state, and its values become the meets array sent
	 * to the scores screen.
	 */
	private Map<Long, ? extends AbstractGCModel> selectedMeetsMap = new HashMap<Long, AbstractGCModel>();
	/** CheckBoxes of the rows currently shown (matching the search phrase). @see #customizeListRow */
	private List<CheckBox> visibleCheckBoxes = new ArrayList<CheckBox>();
	private Button buttonShowScores = null;
	private Object[] selectedGymnasts = null;
	private CheckBox cbSelectAllMeets = null;
	/**
	 * True only while the select-all listener clicks row checkboxes, so performOnCheckBoxChanged
	 * leaves cbSelectAllMeets as the user set it.
	 */
	private boolean selectAllInProcess = false;
	private EditText etSearch = null;
	
	@Override
	protected void displayHideActionBarButtons(){
		super.displayHideActionBarButtons();
	}
	
	@Override
	protected void init(){
		// Assigned before super.init() so the search box is ready if rows get built there;
		// customizeListRow reads it for every row.
		etSearch = getEditText(R.id.etSearch);
		super.init();
		findViewById(R.id.hllSubmenu).setVisibility(View.GONE);
		setActionBarSubTitle(getString(R.string.lbl_select_one_or_more_meets));
	}
	
	@Override
	protected void loadMeets(){
		Bundle b = getIntent().getExtras();
		// The indicator extra names the key under which the Gymnast array is stored. Without it,
		// displayList still runs with whatever meets already holds.
		if (b != null && b.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null){
			String requestWithDataKey = b.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
			selectedGymnasts = (Object[]) b.get(requestWithDataKey);
			// Lists are appended per gymnast, so a shared meet appears more than once. For
			// example, meets 1,2 for one gymnast and 2,3 for another give 1,2,2,3 before the
			// deduplicate call.
			for (Object gymnast : selectedGymnasts) {
				if (meets == null) {
					meets = meetsDao.getMeetsForGymnast((Gymnast) gymnast);
				} else {
					meets.addAll(meetsDao.getMeetsForGymnast((Gymnast) gymnast));
				}
			}
			meets = Utilities.deduplicateMeets(meets);
		}
		displayList(vllMeets, meets, meetActivity);
	}
	
	@Override
	protected void customizeListTitleRow(LinearLayout rowParent) {
		// With no meets there is no title row, so cbSelectAllMeets and buttonShowScores are never
		// created.
		if (meets.isEmpty()) return;
		LinearLayout titleRow = getNewLinearLayoutRowForList();
		cbSelectAllMeets = new CheckBox(context);
		cbSelectAllMeets.setOnClickListener(getSelectAllMeetsOnClickListener());
		buttonShowScores = new Button(context);
		buttonShowScores.setText(R.string.action_show_scores);
		buttonShowScores.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttonShowScores.setOnClickListener(getShowScoresOnClickListener());
		// Starts disabled; performOnCheckBoxChanged and the select-all listener enable it once
		// selectedMeetsMap has an entry.
		buttonShowScores.setEnabled(false);
		
		if(meets.size() == 0){
			cbSelectAllMeets.setVisibility(View.GONE);
			buttonShowScores.setVisibility(View.GONE);
		}
		
		titleRow.addView(cbSelectAllMeets);
		titleRow.addView(getHorizontalDynamicSeparator());
		titleRow.addView(buttonShowScores);
		
		rowParent.addView(titleRow);
	}

	@Override
	protected void customizeListRow(LinearLayout rowParent, LinearLayout row, List<? extends Listable> modelList, int currentIndex) {
		// Reset at the first row so visibleCheckBoxes holds only the rows of the current drawing,
		// not those of an earlier search.
		if (currentIndex == 0) {
			visibleCheckBoxes.clear(); 
		}
		CheckBox checkBox = getNewCheckBox(currentIndex, selectedMeetsMap, (List) modelList);
		Meet meet = (Meet)modelList.get(currentIndex);
		TextView tvMeetName = getNewTextViewForList(meet.getDisplayName());
		tvMeetName.setGravity(Gravity.CENTER);
		
		row.addView(checkBox);
		row.addView(tvMeetName);
		// Tapping the row replays the checkbox, so the whole row toggles the meet.
		row.setOnClickListener(getClonedOnClickListener(checkBox)); // clicking anywhere on row selects meet
		
		// Case-insensitive substring match; the search "spr" keeps "Spring Open".
		String searchPhrase = getValue(etSearch).toLowerCase();
		if(meet.getDisplayName().toLowerCase().contains(searchPhrase)){
			row.setVisibility(View.VISIBLE);
			rowParent.addView(getHorizontalLine());
			rowParent.addView(row);
			// Only matching rows join visibleCheckBoxes, so select-all toggles just the rows the
			// user can see.
			visibleCheckBoxes.add(checkBox);
		} else {
			row.setVisibility(View.GONE);
		}
		
		// Re-selects meets chosen before the redraw. performClick runs the checkbox's click
		// listener as a real tap would.
		if(selectedMeetsMap.get(modelList.get(currentIndex).getId()) != null){
			checkBox.performClick();
		}
		
		// Clears any long-press handler, so rows here offer no long-press action.
		row.setOnLongClickListener(null);
	}

	private android.view.View.OnClickListener getSelectAllMeetsOnClickListener(){	
		return new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				CheckBox cbSelectAllMeets = (CheckBox)v;
				
				selectAllInProcess = true;
				for(CheckBox checkBox : visibleCheckBoxes){
					// Clicks only boxes whose state differs, so every visible box ends up matching
					// the select-all box instead of flipping.
					if(cbSelectAllMeets.isChecked() != checkBox.isChecked()){
						checkBox.performClick();
					}
				}
				selectAllInProcess = false;
				// Set once after the loop, from the map's final size.
				buttonShowScores.setEnabled(selectedMeetsMap.size() > 0);
			}
		};
	}
	
	@Override
	protected void performOnCheckBoxChanged(CheckBox checkbox) {
		if(selectedMeetsMap.size() > 0){
			buttonShowScores.setEnabled(true);
		} else {
			buttonShowScores.setEnabled(false);
		}
		if(!selectAllInProcess){
			// Compared against all loaded meets, not only visible ones. With 3 meets loaded, the
			// box is checked only when all 3 are selected, even if the search shows just one.
			if(selectedMeetsMap.size() == meets.size()){
				cbSelectAllMeets.setChecked(true);
			} else {
				cbSelectAllMeets.setChecked(false);
			}
		}
	}
	
	private android.view.View.OnClickListener getShowScoresOnClickListener(){	
		return new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MeetListForScoreOptionsActivity.this.getApplicationContext(), AbstractGCActivity.displayEventScoresActivity);
				/* Combine both Gymnasts and Meets into a single Object[] with two elements:
				 * element[0] = Gymnasts, element[1] = Meets */
				Object[] selectedGymnastsAndMeets = new Object[2];
				selectedGymnastsAndMeets[0] = selectedGymnasts;
				selectedGymnastsAndMeets[1] = selectedMeetsMap.values().toArray();
				
				// Same convention loadMeets reads: the indicator names GC_SELECTED_RECORD_KEY,
				// which holds the two-element array.
				i.putExtra(GC_REQUEST_HAS_DATA_INDICATOR_KEY, GC_SELECTED_RECORD_KEY);
				i.putExtra(GC_SELECTED_RECORD_KEY, selectedGymnastsAndMeets);
				startActivity(i);
			}
		};
	}
}
