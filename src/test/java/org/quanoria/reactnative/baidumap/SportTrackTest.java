/*
 * Checks the sport-track helpers on hand-built data: GPS filtering by sport, calorie, pace and
 * cadence arithmetic, time formatting and gradient colours. Points lie due north of a fixed start
 * and are built from metres and seconds, so each speed between them is exact.
 */
package org.quanoria.reactnative.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quanoria.reactnative.baidumap.model.LanData;
import org.quanoria.reactnative.baidumap.trace.LinearGradientUtil;
import org.quanoria.reactnative.baidumap.util.GpsListUtils;
import org.quanoria.reactnative.baidumap.util.RNUtils;
import org.quanoria.reactnative.baidumap.util.TimeUtils;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportTrackTest {
    // metres per degree of latitude on the sphere DistanceUtil uses
    private static final double M_PER_DEG = 6378137.0 * Math.PI / 180;

    private static LanData at(double northMetres, int sec) {
        return new LanData(30 + northMetres / M_PER_DEG, 120, sec * 1000L);
    }

    // 0 m, +40 m in 10 s (4 m/s), +80 m in 10 s (8 m/s), +40 m in 10 s; handed over out of order
    private final LanData p0 = at(0, 0), p1 = at(40, 10), p2 = at(120, 20), p3 = at(160, 30);

    private List<LanData> filter(String status) {
        // The input is shuffled, yet the expected lists are in time order, so the filter's output
        // is sorted by time.
        return GpsListUtils.toList(new ArrayList<>(Arrays.asList(p3, p1, p0, p2)), status);
    }

    @Test
    public void trackLosesPointsFasterThanTheSportAllows() {
        // Run drops p2, reached at 8 m/s, and keeps p3 whether measured from p1 (6 m/s) or p2 (4
        // m/s); every speed in this track is 4 m/s or more, and walk keeps only the start.
        assertEquals(Arrays.asList(p0, p1, p3), filter("run"));
        assertEquals(Arrays.asList(p0), filter("walk"));
        assertEquals(Arrays.asList(p0, p1, p2, p3), filter("cycling"));
        assertEquals(Arrays.asList(p0, p1, p2, p3), filter("swim"));
    }

    @Test
    public void standingStillOrSameSecondPointsAreDropped() {
        // same stands still at p0's place five seconds later; sameTime lies 30 m on but carries
        // the same second as same.
        LanData same = at(0, 5), sameTime = at(30, 5);
        assertEquals(Arrays.asList(p0, p1),
                GpsListUtils.toList(new ArrayList<>(Arrays.asList(p0, same, sameTime, p1)), "run"));
        // A list with one point comes back unchanged.
        assertEquals(Arrays.asList(p1),
                GpsListUtils.toList(new ArrayList<>(Arrays.asList(p1)), "run"));
        assertTrue(GpsListUtils.isValidLocation("run", p0, p1));
        assertFalse(GpsListUtils.isValidLocation("walk", p0, p1));
        assertFalse(GpsListUtils.isValidLocation("run", p0, same));
    }

    @Test
    public void caloriesPaceAndCadenceOfAKnownRun() {
        // 60 min, 6000 m, 60 kg: 4 min per 400 m, MET 7.5, 450 kcal
        assertEquals(450.0, RNUtils.calculateCalorie(3_600_000L, 60, 6000), 1e-6);
        assertEquals(0.0, RNUtils.calculateCalorie(0, 60, 6000), 0);
        // 1800 s over 5 km is 360 s per km.
        assertEquals(360, RNUtils.averagePace(1_800_000L, 5000));
        assertEquals(3600, RNUtils.averagePace(3_600_000L, 500));
        // 4800 steps in 30 min and 120 steps in 45 s both make 160 steps per minute.
        assertEquals(160, RNUtils.cadence(1_800_000L, 4800));
        assertEquals(160, RNUtils.cadence(45_000L, 120));
        assertEquals(60 * 10 * 9.8 * 0.2 * 2 / 4186.0, RNUtils.calculateCalorieRide(2000, 10, 60), 1e-9);
    }

    @Test
    public void secToTime() {
        // 3725 s is 1 h 2 min 5 s; negative input gives zeros and 100 hours is capped at 99:59:59.
        assertEquals("01:02:05", TimeUtils.secToTime(3725));
        assertEquals("00:00:59", TimeUtils.secToTime(59));
        assertEquals("00:00:00", TimeUtils.secToTime(-3));
        assertEquals("99:59:59", TimeUtils.secToTime(100 * 3600));
    }

    @Test
    public void gradientEndsAndMiddle() {
        // The start colour has alpha 0x80, yet fraction 0 returns opaque red, so the result's
        // alpha does not follow the start colour; at the midpoint red and blue are both 127.5,
        // rounded to 128.
        LinearGradientUtil g = new LinearGradientUtil(0x80FF0000, Color.BLUE);
        assertEquals(Color.RED, g.getColor(0));
        assertEquals(Color.BLUE, g.getColor(1));
        assertEquals(Color.argb(255, 128, 0, 128), g.getColor(0.5f));
    }
}
