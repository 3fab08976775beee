/*
 * Stores meets in SQLite and reads them back, along with their links to gymnasts and teams and
 * each gymnast's per-meet level, place and event scores. Most public methods open a connection,
 * call close() in a finally block, and log and swallow exceptions, so callers get false, null or a
 * partly filled result rather than an exception. Private helpers take an already open
 * SQLiteDatabase and do not close it, so several of them can run inside one public call or one
 * transaction. getMeets takes an optional database for the same reason. Meet types, gymnasts,
 * teams, levels and events are loaded through other DAO classes built from the same context.
 */
package com.syverio.gcl.dao;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syverio.gcl.R;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.EventScore;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.GymnastMeetInfo;
import com.syverio.gcl.model.Meet;
import com.syverio.gcl.model.Team;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MeetsDao extends AbstractGCDao {

	private static final String SQL_INSERT_MEET = 
		"INSERT INTO meets (meet_name, meet_date, meet_description, meet_type_id) VALUES (?, ?, ?, ?)";
	private static final String SQL_UPDATE_MEET =
		"UPDATE meets SET meet_name=?, meet_date=?, meet_description=?, meet_type_id=? WHERE meet_id=?";
	private static final String SQL_DELETE_MEET = 
		"DELETE FROM meets WHERE meet_id=?";	
	private static final String SQL_DELETE_MEET_SCORES = 
		"DELETE FROM gymnast_meet_event_scores WHERE meet_id=?";	
	private static final String SQL_DELETE_MEET_GYMNAST_LINK = 
		"DELETE FROM meet_gymnasts WHERE meet_id=?";
	private static final String SQL_DELETE_MEET_TEAM_LINK =	
		"DELETE FROM meet_teams WHERE meet_id=?";	
	private static final String SQL_INSERT_MEET_GYMNASTS_LINK = 
		"INSERT INTO meet_gymnasts (meet_id, gymnast_id) VALUES (?, ?)";
	private static final String SQL_INSERT_MEET_TEAMS_LINK = 
		"INSERT INTO meet_teams (meet_id, team_id) VALUES (?, ?)";
	private static final String SQL_DELETE_GYMNAST_MEET_INFO = 
		"DELETE FROM gymnast_meet_info WHERE meet_id=?";	
	
	
	public MeetsDao(Context aContext ) {
		super(aContext);
	}
	
	/**
	 * Inserts the meet row, writes the new id back onto the Meet, then replaces its gymnast and
	 * team links; returns true when the insert produced a positive row id.
	 */
	public boolean addMeet( Meet meet ) {
		boolean status = false;

		try {
			SQLiteDatabase database = getWritableDatabase();
			
			SQLiteStatement statementInsert = database.compileStatement(SQL_INSERT_MEET);
			statementInsert.bindString(1, meet.getName());
			statementInsert.bindString(2, meet.getMeetDateYMD());
			statementInsert.bindString(3, meet.getMeetDescription());
			statementInsert.bindLong(4, meet.getMeetType().getId());
			long id = statementInsert.executeInsert();
			status = (id > 0) ? true : false;
			// The id is set before the links are written, and the link helpers bind this same id,
			// so every link row points at the new meet.
			meet.setId(id);
			
			addMeetGymnastsLink(database, id, meet.getGymnasts());
			addMeetTeamsLink(database, id, meet.getTeams());
			
			statementInsert.close();
		}
		catch (Exception ex) {
			Utilities.log(this, ex);			
		}
		finally {
			close();
		}
		
		return status;
	}
	
	/**
	 * Updates the meet row by its id and then rewrites both link sets; the links are rewritten
	 * even when no row matched and the result is false.
	 */
	public boolean updateMeet( Meet meet ) {
		boolean status = false;
		try {
			SQLiteDatabase database = getWritableDatabase();
			
			SQLiteStatement statementUpdate = database.compileStatement(SQL_UPDATE_MEET);
			statementUpdate.bindString(1, meet.getName());
			statementUpdate.bindString(2, meet.getMeetDateYMD());
			statementUpdate.bindString(3, meet.getMeetDescription());
			statementUpdate.bindLong(4, meet.getMeetType().getId());
			statementUpdate.bindLong(5, meet.getId());
			int count = statementUpdate.executeUpdateDelete();			
			status = (count > 0) ? true : false;
			
			// Each link helper deletes the meet's existing links before inserting, so the stored
			// sets end up equal to the Meet's current lists.
			addMeetGymnastsLink(database, meet.getId(), meet.getGymnasts());
			addMeetTeamsLink(database, meet.getId(), meet.getTeams());
				
			statementUpdate.close();
		}
		catch (Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		
		return status;
	}
	
	/**
	 * Removes rows that refer to the meet before the meet row itself: gymnast info, event scores,
	 * gymnast links, team links.
	 */
	public boolean deleteMeet( long id ) {
		boolean status = false;

		try {
			SQLiteDatabase database = getWritableDatabase();
			performUpdateDelete(database, SQL_DELETE_GYMNAST_MEET_INFO, id );
			performUpdateDelete(database, SQL_DELETE_MEET_SCORES, id );
			performUpdateDelete(database, SQL_DELETE_MEET_GYMNAST_LINK, id );
			performUpdateDelete(database, SQL_DELETE_MEET_TEAM_LINK, id );
			int count = performUpdateDelete(database, SQL_DELETE_MEET, id );
			// Only the final delete decides the result, so a missing meet returns false even if
			// dependent rows were removed.
			status = (count > 0) ? true : false;
		}
		catch (Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		
		return status;
	}
	
	/**
	 * Deletes one gymnast's info, scores and link for one meet; the result is true only when the
	 * link row itself was found and deleted.
	 */
	public boolean removeMeetAndGymnastLink( long meetId, long gymnastId ) {
		boolean status = false;
		// This local string hides the class constant of the same name and adds a gymnast_id
		// condition, so only this gymnast's link is removed.
		String SQL_DELETE_MEET_GYMNAST_LINK = "DELETE FROM meet_gymnasts WHERE meet_id=? AND gymnast_id=?";	
		String SQL_DELETE_GYMNAST_MEET_INFO_LINK = "DELETE FROM gymnast_meet_info WHERE meet_id=? AND gymnast_id=?";
		String SQL_DELETE_GYMNAST_MEET_SCORES_LINK = "DELETE FROM gymnast_meet_event_scores WHERE meet_id=? AND gymnast_id=?";
		try {
			SQLiteDatabase database = getWritableDatabase();
			performUpdateDelete(database, SQL_DELETE_GYMNAST_MEET_INFO_LINK, new long[]{ meetId, gymnastId } );
			performUpdateDelete(database, SQL_DELETE_GYMNAST_MEET_SCORES_LINK, new long[]{ meetId, gymnastId } );
			int count = performUpdateDelete(database, SQL_DELETE_MEET_GYMNAST_LINK, new long[]{ meetId, gymnastId } );
			status = (count > 0) ? true : false;
		}
		catch (Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		
		return status;
	}

	public boolean removeMeetAndTeamLink( long meetId, long teamId ) {
		boolean status = false;
		String SQL_DELETE_MEET_TEAM_LINK = "DELETE FROM meet_teams WHERE meet_id=? AND team_id=?";
		
		try {
			SQLiteDatabase database = getWritableDatabase();
			int count = performUpdateDelete(database, SQL_DELETE_MEET_TEAM_LINK, new long[]{ meetId, teamId } );
			status = (count > 0) ? true : false;
		}
		catch (Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		
		return status;
	}

	public List<Meet> getAllMeets() {
		return getMeets(null, false, null );
	}

	/**
	 * The id must match a stored meet, because the first list element is taken without a size
	 * check.
	 */
	public Meet getMeet( long meetId ) {
		List<Meet> meets = getMeets(new long[]{meetId}, false, null );
		return meets.get(0);
	}
	
	/**
	 * Builds one SELECT over meets, adds a WHERE clause only when ids are given, and maps each row
	 * to a Meet with its context and meet type. For example, ids == null gives "SELECT * from
	 * meets ORDER BY meet_date DESC, UPPER(meet_name)". Each meets row appears at most once, even
	 * when an id is repeated in the array.
	 */
	public List<Meet> getMeets( long[] ids, boolean addZeroId, SQLiteDatabase database ) {
		List<Meet> meets = new ArrayList<Meet>();
				
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * from meets");
		
		StringBuilder where = new StringBuilder();
		where.append(" WHERE meet_id");
		
		StringBuilder orderby = new StringBuilder();
		// Newest date first; meets on the same date sort by name, ignoring case.
		orderby.append(" ORDER BY meet_date DESC, UPPER(meet_name)");
		
		if (ids != null) {
			where.append(createINClause(ids));
			sql.append(where);
		}
		
		sql.append(orderby);
		
        // Only close the database if it was opened here rather than passed in
        boolean closeDatabase = false;
		try {
		    if (database == null) {
                database = getReadableDatabase();
                closeDatabase = true;
            }

			Cursor cursor = database.rawQuery(sql.toString(), null);
			cursor.moveToFirst();
			
	        // Meet types are looked up one row at a time through a separate DAO.
	        MeetTypesDao meetTypesDao = new MeetTypesDao(context);
	        
	        for (int i = 0; i < cursor.getCount(); i++) {
	        	
				Meet meet = new Meet( getLong(cursor, "meet_id") );
				meet.setContext(context);
				meet.setName(getString(cursor, "meet_name"));
				meet.setMeetDateYMD(getString(cursor, "meet_date"));
				meet.setMeetDescription(getString(cursor, "meet_description"));
				meet.setMeetType( meetTypesDao.getMeetType(getLong(cursor, "meet_type_id")));
	        				
	        	meets.add(meet);
	        	cursor.moveToNext();
	        }
	        
			cursor.close();
		} 
		catch (Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
		    if (closeDatabase) {
		        close();
            }
		}

		// The placeholder meet is added even when the query failed. Resetting containsZeroId here
		// means that flag affects only one call.
		if (addZeroId || containsZeroId) {
			containsZeroId = false;
			addZeroIdMeet(meets);
		}
		
		return meets;
	}
	
	/**
	 * Collects the ids of meets linked to the gymnast directly and the ids of meets linked to any
	 * of the gymnast's teams, then loads them all in one query. Returns null if an exception
	 * occurs.
	 */
	public List<Meet> getMeetsForGymnast(Gymnast gymnast) {
		String sql = "SELECT * FROM meet_gymnasts WHERE gymnast_id=" + gymnast.getId();
		SQLiteDatabase database = getReadableDatabase();
        List<Meet> meets = null;
		try {
            long[] meetIds = getLinkedIds(database, sql, "meet_id");
            long[] meetIdsForTeams = getMeetIdsForTeams(database, gymnast.getGymnastTeamIds());
            // The two id arrays are concatenated without removing duplicates; for example {3, 5}
            // and {5, 8} give {3, 5, 5, 8}, and meet 5 is still loaded once.
            long[] allMeetIds = new long[meetIds.length + meetIdsForTeams.length];
            System.arraycopy(meetIds, 0, allMeetIds, 0, meetIds.length);
            System.arraycopy(meetIdsForTeams, 0, allMeetIds, meetIds.length, meetIdsForTeams.length);

            // Passing the open database stops getMeets from closing it; the finally block here
            // closes it instead.
            meets = getMeets(allMeetIds, false, database);
		}
		catch (Exception ex) {
			Utilities.log(this, ex);
		} finally {
			close();
		}
		
		return meets;
	}
	
	public List<Meet> getMeetsForTeam( Team team ) {
        SQLiteDatabase database = getReadableDatabase();
        List<Meet> meets = null;
        try {
            long[] meetIds = getMeetIdsForTeams(database, new long[]{ team.getId() });
            meets = getMeets(meetIds, false, database);
        }
        catch (Exception ex) {
            Utilities.log(this, ex);
        } finally {
            close();
        }

        return meets;
	}
	
	/**
	 * Returns null on failure. The gymnasts are loaded by GymnastsDao once the ids have been read
	 * from meet_gymnasts.
	 */
	public List<Gymnast> getGymnastsForMeet(long meetId ) {
        List<Gymnast> gymnasts = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            
            long[] gymnastIds = getGymnastIdsForMeet(database, meetId);
            GymnastsDao gd = new GymnastsDao(context);
            gymnasts = gd.getGymnasts(gymnastIds);
        }
        catch (Exception ex) {
            Utilities.log(this, ex);
        } finally {
            close();
        }

        return gymnasts;
    }
        
    public List<Team> getTeamsForMeet(long meetId ) {
        List<Team> teams = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            
            long[] teamIds = getTeamIdsForMeet(database, meetId);
            TeamsDao td = new TeamsDao(context);
            teams = td.getTeams(teamIds);
        }
        catch (Exception ex) {
            Utilities.log(this, ex);
        } finally {
            close();
        }

        return teams;
    }
    	
	
	/**
	 * Returns an info object even when nothing is stored: level 0, no place and whatever scores
	 * are found. The stored level and place apply only when exactly one info row matches.
	 */
	public GymnastMeetInfo getGymnastMeetInfo(long gymnastId, long meetId ) {

		GymnastsDao gd = new GymnastsDao(context);
		// The gymnast and meet lookups run through their own DAOs before this method opens its own
		// connection.
		Gymnast gymnast = gd.getGymnast(gymnastId);
		MeetsDao md = new MeetsDao(context);
		Meet meet = md.getMeet(meetId);
		GymnastMeetInfo gymnastMeetInfo = new GymnastMeetInfo(0, gymnast, meet);
		LevelsDao ld = new LevelsDao(context);
		gymnastMeetInfo.setLevel(ld.getLevel(0));
		
		String sql = 
			"SELECT * FROM gymnast_meet_info WHERE meet_id=" + meetId +
			" AND gymnast_id=" + gymnastId;
	        
        try {
            SQLiteDatabase database = getReadableDatabase();   
			
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() == 1) {
				gymnastMeetInfo.setLevel(ld.getLevel(getLong(cursor, "level_id")));
				gymnastMeetInfo.setPlace(getInt(cursor, "gymnast_meet_place"));
			}
			
			cursor.close();
			
			List<EventScore> eventScores = 
				getGymnastMeetEventScores(database, gymnastId, meetId);
			gymnastMeetInfo.setEventScores(eventScores);
        }
        catch (Exception ex) {
        	Utilities.log(this, ex);
        } finally {
            close();
        }
        
		return gymnastMeetInfo;
	}
	
	/**
	 * Wraps the single gymnast in a list so the batch overload does the work.
	 */
	public void getGymnastMeetInfo(Gymnast gymnast, List<Meet> meets ) {
		List<Gymnast> gymnasts = new ArrayList<Gymnast>();
		gymnasts.add(gymnast);
		getGymnastMeetInfo(gymnasts, meets);
	}
	
	/**
	 * For every gymnast and meet pair, adds a GymnastMeetInfo to that Meet and fills in level,
	 * place and scores. This mutates the given meets instead of returning anything. For 2 gymnasts
	 * and 3 meets it creates 6 info objects and runs 12 queries: one info query and one score
	 * query per pair.
	 */
	public void getGymnastMeetInfo(List<Gymnast> gymnasts, List<Meet> meets ) {
        LevelsDao ld = new LevelsDao(context);
		String sql = 
			"SELECT * FROM gymnast_meet_info WHERE meet_id= ? AND gymnast_id= ?";			       	
		try {
            SQLiteDatabase database = getReadableDatabase();

			for (Gymnast gymnast : gymnasts) {

				for (Meet meet : meets) {
					
					GymnastMeetInfo gymnastMeetInfo = new GymnastMeetInfo(0, gymnast, meet);
					meet.addGymnastMeetInfo(gymnastMeetInfo);
					gymnastMeetInfo.setMeet(meet);
					// Level 0 is the default; it is replaced only when exactly one info row exists
					// for the pair.
					gymnastMeetInfo.setLevel(ld.getLevel(0));

					String[] args = { String.valueOf(meet.getId()), String.valueOf(gymnast.getId()) };
					Cursor cursor = database.rawQuery(sql, args);
					cursor.moveToFirst();
					if (cursor.getCount() == 1) {
						gymnastMeetInfo.setLevel(ld.getLevel(getLong(cursor, "level_id")));
						gymnastMeetInfo.setPlace(getInt(cursor, "gymnast_meet_place"));
					}

					cursor.close();

					List<EventScore> eventScores = getGymnastMeetEventScores(database, gymnast.getId(), meet.getId());
					gymnastMeetInfo.setEventScores(eventScores);
				}
			}
        } 
        catch (Exception ex) {
        	Utilities.log(this, ex);
        } finally {
            close();
        }
	}
	
	/**
	 * Replaces everything stored for this gymnast and meet: the info row and all event scores are
	 * deleted, then written again, in one transaction. Returns true only if every step completes
	 * without an exception; otherwise nothing changes.
	 */
	public boolean setGymnastMeetEventScores(GymnastMeetInfo gymnastMeetInfo) {
		boolean status = false;
		SQLiteDatabase database = null;
		try {
			database = getWritableDatabase();
			database.beginTransaction();
			// Both deletes run before the inserts, so the new info row and scores replace the old
			// ones instead of sitting beside them.
			deleteGymnastMeetInfo(database, gymnastMeetInfo.getMeet().getId(), gymnastMeetInfo.getGymnast().getId() );
			deleteGymnastMeetEventScores(database, gymnastMeetInfo.getMeet().getId(), gymnastMeetInfo.getGymnast().getId() );
			addMeetGymnastInfo(database, gymnastMeetInfo);
			
			String sqlInsert = 
				"INSERT INTO gymnast_meet_event_scores (meet_id, gymnast_id, event_id, " +
				"gymnast_meet_event_score, gymnast_meet_event_place) VALUES (?, ?, ?, ?, ?)";
			SQLiteStatement statementInsert = database.compileStatement(sqlInsert);

			List<EventScore> scores = gymnastMeetInfo.getEventScores();
			for (EventScore score : scores) {
				statementInsert.bindLong(1, gymnastMeetInfo.getMeet().getId());
				statementInsert.bindLong(2, gymnastMeetInfo.getGymnast().getId());
				statementInsert.bindLong(3, score.getEvent().getId());
				statementInsert.bindDouble(4, score.getScore());
				statementInsert.bindLong(5, score.getPlace());
				statementInsert.executeInsert();
			}
			
			statementInsert.close();
			database.setTransactionSuccessful();
			status = true;
		}
		catch (Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			// database stays null when getWritableDatabase throws; beginTransaction never ran
			// then, so endTransaction must be skipped.
			if (database != null) {
				database.endTransaction();
			}
			close();
		}
		
		return status;
	}
	
	/**
	 * Inserts the info row and stores the generated row id on the object. It always returns true;
	 * SQL errors propagate to the caller, which runs it inside a transaction.
	 */
	private boolean addMeetGymnastInfo(SQLiteDatabase database, GymnastMeetInfo gymnastMeetInfo) {
			
		String sqlInsert = 
			"INSERT INTO gymnast_meet_info " +
			"(gymnast_id, meet_id, level_id, gymnast_meet_place) " +
			"VALUES (?, ?, ?, ?)";
			
		SQLiteStatement statementInsert = database.compileStatement(sqlInsert);
		statementInsert.bindLong(1, gymnastMeetInfo.getGymnast().getId());
		statementInsert.bindLong(2, gymnastMeetInfo.getMeet().getId());
		statementInsert.bindLong(3, gymnastMeetInfo.getLevel().getId());
		statementInsert.bindLong(4, gymnastMeetInfo.getPlace());
		long id = statementInsert.executeInsert();
		gymnastMeetInfo.setId(id);
		statementInsert.close();
		
		return true;			
	}

	public boolean addTeamIdLinkToMeet( long meetId, long teamId ) {
		return addTeamIdLinkToMeets(new long[]{meetId}, teamId);
	}
	
	/**
	 * Inserts one meet_teams row per meet id for the same team. status is overwritten on each
	 * pass, so it reflects only the last insert. An empty array returns false.
	 */
	public boolean addTeamIdLinkToMeets( long[] meetIds, long teamId ) {
		boolean status = false;
		try {
			SQLiteDatabase database = getWritableDatabase();
			SQLiteStatement statementInsert = database.compileStatement(SQL_INSERT_MEET_TEAMS_LINK);
			for (int i=0; i<meetIds.length; i++) {
				statementInsert.bindLong(1, meetIds[i]);
				statementInsert.bindLong(2, teamId);
				long rowId = statementInsert.executeInsert();
				status = (rowId != -1) ? true : false;
			}
			
			statementInsert.close();
		}
		catch (Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		
		return status;			
	}

	/**
	 * Clears the meet's gymnast links first. A null list therefore leaves the meet with no links
	 * and returns true. Otherwise the result is true only when every insert returned a row id, for
	 * example 3 gymnasts and 3 rows.
	 */
	private boolean addMeetGymnastsLink(SQLiteDatabase database, long meetId, List<Gymnast> gymnasts) {
		boolean status = true;
		
		deleteMeetGymnasts(database, meetId);
		if (gymnasts != null) {
			
			SQLiteStatement statementInsert = database.compileStatement(SQL_INSERT_MEET_GYMNASTS_LINK);
			int count=0;
			for (Gymnast g : gymnasts) {
				statementInsert.bindLong(1, meetId);
				statementInsert.bindLong(2, g.getId());
				long rowId = statementInsert.executeInsert();
				if (rowId != -1) {
					count++;
				}
			}
			statementInsert.close();
			status = (count == gymnasts.size()) ? true : false;
		}
		
		return status;
	}
	
	private int deleteMeetGymnasts(SQLiteDatabase database, long meetId) {
		String sqlDelete = "DELETE FROM meet_gymnasts WHERE meet_id=?";
		return performUpdateDelete(database, sqlDelete, meetId);
	}

	public boolean addGymnastIdLinkToMeet( long meetId, long gymnastId ) {
		return addGymnastIdLinkToMeets(new long[]{meetId}, gymnastId);
	}
	
	/**
	 * Same pattern as addTeamIdLinkToMeets, but for meet_gymnasts: the result reflects only the
	 * last insert, and an empty array gives false.
	 */
	public boolean addGymnastIdLinkToMeets( long[] meetIds, long gymnastId ) {
		boolean status = false;
		try {
			SQLiteDatabase database = getWritableDatabase();
			SQLiteStatement statementInsert = database.compileStatement(SQL_INSERT_MEET_GYMNASTS_LINK);
			for (int i=0; i<meetIds.length; i++) {
				statementInsert.bindLong(1, meetIds[i]);
				statementInsert.bindLong(2, gymnastId);
				long rowId = statementInsert.executeInsert();
				status = (rowId != -1) ? true : false;
			}
			
			statementInsert.close();
		}
		catch (Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		
		return status;			
	}

	/**
	 * Mirrors addMeetGymnastsLink for meet_teams: existing links are deleted, then one row is
	 * inserted per team.
	 */
	private boolean addMeetTeamsLink(SQLiteDatabase database, long meetId, List<Team> teams) {
		boolean status = true;
		
		deleteMeetTeams(database, meetId);
		if (teams != null) {
			
			SQLiteStatement statementInsert = database.compileStatement(SQL_INSERT_MEET_TEAMS_LINK);
			int count=0;
			for (Team t : teams) {
				statementInsert.bindLong(1, meetId);
				statementInsert.bindLong(2, t.getId());
				long rowId = statementInsert.executeInsert();
				if (rowId != -1) {
					count++;
				}
			}
			statementInsert.close();
			status = (count == teams.size()) ? true : false;
		}
		
		return status;
	}

	private int deleteMeetTeams(SQLiteDatabase database, long meetId) {
		String sqlDelete = "DELETE FROM meet_teams WHERE meet_id=?";
		return performUpdateDelete(database, sqlDelete, meetId);
	}
	
	/**
	 * Inserts a meet with id 0 at index 0, labelled from the string resource lbl_select_team_dd.
	 * It has no date, description or type.
	 */
	private void addZeroIdMeet(List<Meet> meets) {
		Meet meet = new Meet(0);
		Resources res = context.getResources();
		meet.setName(res.getString(R.string.lbl_select_team_dd));
		meets.add(0, meet);
	}
	
	/**
	 * Reads gymnast_id from every meet_gymnasts row for the meet, using the caller's open
	 * database.
	 */
	public long[] getGymnastIdsForMeet(SQLiteDatabase database, long meetId) {
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * ")
			.append("FROM meet_gymnasts ") 
			.append("WHERE meet_id=").append(meetId);

        return getLinkedIds(database, sql.toString(), "gymnast_id");
	}

	private long[] getTeamIdsForMeet(SQLiteDatabase database, long meetId) {
		
		StringBuilder sql = new StringBuilder();		
		sql.append("SELECT * ")
			.append("FROM meet_teams ") 
			.append("WHERE meet_id=").append(meetId);
		
        return getLinkedIds(database, sql.toString(), "team_id");
	}
	
	private int deleteGymnastMeetInfo(SQLiteDatabase database, long meetId, long gymnastId){
		String sqlDelete = "DELETE FROM gymnast_meet_info WHERE meet_id=? AND gymnast_id=?";
		return performUpdateDelete(database, sqlDelete, new long[]{ meetId, gymnastId });
	}
		
	private int deleteGymnastMeetEventScores(SQLiteDatabase database, long meetId, long gymnastId){
		String sqlDelete = "DELETE FROM gymnast_meet_event_scores WHERE meet_id=? AND gymnast_id=?";
		return performUpdateDelete(database, sqlDelete, new long[]{ meetId, gymnastId });
	}
	
    /**
     * Finds meets linked to any of the given teams; the team ids go into the IN clause built by
     * createINClause.
     */
    private long[] getMeetIdsForTeams(SQLiteDatabase database, long[] teamsIds) {
        String sql = "SELECT * FROM meet_teams WHERE team_id" + createINClause(teamsIds);
        return getLinkedIds(database, sql, "meet_id");
    }
    	
	/**
	 * Builds one EventScore per stored score row, loading each Event through EventsDao and reading
	 * the score as a float. It uses the caller's database and leaves it open.
	 */
	private List<EventScore> getGymnastMeetEventScores(SQLiteDatabase database, 
		            long gymnastId, long meetId ) {
		String sql = 
			"SELECT * FROM gymnast_meet_event_scores WHERE gymnast_id=" + 
			gymnastId + " AND meet_id=" + meetId;				
		List<EventScore> eventScores = new ArrayList<EventScore>();
		
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		EventsDao ed = new EventsDao(context);
		for (int i = 0; i < cursor.getCount(); i++) {
			long eventId = getLong(cursor, "event_id");
			Event event = ed.getEvent(eventId);
			EventScore es = new EventScore(getLong(cursor, "meet_id"), event);
			es.setScore(getFloat(cursor, "gymnast_meet_event_score"));
			es.setPlace(getInt(cursor, "gymnast_meet_event_place"));
			
			eventScores.add(es);
			cursor.moveToNext();
		}
		
		cursor.close();
		return eventScores;
	}

    /**
     * Returns one GymnastMeetInfo per meet in which the gymnast has at least one stored score,
     * ordered by meet date, oldest first. Each Meet carries only its id and date, and level and
     * place are not loaded.
     */
    public List<GymnastMeetInfo> getScoresForGymnast( Gymnast gymnast, String startDate, String endDate ) {

    	String selectSQL = "SELECT * FROM meets m, gymnast_meet_event_scores gmes " +
    			"WHERE m.meet_id=gmes.meet_id " +
    			"AND gymnast_id=" + gymnast.getId();
    	
    	String orderBy = " ORDER BY meet_date ASC ";
    	String[] args = null;
    	// The date filter applies only when both bounds are given. BETWEEN includes both ends, and
    	// the values are bound as arguments.
    	if (startDate != null && endDate != null) {
			selectSQL += " AND (meet_date BETWEEN ? AND ?)";
			args = new String[]{ startDate, endDate };
		}
    	
		// GROUP BY collapses the joined score rows to one row per meet; it is appended after any
		// date condition, since WHERE terms must come before GROUP BY.
		selectSQL += " GROUP BY gmes.meet_id" + orderBy;      
        
    	List<GymnastMeetInfo> gymnastMeetInfos = new ArrayList<>();
    	
        try {
            SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = database.rawQuery(selectSQL, args);
			
	        cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	        	
	        	long meetId = getLong(cursor, "meet_id");
	        	String meetDate = getString(cursor, "meet_date");
	        	
	        	Meet meet = new Meet( meetId );
	        	meet.setMeetDateYMD(meetDate);	        	
	        	GymnastMeetInfo gmi = new GymnastMeetInfo( 0, gymnast, meet );
	        	// The scores are fetched again per meet so the full list is loaded, not only the
	        	// single row the grouped query returned.
	        	List<EventScore> es = getGymnastMeetEventScores(database, gymnast.getId(), meetId);
	        	gmi.setEventScores(es);
	        	gymnastMeetInfos.add(gmi);
				cursor.moveToNext();
	        }
	        
			cursor.close();
		} 
		catch (Exception ex) {
			Utilities.log(this, ex);
		} finally {
            close();
        }

		return gymnastMeetInfos;
   
    }

}
