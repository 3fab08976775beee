/*
 * Lists the meets linked to a team passed in the Intent. Tapping a row opens the gymnast list for
 * that team and meet. An add button opens a popup of all meets where the user changes which ones
 * belong to the team. teamMeetsMap mirrors the team's stored meets by id. The popup edits it, and
 * the executor then calls updateAndDisplayList(true), which compares it with the stored meets,
 * unlinks and links through meetsDao, and reloads. The action bar add and the popup's add entry
 * both open the meet editor with the team as its extra.
 */
package com.syverio.gcl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.syverio.gcl.R;
import com.syverio.gcl.activity.popup.Popup;
import com.syverio.gcl.interfaces.ProcessExecutor;
import com.syverio.gcl.model.Listable;
import com.syverio.gcl.model.Meet;
import com.syverio.gcl.model.Team;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Displays a list of Meets for a Team.  Lets user select one Meet 
 * from the list. Accepts a Team from which to load meets.
 */
public class MeetListForTeamActivity extends MeetListActivity {
	private Team selectedTeam = null;
	private Map<Long, Meet> teamMeetsMap;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		// The add action opens the meet editor with the team as its only extra element, for a
		// result.
		if (item.getItemId() == R.id.action_add){
			Intent intent = new Intent(getApplicationContext(), meetActivity);
			intent.putExtra(GC_REQUEST_HAS_DATA_INDICATOR_KEY, GC_SELECTED_RECORD_KEY);
			Serializable[] objects = new Serializable[] { selectedTeam };
			intent.putExtra(GC_SELECTED_RECORD_KEY, objects);
			startActivityForResult(intent, GC_REQUEST_CODE_EDIT_SELECTED_RECORD);
			returnValue = true;
		} else {
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}	
	
	@Override
	protected void loadMeets(){		
		Bundle b = getIntent().getExtras();
		if (b != null && b.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null){
			String key = b.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
			Object[] objects = (Object[]) b.get(key);
			// The first element of the extra is expected to be the Team.
			selectedTeam = (Team) objects[0];
			if (selectedTeam != null) {
				selectedTeam.setContext(context);
				meets = meetsDao.getMeetsForTeam(selectedTeam);
				setActionBarSubTitlePrefixFor(selectedTeam.getDisplayName());
				
				// Created before updateAndDisplayList, which clears and refills it.
				teamMeetsMap = new HashMap<Long, Meet>();
				updateAndDisplayList(false);
			}
		}
	}
	
	/**
	 * When updateTeamMeets is true, teamMeetsMap holds the popup's selection. Stored meets
	 * still selected are dropped from the map, since they are already linked. Stored meets no
	 * longer selected are unlinked. What remains are new meets to link.
	 */
	private void updateAndDisplayList(boolean updateTeamMeets){
		if(updateTeamMeets){
			// Example: stored meets 1,2 and popup selection 2,3. Meet 1 is unlinked, 2 is dropped
			// from the map, and only 3 is left to link.
			for (Meet meet : meets) {
				if (teamMeetsMap.containsKey(meet.getId())) {
					teamMeetsMap.remove(meet.getId());
				} else {
					meetsDao.removeMeetAndTeamLink(meet.getId(), selectedTeam.getId());
				}
			}
			
			// The remaining ids are copied into a long[], the form addTeamIdLinkToMeets takes.
			long[] selectedMeetIds = new long[teamMeetsMap.size()];
			Iterator<Long> keys = teamMeetsMap.keySet().iterator();
			int counter = 0;
			while (keys.hasNext()) {
				selectedMeetIds[counter++] = keys.next();
			}
			meetsDao.addTeamIdLinkToMeets(selectedMeetIds, selectedTeam.getId());
		}
		
		// Rebuilt from storage so the next popup starts from the links actually saved.
		teamMeetsMap.clear();
		meets = meetsDao.getMeetsForTeam(selectedTeam);
		for(Meet meet : meets){
			teamMeetsMap.put(meet.getId(), meet);
		}
		
		displayList(vllMeets, meets, meetActivity);
	}
	
	@Override
	protected void customizeListTitleRow(LinearLayout rowParent) {
		rowParent.addView(getNewTitleRow(R.string.lbl_select_meet));	
	}

	@Override
	protected void customizeListRow(LinearLayout rowParent, LinearLayout row, List<? extends Listable> modelList, int currentIndex) {
		// The parent row is built first, then its click listener is replaced to pass team and meet
		// to gymnastListForTeamMeetActivity.
		super.customizeListRow(rowParent, row, modelList, currentIndex);
		Meet selectedMeet = (Meet) modelList.get(currentIndex);
		Serializable[] data = new Serializable[]{this.selectedTeam, selectedMeet};
		row.setOnClickListener(getNewOnClickListener(data, gymnastListForTeamMeetActivity));
	}
	
	@Override
	protected View.OnClickListener getNewAddOnClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<Meet> allMeets = meetsDao.getAllMeets();
				// Every meet is offered, with teamMeetsMap as the current selection the popup
				// edits.
				openPopupWithList(allMeets, teamMeetsMap, R.string.lbl_select_deselect_meet, meetActivity, getAddMeetExecutor(), view);
			}
		};
	}
	
	private ProcessExecutor getAddMeetExecutor(){
		return new ProcessExecutor(){
			@Override
			public void execute(){
				updateAndDisplayList(true);
			}
		};
	}
	
	@Override
	protected android.view.View.OnClickListener getPopupAddItemClickListener(final Popup popup, final Class<?> activityClass) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is closed before the meet editor is started.
				popup.finishPopup();
				Intent intent = new Intent(getApplicationContext(), meetActivity);
				intent.putExtra(GC_REQUEST_HAS_DATA_INDICATOR_KEY, GC_SELECTED_RECORD_KEY);
				Serializable[] objects = new Serializable[] { selectedTeam };
				intent.putExtra(GC_SELECTED_RECORD_KEY, objects);
				startActivityForResult(intent, GC_REQUEST_CODE_EDIT_SELECTED_RECORD);
			}
		};
	}
}
