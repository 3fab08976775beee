/*
 * Provides static helpers shared across the app. These cover debug-gated logging, turning dash- or
 * slash-separated date text into Date and Calendar values, lenient number parsing, array and list
 * set operations, and copying a database file between the data directory and external storage. It
 * also has SHA-256 hashing, used to derive a username from the device's Android ID and a password
 * from that username. The class keeps no state besides its separator constants and the debug flag,
 * so its methods need no call order. The date parsers all end in getCalendar or getDate, which
 * take a one-based month and convert it for Calendar.
 */
package com.syverio.gcl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import com.syverio.gcl.model.AbstractGCModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressLint("DefaultLocale")
public class Utilities
    {
    /**
     * Separators used by the date parsers, which first turn every slash into a dash so both
     * separators are accepted.
     */
    private static String DOT   = ".";
    private static String DASH  = "-";
    private static String SLASH = "/";

    /**
     * Gates all three log overloads; while it is false they do nothing, and nothing in this class
     * changes it.
     */
    private static boolean isDebug = false;

    /**
     * Logs the exception at error level, using a tag that getMyName builds from the object's class
     * name.
     */
    public static void log (Object o, Exception e)
        {
        if (isDebug)
            {
            Log.e (getMyName (o), e.toString (), e);
            }
        }

    public static void log (String tag, String message)
        {
        if (isDebug)
            {
            Log.e (tag, message);
            }
        }

    public static void log (String tag, String message, Exception exception)
        {
        if (isDebug)
            {
            Log.e (tag, message, exception);
            }
        }

    public static String getMyName (Object o)
        {
        String className = o.getClass ().getName ();
        int lastChar = className.lastIndexOf (DOT);
        lastChar = (lastChar == -1) ? 0 : lastChar;
        return className.substring (lastChar);
        }

    /**
     * Parses year, then month, then day. Fewer than two separators or a non-numeric field throws,
     * and nothing here catches it.
     */
    public static Date getDateFromYMD (String yyyymmdd)
        {
        yyyymmdd = yyyymmdd.replace (SLASH, DASH);

        int separator = yyyymmdd.indexOf (DASH);
        int yyyy = Integer.parseInt (yyyymmdd.substring (0, separator));
        // The second separator index is assigned inside the substring call, so the day parse on
        // the next line starts just after it.
        int mm = Integer.parseInt (yyyymmdd.substring (separator + 1, (separator = yyyymmdd.indexOf (DASH, (separator + 1)))));
        int dd = Integer.parseInt (yyyymmdd.substring (separator + 1));

        return getDate (mm, dd, yyyy);
        }

    /**
     * Same parsing as getDateFromYMD, but the fields come in month, day, year order.
     */
    public static Date getDateFromMDY (String mmddyyyy)
        {
        mmddyyyy = mmddyyyy.replace (SLASH, DASH);

        int separator = mmddyyyy.indexOf (DASH);
        int mm = Integer.parseInt (mmddyyyy.substring (0, separator));
        int dd = Integer.parseInt (mmddyyyy.substring (separator + 1, (separator = mmddyyyy.indexOf (DASH, (separator + 1)))));
        int yyyy = Integer.parseInt (mmddyyyy.substring (separator + 1));

        return getDate (mm, dd, yyyy);
        }

    /**
     * Parses like getDateFromMDY but returns the Calendar itself, which keeps its time-of-day
     * fields.
     */
    public static Calendar getCalendarFromMDY (String mmddyyyy)
        {
        mmddyyyy = mmddyyyy.replace (SLASH, DASH);

        int separator = mmddyyyy.indexOf (DASH);
        int mm = Integer.parseInt (mmddyyyy.substring (0, separator));
        int dd = Integer.parseInt (mmddyyyy.substring (separator + 1, (separator = mmddyyyy.indexOf (DASH, (separator + 1)))));
        int yyyy = Integer.parseInt (mmddyyyy.substring (separator + 1));

        return getCalendar (mm, dd, yyyy);
        }

    /**
     * Starts from the current instant, so hours, minutes and seconds keep the present clock time
     * rather than midnight. Calendar is lenient by default, so out-of-range values roll over:
     * month 13 becomes zero-based 12, which lands in January of the following year.
     */
    public static Calendar getCalendar (int mm, int dd, int yyyy)
        {

        int month = mm - 1; // months are zero-based
        Calendar c = Calendar.getInstance ();
        c.set (Calendar.YEAR, yyyy);
        c.set (Calendar.DAY_OF_MONTH, dd);
        c.set (Calendar.MONTH, month);

        return c;
        }


    /**
     * Sets the same fields as getCalendar and returns a Date for the resulting instant.
     */
    public static Date getDate (int mm, int dd, int yyyy)
        {

        int month = mm - 1; // months are zero-based
        Calendar c = Calendar.getInstance ();
        c.set (Calendar.YEAR, yyyy);
        c.set (Calendar.DAY_OF_MONTH, dd);
        c.set (Calendar.MONTH, month);

        return new Date (c.getTimeInMillis ());
        }

    /**
     * Formats the current instant as a two-digit month and day and a four-digit year, separated by
     * slashes, in the device's default time zone.
     */
    public static String getTodaysDate ()
        {
        Date date = new Date ();
        return DateFormat.format ("MM/dd/yyyy", date).toString ();
        }

    /**
     * Only the first character is upper-cased, using US rules so the result does not vary with the
     * device language. An empty string comes back unchanged, and a null input throws.
     */
    public static String toFirstUppercase (String input)
        {
        String output = input;
        if (input.length () > 0)
            {
            output = String.valueOf (input.charAt (0)).toUpperCase (Locale.US) + input.substring (1);
            }
        return output;
        }

    /**
     * Returns the values of two that also occur in one, in the order they appear in two.
     * Duplicates in one collapse in the map, but duplicates in two are kept: one = {1, 2, 3} and
     * two = {3, 3, 4} give {3, 3}.
     */
    public static long[] getIntersection (long[] one, long[] two)
        {
        Map<Long, Long> map = new HashMap<> ();
        List<Long> intersection = new ArrayList<> ();

        for (int i = 0; i < one.length; i++)
            {
            map.put (one[i], one[i]);
            }

        for (int i = 0; i < two.length; i++)
            {
            if (map.containsKey (two[i]))
                {
                intersection.add (two[i]);
                }
            }

        long[] output = new long[intersection.size ()];
        for (int i = 0; i < intersection.size (); i++)
            {
            output[i] = intersection.get (i);
            }

        return output;
        }

    /**
     * Falls back to 0 for any text Integer.parseInt rejects, including null, so a real 0 cannot be
     * told apart from bad input.
     */
    public static int getIntValue (String inString)
        {
        int output = 0;
        try
            {
            output = Integer.parseInt (inString);
            }
        catch (NumberFormatException e)
            {
            output = 0;
            }
        return output;
        }

    /**
     * Returns 0 when the text is not a valid float.
     */
    public static float getFloatValue (String inString)
        {
        float output = 0;
        try
            {
            output = Float.parseFloat (inString);
            }
        catch (NumberFormatException e)
            {
            output = 0;
            }
        return output;
        }

    /**
     * This copies the file on external storage over the one under the data directory. It does
     * nothing unless external storage is writable, and returns true only when the whole file was
     * copied.
     */
    public static boolean importDB ()
        {
        // Any exception, such as a missing backup file, is caught by the outer block and leaves
        // the result false.
        boolean status = false;
        try
            {
            File sd = Environment.getExternalStorageDirectory ();
            File data = Environment.getDataDirectory ();

            if (sd.canWrite ())
                {
                String currentDBPath = "//data//PackageName//databases//DatabaseName";
                String backupDBPath = "/BackupFolder/DatabaseName";
                File currentDB = new File (data, currentDBPath);
                File backupDB = new File (sd, backupDBPath);

                // Both channels are opened in try-with-resources, so they are closed even when the
                // transfer throws. Opening the output stream truncates the destination before any
                // bytes are copied.
                try (FileChannel src = new FileInputStream (backupDB).getChannel ();
                     FileChannel dst = new FileOutputStream (currentDB).getChannel ())
                    {
                    // transferFrom may copy fewer bytes than requested, so the count is compared
                    // with the source size instead of assuming success.
                    status = dst.transferFrom (src, 0, src.size ()) == src.size ();
                    }
                }
            }
        catch (Exception e)
            {
            }
        return status;

        }

    /**
     * This is the reverse of importDB: it copies the data-directory file onto external storage,
     * and reports the outcome the same way.
     */
    public static boolean exportDB ()
        {
        boolean status = false;
        try
            {
            File sd = Environment.getExternalStorageDirectory ();
            File data = Environment.getDataDirectory ();

            if (sd.canWrite ())
                {
                String currentDBPath = "//data//PackageName//databases//DatabaseName";
                String backupDBPath = "/BackupFolder/DatabaseName";
                File currentDB = new File (data, currentDBPath);
                File backupDB = new File (sd, backupDBPath);

                // Here the data-directory file is the source, so any existing file at the
                // external-storage path is truncated and overwritten.
                try (FileChannel src = new FileInputStream (currentDB).getChannel ();
                     FileChannel dst = new FileOutputStream (backupDB).getChannel ())
                    {
                    status = dst.transferFrom (src, 0, src.size ()) == src.size ();
                    }
                }
            }
        catch (Exception e)
            {
            }
        return status;
        }

    /**
     * Keeps one item per id: each item is put in a map keyed by getId, so a later item replaces an
     * earlier one with the same id. The result follows the map's iteration order, not the input
     * order. Elements that are not AbstractGCModel throw ClassCastException in the first loop.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deduplicateMeets (List<? extends T> inItems)
        {
        List<AbstractGCModel> inputList = (List<AbstractGCModel>) inItems;
        List<T> dedupedItems = new ArrayList<T> ();
        Map<Long, T> itemsMap = new HashMap<Long, T> ();

        for (AbstractGCModel item : inputList)
            {
            itemsMap.put (item.getId (), (T) item);
            }

        for (T item : itemsMap.values ())
            {
            dedupedItems.add (item);
            }

        return dedupedItems;
        }

    /**
     * Hashes the UTF-16 bytes of the input with SHA-256 and returns the digest as Base64.
     * Base64.DEFAULT ends the text with a line break, which trim removes. Any failure, including a
     * null input, is logged and yields null, so callers must handle a null result.
     */
    public static String createHashedString (String input)
        {
        final String GC_ALGORITHM_SHA_256 = "SHA-256";
        final String GC_UTF_16             = "UTF-16";
        String       output;
        
        try
          {
          MessageDigest md = MessageDigest.getInstance (GC_ALGORITHM_SHA_256);
          md.update (input.getBytes (GC_UTF_16));
         
          output = Base64.encodeToString (md.digest (), Base64.DEFAULT).trim ();
          }
        catch (Exception e)
          {
          output = null;
          log ("Hash_Creation_Failed", e.toString ());
          }
        return output;
        }

    private static byte[] toHex (byte[] byteData)
        {
        StringBuffer hexString = new StringBuffer ();
        for (int i = 0; i < byteData.length; i++)
            {
            String hex = Integer.toHexString (0xff & byteData[i]);
            if (hex.length () == 1)
                {
                // could use a for loop, but we're only dealing with a single byte
                hexString.append ('0');
                }
            hexString.append (hex);
            }
        return hexString.toString ().getBytes ();
        }
    
   
    /**
     * Reads the device's ANDROID_ID from secure settings through the context's content resolver.
     */
    public static String getAndroidId (Context context)
      {
      String androidId = Settings.Secure.getString (context.getContentResolver (), Settings.Secure.ANDROID_ID);
      
      return (androidId);
      }

    /**
     * Normalizes the text with convertToMMDDYYYY, then checks the three fields with the numeric
     * overload. Any parse failure from malformed text is caught and reported as false rather than
     * thrown.
     */
    public static boolean isValidDate (String mmddyyyy)
      {
      boolean status = false;
      
      try
        {
        String formattedDate = convertToMMDDYYYY (mmddyyyy);
        
        StringTokenizer st = new StringTokenizer (formattedDate, DASH);
        status = Utilities.isValidDate (Integer.parseInt (st.nextToken ()), 
                                        Integer.parseInt (st.nextToken ()), 
                                        Integer.parseInt (st.nextToken ()));
        }
      catch (Exception e)
        {
        status = false;
        }

      return (status);
      }
    
    /**
     * Sets the fields on a lenient Calendar and reads them back; an out-of-range value rolls over,
     * so the read-back differs. For month 4, day 31, the calendar moves to day 1 of month 5, and
     * the check returns false.
     */
    public static boolean isValidDate (int month, int date, int year)
      {
      int      zeroBasedMonth = month - 1;
      boolean  status;
      int      cDate;
      int      cMonth;
      int      cYear;
      Calendar calendar;
      
      calendar = Calendar.getInstance ();
      calendar.set (year, zeroBasedMonth, date);
      
      cDate = calendar.get (Calendar.DATE);
      cMonth = calendar.get (Calendar.MONTH);
      cYear = calendar.get (Calendar.YEAR);
      status = ((cDate == date) && (cMonth == zeroBasedMonth) && (cYear == year));
      
      return (status);
      }
    
    /**
     * Rebuilds the text with month and day zero-padded to two digits and the year left as parsed,
     * joined by dashes, so a month of 3 and a day of 5 become 03 and 05. Malformed text throws
     * just as it does in getDateFromMDY.
     */
    public static String convertToMMDDYYYY (String mmddyyyy)
      {
      mmddyyyy = mmddyyyy.replace (SLASH, DASH);

      String formattedDate = "";
      int separator = mmddyyyy.indexOf (DASH);
      int mm = Integer.parseInt (mmddyyyy.substring (0, separator));
      int dd = Integer.parseInt (mmddyyyy.substring (separator + 1, (separator = mmddyyyy.indexOf (DASH, (separator + 1)))));
      int yyyy = Integer.parseInt (mmddyyyy.substring (separator + 1));

      formattedDate = ((mm < 10) ? "0" + mm : "" + mm);
      formattedDate += DASH;
      formattedDate += ((dd < 10) ? "0" + dd : dd);
      formattedDate += DASH;
      formattedDate += yyyy;
      
      return (formattedDate);
      }
    
    /**
     * Reads the stream to its end in 1024-byte chunks. Each time it allocates a new array of the
     * running total and copies the earlier bytes plus the new chunk into it. It returns null, not
     * an empty array, when the first read hits end of stream. The stream is not closed here.
     */
    public static byte[] getBytesFromInputStream (InputStream is) throws IOException
      {
      byte[] outputBytes = null;
      byte[] bytes = new byte[1024];
      int byteCount = 0;
      // byteCount holds the total read so far. The -1 from the final read is added only after the
      // last copy, so it never affects an allocation.
      int readBytes = is.read (bytes);

      byteCount += readBytes;
      while (readBytes != -1)
        {
        byte[] temp = outputBytes;
        outputBytes = new byte[byteCount];

        if (temp == null)
          {
          System.arraycopy (bytes, 0, outputBytes, 0, readBytes);
          }
        else
          {
          System.arraycopy (temp, 0, outputBytes, 0, temp.length);
          System.arraycopy (bytes, 0, outputBytes, temp.length, readBytes);
          }

        readBytes = is.read (bytes);
        byteCount += readBytes;
        }
      return (outputBytes);
      }
    
    /**
     * Derives a per-device username by hashing the Android ID. If no ID comes back, the hashing
     * step returns null.
     */
    public static String getHashedUsername (Context context)
      {
      String androidId = Utilities.getAndroidId (context);
   
      return (Utilities.createHashedString (androidId));
      }

    /**
     * Hashes the username and the password joined together, so the result depends on both values.
     */
    public static String getHashedPassword (String hashedUsername, String password)
      {
      return (Utilities.createHashedString (hashedUsername + password));
      }
    }
