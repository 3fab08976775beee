/*
 * Returns an open cursor over every row of the named table; neither cursor nor database is closed
 * here.
 */
package com.syverio.gcl.dao;

import android.content.Context;
import android.database.Cursor;

public class DataExporterDao extends AbstractGCDao {

  public DataExporterDao(Context aContext) {
    super(aContext);
  }

  public Cursor getData(String tableName) {
    String sql = "SELECT * from " + tableName;
    return getReadableDatabase().rawQuery(sql, null);
  }
}
