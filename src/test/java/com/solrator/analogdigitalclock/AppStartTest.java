package com.solrator.analogdigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app starts as a launcher starts it, and its other screens start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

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

    @Test
    public void launcherStartsAnalogClockAndOtherScreensStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity main = Robolectric.buildActivity(launcher).setup().get();
        assertNotNull(find(main.getWindow().getDecorView(), AnalogClk.class));

        Activity digital = Robolectric.buildActivity(DigitalClock.class).setup().get();
        assertTrue(digital.findViewById(R.id.frmdig).isShown());
        Activity setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(setting.findViewById(R.id.btnClk1).isShown());
    }
}
