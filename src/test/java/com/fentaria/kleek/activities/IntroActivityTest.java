/*
 * Checks that a first start of HomeActivity launches IntroActivity, and that tapping through its
 * six pages one at a time finishes it only after the last page.
 */
package com.fentaria.kleek.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fentaria.kleek.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroActivityTest extends ScreenTestBase {

    @Test
    public void firstRunShowsTheIntroAndItsLastPageClosesIt() {
        // notFirstRun is not called here, so the home's start leaves an intent for the intro as
        // its next started activity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent intro = shadowOf(home).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        assertEquals(6, activity.indicatorCount);
        // Each pass checks that the activity is still open and the page is current and shows its
        // image, then taps to move on.
        for (int page = 0; page < activity.indicatorCount; page++) {
            assertFalse(activity.isFinishing());
            assertEquals(page, activity.pager.getCurrentItem());
            assertNotNull(activity.pager.findViewById(R.id.ivIntro));
            // A tap moves on
            activity.pager.getChildAt(0).performClick();
            idle();
        }
        // Only the tap on the last page finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
