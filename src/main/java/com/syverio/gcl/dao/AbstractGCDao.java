/*
 * Shared base for the data-access classes. Each subclass is a SQLiteOpenHelper over the same
 * database file and version, and onCreate and onUpgrade create or change nothing here. It offers
 * column getters by name, compiled update or delete statements with bound ids, id lookups and
 * IN-clause building. createINClause sets the containsZeroId flag on the instance as a side
 * effect, and the subclass that reads the flag must clear it.
 */
package com.syverio.gcl.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.syverio.gcl.R;
import com.syverio.gcl.util.Utilities;

public abstract class AbstractGCDao extends SQLiteOpenHelper implements Tables{

  private static final String DATABASE_NAME = "wfitsgc.db";

  private static final int DATABASE_VERSION = 1;

  protected static final String GC_ROW_COUNT = "gc_row_count";

  protected Context context;

  /**
   * Starts as the success message; nothing shown here changes it.
   */
  protected int messageId = R.string.msg_operation_successful;

  protected boolean containsZeroId = false;

  public AbstractGCDao(Context aContext) {
    super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
    context = aContext;
  }
  
  @Override
  public void onCreate(SQLiteDatabase database) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // nothing yet
  }

  public int getMessageId ( ) {
    return messageId;
  }

  /**
   * Looks the index up by name on each call, so the column must be present in the cursor's result
   * set.
   */
  protected String getString(Cursor cursor, String columnName){
    return cursor.getString(cursor.getColumnIndex(columnName));
  }

  protected long getLong(Cursor cursor, String columnName){
    return cursor.getLong(cursor.getColumnIndex(columnName));
  }

  protected int getInt(Cursor cursor, String columnName){
    return cursor.getInt(cursor.getColumnIndex(columnName));
  }

  protected float getFloat(Cursor cursor, String columnName){
    return cursor.getFloat(cursor.getColumnIndex(columnName));
  }

  protected byte[] getBlob(Cursor cursor, String columnName){
    return cursor.getBlob(cursor.getColumnIndex(columnName));
  }

  protected int performUpdateDelete(SQLiteDatabase database, String sql, long id) {
    return performUpdateDelete(database, sql, new long[] {id});
  }

  /**
   * Ids bind to placeholders 1, 2, … in array order, so the array needs one entry for each ? in
   * the statement. Returns the number of affected rows.
   */
  protected int performUpdateDelete(SQLiteDatabase database, String sql, long[] ids) {
    SQLiteStatement statement = database.compileStatement(sql);
    for (int i = 0; i < ids.length; i++) {
      statement.bindLong(i + 1, ids[i]);
    }
    int count = statement.executeUpdateDelete();
    statement.close();
    return count;
  }

  /**
   * Returns an array sized to the row count and filled in row order, so an empty result gives an
   * empty array. The caller's query must select idColumnName.
   */
  protected long[] getLinkedIds(SQLiteDatabase database, String sqlSelect, String idColumnName){
    Cursor cursor = database.rawQuery(sqlSelect, null);
    cursor.moveToFirst();

    long[] ids = new long[cursor.getCount()];
    int i = 0;
    while (!cursor.isAfterLast()) {
      ids[i] = getLong(cursor, idColumnName);
      cursor.moveToNext();
      i++;
    }
    cursor.close();
    return ids;
  }

  /**
   * Example: {3, 0, 7} gives " IN (3, 0, 7)" and sets containsZeroId. The flag is only ever set
   * here, never cleared.
   */
  protected String createINClause(long[] ids) {
    String result = " IN (";
    for (int i = 0; i < ids.length; i++) {
      if (ids[i] == 0) {
        containsZeroId = true;
      }
      if (i > 0) {
        result += ", ";
      }
      result += ids[i];
    }

    result += ")";
    return result;
  }

  protected String getHashedUsername() {
    return Utilities.getHashedUsername(context);
  }

  protected String getHashedPassword(String hashedUsername, String password) {
    return Utilities.getHashedPassword(hashedUsername, password);
  }
}
