/*
 * Tests that ResultActivity shows the systolic and diastolic extras it receives. Scan Again and
 * back must both start MainActivity and finish the result screen. Each test builds its own
 * activity through Robolectric with the given intent, or with null.
 */
package com.zendalor.blood.pressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private ResultActivity open(Intent intent) {
        // A null intent is allowed; Robolectric then supplies one with no extras.
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsExtrasOrZeros() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("systolic", 128).putExtra("diastolic", 84);
        ResultActivity result = open(intent);
        assertEquals("128", text(result, R.id.sys_result));
        assertEquals("84", text(result, R.id.dias_result));

        // With no extras both readings show 0, the default of the int lookups.
        result = open(null);
        assertEquals("0", text(result, R.id.sys_result));
        assertEquals("0", text(result, R.id.dias_result));
    }

    @Test
    public void scanAgainOpensScanScreen() {
        ResultActivity result = open(null);
        result.findViewById(R.id.ScanAgain).performClick();
        assertOpensScanAndFinishes(result);
    }

    @Test
    public void backOpensScanScreen() {
        ResultActivity result = open(null);
        result.onBackPressed();
        assertOpensScanAndFinishes(result);
    }

    private void assertOpensScanAndFinishes(ResultActivity result) {
        // Only the first started activity is taken; the test checks its target class, not its
        // extras.
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Finishing keeps the result screen off the back stack once the scan screen opens.
        assertTrue(result.isFinishing());
    }
}
