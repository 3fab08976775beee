/*
 * Loads the coaches once from CoachesDao and keeps three aligned views of them: the list, an array
 * of display names to fill a spinner, and a map from coach id to list position. The spinner's
 * positions and coach ids can then be converted both ways.
 */
package com.syverio.gcl.helper;

import android.content.Context;
import android.widget.Spinner;

import com.syverio.gcl.dao.CoachesDao;
import com.syverio.gcl.model.Coach;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoachHelper {
	private Context context = null;
	private List<Coach> coaches = null;
	private Map<Long,Integer> indexByCoachId = new HashMap<Long,Integer>();
	String[] coachNames = null;

	public CoachHelper(Context aContext) {
		context = aContext;

    	CoachesDao cd = new CoachesDao(context);
    	coaches = cd.getAllCoachesForSpinner();
    	coachNames = new String[coaches.size()];

    	for (int i = 0; i < coaches.size(); i++) {
    		Coach coach = coaches.get(i);
    		coachNames[i] = coach.getDisplayName();
			// If two coaches share an id, the later position overwrites the earlier one.
			indexByCoachId.put(coach.getId(), i);
    	}
	}

	public String[] getFullNames() {
		return coachNames;
	}

	public Coach getSelectedCoach (Spinner spinnerCoach) {
		// The spinner must be filled from getFullNames() in the same order. With nothing selected,
		// the position is -1 and get throws.
		return coaches.get(spinnerCoach.getSelectedItemPosition());
	}

	public void setSpinner (Spinner spinnerCoach, long coachId) {
		// coachId must be one loaded by the constructor; otherwise get returns null and unboxing
		// it throws.
		spinnerCoach.setSelection(indexByCoachId.get(coachId));
	}
}
