/*
 * Mutable bean for one scoring entry. It holds a team and its opponent with names and ids, a
 * participant's id and name, and score figures: points, net score, par, stroke and stroke hole. It
 * also keeps the two winning-status texts and pace-of-play text. It starts with every field null
 * from the no-argument constructor and is filled through setters, so readers must expect any field
 * that was never set to be null.
 */
package model;

public class ScoreItem {

    private String teamName;
    private String resultText;
    private String opponentTeamName;
    /**
     * The opponent id and the team id are separate strings, and no link between them is checked
     * here.
     */
    private String opponentTeamId;
    private String teamId;
    private String participantId;
    private String participantName;
    /**
     * Points and the other score figures are held as strings. Any arithmetic needs parsing first,
     * and an empty or non-numeric value is not rejected here.
     */
    private String points;
    private String netScore;
    private String strokeHole;
    /**
     * myWinningStatus and oppWinningStatus are independent, so setting one leaves the other as it
     * was.
     */
    private String myWinningStatus;
    private String oppWinningStatus;
    private String paceOfPlayText;
    private String par;
    private String stroke;

    /**
     * Every field starts null. Callers choose which setters to call, and a field with no setter
     * call reads back as null.
     */
    public ScoreItem() {
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public String getOpponentTeamName() {
        return opponentTeamName;
    }

    public void setOpponentTeamName(String opponentTeamName) {
        this.opponentTeamName = opponentTeamName;
    }

    public String getOpponentTeamId() {
        return opponentTeamId;
    }

    public void setOpponentTeamId(String opponentTeamId) {
        this.opponentTeamId = opponentTeamId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getNetScore() {
        return netScore;
    }

    public void setNetScore(String netScore) {
        this.netScore = netScore;
    }

    public String getStrokeHole() {
        return strokeHole;
    }

    public void setStrokeHole(String strokeHole) {
        this.strokeHole = strokeHole;
    }

    public String getMyWinningStatus() {
        return myWinningStatus;
    }

    public void setMyWinningStatus(String myWinningStatus) {
        this.myWinningStatus = myWinningStatus;
    }

    public String getOppWinningStatus() {
        return oppWinningStatus;
    }

    public void setOppWinningStatus(String oppWinningStatus) {
        this.oppWinningStatus = oppWinningStatus;
    }

    public String getPaceOfPlayText() {
        return paceOfPlayText;
    }

    public void setPaceOfPlayText(String paceOfPlayText) {
        this.paceOfPlayText = paceOfPlayText;
    }

    public String getPar() {
        return par;
    }

    public void setPar(String par) {
        this.par = par;
    }

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }
}
