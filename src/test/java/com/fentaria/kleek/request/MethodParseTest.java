/*
 * Gives JSON bodies straight to parseResponse with status 200, so no request is sent and BASE only
 * satisfies the constructors. The tests check three cases. A charts body yields its items and
 * nested tracks. A body holding an error object makes parsing return false and exposes its code
 * and message, for two method classes. An album detail with an empty track list fails with code
 * 1722.
 */
package com.fentaria.kleek.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentaria.kleek.model.ChartItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Response bodies parsed by the *Method classes. */
@RunWith(RobolectricTestRunner.class)
public class MethodParseTest {

    private static final String BASE = "http://127.0.0.1:1/davinci";

    @Test
    public void chartsBodyGivesItsItems() {
        ChartsMethod method = new ChartsMethod(BASE);
        // parseResponse returns true here, and the nested tracks array becomes the chart's tracks.
        assertTrue(method.parseResponse("{\"charts\":[{\"id\":3,\"name\":\"Top\",\"tracks\":[{\"id\":9,\"title\":\"A\"}]}]}", 200));
        assertEquals(1, method.getCharts().size());
        ChartItem chart = method.getCharts().get(0);
        assertEquals(3, chart.getId());
        assertEquals("Top", chart.getName());
        assertEquals("A", chart.getTracks().get(0).getTitle());
    }

    @Test
    public void errorBodyFailsWithItsCode() {
        ChartsMethod method = new ChartsMethod(BASE);
        // The status is 200, yet the error object alone makes parsing fail.
        assertFalse(method.parseResponse("{\"error\":{\"code\":1722,\"message\":\"x\"}}", 200));
        assertEquals(1722, method.getErrorCode());
        assertEquals("x", method.getErrorMessage());

        // A different method class gives the same code from the same body.
        EnterCompetitionMethod entry = new EnterCompetitionMethod(BASE, null, "device");
        assertFalse(entry.parseResponse("{\"error\":{\"code\":1722,\"message\":\"x\"}}", 200));
        assertEquals(1722, entry.getErrorCode());
    }

    @Test
    public void detailWithoutTracksFailsWithContentGone() {
        AlbumDetailsMethod method = new AlbumDetailsMethod(BASE, 4);
        // The body has no error object; its empty tracks list is what gives code 1722.
        assertFalse(method.parseResponse("{\"id\":4,\"name\":\"Empty\",\"tracks\":[]}", 200));
        assertEquals(1722, method.getErrorCode());
    }
}
