/*
 * Names every table and column as a string constant, grouped per table. A T_ name without _C_ is a
 * table, _C_ marks one of its columns, and _PK or _FK marks a primary or foreign key column. As
 * interface fields these are implicitly public, static and final, so the public and final
 * modifiers change nothing.
 */
package com.syverio.gcl.dao;

/**
 * Database table definitions. These need to be kept in sync with the database schema
 * definitions.
 */
public interface Tables {

    /**
     * Account rows: a key, the login name, the password value as stored, and two question and
     * answer pairs.
     */
    public final static String T_USERS = "users";
    public final static String T_USERS_C_USER_ID_PK = "user_id";
    public final static String T_USERS_C_USERNAME = "username";
    public final static String T_USERS_C_PASSWORD = "password";
    public final static String T_USERS_C_SECURITY_QUESTION_1 = "security_question_1";
    public final static String T_USERS_C_SECURITY_ANSWER_1 = "security_answer_1";
    public final static String T_USERS_C_SECURITY_QUESTION_2 = "security_question_2";
    public final static String T_USERS_C_SECURITY_ANSWER_2 = "security_answer_2";

    /**
     * Teams point to a level through level_id, which is the key column name in levels.
     */
    public final static String T_TEAMS = "teams";
    public final static String T_TEAMS_C_TEAM_ID_PK = "team_id";
    public final static String T_TEAMS_C_TEAM_NAME = "team_name";
    public final static String T_TEAMS_C_LEVEL_ID_FK = "level_id";

    /**
     * Coach columns; gender and photo sit beside the name parts.
     */
    public final static String T_COACHES = "coaches";
    public final static String T_COACHES_C_COACH_ID_PK = "coach_id";
    public final static String T_COACHES_C_FIRST_NAME = "first_name";
    public final static String T_COACHES_C_LAST_NAME = "last_name";
    public final static String T_COACHES_C_GENDER = "gender";
    public final static String T_COACHES_C_PHOTO = "photo";

    /**
     * SchoolsDao reads these three columns by name when it maps a cursor row to a School, so
     * renaming one here without the schema breaks getSchools.
     */
    public final static String T_SCHOOLS = "schools";
    public final static String T_SCHOOLS_C_SCHOOL_ID_PK = "school_id";
    public final static String T_SCHOOLS_C_SCHOOL_NAME = "school_name";
    public final static String T_SCHOOLS_C_SCHOOL_DESC = "school_description";

    /**
     * Events carry gender_id, while coaches and gymnasts use a column named gender.
     */
    public final static String T_EVENTS = "events";
    public final static String T_EVENTS_C_EVENT_ID_PK = "event_id";
    public final static String T_EVENTS_C_EVENT_NAME = "event_name";
    public final static String T_EVENTS_C_GENDER_ID = "gender_id";
    public final static String T_EVENTS_C_PHOTO = "photo";

    /**
     * Level names keyed by level_id, which teams, gymnasts and gymnast_meet_info refer to.
     */
    public final static String T_LEVELS = "levels";
    public final static String T_LEVELS_C_LEVEL_ID_PK = "level_id";
    public final static String T_LEVELS_C_LEVEL_NAME = "level_name";

    /**
     * Links teams to coaches. Like every link table here, it has its own key plus two foreign keys
     * named after the linked tables' keys.
     */
    public final static String T_TEAM_COACHES = "team_coaches";
    public final static String T_TEAM_COACHES_C_TEAM_COACH_ID_PK = "team_coach_id";
    public final static String T_TEAM_COACHES_C_TEAM_ID_FK = "team_id";
    public final static String T_TEAM_COACHES_C_COACH_ID_FK = "coach_id";

    /**
     * Links teams to gymnasts.
     */
    public final static String T_TEAM_GYMNASTS = "team_gymnasts";
    public final static String T_TEAM_GYMNASTS_C_TEAM_GYMNAST_ID_PK = "team_gymnast_id";
    public final static String T_TEAM_GYMNASTS_C_TEAM_ID_FK = "team_id";
    public final static String T_TEAM_GYMNASTS_C_GYMNAST_ID_FK = "gymnast_id";

    /**
     * Gymnast columns. level_id uses the same name as the levels key, although the constant has no
     * _FK suffix.
     */
    public final static String T_GYMNASTS = "gymnasts";
    public final static String T_GYMNASTS_C_GYMNAST_ID_PK = "gymnast_id";
    public final static String T_GYMNASTS_C_PHOTO = "photo";
    public final static String T_GYMNASTS_C_FIRST_NAME = "first_name";
    public final static String T_GYMNASTS_C_NAME_LAST_NAME = "last_name";
    public final static String T_GYMNASTS_C_GENDER = "gender";
    public final static String T_GYMNASTS_C_LEVEL_ID = "level_id";
    public final static String T_GYMNASTS_C_DOB = "date_of_birth";
    public final static String T_GYMNASTS_C_ATHLETE_ID = "athlete_id";

    /**
     * Links gymnasts to schools. SchoolsDao deletes from this table by school_id before it removes
     * a school.
     */
    public final static String T_GYMNAST_SCHOOLS = "gymnast_schools";
    public final static String T_GYMNAST_SCHOOLS_C_GYMNAST_SCHOOL_ID_PK = "gymnast_school_id";
    public final static String T_GYMNAST_SCHOOLS_C_GYMNAST_ID_FK = "gymnast_id";
    public final static String T_GYMNAST_SCHOOLS_C_SCHOOL_ID_FK = "school_id";

    /**
     * Links gymnasts to coaches.
     */
    public final static String T_GYMNAST_COACHES = "gymnast_coaches";
    public final static String T_GYMNAST_COACHES_C_GYMNAST_COACH_ID_PK = "gymnast_coach_id";
    public final static String T_GYMNAST_COACHES_C_COACH_ID_FK = "coach_id";
    public final static String T_GYMNAST_COACHES_C_GYMNAST_ID_FK = "gymnast_id";

    /**
     * Meets, each typed through meet_type_id in meet_types.
     */
    public final static String T_MEETS = "meets";
    public final static String T_MEETS_C_MEET_ID_PK = "meet_id";
    public final static String T_MEETS_C_MEET_NAME = "meet_name";
    public final static String T_MEETS_C_MEET_DATE = "meet_date";
    public final static String T_MEETS_C_MEET_DESCRIPTION = "meet_description";
    public final static String T_MEETS_C_MEET_TYPE_ID_FK = "meet_type_id";

    /**
     * Links meets to the teams taking part.
     */
    public final static String T_MEET_TEAMS = "meet_teams";
    public final static String T_MEET_TEAMS_C_MEET_TEAM_ID_PK = "meet_team_id";
    public final static String T_MEET_TEAMS_C_MEET_ID_FK = "meet_id";
    public final static String T_MEET_TEAMS_C_TEAM_ID_FK = "team_id";

    /**
     * Links meets to the gymnasts taking part.
     */
    public final static String T_MEET_GYMNASTS = "meet_gymnasts";
    public final static String T_MEET_GYMNASTS_C_MEET_GYMNAST_ID_PK = "meet_gymnast_id";
    public final static String T_MEET_GYMNASTS_C_MEET_ID_FK = "meet_id";
    public final static String T_MEET_GYMNASTS_C_GYMNAST_ID_FK = "gymnast_id";

    /**
     * Names of the meet types referred to by meets.
     */
    public final static String T_MEET_TYPES = "meet_types";
    public final static String T_MEET_TYPES_C_MEET_TYPE_ID_PK = "meet_type_id";
    public final static String T_MEET_TYPES_C_MEET_TYPE_NAME = "meet_type_name";

    /**
     * Per gymnast and meet, the level competed at and the overall place.
     */
    public final static String T_GYMNAST_MEET_INFO = "gymnast_meet_info";
    public final static String T_GYMNAST_MEET_INFO_C_GM_INFO_ID_PK = "gymnast_meet_info_id";
    public final static String T_GYMNAST_MEET_INFO_C_MEET_ID_FK = "meet_id";
    public final static String T_GYMNAST_MEET_INFO_C_LEVEL_ID_FK = "level_id";
    public final static String T_GYMNAST_MEET_INFO_C_GYMNAST_ID_FK = "gymnast_id";
    public final static String T_GYMNAST_MEET_INFO_C_GYMNAST_MEET_PLACE = "gymnast_meet_place";

    /**
     * One score and place per meet, event and gymnast, keyed by its own id column.
     */
    public final static String T_GYMNAST_MEET_EVENT_SCORES = "gymnast_meet_event_scores";
    public final static String T_GYMNAST_MEET_EVENT_SCORES_C_MGE_SCORE_ID_PK = "gymnast_meet_event_mge_score_id";
    public final static String T_GYMNAST_MEET_EVENT_SCORES_C_MEET_ID_FK = "meet_id";
    public final static String T_GYMNAST_MEET_EVENT_SCORES_C_EVENT_ID_FK = "event_id";
    public final static String T_GYMNAST_MEET_EVENT_SCORES_C_GYMNAST_ID_FK = "gymnast_id";
    public final static String T_GYMNAST_MEET_EVENT_SCORES_C_SCORE = "gymnast_meet_event_score";
    public final static String T_GYMNAST_MEET_EVENT_SCORES_C_PLACE = "gymnast_meet_event_place";

    /**
     * Links teams to schools. SchoolsDao also deletes from this table by school_id before it
     * removes a school.
     */
    public final static String T_TEAM_SCHOOLS = "team_schools";
    public final static String T_TEAM_SCHOOLS_C_TEAM_SCHOOL_ID_PK = "team_school_id";
    public final static String T_TEAM_SCHOOLS_C_TEAM_ID_FK = "team_id";
    public final static String T_TEAM_SCHOOLS_C_SCHOOL_ID_FK = "school_id";
}
