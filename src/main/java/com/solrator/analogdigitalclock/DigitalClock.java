/*
 * Shows a full-screen digital clock with time, AM/PM marker, battery level and date, redrawn once
 * per second. onCreate reads stored choices from Paper (text color, background, whether the help
 * overlay was dismissed), then posts a Runnable on a Handler that each second builds a fresh
 * drawView from the current Time and battery percentage and swaps it into relativeLayout. drawView
 * reads the font choice and draws everything in colr, centering the time on the frm frame, which
 * the user drags by touch. Pinch gestures scale mScaleFactor, the time's text size, which onDraw
 * reads. Horizontal swipes and Back open MainActivity, and onDestroy cancels the repeating
 * Runnable.
 */
package com.solrator.analogdigitalclock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.paperdb.Paper;

import java.util.Locale;

public class DigitalClock extends AppCompatActivity {

    View axvw1, axvw2;
    /**
     * colr colors every piece of drawn text; dgbgclr is only used for the "d3" background; centerX
     * and centerY are recomputed in every onDraw from the frame's current position.
     */
    int colr, dgbgclr, centerX, centerY;
    /**
     * x1, y1, x2, y2 hold the start and end of a screen swipe; dX and dY hold the offset between
     * the frame's position and the finger's raw position when a drag starts.
     */
    float x1, y1, x2, y2, dX, dY;
    FrameLayout frm;
    String txt,clkfont, dig, digcol, hlpsc;
    FloatingActionButton okhlp;
    drawView drv;
    ImageView dhlpimg;
    /**
     * Text size in pixels for the time, starting at a sixth of the screen width and multiplied by
     * each pinch step; no bounds are applied.
     */
    private float mScaleFactor ;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Both paints are outer fields, so each new drawView replaces them in its constructor.
     */
    Paint dTextPaint;
    Paint dBackgroundPaint;
    RelativeLayout relativeLayout;
    Time dTime;
    /**
     * Records whether the last frame touch was DOWN or MOVE, so ACTION_UP can tell a tap from a
     * drag.
     */
    int lastAction;
    Handler handler;
    Runnable ru;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_clock);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        relativeLayout = findViewById(R.id.reltv);
        axvw1 = findViewById(R.id.axv1);
        axvw2 = findViewById(R.id.axv2);
        frm = findViewById(R.id.frmdig);
        okhlp = findViewById(R.id.chkdigBtn);
        dhlpimg = findViewById(R.id.hlpdigimg);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidthInPixels = metrics.widthPixels;
        // The cast comes before the division so the result keeps fractions; a 1080 px wide screen
        // gives 180f.
        mScaleFactor = (float) screenWidthInPixels/6 ;
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());


        //====getting user preferences=====
        Paper.init(this);
        // Stays null until the OK button stores "ok", so the help image and button appear only
        // until the user dismisses them once.
        hlpsc = Paper.book().read("hlpdig");
        if (hlpsc==null){
            dhlpimg.setVisibility(View.VISIBLE);
            okhlp.setVisibility(View.VISIBLE);
        }
        digcol = Paper.book().read("digcolor");
        if (digcol==null){
            colr = Color.CYAN;
        }else {
            // The color is stored as the decimal string of an ARGB int; a non-numeric value makes
            // parseInt throw NumberFormatException.
            colr = Integer.parseInt(digcol);
        }



        dig = Paper.book().read("bgdigi");
        if (dig==null){
            dig = "d2";
        }
        // A stored value matching no case leaves the layout's own background in place.
        switch (dig) {
            case "d3":
                String bgd = Paper.book().read("bgdigclr");
                if (bgd==null){
                    dgbgclr = Color.BLACK;
                }else {
                    dgbgclr = Integer.parseInt(bgd);
                }
                relativeLayout.setBackgroundColor(dgbgclr);
                break;
            case "d4":
                relativeLayout.setBackgroundResource(R.drawable.digiback2);
                break;
            case "d2":
                relativeLayout.setBackgroundResource(R.drawable.digiback1);
                break;
            case "d1":
                relativeLayout.setBackgroundResource(R.drawable.digiback);
                break;

        }
        okhlp.setOnClickListener((View v) -> {
            Paper.book().write("hlpdig","ok");
            dhlpimg.setVisibility(View.GONE);
            okhlp.setVisibility(View.GONE);
        });


         /////=============Updates views every second========
        dTime = new Time();
        // Each tick refreshes dTime, builds a new drawView, replaces every child of relativeLayout
        // with it and reposts itself 1000 ms later, so it repeats until onDestroy removes it; the
        // first drawing appears one second after start.
        ru = new Runnable() {
            public void run() {
                dTime.setToNow();
                drv = new drawView(DigitalClock.this, dTime.hour, dTime.minute, dTime.second, dTime.weekDay, dTime.monthDay, dTime.month, dTime.year, getBattery());
                relativeLayout.removeAllViews();
                relativeLayout.addView(drv);
                handler.postDelayed(ru, 1000);
            }
        };
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the Runnable may change views.
        handler = new Handler();
        handler.postDelayed(ru, 1000);

        //======================Drags the clock frame; a tap shows a hint =========
        frm.setOnTouchListener((view, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The grab offset keeps the frame fixed under the finger: with the frame at x
                    // 100 and the finger at 300, dX is -200, and a move to 350 sets x to 150.
                    dX = view.getX() - event.getRawX();
                    dY = view.getY() - event.getRawY();
                    lastAction = MotionEvent.ACTION_DOWN;
                    break;

                case MotionEvent.ACTION_MOVE:
                    view.setY(event.getRawY() + dY);
                    view.setX(event.getRawX() + dX);
                    lastAction = MotionEvent.ACTION_MOVE;
                    // The two helper views are raised above their siblings and shown only while
                    // dragging; ACTION_UP hides them again.
                    axvw1.bringToFront();
                    axvw2.bringToFront();
                    axvw1.setVisibility(View.VISIBLE);
                    axvw2.setVisibility(View.VISIBLE);

                    break;

                case MotionEvent.ACTION_UP:
                    axvw1.setVisibility(View.INVISIBLE);
                    axvw2.setVisibility(View.INVISIBLE);
                    // A DOWN followed directly by UP, with no MOVE between, counts as a tap and
                    // shows the R.string.scale hint.
                    if (lastAction == MotionEvent.ACTION_DOWN) {
                        Toast toast= Toast.makeText(DigitalClock.this,getString(R.string.scale),Toast.LENGTH_SHORT);
                        // getView can return null, in which case the styling is skipped and the
                        // plain toast is shown.
                        View view1 = toast.getView();
                        if (view1 != null) {
                            view1.setBackgroundColor(Color.TRANSPARENT);
                            TextView tv = view1.findViewById(android.R.id.message);
                            tv.setShadowLayer(.5f, -4, 5, Color.GRAY);
                            tv.setTextColor(Color.WHITE);
                            tv.setTextSize(20);
                        }
                        toast.show();
                    }
                    break;

                default:
                    // Returning false leaves other actions, such as ACTION_CANCEL, unhandled by
                    // this listener.
                    return false;
            }
            return true;
        });

    }

    //======================Swipe left or right to return to the main screen=========
    @Override
    public boolean onTouchEvent(MotionEvent touchEvent){
        // Receives touches that no child view consumed, for example ones outside the clock frame.
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = touchEvent.getX();
                y1 = touchEvent.getY();
                break;

            case MotionEvent.ACTION_UP:
                x2 = touchEvent.getX();
                y2 = touchEvent.getY();
                // A right swipe needs more than 70 px of horizontal travel and under 50 px of
                // vertical drift either way; from (100, 500), ending at (200, 530) qualifies but
                // (150, 500) does not. The left swipe mirrors this with the opposite animation.
                if (x1 + 70 < x2){
                    if (y2 < y1 + 50 && y2 > y1 - 50){
                        Intent newActivity = new Intent(DigitalClock.this, MainActivity.class);
                        startActivity(newActivity);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);}
                }
                else if (x1 -70 > x2){
                    if (y2 < y1 + 50 && y2 > y1 - 50){
                        Intent newActivity = new Intent(DigitalClock.this, MainActivity.class);
                        startActivity(newActivity);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }}
                break;
        }
        // Every event also goes to the scale detector, and its result becomes this method's return
        // value.
        return mScaleGestureDetector.onTouchEvent(touchEvent);
    }
    /////////////getting battery percentage/////////////

    public float getBattery(){
        // Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
        // keeping a registration.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float percent;
        // Level 45 on scale 100 gives 45.0, and level 3 on scale 4 gives 75.0; if either extra is
        // missing the method reports 50.
        if (level != -1 && scale != -1) {
            percent = level / (float) scale * 100.0f;
        }else{
            percent =50;
        }

        return percent;
    }
    ////Custom view that draws the clock onto the canvas.////
    public class drawView extends View{


        int hour,minute,second, weekday,date, month,year;
        float battery;

        Typeface tf;
        /**
         * The font choice is read on every tick; "a" is the default, and a value matching no case
         * leaves tf null, so the paints use the default typeface.
         */
        public drawView(Context context,int hour,int minute,int second, int day, int date,int mo, int year, float battery) {
            super(context);
            clkfont = Paper.book().read("digfont");
            if (clkfont==null){
                clkfont = "a";
            }
            switch (clkfont) {
                case "a":
                    tf = ResourcesCompat.getFont(context, R.font.digi);
                    break;
                case "b":
                    tf = ResourcesCompat.getFont(context, R.font.brickled);
                    break;
                case "c":
                    tf = ResourcesCompat.getFont(context, R.font.wallpoet);
                    break;
            }

            //backgroundpaint
            dBackgroundPaint = new Paint();
            dBackgroundPaint.setAntiAlias(true);
            dBackgroundPaint.setTextAlign(Paint.Align.CENTER);
            dBackgroundPaint.setTextSize(getResources().getDimension(R.dimen.text_size_small));
            dBackgroundPaint.setTypeface(tf);
            //textpaint
            dTextPaint = new Paint();
            dTextPaint.setAntiAlias(true);
            dTextPaint.setTextAlign(Paint.Align.CENTER);
            dTextPaint.setTypeface(tf);

            //===getting Constructed Values==
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.weekday= day;
            this.date=date;
            this.month=mo;
            this.year=year;
            this.battery=battery;

        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The time is centered on the frame's middle, so it follows the frame as it is
            // dragged.
            centerX = (int) frm.getX() + frm.getWidth() / 2;
            centerY = (int) frm.getY() + frm.getHeight() / 2;
            //==========getting time & strings===============
            int h = hour;
            String am,dayName;
            am = getString(R.string.am);
            // In 12-hour mode hour 0 becomes 12 AM, hour 12 stays 12 with PM, hour 15 becomes 3 PM
            // and hour 9 stays 9 AM; in 24-hour mode the marker is empty and h is unchanged.
            if (DateFormat.is24HourFormat(DigitalClock.this)){
                am="";
            }else {
                if(h == 0){h += 12;}
                if(hour==12){
                    am = getString(R.string.pm);
                }
                if(h>12){
                    h -= 12;
                    am = getString(R.string.pm);
                }
            }

            // Locale.US keeps ASCII digits; hour 3, minute 7, second 9 gives "03:07:09".
            txt = String.format(Locale.US, "%02d:%02d:%02d", h, minute, second);

            // Time.weekDay counts 0 for Sunday through 6 for Saturday.
            if(weekday==1){dayName = getString(R.string.monday);}
            else if(weekday==2){dayName = getString(R.string.tuesday);}
            else if(weekday==3){dayName = getString(R.string.wed);}
            else if(weekday==4){dayName = getString(R.string.thu);}
            else if(weekday==5){dayName = getString(R.string.friday);}
            else if(weekday==6){dayName = getString(R.string.sat);}
            else if(weekday==0){dayName = getString(R.string.sunday);}
            else{dayName = "";}
            // Time.month is zero-based, hence the +1; the format puts a space after each slash, so
            // date 5 in month index 2 reads "5/ 3/" before the year.
            String dateText = String.format("%s %s %s %s", dayName, date + "/", month + 1 + "/", year);
            // The percentage is truncated, so 87.6 is shown as 87.
            String batteryText = getString(R.string.battery) + " " + (int)battery + " %";

            //================Getting Screen width
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            Rect bounds = new Rect();

            //==Draw the Time in the middle + drop shadow and fonts=====
            dTextPaint.setColor(colr);
            dTextPaint.setTextSize(mScaleFactor);
            dTextPaint.setShadowLayer(10.0f, -5, 5, Color.GRAY);
            // Fonts "b" and "c" draw the time at half the pinch-controlled size.
            if (clkfont.equals("b")) {
                dTextPaint.setTextSize(mScaleFactor / 2);
            } else if (clkfont.equals("c")) {
                dTextPaint.setTextSize(mScaleFactor / 2);
            }
            // bounds is measured here, and textwidth and textheight are saved before the same Rect
            // is reused for the battery text; adding half the height to the baseline centers the
            // text vertically on centerY.
            dTextPaint.getTextBounds(txt, 0, txt.length(), bounds);
            int textwidth  = bounds.width();
            int textheight = bounds.height();
            canvas.drawText(txt,centerX,centerY+ textheight / 2,dTextPaint);

            //==Draw the Battery to left of time + drop shadow and fonts=====
            dBackgroundPaint.setColor(colr);
            // Battery and date sizes depend on the font: on a 1080 px screen, width/14 gives about
            // 77 px for "a", width/34 about 32 px for "b" and width/22 about 49 px for "c".
            dBackgroundPaint.setTextSize((float) width/14);
            dBackgroundPaint.setShadowLayer(10.0f, -5, 5, Color.GRAY);
            dBackgroundPaint.setTextAlign(Paint.Align.LEFT);
            if (clkfont.equals("b")) {
                dBackgroundPaint.setTextSize((float) width / 34);
                dBackgroundPaint.setTypeface(Typeface.create(tf,Typeface.BOLD));
            } else if (clkfont.equals("c")) {
                dBackgroundPaint.setTextSize((float) width / 22);
                dBackgroundPaint.setTypeface(Typeface.create(tf,Typeface.BOLD));
            }
            dBackgroundPaint.getTextBounds(batteryText, 0, batteryText.length(), bounds);
            // The battery text's height plus 10 px is the baseline for both top corners, so the
            // date shares the battery's line.
            int bty =  bounds.height()+10;
            canvas.drawText(
                    batteryText,
                    12,
                    bty,
                    dBackgroundPaint);
            //==Draw the Date to right of time + drop shadow and fonts=====
            dBackgroundPaint.setColor(colr);
            dBackgroundPaint.setTextSize((float) width/14);
            dBackgroundPaint.setShadowLayer(10.0f, -5, 5, Color.GRAY);
            dBackgroundPaint.setTextAlign(Paint.Align.RIGHT);
            if (clkfont.equals("b")) {
                dBackgroundPaint.setTextSize((float) width / 34);
                dBackgroundPaint.setTypeface(Typeface.create(tf,Typeface.BOLD));
            } else if (clkfont.equals("c")) {
                dBackgroundPaint.setTextSize((float) width / 22);
                dBackgroundPaint.setTypeface(Typeface.create(tf,Typeface.BOLD));
            }
            // Right alignment anchors the date's end 12 px from the view's right edge, as the
            // battery starts 12 px from the left.
            canvas.drawText(dateText,
                    getWidth() - 12,
                    bty,
                    dBackgroundPaint);

            //==Draw the AM to right of time + drop shadow and fonts=====
            dBackgroundPaint.setColor(colr);
            // The marker is half the time size, a third for font "c" and a quarter for font "b";
            // the alignment is still RIGHT from the date, so each x below marks the marker's right
            // end.
            dBackgroundPaint.setTextSize(mScaleFactor / 2);
            dBackgroundPaint.setShadowLayer(10.0f, -5, 5, Color.GRAY);
            dBackgroundPaint.setTypeface(Typeface.create(tf,Typeface.BOLD));
            String lng = getResources().getConfiguration().locale.getLanguage();
            if (clkfont.equals("c")) {
                dBackgroundPaint.setTextSize(mScaleFactor / 3);
            }
            // For Arabic the marker sits left of the time, otherwise right. With centerX 540 and
            // textwidth 600 under font "a", the usual x is 540 + 600 - 133 = 1007, and when h or
            // minute is 11 the smaller offset gives 540 + 600 - 109 = 1031.
            if (lng.equals("ar")){
                if (clkfont.equals("c") || clkfont.equals("a")) {
                    if (h == 11 || minute == 11) {
                        canvas.drawText(am, centerX - textwidth + (int) (textwidth / 3.4f), centerY + textheight / 2, dBackgroundPaint);
                    }else{
                        canvas.drawText(am, centerX - textwidth + (int) (textwidth / 2.4f), centerY + textheight / 2, dBackgroundPaint);}
                } else if (clkfont.equals("b")) {
                    // Font "b" uses fixed fractions of the text width plus pixel offsets instead
                    // of the divisors above.
                    dBackgroundPaint.setTextSize(mScaleFactor / 4);
                    canvas.drawText(am, centerX - textwidth * 2 / 3 + 20, centerY + textheight / 2, dBackgroundPaint);
                }
            } else{
                if (clkfont.equals("c")||clkfont.equals("a")) {
                    if (h == 11 || minute == 11) {
                        canvas.drawText(am, centerX + textwidth - (int) (textwidth / 5.5f), centerY + textheight / 2, dBackgroundPaint);
                    }else {
                        canvas.drawText(am, centerX + textwidth - (int) (textwidth / 4.5f), centerY + textheight / 2, dBackgroundPaint);
                    }
                }else if (clkfont.equals("b")) {
                    dBackgroundPaint.setTextSize(mScaleFactor / 4);
                    canvas.drawText(am, centerX + textwidth * 2 / 3 + 10, centerY + textheight / 2, dBackgroundPaint);
                }
            }
        }
    }
    //=====Zooming Views====
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // The factor compounds on each pinch step; the new size appears when the next tick's
            // drawView is drawn.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            return true;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the Runnable would keep reposting itself and rebuilding views after the
        // activity is destroyed.
        handler.removeCallbacks(ru);
    }

    //========go back to main activity on back pressed
    @Override
    public void onBackPressed() {
        // Back starts a fresh MainActivity and finishes this one, using the same slide animation
        // as a right swipe.
        Intent newActivity2 = new Intent(DigitalClock.this, MainActivity.class);
        startActivity(newActivity2);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
