/*
 * Reads and writes gymnast rows together with the link rows that tie each gymnast to schools,
 * teams and coaches. Writes bind fields from a Gymnast into precompiled statements, and the
 * private add…Link helpers then replace that gymnast's links by deleting them all and inserting
 * one row per list entry. Reads build Gymnast objects from a cursor, taking the level from
 * LevelsDao and the team ids from team_gymnasts. The public methods each open a database from the
 * inherited helper and close it in finally. Exceptions are logged and turned into false, a partial
 * or empty list, or null.
 */
package com.syverio.gcl.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syverio.gcl.model.Coach;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.School;
import com.syverio.gcl.model.Team;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class GymnastsDao extends AbstractGCDao{

    /**
     * Parameter positions 1 to 7 follow this column list, with gender before level_id.
     */
    private static final String SQL_INSERT_GYMNAST = "INSERT INTO gymnasts " +
            "(first_name, last_name, date_of_birth, gender, level_id, photo, athlete_id) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?)";

    /**
     * Here level_id comes before gender, the reverse of the insert, so updateGymnast binds
     * positions 4 and 5 in the opposite order from addGymnast.
     */
    private static final String SQL_UPDATE_GYMNAST = "UPDATE gymnasts SET first_name=?, " +
            "last_name=?, date_of_birth=?, level_id=?, gender=?, photo=?, athlete_id=? " +
            "WHERE gymnast_id=?";

    private static final String SQL_DELETE_GYMNAST = "DELETE FROM gymnasts WHERE gymnast_id=?";

    private static final String SQL_DELETE_GYMNAST_MEET_INFO = "DELETE FROM gymnast_meet_info " +
            "WHERE gymnast_id=?";

    private static final String SQL_INSERT_GYMNAST_SCHOOL_LINK = "INSERT INTO gymnast_schools (gymnast_id, " +
            "school_id) VALUES (?, ?)";

    private static final String SQL_INSERT_TEAM_GYMNAST_LINK = "INSERT INTO team_gymnasts (gymnast_id, " +
            "team_id) VALUES (?, ?)";

    private static final String SQL_INSERT_GYMNAST_COACH_LINK = "INSERT INTO gymnast_coaches (gymnast_id, " +
            "coach_id) VALUES (?, ?)";

    private static final String SQL_DELETE_GYMNAST_SCHOOLS_LINK = "DELETE FROM gymnast_schools WHERE gymnast_id=?";

    private static final String SQL_DELETE_TEAM_GYMNASTS_LINK = "DELETE FROM team_gymnasts WHERE gymnast_id=?";

    private static final String SQL_DELETE_GYMNAST_COACHES_LINK = "DELETE FROM gymnast_coaches WHERE gymnast_id=?";


    public GymnastsDao(Context aContext) {
        super(aContext);
    }

    /**
     * Returns true when the gymnast row was inserted. The link rows are written afterwards,
     * outside any transaction, and their results do not affect the return value.
     */
    public boolean addGymnast(Gymnast gymnast) {
        boolean status = false;
        int id;
        try{
            SQLiteDatabase database= getWritableDatabase();
            SQLiteStatement statement = database.compileStatement(SQL_INSERT_GYMNAST);
            statement.bindString(1, gymnast.getFirstName());
            statement.bindString(2, gymnast.getLastName());
            statement.bindString(3, gymnast.getDateOfBirthYMD());
            statement.bindLong(4, gymnast.getGenderAsInt());
            statement.bindLong(5, gymnast.getLevel().getId());
            statement.bindBlob(6, gymnast.getPhoto());
            statement.bindString(7, gymnast.getAthleteId());
            // executeInsert returns the new row id, or -1 when the insert fails, so status is
            // false for -1; the long id is narrowed to int.
            id = (int) statement.executeInsert();
            status = (id > 0);
            // The new id is stored on the passed object and used as the gymnast_id of every link
            // row written next.
            gymnast.setId(id);
            addGymnastSchoolsLink(database, id, gymnast.getSchools());
            addGymnastTeamsLink(database, id, gymnast.getTeams());
            addGymnastCoachesLink(database, id, gymnast.getCoaches());
            statement.close();
        } catch (Exception e){
            Utilities.log(this, e);
        } finally {
            close();
        }
        return status;
    }

    /**
     * Returns true only when a gymnast row with gymnast.getId() was changed and the whole
     * transaction committed. Any exception clears status to false.
     */
    public boolean updateGymnast(Gymnast gymnast) {
        boolean status = false;
        int count;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // The row and its links change together or not at all.
            database.beginTransaction();
            SQLiteStatement statement = database.compileStatement(SQL_UPDATE_GYMNAST);
            statement.bindString(1, gymnast.getFirstName());
            statement.bindString(2, gymnast.getLastName());
            statement.bindString(3, gymnast.getDateOfBirthYMD());
            // Level and gender are bound to positions 4 and 5 in the order of the UPDATE's SET
            // list.
            statement.bindLong(4, gymnast.getLevel().getId());
            statement.bindLong(5, gymnast.getGenderAsInt());
            statement.bindBlob(6, gymnast.getPhoto());
            statement.bindString(7, gymnast.getAthleteId());
            statement.bindLong(8, gymnast.getId());
            // Zero changed rows means no gymnast has that id.
            count = statement.executeUpdateDelete();
            status = (count > 0);
            // Each helper deletes all existing links for this gymnast and then inserts the current
            // list, so a null list leaves the gymnast with no links of that kind.
            addGymnastSchoolsLink(database, gymnast.getId(), gymnast.getSchools());
            addGymnastTeamsLink(database, gymnast.getId(), gymnast.getTeams());
            addGymnastCoachesLink(database, gymnast.getId(), gymnast.getCoaches());
            statement.close();
            // If an exception skips this call, endTransaction in finally rolls back the update and
            // the link changes together.
            database.setTransactionSuccessful();
        } catch (Exception e){
            Utilities.log(this, e);
            status = false;
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            close();
        }
        return status;
    }

    /**
     * Link rows and meet info are deleted before the gymnast row, so none of them is left
     * referring to a removed gymnast. These deletes run without a transaction.
     */
    public boolean deleteGymnast(long id) {
        boolean status = false;
        try {
            SQLiteDatabase database = getWritableDatabase();
            performUpdateDelete(database, SQL_DELETE_GYMNAST_SCHOOLS_LINK, id);
            performUpdateDelete(database, SQL_DELETE_TEAM_GYMNASTS_LINK, id);
            performUpdateDelete(database, SQL_DELETE_GYMNAST_COACHES_LINK, id);
            performUpdateDelete(database, SQL_DELETE_GYMNAST_MEET_INFO, id);
            // Only the gymnast row's count decides the result: the link deletes may remove zero
            // rows and still return true.
            int ret = performUpdateDelete(database, SQL_DELETE_GYMNAST, id);
            status = (ret > 0);
        } catch (Exception e){
            Utilities.log(this, e);
        } finally {
            close();
        }
        return status;
    }

    public List<Gymnast> getAllGymnasts() {
        // A null id array means no WHERE clause, so every gymnast is returned, ordered by first
        // name.
        return getGymnasts(null);
    }

    public Gymnast getGymnast(long id) {
        // If no gymnast has this id the list is empty and get(0) throws IndexOutOfBoundsException
        // to the caller; this method catches nothing itself.
        return getGymnasts(new long[]{id}).get(0);
    }

    public List<Gymnast> getGymnasts(long[] gymnastIds) {
        List<Gymnast> gymnasts = new ArrayList<Gymnast>();
        String sql = "SELECT * from gymnasts";
        String whereClause = " WHERE gymnast_id";
        String orderby = " ORDER BY first_name";
        // With an id array, the clause built from those ids by createINClause is appended after
        // "WHERE gymnast_id"; ORDER BY is always added last.
        if (gymnastIds != null){
            whereClause += createINClause(gymnastIds);
            sql += whereClause;
        }
        sql += orderby;
        Cursor cursor = null;
        try{
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            Gymnast gymnast;
            LevelsDao ld = new LevelsDao(context);
            // The loop runs getCount times after moveToFirst, so an empty result adds nothing and
            // returns an empty list.
            for (int i = 0; i < cursor.getCount(); i++){
                gymnast = new Gymnast(getLong(cursor, "gymnast_id"));
                gymnast.setContext(context);
                gymnast.setFirstName(getString(cursor, "first_name"));
                gymnast.setLastName(getString(cursor, "last_name"));
                gymnast.setDateOfBirthYMD(getString(cursor, "date_of_birth"));
                gymnast.setGender(getInt(cursor, "gender"));
                gymnast.setPhoto(getBlob(cursor, "photo"));
                // Each row's level is loaded through a separate LevelsDao by its level_id.
                gymnast.setLevel(ld.getLevel(getLong(cursor, "level_id")));
                gymnast.setAthleteId(getString(cursor, "athlete_id"));
                // Only team ids are loaded with the gymnast; schools and coaches are fetched on
                // demand by the get…ForGymnast methods.
                gymnast.setGymnastTeamIds(getTeamIdsForGymnast(database, gymnast.getId()));
                gymnasts.add(gymnast);
                cursor.moveToNext();
            }
        } catch (Exception e){
            // An exception partway through the loop returns the gymnasts built so far.
            Utilities.log(this, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return gymnasts;
    }

    /**
     * Reads the linked team ids, then loads the full teams through TeamsDao. Returns null if
     * anything throws.
     */
    public List<Team> getTeamsForGymnast(long gymnastId) {
        List<Team> teams = null;
        try{
            SQLiteDatabase database = getReadableDatabase();
            long[] ids = getTeamIdsForGymnast(database, gymnastId);
            TeamsDao td = new TeamsDao(context);
            teams = td.getTeams(ids);
        } catch (Exception e){
            Utilities.log(this, e);
        } finally {
            close();
        }
        return teams;
    }

    /**
     * Same pattern for schools: ids come from gymnast_schools and the rows from SchoolsDao.
     * Returns null on error.
     */
    public List<School> getSchoolsForGymnast(long gymnastId){
        List<School> schools = null;
        try{
            SQLiteDatabase database = getReadableDatabase();
            long[] ids = getSchoolIdsForGymnast(database, gymnastId);
            SchoolsDao sd = new SchoolsDao(context);
            schools = sd.getSchools(ids);
        } catch (Exception e){
            Utilities.log(this, e);
        } finally {
            close();
        }
        return schools;
    }

    /**
     * Same pattern for coaches: ids come from gymnast_coaches and the rows from CoachesDao.
     * Returns null on error.
     */
    public List<Coach> getCoachesForGymnast(long gymnastId){
        List<Coach> coaches = null;
        try{
            SQLiteDatabase database = getReadableDatabase();
            long[] ids = getCoachIdsForGymnast(database, gymnastId);
            CoachesDao cd = new CoachesDao(context);
            coaches = cd.getCoaches(ids);
        } catch (Exception e){
            Utilities.log(this, e);
        } finally {
            close();
        }
        return coaches;
    }

    /**
     * Replaces rather than merges: every existing link for gymnastId is deleted first. A null list
     * returns true with no links left; an empty list does the same.
     */
    private boolean addGymnastSchoolsLink(SQLiteDatabase database,
                                                 long gymnastId, List<School> schools){
        boolean status = true;
        performUpdateDelete(database, SQL_DELETE_GYMNAST_SCHOOLS_LINK, gymnastId);
        if (schools != null){
            SQLiteStatement statement = database.compileStatement(SQL_INSERT_GYMNAST_SCHOOL_LINK);
            int count = 0;
            long id;
            for (School school : schools){
                statement.bindLong(1, gymnastId);
                statement.bindLong(2, school.getId());
                id = statement.executeInsert();
                if (id != -1){
                    count++;
                }
            }
            statement.close();
            // True only if every insert returned an id other than -1; for example, 3 schools with
            // one failed insert gives count 2 and false.
            status = (count == schools.size());
        }
        return status;
    }

    /**
     * Same delete-then-insert replacement as the school links, applied to team_gymnasts.
     */
    private boolean addGymnastTeamsLink(SQLiteDatabase database,
                                               long gymnastId, List<Team> teams){
        boolean status = true;
        performUpdateDelete(database, SQL_DELETE_TEAM_GYMNASTS_LINK, gymnastId);
        if (teams != null){
            SQLiteStatement statementInsert = database.compileStatement(SQL_INSERT_TEAM_GYMNAST_LINK);
            int count = 0;
            long id;
            for (Team team : teams){
                statementInsert.bindLong(1, gymnastId);
                statementInsert.bindLong(2, team.getId());
                id = statementInsert.executeInsert();
                if (id != -1){
                    count++;
                }
            }
            statementInsert.close();
            status = (count == teams.size());
        }
        return status;
    }

    /**
     * Same delete-then-insert replacement, applied to gymnast_coaches.
     */
    private boolean addGymnastCoachesLink(SQLiteDatabase database,
                                                 long gymnastId, List<Coach> coaches){
        boolean status = true;
        performUpdateDelete(database, SQL_DELETE_GYMNAST_COACHES_LINK, gymnastId);
        if (coaches != null){
            SQLiteStatement statementInsert = database.compileStatement(SQL_INSERT_GYMNAST_COACH_LINK);
            int count = 0;
            long id;
            for (Coach coach : coaches){
                statementInsert.bindLong(1, gymnastId);
                statementInsert.bindLong(2, coach.getId());
                id = statementInsert.executeInsert();
                if (id != -1){
                    count++;
                }
            }
            statementInsert.close();
            status = (count == coaches.size());
        }
        return status;
    }

    /**
     * Collects the team_id values from every team_gymnasts row for this gymnast.
     */
    private long[] getTeamIdsForGymnast(SQLiteDatabase database, long gymnastId){
        String sqlSelect = "SELECT * FROM team_gymnasts " +
                "WHERE gymnast_id=" + gymnastId;
        return getLinkedIds(database, sqlSelect, "team_id");
    }
    
    /**
     * Collects the school_id values from every gymnast_schools row for this gymnast.
     */
    private long[] getSchoolIdsForGymnast(SQLiteDatabase database, long gymnastId){
        String sqlSelect = "SELECT * FROM gymnast_schools " +
                "WHERE gymnast_id=" + gymnastId;
        return getLinkedIds(database, sqlSelect, "school_id");
    }

    /**
     * Collects the coach_id values from every gymnast_coaches row for this gymnast.
     */
    private long[] getCoachIdsForGymnast(SQLiteDatabase database, long gymnastId){
        String sqlSelect = "SELECT * FROM gymnast_coaches " +
                "WHERE gymnast_id=" + gymnastId;
        return getLinkedIds(database, sqlSelect, "coach_id");
    }
}
