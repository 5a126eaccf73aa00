/*
 * Tests the player login reached from the home screen. A mobile number is entered, an OTP dialog
 * follows, and the code is checked against the OTP kept in PreferenceStore. On success
 * MatchInfoActivity starts with today's match extras and the login flag is stored, so Player Room
 * later skips the form. The second test covers refused numbers, a short OTP, a wrong OTP and a
 * resend through the negative button.
 */
package com.prirenia.kgl_2020.player;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static com.prirenia.kgl_2020.player.PlayerRoom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.MainActivity;
import com.prirenia.kgl_2020.activity.MatchInfoActivity;
import com.prirenia.kgl_2020.activity.PlayerloginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.PreferenceStore;

/** The player's login from the home screen's Player Room, with its OTP dialog. */
@RunWith(RobolectricTestRunner.class)
public class PlayerLoginTest {

    private static void enterMobile(PlayerloginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.mobile_number)).setText(mobile);
        login.findViewById(R.id.btnPlayerLogin).performClick();
    }

    /** Waits for an OTP dialog other than `previous`. */
    private static AlertDialog otpDialog(Dialog previous) {
        // A refused or resent OTP brings up a new dialog that still reads "Enter OTP". Comparing
        // with previous stops the old dialog from being returned.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != previous && dialogText().contains("Enter OTP"), 10000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog answer(AlertDialog dialog, String code, int button) {
        ((EditText) dialog.findViewById(R.id.et_dialog_input1)).setText(code);
        dialog.getButton(button).performClick();
        // Idling the main looper lets the click's toast or new dialog appear before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void otpLoginOpensMatchInfoAndPlayerRoomThenLogsInWithoutTheForm() {
        startLeague();
        MainActivity home = home();
        click(home, "Player Room");
        PlayerloginActivity login = follow(home, PlayerloginActivity.class);
        enterMobile(login, "9810000013");
        PreferenceStore prefs = new PreferenceStore(login);
        // The app keeps the OTP it sent in PreferenceStore, so the test answers with that value.
        answer(otpDialog(null), prefs.getOtp(), AlertDialog.BUTTON_POSITIVE);

        Intent opened = nextIntent(login);
        assertEquals(MatchInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("today_match_status", false));
        assertEquals("YES", opened.getStringExtra("both_team_participant_set"));
        assertTrue(login.isFinishing());
        // The flag is stored as the string "true". PlayerRoom.matchInfo writes the same value to
        // skip this form.
        assertEquals("true", prefs.getLoginFlagPlayer());

        click(home, "Player Room");
        MatchInfoActivity info = follow(home, MatchInfoActivity.class);
        assertEquals("Hi Vikram Rao,", text(info, R.id.tv_menu_greeting));
    }

    @Test
    public void loginRefusesBadNumbersAndOtpsAndResendsTheOtp() {
        startLeague();
        PlayerloginActivity login = Robolectric.buildActivity(PlayerloginActivity.class).setup().get();
        PreferenceStore prefs = new PreferenceStore(login);
        enterMobile(login, "98100");
        // A 5-digit number is refused at once, with no wait for the server.
        assertEquals("Please enter 10 digit mobile number.", toast());
        enterMobile(login, "9999999999");
        // An unregistered number needs the server's answer, hence the wait.
        assertTrue(idleUntil(() -> toast().equals("This mobile number is not registered with the league"), 10000));

        enterMobile(login, "9810000014");
        AlertDialog dialog = answer(otpDialog(null), "12", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please enter 4 digit OTP", toast());
        // The code is chosen to differ from the stored OTP: 4321 when the OTP is 1234, otherwise
        // 1234.
        dialog = answer(otpDialog(dialog), prefs.getOtp().equals("1234") ? "4321" : "1234", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please enter valid OTP", toast());
        dialog = answer(otpDialog(dialog), "", AlertDialog.BUTTON_NEGATIVE);
        // The OTP is read only now, after the resend, so it matches what the resend stored.
        answer(otpDialog(dialog), prefs.getOtp(), AlertDialog.BUTTON_POSITIVE);
        Intent opened = nextIntent(login);
        assertEquals(MatchInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9810000014", prefs.getPlayerPhoneNo());
    }
}
