/*
 * Draws each home-screen clock widget from the same Paper settings the app screens use. onUpdate
 * reads the "clkhand" and "clock" keys once and fills in defaults for missing values. For every
 * widget id it builds a RemoteViews from the main layout and makes a tap open Setting. It shows
 * the one hand view that matches the hand style and hides the other five, puts the matching dial
 * image into imv, and pushes the result to the widget manager.
 */
package com.solrator.analogdigitalclock;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import io.paperdb.Paper;

public class WidgetProvider extends AppWidgetProvider {

    @SuppressLint("UnspecifiedImmutableFlag")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Paper must be initialised with this context before reading, because the provider can run
        // without any app screen having started.
        Paper.init(context);
        String clock = Paper.book().read("clock");
        String hands = Paper.book().read("clkhand");


        // The settings are read once before the loop, so every widget gets the same hand style and
        // dial.
        for (int appWidgetId : appWidgetIds) {
            // Create an Intent to launch Setting
            Intent intent = new Intent(context, Setting.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Get the layout for the App Widget and attach an on-click listener
            // to the button
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);
            views.setOnClickPendingIntent(R.id.anlwidg, pendingIntent);
            // vwflip is made visible for each widget first; only the "hands6" case hides it again
            // below.
            views.setViewVisibility(R.id.vwflip, View.VISIBLE);
            // The hand style defaults to "hands6", matching the default in MainActivity; an
            // unknown stored value matches no case, so no hand visibility is changed.
            if(hands == null){
                hands = "hands6";
            }
            switch (hands) {
                case "hands1":
                    views.setViewVisibility(R.id.anlclk, View.VISIBLE);
                    views.setViewVisibility(R.id.anlclk2, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk3, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk4, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk5, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk6, View.INVISIBLE);
                    break;
                case "hands2":
                    views.setViewVisibility(R.id.anlclk2, View.VISIBLE);
                    views.setViewVisibility(R.id.anlclk, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk3, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk4, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk5, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk6, View.INVISIBLE);
                    break;
                case "hands3":
                    views.setViewVisibility(R.id.anlclk3, View.VISIBLE);
                    views.setViewVisibility(R.id.anlclk, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk2, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk4, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk5, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk6, View.INVISIBLE);
                    break;
                case "hands4":
                    views.setViewVisibility(R.id.anlclk4, View.VISIBLE);
                    views.setViewVisibility(R.id.anlclk, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk3, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk2, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk5, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk6, View.INVISIBLE);
                    break;
                case "hands5":
                    views.setViewVisibility(R.id.anlclk5, View.VISIBLE);
                    views.setViewVisibility(R.id.anlclk, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk3, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk4, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk2, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk6, View.INVISIBLE);
                    break;
                case "hands6":
                    views.setViewVisibility(R.id.anlclk6, View.VISIBLE);
                    views.setViewVisibility(R.id.anlclk, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk3, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk4, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk5, View.INVISIBLE);
                    views.setViewVisibility(R.id.anlclk2, View.INVISIBLE);
                    // This is the only style that also hides vwflip, so with the default hands
                    // vwflip is not shown.
                    views.setViewVisibility(R.id.vwflip, View.INVISIBLE);
                    break;
            }
            if(clock == null){
                // The dial defaults to "clk4"; each clkN value picks one dial drawable for imv,
                // and an unknown value leaves imv as the layout sets it.
                clock = "clk4";
            }
            switch (clock) {
                case "clk1":
                    views.setImageViewResource(R.id.imv, R.drawable.dial);
                    break;
                case "clk2":
                    views.setImageViewResource(R.id.imv, R.drawable.dial7);
                    break;
                case "clk3":
                    views.setImageViewResource(R.id.imv, R.drawable.dial11);
                    break;
                case "clk4":
                    views.setImageViewResource(R.id.imv, R.drawable.dial8);
                    break;
                case "clk5":
                    views.setImageViewResource(R.id.imv, R.drawable.dial13);
                    break;
                case "clk6":
                    views.setImageViewResource(R.id.imv, R.drawable.dial15);
                    break;
            }
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

}
