/*
 * Lists the gymnasts of one team for one meet, and tapping a gymnast opens eventScoreActivity with
 * the gymnast id and the meet id. The team and meet arrive as a two-element array under the extra
 * named by GC_REQUEST_HAS_DATA_INDICATOR_KEY. loadGymnasts fills the inherited gymnasts list from
 * TeamsDao and draws it. The add button sends the same team and meet pair to gymnastActivity and
 * waits for a result.
 */
package com.syverio.gcl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.Listable;
import com.syverio.gcl.model.Meet;
import com.syverio.gcl.model.Team;

import java.io.Serializable;
import java.util.List;

public class GymnastListForTeamMeetActivity extends GymnastListActivity {
	
	private  Team selectedTeam = null;
	private  Meet selectedMeet = null;
	

	@Override
	protected void loadGymnasts() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null) {
			String requestWithDataKey = extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
			// The indicator's value is the key of the real payload; index 0 must be the team and
			// index 1 the meet.
			Object objects[] = (Object[]) extras.get(requestWithDataKey); 
			selectedTeam = (Team)objects[0];
			selectedMeet = (Meet)objects[1];
			TeamsDao teamsDao = new TeamsDao(context);
			
			// If either the team or the meet is missing, nothing is loaded, titled or drawn.
			if (selectedTeam != null && selectedMeet != null) {
				selectedTeam.setContext(context);
				selectedMeet.setContext(context);
				gymnasts = teamsDao.getAllGymnastForMeet(selectedTeam.getId(), selectedMeet.getId());
				String title = selectedTeam.getDisplayName() + ":" + selectedMeet.getDisplayName();
				// The subtitle prefix reads as "team:meet".
				setActionBarSubTitlePrefixFor(title);
				displayList(vllGymnasts, gymnasts, meetActivity);
			}
		}
	}
	
	@Override
	protected void customizeListTitleRow(LinearLayout rowParent) {
		rowParent.addView(getNewTitleRow(R.string.lbl_select_gymnast));
	}
	
	@Override
	protected void customizeListRow(LinearLayout rowParent, LinearLayout row, List<? extends Listable> modelList,
			int currentIndex) {
		Gymnast gymnast = (Gymnast) modelList.get(currentIndex);
		// Perform search if requested 
		String searchPhrase = getValue(etSearch).toLowerCase();
		// Rows that do not match the search are not added to rowParent at all.
		if (gymnast.getDisplayName().toLowerCase().contains(searchPhrase)) {
			// Not a search or search result contains value entered into search EditText
			Serializable[] data = {gymnast.getId(), selectedMeet.getId()};
			row.setOnClickListener(getNewOnClickListener(data, eventScoreActivity));
			getNewImageViewForList(gymnast.getPhotoAsDrawable());
			TextView tvGymnastName = getNewTextViewForList(gymnast.getDisplayName());
			row.addView(tvGymnastName);
			rowParent.addView(getHorizontalLine());
			rowParent.addView(row);
		}
	}

	
	@Override
	protected View.OnClickListener getNewAddOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(getApplicationContext(), AbstractGCActivity.gymnastActivity);
				intent.putExtra(GC_REQUEST_HAS_DATA_INDICATOR_KEY, GC_SELECTED_RECORD_KEY);
				// Sent in the same {team, meet} order that loadGymnasts expects. The request
				// code marks a return from the add screen.
				Serializable[] objects = {selectedTeam, selectedMeet};
				intent.putExtra(GC_SELECTED_RECORD_KEY, objects);
				startActivityForResult(intent, GC_REQUEST_CODE_EDIT_SELECTED_RECORD);				
			}
		};
	}
	
}
