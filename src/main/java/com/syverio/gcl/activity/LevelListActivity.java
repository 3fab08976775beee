package com.syverio.gcl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.LevelsDao;
import com.syverio.gcl.model.Level;
import com.syverio.gcl.model.Listable;

import java.util.List;

/**
 * Searchable list of levels. A long click on a row reports that deleting it is not allowed.
 */
public class LevelListActivity extends AbstractGCActivity {

	private LinearLayout vllLevels = null;
	private List<Level> levels = null;
	private LevelsDao levelsDao = null;
	private EditText etSearch = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_list);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// This is the request code for the add screen. Only a successful return reloads, so
			// a cancelled add keeps the current list.
			if (requestCode == GC_REQUEST_CODE_EDIT_SELECTED_RECORD) {
				// Back from record added activity
				loadLevels();
			}
		}
	}
	
	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}
	
	private void init() {
		etSearch = getEditText(R.id.etSearch);
		vllLevels = getLinearLayout(R.id.vllList);
		levelsDao = new LevelsDao(context);
		loadLevels();
	}
	
	private void loadLevels() {
		levels = levelsDao.getAllLevels();
		displayList(vllLevels, levels, levelActivity);
	}

	
	@Override
	protected void customizeListRow(LinearLayout rowParent, LinearLayout row, List<? extends Listable> modelList,
			int currentIndex) {
		Level level = (Level) modelList.get(currentIndex);

		// Perform search if requested 
		String searchPhrase = getValue(etSearch).toLowerCase();
		// Unlike the gymnast selection list, rows that don't match are left out entirely rather
		// than added hidden.
		if (level.getDisplayName().toLowerCase().contains(searchPhrase)) {
			// Not a search or search result contains value entered into search EditText
			row.setOnLongClickListener(getLongClickForDeleteNotAllowed(level.getDisplayName()));
			row.addView(getNewTextViewForList(level.getDisplayName()));
			rowParent.addView(getHorizontalLine());
			rowParent.addView(row);
		}
	}

}
