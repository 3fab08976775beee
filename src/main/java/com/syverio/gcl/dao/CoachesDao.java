/*
 * Reads and writes coaches rows. Each write opens the writable database, runs one compiled
 * statement or a chain of deletes, closes the helper in finally, and reports success as a boolean.
 * Any exception is logged and turned into false. Every read funnels into getCoaches, which builds
 * the SELECT, maps each row to a Coach, and may prepend a placeholder coach with id 0. That
 * placeholder is named with the select-coach label and serves as the first spinner entry.
 */
package com.syverio.gcl.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syverio.gcl.R;
import com.syverio.gcl.model.Coach;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class CoachesDao extends AbstractGCDao {
  private static final String SQL_DELETE_COACH = "DELETE FROM coaches WHERE coach_id=?";
  private static final String SQL_DELETE_GYMNAST_COACH_LINK = "DELETE FROM gymnast_coaches WHERE coach_id=?";
  private static final String SQL_DELETE_TEAM_COACH_LINK = "DELETE FROM team_coaches WHERE coach_id=?";
  private static final String SQL_INSERT_COACH = "INSERT INTO coaches (first_name, last_name, gender, photo) VALUES (?, ?, ?, ?)";
  private static final String SQL_UPDATE_COACH = "UPDATE coaches SET first_name=?, last_name=?, gender=?, photo=? WHERE coach_id=?";

  public CoachesDao(Context aContext) {
    super(aContext);
  }

  public boolean addCoach(Coach coach) {
    boolean status = false;
    try {
      SQLiteDatabase database = getWritableDatabase();
      SQLiteStatement statement = database.compileStatement(SQL_INSERT_COACH);
      statement.bindString(1, coach.getFirstName());
      statement.bindString(2, coach.getLastName());
      statement.bindLong(3, coach.getGenderAsInt());
      statement.bindBlob(4, coach.getPhoto());

      // executeInsert returns the new row id, or -1 on failure. The id is written back to the
      // coach in both cases, so a failed insert leaves the coach with id -1.
      int id = (int) statement.executeInsert();
      if (id > 0) {
        status = true;
      } else {
        status = false;
      }
      coach.setId(id);
      statement.close();
    } catch (Exception e) {
      Utilities.log(this, e);
    } finally {
      close();
    }
    return status;
  }

  public boolean updateCoach(Coach coach) {
    boolean status = false;
    try {
      SQLiteDatabase database = getWritableDatabase();
      SQLiteStatement statement = database.compileStatement(SQL_UPDATE_COACH);
      statement.bindString(1, coach.getFirstName());
      statement.bindString(2, coach.getLastName());
      statement.bindLong(3, coach.getGenderAsInt());
      statement.bindBlob(4, coach.getPhoto());
      // The last placeholder selects the row, so an id with no row updates nothing and returns
      // false.
      statement.bindLong(5, coach.getId());

      int count = statement.executeUpdateDelete();
      if (count > 0) {
        status = true;
      } else {
        status = false;
      }
      statement.close();
    } catch (Exception e) {
      Utilities.log(this, e);
    } finally {
      close();
    }
    return status;
  }

  public boolean deleteCoach(long id) {
    boolean status = false;
    try {
      SQLiteDatabase database = getWritableDatabase();
      // Link rows in gymnast_coaches and team_coaches are removed before the coach row. The status
      // reflects only the coach row, so a missing coach returns false even if links were deleted.
      performUpdateDelete(database, SQL_DELETE_GYMNAST_COACH_LINK, id);
      performUpdateDelete(database, SQL_DELETE_TEAM_COACH_LINK, id);
      int count = performUpdateDelete(database, SQL_DELETE_COACH, id);
      if (count > 0) {
        status = true;
      } else {
        status = false;
      }
    } catch (Exception e) {
      Utilities.log(this, e);
    } finally {
      close();
    }
    return status;
  }

  /**
   * Example: getCoach(0) matches no row, but the id 0 in the IN list adds the placeholder coach,
   * so the placeholder is returned. An id with no row, such as a deleted coach's, returns null.
   */
  public Coach getCoach(long id) {
    List<Coach> coaches = getCoaches(new long[] {id}, false, null);
    return coaches.isEmpty() ? null : coaches.get(0);
  }

  public List<Coach> getAllCoaches() {
    return getCoaches(null, false, null);
  }

  /**
   * Same list as getAllCoaches, with the placeholder coach first.
   */
  public List<Coach> getAllCoachesForSpinner() {
    return getCoaches(null, true, null);
  }

  public List<Coach> getCoaches(long[] ids) {
    return getCoaches(ids, false, null);
  }

  /**
   * A null ids array selects all coaches, ordered by first name. A database passed in is used and
   * left open, so this call can share another operation's connection. A database opened here is
   * closed in finally.
   */
  public List<Coach> getCoaches(long[] ids, boolean addZeroId, SQLiteDatabase database) {
    List<Coach> coaches = new ArrayList<Coach>();

    String sql = "SELECT * from coaches";
    String whereClause = " WHERE coach_id";
    String orderby = " ORDER BY first_name";
    if (ids != null) {
      // Example: ids {0, 5} give "SELECT * from coaches WHERE coach_id IN (0, 5) ORDER BY
      // first_name". Only coach 5 matches, but the 0 sets containsZeroId, so the result is the
      // placeholder followed by coach 5.
      whereClause += createINClause(ids);
      sql += whereClause;
    }
    sql += orderby;
    boolean closeDatabase = false;
    try {
      if (database == null) {
        database = getReadableDatabase();
        closeDatabase = true;
      }
      Cursor cursor = database.rawQuery(sql, null);
      cursor.moveToFirst();
      for (int i = 0; i < cursor.getCount(); i++) {
        Coach coach = new Coach(getLong(cursor, "coach_id"));
        coach.setFirstName(getString(cursor, "first_name"));
        coach.setLastName(getString(cursor, "last_name"));
        coach.setGender(getInt(cursor, "gender"));
        coach.setPhoto(getBlob(cursor, "photo"));
        cursor.moveToNext();
        coaches.add(coach);
      }
      cursor.close();
    } catch (Exception e) {
      Utilities.log(this, e);
    } finally {
      if (closeDatabase) {
        close();
      }
    }

    // Add empty coach at the beginning of the list
    if (addZeroId || containsZeroId) {
      // Cleared before use so the next call on this instance starts with the flag unset.
      containsZeroId = false;
      addZeroIdCoach(coaches);
    }

    return coaches;
  }

  private void addZeroIdCoach(List<Coach> coaches) {
    Coach coach = new Coach(0);
    coach.setFirstName(context.getResources().getString(R.string.lbl_select_coach));
    coaches.add(0, coach);
  }
}
