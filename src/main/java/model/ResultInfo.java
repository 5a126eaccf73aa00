/*
 * Holds one finished match's record as sixteen string fields: id, the combined teams text, date
 * and time, score board, winner, results, image name, both teams with their texts and image URLs,
 * group and result data. The constructor stores each argument in the field of the same name, and
 * getters read them back. There are no setters, so a built instance stays as it was made.
 */
package model;

public class ResultInfo {

    private String id;
    /**
     * teams is kept apart from team1 and team2; nothing here joins or splits them.
     */
    private String teams;
    private String date;
    private String time;
    private String scoreBoard;
    private String winnerName;
    private String results;
    private String imageName;
    private String team1;
    private String team2;
    private String text1;
    private String text2;
    private String group;
    /**
     * resultData sits beside results as a separate string, and the class parses neither one.
     */
    private String resultData;
    private String team1ImageUrl;
    private String team2ImageUrl;

    /**
     * All sixteen parameters are strings and are matched by position only, so swapping two
     * arguments still compiles and silently mixes up fields.
     */
    public ResultInfo(String id, String teams, String date, String time, String scoreBoard, String winnerName, String results, String imageName, String team1, String team2, String text1, String text2, String group, String resultData, String team1ImageUrl, String team2ImageUrl) {
        this.id = id;
        this.teams = teams;
        this.date = date;
        this.time = time;
        this.scoreBoard = scoreBoard;
        this.winnerName = winnerName;
        this.results = results;
        this.imageName = imageName;
        this.team1 = team1;
        this.team2 = team2;
        this.text1 = text1;
        this.text2 = text2;
        this.group = group;
        this.resultData = resultData;
        this.team1ImageUrl = team1ImageUrl;
        this.team2ImageUrl = team2ImageUrl;
    }

    public String getId() {
        return id;
    }

    public String getTeams() {
        return teams;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getScoreBoard() {
        return scoreBoard;
    }

    public String getWinnerName() {
        return winnerName;
    }

    public String getResults() {
        return results;
    }

    public String getImageName() {
        return imageName;
    }

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getGroup() {
        return group;
    }

    public String getResultData() {
        return resultData;
    }

    public String getTeam1ImageUrl() {
        return team1ImageUrl;
    }

    public String getTeam2ImageUrl() {
        return team2ImageUrl;
    }
}
