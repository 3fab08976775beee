package com.syverio.gcl.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syverio.gcl.R;
import com.syverio.gcl.model.Coach;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.School;
import com.syverio.gcl.model.Team;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for Team elements with CRUD operations.
 */
public class TeamsDao extends AbstractGCDao {

	private static final String SQL_INSERT_TEAM =
		"INSERT INTO teams (team_name, level_id) VALUES (?, ?)";

	private static final String SQL_UPDATE_TEAM =
		"UPDATE teams SET team_name=?, level_id=? WHERE team_id=?";

	private static final String SQL_DELETE_TEAM =
		"DELETE FROM teams WHERE team_id=?";

	//delete links between the team and meet(s)
	private static final String SQL_DELETE_MEET_TEAMS_LINK =
		"DELETE FROM meet_teams WHERE team_id=?";

	/**
	 * General constructor.
     *
	 * @param aContext context
	 */
	public TeamsDao(final Context aContext) {
		super(aContext);
	}

	/**
	 * Adds new Team.
	 *
	 * @param team team to add
     *
	 * @return true - success, false - fail
	 */
	public boolean addTeam(final Team team) {
		boolean status = false;
		try {
			SQLiteDatabase database = getWritableDatabase();
			SQLiteStatement statement = database.compileStatement(SQL_INSERT_TEAM);
			statement.bindString(1, team.getName());
			statement.bindLong(2, team.getLevel().getId());

			long rowId = statement.executeInsert();
			// Status reflects only the teams row; the results of the link inserts below are not
			// part of it.
			status = rowId > 0;

			// The link rows need the new team_id, so they are written only after the insert has
			// returned it.
			team.setId(rowId);
			addTeamSchoolsLink(database, rowId, team.getSchools());
			addTeamCoachesLink(database, rowId, team.getCoaches());
			addTeamGymnastsLink(database, rowId, team.getGymnasts());
			statement.close();
		} catch (Exception e) {
			Utilities.log(this, e);
		} finally {
			close();
		}
		return status;
	}

	/**
	 * Updates existing Team.
	 *
	 * @param team team to update
     *
	 * @return true - success, false - fail
	 */
	public boolean updateTeam(final Team team) {
		boolean status = false;
		try {
			SQLiteDatabase database = getWritableDatabase();
			SQLiteStatement statement =
					database.compileStatement(SQL_UPDATE_TEAM);
			statement.bindString(1, team.getName());
			statement.bindLong(2, team.getLevel().getId());
			statement.bindLong(3, team.getId());
			int updatedRows = statement.executeUpdateDelete();
			status = updatedRows > 0;

			// Links are rebuilt even when no teams row was updated, and status still reflects only
			// the teams row.
			addTeamSchoolsLink(database, team.getId(), team.getSchools());
			addTeamCoachesLink(database, team.getId(), team.getCoaches());
			addTeamGymnastsLink(database, team.getId(), team.getGymnasts());
			statement.close();
		} catch (Exception e) {
			Utilities.log(this, e);
		} finally {
			close();
		}
		return status;
	}

	/**
	 * Delete existing Team.
	 *
	 * @param teamId id of team to delete
     *
	 * @return true - success, false - fail
	 */
	public boolean deleteTeam(final long teamId) {
		boolean status = false;
		try {
			SQLiteDatabase database = getWritableDatabase();
			// Link rows are removed before the team row so none are left pointing at a deleted
			// team_id.
			deleteTeamGymnastsLink(database, teamId);
			deleteTeamSchoolsLink(database, teamId);
			deleteTeamCoachesLink(database, teamId);

			performUpdateDelete(database, SQL_DELETE_MEET_TEAMS_LINK, teamId);
			int updatedRows = performUpdateDelete(database, SQL_DELETE_TEAM, teamId);
			// Status counts only the teams row; links removed for a missing team still leave it
			// false.
			status = updatedRows > 0;
		} catch (Exception e) {
			Utilities.log(this, e);
		} finally {
			close();
		}
		return status;
	}

	/**
	 * Returns a list with all Teams.
	 *
	 * @return a list with all Teams
	 */
	public List<Team> getAllTeams() {
		// A null ids array reads every team; no placeholder is added.
		return getTeams(null, false, null);
	}

	/**
	 * Returns a list with all Teams for spinner.
	 *
	 * @return a list with all Teams for spinner
	 */
	public List<Team> getAllTeamsForSpinner() {
		// Same as getAllTeams, but with the id-0 placeholder first, for use as a spinner's first
		// entry.
		return getTeams(null, true, null);
	}

	/**
	 * Returns a team with given id.
	 *
	 * @param id teams id
	 *
	 * @return team with given id
	 */
	public Team getTeam(final long id) {
		// An id with no row leaves the list empty, and get(0) then throws
		// IndexOutOfBoundsException to the caller.
		return getTeams(new long[]{id}, false, null).get(0);
	}

	/**
	 * Returns a list of Teams with given ids.
	 *
	 * @param ids teams ids
	 * @return list of Teams with given ids
	 */
	public List<Team> getTeams(final long[] ids) {
		return getTeams(ids, false, null);
	}

	/**
	 * Gets list of Teams from DB.
	 *
	 * @param ids teams ids
	 * @param addZeroId add Team with zero id to the list
	 * @param database connection
	 *
	 * @return list of Teams from DB
	 */
	public List<Team> getTeams(final long[] ids, final boolean addZeroId, SQLiteDatabase database) {
		List<Team> teams = new ArrayList();

		String sqlTeams = "SELECT * from teams";
		String whereTeams = " WHERE team_id";
		// Teams come grouped by level and sorted by name within a level; callers that show this
		// list rely on that order.
		String orderTeams = " ORDER BY level_id, team_name";

		// A null ids array gives no WHERE clause, so every team is read.
		if (ids != null) {
			whereTeams = whereTeams + createINClause(ids);
			sqlTeams = sqlTeams + whereTeams;
		}
		sqlTeams = sqlTeams + orderTeams;

		// Only a connection opened here is closed here. A connection passed in belongs to the
		// caller and stays open.
		boolean closeDatabase = false;
		try {
			if (database == null) {
				database = getReadableDatabase();
				closeDatabase = true;
			}
			Cursor cursor = database.rawQuery(sqlTeams, null);
			cursor.moveToFirst();

			LevelsDao ldao = new LevelsDao(context);
			// With no rows the count is 0 and the loop never reads the cursor.
			for (int i = 0; i < cursor.getCount(); i++) {
				Team team = new Team(getLong(cursor, "team_id"));
				team.setContext(context);
				team.setName(getString(cursor, "team_name"));
				// The level lookup gets the same connection, so it reads from the one this query
				// uses.
				team.setLevel(ldao.getLevel(getLong(cursor, "level_id"), database));

				teams.add(team);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Utilities.log(this, e);
		} finally {
			if (closeDatabase) {
				close();
			}
		}

		// containsZeroId is not a local, so it is cleared once used; otherwise a later call on
		// this DAO would get the placeholder team even without asking for it.
		if (addZeroId || containsZeroId) {
			containsZeroId = false;
			addZeroIdTeam(teams);
		}

		return teams;
	}

	/**
	 * Returns a list of Schools for teams with given id.
	 *
	 * @param teamId team id
	 *
	 * @return list of School for team with given id or null on error
	 */
	public List<School> getSchoolsForTeam(final long teamId) {
		// Stays null if any step throws, so callers must check for null as well as for an empty
		// list.
		List<School> schools = null;

		try {
			SQLiteDatabase database = getReadableDatabase();
			long[] ids = getSchoolIdsForTeam(database, teamId);
			SchoolsDao sdao = new SchoolsDao(context);
			schools = sdao.getSchools(ids);
		} catch (Exception e) {
			Utilities.log(this, e);
		} finally {
			close();
		}
		return schools;
	}

	/**
	 * Returns a list of Coaches for teams with given id.
	 *
	 * @param teamId team id
	 *
	 * @return list of Coaches for team with given id or null on error
	 */
	public List<Coach> getCoachesForTeam(final long teamId) {
		List<Coach> coaches = null;

		try {
			SQLiteDatabase database = getReadableDatabase();
			long[] ids = getCoachIdsForTeam(database, teamId);
			CoachesDao cdao = new CoachesDao(context);
			coaches = cdao.getCoaches(ids);
		} catch (Exception e) {
			Utilities.log(this, e);
		} finally {
			close();
		}
		return coaches;
	}

	/**
	 * Returns a list of Gymnasts for teams with given id.
	 *
	 * @param teamId team id
	 *
	 * @return list of Gymnasts for team with given id or null on error
	 */
	public List<Gymnast> getGymnastForTeam(final long teamId) {
		List<Gymnast> gymnasts = null;

		try {
			SQLiteDatabase database = getReadableDatabase();
			long[] ids = getGymnastIdsForTeam(database, teamId);
			GymnastsDao gdao = new GymnastsDao(context);
			gymnasts = gdao.getGymnasts(ids);
		} catch (Exception e) {
			Utilities.log(this, e);
		} finally {
			close();
		}
		return gymnasts;
	}

	/**
	 * Returns a list of Gymnasts that belong to the team and take part in the meet.
	 *
	 * @param teamId team id
	 * @param meetId meet id
	 *
	 * @return list of Gymnasts for team and meet with given id or null on error
	 */
	public List<Gymnast> getGymnastForTeamInMeet(final long teamId, final long meetId) {
		List<Gymnast> gymnasts = null;

		try {
			SQLiteDatabase database = getReadableDatabase();
			long[] tgids = getGymnastIdsForTeam(database, teamId);
			MeetsDao mdao = new MeetsDao(context);
			long[] mgids = mdao.getGymnastIdsForMeet(database, meetId);
			// Only gymnasts linked both to the team and to the meet are kept.
			long[] gids = Utilities.getIntersection(tgids, mgids);
			GymnastsDao gdao = new GymnastsDao(context);
			gymnasts = gdao.getGymnasts(gids);
		} catch (Exception e) {
			Utilities.log(this, e);
		} finally {
			close();
		}
		return gymnasts;
	}

	/**
	 * Returns a list of the team's Gymnasts together with the meet's Gymnasts.
	 *
	 * @param teamId team id
	 * @param meetId meet id
	 *
	 * @return list of Gymnasts of the team and of the meet or null on error
	 */
	public List<Gymnast> getAllGymnastForMeet(final long teamId, final long meetId) {
		List<Gymnast> gymnasts = null;

		try {
			SQLiteDatabase database = getReadableDatabase();
			long[] tgids = getGymnastIdsForTeam(database, teamId);
			MeetsDao mdao = new MeetsDao(context);
			long[] mgids = mdao.getGymnastIdsForMeet(database, meetId);
			// The two id arrays are joined, not merged. Team ids [3, 5] and meet ids [5, 8] give
			// [3, 5, 5, 8], so an id linked to both appears twice.
			long[] gids = new long[tgids.length + mgids.length];
			System.arraycopy(tgids, 0, gids, 0, tgids.length);
			System.arraycopy(mgids, 0, gids, tgids.length, mgids.length);

			GymnastsDao gdao = new GymnastsDao(context);
			gymnasts = gdao.getGymnasts(gids);
		} catch (Exception e) {
			Utilities.log(this, e);
		} finally {
			close();
		}
		return gymnasts;
	}

	/**
	 * Replaces the team's coach links: old links are always deleted first, so the list becomes the
	 * full set. A null or empty list leaves no links. The result is true only if every insert
	 * returned a row id, not -1.
	 */
	private boolean addTeamCoachesLink(SQLiteDatabase database, final long teamId,
									   final List<Coach> coaches) {
		boolean status = true;

		//Delete old coaches - teams link(s)
		deleteTeamCoachesLink(database, teamId);

		if (coaches != null) {
			String sqlInsert = "INSERT INTO team_coaches (team_id, coach_id) VALUES (?, ?)";
			SQLiteStatement statementInsert = database.compileStatement(sqlInsert);

			int count = 0;
			for (Coach coach : coaches) {
				statementInsert.bindLong(1, teamId);
				statementInsert.bindLong(2, coach.getId());

				long rowId = statementInsert.executeInsert();
				if (rowId != -1) {
					count++;
				}
			}
			statementInsert.close();
			status = (count == coaches.size());
		}
		return status;
	}

	/**
	 * Same replace rule as addTeamCoachesLink, for team_schools.
	 */
	private boolean addTeamSchoolsLink(SQLiteDatabase database, final long teamId,
									   final List<School> schools) {
		boolean status = true;

		//Delete old schools - teams link(s)
		deleteTeamSchoolsLink(database, teamId);

		if (schools != null) {

			String sqlInsert = "INSERT INTO team_schools (team_id, school_id) VALUES (?, ?)";
			SQLiteStatement statementInsert = database.compileStatement(sqlInsert);

			int count = 0;
			for (School school : schools) {
				statementInsert.bindLong(1, teamId);
				statementInsert.bindLong(2, school.getId());

				long rowId = statementInsert.executeInsert();
				if (rowId != -1) {
					count++;
				}
			}
			statementInsert.close();

			status = (count == schools.size());
		}
		return status;
	}

	private int deleteTeamGymnastsLink(SQLiteDatabase database, final long teamId) {
		String sql = "DELETE FROM team_gymnasts WHERE team_id=?";
		return performUpdateDelete(database, sql, teamId);
	}

	private int deleteTeamCoachesLink(SQLiteDatabase database, final long teamId) {
		String sql = "DELETE FROM team_coaches WHERE team_id=?";
		return performUpdateDelete(database, sql, teamId);
	}

	private int deleteTeamSchoolsLink(SQLiteDatabase database, final long teamId) {
		String sql = "DELETE FROM team_schools WHERE team_id=?";
		return performUpdateDelete(database, sql, teamId);
	}

	/**
	 * Same replace rule as addTeamCoachesLink, for team_gymnasts.
	 */
	private boolean addTeamGymnastsLink(SQLiteDatabase database, final long teamId,
										final List<Gymnast> gymnasts) {
		boolean status = true;

		//Delete old gymnasts - teams link(s)
		deleteTeamGymnastsLink(database, teamId);

		if (gymnasts != null) {
			String sqlInsert = "INSERT INTO team_gymnasts (team_id, gymnast_id) VALUES (?, ?)";
			SQLiteStatement statementInsert = database.compileStatement(sqlInsert);

			int count = 0;
			for (Gymnast gymnast : gymnasts) {
				statementInsert.bindLong(1, teamId);
				statementInsert.bindLong(2, gymnast.getId());

				long rowId = statementInsert.executeInsert();
				if (rowId != -1) {
					count++;
				}
			}
			statementInsert.close();
			status = (count == gymnasts.size());
		}
		return status;
	}

	/**
	 * teamId is a long, so the text added to the query holds only an optional minus sign and
	 * digits.
	 */
	private long[] getSchoolIdsForTeam(SQLiteDatabase database, final long teamId) {
		String sqlSelect = "SELECT * FROM team_schools WHERE team_id=" + teamId;
		return getLinkedIds(database, sqlSelect, "school_id");
	}

	private long[] getCoachIdsForTeam(SQLiteDatabase database, final long teamId) {
		String sqlSelect = "SELECT * FROM team_coaches WHERE team_id=" + teamId;
		return getLinkedIds(database, sqlSelect, "coach_id");
	}

	private long[] getGymnastIdsForTeam(SQLiteDatabase database, final long teamId) {
		String sqlSelect = "SELECT * FROM team_gymnasts WHERE team_id=" + teamId;
		return getLinkedIds(database, sqlSelect, "gymnast_id");
	}

	/**
	 * Puts a placeholder Team with id 0 at index 0, named from a string resource. It has no level
	 * and no context, so callers must not treat it as a stored row.
	 */
	private void addZeroIdTeam(List<Team> teams) {
		Team team = new Team(0);
		team.setName(context.getResources().getString(R.string.lbl_select_team_dd));
		teams.add(0, team);
	}
}
