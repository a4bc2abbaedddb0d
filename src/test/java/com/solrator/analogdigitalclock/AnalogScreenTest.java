/*
 * Drives the analog screen, MainActivity, under Robolectric. It checks what the screen reads from
 * the Paper book when it is built: dial, hand and background drawables, colour filters, the
 * second-hand mode, and the kept position and scale of the clock frame. Each test writes its keys
 * before calling start(), so a write after a start affects only the next start. Views are found
 * through the decor view and private fields through reflection. Drawing is checked on a Recorder
 * canvas, and pending work runs when the main looper is idled.
 */
package com.solrator.analogdigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The analog screen, MainActivity. */
public class AnalogScreenTest extends ClockTestBase {

    /**
     * Builds a new MainActivity and runs it through setup(), that is create, start and resume, so
     * it has read the book. Every call gives a separate instance.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first AnalogClk found depth-first under the decor view, or null if the layout
     * holds none.
     */
    static AnalogClk clock(MainActivity activity) {
        return find(activity.getWindow().getDecorView(), AnalogClk.class);
    }

    /**
     * Takes the Bitmap behind a drawable resource so it can be looked up in a Recorder's bitmaps
     * with List.contains. The cast throws ClassCastException for a resource that is not a
     * BitmapDrawable.
     */
    Bitmap bitmap(int resId) {
        return ((BitmapDrawable) app.getDrawable(resId)).getBitmap();
    }

    @Test
    public void clockShowsStoredDesignHandsAndBackgroundAndFollowsTheTime() throws Exception {
        // With an empty book the clock shows its defaults: dial8 with the hour11, minute11 and
        // second11 hands.
        AnalogClk clock = clock(start());
        assertDrawable(R.drawable.dial8, field(clock, "mDial"));
        assertDrawable(R.drawable.hour11, field(clock, "mHourHand"));
        assertDrawable(R.drawable.minute11, field(clock, "mMinuteHand"));
        assertDrawable(R.drawable.second11, field(clock, "mSecondHand"));

        // The description reads the clock's time: in another zone it moves with the hands.
        String pattern = ((SimpleDateFormat) DateFormat.getTimeFormat(app)).toLocalizedPattern();
        TimeZone zone = TimeZone.getTimeZone("Asia/Kolkata");
        // The expected text uses the device's localized time format, so it follows the 12- or
        // 24-hour setting. The zone ID travels in the broadcast's time-zone extra, and idling
        // delivers it before the description is read.
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", zone.getID()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateFormat.format(pattern, Calendar.getInstance(zone)), clock.getContentDescription().toString());

        // Colours are stored as String.valueOf of their int.
        Paper.book().write("clock", "clk2");
        Paper.book().write("clkhand", "hands3");
        Paper.book().write("bgimage", "bg4");
        Paper.book().write("bganlclr", String.valueOf(Color.MAGENTA));
        MainActivity activity = start();
        clock = clock(activity);
        // clk2 and hands3 map to dial7, hour6, minute6 and second5. bg4 replaces the background
        // image with a plain ColorDrawable of the stored bganlclr colour.
        assertDrawable(R.drawable.dial7, field(clock, "mDial"));
        assertDrawable(R.drawable.hour6, field(clock, "mHourHand"));
        assertDrawable(R.drawable.minute6, field(clock, "mMinuteHand"));
        assertDrawable(R.drawable.second5, field(clock, "mSecondHand"));
        ImageView background = activity.findViewById(R.id.anlgbg);
        assertEquals(Color.MAGENTA, ((ColorDrawable) background.getBackground()).getColor());

        // With design clk1, hands1 and a stored anlclr colour, both the dial and the second hand
        // carry a LightingColorFilter.
        Paper.book().write("clock", "clk1");
        Paper.book().write("clkhand", "hands1");
        Paper.book().write("anlclr", String.valueOf(Color.RED));
        clock = clock(start());
        assertTrue(((Drawable) field(clock, "mDial")).getColorFilter() instanceof LightingColorFilter);
        assertTrue(((Drawable) field(clock, "mSecondHand")).getColorFilter() instanceof LightingColorFilter);

        Paper.book().write("bgimage", "bg1");
        assertDrawable(R.drawable.analogback2, ((ImageView) start().findViewById(R.id.anlgbg)).getDrawable());

        // bg0 under the landscape qualifier shows anlandback1. The qualifier is set last because
        // it holds for every later start in this test.
        Paper.book().write("bgimage", "bg0");
        RuntimeEnvironment.setQualifiers("+land");
        assertDrawable(R.drawable.anlandback1, ((ImageView) start().findViewById(R.id.anlgbg)).getDrawable());
    }

    @Test
    public void helpShowsUntilOkIsPressed() {
        assertHelpUntilOk(MainActivity.class, R.id.helpimg, R.id.checkBtn, "hlp");
    }

    @Test
    public void secondHandSweepsAsImageOrTicksOnTheDial() throws Exception {
        // hands2 with secmov r shows the second hand as the separate image imgsec rather than on
        // the dial.
        Paper.book().write("clkhand", "hands2");
        Paper.book().write("secmov", "r");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ImageView sweep = activity.findViewById(R.id.imgsec);
        assertEquals(View.VISIBLE, sweep.getVisibility());
        assertDrawable(R.drawable.second4, sweep.getDrawable());
        // The rotation starts from a timer, so the loop sleeps in real time, up to 250 times 20
        // ms, that is five seconds. After each sleep it idles the main looper to run what the
        // timer posted.
        for (int i = 0; i < 250 && sweep.getAnimation() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sweep.getAnimation() instanceof RotateAnimation);
        Recorder drawn = new Recorder();
        // The Recorder holds what the clock paints itself: the hour4 hand, but not second4, which
        // the sweeping ImageView shows instead.
        clock(activity).draw(drawn);
        assertTrue(drawn.bitmaps.contains(bitmap(R.drawable.hour4)));
        assertFalse(drawn.bitmaps.contains(bitmap(R.drawable.second4)));
        // Once the screen is destroyed the timer stops turning the hand.
        controller.destroy();
        // The first sleep lets a tick already under way post its work, and the idle runs it. The
        // animation is then cleared and must still be absent 1.5 s later, so no later tick set a
        // new one.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        sweep.clearAnimation();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sweep.getAnimation());

        // With secmov t the sweep image stays invisible and the dial draws second4 itself.
        Paper.book().write("secmov", "t");
        activity = start();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgsec).getVisibility());
        drawn = new Recorder();
        clock(activity).draw(drawn);
        assertTrue(drawn.bitmaps.contains(bitmap(R.drawable.second4)));
    }

    @Test
    public void dragMovesTheClockAndTheNextStartPutsItThere() {
        MainActivity activity = start();
        View frame = activity.findViewById(R.id.frame1);
        View axis = activity.findViewById(R.id.axisv1);
        float x = frame.getX();
        float y = frame.getY();
        // A down at (160, 235) and a move to (200, 300) shift the frame 40 px right and 65 px
        // down. Both axis guides show while dragging.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 235));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 300));
        assertEquals(x + 40, frame.getX(), 0.5f);
        assertEquals(y + 65, frame.getY(), 0.5f);
        assertEquals(View.VISIBLE, axis.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.axisv2).getVisibility());
        // Outside the 80 px margin the clock stays where it is.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 420));
        assertEquals(y + 65, frame.getY(), 0.5f);
        // Releasing hides the guides, and no hint toast appears because the finger moved.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 300));
        assertEquals(View.INVISIBLE, axis.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        frame = start().findViewById(R.id.frame1);
        // The kept position is read only after two seconds of idling, so work the new screen
        // posted after start has run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(x + 40, frame.getX(), 0.5f);
        assertEquals(y + 65, frame.getY(), 0.5f);

        // A press and a release at one point, with no move, count as a tap and show the scale hint
        // toast.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 235));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 235));
        assertEquals(app.getString(R.string.scale), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinchScalesTheClockWithinBoundsAndTheNextStartKeepsIt() {
        MainActivity activity = start();
        View frame = activity.findViewById(R.id.frame1);
        // The clock is dragged to the bottom first, so that even at its largest it leaves room to pinch above it.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 150));
        // The move from y 150 to 385 takes the frame 235 px down.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 385));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 385));
        // One pinch widens the finger span from 180 to 300 px, a ratio of about 1.67. The scale
        // lands between 1.2 and the 2.5 cap and is stored under framscl as the string of that same
        // float.
        pinch(activity, 180, 300);
        float scale = frame.getScaleX();
        assertTrue(scale > 1.2f && scale < 2.5f);
        assertEquals(scale, Float.parseFloat(Paper.book().read("framscl")), 0);
        // Five more widening pinches reach the upper bound, where the scale is held at exactly
        // 2.5.
        for (int i = 0; i < 5; i++) {
            pinch(activity, 180, 300);
        }
        assertEquals(2.5f, frame.getScaleY(), 0);
        // A pinch is no swipe, however far the first finger travels.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Ten narrowing pinches from 300 to 180 px reach the lower bound, where the scale stays at
        // 0.3. A new start reads it back.
        for (int i = 0; i < 10; i++) {
            pinch(activity, 300, 180);
        }
        assertEquals(0.3f, frame.getScaleX(), 0.0001f);

        activity = start();
        frame = activity.findViewById(R.id.frame1);
        assertEquals(0.3f, frame.getScaleX(), 0.0001f);
        // The next pinch grows the kept size, not the default one.
        pinch(activity, 180, 300);
        // From 0.3 the same widening pinch leaves the scale below 1, while from the start size it
        // passed 1.2.
        assertTrue(frame.getScaleX() < 1);
    }

    @Test
    public void menuButtonShowsAndHidesTheOtherButtons() {
        MainActivity activity = start();
        // Each click on controlBtn toggles the digital, settings and share buttons between visible
        // and invisible.
        int[] buttons = {R.id.digBtn, R.id.setBtn, R.id.shareBtn};
        activity.findViewById(R.id.controlBtn).performClick();
        for (int id : buttons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        activity.findViewById(R.id.controlBtn).performClick();
        for (int id : buttons) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void buttonsAndSwipesOpenTheOtherScreens() {
        MainActivity activity = start();
        // Every way out starts the next screen and finishes this one.
        activity.findViewById(R.id.digBtn).performClick();
        assertStarted(activity, DigitalClock.class);
        assertTrue(activity.isFinishing());

        activity = start();
        activity.findViewById(R.id.setBtn).performClick();
        assertStarted(activity, Setting.class);
        assertTrue(activity.isFinishing());

        activity = start();
        // A swipe of 100 px to the left, from (200, 60) to (100, 120), opens the digital screen.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 60));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 120));
        assertStarted(activity, DigitalClock.class);
        assertTrue(activity.isFinishing());

        activity = start();
        // A swipe of 100 px to the right starts nothing and leaves the screen open.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 60));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 130));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSendsNameTextAndStoreLink() {
        MainActivity activity = start();
        activity.findViewById(R.id.shareBtn).performClick();
        // The share button starts a chooser, and the send intent rides inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the app name, a newline and the share text, and it ends with the store path
        // carrying this package's id.
        assertTrue(text.startsWith(app.getString(R.string.app_name) + "\n" + app.getString(R.string.shar_text)));
        assertTrue(text.endsWith("/store/apps/details?id=com.solrator.analogdigitalclock"));
    }
}
