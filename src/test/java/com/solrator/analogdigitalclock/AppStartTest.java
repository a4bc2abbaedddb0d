/*
 * Checks that the launcher entry resolves to exactly one activity of this package and that
 * building it yields a screen holding an AnalogClk. It also checks that the digital and settings
 * screens build and show their main view.
 */
package com.solrator.analogdigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The app starts as a launcher starts it, and its other screens start. */
public class AppStartTest extends ClockTestBase {

    @Test
    public void launcherStartsAnalogClockAndOtherScreensStart() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The launcher activity is found through the package manager rather than named, so the
        // check follows what the manifest declares.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity main = Robolectric.buildActivity(launcher).setup().get();
        assertNotNull(find(main.getWindow().getDecorView(), AnalogClk.class));

        Activity digital = Robolectric.buildActivity(DigitalClock.class).setup().get();
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(digital.findViewById(R.id.frmdig).isShown());
        Activity setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(setting.findViewById(R.id.btnClk1).isShown());
    }
}
