package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Every value lives in one private preferences file under fixed string keys. Renaming a key or the
 * file name orphans what is already stored.
 */
public class PreferenceStore {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context context;
    /**
     * A copy of the stored list, made afresh on each add.
     */
    Set phoneNumbers = new HashSet();

    public PreferenceStore(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("LGL_2023", 0);
        this.preferences = sharedPreferences;
        // A single editor is kept and reused. Each setter commits synchronously on the calling
        // thread.
        this.editor = sharedPreferences.edit();
    }

    public String getPlayerMemberName() {
        return this.preferences.getString("KEY_SET_PLAYER_MEMBER_NAME", "");
    }

    public String getPlayerMemberId() {
        return this.preferences.getString("KEY_SET_PLAYER_MEMBER_ID", "");
    }

    public void setPlayerMemberId(String str) {
        this.editor.putString("KEY_SET_PLAYER_MEMBER_ID", str);
        this.editor.commit();
    }

    public String getPlayerOtp() {
        return this.preferences.getString("KEY_SET_PLAYER_OTP", "");
    }

    public void setPlayerMemberName(String str) {
        this.editor.putString("KEY_SET_PLAYER_MEMBER_NAME", str);
        this.editor.commit();
    }

    public String getPlayerPhoneNo() {
        return this.preferences.getString("KEY_SET_PLAYER_PHONENO", "");
    }

    public void setPlayerOtp(String str) {
        this.editor.putString("KEY_SET_PLAYER_OTP", str);
        this.editor.commit();
    }

    public String getPlayerTeamId() {
        return this.preferences.getString("KEY_SET_PLAYER_TEAM_ID", "");
    }

    public void setPlayerPhoneNo(String str) {
        this.editor.putString("KEY_SET_PLAYER_PHONENO", str);
        this.editor.commit();
    }

    public String getPlayerTeamName() {
        return this.preferences.getString("KEY_SET_PLAYER_TEAM_NAME", "");
    }

    public void setPlayerTeamId(String str) {
        this.editor.putString("KEY_SET_PLAYER_TEAM_ID", str);
        this.editor.commit();
    }

    public String getRegistrationId() {
        // The default here is "dummy", not an empty string, so callers cannot test for emptiness
        // to detect a missing id.
        return this.preferences.getString("KEY_SET_REGISTRATION_ID", "dummy");
    }

    public void setPlayerTeamImage(String str) {
        this.editor.putString("KEY_SET_PLAYER_TEAM_IMAGE", str);
        this.editor.commit();
    }

    public String getResultNewVersion() {
        // Version getters default to "1", so an unset version reads the same as version 1.
        return this.preferences.getString("KEY_SET_RESULT_NEW_VERSION", "1");
    }

    public void setPlayerTeamName(String str) {
        this.editor.putString("KEY_SET_PLAYER_TEAM_NAME", str);
        this.editor.commit();
    }

    public String getResultOldVersion() {
        return this.preferences.getString("KEY_SET_RESULT_OLD_VERSION", "1");
    }

    public void setRegistrationId(String str) {
        this.editor.putString("KEY_SET_REGISTRATION_ID", str);
        this.editor.commit();
    }

    public String getScheduleNewVersion() {
        return this.preferences.getString("KEY_SET_SCHEDULE_NEW_VERSION", "1");
    }

    public void setResultNewVersion(String str) {
        this.editor.putString("KEY_SET_RESULT_NEW_VERSION", str);
        this.editor.commit();
    }

    public String getScheduleOldVersion() {
        return this.preferences.getString("KEY_SET_SCHEDULE_OLD_VERSION", "1");
    }

    public void setResultOldVersion(String str) {
        this.editor.putString("KEY_SET_RESULT_OLD_VERSION", str);
        this.editor.commit();
    }

    public String getValueSchedule() {
        // The default is the four-letter text "null", not a Java null.
        return this.preferences.getString("KEY_SET_VALUE_SCHEDULE", "null");
    }

    public void setValueResult(String str) {
        this.editor.putString("KEY_SET_VALUE_RESULT", str);
        this.editor.commit();
    }

    public int getSelectedHoleNo() {
        return this.preferences.getInt("KEY_SET_SELECTED_HOLE_NO", 0);
    }

    public void setScheduleNewVersion(String str) {
        this.editor.putString("KEY_SET_SCHEDULE_NEW_VERSION", str);
        this.editor.commit();
    }

    public String getSponsorNewVersion() {
        return this.preferences.getString("KEY_SET_SPONSOR_NEW_VERSION", "1");
    }

    public void setScheduleOldVersion(String str) {
        this.editor.putString("KEY_SET_SCHEDULE_OLD_VERSION", str);
        this.editor.commit();
    }

    public String getCompanyProfile() {
        return this.preferences.getString("KEY_SET_COMPANY_PROFILE", "");
    }

    public void setValueSchedule(String str) {
        this.editor.putString("KEY_SET_VALUE_SCHEDULE", str);
        this.editor.commit();
    }

    public String getDescription() {
        return this.preferences.getString("KEY_SET_DESCRIPTION", "");
    }

    public void setSelectedHoleNo(int i) {
        this.editor.putInt("KEY_SET_SELECTED_HOLE_NO", i);
        this.editor.commit();
    }

    public String getSponsor() {
        return this.preferences.getString("KEY_SET_SPONSOR", "");
    }

    public void setSponsorOldVersion(String str) {
        this.editor.putString("KEY_SET_SPONSOR_OLD_VERSION", str);
        this.editor.commit();
    }

    public String getWebsite() {
        return this.preferences.getString("KEY_SET_WEBSITE", "");
    }

    public void setCompanyName(String str) {
        this.editor.putString("KEY_SET_COMPANY_NAME", str);
        this.editor.commit();
    }

    public String getTeamNewVersion() {
        return this.preferences.getString("KEY_SET_TEAM_NEW_VERSION", "1");
    }

    public void setCompanyProfile(String str) {
        this.editor.putString("KEY_SET_COMPANY_PROFILE", str);
        this.editor.commit();
    }

    public String getValueTeam() {
        return this.preferences.getString("KEY_SET_VALUE_TEAM", "null");
    }

    public void setContactName(String str) {
        this.editor.putString("KEY_SET_CONTACT_NAME", str);
        this.editor.commit();
    }

    public String getTeamId() {
        return this.preferences.getString("KEY_SET_TEAM_ID", "");
    }

    public void setContactNo(String str) {
        this.editor.putString("KEY_SET_CONTACT_NO", str);
        this.editor.commit();
    }

    public String getTeamImage() {
        return this.preferences.getString("KEY_SET_TEAM_IMAGE", "");
    }

    public void setDescription(String str) {
        this.editor.putString("KEY_SET_DESCRIPTION", str);
        this.editor.commit();
    }

    public String getTeamName() {
        return this.preferences.getString("KEY_SET_TEAM_NAME", "");
    }

    public void setSponsorDesignation(String str) {
        this.editor.putString("KEY_SET_SPONSOR_DESIGNATION", str);
        this.editor.commit();
    }

    public String getUserSelectMode() {
        return this.preferences.getString("KEY_SET_USER_SELECT_MODE", "DISABLED");
    }

    public void setSponsor(String str) {
        this.editor.putString("KEY_SET_SPONSOR", str);
        this.editor.commit();
    }

    public String getResultSendFrom() {
        return this.preferences.getString("KEY_SET_RESULT_SEND_FROM", "");
    }

    public void setPhone(String str) {
        this.editor.putString("KEY_SET_PHONE", str);
        this.editor.commit();
    }

    public String getFlag() {
        return this.preferences.getString("KEY_SET_FLAG", "");
    }

    public void setWebsite(String str) {
        this.editor.putString("KEY_SET_WEBSITE", str);
        this.editor.commit();
    }

    public String getTotalPlayedByTheTeam() {
        return this.preferences.getString("KEY_SET_TOTAL_PLAYED_BY_THE_TEAM", "");
    }

    public void setTeamOldVersion(String str) {
        this.editor.putString("KEY_SET_TEAM_OLD_VERSION", str);
        this.editor.commit();
    }

    public String getCaptainTeamId() {
        return this.preferences.getString("KEY_SET_CAPTAIN_TEAM_ID", "");
    }

    public void commitChanges() {
        this.editor.commit();
    }

    public void setValueTeam(String str) {
        this.editor.putString("KEY_SET_VALUE_TEAM", str);
        this.editor.commit();
    }

    public String getCaptainTeamName() {
        return this.preferences.getString("KEY_SET_CAPTAIN_TEAM_NAME", "");
    }

    public void setAccessableMsg(String str) {
        this.editor.putString("KEY_SET_ACCESSABLE_MSG", str);
        this.editor.commit();
    }

    public void setTeamId(String str) {
        this.editor.putString("KEY_SET_TEAM_ID", str);
        this.editor.commit();
    }

    public String getCommitteeNewVersion() {
        return this.preferences.getString("KEY_SET_COMMITTEE_NEW_VERSION", "1");
    }

    public void setCaptainTeamId(String str) {
        this.editor.putString("KEY_SET_CAPTAIN_TEAM_ID", str);
        this.editor.commit();
    }

    public void setTeamImage(String str) {
        this.editor.putString("KEY_SET_TEAM_IMAGE", str);
        this.editor.commit();
    }

    public String getCommitteeOldVersion() {
        return this.preferences.getString("KEY_SET_COMMITTEE_OLD_VERSION", "1");
    }

    public void setCaptainTeamName(String str) {
        this.editor.putString("KEY_SET_CAPTAIN_TEAM_NAME", str);
        this.editor.commit();
    }

    public void setTeamName(String str) {
        this.editor.putString("KEY_SET_TEAM_NAME", str);
        this.editor.commit();
    }

    public int getDeviceHeight() {
        // Falls back to 800 by 400 until the real size is stored.
        return this.preferences.getInt("KEY_SET_DEVICE_HEIGHT", 800);
    }

    public void setCommitteeOldVersion(String str) {
        this.editor.putString("KEY_SET_COMMITTEE_OLD_VERSION", str);
        this.editor.commit();
    }

    public void setUserSelectMode(String str) {
        this.editor.putString("KEY_SET_USER_SELECT_MODE", str);
        this.editor.commit();
    }

    public String getDeviceId() {
        return this.preferences.getString("KEY_SET_DEVICE_ID", "");
    }

    public void setValueCommittee(String str) {
        this.editor.putString("KEY_SET_VALUE_COMMITTEE", str);
        this.editor.commit();
    }

    public void setResultSendFrom(String str) {
        this.editor.putString("KEY_SET_RESULT_SEND_FROM", str);
        this.editor.commit();
    }

    public int getDeviceWidth() {
        return this.preferences.getInt("KEY_SET_DEVICE_WIDTH", 400);
    }

    public void setDeviceHeight(int i) {
        this.editor.putInt("KEY_SET_DEVICE_HEIGHT", i);
        this.editor.commit();
    }

    public void setFlag(String str) {
        this.editor.putString("KEY_SET_FLAG", str);
        this.editor.commit();
    }

    public String getFirstVisitHomePage() {
        return this.preferences.getString("KEY_SET_FIRSTVISIT_HOME_PAGE", "true");
    }

    public void setDeviceId(String str) {
        this.editor.putString("KEY_SET_DEVICE_ID", str);
        this.editor.commit();
    }

    public void setTotalPlayedByTheTeam(String str) {
        this.editor.putString("KEY_SET_TOTAL_PLAYED_BY_THE_TEAM", str);
        this.editor.commit();
    }

    public String getFirstVisitLeaderboardPage() {
        return this.preferences.getString("KEY_SET_FIRSTVISIT_LEADERBOARD_PAGE", "true");
    }

    public void setDeviceWidth(int i) {
        this.editor.putInt("KEY_SET_DEVICE_WIDTH", i);
        this.editor.commit();
    }

    public String getFirstVisitMemberDetailsPage() {
        return this.preferences.getString("KEY_SET_FIRSTVISIT_MEMBER_DETAILS_PAGE", "true");
    }

    public void setFirstVisitHomePage(String str) {
        this.editor.putString("KEY_SET_FIRSTVISIT_HOME_PAGE", str);
        this.editor.commit();
    }

    public String getFirstVisitTeamPage() {
        return this.preferences.getString("KEY_SET_FIRSTVISIT_TEAM_PAGE", "true");
    }

    public void setFirstVisitLeaderboardPage(String str) {
        this.editor.putString("KEY_SET_FIRSTVISIT_LEADERBOARD_PAGE", str);
        this.editor.commit();
    }

    public String getGameId() {
        return this.preferences.getString("KEY_SET_GAME_ID", "");
    }

    public void setFirstVisitMemberDetailsPage(String str) {
        this.editor.putString("KEY_SET_FIRSTVISIT_MEMBER_DETAILS_PAGE", str);
        this.editor.commit();
    }

    public String getIsAdmin() {
        return this.preferences.getString("KEY_SET_isAdmin", "N");
    }

    public void setFirstVisitTeamPage(String str) {
        this.editor.putString("KEY_SET_FIRSTVISIT_TEAM_PAGE", str);
        this.editor.commit();
    }

    public String getLeaderBoardNewVersion() {
        return this.preferences.getString("KEY_SET_LEADER_BOARD_NEW_VERSION", "1");
    }

    public void setGameId(String str) {
        this.editor.putString("KEY_SET_GAME_ID", str);
        this.editor.commit();
    }

    public String getLeaderBoardOldVersion() {
        return this.preferences.getString("KEY_SET_LEADER_BOARD_OLD_VERSION", "1");
    }

    public void setIsAdmin(String str) {
        this.editor.putString("KEY_SET_isAdmin", str);
        this.editor.commit();
    }

    public String getValueLeaderboard() {
        return this.preferences.getString("KEY_SET_VALUE_LEADERBOARD", "null");
    }

    public void setLeaderBoardNewVersion(String str) {
        this.editor.putString("KEY_SET_LEADER_BOARD_NEW_VERSION", str);
        this.editor.commit();
    }

    public String getLoginFlag() {
        return this.preferences.getString("KEY_SET_LOGIN_FLAG", "");
    }

    public void setLeaderBoardOldVersion(String str) {
        this.editor.putString("KEY_SET_LEADER_BOARD_OLD_VERSION", str);
        this.editor.commit();
    }

    public String getLoginFlagPlayer() {
        return this.preferences.getString("KEY_SET_LOGIN_FLAG_PLAYER", "");
    }

    public void setValueLeaderboard(String str) {
        this.editor.putString("KEY_SET_VALUE_LEADERBOARD", str);
        this.editor.commit();
    }

    public String getMarshalNewVersion() {
        // This key lacks the "SET_" segment its old-version pair has. Any writer must use this
        // exact spelling.
        return this.preferences.getString("KEY_Marshal_NEW_VERSION", "1");
    }

    public void setMarshalNewVersion(String str) {
        this.editor.putString("KEY_Marshal_NEW_VERSION", str);
        this.editor.commit();
    }

    public void setLoginFlag(String str) {
        this.editor.putString("KEY_SET_LOGIN_FLAG", str);
        this.editor.commit();
    }

    public String getMarshalOldVersion() {
        return this.preferences.getString("KEY_SET_Marshal_OLD_VERSION", "1");
    }

    public void setLoginFlagPlayer(String str) {
        this.editor.putString("KEY_SET_LOGIN_FLAG_PLAYER", str);
        this.editor.commit();
    }

    public String getValueMarshal() {
        return this.preferences.getString("KEY_SET_VALUE_Marshal", "null");
    }

    public void setMarshalOldVersion(String str) {
        this.editor.putString("KEY_SET_Marshal_OLD_VERSION", str);
        this.editor.commit();
    }

    public String getMatchId() {
        return this.preferences.getString("KEY_SET_MATCH_ID", "");
    }

    public void setValueMarshal(String str) {
        this.editor.putString("KEY_SET_VALUE_Marshal", str);
        this.editor.commit();
    }

    public String getValueMember() {
        return this.preferences.getString("KEY_SET_VALUE_MEMBER", "null");
    }

    public void setMatchId(String str) {
        this.editor.putString("KEY_SET_MATCH_ID", str);
        this.editor.commit();
    }

    public String getOtp() {
        return this.preferences.getString("KEY_SET_OTP", "");
    }

    public void setValueMember(String str) {
        this.editor.putString("KEY_SET_VALUE_MEMBER", str);
        this.editor.commit();
    }

    public Set getPhoneNoList() {
        // Returns null, not an empty set, when no list was ever stored.
        return this.preferences.getStringSet("KEY_SET_PHONENO_LIST", null);
    }

    public void setOtp(String str) {
        this.editor.putString("KEY_SET_OTP", str);
        this.editor.commit();
    }

    /**
     * Adds the numbers to the saved list, keeping the numbers saved before.
     */
    public void addPhoneNumbers(ArrayList arrayList) {
        this.phoneNumbers = new HashSet(this.preferences.getStringSet("KEY_SET_PHONENO_LIST", new HashSet()));
        this.phoneNumbers.addAll(arrayList);
        this.editor.putStringSet("KEY_SET_PHONENO_LIST", this.phoneNumbers);
        this.editor.commit();
    }
}
