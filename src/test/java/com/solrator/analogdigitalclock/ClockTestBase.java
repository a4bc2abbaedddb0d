/*
 * Shared base for the screen tests. It runs them under Robolectric and empties the Paper book
 * before each one. Its helpers send touches and pinches, find views and private fields, compare
 * drawables, check which screen was started, and record what a view draws. Tests write keys, build
 * an activity, then inspect it with these helpers.
 */
package com.solrator.analogdigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Each test starts from an empty Paper book, as on a fresh install; helpers to touch and inspect screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClockTestBase {
    /**
     * The Robolectric application, used for resources, broadcasts and as Paper's context.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyBook() {
        // Paper must be initialised before book() is used. Destroying the book removes every key,
        // so choices stored in one test never reach the next.
        Paper.init(app);
        Paper.book().destroy();
    }

    static MotionEvent touch(int action, float x, float y) {
        // A single-pointer event whose down time and event time are both now, with meta state 0.
        // It serves for down, move and up alike.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Preorder depth-first search: the root itself is tested first, then each child subtree in
     * index order. The first match wins, and it returns null when nothing matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses, so an inherited
        // field throws NoSuchFieldException. setAccessible opens private fields.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The drawable was loaded from this resource: the resource cache hands out one shared state. */
    void assertDrawable(int resId, Object drawable) {
        // The failure message is the resource's entry name, so a mismatch names the expected
        // drawable.
        assertSame(app.getResources().getResourceEntryName(resId),
                app.getDrawable(resId).getConstantState(), ((Drawable) drawable).getConstantState());
    }

    /** The help overlay and its OK button show on a first start; OK hides them and stores the key, so no later start shows them. */
    static void assertHelpUntilOk(Class<? extends Activity> screen, int image, int ok, String key) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        View help = activity.findViewById(image);
        View button = activity.findViewById(ok);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals("ok", Paper.book().read(key));
        // A fresh build reads the stored key, so the help image starts as GONE.
        assertEquals(View.GONE, Robolectric.buildActivity(screen).setup().get().findViewById(image).getVisibility());
    }

    static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls check starts
        // in order. If nothing was started it returns null, and the next line throws
        // NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Two fingers: the second rests at x 10, the first moves along y 60, so the span goes from-to. */
    static void pinch(Activity activity, float from, float to) {
        // Trace for from 180 and to 300. The first finger goes down at x 190 and the second joins
        // at x 10. The first finger then moves through 220, 250, 280 and 310, so the span grows
        // 180, 210, 240, 270, 300. Finally the second finger lifts and the first ends with
        // ACTION_UP at 310.
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].y = 60;
        at[1].x = 10;
        at[1].y = 60;
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second};
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10 + from, 60, 0));
        for (int i = 0; i < actions.length; i++) {
            at[0].x = 10 + from + (to - from) * Math.min(i, 4) / 4;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, actions[i], 2, ids, at,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 10 + to, 60, 0));
        // Idling one second runs any work the gesture posted before the caller asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A canvas that keeps what is drawn on it. */
    static class Recorder extends Canvas {
        /**
         * The overrides keep their arguments and paint nothing. Entries at one index across texts,
         * textSizes, textColours and typefaces come from one drawText call. circles keep only the
         * centre, and draw calls not overridden here go to Canvas unrecorded.
         */
        final List<String> texts = new ArrayList<>();
        final List<Float> textSizes = new ArrayList<>();
        final List<Integer> textColours = new ArrayList<>();
        final List<Typeface> typefaces = new ArrayList<>();
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<float[]> circles = new ArrayList<>();

        Recorder() {
            // The canvas gets a 700 by 1000 backing bitmap, so it has a nonzero size.
            super(Bitmap.createBitmap(700, 1000, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            textSizes.add(paint.getTextSize());
            textColours.add(paint.getColor());
            typefaces.add(paint.getTypeface());
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            bitmaps.add(bitmap);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps.add(bitmap);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(new float[]{cx, cy});
        }
    }
}
