/*
 * Covers the My team screen, the member details screen it opens in captain mode, and the photo
 * upload through BrowseImageActivity. Gallery is a ContentProvider registered under the
 * gallery.test authority. It answers any query with one row holding the path in its static picture
 * field, so tests set that field before a pick to make a content URI resolve to a real or missing
 * file. row lays out the team window so the member list has child views to click. pick builds
 * BrowseImageActivity for a member id and answers the pick request it starts with a gallery
 * result.
 */
package com.prirenia.kgl_2020.captain;

import static com.prirenia.kgl_2020.AppTestSupport.*;
import static com.prirenia.kgl_2020.captain.Captain.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenia.kgl_2020.R;
import com.prirenia.kgl_2020.activity.BrowseImageActivity;
import com.prirenia.kgl_2020.activity.MemberDetailsActivity;
import com.prirenia.kgl_2020.activity.MyTeamActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.PreferenceStore;

/** My team, a member in captain mode, and a new photo for a member. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTeamTest {

    /** The phone's picture gallery: answers the picked picture's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared through a static and must be set before any query; if it is null, query fails
         * with a NullPointerException on getPath.
         */
        static File picture;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, but each row carries one
            // value. The projection must therefore have exactly one column, since
            // MatrixCursor.addRow rejects an array of another length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }
    }

    private static View row(Activity team, String name) {
        ListView list = team.findViewById(R.id.memberList);
        // Waits until the adapter's first row view shows the expected first member's name, which
        // means the team has loaded.
        assertTrue(idleUntil(() -> list.getAdapter() != null && texts(list.getAdapter().getView(0, null, list)).contains("Arjun Mehta"), 10000));
        View root = team.getWindow().getDecorView();
        // ListView creates its child views only on layout, so the window is measured and laid out
        // at a fixed 1080 by 2280 size. Without this, getChildCount stays 0 and no row could be
        // found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2280);
        // Only rows that fit in that height become children, so a member further down the list
        // would not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Builds the screen with only a member_id extra. It is expected to start a pick for a result
     * at once, and that pick is answered with RESULT_OK and the given URI.
     */
    private static BrowseImageActivity pick(String memberId, String picked) {
        BrowseImageActivity browse = Robolectric.buildActivity(BrowseImageActivity.class, new Intent().putExtra("member_id", memberId)).setup().get();
        shadowOf(browse).receiveResult(shadowOf(browse).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        return browse;
    }

    @Test
    public void photoThatCannotBeSentClosesItsWaitDialog() throws Exception {
        startLeague();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Gallery.picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png");
        // The first pass gets a path to a file not yet written; the second uses an authority with
        // no provider, so the URI cannot be resolved. Each pass must end with the toast and the
        // wait dialog closed.
        for (String picked : new String[]{"content://gallery.test/images/1", "content://nowhere.test/images/1"}) {
            pick("13", picked);
            assertEquals("Please take a picture", toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        // The file now exists as a 4 by 4 PNG, but member id 99 is expected to be refused. The
        // wait dialog still closes and the screen stays open instead of finishing.
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BrowseImageActivity refused = pick("99", "content://gallery.test/images/1");
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertFalse(refused.isFinishing());
    }

    @Test
    public void memberInCaptainModeAndNewPhoto() throws Exception {
        startLeague();
        // Asks the league server directly for a first-time login of the member's number. The OTP
        // it returns is later compared with the one the details screen shows.
        HttpURLConnection login = (HttpURLConnection) new URL("http://league.example/LNL2024/ws_main_login_v3.php").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write("username=9810000013&first_time_login=YES".getBytes(StandardCharsets.UTF_8));
        String otp = new JSONObject(new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("OTP");
        // Stores a played total for the team before My team opens; with it set, the label checked
        // below reads M(1)*.
        new PreferenceStore(RuntimeEnvironment.getApplication()).setTotalPlayedByTheTeam("3");
        MyTeamActivity team = openTile("9810000011", "My team", MyTeamActivity.class);
        assertEquals("M(1)*", text(team, R.id.matchesPlayedLabel));
        row(team, "Vikram Rao").performClick();
        Intent open = started(team, MemberDetailsActivity.class);
        // The details screen is started with redirect set to captain_room, the captain-mode entry
        // this test relies on.
        assertEquals("captain_room", open.getStringExtra("redirect"));
        MemberDetailsActivity member = Robolectric.buildActivity(MemberDetailsActivity.class, open).setup().get();
        TextView badge = member.findViewById(R.id.text_colour);
        // The badge text 18 shows the member's details have loaded before the dialogs are used.
        assertTrue(idleUntil(() -> "18".contentEquals(badge.getText()), 10000));

        member.findViewById(R.id.text_member_rank).performClick();
        // dialog finds the chooser by its text; press picks the row or button with that text, then
        // waits for the dialog to close.
        press(dialog("Captain"), "Captain");
        assertTrue(toasted("Vikram Rao: Captain"));
        member.findViewById(R.id.text_teeoff_colour).performClick();
        press(dialog("Red"), "Red");
        assertTrue(toasted("Vikram Rao: RED tee"));
        // Drawables from the same resource share a ConstantState, so equality shows the badge now
        // uses the red tee background.
        assertEquals(member.getDrawable(R.drawable.bg_teeoff_red).getConstantState(), badge.getBackground().getConstantState());
        // The click is repeated inside the wait because the dialog may open before the member's
        // OTP is available. The loop stops once the dialog shows the number with the OTP the
        // server returned above.
        assertTrue(idleUntil(() -> {
            member.findViewById(R.id.text_mobile_otp).performClick();
            return dialogText().contains("Mobile - 9810000013\nOTP - " + otp);
        }, 10000));

        // A solid blue 16 by 16 PNG gives known bytes to compare after the upload. The provider is
        // registered again so the new path is served.
        File picture = new File(team.getFilesDir(), "vikram.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.picture = picture;
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        // A long click on a member row opens BrowseImageActivity for that member.
        row(team, "Vikram Rao").performLongClick();
        BrowseImageActivity browse = open(team, BrowseImageActivity.class);
        Intent pickRequest = shadowOf(browse).getNextStartedActivityForResult().intent;
        // The screen asks for a picture with ACTION_PICK. It is answered with a gallery.test URI
        // that Gallery resolves to the file written above.
        assertEquals(Intent.ACTION_PICK, pickRequest.getAction());
        shadowOf(browse).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        started(browse, MyTeamActivity.class);
        // After the screen returns to My team, the uploaded image is read back from the server and
        // must equal the file byte for byte.
        try (InputStream in = new URL("http://league.example/LNL2024/images/member_13.png").openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }
}
