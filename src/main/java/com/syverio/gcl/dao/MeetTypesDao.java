/*
 * Caches the meet_types table in static collections and applies inserts, renames and deletes to
 * it. Every getter builds the cache lazily when the map is null, and every write rebuilds it over
 * its own writable connection before close() runs. The spinner list leads with an id-0 entry
 * labelled from resources. A delete first resets meets that use the type to id 0, which lookups
 * resolve to that entry.
 */
package com.syverio.gcl.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syverio.gcl.R;
import com.syverio.gcl.model.MeetType;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetTypesDao extends AbstractGCDao {
	
	private static final String SQL_DELETE_MEET_TYPE = "DELETE FROM meet_types WHERE meet_type_id=?";
	private static final String SQL_INSERT_MEET_TYPE = "INSERT INTO meet_types (meet_type_name) VALUES (?)";
	private static final String SQL_UPDATE_MEET_TYPE = 
			"UPDATE meet_types SET meet_type_name=? WHERE meet_type_id=?";
	private static final String SQL_REMOVE_MEET_TYPE_FROM_MEETS = 
			"UPDATE meets SET meet_type_id=0 WHERE meet_type_id=?";

	/**
	 * Static fields, so one cache serves every instance of this DAO. A null map means nothing has
	 * been loaded yet.
	 */
	private static Map<Long, MeetType> meetTypesCache;
	private static List<MeetType> allMeetTypesWithZeroMeetType;
	private static List<MeetType> allMeetTypes;

	public MeetTypesDao(Context context) {
		super(context);
	}
	
	public MeetType getMeetType(long meetType_id) {
		
		if(meetTypesCache == null)
			buildCache(null);

		return meetTypesCache.get(meetType_id);
	}
	
	/**
	 * Passing a connection lets buildCache read through it and leave it open. Passing null makes
	 * buildCache open and close a readable one.
	 */
	public MeetType getMeetType(long meetType_id, SQLiteDatabase database) {

		if(meetTypesCache == null)
			buildCache(database);

		return meetTypesCache.get(meetType_id);
	}

	/**
	 * Returns the shared list, whose first element is the id-0 entry; a later write replaces it
	 * with a new list.
	 */
	public List<MeetType> getAllMeetTypesForSpinner() {
		
		if(meetTypesCache == null)
			buildCache(null);

		return allMeetTypesWithZeroMeetType;
	}

	/**
	 * Excludes the id-0 entry and is ordered by meet_type_id.
	 */
	public List<MeetType> getAllMeetTypes() {
		
		if(meetTypesCache == null)
			buildCache(null);

		return allMeetTypes;
	}
	
	public List<MeetType> getMeetTypes(long [] meetTypeIds) {
		
		return getMeetTypes(meetTypeIds, null);
	}

	public List<MeetType> getMeetTypes(long [] meetTypeIds, SQLiteDatabase database) {
		
		if(meetTypesCache == null) 
			buildCache(database);
		
		return getMeetTypesFromCache(meetTypeIds);
	}

	public boolean deleteMeetType(long meet_type_id) {
		
		boolean status = false;
		SQLiteDatabase database = getWritableDatabase();
		
		try {
			
			// Runs before the delete, so meets never keep the id of a missing row. It runs even
			// when the delete then matches nothing.
			performUpdateDelete(database, SQL_REMOVE_MEET_TYPE_FROM_MEETS, meet_type_id);

			if(performUpdateDelete(database, SQL_DELETE_MEET_TYPE, meet_type_id) > 0) {
				status = true;
			}
			// Rebuilds from the writable connection so later reads see the deletion at once.
			buildCache(database);
		}
		catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		return status;
	}
	
	public boolean addMeetType(MeetType meetType) {
	
		boolean status = false;
		try {
			
			SQLiteDatabase database = getWritableDatabase();
			SQLiteStatement stmt = database.compileStatement(SQL_INSERT_MEET_TYPE);
			stmt.bindString(1, meetType.getName());
			// Android returns -1 from executeInsert when no row is inserted, so status is true
			// only for a positive row id. The id is written back onto the passed object in both
			// cases.
			int newId = (int) stmt.executeInsert();
			if(newId > 0) {
				status = true;
			}
			meetType.setId(newId);
			stmt.close();
			buildCache(database);
		}
		catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		return status;
	}
	
	public boolean updateMeetType(MeetType meetType) {
	
		boolean status = false;
		try {
			SQLiteDatabase database = getWritableDatabase();
			SQLiteStatement stmt = database.compileStatement(SQL_UPDATE_MEET_TYPE);
			stmt.bindString(1, meetType.getName());
			stmt.bindLong(2, meetType.getId());
	
	    	// Returns false when no row has the given meet_type_id.
	    	if(stmt.executeUpdateDelete() > 0) {
				status = true;
			}
	    	stmt.close();
			buildCache(database);
		}
		catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		return status;
	}
	
	private List<MeetType> getMeetTypesFromCache(long[] meetTypeIds) {
		
		List<MeetType> selectedMeetTypes = new ArrayList<MeetType>();
		
		// Arrays.sort reorders the caller's array, so the output follows ascending id. For
		// example, {7, 0, 4} gives the id-0 entry, then 4, then 7. Ids not in the cache add null
		// elements.
		Arrays.sort(meetTypeIds);
		for(int i=0;i<meetTypeIds.length;i++) {
			selectedMeetTypes.add(meetTypesCache.get(meetTypeIds[i]));
		}
		return selectedMeetTypes;
	}
	
	private void buildCache(SQLiteDatabase database) {
		
		// Replaced before querying, so a failed query leaves only the id-0 entry cached.
		meetTypesCache = new HashMap<Long, MeetType>();
		allMeetTypes = new ArrayList<MeetType>();
		allMeetTypesWithZeroMeetType = new ArrayList<MeetType>();
		
		MeetType meetType = new MeetType(0L);
		meetType.setName(context.getResources().getString(R.string.lbl_select_meet_type_dd));
		allMeetTypesWithZeroMeetType.add(meetType);
		meetTypesCache.put(meetType.getId(), meetType);
		
		String sql = "SELECT * from meet_types ORDER BY meet_type_id";
		Cursor cursor = null;
		boolean localDatabase = false;
		
		try {
			if(database == null) {
				database = getReadableDatabase();
				localDatabase = true;
			}
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			// Each pass reads the row the cursor is on, then advances. getCount() of zero means no
			// rows are added.
			for (int i = 0; i < cursor.getCount(); i++) {
				meetType = new MeetType(getLong(cursor, "meet_type_id"));
				meetType.setName(getString(cursor, "meet_type_name"));
				cursor.moveToNext();
				allMeetTypes.add(meetType);
				allMeetTypesWithZeroMeetType.add(meetType);
				meetTypesCache.put(meetType.getId(), meetType);
			}
			cursor.close();

		} catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			// Closes only when this method opened the connection itself.
			if(localDatabase) {
				close();
			}
		}
	}
}
