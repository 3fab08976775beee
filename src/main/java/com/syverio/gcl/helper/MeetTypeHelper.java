/*
 * Fetches all meet types from MeetTypesDao when constructed and keeps them alongside two derived
 * lookups. One is an array of names used as spinner entries. The other maps each meet type id to
 * its index, so setSpinner can select by id and getSelectedMeetType can turn the chosen position
 * back into a MeetType.
 */
package com.syverio.gcl.helper;

import android.content.Context;
import android.widget.Spinner;

import com.syverio.gcl.dao.MeetTypesDao;
import com.syverio.gcl.model.MeetType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetTypeHelper {
	private Context context = null;
	private List<MeetType> meetTypes = null;
	private Map<Long,Integer> indexByMeetTypeId = new HashMap<Long,Integer>();
	String[] meetTypeNames = null;

	public MeetTypeHelper(Context aContext) {
		context = aContext;

    	MeetTypesDao mtd = new MeetTypesDao(context);
    	meetTypes = mtd.getAllMeetTypesForSpinner();
    	meetTypeNames = new String[meetTypes.size()];

    	for (int i = 0; i < meetTypes.size(); i++) {
    		MeetType meetType = meetTypes.get(i);
    		meetTypeNames[i] = meetType.getName();
			// For a duplicate id, the last index stored is the one used.
			indexByMeetTypeId.put(meetType.getId(), i);
    	}
	}

	public String[] getMeetTypeNames() {
		return meetTypeNames;
	}

	public MeetType getSelectedMeetType (Spinner spinnerMeetType) {
		// The position is only valid if the spinner entries came from getMeetTypeNames() in this
		// order.
		return meetTypes.get(spinnerMeetType.getSelectedItemPosition());
	}

	public void setSpinner (Spinner spinnerMeetType, long meetTypeId) {
		// meetTypeId must have been loaded; a missing key gives null, and unboxing it throws.
		spinnerMeetType.setSelection(indexByMeetTypeId.get(meetTypeId));
	}
}
