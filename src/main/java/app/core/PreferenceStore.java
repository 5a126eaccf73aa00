/*
 * Persists app settings and server-sync state in one private SharedPreferences file. Every setter
 * puts one key on the instance's single editor and commits it at once, writing to disk on the
 * calling thread. Every getter reads with its own default, so the only getter that can return Java
 * null is the phone-number set. A getter and setter pair must use the exact same key string, since
 * keys are case-sensitive. Separate instances open the same file, so a value saved through one is
 * seen through another.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PreferenceStore {
    SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by every setter, so one commit also writes
     * anything else already put on it but not yet committed.
     */
    SharedPreferences.Editor editor;
    Context context;
    /**
     * A copy of the stored list, made afresh on each add.
     */
    Set phoneNumbers = new HashSet();

    public PreferenceStore(Context context) {
        this.context = context;
        // Every instance opens this same file name in private mode, so they all read and write one
        // shared store.
        this.preferences = context.getSharedPreferences("LGL_2023", Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public String getPlayerMemberName() {
        // Unset string keys such as this one return an empty string, not null.
        return this.preferences.getString("KEY_SET_PLAYER_MEMBER_NAME", "");
    }

    public String getPlayerMemberId() {
        return this.preferences.getString("KEY_SET_PLAYER_MEMBER_ID", "");
    }

    public void setPlayerMemberId(String playerMemberId) {
        this.editor.putString("KEY_SET_PLAYER_MEMBER_ID", playerMemberId);
        // commit writes synchronously and its boolean result is dropped, so a write that fails is
        // not reported to the caller.
        this.editor.commit();
    }

    public String getPlayerOtp() {
        // The player OTP is kept under its own key, separate from KEY_SET_OTP read by getOtp;
        // setting one never changes the other.
        return this.preferences.getString("KEY_SET_PLAYER_OTP", "");
    }

    public void setPlayerMemberName(String playerMemberName) {
        this.editor.putString("KEY_SET_PLAYER_MEMBER_NAME", playerMemberName);
        this.editor.commit();
    }

    public String getPlayerPhoneNo() {
        return this.preferences.getString("KEY_SET_PLAYER_PHONENO", "");
    }

    public void setPlayerOtp(String playerOtp) {
        this.editor.putString("KEY_SET_PLAYER_OTP", playerOtp);
        this.editor.commit();
    }

    public String getPlayerTeamId() {
        return this.preferences.getString("KEY_SET_PLAYER_TEAM_ID", "");
    }

    public void setPlayerPhoneNo(String playerPhoneNo) {
        this.editor.putString("KEY_SET_PLAYER_PHONENO", playerPhoneNo);
        this.editor.commit();
    }

    public String getPlayerTeamName() {
        return this.preferences.getString("KEY_SET_PLAYER_TEAM_NAME", "");
    }

    public void setPlayerTeamId(String playerTeamId) {
        this.editor.putString("KEY_SET_PLAYER_TEAM_ID", playerTeamId);
        this.editor.commit();
    }

    public String getRegistrationId() {
        // Defaults to the literal text "dummy" rather than an empty string, so an empty-string
        // check cannot detect that no id was stored.
        return this.preferences.getString("KEY_SET_REGISTRATION_ID", "dummy");
    }

    public void setPlayerTeamImage(String playerTeamImage) {
        this.editor.putString("KEY_SET_PLAYER_TEAM_IMAGE", playerTeamImage);
        this.editor.commit();
    }

    public String getResultNewVersion() {
        // Every new and old version getter defaults to "1", so on a fresh install each new/old
        // pair reads as equal.
        return this.preferences.getString("KEY_SET_RESULT_NEW_VERSION", "1");
    }

    public void setPlayerTeamName(String playerTeamName) {
        this.editor.putString("KEY_SET_PLAYER_TEAM_NAME", playerTeamName);
        this.editor.commit();
    }

    public String getResultOldVersion() {
        return this.preferences.getString("KEY_SET_RESULT_OLD_VERSION", "1");
    }

    public void setRegistrationId(String registrationId) {
        this.editor.putString("KEY_SET_REGISTRATION_ID", registrationId);
        this.editor.commit();
    }

    public String getScheduleNewVersion() {
        return this.preferences.getString("KEY_SET_SCHEDULE_NEW_VERSION", "1");
    }

    public void setResultNewVersion(String resultNewVersion) {
        this.editor.putString("KEY_SET_RESULT_NEW_VERSION", resultNewVersion);
        this.editor.commit();
    }

    public String getScheduleOldVersion() {
        return this.preferences.getString("KEY_SET_SCHEDULE_OLD_VERSION", "1");
    }

    public void setResultOldVersion(String resultOldVersion) {
        this.editor.putString("KEY_SET_RESULT_OLD_VERSION", resultOldVersion);
        this.editor.commit();
    }

    public String getValueSchedule() {
        // Value keys default to the four-letter string "null", not Java null, so a caller testing
        // for an unset value must compare against that text.
        return this.preferences.getString("KEY_SET_VALUE_SCHEDULE", "null");
    }

    public void setValueResult(String valueResult) {
        this.editor.putString("KEY_SET_VALUE_RESULT", valueResult);
        this.editor.commit();
    }

    public int getSelectedHoleNo() {
        // Ints are read with getInt, so a value stored as a String under this key would make the
        // read throw ClassCastException.
        return this.preferences.getInt("KEY_SET_SELECTED_HOLE_NO", 0);
    }

    public void setScheduleNewVersion(String scheduleNewVersion) {
        this.editor.putString("KEY_SET_SCHEDULE_NEW_VERSION", scheduleNewVersion);
        this.editor.commit();
    }

    public String getSponsorNewVersion() {
        return this.preferences.getString("KEY_SET_SPONSOR_NEW_VERSION", "1");
    }

    public void setScheduleOldVersion(String scheduleOldVersion) {
        this.editor.putString("KEY_SET_SCHEDULE_OLD_VERSION", scheduleOldVersion);
        this.editor.commit();
    }

    public String getCompanyProfile() {
        return this.preferences.getString("KEY_SET_COMPANY_PROFILE", "");
    }

    public void setValueSchedule(String valueSchedule) {
        this.editor.putString("KEY_SET_VALUE_SCHEDULE", valueSchedule);
        this.editor.commit();
    }

    public String getDescription() {
        return this.preferences.getString("KEY_SET_DESCRIPTION", "");
    }

    public void setSelectedHoleNo(int selectedHoleNo) {
        // Stored as an int; an unset hole number reads back as 0.
        this.editor.putInt("KEY_SET_SELECTED_HOLE_NO", selectedHoleNo);
        this.editor.commit();
    }

    public String getSponsor() {
        return this.preferences.getString("KEY_SET_SPONSOR", "");
    }

    public void setSponsorOldVersion(String sponsorOldVersion) {
        this.editor.putString("KEY_SET_SPONSOR_OLD_VERSION", sponsorOldVersion);
        this.editor.commit();
    }

    public String getWebsite() {
        return this.preferences.getString("KEY_SET_WEBSITE", "");
    }

    public void setCompanyName(String companyName) {
        this.editor.putString("KEY_SET_COMPANY_NAME", companyName);
        this.editor.commit();
    }

    public String getTeamNewVersion() {
        return this.preferences.getString("KEY_SET_TEAM_NEW_VERSION", "1");
    }

    public void setCompanyProfile(String companyProfile) {
        this.editor.putString("KEY_SET_COMPANY_PROFILE", companyProfile);
        this.editor.commit();
    }

    public String getValueTeam() {
        return this.preferences.getString("KEY_SET_VALUE_TEAM", "null");
    }

    public void setContactName(String contactName) {
        this.editor.putString("KEY_SET_CONTACT_NAME", contactName);
        this.editor.commit();
    }

    public String getTeamId() {
        return this.preferences.getString("KEY_SET_TEAM_ID", "");
    }

    public void setContactNo(String contactNo) {
        this.editor.putString("KEY_SET_CONTACT_NO", contactNo);
        this.editor.commit();
    }

    public String getTeamImage() {
        return this.preferences.getString("KEY_SET_TEAM_IMAGE", "");
    }

    public void setDescription(String description) {
        this.editor.putString("KEY_SET_DESCRIPTION", description);
        this.editor.commit();
    }

    public String getTeamName() {
        // Team, player-team and captain-team values live under three distinct sets of keys, so
        // setting one leaves the others unchanged.
        return this.preferences.getString("KEY_SET_TEAM_NAME", "");
    }

    public void setSponsorDesignation(String sponsorDesignation) {
        this.editor.putString("KEY_SET_SPONSOR_DESIGNATION", sponsorDesignation);
        this.editor.commit();
    }

    public String getUserSelectMode() {
        // Defaults to "DISABLED" until setUserSelectMode stores another value.
        return this.preferences.getString("KEY_SET_USER_SELECT_MODE", "DISABLED");
    }

    public void setSponsor(String sponsor) {
        this.editor.putString("KEY_SET_SPONSOR", sponsor);
        this.editor.commit();
    }

    public String getResultSendFrom() {
        return this.preferences.getString("KEY_SET_RESULT_SEND_FROM", "");
    }

    public void setPhone(String phone) {
        this.editor.putString("KEY_SET_PHONE", phone);
        this.editor.commit();
    }

    public String getFlag() {
        return this.preferences.getString("KEY_SET_FLAG", "");
    }

    public void setWebsite(String website) {
        this.editor.putString("KEY_SET_WEBSITE", website);
        this.editor.commit();
    }

    public String getTotalPlayedByTheTeam() {
        return this.preferences.getString("KEY_SET_TOTAL_PLAYED_BY_THE_TEAM", "");
    }

    public void setTeamOldVersion(String teamOldVersion) {
        this.editor.putString("KEY_SET_TEAM_OLD_VERSION", teamOldVersion);
        this.editor.commit();
    }

    public String getCaptainTeamId() {
        return this.preferences.getString("KEY_SET_CAPTAIN_TEAM_ID", "");
    }

    public void commitChanges() {
        // Flushes any puts on the shared editor that have not been committed yet.
        this.editor.commit();
    }

    public void setValueTeam(String valueTeam) {
        this.editor.putString("KEY_SET_VALUE_TEAM", valueTeam);
        this.editor.commit();
    }

    public String getCaptainTeamName() {
        return this.preferences.getString("KEY_SET_CAPTAIN_TEAM_NAME", "");
    }

    public void setAccessableMsg(String accessableMsg) {
        this.editor.putString("KEY_SET_ACCESSABLE_MSG", accessableMsg);
        this.editor.commit();
    }

    public void setTeamId(String teamId) {
        this.editor.putString("KEY_SET_TEAM_ID", teamId);
        this.editor.commit();
    }

    public String getCommitteeNewVersion() {
        return this.preferences.getString("KEY_SET_COMMITTEE_NEW_VERSION", "1");
    }

    public void setCaptainTeamId(String captainTeamId) {
        this.editor.putString("KEY_SET_CAPTAIN_TEAM_ID", captainTeamId);
        this.editor.commit();
    }

    public void setTeamImage(String teamImage) {
        this.editor.putString("KEY_SET_TEAM_IMAGE", teamImage);
        this.editor.commit();
    }

    public String getCommitteeOldVersion() {
        return this.preferences.getString("KEY_SET_COMMITTEE_OLD_VERSION", "1");
    }

    public void setCaptainTeamName(String captainTeamName) {
        this.editor.putString("KEY_SET_CAPTAIN_TEAM_NAME", captainTeamName);
        this.editor.commit();
    }

    public void setTeamName(String teamName) {
        this.editor.putString("KEY_SET_TEAM_NAME", teamName);
        this.editor.commit();
    }

    public int getDeviceHeight() {
        // Device size falls back to 800 high and 400 wide until setDeviceHeight and setDeviceWidth
        // store real values.
        return this.preferences.getInt("KEY_SET_DEVICE_HEIGHT", 800);
    }

    public void setCommitteeOldVersion(String committeeOldVersion) {
        this.editor.putString("KEY_SET_COMMITTEE_OLD_VERSION", committeeOldVersion);
        this.editor.commit();
    }

    public void setUserSelectMode(String userSelectMode) {
        this.editor.putString("KEY_SET_USER_SELECT_MODE", userSelectMode);
        this.editor.commit();
    }

    public String getDeviceId() {
        // Empty until CommonUtils.getOrCreateDeviceId generates and saves an id through
        // setDeviceId.
        return this.preferences.getString("KEY_SET_DEVICE_ID", "");
    }

    public void setValueCommittee(String valueCommittee) {
        this.editor.putString("KEY_SET_VALUE_COMMITTEE", valueCommittee);
        this.editor.commit();
    }

    public void setResultSendFrom(String resultSendFrom) {
        this.editor.putString("KEY_SET_RESULT_SEND_FROM", resultSendFrom);
        this.editor.commit();
    }

    public int getDeviceWidth() {
        return this.preferences.getInt("KEY_SET_DEVICE_WIDTH", 400);
    }

    public void setDeviceHeight(int deviceHeight) {
        this.editor.putInt("KEY_SET_DEVICE_HEIGHT", deviceHeight);
        this.editor.commit();
    }

    public void setFlag(String flag) {
        this.editor.putString("KEY_SET_FLAG", flag);
        this.editor.commit();
    }

    public String getFirstVisitHomePage() {
        // First-visit flags are stored as text, not booleans, and read "true" for a page whose
        // flag was never set; whatever string a setter stores is returned unchanged.
        return this.preferences.getString("KEY_SET_FIRSTVISIT_HOME_PAGE", "true");
    }

    public void setDeviceId(String deviceId) {
        this.editor.putString("KEY_SET_DEVICE_ID", deviceId);
        this.editor.commit();
    }

    public void setTotalPlayedByTheTeam(String totalPlayedByTheTeam) {
        this.editor.putString("KEY_SET_TOTAL_PLAYED_BY_THE_TEAM", totalPlayedByTheTeam);
        this.editor.commit();
    }

    public String getFirstVisitLeaderboardPage() {
        return this.preferences.getString("KEY_SET_FIRSTVISIT_LEADERBOARD_PAGE", "true");
    }

    public void setDeviceWidth(int deviceWidth) {
        this.editor.putInt("KEY_SET_DEVICE_WIDTH", deviceWidth);
        this.editor.commit();
    }

    public String getFirstVisitMemberDetailsPage() {
        return this.preferences.getString("KEY_SET_FIRSTVISIT_MEMBER_DETAILS_PAGE", "true");
    }

    public void setFirstVisitHomePage(String firstVisitHomePage) {
        this.editor.putString("KEY_SET_FIRSTVISIT_HOME_PAGE", firstVisitHomePage);
        this.editor.commit();
    }

    public String getFirstVisitTeamPage() {
        return this.preferences.getString("KEY_SET_FIRSTVISIT_TEAM_PAGE", "true");
    }

    public void setFirstVisitLeaderboardPage(String firstVisitLeaderboardPage) {
        this.editor.putString("KEY_SET_FIRSTVISIT_LEADERBOARD_PAGE", firstVisitLeaderboardPage);
        this.editor.commit();
    }

    public String getGameId() {
        return this.preferences.getString("KEY_SET_GAME_ID", "");
    }

    public void setFirstVisitMemberDetailsPage(String firstVisitMemberDetailsPage) {
        this.editor.putString("KEY_SET_FIRSTVISIT_MEMBER_DETAILS_PAGE", firstVisitMemberDetailsPage);
        this.editor.commit();
    }

    public String getIsAdmin() {
        // This key uses lower-case isAdmin, unlike the upper-case keys around it, and reads "N"
        // when unset.
        return this.preferences.getString("KEY_SET_isAdmin", "N");
    }

    public void setFirstVisitTeamPage(String firstVisitTeamPage) {
        this.editor.putString("KEY_SET_FIRSTVISIT_TEAM_PAGE", firstVisitTeamPage);
        this.editor.commit();
    }

    public String getLeaderBoardNewVersion() {
        return this.preferences.getString("KEY_SET_LEADER_BOARD_NEW_VERSION", "1");
    }

    public void setGameId(String gameId) {
        this.editor.putString("KEY_SET_GAME_ID", gameId);
        this.editor.commit();
    }

    public String getLeaderBoardOldVersion() {
        return this.preferences.getString("KEY_SET_LEADER_BOARD_OLD_VERSION", "1");
    }

    public void setIsAdmin(String isAdmin) {
        this.editor.putString("KEY_SET_isAdmin", isAdmin);
        this.editor.commit();
    }

    public String getValueLeaderboard() {
        return this.preferences.getString("KEY_SET_VALUE_LEADERBOARD", "null");
    }

    public void setLeaderBoardNewVersion(String leaderBoardNewVersion) {
        this.editor.putString("KEY_SET_LEADER_BOARD_NEW_VERSION", leaderBoardNewVersion);
        this.editor.commit();
    }

    public String getLoginFlag() {
        // The general and player login flags use separate keys, so each must be set on its own.
        return this.preferences.getString("KEY_SET_LOGIN_FLAG", "");
    }

    public void setLeaderBoardOldVersion(String leaderBoardOldVersion) {
        this.editor.putString("KEY_SET_LEADER_BOARD_OLD_VERSION", leaderBoardOldVersion);
        this.editor.commit();
    }

    public String getLoginFlagPlayer() {
        return this.preferences.getString("KEY_SET_LOGIN_FLAG_PLAYER", "");
    }

    public void setValueLeaderboard(String valueLeaderboard) {
        this.editor.putString("KEY_SET_VALUE_LEADERBOARD", valueLeaderboard);
        this.editor.commit();
    }

    public String getMarshalNewVersion() {
        // This key has no SET_ part, unlike the old-version key below; the setter uses the same
        // string, and a rename must change both or stored values will no longer be found.
        return this.preferences.getString("KEY_Marshal_NEW_VERSION", "1");
    }

    public void setMarshalNewVersion(String marshalNewVersion) {
        this.editor.putString("KEY_Marshal_NEW_VERSION", marshalNewVersion);
        this.editor.commit();
    }

    public void setLoginFlag(String loginFlag) {
        this.editor.putString("KEY_SET_LOGIN_FLAG", loginFlag);
        this.editor.commit();
    }

    public String getMarshalOldVersion() {
        return this.preferences.getString("KEY_SET_Marshal_OLD_VERSION", "1");
    }

    public void setLoginFlagPlayer(String loginFlagPlayer) {
        this.editor.putString("KEY_SET_LOGIN_FLAG_PLAYER", loginFlagPlayer);
        this.editor.commit();
    }

    public String getValueMarshal() {
        // The key is spelled with mixed-case Marshal, so it is distinct from an all-upper-case
        // KEY_SET_VALUE_MARSHAL key.
        return this.preferences.getString("KEY_SET_VALUE_Marshal", "null");
    }

    public void setMarshalOldVersion(String marshalOldVersion) {
        this.editor.putString("KEY_SET_Marshal_OLD_VERSION", marshalOldVersion);
        this.editor.commit();
    }

    public String getMatchId() {
        return this.preferences.getString("KEY_SET_MATCH_ID", "");
    }

    public void setValueMarshal(String valueMarshal) {
        this.editor.putString("KEY_SET_VALUE_Marshal", valueMarshal);
        this.editor.commit();
    }

    public String getValueMember() {
        return this.preferences.getString("KEY_SET_VALUE_MEMBER", "null");
    }

    public void setMatchId(String matchId) {
        this.editor.putString("KEY_SET_MATCH_ID", matchId);
        this.editor.commit();
    }

    public String getOtp() {
        return this.preferences.getString("KEY_SET_OTP", "");
    }

    public void setValueMember(String valueMember) {
        this.editor.putString("KEY_SET_VALUE_MEMBER", valueMember);
        this.editor.commit();
    }

    public Set getPhoneNoList() {
        // Unlike the other getters, this returns null rather than an empty set until
        // addPhoneNumbers has stored something. The set comes straight from SharedPreferences and
        // must not be modified in place.
        return this.preferences.getStringSet("KEY_SET_PHONENO_LIST", null);
    }

    public void setOtp(String otp) {
        this.editor.putString("KEY_SET_OTP", otp);
        this.editor.commit();
    }

    /**
     * Adds the numbers to the saved list, keeping the numbers saved before.
     */
    public void addPhoneNumbers(ArrayList numbers) {
        // The stored set is copied because the one SharedPreferences returns must not be edited;
        // the empty default lets the first add work when nothing is stored yet.
        this.phoneNumbers = new HashSet(this.preferences.getStringSet("KEY_SET_PHONENO_LIST", new HashSet()));
        // Set semantics drop duplicates, so stored {a} plus [a, b] saves {a, b}; every element
        // must be a String for putStringSet to store it.
        this.phoneNumbers.addAll(numbers);
        this.editor.putStringSet("KEY_SET_PHONENO_LIST", this.phoneNumbers);
        this.editor.commit();
    }
}
