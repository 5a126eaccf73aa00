/*
 * Read-only member record built from twelve positional strings, of which only five are kept: team
 * name, handicap, total played, member id and member name. The other seven parameters are not
 * stored, and there are no setters.
 */
package model;

public class MemberInfo {

    private String teamName;
    private String handicap;
    private String totalPlayed;
    private String memberId;
    private String memberName;

    /**
     * Positions matter: memberId is the sixth argument and memberName the ninth.
     */
    public MemberInfo(String teamName, String handicap, String totalPlayed, String extra1, String extra2,
                      String memberId, String playerType, String colourCode, String memberName,
                      String extra3, String extra4, String extra5) {
        this.teamName = teamName;
        this.handicap = handicap;
        this.totalPlayed = totalPlayed;
        this.memberId = memberId;
        this.memberName = memberName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getHandicap() {
        return handicap;
    }

    public String getTotalPlayed() {
        return totalPlayed;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }
}
