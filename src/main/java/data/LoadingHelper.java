/*
 * Keeps cached league data in the SQLite database league_store.db with two tables: matches, unique
 * by id, and results, unique by the pair of id and kind. insertMatch, saveMatch and cacheResult
 * write rows with replace-on-conflict, so writing the same key again overwrites the earlier row;
 * clearMatches and clearCache empty one table each. Readers return only the result_data column of
 * the first matching row, or "" when there is none. kindOf turns a result's group into the kind
 * used both when caching and by the three typed getters.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.MatchInfo;
import model.ResultInfo;

public class LoadingHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "league_store.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_MATCHES = "matches";
    private static final String TABLE_RESULTS = "results";

    public LoadingHelper(Context context) {
        // Holds the application context rather than the passed activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id columns have INTEGER affinity while the model ids are strings, so numeric ids are
        // stored as integers and the lookups below, which bind the int id as text, still match
        // them.
        db.execSQL("CREATE TABLE " + TABLE_MATCHES + " (id INTEGER NOT NULL UNIQUE, teams TEXT, date TEXT, time TEXT, "
                + "score_board TEXT, winner_name TEXT, results TEXT, image_name TEXT, team1 TEXT, team2 TEXT, "
                + "text1 TEXT, text2 TEXT, team1_image_url TEXT, team2_image_url TEXT, result_data TEXT, "
                + "live_score_text TEXT, match_status_text TEXT)");
        // The same id may appear once per kind, e.g. id 7 as both a Challenge row and a Match row.
        db.execSQL("CREATE TABLE " + TABLE_RESULTS + " (id INTEGER NOT NULL, kind TEXT NOT NULL, teams TEXT, date TEXT, "
                + "time TEXT, score_board TEXT, winner_name TEXT, results TEXT, image_name TEXT, team1 TEXT, "
                + "team2 TEXT, text1 TEXT, text2 TEXT, group_name TEXT, result_data TEXT, team1_image_url TEXT, "
                + "team2_image_url TEXT, UNIQUE (id, kind))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops and recreates both tables, so every cached row is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MATCHES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESULTS);
        onCreate(db);
    }

    /**
     * The kind a result is kept under: "Challenge", "FinalRound", or "Match" for every other group.
     */
    public static String kindOf(String group) {
        // Null counts as an empty group, and spaces are removed before a case-insensitive match,
        // e.g. "final round" becomes "finalround" and maps to "FinalRound", while "Group A" or ""
        // falls through to "Match".
        String name = group == null ? "" : group.replace(" ", "");
        if (name.equalsIgnoreCase("Challenge")) {
            return "Challenge";
        } else if (name.equalsIgnoreCase("FinalRound")) {
            return "FinalRound";
        }
        return "Match";
    }

    /**
     * Opens, and on first use creates, the database up front; this triggers onCreate.
     */
    public void open() {
        getWritableDatabase();
    }

    public void insertMatch(MatchInfo match) {
        ContentValues values = new ContentValues();
        values.put("id", match.getId());
        values.put("teams", match.getTeams());
        values.put("date", match.getDate());
        values.put("time", match.getTime());
        values.put("score_board", match.getScoreBoard());
        values.put("winner_name", match.getWinnerName());
        values.put("results", match.getResults());
        values.put("image_name", match.getImageName());
        values.put("team1", match.getTeam1());
        values.put("team2", match.getTeam2());
        values.put("text1", match.getText1());
        values.put("text2", match.getText2());
        values.put("team1_image_url", match.getTeam1ImageUrl());
        values.put("team2_image_url", match.getTeam2ImageUrl());
        values.put("result_data", match.getResultData());
        values.put("live_score_text", match.getLiveScoreText());
        values.put("match_status_text", match.getMatchStatusText());
        // Replace on the unique id, so saving a match again overwrites its row.
        getWritableDatabase().insertWithOnConflict(TABLE_MATCHES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveMatch(MatchInfo match) {
        insertMatch(match);
    }

    public void clearMatches() {
        getWritableDatabase().delete(TABLE_MATCHES, null, null);
    }

    /**
     * Returns "" when no match row has this id or its result_data is null.
     */
    public String getStoredMatchDetails(int id) {
        return readResultData(TABLE_MATCHES, "id = ?", new String[]{String.valueOf(id)});
    }

    public void cacheResult(ResultInfo result) {
        ContentValues values = new ContentValues();
        values.put("id", result.getId());
        // The normalised kind forms half of the unique key, while group_name below keeps the group
        // exactly as received.
        values.put("kind", kindOf(result.getGroup()));
        values.put("teams", result.getTeams());
        values.put("date", result.getDate());
        values.put("time", result.getTime());
        values.put("score_board", result.getScoreBoard());
        values.put("winner_name", result.getWinnerName());
        values.put("results", result.getResults());
        values.put("image_name", result.getImageName());
        values.put("team1", result.getTeam1());
        values.put("team2", result.getTeam2());
        values.put("text1", result.getText1());
        values.put("text2", result.getText2());
        values.put("group_name", result.getGroup());
        values.put("result_data", result.getResultData());
        values.put("team1_image_url", result.getTeam1ImageUrl());
        values.put("team2_image_url", result.getTeam2ImageUrl());
        getWritableDatabase().insertWithOnConflict(TABLE_RESULTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearCache() {
        getWritableDatabase().delete(TABLE_RESULTS, null, null);
    }

    public String getChallengeResult(int id) {
        return getResult(id, "Challenge");
    }

    public String getFinalRoundResult(int id) {
        return getResult(id, "FinalRound");
    }

    public String getMatchResult(int id) {
        return getResult(id, "Match");
    }

    /**
     * The kind string must be one of the three values kindOf returns, or no row can match.
     */
    private String getResult(int id, String kind) {
        return readResultData(TABLE_RESULTS, "id = ? AND kind = ?", new String[]{String.valueOf(id), kind});
    }

    /**
     * Reads only the first row; the unique keys allow at most one anyway. A missing row and a null
     * or empty result_data all give "", so callers cannot tell them apart. The cursor is closed in
     * the finally block even when reading throws.
     */
    private String readResultData(String table, String selection, String[] args) {
        String resultData = "";
        Cursor cursor = getWritableDatabase().query(table, new String[]{"result_data"}, selection, args, null, null, null);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                resultData = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return resultData;
    }
}
