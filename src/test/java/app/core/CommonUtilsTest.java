/*
 * Robolectric tests for CommonUtils. They cover phone number validation, month abbreviations, the
 * persisted device id, the alert dialog's OK behaviour, and hiding the keyboard when nothing has
 * focus. Activities come from a helper that applies AppTheme before setup. The dialog tests click
 * the positive button and then drain the main looper, so that any dismissal or finish has run
 * before the asserts.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.prirenia.kgl_2020.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * The theme is applied before setup so that the window and any dialog built on this activity
     * use AppTheme's attributes.
     */
    private FragmentActivity activity() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void phoneNumberIsTenDigitsStartingSixToNine() {
        assertTrue(CommonUtils.isValidPhoneNumber("9876543210"));
        assertTrue(CommonUtils.isValidPhoneNumber("6000000000"));
        assertFalse(CommonUtils.isValidPhoneNumber("5876543210"));
        assertFalse(CommonUtils.isValidPhoneNumber("987654321"));
        assertFalse(CommonUtils.isValidPhoneNumber("98765432101"));
        assertFalse(CommonUtils.isValidPhoneNumber("mobilenumb"));
        assertFalse(CommonUtils.isValidPhoneNumber("98765abcde"));
    }

    @Test
    public void monthAbbreviationOnlyForOneToTwelve() {
        assertEquals("JAN", CommonUtils.getMonthAbbreviation(1));
        assertEquals("DEC", CommonUtils.getMonthAbbreviation(12));
        assertEquals("", CommonUtils.getMonthAbbreviation(0));
        assertEquals("", CommonUtils.getMonthAbbreviation(13));
    }

    @Test
    public void deviceIdIsCreatedOnceThenKept() {
        FragmentActivity activity = activity();
        String first = CommonUtils.getOrCreateDeviceId(activity);
        assertFalse(first.trim().isEmpty());
        assertEquals(first, CommonUtils.getOrCreateDeviceId(activity));
        assertEquals(first, new PreferenceStore(activity).getDeviceId());
    }

    @Test
    public void alertOkClosesTheActivityOnlyWhenAsked() {
        FragmentActivity keep = activity();
        CommonUtils.showAlertDialog(keep, "Saved", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled after the click so that any posted dismissal has run. With
        // false, the activity must still be running afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(keep.isFinishing());

        FragmentActivity close = activity();
        // With true, the same click must leave the activity finishing.
        CommonUtils.showAlertDialog(close, "Session over", true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(close.isFinishing());
    }

    @Test
    public void hideKeyboardWithNothingFocusedDoesNothing() {
        FragmentActivity activity = activity();
        // Focus is cleared first so no view is focused. The test passes as long as hideKeyboard
        // returns without an exception and the activity stays open.
        activity.getWindow().getDecorView().clearFocus();
        CommonUtils.hideKeyboard(activity);
        assertFalse(activity.isFinishing());
    }
}
