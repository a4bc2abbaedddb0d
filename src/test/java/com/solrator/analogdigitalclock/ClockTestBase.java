package com.solrator.analogdigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Each test starts from an empty Paper book, as on a fresh install; helpers to touch and inspect screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClockTestBase {
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyBook() {
        Paper.init(app);
        Paper.book().destroy();
    }

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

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
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The drawable was loaded from this resource: the resource cache hands out one shared state. */
    void assertDrawable(int resId, Object drawable) {
        assertSame(app.getResources().getResourceEntryName(resId),
                app.getDrawable(resId).getConstantState(), ((Drawable) drawable).getConstantState());
    }

    static void assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** A canvas that keeps what is drawn on it. */
    static class Recorder extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Paint> textPaints = new ArrayList<>();
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<float[]> circles = new ArrayList<>();

        Recorder() {
            super(Bitmap.createBitmap(700, 1000, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            textPaints.add(new Paint(paint));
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
