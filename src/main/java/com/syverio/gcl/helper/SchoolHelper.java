/*
 * Loads every school from SchoolsDao when constructed, then fills a name array for the spinner and
 * an id-to-position map in one pass over the list. The positions match across the list, the array
 * and the spinner, which is what lets getSelectedSchool and setSpinner translate between spinner
 * rows and School objects.
 */
package com.syverio.gcl.helper;

import android.content.Context;
import android.widget.Spinner;

import com.syverio.gcl.dao.SchoolsDao;
import com.syverio.gcl.model.School;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolHelper {
	private Context context = null;
	private List<School> schools = null;
	private Map<Long,Integer> indexBySchoolId = new HashMap<Long,Integer>();
	String[] schoolNames = null;

	public SchoolHelper(Context aContext) {
		context = aContext;

    	SchoolsDao schoolsDao = new SchoolsDao(context);
    	schools = schoolsDao.getAllSchoolsForSpinner();
    	schoolNames = new String[schools.size()];

    	for (int i = 0; i < schools.size(); i++) {
    		School school = schools.get(i);
    		schoolNames[i] = school.getName();
			// A repeated school id keeps only the last position.
			indexBySchoolId.put(school.getId(), i);
    	}
	}

	public String[] getSchoolNames() {
		return schoolNames;
	}

	public School getSelectedSchool (Spinner spinnerSchool) {
		// Nothing selected gives position -1, and get then throws.
		return schools.get(spinnerSchool.getSelectedItemPosition());
	}

	public void setSpinner (Spinner spinnerSchool, long schoolId) {
		// schoolId must be among the loaded schools; otherwise get returns null and unboxing it
		// throws.
		spinnerSchool.setSelection(indexBySchoolId.get(schoolId));
	}
}
