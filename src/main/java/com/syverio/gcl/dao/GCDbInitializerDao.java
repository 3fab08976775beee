/*
 * Creates the app's SQLite schema and seeds it on first creation. onCreate stores the new database
 * handle in a field, then runs createTables and populateTables, whose helpers all write through
 * that field. The seed data is one user row plus the events, levels and meet_types lookup tables,
 * whose text comes from string-array resources. initializeGCDb is the public entry point: it opens
 * the database, which runs onCreate only when the database does not exist yet, and then closes it
 * again.
 */
package com.syverio.gcl.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syverio.gcl.R;
import com.syverio.gcl.util.ResourcesUtil;
import com.syverio.gcl.util.Utilities;

public class GCDbInitializerDao extends AbstractGCDao{

    /**
     * Handle passed to onCreate. Every create and populate helper below writes through it, so they
     * only work after onCreate has assigned it.
     */
    private SQLiteDatabase database;

    public GCDbInitializerDao(Context aContext) {
        super(aContext);
    }

    /**
     * Runs only when the database file is first created, so the schema and seed rows are written
     * once; later opens skip all of this.
     */
    @Override
    public void onCreate(SQLiteDatabase newDatabase){
        Utilities.log(Utilities.getMyName(this), "db is being created...");
        this.database = newDatabase;
        initializeDb();
        Utilities.log(Utilities.getMyName(this), "db has been created.");
    }

    /**
     * The returned handle is not used: opening is what runs onCreate on a missing database. On an
     * existing database this call just opens and closes it.
     */
    public void initializeGCDb(){
        getReadableDatabase();
        super.close();
    }

    /**
     * populateTables inserts into the tables that createTables makes, so the two calls cannot be
     * swapped.
     */
    private void initializeDb(){
        createTables();
        populateTables();
    }

    /**
     * Each table has an AUTOINCREMENT integer key. Link tables such as gymnast_schools and
     * team_coaches hold pairs of ids that tie two entity tables together.
     */
    private void createTables(){
        String createUsers = "CREATE TABLE users (user_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "username TEXT, " +
                "password TEXT, " +
                "security_question_1 TEXT, " +
                "security_answer_1 TEXT, " +
                "security_question_2 TEXT, " +
                "security_answer_2 TEXT);";

        String createEvents = "CREATE TABLE events (event_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "event_name TEXT, " +
                "photo BLOB, " +
                "gender_id INTEGER);";

        String createLevels = "CREATE TABLE levels (level_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "level_name TEXT);";

        String createMeetTypes = "CREATE TABLE meet_types (meet_type_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "meet_type_name TEXT);";

        String createSchools = "CREATE TABLE schools (school_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "school_name TEXT, " +
                "school_description TEXT);";

        String createCoaches = "CREATE TABLE coaches (coach_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "first_name TEXT, " +
                "last_name TEXT, " +
                "gender INTEGER, " +
                "photo BLOB);";

        String createTeams = "CREATE TABLE teams (team_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "team_name TEXT, " +
                "level_id INTEGER, " +
                "FOREIGN KEY(level_id) REFERENCES levels(level_id));";
        
        String createGymnasts = "CREATE TABLE gymnasts (gymnast_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "first_name TEXT, " +
                "last_name TEXT, " +
                "date_of_birth TEXT, " +
                "gender INTEGER, " +
                "photo BLOB, " +
                "level_id INTEGER, " +
                "athlete_id TEXT, "+
                "FOREIGN KEY(level_id) REFERENCES levels(level_id));";

        String createGymnastSchools = "CREATE TABLE gymnast_schools (gymnast_school_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "gymnast_id INTEGER, " +
                "school_id INTEGER, " +
                "FOREIGN KEY(gymnast_id) REFERENCES gymnasts(gymnast_id), "+
                "FOREIGN KEY(school_id) REFERENCES schools(school_id));";

        String createTeamGymnasts = "CREATE TABLE team_gymnasts (team_gymnast_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "team_id INTEGER, " +
                "gymnast_id INTEGER, " +
                "FOREIGN KEY(team_id) REFERENCES teams(team_id), "+
                "FOREIGN KEY(gymnast_id) REFERENCES gymnasts(gymnast_id));";

        String createGymnastCoaches = "CREATE TABLE gymnast_coaches (gymnast_coach_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "gymnast_id INTEGER, "+
                "coach_id INTEGER, "+
                "FOREIGN KEY(gymnast_id) REFERENCES gymnasts(gymnast_id), "+
                "FOREIGN KEY(coach_id) REFERENCES coaches(coach_id));";

        String createTeamCoaches = "CREATE TABLE team_coaches (team_coach_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "team_id INTEGER, "+
                "coach_id INTEGER, "+
                "FOREIGN KEY(team_id) REFERENCES teams(team_id), "+
                "FOREIGN KEY(coach_id) REFERENCES coaches(coach_id));";

        String createTeamSchools = "CREATE TABLE team_schools (team_school_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "team_id INTEGER, "+
                "school_id INTEGER, "+
                "FOREIGN KEY(team_id) REFERENCES teams(team_id), "+
                "FOREIGN KEY(school_id) REFERENCES schools(coach_id));";

        String createMeets = "CREATE TABLE meets (meet_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "meet_name TEXT, " +
                "meet_date TEXT, " +
                "meet_description TEXT, "+
                "meet_type_id INTEGER, "+
                "FOREIGN KEY(meet_type_id) REFERENCES meet_types (meet_type_id));";

        String createMeetGymnasts = "CREATE TABLE meet_gymnasts (meet_gymnast_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "meet_id INTEGER, " +
                "gymnast_id INTEGER, " +
                "FOREIGN KEY(meet_id) REFERENCES meets(meet_id), "+
                "FOREIGN KEY(gymnast_id) REFERENCES gymnasts(gymnast_id));";

        String createMeetTeams = "CREATE TABLE meet_teams (meet_team_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "meet_id INTEGER, " +
                "team_id INTEGER, " +
                "FOREIGN KEY(meet_id) REFERENCES meets(meet_id), "+
                "FOREIGN KEY(team_id) REFERENCES teams(team_id));";

        String createGymnastMeetInfo = "CREATE TABLE gymnast_meet_info (gymnast_meet_info_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT, "+
                "meet_id INTEGER, "+
                "gymnast_id INTEGER, "+
                "level_id INTEGER, "+
                "gymnast_meet_place INTEGER, "+
                "FOREIGN KEY(meet_id) REFERENCES meets(meet_id), "+
                "FOREIGN KEY(gymnast_id) REFERENCES gymnasts(gymnast_id), "+
                "FOREIGN KEY(level_id) REFERENCES levels (level_id));";

        String createGymnastMeetEventScores = "CREATE TABLE gymnast_meet_event_scores " +
                "(gymnast_meet_event_mge_score_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "meet_id INTEGER, "+
                "gymnast_id INTEGER, "+
                "event_id INTEGER, "+
                "gymnast_meet_event_score FLOAT, "+
                "gymnast_meet_event_place INTEGER, "+
                "FOREIGN KEY(meet_id) REFERENCES meets(meet_id), "+
                "FOREIGN KEY(gymnast_id) REFERENCES gymnasts(gymnast_id), "+
                "FOREIGN KEY(event_id) REFERENCES events(event_id));";

        // Tables are created parent first: every table named in a FOREIGN KEY clause is created
        // before any table that refers to it. For example, levels comes before teams and gymnasts,
        // and meets comes before meet_gymnasts.
        executeSql(createUsers);
        executeSql(createEvents);
        executeSql(createLevels);
        executeSql(createMeetTypes);
        executeSql(createSchools);
        executeSql(createCoaches);
        executeSql(createTeams);
        executeSql(createGymnasts);
        executeSql(createGymnastSchools);
        executeSql(createTeamGymnasts);
        executeSql(createGymnastCoaches);
        executeSql(createTeamCoaches);
        executeSql(createTeamSchools);
        executeSql(createMeets);
        executeSql(createMeetGymnasts);
        executeSql(createMeetTeams);
        executeSql(createGymnastMeetInfo);
        executeSql(createGymnastMeetEventScores);
    }

    /**
     * Only these four tables get rows here; all the others start empty.
     */
    private void populateTables(){
        populateUsers();
        populateEvents();
        populateLevels();
        populateMeetTypes();
    }

    /**
     * Inserts exactly one user row, whose username and password are stored in hashed form rather
     * than as plain text.
     */
    private void populateUsers(){
        String populateUsers = "INSERT INTO users (username, password, security_question_1, " +
                "security_answer_1, security_question_2, security_answer_2) VALUES (?, ?, ?, ?, ?, ?)";
        String username = getHashedUsername();
        // The password hash takes the hashed username and the PasswordDao.GC_NO_PASSWORD constant
        // as inputs, so the stored value depends on both.
        String password = getHashedPassword(username, PasswordDao.GC_NO_PASSWORD);
        SQLiteStatement statement = database.compileStatement(populateUsers);
        statement.bindString(1, username);
        statement.bindString(2, password);
        // The four security question and answer columns are bound as empty text rather than left
        // NULL.
        statement.bindString(3, "");
        statement.bindString(4, "");
        statement.bindString(5, "");
        statement.bindString(6, "");
        statement.executeInsert();
        // Closing the compiled statement releases it once the single insert is done.
        statement.close();
    }

    private void populateEvents(){
        String populateEvents = "INSERT INTO events (event_name, photo, gender_id) VALUES (?, ?, ?)";
        // defaultEvents[i] is paired with row i of photosAndGenderIds below, so the two lists must
        // stay in the same order.
        String[] defaultEvents = context.getResources().getStringArray(R.array.defaultEvents);
        // Each row holds a drawable resource id for the photo column and the value stored in
        // gender_id. There are 8 rows: a defaultEvents array longer than 8 makes index 8 throw
        // ArrayIndexOutOfBoundsException, and a shorter one leaves the trailing rows unused.
        int[][] photosAndGenderIds = {
                {R.drawable.beam, 1},
                {R.drawable.floor, 3},
                {R.drawable.horizontal_bar, 2},
                {R.drawable.parallel_bars, 2},
                {R.drawable.pommel_horse, 2},
                {R.drawable.still_rings, 2},
                {R.drawable.uneven_bars, 1},
                {R.drawable.vault, 3}
        };
        byte[] photoBytes;
        // The insert is compiled once and rebound on each pass, so every loop iteration overwrites
        // all three parameters before executing.
        SQLiteStatement statement = database.compileStatement(populateEvents);
        for (int i = 0; i < defaultEvents.length; i++){
            // The drawable's raw bytes are read and stored as the event's photo BLOB.
            photoBytes = ResourcesUtil.getRawResource(context, photosAndGenderIds[i][0]);
            statement.bindString(1, defaultEvents[i]);
            statement.bindBlob(2, photoBytes);
            statement.bindLong(3, photosAndGenderIds[i][1]);
            statement.executeInsert();
        }
        statement.close();
    }

    private void populateLevels(){
        // Rows are inserted in array order into a fresh AUTOINCREMENT table, so level_id starts at
        // 1 and follows the array index plus one; for example, the third levelValues entry gets
        // level_id 3.
        String[] levels = context.getResources().getStringArray(R.array.levelValues);
        String populateLevel = "INSERT INTO levels (level_name) VALUES (?)";
        SQLiteStatement statement = database.compileStatement(populateLevel);
        for (int i = 0; i < levels.length; i++){
            statement.bindString(1, levels[i]);
            statement.executeInsert();
        }
        statement.close();
    }
    
    private void populateMeetTypes(){
        // Same pattern as the meetTypes. meet_type_id follows the order of the meetTypes array.
        String[] meetTypes = context.getResources().getStringArray(R.array.meetTypes);
        String populateMeetType = "INSERT INTO meet_types (meet_type_name) VALUES (?)";
        SQLiteStatement statement = database.compileStatement(populateMeetType);
        for (int i = 0; i < meetTypes.length; i++){
            statement.bindString(1, meetTypes[i]);
            statement.executeInsert();
        }
        statement.close();
    }

    /**
     * Every DDL statement is logged before it is run, so the log shows the last statement
     * attempted if execSQL throws.
     */
    private void executeSql(String sql){
        Utilities.log(Utilities.getMyName(this), sql);
        database.execSQL(sql);
    }
}
