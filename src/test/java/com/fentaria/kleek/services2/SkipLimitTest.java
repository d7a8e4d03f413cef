/*
 * Checks ApiManager's skip limit without the content server: six skips in the last hour are
 * allowed, and the seventh is refused with a lockout of about an hour.
 */
package com.fentaria.kleek.services2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentaria.kleek.model.DatedEntity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The skip limit over the Events table: 6 skips an hour. */
@RunWith(RobolectricTestRunner.class)
public class SkipLimitTest {

    private ApiManager api;

    @Before
    public void freshApiManager() throws Exception {
        // Gives a fresh ApiManager, built on this test's application.
        ServerTestCase.resetSingletons();
        api = ApiManager.getInstance();
    }

    @Test
    public void sixSkipsAnHourAreAllowedAndTheSeventhIsRefused() {
        // Skips from two hours ago are outside the window
        Date old = new Date(System.currentTimeMillis() - 2 * 3600 * 1000L);
        // If these stale events counted, the first canSkipTrack below would already be refused.
        for (int i = 0; i < 6; i++)
            api.getStore().addEvent(new DatedEntity(0, "TrackSkipped", old));

        for (int i = 0; i < 6; i++) {
            assertTrue("skip " + (i + 1), api.canSkipTrack());
            assertEquals(0, api.getSkipLockoutSeconds());
            api.recordTrackSkipped();
        }

        assertFalse(api.canSkipTrack());
        long lockout = api.getSkipLockoutSeconds();
        // The lockout is expected just under 3600 seconds after the sixth skip; the 10-second
        // margin covers the time the loop took.
        assertTrue("lockout " + lockout, lockout > 3590 && lockout <= 3600);
    }
}
