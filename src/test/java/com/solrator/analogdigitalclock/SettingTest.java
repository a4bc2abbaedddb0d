/*
 * Drives the settings screen, Setting. Clicks on the design, hand, font, second-mode and
 * background controls must write their Paper keys and mark the choice on screen. Colour buttons
 * open picker dialogs, which are found through ShadowDialog, drawn onto a Recorder and tapped at
 * fixed coordinates. Choices already stored, or a font saved in the instance state, must show
 * again on rebuild.
 */
package com.solrator.analogdigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.core.view.ViewCompat;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The settings screen, Setting, with its two colour pickers. */
public class SettingTest extends ClockTestBase {

    static Setting start() {
        return Robolectric.buildActivity(Setting.class).setup().get();
    }

    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
    }

    /** Clicks the button and returns the picker view of the dialog it opens, drawn once as the screen draws it. */
    static Recorder open(Setting setting, int button, Class<? extends Dialog> picker, View[] view) {
        // The latest dialog must be the expected picker and showing. Its picker view is the first
        // child of the content frame's first child, handed back through view[0] because the return
        // value is the Recorder.
        setting.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(picker.isInstance(dialog));
        assertTrue(dialog.isShowing());
        ViewGroup scroll = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        view[0] = scroll.getChildAt(0);
        Recorder drawn = new Recorder();
        view[0].draw(drawn);
        return drawn;
    }

    /** A hand button is marked by a colour filter on its background's shape (the first layer of its ripple). */
    static boolean marked(View button) {
        // Throws ClassCastException if the background is not a LayerDrawable.
        return ((LayerDrawable) button.getBackground()).getDrawable(0).getColorFilter() != null;
    }

    int tint(View button) {
        // Returns the default colour of the background tint list, and throws NullPointerException
        // when the view has none.
        return ViewCompat.getBackgroundTintList(button).getDefaultColor();
    }

    @Test
    public void designAndHandButtonsStoreMarkAndRefreshThePlacedWidgets() {
        // Two WidgetProvider widgets are placed first, so the refresh broadcasts can be matched
        // against their ids.
        int[] widgets = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(WidgetProvider.class, R.layout.main, 2);
        Setting setting = start();
        int ripple = app.getColor(R.color.rippleColor);
        // Picking clk2 stores it together with anlclr 7. The chosen button is tinted rippleColor
        // and its neighbours white.
        setting.findViewById(R.id.btnClk2).performClick();
        assertEquals("clk2", Paper.book().read("clock"));
        assertEquals("7", Paper.book().read("anlclr"));
        assertEquals(ripple, tint(setting.btnClk2));
        assertEquals(Color.WHITE, tint(setting.btnClk1));
        assertEquals(Color.WHITE, tint(setting.btnClk3));

        // Picking clk5 moves the mark: clk2 turns white again, and clk5 shrinks to 0.75 while clk4
        // stays at 1.
        setting.findViewById(R.id.btnClk5).performClick();
        assertEquals("clk5", Paper.book().read("clock"));
        assertEquals(Color.WHITE, tint(setting.btnClk2));
        assertEquals(0.75f, setting.btnClk5.getScaleX(), 0);
        assertEquals(1f, setting.btnClk4.getScaleX(), 0);

        setting.findViewById(R.id.clkhands3).performClick();
        assertEquals("hands3", Paper.book().read("clkhand"));
        int[] hands = {R.id.clkhands1, R.id.clkhands2, R.id.clkhands3, R.id.clkhands4, R.id.clkhands5, R.id.clkhands6};
        for (int id : hands) {
            assertEquals(id == R.id.clkhands3, marked(setting.findViewById(id)));
        }

        // Three clicks give three update broadcasts to WidgetProvider, each carrying both widget
        // ids.
        long updates = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())
                        && WidgetProvider.class.getName().equals(i.getComponent().getClassName())
                        && Arrays.equals(widgets, i.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)))
                .count();
        assertEquals(3, updates);
    }

    @Test
    public void fontAndSecondHandBoxesActAsRadioGroups() {
        Setting setting = start();
        CheckBox[] fonts = {setting.digchk1, setting.digchk2, setting.digchk3};
        String[] stored = {"a", "b", "c"};
        // The order 1, 2, 0 makes every pick uncheck a box that was checked before it.
        for (int chosen : new int[]{1, 2, 0}) {
            fonts[chosen].performClick();
            assertEquals(stored[chosen], Paper.book().read("digfont"));
            for (int i = 0; i < fonts.length; i++) {
                assertEquals(i == chosen, fonts[i].isChecked());
            }
        }
        setting.chksec2.performClick();
        assertEquals("r", Paper.book().read("secmov"));
        assertFalse(setting.chksec1.isChecked());
        setting.chksec1.performClick();
        assertEquals("t", Paper.book().read("secmov"));
        assertFalse(setting.chksec2.isChecked());
    }

    @Test
    public void backgroundTilesStoreTheirChoiceAndColourTilesOpenAPicker() {
        Setting setting = start();
        int[] tiles = {R.id.btnBg, R.id.btnBg1, R.id.btnBg2, R.id.btnBg3, R.id.btnDigiBg1, R.id.btnDigiBg2, R.id.btnDigiBg4};
        String[] values = {"bg0", "bg1", "bg2", "bg3", "d1", "d2", "d4"};
        for (int i = 0; i < tiles.length; i++) {
            setting.findViewById(tiles[i]).performClick();
            // The first four tiles write bgimage and the last three write bgdigi, hence the split
            // at index 4.
            assertEquals(values[i], Paper.book().read(i < 4 ? "bgimage" : "bgdigi"));
        }
        View[] picker = new View[1];
        // The small picker's left swatch confirms the current colour, its right one the default colour.
        open(setting, R.id.btnBg6, ColorPickerDialogSmall.class, picker);
        // Opening this picker already stores bg4, before any colour is confirmed.
        assertEquals("bg4", Paper.book().read("bgimage"));
        // (70, 336) hits the left swatch. With nothing stored yet, the current colour it confirms
        // is white.
        tap(picker[0], 70, 336);
        assertEquals(String.valueOf(Color.WHITE), Paper.book().read("bganlclr"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        open(setting, R.id.btnDigiBg3, ColorPickerDialogSmall.class, picker);
        assertEquals("d3", Paper.book().read("bgdigi"));
        // (200, 336) hits the right swatch, which gives black for the digital background.
        tap(picker[0], 200, 336);
        assertEquals(String.valueOf(Color.BLACK), Paper.book().read("bgdigclr"));

        open(setting, R.id.btnAnlClr, ColorPickerDialogSmall.class, picker);
        // The hand-colour picker writes its colour, white here, to both anlclr and anclrclk.
        tap(picker[0], 200, 336);
        assertEquals(String.valueOf(Color.WHITE), Paper.book().read("anlclr"));
        assertEquals(String.valueOf(Color.WHITE), Paper.book().read("anclrclk"));
    }

    /**
     * Picks a hue and a shade and confirms; reopens the picker, which shows the stored cursor, and moves the
     * hue away and back: the confirmed colour is again the one under the cursor.
     */
    static void pickAndRepick(Class<? extends Dialog> type, float[] hue, float otherHue, float[] shade,
                              float[] confirm, float[] cursor) {
        Setting setting = start();
        View[] picker = new View[1];
        open(setting, R.id.btnDigiColor, type, picker);
        // Taps a hue, then a shade, then the confirm swatch. digcolor must then differ from white,
        // colrnow must be set and colrnow4 must stay absent.
        tap(picker[0], hue[0], hue[1]);
        tap(picker[0], shade[0], shade[1]);
        tap(picker[0], confirm[0], confirm[1]);
        String picked = Paper.book().read("digcolor");
        assertNotEquals(String.valueOf(Color.WHITE), picked);
        assertNotNull(Paper.book().read("colrnow"));
        assertNull(Paper.book().read("colrnow4"));

        Recorder drawn = open(setting, R.id.btnDigiColor, type, picker);
        // The reopened picker draws a circle centred exactly on the stored cursor, which both
        // callers place at the shade tap point.
        assertTrue(drawn.circles.stream().anyMatch(c -> c[0] == cursor[0] && c[1] == cursor[1]));
        // Moving the hue away and back, then confirming, must store the same colour again.
        tap(picker[0], otherHue, hue[1]);
        tap(picker[0], hue[0], hue[1]);
        tap(picker[0], confirm[0], confirm[1]);
        assertEquals(picked, Paper.book().read("digcolor"));
    }

    @Test
    public void smallPickerStoresHueAndCursorAndConfirmsTheColourUnderTheCursor() {
        pickAndRepick(ColorPickerDialogSmall.class, new float[]{100, 20}, 200, new float[]{138, 178},
                new float[]{70, 336}, new float[]{138, 178});
    }

    @Test
    @Config(qualifiers = "w600dp-h1000dp")
    public void largePickerStoresHueAndCursorAndConfirmsTheColourUnderTheCursor() {
        // The w600dp-h1000dp qualifiers make the button open the large ColorPickerDialog, whose
        // tap points are larger throughout.
        pickAndRepick(ColorPickerDialog.class, new float[]{200, 30}, 400, new float[]{150, 290},
                new float[]{100, 680}, new float[]{150, 290});
    }

    @Test
    public void reopeningShowsTheStoredChoicesAndRestoresTheFontBox() {
        // These keys are in the book before the start, so the screen shows them on creation.
        Paper.book().write("clkhand", "hands3");
        Paper.book().write("clock", "clk5");
        Paper.book().write("digfont", "c");
        Paper.book().write("secmov", "r");
        Setting setting = start();
        assertTrue(marked(setting.clkHand3));
        assertFalse(marked(setting.clkHand1));
        assertEquals(0.75f, setting.btnClk5.getScaleX(), 0);
        assertTrue(setting.digchk3.isChecked());
        assertFalse(setting.digchk1.isChecked());
        assertTrue(setting.chksec2.isChecked());
        assertFalse(setting.chksec1.isChecked());

        Paper.book().write("clock", "clk2");
        // A stored clk2 is tinted rippleColor on a fresh start as well.
        assertEquals(app.getColor(R.color.rippleColor), tint(start().btnClk2));

        Bundle saved = new Bundle();
        saved.putString("chkfont", "b");
        // A saved state with chkfont b overrides the stored c: box 2 is checked and digfont is
        // rewritten to b.
        setting = Robolectric.buildActivity(Setting.class).setup(saved).get();
        assertTrue(setting.digchk2.isChecked());
        assertFalse(setting.digchk3.isChecked());
        assertEquals("b", Paper.book().read("digfont"));
    }

    @Test
    public void saveOrBackReturnsToTheClockAndFullVersionOpensTheStore() {
        Setting setting = start();
        // Save and back both start MainActivity and finish this screen.
        setting.findViewById(R.id.savSet).performClick();
        assertStarted(setting, MainActivity.class);
        assertTrue(setting.isFinishing());

        setting = start();
        setting.onBackPressed();
        assertStarted(setting, MainActivity.class);
        assertTrue(setting.isFinishing());

        setting = start();
        // The full-version button opens a browsable VIEW intent for the store's app-details page.
        setting.findViewById(R.id.fullver).performClick();
        Intent store = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }
}
