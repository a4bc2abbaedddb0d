/*
 * Drives the digital screen, DigitalClock. Its time area reltv has no child right after start, one
 * drawView after a second, and a different one after the next second. screen() draws that child
 * onto a Recorder, where the texts come in the order time, battery, date and am/pm marker. Before
 * each test a battery broadcast and the 12-hour setting are put in place.
 */
package com.solrator.analogdigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The digital screen, DigitalClock. */
public class DigitalClockTest extends ClockTestBase {

    /**
     * The broadcast is sticky, so a receiver registered later still gets it. Level 45 of scale 100
     * is what the screen shows as 45 %.
     */
    @Before
    public void deviceBatteryAndClock() {
        // As the device does: a sticky battery broadcast, and a 12-hour clock unless a test says otherwise.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
    }

    static DigitalClock start() {
        return Robolectric.buildActivity(DigitalClock.class).setup().get();
    }

    /** The one drawView on the screen, drawn onto a recorder. */
    static Recorder screen(DigitalClock activity) {
        // Exactly one child is required, so a stale drawView left beside the new one fails here.
        ViewGroup time = activity.findViewById(R.id.reltv);
        assertEquals(1, time.getChildCount());
        // onDraw is called directly, so only the view's own drawing is recorded, without
        // background or children.
        Recorder drawn = new Recorder();
        ((DigitalClock.drawView) time.getChildAt(0)).onDraw(drawn);
        return drawn;
    }

    /** The time the device's clock reads now. */
    static String deviceTime() {
        // Formats the current time as zero-padded 24-hour HH:MM:SS. It matches the screen only
        // when the 24-hour setting is on.
        Time now = new Time();
        now.setToNow();
        return String.format(Locale.US, "%02d:%02d:%02d", now.hour, now.minute, now.second);
    }

    @Test
    public void drawsTimeDateAndBatteryInTheStoredFontColourAndBackgroundEverySecond() {
        // The wall clock is fixed at 13:05:09. The 24-hour setting, yellow text, font b,
        // background d3 and a blue background colour are stored before the start.
        Calendar now = Calendar.getInstance();
        now.set(2024, Calendar.MARCH, 4, 13, 5, 9);
        now.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        Paper.book().write("digfont", "b");
        Paper.book().write("digcolor", String.valueOf(Color.YELLOW));
        Paper.book().write("bgdigi", "d3");
        Paper.book().write("bgdigclr", String.valueOf(Color.BLUE));
        DigitalClock activity = start();
        ViewGroup time = activity.findViewById(R.id.reltv);
        assertEquals(Color.BLUE, ((ColorDrawable) time.getBackground()).getColor());
        assertEquals(0, time.getChildCount());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Recorder drawn = screen(activity);
        // Idling moves the seconds, so the full text is compared with deviceTime read at the same
        // moment, and only hour and minute with the fixed time.
        assertEquals(deviceTime(), drawn.texts.get(0));
        assertTrue(drawn.texts.get(0).startsWith("13:05:"));
        assertEquals(app.getString(R.string.battery) + " 45 %", drawn.texts.get(1));
        // The date line is the day name followed by day, month and year, each after a slash and a
        // space. In 24-hour mode the fourth text, the am/pm marker, is empty.
        assertEquals(app.getString(R.string.monday) + " 4/ 3/ 2024", drawn.texts.get(2));
        assertEquals("", drawn.texts.get(3));
        assertEquals(Color.YELLOW, (int) drawn.textColours.get(0));
        // Font b is the brickled font, compared by identity with the same resource loaded here.
        assertSame(ResourcesCompat.getFont(app, R.font.brickled), drawn.typefaces.get(0));

        View first = time.getChildAt(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second later a new child has replaced the first.
        assertNotSame(first, time.getChildAt(0));
        assertEquals(deviceTime(), screen(activity).texts.get(0));
    }

    @Test
    public void twelveHourClockReadsTwelveAmAtMidnightAndTwelvePmAtNoon() {
        DigitalClock activity = start();
        String[][] expected = {{"0", "12:05:07", "am"}, {"12", "12:05:07", "pm"}, {"13", "01:05:07", "pm"}};
        for (String[] hour : expected) {
            Recorder drawn = new Recorder();
            // The inner class needs the activity as its enclosing instance. The first three
            // arguments are the hour, minute 5 and second 7; the rest stay fixed. Hour 0 reads
            // 12:05:07 am, 12 reads 12:05:07 pm and 13 reads 01:05:07 pm, and the hour string
            // doubles as the failure message.
            activity.new drawView(activity, Integer.parseInt(hour[0]), 5, 7, 1, 4, 2, 2024, 45).onDraw(drawn);
            assertEquals(hour[1], drawn.texts.get(0));
            int ampm = hour[2].equals("am") ? R.string.am : R.string.pm;
            assertEquals(hour[0], app.getString(ampm), drawn.texts.get(3));
        }
    }

    @Test
    public void helpShowsUntilOkIsPressed() {
        assertHelpUntilOk(DigitalClock.class, R.id.hlpdigimg, R.id.chkdigBtn, "hlpdig");
    }

    @Test
    public void dragMovesTheTimeTapHintsAndPinchResizes() {
        DigitalClock activity = start();
        View frame = activity.findViewById(R.id.frmdig);
        View axis = activity.findViewById(R.id.axv1);
        float x = frame.getX();
        // A drag 40 px to the right moves the frame by the same amount. The guides show while
        // dragging and hide on release, with no hint toast.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 235));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 300));
        assertEquals(x + 40, frame.getX(), 0.5f);
        assertEquals(View.VISIBLE, axis.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.axv2).getVisibility());
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 300));
        assertEquals(View.INVISIBLE, axis.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        // A press and a release at one point form a tap, which shows the scale hint.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 300));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 300));
        assertEquals(app.getString(R.string.scale), ShadowToast.getTextOfLatestToast());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a widening pinch with a span ratio of about 1.67, the drawn text size must grow by
        // more than 1.2 times.
        float size = screen(activity).textSizes.get(0);
        pinch(activity, 180, 300);
        assertTrue(screen(activity).textSizes.get(0) > size * 1.2f);
    }

    @Test
    public void swipeOrBackReturnsToTheAnalogClock() {
        DigitalClock activity = start();
        // A swipe of 100 px to the right starts nothing. The next one, 100 px to the left, opens
        // the analog screen and finishes this one.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 30));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 85));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 30));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 70));
        assertStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());

        ActivityController<DigitalClock> controller = Robolectric.buildActivity(DigitalClock.class).setup();
        activity = controller.get();
        // Back does the same as the left swipe.
        activity.onBackPressed();
        assertStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
        // Once the screen is destroyed the clock stops redrawing it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup time = activity.findViewById(R.id.reltv);
        View last = time.getChildAt(0);
        // After pause, stop and destroy, two more seconds of idling leave the last child in place.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertSame(last, time.getChildAt(0));
    }
}
