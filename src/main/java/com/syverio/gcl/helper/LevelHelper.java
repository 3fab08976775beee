/*
 * Reads the levels once from LevelsDao and builds an array of level names for a spinner adapter,
 * plus a map from level id to list position. The map lets a stored level id select its spinner
 * entry, and the spinner position reads back the Level.
 */
package com.syverio.gcl.helper;

import android.content.Context;
import android.widget.Spinner;

import com.syverio.gcl.dao.LevelsDao;
import com.syverio.gcl.model.Level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelHelper {
	private Context context = null;
	private List<Level> levels = null;
	private Map<Long,Integer> indexByLevelId = new HashMap<Long,Integer>();
	String[] levelNames = null;

	public LevelHelper(Context aContext) {
		context = aContext;

    	LevelsDao ld = new LevelsDao(context);
    	levels = ld.getAllLevelsForSpinner();
    	levelNames = new String[levels.size()];

    	for (int i = 0; i < levels.size(); i++) {
    		Level level = levels.get(i);
    		levelNames[i] = level.getName();
			indexByLevelId.put(level.getId(), i);
    	}
	}

	public String[] getLevelNames() {
		return levelNames;
	}

	public Level getSelectedLevel (Spinner spinnerLevel) {
		// This assumes the spinner was filled from getLevelNames() in the same order. A position
		// of -1 (nothing selected) makes get throw.
		return levels.get(spinnerLevel.getSelectedItemPosition());
	}

	public void setSpinner (Spinner spinnerLevel, long levelId) {
		// An id that was not loaded makes get return null, which throws when unboxed to int.
		spinnerLevel.setSelection(indexByLevelId.get(levelId));
	}
}
