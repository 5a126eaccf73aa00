/*
 * Splits one semicolon-joined string into fifteen read-only fields describing a two-team match:
 * two players per team, the scores, the team names, each player's rank, a history web link and one
 * image URL per team. The class also carries nine public static raw-typed collections that live
 * for the whole process and are shared by every caller, since none belong to an instance.
 */
package model;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchCache {

    /**
     * Static and raw-typed, so any element type can be added, and entries stay until someone
     * clears them.
     */
    public static ArrayList groupLabels = new ArrayList();
    public static ArrayList cachedMatches = new ArrayList();
    public static HashMap matchesByGroup = new HashMap();

    public static ArrayList labelItems = new ArrayList();
    public static ArrayList cachedList = new ArrayList();
    public static HashMap cachedMap = new HashMap();

    public static ArrayList groups = new ArrayList();
    public static ArrayList items = new ArrayList();
    public static HashMap matchMap = new HashMap();

    private String team1Player1;
    private String team1Player2;
    private String team2Player1;
    private String team2Player2;
    private String team1Score;
    private String team2Score;
    private String team1Name;
    private String team2Name;
    private String team1Player1Rank;
    private String team1Player2Rank;
    private String team2Player1Rank;
    private String team2Player2Rank;
    private String historyWebLink;
    private String team1ImageUrl;
    private String team2ImageUrl;

    public MatchCache(String joined) {
        // A limit of -1 keeps trailing empty fields, so "a;b;...;;" still yields empty image URLs
        // instead of a shorter array. The input needs at least 14 semicolons (15 parts) or the
        // reads below throw ArrayIndexOutOfBoundsException, and any parts past the fifteenth are
        // ignored.
        String[] parts = joined.split(";", -1);
        team1Player1 = parts[0];
        team1Player2 = parts[1];
        team2Player1 = parts[2];
        team2Player2 = parts[3];
        team1Score = parts[4];
        team2Score = parts[5];
        team1Name = parts[6];
        team2Name = parts[7];
        team1Player1Rank = parts[8];
        team1Player2Rank = parts[9];
        team2Player1Rank = parts[10];
        team2Player2Rank = parts[11];
        // Part 12 is the history link; parts 13 and 14 are the team 1 and team 2 image URLs.
        historyWebLink = parts[12];
        team1ImageUrl = parts[13];
        team2ImageUrl = parts[14];
    }

    public String getTeam1Player1() {
        return team1Player1;
    }

    public String getTeam1Player2() {
        return team1Player2;
    }

    public String getTeam2Player1() {
        return team2Player1;
    }

    public String getTeam2Player2() {
        return team2Player2;
    }

    public String getTeam1Score() {
        return team1Score;
    }

    public String getTeam2Score() {
        return team2Score;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public String getTeam1Player1Rank() {
        return team1Player1Rank;
    }

    public String getTeam1Player2Rank() {
        return team1Player2Rank;
    }

    public String getTeam2Player1Rank() {
        return team2Player1Rank;
    }

    public String getTeam2Player2Rank() {
        return team2Player2Rank;
    }

    public String getHistoryWebLink() {
        return historyWebLink;
    }

    public String getTeam1ImageUrl() {
        return team1ImageUrl;
    }

    public String getTeam2ImageUrl() {
        return team2ImageUrl;
    }
}
