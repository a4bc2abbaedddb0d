/*
 * Robolectric tests for the home-screen widget, with two instances placed through the shadow
 * AppWidgetManager. Each test reads the widgets' rendered views. Newly placed widgets should show
 * dial8 with the sixth analog clock, and clicking one should start Setting. After picks in Setting
 * and a main-looper run, every placed widget should be redrawn.
 */
package com.solrator.analogdigitalclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget, WidgetProvider; the launcher that places widgets is Robolectric's. */
public class WidgetTest extends ClockTestBase {

    /**
     * Exactly one of these clock views is visible in a widget; assertShows checks the rest are
     * INVISIBLE.
     */
    static final int[] CLOCKS = {R.id.anlclk, R.id.anlclk2, R.id.anlclk3, R.id.anlclk4, R.id.anlclk5, R.id.anlclk6};

    /**
     * Checks the dial image, that only the given clock is VISIBLE, and the flipper's visibility.
     */
    void assertShows(View widget, int dial, int clock, int flipper) {
        assertDrawable(dial, ((ImageView) widget.findViewById(R.id.imv)).getDrawable());
        for (int id : CLOCKS) {
            assertEquals(id == clock ? View.VISIBLE : View.INVISIBLE, widget.findViewById(id).getVisibility());
        }
        assertEquals(flipper, widget.findViewById(R.id.vwflip).getVisibility());
    }

    @Test
    public void placedWidgetsShowTheChosenClockAndOpenSettings() {
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        int[] widgets = launcher.createWidgets(WidgetProvider.class, R.layout.main, 2);
        for (int id : widgets) {
            assertShows(launcher.getViewFor(id), R.drawable.dial8, R.id.anlclk6, View.INVISIBLE);
        }

        // Uses the second widget so the click is shown to work beyond the first id.
        launcher.getViewFor(widgets[1]).findViewById(R.id.anlwidg).performClick();
        assertEquals(Setting.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingInSettingsRefreshesThePlacedWidgets() {
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        int[] widgets = launcher.createWidgets(WidgetProvider.class, R.layout.main, 2);
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.btnClk3).performClick();
        setting.findViewById(R.id.clkhands2).performClick();
        // Runs queued main-thread work so anything the clicks posted reaches the widgets before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : widgets) {
            assertShows(launcher.getViewFor(id), R.drawable.dial11, R.id.anlclk2, View.VISIBLE);
        }
    }
}
