/*
 * Holds one scheduled fixture as seventeen strings: id, date, time, image name, group, and for
 * both teams a name, text, id and image URL, plus button status, result data, results and the
 * showParticipantsName value. ScheduleFragment builds one from each JSON row and hands the list to
 * ScheduleAdapter. Values are set only in the constructor and read through getters.
 */
package model;

public class ScheduleInfo {

    private String id;
    private String date;
    private String time;
    private String imageName;
    private String team1;
    private String team2;
    private String text1;
    private String text2;
    private String group;
    /**
     * buttonStatus is kept as raw text; nothing in this class interprets it.
     */
    private String buttonStatus;
    /**
     * ScheduleFragment passes an empty string here when a row has no result_data key. Any other
     * value arrives already converted with toString.
     */
    private String resultData;
    private String results;
    private String team1Id;
    private String team2Id;
    private String team1ImageUrl;
    private String team2ImageUrl;
    private String showParticipantsName;

    /**
     * The eighteen string parameters are positional, and ScheduleFragment fills them from JSON
     * keys in exactly this order. Adding or moving a parameter means changing that call too,
     * because a misordered string argument still compiles.
     */
    public ScheduleInfo(String id, String date, String time, String teams, String imageName, String team1, String team2, String text1, String text2, String group, String buttonStatus, String resultData, String results, String team1Id, String team2Id, String team1ImageUrl, String team2ImageUrl, String showParticipantsName) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.imageName = imageName;
        this.team1 = team1;
        this.team2 = team2;
        this.text1 = text1;
        this.text2 = text2;
        this.group = group;
        this.buttonStatus = buttonStatus;
        this.resultData = resultData;
        this.results = results;
        this.team1Id = team1Id;
        this.team2Id = team2Id;
        this.team1ImageUrl = team1ImageUrl;
        this.team2ImageUrl = team2ImageUrl;
        this.showParticipantsName = showParticipantsName;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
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

    public String getButtonStatus() {
        return buttonStatus;
    }

    public String getResultData() {
        return resultData;
    }

    public String getResults() {
        return results;
    }

    public String getTeam1Id() {
        return team1Id;
    }

    public String getTeam2Id() {
        return team2Id;
    }

    public String getTeam1ImageUrl() {
        return team1ImageUrl;
    }

    public String getTeam2ImageUrl() {
        return team2ImageUrl;
    }

    public String getShowParticipantsName() {
        return showParticipantsName;
    }
}
