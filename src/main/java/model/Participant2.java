/*
 * Holds one team entry (id, team, participant name, team image, handicap and group name) as
 * strings fixed at construction and read back through getters, with no setters.
 */
package model;

public class Participant2 {

    private String id;
    private String team;
    private String participantName;
    private String teamImage;
    /**
     * The handicap is kept as text, so no number parsing or range check happens here.
     */
    private String handicap;
    private String groupName;

    public Participant2(String id, String team, String participantName, String teamImage, String handicap, String groupName) {
        this.id = id;
        this.team = team;
        this.participantName = participantName;
        this.teamImage = teamImage;
        this.handicap = handicap;
        this.groupName = groupName;
    }

    public String getId() {
        return id;
    }

    public String getTeam() {
        return team;
    }

    public String getParticipantName() {
        return participantName;
    }

    public String getTeamImage() {
        return teamImage;
    }

    public String getHandicap() {
        return handicap;
    }

    public String getGroupName() {
        return groupName;
    }
}
