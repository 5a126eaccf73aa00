/*
 * Mutable holder pairing a player's id with a name; both stay null until their setters are called.
 */
package common;

public class PlayerEntry {

    private String playerId;
    private String playerName;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }
}
