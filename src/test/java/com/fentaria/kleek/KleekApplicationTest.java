package com.fentaria.kleek;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KleekApplicationTest {

    @Test
    public void firstRunFlagIsTrueOnceOnAFreshStore() {
        KleekApplication app = (KleekApplication) RuntimeEnvironment.getApplication();
        assertTrue(app == KleekApplication.getInstance());
        assertTrue(app.consumeFirstRunFlag());
        assertFalse(app.consumeFirstRunFlag());
    }
}
