/*
 * Keeps a static, process-wide cache of the rows in the levels table and runs the insert, update
 * and delete SQL for that table. Each reader builds the cache on first use. Each write runs its
 * SQL, then rebuilds the cache over the same writable connection, and calls close() in finally.
 * The spinner list starts with an id-0 placeholder whose label comes from resources. Deleting a
 * level first moves scores and teams that point at it to id 0.
 */
package com.syverio.gcl.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syverio.gcl.R;
import com.syverio.gcl.model.Level;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelsDao extends AbstractGCDao {

	/**
	 * The three collections are static, so every instance shares them. They stay null until the
	 * first buildCache, and each reader tests this map to decide whether to build.
	 */
	private static Map<Long, Level> levelsCache;
	private static List<Level> allLevelsWithZeroLevel;
	private static List<Level> allLevels;
	
	private static final String SQL_DELETE_LEVEL = "DELETE FROM levels WHERE level_id=?";
	private static final String SQL_INSERT_LEVEL = "INSERT INTO levels (level_name) VALUES (?)";
	private static final String SQL_UPDATE_LEVEL = 
			"UPDATE levels SET level_name=? WHERE level_id=?";
	
	private static final String SQL_REMOVE_LEVEL_FROM_SCORES =
			"UPDATE gymnast_meet_info SET level_id=0 WHERE level_id=?";

	private static final String SQL_REMOVE_LEVEL_FROM_TEAMS =
			"UPDATE teams SET level_id=0 WHERE level_id=?";

	public LevelsDao(Context context) {
		super(context);
	}
	
	public Level getLevel(long level_id) {
		
		if(levelsCache == null)
			buildCache(null);

		return levelsCache.get(level_id);
	}
	
	/**
	 * Lets a caller that already holds an open connection fill the cache through it. With null,
	 * buildCache opens a readable database and closes it itself.
	 */
	public Level getLevel(long level_id, SQLiteDatabase database) {

		if(levelsCache == null)
			buildCache(database);

		return (levelsCache.get(level_id));
	}

	/**
	 * Returns the shared list itself, with the placeholder first, so it stays current only until
	 * the next write rebuilds the cache.
	 */
	public List<Level> getAllLevelsForSpinner() {
		
		if(levelsCache == null)
			buildCache(null);

		return allLevelsWithZeroLevel;
	}

	/**
	 * Holds the same levels as the spinner list without the id-0 placeholder, in ascending
	 * level_id order.
	 */
	public List<Level> getAllLevels() {
		
		if(levelsCache == null)
			buildCache(null);

		return allLevels;
	}
	
	public List<Level> getLevels(long [] levelIds) {
		
		return getLevels(levelIds, null);
	}

	public List<Level> getLevels(long [] levelIds, SQLiteDatabase database) {
		
		if(levelsCache == null) 
			buildCache(database);
		
		return getLevelsFromCache(levelIds);
	}

	public boolean deleteLevel(long level_id) {
		
		boolean status = false;
		SQLiteDatabase database = getWritableDatabase();
		
		try {
			
			// Scores and teams are pointed at id 0 before the row is removed, so none keeps the
			// removed id. getLevel(0) then resolves to the placeholder.
			performUpdateDelete(database, SQL_REMOVE_LEVEL_FROM_SCORES, level_id);
			performUpdateDelete(database, SQL_REMOVE_LEVEL_FROM_TEAMS, level_id);

			if(performUpdateDelete(database, SQL_DELETE_LEVEL, level_id) > 0) {
				status = true;
			}
			// Passing the open writable connection stops buildCache from opening and closing its
			// own connection.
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
	
	public boolean addLevel(Level level) {
	
		boolean status = false;
		try {
			
			SQLiteDatabase database = getWritableDatabase();
			SQLiteStatement stmt = database.compileStatement(SQL_INSERT_LEVEL);
			stmt.bindString(1, level.getName());
			// executeInsert gives the new row id, or -1 when the insert fails, so only a positive
			// id counts as success. The value is set on the passed level either way.
			int newId = (int) stmt.executeInsert();
			if(newId > 0) {
				status = true;
			}
			level.setId(newId);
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
	
	public boolean updateLevel(Level level) {
	
		boolean status = false;
		try {
			SQLiteDatabase database = getWritableDatabase();
			SQLiteStatement stmt = database.compileStatement(SQL_UPDATE_LEVEL);
			stmt.bindString(1, level.getName());
			stmt.bindLong(2, level.getId());
	
	    	// Success means at least one row had this level_id; an unknown id changes nothing and
	    	// returns false.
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
	
	private List<Level> getLevelsFromCache(long[] levelIds) {
		
		List<Level> selectedLevels = new ArrayList<Level>();
		
		// Sorts the caller's array in place, so results come back in ascending id order. For
		// example, {5, 2} yields levels 2 then 5 and leaves the array as {2, 5}. An id missing
		// from the cache adds null.
		Arrays.sort(levelIds);
		for(int i=0;i<levelIds.length;i++) {
			selectedLevels.add(levelsCache.get(levelIds[i]));
		}
		return selectedLevels;
	}
	
	private void buildCache(SQLiteDatabase database) {
		
		// New collections replace the old ones before the query runs, so if the query throws, the
		// cache holds only the placeholder.
		levelsCache = new HashMap<Long, Level>();
		allLevels = new ArrayList<Level>();
		allLevelsWithZeroLevel = new ArrayList<Level>();
		
		Level level = new Level(0L);
		level.setName(context.getResources().getString(R.string.lbl_select_level_dd));
		allLevelsWithZeroLevel.add(level);
		levelsCache.put(level.getId(), level);
		
		String sql = "SELECT * from levels ORDER BY level_id";
		Cursor cursor = null;
		boolean localDatabase = false;
		
		try {
			if(database == null) {
				database = getReadableDatabase();
				localDatabase = true;
			}
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			// Reads the current row before moveToNext, and an empty table skips the loop. For
			// example, ids 3 and 1 come back as 1, 3, giving allLevels [1, 3] and a spinner list
			// of [0, 1, 3].
			for (int i = 0; i < cursor.getCount(); i++) {
				level = new Level(getLong(cursor, "level_id"));
				level.setName(getString(cursor, "level_name"));
				cursor.moveToNext();
				allLevels.add(level);
				allLevelsWithZeroLevel.add(level);
				levelsCache.put(level.getId(), level);
			}
			cursor.close();

		} catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			// Closes only a connection this method opened; a connection passed in stays open for
			// its caller.
			if(localDatabase) {
				close();
			}
		}
	}
}
