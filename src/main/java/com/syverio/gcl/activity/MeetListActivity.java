package com.syverio.gcl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.MeetsDao;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.model.Meet;

import java.util.List;

/**
 * MeetListActivity displays a list of all meets in the database.  MeetListForGymnastActivity extends
 * this Activity to display the meets of a selected Gymnast.
 *
 */
public class MeetListActivity extends AbstractGCActivity {
	
	protected LinearLayout vllMeets = null;
	protected List<Meet> meets = null;
	protected MeetsDao meetsDao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_list);
		init();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code matches the one used when starting MeetActivity. The list is reloaded
		// only when that activity returns RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == GC_REQUEST_CODE_EDIT_SELECTED_RECORD) {
			loadMeets();
		}
	}
	
	@Override
	protected void performDeleteSelectedItemFromList(int position, int sectionId) {
		long id = meets.get(position).getId();
		// The row leaves the list only after the database delete succeeds, so the display never
		// drops a meet that still exists.
		boolean deleted = meetsDao.deleteMeet(id);
		
		if (deleted) {
			showToastMessageOnSuccess(deleted, R.string.msg_delete_successful);
			meets.remove(position);
			displayList(vllMeets, meets, meetActivity);
		} else {
			showToastMessage(R.string.msg_delete_failed);
		}
	}
	
	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}

	/**
	 * Initialize ListActivity.
	 */
	protected void init() {
		vllMeets = getLinearLayout(R.id.vllList);
		meetsDao = new MeetsDao(context);
		// Subclasses override loadMeets, so this call runs their loading during onCreate.
		loadMeets();
		createSubmenu();
	}

	/**
	 * Create the submenu buttons and their click listeners.
	 */
	private void createSubmenu() {
		SubmenuBuilder sb = new SubmenuBuilder(context);
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Add, getNewAddOnClickListener());
		LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
		sb.createSubmenu(hllSubmenu);
	}

	/**
	 * Load meets and display them in the meets list.
	 */
	protected void loadMeets() {
		meets  = meetsDao.getAllMeets();
		displayList(vllMeets, meets, meetActivity);
	}

	/**************************************************************************
	 * Button Click Listeners
	 *************************************************************************/	
	protected View.OnClickListener getNewAddOnClickListener() {
		return new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
				// Initiate a MeetActivity sending nothing.
				Intent intent = new Intent(MeetListActivity.this.getApplicationContext(), meetActivity);
				startActivityForResult(intent, GC_REQUEST_CODE_EDIT_SELECTED_RECORD);
        	}
        };
	}
}
