/*
 * Lists all coaches from CoachesDao and offers an Add button that opens the coach editor. The list
 * is loaded in init and reloaded when the editor returns RESULT_OK under
 * GC_REQUEST_CODE_EDIT_SELECTED_RECORD. A delete removes the row from both the database and the
 * in-memory list before redrawing.
 */
package com.syverio.gcl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.CoachesDao;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.model.Coach;

import java.util.List;

public class CoachListActivity extends AbstractGCActivity
{
	//UI-related fields
	private LinearLayout vllCoaches = null;
	
	private List<Coach> coaches = null;
	
	private CoachesDao coachesDao = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_list);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Add button uses this request code. The list is reloaded from the database
		// only when that screen returns RESULT_OK.
		if (resultCode == Activity.RESULT_OK 
				&& requestCode == GC_REQUEST_CODE_EDIT_SELECTED_RECORD) {
			loadCoaches();
		}
	}
	
	@Override
	protected void performDeleteSelectedItemFromList(int position, int sectionId) {
		// The id is read before the row is removed; the list entry is removed and redrawn whatever
		// the delete status.
		long id = coaches.get(position).getId();
		boolean deleteSuccessful = coachesDao.deleteCoach(id);
		showToastMessageOnSuccess(deleteSuccessful, R.string.msg_delete_successful);
		coaches.remove(position);
		displayList(vllCoaches, coaches, coachActivity);
	}
	
	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}
	
	private void init()
	{
		// The list layout and DAO must exist before loadCoaches draws into them.
		vllCoaches = getLinearLayout(R.id.vllList);
		coachesDao = new CoachesDao(context);
			
		loadCoaches();
		createSubmenu();
	}
	
	private void createSubmenu() {
		SubmenuBuilder sb = new SubmenuBuilder(context);
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Add, getNewAddOnClickListener());

        LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
        sb.createSubmenu(hllSubmenu);
	}
	
	private void loadCoaches() {
		// Replaces the in-memory list, so list positions match the rows just drawn.
		coaches = coachesDao.getAllCoaches();
		displayList(vllCoaches, coaches, coachActivity);
	}
	
	/*
	 * -----------------------
	 * -- Event Listeners  --
	 * -----------------------
	 */
	private OnClickListener getNewAddOnClickListener() {
		OnClickListener listener = new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// No extras are added, so the editor opens with no coach and acts as a new coach
				// form.
				Intent intent = new Intent(getApplicationContext(), AbstractGCActivity.coachActivity);
				startActivityForResult(intent, GC_REQUEST_CODE_EDIT_SELECTED_RECORD);
			}
		};
		return listener;
	}
}
