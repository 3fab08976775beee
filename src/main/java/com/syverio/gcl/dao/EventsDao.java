/*
 * Reads and writes events rows and keeps them in static caches shared by every instance: a map by
 * id, the plain list, the list with a placeholder event first, and lists per gender. Readers build
 * the caches lazily on first use. Each add, update and delete rebuilds them through the same open
 * database before the helper closes, so the caches reflect the write. getEventByName and
 * getEventScoresCount bypass the caches and query the table directly.
 */
package com.syverio.gcl.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syverio.gcl.R;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.Person;
import com.syverio.gcl.util.ResourcesUtil;
import com.syverio.gcl.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventsDao extends AbstractGCDao {

  private static final String SQL_DELETE_EVENT = "DELETE FROM events WHERE event_id=?";
  private static final String SQL_DELETE_EVENT_SCORES = "DELETE FROM gymnast_meet_event_scores WHERE event_id=?";
  private static final String SQL_INSERT_EVENT = "INSERT INTO events (event_name, photo, gender_id) VALUES (?, ?, ?)";
  private static final String SQL_UPDATE_EVENT = "UPDATE events SET event_name=?, photo=?, gender_id=? WHERE event_id=?";

  /**
   * All four caches are built together, so a null check on any one of them stands for all.
   */
  private static Map<Long,Event> eventsCache;
  private static List<Event> allEvents;
  private static List<Event> allEventsWithZeroEvent;
  private static Map<Integer, List<Event>> eventsCacheByGender;

  public EventsDao(Context aContext) {
    super(aContext);
  }

  public List<Event> getAllEvents() {
    if (eventsCache == null) {
      buildCache();
    }
    // Returns the cached list itself, not a copy. It excludes the placeholder event.
    return allEvents;
  }

  public List<Event> getAllEventsForGender(int genderId) {
    if (eventsCacheByGender == null) {
      buildCache();
    }
    // An unknown gender gets a new empty list that is not stored in the cache.
    List<Event> list = eventsCacheByGender.get(genderId);
    if (list == null) {
      list = new ArrayList<Event>(); 
    }
    return list;
  }

  public Event getEvent(final long eventId) {
    if (eventsCache == null) {
      buildCache();
    }
    // Returns null for an id not in the cache; id 0 returns the placeholder event.
    return eventsCache.get(eventId);
  }

  public Event getEventByName(String eventName) {
    Event event = null;
    String sql = "SELECT * from events WHERE event_name=?";
    try {
      SQLiteDatabase database = getReadableDatabase();
      String[] args = {eventName};
      Cursor cursor = database.rawQuery(sql, args);
      cursor.moveToFirst();
      // An event is returned only when exactly one row has the name; no match or several matches
      // give null.
      if (cursor.getCount() == 1) {
        event = new Event(getLong(cursor, "event_id"));
        event.setName(getString(cursor, "event_name"));
        event.setPhoto(getBlob(cursor, "photo"));
        event.setGender(getInt(cursor, "gender_id"));
        cursor.moveToNext();
      }
      cursor.close();
    } catch (Exception e) {
      Utilities.log(this, e);
    } finally {
      close();
    }
    return event;
  }
  
  public boolean deleteEvent(long eventId) {
    boolean status = false;
    SQLiteDatabase database = getWritableDatabase();
    try {
      // Score rows for the event are deleted before the event itself. The status reflects only the
      // event row.
      performUpdateDelete(database, SQL_DELETE_EVENT_SCORES, eventId);
      int count = performUpdateDelete(database, SQL_DELETE_EVENT, eventId);
      if (count > 0) {
        status = true;
      } else {
        status = false;
      }
      // The cache is rebuilt even when nothing was deleted. Passing the open database keeps the
      // read inside this call, before close runs in finally.
      buildCache(database);
    } catch (Exception e) {
      Utilities.log(this, e);
    } finally {
      close();
    }
    return status;
  }

  public boolean addEvent(Event event) {
    boolean status = false;
    try {
      SQLiteDatabase database = getWritableDatabase();
      SQLiteStatement statement = database.compileStatement(SQL_INSERT_EVENT);
      statement.bindString(1, event.getName());
      statement.bindBlob(2, event.getPhoto());
      statement.bindLong(3, event.getGenderAsInt());

      // On failure executeInsert gives -1, so status is false and the event keeps id -1. The cache
      // is still rebuilt.
      int id = (int) statement.executeInsert();
      if (id > 0) {
        status = true;
      } else {
        status = false;
      }
      event.setId(id);
      statement.close();
      buildCache(database);
    } catch (Exception e) {
      Utilities.log(this, e);
    } finally {
      close();
    }
    return status;
  }

  public boolean updateEvent(Event event) {
    boolean status = false;
    try {
      SQLiteDatabase database = getWritableDatabase();
      SQLiteStatement statement = database.compileStatement(SQL_UPDATE_EVENT);
      statement.bindString(1, event.getName());
      statement.bindBlob(2, event.getPhoto());
      statement.bindLong(3, event.getGenderAsInt());
      statement.bindLong(4, event.getId());

      int count = statement.executeUpdateDelete();
      if (count > 0) {
        status = true;
      } else {
        status = false;
      }
      statement.close();
      buildCache(database);
    } catch (Exception e) {
      Utilities.log(this, e);
    } finally {
      close();
    }
    return status;
  }

  /**
   * Counts the score rows that reference the event, and returns 0 when the query fails.
   */
  public long getEventScoresCount(long eventId) {
    String sqlCountRows =
        "SELECT COUNT(*) AS " + GC_ROW_COUNT + " FROM gymnast_meet_event_scores" +
        " WHERE event_id=" + eventId;
    SQLiteDatabase database = getReadableDatabase();
    try {
      Cursor cursor = database.rawQuery(sqlCountRows, null);
      cursor.moveToFirst();
      long count = getInt(cursor, GC_ROW_COUNT);
      cursor.close();
      return count;
    } catch (Exception e) {
      Utilities.log(this, e);
    } finally {
      close();
    }
    return 0;
  }

  private void buildCache() {
    buildCache(null);
  }

  @SuppressLint("UseSparseArrays")
  private void buildCache(SQLiteDatabase database) {
    // New collections replace the old ones, so a rebuild never duplicates entries. Lists handed
    // out earlier keep their old contents.
    eventsCache = new HashMap<Long, Event>();
    allEvents = new ArrayList<Event>();
    allEventsWithZeroEvent = new ArrayList<Event>();
    eventsCacheByGender = new HashMap<Integer, List<Event>>();
    // A placeholder event with id 0 and gender 0 is added first. It goes into
    // allEventsWithZeroEvent, the id map and the gender 0 list, but never into allEvents.
    Event event = new Event(0);
    event.setName(context.getResources().getString(R.string.lbl_select_event_dd));
    event.setPhoto(ResourcesUtil.getRawResource(context, R.drawable.default_photo));
    event.setGender(0);
    allEventsWithZeroEvent.add(event);
    eventsCache.put(event.getId(), event);
    addToEventByGenderCache(event);

    // Sorting by gender, then name, orders allEvents that way and leaves each per-gender list
    // sorted by name.
    String sql = "SELECT * from events ORDER BY gender_id, event_name";
    boolean closeDatabase = false;
    try {
      if (database == null) {
        database = getReadableDatabase();
        closeDatabase = true;
      }
      Cursor cursor = database.rawQuery(sql, null);
      cursor.moveToFirst();
      for (int i = 0; i < cursor.getCount(); i++) {
        event = new Event(getLong(cursor, "event_id"));
        event.setName(getString(cursor, "event_name"));
        event.setPhoto(getBlob(cursor, "photo"));
        event.setGender(getInt(cursor, "gender_id"));
        cursor.moveToNext();

        allEvents.add(event);
        allEventsWithZeroEvent.add(event);
        eventsCache.put(event.getId(), event);
        addToEventByGenderCache(event);
      }
      cursor.close();
    } catch (Exception e) {
      Utilities.log(this, e);
    } finally {
      if (closeDatabase) {
        close();
      }
    }
    // Events for both genders are offered to each gender as well
    // A gender with no events of its own gets a new list here, stored below.
    List<Event> bothGendersEvents = getAllEventsForGender(Person.Gender.Both.ordinal());
    List<Event> femaleEvents = getAllEventsForGender(Person.Gender.Female.ordinal());
    List<Event> maleEvents = getAllEventsForGender(Person.Gender.Male.ordinal());
    // Example: female [Beam] and both-genders [Floor] give a female list of [Beam, Floor]. The
    // both-genders list itself is left unchanged.
    femaleEvents.addAll(bothGendersEvents);
    maleEvents.addAll(bothGendersEvents);
    eventsCacheByGender.put(Person.Gender.Female.ordinal(), femaleEvents);
    eventsCacheByGender.put(Person.Gender.Male.ordinal(), maleEvents);
  }

  /**
   * Creates and stores a gender's list on its first event, then appends, so each list keeps the
   * query order.
   */
  private void addToEventByGenderCache(Event event) {
    List<Event> list = eventsCacheByGender.get(event.getGenderAsInt());
    if (list == null) {
      list = new ArrayList<Event>();
      eventsCacheByGender.put(event.getGenderAsInt(), list);
    }
    list.add(event);
  }
}
