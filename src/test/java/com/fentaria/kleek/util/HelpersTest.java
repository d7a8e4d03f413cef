package com.fentaria.kleek.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void wireDateRoundTripsAndNowIsMidnight() {
        Date date = new Date(1700000000000L);
        assertEquals(date, DateUtils.parseDate(DateUtils.formatDate(date)));
        assertNull(DateUtils.parseDate("not a date"));
        assertEquals(0, DateUtils.now().getTime() % 1000);
        assertFalse(DateUtils.now().after(new Date()));
    }

    @Test
    public void emailRuleAcceptsAnAddressOnly() {
        assertTrue(EmailValidator.isValidEmail("ann@example.com"));
        assertFalse(EmailValidator.isValidEmail("ann.example.com"));
        assertFalse(EmailValidator.isValidEmail(""));
        assertFalse(EmailValidator.isValidPassword(""));
    }

    @Test
    public void jsonBodyParsesAndOtherBodiesGiveNull() {
        assertEquals(7, JsonParser.parse("{\"errorcode\":7}").optInt("errorcode"));
        assertNull(JsonParser.parse("<html>502</html>"));
        assertNull(JsonParser.parse(null));
    }
}
