/*
 * Drives the captain login screen reached from the home screen's Captain Room. Each test builds a
 * fresh league, home screen and login screen in openLogin. A login types a number and presses
 * Login, which should raise the Enter OTP dialog. The OTP the app keeps in PreferenceStore is then
 * read back and typed into that dialog. The tests check the owner's path on to the Owners room,
 * and the refusals for a short number, a member who is neither owner nor admin, and a short or
 * wrong OTP.
 */
package com.prirenia.kgl_2020.captain;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static com.prirenia.kgl_2020.captain.Captain.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.CaptainLoginActivity;
import com.prirenia.kgl_2020.activity.MainActivity;
import com.prirenia.kgl_2020.activity.OwnersRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.PreferenceStore;

/** The captain's login from the home screen's Captain Room. */
@RunWith(RobolectricTestRunner.class)
public class CaptainLoginTest {

    /**
     * Set afresh by openLogin before each test. prefs reads the same stored values the login
     * screen writes, so a test can read the OTP the app generated.
     */
    private MainActivity home;
    private CaptainLoginActivity login;
    private PreferenceStore prefs;

    @Before
    public void openLogin() {
        startLeague();
        home = home();
        click(home, "Captain Room");
        login = open(home, CaptainLoginActivity.class);
        prefs = new PreferenceStore(login);
    }

    /**
     * Types the number, presses Login, then looks up the Enter OTP dialog that the next step types
     * into.
     */
    private Dialog logIn(String phone) {
        ((EditText) login.findViewById(R.id.mobile_number)).setText(phone);
        click(login, "Login");
        return dialog("Enter OTP");
    }

    private void enterOtp(Dialog otpDialog, String otp) {
        ((EditText) otpDialog.findViewById(R.id.et_dialog_input1)).setText(otp);
        press(otpDialog, "Ok");
    }

    @Test
    public void ownerLogsInWithOtpAndCaptainRoomThenSkipsTheForm() {
        Spinner teams = login.findViewById(R.id.team_spinner);
        // Waits for four rows before checking the first one, since the spinner's adapter fills
        // only after the screen's load.
        assertTrue(idleUntil(() -> hasRows(teams, 4), 10000));
        assertEquals("Eagles", teams.getAdapter().getItem(0));

        Dialog otpDialog = logIn("9810000011");
        // The OTP is read from the store rather than from any message, so the test can type the
        // right one. Its length of four matches the 4 digit check the dialog applies.
        assertEquals(4, prefs.getOtp().length());
        // Resend Otp closes the first dialog and a new Enter OTP dialog must appear. assertNotSame
        // proves it is a new instance, not the first one still on screen.
        press(otpDialog, "Resend Otp");
        Dialog resent = dialog("Enter OTP");
        assertNotSame(otpDialog, resent);

        // Read from prefs after the resend, so this is the latest OTP stored.
        enterOtp(resent, prefs.getOtp());
        assertTrue(toasted("Login Successful"));
        // started fails unless the Owners room is started, and isFinishing shows the login screen
        // closes itself.
        started(login, OwnersRoomActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("true", prefs.getLoginFlag());

        // With the login flag now kept, Captain Room goes straight to the Owners room without the
        // form.
        click(home, "Captain Room");
        started(home, OwnersRoomActivity.class);
    }

    @Test
    public void refusesShortNumberPlainMemberAndBadOtps() {
        ((EditText) login.findViewById(R.id.mobile_number)).setText("98100000");
        click(login, "Login");
        assertTrue(toasted("Please enter 10 digit mobile number."));

        ((EditText) login.findViewById(R.id.mobile_number)).setText("9810000013");
        click(login, "Login");
        assertTrue(toasted("Only the team owner and admins can open the owners room"));
        // After the refusal for a plain member, no OTP dialog is on screen.
        assertFalse(dialogText().contains("Enter OTP"));

        Dialog otpDialog = logIn("9810000012");
        // A two-character OTP gets the length toast, and the dialog is looked up again to show it
        // stays for another try.
        enterOtp(otpDialog, "12");
        assertTrue(toasted("Please enter 4 digit OTP"));
        otpDialog = dialog("Enter OTP");
        // Picks an OTP certain to differ from the stored one: 1001 when the stored one is 1000,
        // else 1000.
        enterOtp(otpDialog, prefs.getOtp().equals("1000") ? "1001" : "1000");
        assertTrue(toasted("Please enter valid OTP"));
        dialog("Enter OTP");
        // The login screen stays open after every refusal.
        assertFalse(login.isFinishing());
    }
}
