/*
 * Fills the database with random sample data. createTempData first deletes the entity and link
 * tables, then loads the levels, meet types and per-gender events, which those deletes leave in
 * place. It then creates schools, coaches, teams, gymnasts, meets and event scores, each step
 * drawing random entries from lists that earlier steps stored in fields. It extends the DAO base
 * class, using its writable database for the deletes and its context for the per-entity DAOs that
 * do the inserts. Names and ids are random lowercase letters, and dates are formatted
 * month/day/year.
 */
package com.syverio.gcl.util;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.syverio.gcl.activity.AbstractGCActivity;
import com.syverio.gcl.dao.AbstractGCDao;
import com.syverio.gcl.dao.CoachesDao;
import com.syverio.gcl.dao.EventsDao;
import com.syverio.gcl.dao.GymnastsDao;
import com.syverio.gcl.dao.LevelsDao;
import com.syverio.gcl.dao.MeetTypesDao;
import com.syverio.gcl.dao.MeetsDao;
import com.syverio.gcl.dao.SchoolsDao;
import com.syverio.gcl.dao.TeamsDao;
import com.syverio.gcl.model.Coach;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.EventScore;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.GymnastMeetInfo;
import com.syverio.gcl.model.Level;
import com.syverio.gcl.model.Meet;
import com.syverio.gcl.model.MeetType;
import com.syverio.gcl.model.Person;
import com.syverio.gcl.model.School;
import com.syverio.gcl.model.Team;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Used to create temp data.
 *
 */
public class TempDataCreator extends AbstractGCDao {

    private Random random;
    private SimpleDateFormat dateFormat;

    private List<Level> levels;
    private List<MeetType> meetTypes;

    private List<Gymnast> gymnasts;
    private List<School> schools;
    private List<Coach> coaches;
    private List<Team> teams;
    /**
     * Levels of the created teams, one entry per team with repeats, so gymnasts only receive
     * levels that some team has, weighted by how many teams share each one.
     */
    private List<Level> teamLevels;
    private List<Meet> meets;

    /**
     * Events per gender, keyed by Person.Gender ordinal; createEventScores looks them up with
     * getGenderAsInt.
     */
    private Map<Integer, List<Event>> eventMap;

    public TempDataCreator(AbstractGCActivity aContext) {
        super(aContext);
        random = new Random();
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    }

    /**
     * The order is required: each create step picks random entries from lists filled by the steps
     * before it, so a step run too early reads a list that is still null.
     */
    public void createTempData() {
        cleanTables();
        loadData();
        createSchools();
        createCoaches();
        createTeams();
        createGymnasts();
        createMeets();
        createEventScores();

        Log.e("Done", "----- all done -----");
    }

    private void loadData() {
        LevelsDao levelsDao = new LevelsDao(context);
        levels = levelsDao.getAllLevels();
        MeetTypesDao meetTypesDao = new MeetTypesDao(context);
        meetTypes = meetTypesDao.getAllMeetTypes();

        EventsDao eventsDao = new EventsDao(context);
        List<Event> femaleEvent = eventsDao.getAllEventsForGender(Person.Gender.Female.ordinal());
        List<Event> maleEvent = eventsDao.getAllEventsForGender(Person.Gender.Male.ordinal());
        eventMap = new HashMap<>();
        eventMap.put(Person.Gender.Female.ordinal(), femaleEvent);
        eventMap.put(Person.Gender.Male.ordinal(), maleEvent);
    }

    private void cleanTables() {
        // Clears the entities and their link tables; levels, meet types and events are not
        // deleted, so loadData can still read them.
        String[] sqls = {"DELETE FROM schools", "DELETE FROM coaches", "DELETE FROM teams", "DELETE FROM gymnasts",
                "DELETE FROM gymnast_coaches", "DELETE FROM gymnast_schools", "DELETE FROM gymnast_meet_event_scores",
                "DELETE FROM gymnast_meet_info", "DELETE FROM team_gymnasts", "DELETE FROM team_schools", "DELETE FROM team_coaches",
                "DELETE FROM meets", "DELETE FROM meet_teams", "DELETE FROM meet_gymnasts"};
        SQLiteDatabase database = getWritableDatabase();
        for (String sql : sqls) {
            database.execSQL(sql);
        }
        close();
    }

    private void createSchools() {
        String[] names = {"Northern Elite", "Giant Gymnastics", "Elite Gymnastics", "Star Gymnastics", "Youth Gymnastics"};
        // Descriptions are matched to names by index, so both arrays must keep the same length.
        String[] descriptions = {"www.northernelitegym.com", "giantgymnastics.com", "elitegym.com", "stargymnastics.com", "Kangaroo Kidz Youth Gymnastics www.kangarookidz.com"};
        schools = new ArrayList<>();

        SchoolsDao schoolsDao = new SchoolsDao(context);
        for (int i = 0; i < names.length; i++) {
            School school = new School(0);
            school.setName(names[i]);
            school.setDescription(descriptions[i]);
            schoolsDao.addSchool(school);
            schools.add(school);
        }
    }

    private void createCoaches() {
        coaches = new ArrayList<>();
        int max = 5;
        int min = 5;
        // Makes 4 to 7 coaches with names of 5 to 9 letters and gender 1 or 2.
        int count = random.nextInt(4) + 4;

        CoachesDao coachesDao = new CoachesDao(context);
        for (int i = 0; i < count; i++) {
            Coach coach = new Coach(0);
            coach.setFirstName(getRandomString(random.nextInt(max) + min));
            coach.setLastName(getRandomString(random.nextInt(max) + min));
            coach.setGender(random.nextInt(2) + 1);
            coachesDao.addCoach(coach);
            coaches.add(coach);
        }
    }

    private void createTeams() {
        teams = new ArrayList<>();
        teamLevels = new ArrayList<>();
        int max = 15;
        int min = 8;
        // Makes 10 to 14 teams with names of 8 to 22 letters, each with one random level, coach
        // and school.
        int count = random.nextInt(5) + 10;

        TeamsDao teamsDao = new TeamsDao(context);
        for (int i = 0; i < count; i++) {
            Team team = new Team(0);
            team.setName(getRandomString(random.nextInt(max) + min));
            int levelIndex = random.nextInt(levels.size());
            team.setLevel(levels.get(levelIndex));
            teamLevels.add(team.getLevel());
            int coachIndex = random.nextInt(coaches.size());
            List<Coach> gCoaches = new ArrayList<>();
            gCoaches.add(coaches.get(coachIndex));
            team.setCoaches(gCoaches);
            int schoolIndex = random.nextInt(schools.size());
            List<School> gSchools = new ArrayList<>();
            gSchools.add(schools.get(schoolIndex));
            team.setSchools(gSchools);
            List<Gymnast> emptyGymnasts = new ArrayList<>();
            // With an empty list set, Team.getGymnasts returns it instead of querying TeamsDao,
            // since that getter only loads while the list is null.
            team.setGymnasts(emptyGymnasts);
            teamsDao.addTeam(team);
            teams.add(team);
        }
    }

    private void createGymnasts() {
        gymnasts = new ArrayList<>();

        int max = 5;
        int min = 5;
        // Makes 50 to 54 gymnasts; school, team and coach are drawn independently, so a gymnast's
        // school need not match its team's school.
        int count = random.nextInt(5) + 50;

        GymnastsDao gymnastsDao = new GymnastsDao(context);
        for (int i = 0; i < count; i++) {
            Gymnast gymnast = new Gymnast(0);
            gymnast.setFirstName(getRandomString(random.nextInt(max) + min));
            gymnast.setLastName(getRandomString(random.nextInt(max) + min));
            gymnast.setGender(random.nextInt(2) + 1);
            gymnast.setAthleteId(getRandomString(random.nextInt(max) + min));
            int levelIndex = random.nextInt(teamLevels.size());
            Level level = teamLevels.get(levelIndex);
            gymnast.setLevel(level);
            // The birth date is derived from the level id, so higher level ids give older
            // gymnasts; see getRandomDOB.
            gymnast.setDateOfBirthMDY(getRandomDOB(level.getId()));
            int schoolIndex = random.nextInt(schools.size());
            List<School> gSchools = new ArrayList<>();
            gSchools.add(schools.get(schoolIndex));
            gymnast.setSchools(gSchools);
            int teamIndex = random.nextInt(teams.size());
            List<Team> gTeams = new ArrayList<>();
            gTeams.add(teams.get(teamIndex));
            gymnast.setTeams(gTeams);
            int coachIndex = random.nextInt(coaches.size());
            List<Coach> gCoaches = new ArrayList<>();
            gCoaches.add(coaches.get(coachIndex));
            gymnast.setCoaches(gCoaches);
            gymnast.setPhoto(getTextAsBitmap());
            gymnastsDao.addGymnast(gymnast);
            gymnasts.add(gymnast);
        }
    }

    private void createMeets() {
        meets = new ArrayList<>();

        int max = 5;
        int min = 5;
        // Makes 50 to 54 meets, each with one random team and one random gymnast chosen
        // independently of that team; descriptions are 10 to 14 letters.
        int count = random.nextInt(5) + 50;

        MeetsDao meetsDao = new MeetsDao(context);
        for (int i = 0; i < count; i++) {
            Meet meet = new Meet(0);
            meet.setName(getRandomString(random.nextInt(max) + min));
            meet.setMeetDescription(getRandomString(random.nextInt(max) + min + min));
            int meetTypeIndex = random.nextInt(meetTypes.size());
            MeetType meetType = meetTypes.get(meetTypeIndex);
            meet.setMeetType(meetType);
            meet.setMeetDateMDY(getRandomMeetDate());
            int teamIndex = random.nextInt(teams.size());
            List<Team> gTeams = new ArrayList<>();
            gTeams.add(teams.get(teamIndex));
            meet.setTeams(gTeams);
            int gymnastIndex = random.nextInt(gymnasts.size());
            List<Gymnast> meetGymnasts = new ArrayList<>();
            meetGymnasts.add(gymnasts.get(gymnastIndex));
            meet.setGymnasts(meetGymnasts);
            meetsDao.addMeet(meet);
            meets.add(meet);
        }
    }

    private void createEventScores() {
        MeetsDao meetsDao = new MeetsDao(context);
        GymnastsDao gymnastsDao = new GymnastsDao(context);
        // Re-reads every gymnast through the DAO, replacing the list built in createGymnasts,
        // before looking up each one's meets.
        gymnasts = gymnastsDao.getAllGymnasts();

        for (Gymnast gymnast : gymnasts) {
            List<Meet> meetsForGymnast = meetsDao.getMeetsForGymnast(gymnast);
            meetsDao.getGymnastMeetInfo(gymnast, meetsForGymnast);
            List<GymnastMeetInfo> gymnastMeetInfos = gymnast.getGymnastMeetInfos();
            List<Event> events;
            for (GymnastMeetInfo gymnastMeetInfo : gymnastMeetInfos) {
                gymnastMeetInfo.setLevel(gymnast.getLevel());
                // Places here and per event are 0 to 9.
                gymnastMeetInfo.setPlace(random.nextInt(10));
                events = eventMap.get(gymnast.getGenderAsInt());
                List<EventScore> eventScores = new ArrayList<>();
                // Adds one score per event for the gymnast's gender, then saves the whole set for
                // this meet entry.
                for (Event event : events) {
                    EventScore es = new EventScore(0, event);
                    es.setScore(getRandomScores());
                    es.setPlace(random.nextInt(10));
                    eventScores.add(es);
                }
                gymnastMeetInfo.setEventScores(eventScores);
                meetsDao.setGymnastMeetEventScores(gymnastMeetInfo);
            }
        }
    }

    /**
     * Builds a string of the given length from random letters a to z, each being 97, the code of
     * 'a', plus 0 to 25.
     */
    private String getRandomString(int length) {
        String output = "";
        int max = 26;
        int charStart = 97;
        for (int i = 0; i < length; i++) {
            char c = (char) (random.nextInt(max) + charStart); // random char a - z
            output += c;
        }
        return output;
    }

    private byte[] getTextAsBitmap() {
        // nextInt(1) is always 0, so the text is always a single letter.
        String text = getRandomString(random.nextInt(1)+1);
        float textSize = 12.5f;
        int textColor = Color.WHITE;
        // Get text dimensions
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        // The bitmap is sized to the text: width is the measured text width and height spans
        // ascent to descent, both rounded half up.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes the image as JPEG at quality 100 and returns those bytes as the gymnast's photo.
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    private String getRandomDOB(long levelId) {
        Date d = new Date();

        long now = System.currentTimeMillis();
        // The int product 86,400,000 fits in int range and becomes long here, so the later
        // multiplications by it run in long arithmetic.
        long oneDay = 24 * 60 * 60 * 1000;
        long yearLong = oneDay * 365;
        // Age in years is 4 plus the level id; e.g. level id 3 goes back 7 years of 365 days, then
        // forward 0 to 365 days, giving a birth date between 7 years ago and about 6 years ago.
        long age = 4 + levelId;
        long backDate = now - (yearLong * age);
        long dob = backDate + random.nextInt(366) * oneDay;
        d.setTime(dob);
        return dateFormat.format(d);
    }

    private String getRandomMeetDate() {
        Date d = new Date();
        long now = System.currentTimeMillis();
        long oneDay = 24 * 60 * 60 * 1000;
        long yearLong = oneDay * 365;
        int yearsInPast = 3;
        long backDate = now - (yearLong * yearsInPast);
        // Goes back 3 × 365 = 1095 days, then forward 0 to 1097 days, so the date falls between
        // 1095 days ago and 2 days ahead.
        long meetDateMillis = backDate + random.nextInt(366 * 3) * oneDay;
        d.setTime(meetDateMillis);
        return dateFormat.format(d);
    }

    private float getRandomScores() {
        int wholePart = random.nextInt(2) + 8;
        int hundredths = random.nextInt(100);
        // Pads single-digit hundredths, so 8 and 5 give "8.05" instead of "8.5"; results run from
        // 8.00 to 9.99.
        String scoresString = wholePart + "." + (hundredths < 10 ? "0" : "") + hundredths;
        return Float.parseFloat(scoresString);
    }

}
