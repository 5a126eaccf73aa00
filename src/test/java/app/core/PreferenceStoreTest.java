/*
 * Checks that phone numbers added in separate calls, and through separate PreferenceStore
 * instances on the same context, all end up in the set that a fresh instance reads.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void phoneNumbersAddedThroughAnyStoreAreAllKept() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore first = new PreferenceStore(app);
        first.addPhoneNumbers(new ArrayList<>(Arrays.asList("9810000011")));
        first.addPhoneNumbers(new ArrayList<>(Arrays.asList("9810000012")));
        new PreferenceStore(app).addPhoneNumbers(new ArrayList<>(Arrays.asList("9810000013")));
        // The comparison is against a set, so order and duplicates do not matter. A fourth
        // instance does the reading, which shows the numbers were stored outside any one object.
        assertEquals(new HashSet<>(Arrays.asList("9810000011", "9810000012", "9810000013")), new PreferenceStore(app).getPhoneNoList());
    }
}
