/*
 * Mutable holder for one match, whose fields LoadingHelper.insertMatch writes column for column
 * into the matches table. Every field is a String, the id included, even though the table stores
 * id as an integer. The empty constructor leaves all seventeen fields null for use with the
 * setters. The full constructor fills sixteen of them, and matchStatusText stays null until
 * setMatchStatusText is called.
 */
package model;

public class MatchInfo {

    /**
     * Kept as text here; LoadingHelper puts it into an INTEGER column and looks it up by an int.
     */
    private String id;
    private String teams;
    private String date;
    private String time;
    private String scoreBoard;
    private String winnerName;
    private String results;
    private String imageName;
    private String team1ImageUrl;
    private String team2ImageUrl;
    private String team1;
    private String team2;
    private String text1;
    private String text2;
    /**
     * This is the value LoadingHelper.getStoredMatchDetails returns for the match id.
     */
    private String resultData;
    /**
     * Stored only in the matches table; the results table has no column for it.
     */
    private String liveScoreText;
    private String matchStatusText;

    public MatchInfo() {
    }

    /**
     * Parameter order differs from the table layout: the two image URLs come before team1 and
     * team2 here, so positional calls must follow this order, not the column order.
     */
    public MatchInfo(String id, String teams, String date, String time, String scoreBoard, String winnerName, String results, String imageName, String team1ImageUrl, String team2ImageUrl, String team1, String team2, String text1, String text2, String resultData, String liveScoreText) {
        this.id = id;
        this.teams = teams;
        this.date = date;
        this.time = time;
        this.scoreBoard = scoreBoard;
        this.winnerName = winnerName;
        this.results = results;
        this.imageName = imageName;
        this.team1ImageUrl = team1ImageUrl;
        this.team2ImageUrl = team2ImageUrl;
        this.team1 = team1;
        this.team2 = team2;
        this.text1 = text1;
        this.text2 = text2;
        this.resultData = resultData;
        // matchStatusText has no parameter and is not assigned, so it stays null after this
        // constructor.
        this.liveScoreText = liveScoreText;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeams() {
        return teams;
    }

    public void setTeams(String teams) {
        this.teams = teams;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScoreBoard() {
        return scoreBoard;
    }

    public void setScoreBoard(String scoreBoard) {
        this.scoreBoard = scoreBoard;
    }

    public String getWinnerName() {
        return winnerName;
    }

    public void setWinnerName(String winnerName) {
        this.winnerName = winnerName;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getTeam1ImageUrl() {
        return team1ImageUrl;
    }

    public void setTeam1ImageUrl(String team1ImageUrl) {
        this.team1ImageUrl = team1ImageUrl;
    }

    public String getTeam2ImageUrl() {
        return team2ImageUrl;
    }

    public void setTeam2ImageUrl(String team2ImageUrl) {
        this.team2ImageUrl = team2ImageUrl;
    }

    public String getTeam1() {
        return team1;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public String getTeam2() {
        return team2;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getLiveScoreText() {
        return liveScoreText;
    }

    public void setLiveScoreText(String liveScoreText) {
        this.liveScoreText = liveScoreText;
    }

    public String getMatchStatusText() {
        return matchStatusText;
    }

    /**
     * The only way to set the match status text, which insertMatch then writes to
     * match_status_text.
     */
    public void setMatchStatusText(String matchStatusText) {
        this.matchStatusText = matchStatusText;
    }
}
