/*
 * Checks that hard-coded numeric resource ids still resolve to the expected string, resource type,
 * entry name and drawable, so a rebuilt resource table that moved any id fails here.
 */
package com.drabevik.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** aapt's resource package loads, and the ids that the code writes as numbers keep their meaning. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void literalIdsResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("Wind", res.getString(2131427474));
        // The second id takes the first id's string as its format argument, so both ids must still
        // resolve for the combined text to match.
        assertEquals("Updated just now", res.getString(2131427390, res.getString(2131427389)));
        assertEquals("drawable", res.getResourceTypeName(2131034203));
        assertEquals("arrow_back", res.getResourceEntryName(R.drawable.arrow_back));
        // Ties the generated R constant to its literal, so code using either form reaches the same
        // drawable.
        assertEquals(R.drawable.arrow_back, 2131034116);
        assertTrue(res.getDrawable(2131034118, null) instanceof BitmapDrawable);
    }
}
