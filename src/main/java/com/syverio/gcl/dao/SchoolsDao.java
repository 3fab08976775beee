/*
 * Stores, changes, deletes and reads rows of the schools table through SQLite, reporting success
 * as a boolean and logging any exception through Utilities.log instead of throwing it. Writers
 * compile a statement on the writable database and call the inherited close() in a finally block.
 * Readers all go through getSchools, which builds one SELECT, maps each row into a School and may
 * put a placeholder with id 0 in front. Deleting a school first removes its rows from the
 * gymnast_schools and team_schools link tables. The inherited containsZeroId flag is read and then
 * cleared by getSchools.
 */
package com.syverio.gcl.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syverio.gcl.R;
import com.syverio.gcl.model.School;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SchoolsDao extends AbstractGCDao  {

    /**
     * Both statements bind the name to parameter 1 and the description to parameter 2, so the
     * update takes school_id as parameter 3.
     */
    private static final String SQL_INSERT_SCHOOL = "INSERT INTO schools (school_name, school_description) VALUES (?, ?)";
    private static final String SQL_UPDATE_SCHOOL = "UPDATE schools SET school_name=?, school_description=? WHERE school_id=?";

    /**
     * All three deletes match on school_id; deleteSchool runs the two link-table deletes before
     * this one.
     */
    private static final String SQL_DELETE_SCHOOL = "DELETE FROM schools WHERE school_id=?";
    private static final String SQL_DELETE_GYMNAST_SCHOOLS_LINK = "DELETE FROM gymnast_schools WHERE school_id=?";
    private static final String SQL_DELETE_TEAM_SCHOOLS_LINK = "DELETE FROM team_schools WHERE school_id=?";

    public SchoolsDao(Context aContext) {
        super(aContext);
    }

    /**
     * Inserts the school and writes the new row id back into it, returning true only when that id
     * is positive. executeInsert yields -1 when the insert fails, and that value is still stored
     * through setId. An exception, such as bindString refusing a null name, is logged and gives
     * false.
     */
    public boolean addSchool(School school)
    {
        SQLiteStatement stmt;
        int schoolId;
        boolean status = false;

        try
        {
            stmt = getWritableDatabase().compileStatement(SQL_INSERT_SCHOOL);
            stmt.bindString(1, school.getName());
            stmt.bindString(2, school.getDescription());

            schoolId = (int) stmt.executeInsert();
            if ( schoolId > 0 )
            {
                status = true;
            }
            school.setId(schoolId);

            stmt.close();
        } catch (Exception e) {
            Utilities.log(this, e);
        } finally {
            // The inherited close() runs after success and after failure alike.
            close();
        }

        return status;
    }

    /**
     * Rewrites the name and description of the row whose id equals school.getId(). It returns true
     * only when executeUpdateDelete reports at least one changed row, so an unknown id gives
     * false.
     */
    public boolean updateSchool(School school)
    {
        SQLiteStatement stmt;
        int count;
        boolean status = false;

        try
        {
            stmt = getWritableDatabase().compileStatement(SQL_UPDATE_SCHOOL);
            stmt.bindString(1, school.getName());
            stmt.bindString(2, school.getDescription());
            stmt.bindLong(3, school.getId());
            count = stmt.executeUpdateDelete();
            if (count > 0) {
                status = true;
            }
            stmt.close();
        } catch (Exception e) {
            Utilities.log(this, e);
        } finally {
            close();
        }

        return status;
    }

    /**
     * Returns true when the schools row itself was removed, and false when no row had that id or
     * an exception was logged.
     */
    public boolean deleteSchool(long schoolId) {
        int count;
        boolean status = false;

        SQLiteDatabase db = getWritableDatabase();
        try {

            // Link rows go first so that no gymnast_schools or team_schools row is left naming a
            // removed school id. Their counts are ignored, and only the third delete decides the
            // result.
            performUpdateDelete(db, SQL_DELETE_GYMNAST_SCHOOLS_LINK, schoolId);
            performUpdateDelete(db, SQL_DELETE_TEAM_SCHOOLS_LINK, schoolId);
            count = performUpdateDelete(db, SQL_DELETE_SCHOOL, schoolId);

            if ( count > 0 )
            {
                status = true;
            }
        } catch (Exception e) {
            Utilities.log(this, e);
        } finally {
            close();
        }

        return status;
    }

    /**
     * Returns the first element of a one-id lookup. When the list is empty, get(0) throws
     * IndexOutOfBoundsException; when a placeholder was added, it is that first element.
     */
    public School getSchool(long schoolId) {
        return ( getSchools(new long[]{schoolId}, false, null).get(0) );
    }

    /**
     * Works like the method above but reads through the caller's database, which getSchools then
     * leaves open.
     */
    public School getSchool(long schoolId, SQLiteDatabase db) {
        return ( getSchools(new long[]{schoolId}, false, db).get(0) );
    }

    /**
     * Passing true puts the id-0 select placeholder in front of all schools sorted by name.
     */
    public List<School> getAllSchoolsForSpinner() {

        return ( getSchools(null, true, null) );
    }

    public List<School> getAllSchools() {

        return ( getSchools(null, false, null) );
    }

    public List<School> getSchools(long [] schoolIds) {

        return ( getSchools(schoolIds, false, null) );
    }

    /**
     * A null id array selects every school; otherwise the text from createINClause is appended
     * after WHERE school_id. Rows are ordered by school_name. For example, ids {4, 9} with
     * addZeroIdSchools false give at most two schools in alphabetical order, and with true the
     * same list gets the placeholder at index 0. If the query fails partway, the rows read so far
     * are returned.
     */
    public List<School> getSchools(long [] schoolIds, boolean addZeroIdSchools, SQLiteDatabase db) {

        List<School> retCollection = new ArrayList<>();

        School school;

        String sql = "SELECT * from schools";
        String whereClause = " WHERE school_id";
        String orderby = " ORDER BY school_name";
        if ( schoolIds != null ) {
            whereClause += createINClause(schoolIds);
            sql += whereClause;
        }
        sql += orderby;

        // Set only when this method opened the database itself, so a database passed in by the
        // caller is never closed here.
        boolean closeDb = false;

        try
        {
            if ( db == null )
            {
                db = getReadableDatabase();
                closeDb = true;
            }

            Cursor c = db.rawQuery(sql, null);

            // The loop walks exactly getCount() rows from the first, so an empty result adds
            // nothing.
            c.moveToFirst();

            for( int i=0; i < c.getCount(); i++ )
            {
                school = new School(getLong(c, Tables.T_SCHOOLS_C_SCHOOL_ID_PK));
                school.setName(getString(c, Tables.T_SCHOOLS_C_SCHOOL_NAME));
                school.setDescription(getString(c, Tables.T_SCHOOLS_C_SCHOOL_DESC));
                retCollection.add(school);

                c.moveToNext();
            }

            c.close();
        } catch (Exception e) {
            Utilities.log(this, e);
        } finally {
            if(closeDb) {
                close();
            }
        }

        // The flag is cleared before the placeholder is added, so a set flag affects this one
        // result only.
        if ( addZeroIdSchools || containsZeroId ) {
            containsZeroId = false;
            addZeroIdSchool(retCollection);
        }

        return ( retCollection );
    }

    /**
     * Builds a School with id 0, names it from the lbl_select_school_dd string resource and
     * inserts it at index 0, shifting the real schools down by one.
     */
    private void addZeroIdSchool(List<School>schools) {
        School school = new School(0L);
        String selectSchool = this.context.getResources().getString(R.string.lbl_select_school_dd);
        school.setName(selectSchool);
        schools.add(0, school);
    }
}
