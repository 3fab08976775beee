package com.syverio.gcl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syverio.gcl.R;
import com.syverio.gcl.activity.popup.Popup;
import com.syverio.gcl.interfaces.ProcessExecutor;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.Listable;
import com.syverio.gcl.model.Meet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extension of the MeetListActivity that displays a list of meets for a specific gymnast.
 * <br><br>
 * Selecting a meet in the list opens the event scores of the gymnast for that meet.
 *
 */
public class MeetListForGymnastActivity extends MeetListActivity {
	
	private Gymnast selectedGymnast = null;
	private Map<Long, Meet> gymnastMeetsMap;

	/**
	 * Load data for the specific gymnast.
	 */
	@Override
	protected void loadMeets() {
		Bundle extras = getIntent().getExtras();
		Object[] request;
		
		if (extras != null && extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null) {
			String key = extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
			request = (Object[]) extras.get(key);
			// Element 0 must be the Gymnast, as sent by getPopupAddItemClickListener.
			selectedGymnast = (Gymnast) request[0];
			if (selectedGymnast != null) {
				selectedGymnast.setContext(context);
				setActionBarSubTitlePrefixFor(selectedGymnast.getDisplayName());
				gymnastMeetsMap = new HashMap<Long, Meet>();
				// With false, this only reads the gymnast's current links and creates or removes
				// none.
				updateAndDisplayList(false);
			}			
		}
	}
	
	@Override
	protected void customizeListTitleRow(LinearLayout rowParent) {
		rowParent.addView(getNewTitleRow(R.string.lbl_select_meet));
	}

	@Override
	protected void customizeListRow(LinearLayout rowParent,
			LinearLayout row, List<? extends Listable> modelList, int currentIndex) {
		super.customizeListRow(rowParent, row, modelList, currentIndex);
		// Gymnast, Meet
		Serializable[] data = {selectedGymnast.getId(), modelList.get(currentIndex).getId()};
		row.setOnClickListener(getNewOnClickListener(data, eventScoreActivity));
	}

	@Override
	protected void performDeleteSelectedItemFromList(int position, int sectionId) {
		long id = meets.get(position).getId();
		// This removes only the gymnast-meet link. The meet itself is kept.
		boolean deleted = meetsDao.removeMeetAndGymnastLink(id, 
				selectedGymnast.getId());
				
		if (deleted) {
			showToastMessageOnSuccess(deleted, R.string.msg_delete_successful);
			// This must run before meets.remove, because it reads the meet at the same position.
			gymnastMeetsMap.remove(meets.get(position).getId());
			meets.remove(position);
			updateAndDisplayList(true);
		} else {
			showToastMessage(R.string.msg_delete_failed);
		}
	}

	@Override
	protected String getMessageForDeleteConfirmation(String displayName) {
		return getString(R.string.msg_confirm_delete_meet_link).replace("[x]", displayName);
	}

	/**
	 * Update and refresh the displayed list of the gymnast's meets.  When processMap is true, 
	 * links to meets no longer in gymnastMeetsMap are removed and the Gymnast is linked to 
	 * the newly selected meets.
	 * @param processMap if true update existing Gymnast links and add the Gymnast to new Meets.
	 */
	private void updateAndDisplayList(boolean processMap) {
		// Here meets holds the stored links and gymnastMeetsMap the desired selection. Stored
		// links {1,2} with selection {2,5} unlink 1, drop 2 from the map, and leave {5} to be
		// linked.
		if (processMap) {
			for (Meet meet : meets) {
				if (gymnastMeetsMap.containsKey(meet.getId())) {
					gymnastMeetsMap.remove(meet.getId());
				} else {
					meetsDao.removeMeetAndGymnastLink(meet.getId(), selectedGymnast.getId());
				}
			}
			
			// The keys left in the map are copied into a long[] sized exactly to the map for the
			// DAO call.
			long[] ids = new long[gymnastMeetsMap.size()];
			int count = 0;
			Iterator<Long> iterator = gymnastMeetsMap.keySet().iterator();
			while (iterator.hasNext()) {
				ids[count++] = iterator.next();
			}
			
			meetsDao.addGymnastIdLinkToMeets(ids, selectedGymnast.getId());
		}
		
		// The map is rebuilt from the database so the next popup starts from the stored links.
		gymnastMeetsMap.clear();
		meets = meetsDao.getMeetsForGymnast(selectedGymnast);
		for (Meet meet : meets) {
			gymnastMeetsMap.put(meet.getId(), meet);
		}
		displayList(vllMeets, meets, meetActivity);
	}

	@Override
	protected View.OnClickListener getNewAddOnClickListener() {
		return new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
				ProcessExecutor processExecutor = getAddMeetExecutor();
				// The popup lists every meet, and gymnastMeetsMap marks those already linked.
				List<Meet> meets = meetsDao.getAllMeets();
				openPopupWithList(meets, gymnastMeetsMap, R.string.lbl_select_deselect_meet, 
						AbstractGCActivity.meetActivity, processExecutor, view);
        	}
        };
	}
	
	private ProcessExecutor getAddMeetExecutor() {
		return new ProcessExecutor() {
			@Override
			public void execute() {
				updateAndDisplayList(true);
			}
		};
	}
	
	/**
	 *  Opens a new MeetActivity for the selected gymnast from the popup's add button.
	 */
	@Override
	protected View.OnClickListener getPopupAddItemClickListener(final Popup popup, 
			final Class<?> activityClass) {
		return new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		// The popup is closed before MeetActivity starts.
        		popup.finishPopup();        		
				// Initiate a MeetActivity sending a Gymnast and no meet.
				Intent intent = new Intent(getApplicationContext(), meetActivity);
				// The value names the extra that carries the data. MeetActivity reads the Object[]
				// through this indirection.
				intent.putExtra(GC_REQUEST_HAS_DATA_INDICATOR_KEY, GC_SELECTED_RECORD_KEY);
				Serializable[] data = {selectedGymnast};
				intent.putExtra(GC_SELECTED_RECORD_KEY, data);
				// This request code makes onActivityResult call loadMeets when this activity returns
				// with RESULT_OK.
				MeetListForGymnastActivity.this.startActivityForResult(intent, GC_REQUEST_CODE_EDIT_SELECTED_RECORD);
        	}
        };
	}
}
