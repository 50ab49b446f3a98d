/*
 * Robolectric tests that start ActivityHome and check the setup visible in G, the ticking clock,
 * station paging, the direction circles and the next-train time. Tests that depend on the hour
 * shift the JVM's default time zone so that local time falls on a chosen hour, and restoreZone
 * puts the zone back after each test.
 */
package com.syvono.metro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's start and the home screen's clock, stations, direction and next train. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Captured when the test instance is created, before startAtHour can change it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityHome home;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void tap(int... ids) {
        for (int id : ids) {
            home.findViewById(id).performClick();
        }
    }

    private int image(int id) {
        // Robolectric records the resource id a drawable was inflated from, so the test compares
        // ids instead of pixels.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int seconds(String clock) {
        String[] parts = clock.split(":");
        // For example, "09:05:30" gives 9*3600 + 5*60 + 30 = 32730.
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /** Starts the home screen with the phone's clock at the given hour and lets one tick run. */
    private void startAtHour(int hour) {
        // The offset is the wanted hour minus the current UTC hour, mod 24. At 14 UTC with hour 9,
        // floorMod(-5, 24) = 19, giving GMT+19, and 14 + 19 = 33, which is 9 o'clock local.
        // Minutes and seconds stay the real ones.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + Math.floorMod(hour - (int) (System.currentTimeMillis() / 3600000 % 24), 24)));
        home = Robolectric.setupActivity(ActivityHome.class);
        // doWork is called once more directly, then the main looper is drained so that any work
        // posted to it has run before the views are read.
        home.doWork();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startMakesFoldersPreferencesVersionAndFonts() {
        for (String dir : new String[] {G.DIR_FINAL, G.DIR_TEMP, G.DIR_VERSION, G.DIR_IMAGES}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        assertEquals(0, G.preferences.getInt("INSTALL_SENT", -1));
        assertEquals(0, G.preferences.getInt("ADVERTISE_SHOW", -1));
        assertEquals("1.0.0", G.appVersionName);
        assertEquals(1, G.appVersionCode);
        assertEquals("yekan_font.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
        assertEquals("calibri_font.ttf", shadowOf(Typeface.DEFAULT).getFontDescription().getFamilyName());
    }

    @Test
    public void clockTicksEachSecondUntilTheScreenIsDestroyed() throws Exception {
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        home = controller.get();
        // Real time must pass for the clock to move; draining the looper afterwards runs whatever
        // was posted in the meantime.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        String first = text(R.id.txtCurrentTime);
        assertTrue(first, first.matches("\\d\\d:\\d\\d:\\d\\d"));
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(first, text(R.id.txtCurrentTime));

        // After destroy, the text is blanked by hand; if it is still blank more than a second
        // later, no tick reached the view.
        controller.destroy();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) home.findViewById(R.id.txtCurrentTime)).setText("");
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.txtCurrentTime));
    }

    @Test
    public void stationsMoveAndStopAtTheEnds() {
        home = Robolectric.setupActivity(ActivityHome.class);
        assertEquals("Park Melat", text(R.id.txtCenter));
        tap(R.id.btnRight);
        assertEquals("Park Melat", text(R.id.txtLeft));
        assertEquals("Kosar", text(R.id.txtCenter));
        assertEquals("Seyed Razi", text(R.id.txtRight));
        // Twelve more taps reach the last station, Vakil Abad, where the right-hand name is empty.
        for (int i = 0; i < 12; i++) {
            tap(R.id.btnRight);
        }
        assertEquals("Kohestan Park", text(R.id.txtLeft));
        assertEquals("Vakil Abad", text(R.id.txtCenter));
        assertEquals("", text(R.id.txtRight));
        // There are more left taps than needed; the extra ones at Ghadir must leave the screen
        // unchanged.
        for (int i = 0; i < 25; i++) {
            tap(R.id.btnLeft);
        }
        assertEquals("", text(R.id.txtLeft));
        assertEquals("Ghadir", text(R.id.txtCenter));
        assertEquals("Parvin Etesami", text(R.id.txtRight));
    }

    @Test
    public void pickedDirectionIsChecked() {
        home = Robolectric.setupActivity(ActivityHome.class);
        tap(R.id.imgGhadir);
        assertEquals(R.drawable.circle_checked, image(R.id.imgGhadir));
        assertEquals(R.drawable.circle_unchecked, image(R.id.imgVakilabad));
        tap(R.id.imgVakilabad);
        assertEquals(R.drawable.circle_unchecked, image(R.id.imgGhadir));
        assertEquals(R.drawable.circle_checked, image(R.id.imgVakilabad));
    }

    /**
     * At 9 o'clock trains leave either end every 7 minutes from 06:00; from Ghadir they reach Park Melat
     * after 1170 seconds, from Vakil Abad after 900.
     */
    @Test
    public void nextTrainIsTheFirstArrivalFromNow() {
        startAtHour(9);
        for (int travel : new int[] {1170, 900}) {
            int now = seconds(text(R.id.txtCurrentTime));
            int arrival = seconds(text(R.id.txtMetroTime));
            // Arrival minus 06:00 minus travel must be a whole number of 7-minute headways, for
            // example 32430 - 21600 - 1170 = 9660 = 23 * 420.
            assertEquals(0, (arrival - 6 * 3600 - travel) % 420);
            // The arrival must also be the first such train, less than one headway from now.
            assertTrue(arrival - now >= 0 && arrival - now < 420);
            int wait = arrival - now;
            assertEquals(String.format("00:%02d:%02d remaining", wait / 60, wait % 60), text(R.id.txtNotification));
            // The second pass taps imgGhadir and recalculates, after which the 900-second offset
            // must hold.
            tap(R.id.imgGhadir, R.id.btnCalc);
        }
    }

    @Test
    public void noTrainAfterServiceHours() {
        // 23 o'clock is past service hours, so the train time shows zeros.
        startAtHour(23);
        assertEquals("No train at this time", text(R.id.txtNotification));
        assertEquals("00:00:00", text(R.id.txtMetroTime));
    }
}
