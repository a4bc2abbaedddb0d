/*
 * Draws an analog clock face as a custom View, picking the dial and the hour, minute and second
 * hand drawables from layout attributes first and otherwise from keys stored with Paper. The
 * constructor loads and centers the four drawables once; onAttachedToWindow registers a receiver
 * for system time broadcasts and, when seconds are shown, starts a self-rescheduling once-a-second
 * tick. Both paths go through onTimeChanged, which refreshes the shared Calendar and invalidates
 * the view, so onDraw then rotates the canvas for each hand from that Calendar.
 * onDetachedFromWindow undoes the receiver and the tick, so attach and detach must stay paired.
 */
package com.solrator.analogdigitalclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AnalogClk extends View {
    /**
     * Localized time pattern from the device's time format setting, used only to build the content
     * description in onTimeChanged.
     */
    private final String mDescFormat;
    /**
     * Read from the show_seconds attribute with a default of true; it controls both the per-second
     * tick and whether the second hand rotation and draw happen.
     */
    private final boolean mEnableSeconds;
    private Drawable mHourHand;
    /**
     * Color value applied to some dials and hands as a lighting filter; it comes from the stored
     * "anlclr" string, or Color.WHITE when nothing is stored.
     */
    int anbgclr;
    /**
     * Handles the TIME_TICK, TIME_SET and TIMEZONE_CHANGED broadcasts registered in
     * onAttachedToWindow; every broadcast ends in a refresh of the time and a redraw.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A zone change only swaps the Calendar when no explicit mTimeZone was set, so a clock
            // pinned to a zone keeps that zone while the system zone changes.
            if (AnalogClk.this.mTimeZone == null && "android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction())) {
                AnalogClk.this.mTime = Calendar.getInstance(TimeZone.getTimeZone(intent.getStringExtra("time-zone")));
            }
            // Runs for all three actions, so a minute tick redraws the clock even when seconds are
            // off and no Runnable is posted.
            AnalogClk.this.onTimeChanged();
        }
    };
    /**
     * Refreshes the time and, only when seconds are enabled, posts itself again, so it keeps
     * running until removeCallbacks in onDetachedFromWindow.
     */
    private final Runnable mClockTick = new Runnable() {
        @Override
        public void run() {
            AnalogClk.this.onTimeChanged();
            if (AnalogClk.this.mEnableSeconds) {
                // Run again at the start of the next second
                long delay = 1000L - System.currentTimeMillis() % 1000L;
                // At 12:00:00.347 the delay is 1000 - 347 = 653 ms, so ticks line up with second
                // boundaries instead of drifting by the time each tick takes.
                AnalogClk.this.postDelayed(this, delay);
            }
        }
    };
    private Drawable mMinuteHand;
    private Drawable mSecondHand;
    /**
     * When null the clock follows the system default zone; when set it is applied the next time
     * the view is attached.
     */
    public TimeZone mTimeZone;
    /**
     * Shared between the receiver, the tick and onDraw; all three use this one instance, and
     * onTimeChanged overwrites its time in place.
     */
    private Calendar mTime;
    /**
     * Its intrinsic size sets the measured size and the drawing scale, so it must be non-null
     * before onMeasure and onDraw.
     */
    private Drawable mDial;

    public AnalogClk(Context context) {
        this(context, null);
    }

    public AnalogClk(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Resolves each of the four drawables in the same order: a layout attribute wins, then a
     * stored Paper choice, then a fixed default resource.
     */
    public AnalogClk(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Resources resources = context.getResources();
        // Attributes come from the AnalogClk styleable; the defStyleAttr argument is passed to the
        // superclass but not used for this lookup.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.AnalogClk);
        this.mTime = Calendar.getInstance();
        // The cast assumes the platform returns a SimpleDateFormat; another DateFormat subclass
        // would throw ClassCastException here.
        this.mDescFormat = ((SimpleDateFormat) DateFormat.getTimeFormat(context)).toLocalizedPattern();
        this.mEnableSeconds = attributes.getBoolean(R.styleable.AnalogClk_show_seconds, true);
        this.mDial = attributes.getDrawable(R.styleable.AnalogClk_android_dial);
        // Paper must be initialized before any book().read call below; the same storage is read
        // again in onDraw.
        Paper.init(context);
        String clock = Paper.book().read("clock");
        String color = Paper.book().read("anlclr");
        // A stored value that is not a decimal integer string makes parseInt throw
        // NumberFormatException and the view fails to construct.
        if (color == null) {
            this.anbgclr = Color.WHITE;
        } else {
            this.anbgclr = Integer.parseInt(color);
        }
        // The stored dial choice is consulted only when the layout gave no android:dial drawable.
        if (this.mDial == null) {
            this.mDial = context.getDrawable(R.drawable.dial);
            // With no stored choice the dial defaults to "clk4", so a fresh install shows dial8
            // rather than the dial resource loaded just above.
            if (clock == null) {
                clock = "clk4";
            }
            switch (clock) {
                case "clk1":
                    this.mDial = context.getDrawable(R.drawable.dial);
                    Drawable drawable = getResources().getDrawable(R.drawable.dial);
                    drawable.clearColorFilter();
                    // The lighting filter is skipped when the stored color is exactly 7; any other
                    // value, including the white default, is applied.
                    if (this.anbgclr != 7) {
                        drawable.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                case "clk2":
                    this.mDial = context.getDrawable(R.drawable.dial7);
                    Drawable drawable2 = getResources().getDrawable(R.drawable.dial7);
                    drawable2.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable2.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                case "clk3":
                    this.mDial = context.getDrawable(R.drawable.dial11);
                    Drawable drawable3 = getResources().getDrawable(R.drawable.dial11);
                    drawable3.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable3.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                // These three dials are used as they are, with no color filter step.
                case "clk4":
                    this.mDial = context.getDrawable(R.drawable.dial8);
                    break;
                case "clk5":
                    this.mDial = context.getDrawable(R.drawable.dial13);
                    break;
                case "clk6":
                    this.mDial = context.getDrawable(R.drawable.dial15);
                    break;
                // An unknown key keeps the dial resource assigned before the switch.
                default:
                    break;
            }
        }
        // Hand selection mirrors the dial: a layout attribute wins and the stored "clkhand" key is
        // only read as a fallback.
        this.mHourHand = attributes.getDrawable(R.styleable.AnalogClk_android_hand_hour);
        // The same key drives the hour, minute and second hand switches, so one choice selects a
        // matching set of three hands.
        String hands = Paper.book().read("clkhand");
        // On API 21 and later the drawable comes from the context, which can resolve theme
        // attributes; older versions use the Resources lookup.
        if (this.mHourHand == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.mHourHand = context.getDrawable(R.drawable.hour);
            } else {
                this.mHourHand = resources.getDrawable(R.drawable.hour);
            }
            // Defaults to "hands6", which maps to hour11, minute11 and second11 in the three
            // switches.
            if (hands == null) {
                hands = "hands6";
            }
            switch (hands) {
                case "hands1":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mHourHand = context.getDrawable(R.drawable.hour);
                    } else {
                        this.mHourHand = resources.getDrawable(R.drawable.hour);
                    }
                    Drawable drawable4 = getResources().getDrawable(R.drawable.hour);
                    drawable4.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable4.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                case "hands3":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mHourHand = context.getDrawable(R.drawable.hour6);
                    } else {
                        this.mHourHand = resources.getDrawable(R.drawable.hour6);
                    }
                    Drawable drawable5 = getResources().getDrawable(R.drawable.hour6);
                    drawable5.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable5.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                case "hands4":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mHourHand = context.getDrawable(R.drawable.hour8);
                    } else {
                        this.mHourHand = resources.getDrawable(R.drawable.hour8);
                    }
                    Drawable drawable6 = getResources().getDrawable(R.drawable.hour8);
                    drawable6.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable6.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                // Like hands6, this style loads its hand with no color filter step.
                case "hands5":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mHourHand = context.getDrawable(R.drawable.hour10);
                    } else {
                        this.mHourHand = resources.getDrawable(R.drawable.hour10);
                    }
                    break;
                case "hands6":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mHourHand = context.getDrawable(R.drawable.hour11);
                    } else {
                        this.mHourHand = resources.getDrawable(R.drawable.hour11);
                    }
                    break;
                case "hands2":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mHourHand = context.getDrawable(R.drawable.hour4);
                    } else {
                        this.mHourHand = resources.getDrawable(R.drawable.hour4);
                    }
                    Drawable drawable7 = getResources().getDrawable(R.drawable.hour4);
                    drawable7.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable7.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                default:
                    break;
            }
        }
        // The minute hand repeats the hour hand rules with the minute drawables; the null check
        // below covers the case where the hour hand came from an attribute and hands was never
        // defaulted.
        this.mMinuteHand = attributes.getDrawable(R.styleable.AnalogClk_android_hand_minute);
        if (this.mMinuteHand == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.mMinuteHand = context.getDrawable(R.drawable.minute);
            } else {
                this.mMinuteHand = resources.getDrawable(R.drawable.minute);
            }
            // Needed because hands is only defaulted inside the hour block, which is skipped when
            // the layout supplies an hour hand.
            if (hands == null) {
                hands = "hands6";
            }
            switch (hands) {
                case "hands1":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mMinuteHand = context.getDrawable(R.drawable.minute);
                    } else {
                        this.mMinuteHand = resources.getDrawable(R.drawable.minute);
                    }
                    Drawable drawable8 = getResources().getDrawable(R.drawable.minute);
                    drawable8.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable8.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                case "hands3":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mMinuteHand = context.getDrawable(R.drawable.minute6);
                    } else {
                        this.mMinuteHand = resources.getDrawable(R.drawable.minute6);
                    }
                    Drawable drawable9 = getResources().getDrawable(R.drawable.minute6);
                    drawable9.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable9.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                case "hands4":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mMinuteHand = context.getDrawable(R.drawable.minute8);
                    } else {
                        this.mMinuteHand = resources.getDrawable(R.drawable.minute8);
                    }
                    Drawable drawable10 = getResources().getDrawable(R.drawable.minute8);
                    drawable10.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable10.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                case "hands5":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mMinuteHand = context.getDrawable(R.drawable.minute10);
                    } else {
                        this.mMinuteHand = resources.getDrawable(R.drawable.minute10);
                    }
                    break;
                case "hands6":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mMinuteHand = context.getDrawable(R.drawable.minute11);
                    } else {
                        this.mMinuteHand = resources.getDrawable(R.drawable.minute11);
                    }
                    break;
                case "hands2":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mMinuteHand = context.getDrawable(R.drawable.minute4);
                    } else {
                        this.mMinuteHand = resources.getDrawable(R.drawable.minute4);
                    }
                    Drawable drawable11 = getResources().getDrawable(R.drawable.minute4);
                    drawable11.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable11.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                default:
                    break;
            }
        }
        // The second hand follows the same pattern; note hands3 here maps to second5, not a
        // resource numbered like its hour and minute partners.
        this.mSecondHand = attributes.getDrawable(R.styleable.AnalogClk_hand_second);
        if (this.mSecondHand == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.mSecondHand = context.getDrawable(R.drawable.second);
            } else {
                this.mSecondHand = resources.getDrawable(R.drawable.second);
            }
            if (hands == null) {
                hands = "hands6";
            }
            switch (hands) {
                case "hands1":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mSecondHand = context.getDrawable(R.drawable.second);
                    } else {
                        this.mSecondHand = resources.getDrawable(R.drawable.second);
                    }
                    Drawable drawable12 = getResources().getDrawable(R.drawable.second);
                    drawable12.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable12.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                case "hands3":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mSecondHand = context.getDrawable(R.drawable.second5);
                    } else {
                        this.mSecondHand = resources.getDrawable(R.drawable.second5);
                    }
                    Drawable drawable13 = getResources().getDrawable(R.drawable.second5);
                    drawable13.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable13.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                case "hands4":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mSecondHand = context.getDrawable(R.drawable.second8);
                    } else {
                        this.mSecondHand = resources.getDrawable(R.drawable.second8);
                    }
                    Drawable drawable14 = getResources().getDrawable(R.drawable.second8);
                    drawable14.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable14.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                case "hands5":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mSecondHand = context.getDrawable(R.drawable.second7);
                    } else {
                        this.mSecondHand = resources.getDrawable(R.drawable.second7);
                    }
                    break;
                case "hands6":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mSecondHand = context.getDrawable(R.drawable.second11);
                    } else {
                        this.mSecondHand = resources.getDrawable(R.drawable.second11);
                    }
                    break;
                case "hands2":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.mSecondHand = context.getDrawable(R.drawable.second4);
                    } else {
                        this.mSecondHand = resources.getDrawable(R.drawable.second4);
                    }
                    Drawable drawable15 = getResources().getDrawable(R.drawable.second4);
                    drawable15.clearColorFilter();
                    if (this.anbgclr != 7) {
                        drawable15.setColorFilter(new LightingColorFilter(this.anbgclr, this.anbgclr));
                    }
                    break;
                default:
                    break;
            }
        }
        // Each drawable is centered on the origin so that onDraw can rotate them all about the
        // canvas origin after translating it to the view center.
        initDrawable(this.mDial);
        initDrawable(this.mHourHand);
        initDrawable(this.mMinuteHand);
        initDrawable(this.mSecondHand);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // TIME_TICK is delivered once a minute, which is enough to move the hour and minute hands
        // when the per-second tick is off.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        getContext().registerReceiver(this.mIntentReceiver, intentFilter);
        // Reads the field once so a null zone falls back to the current system default without
        // changing mTimeZone itself.
        TimeZone timeZone = this.mTimeZone;
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        // A new Calendar is built on every attach so a zone set on mTimeZone while detached takes
        // effect here.
        this.mTime = Calendar.getInstance(timeZone);
        // The first refresh happens here so the face is right before the first broadcast or tick
        // arrives.
        onTimeChanged();
        // Calling run directly does an immediate refresh and schedules the next tick at the next
        // second boundary.
        if (this.mEnableSeconds) {
            this.mClockTick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Must match the register call in onAttachedToWindow; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        getContext().unregisterReceiver(this.mIntentReceiver);
        // Stops the tick chain; without this the posted Runnable would keep rescheduling itself.
        removeCallbacks(this.mClockTick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dial's intrinsic size is the preferred size, raised to the suggested minimum if that
        // is larger; hands do not affect measurement.
        int width = Math.max(this.mDial.getIntrinsicWidth(), getSuggestedMinimumWidth());
        int height = Math.max(this.mDial.getIntrinsicHeight(), getSuggestedMinimumHeight());
        // getDefaultSize uses the spec size for EXACTLY and AT_MOST and the preferred size only
        // for UNSPECIFIED, so a parent limit can make the view smaller than the dial.
        setMeasuredDimension(getDefaultSize(width, widthMeasureSpec), getDefaultSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The save count is kept so restoreToCount at the end undoes the translate, scale and all
        // three rotations together.
        int save = canvas.save();
        // Moving the origin to the view center matches the centered bounds set by initDrawable.
        canvas.translate(width / 2.0f, height / 2.0f);
        // Uses the tighter of the two ratios so the whole dial fits: a 400 by 400 dial in a 200 by
        // 300 view gives min(0.5, 0.75) = 0.5.
        float scale = Math.min(width / this.mDial.getIntrinsicWidth(), height / this.mDial.getIntrinsicHeight());
        // Only shrinks; when the view is larger than the dial the scale is above 1 and the dial
        // stays at its intrinsic size.
        if (scale < 1.0f) {
            canvas.scale(scale, scale, 0.0f, 0.0f);
        }
        this.mDial.draw(canvas);
        // Rotations accumulate: each hand rotates relative to the previous one
        float hourAngle = this.mTime.get(Calendar.HOUR) * 30.0f + this.mTime.get(Calendar.MINUTE) * 0.5f;
        // Calendar.HOUR runs 0 to 11, so every hour adds 30 degrees and every minute adds
        // half a degree. At 3:30 the hour hand sits at 3 * 30 + 30 * 0.5 = 105 degrees.
        canvas.rotate(hourAngle, 0.0f, 0.0f);
        // Drawn after the dial so the hands appear on top of it.
        this.mHourHand.draw(canvas);
        // Each minute is 6 degrees, so 30 minutes places the minute hand at 180 degrees.
        float minuteAngle = this.mTime.get(Calendar.MINUTE) * 6.0f;
        // Subtracts the hour rotation already on the canvas; at 3:30 this rotates by 180 - 105 =
        // 75, leaving the total at 180 degrees.
        canvas.rotate(minuteAngle - hourAngle, 0.0f, 0.0f);
        this.mMinuteHand.draw(canvas);
        if (this.mEnableSeconds) {
            // Subtracting minuteAngle cancels the rotation already applied. At
            // 3:30:15 this gives 90 - 180 = -90, which leaves the total at 90 degrees.
            canvas.rotate(this.mTime.get(Calendar.SECOND) * 6.0f - minuteAngle, 0.0f, 0.0f);
            // Read on every draw, so a change to the stored "secmov" value shows on the next frame
            // without recreating the view.
            String secondsMode = Paper.book().read("secmov");
            if (secondsMode == null) {
                secondsMode = "t";
            }
            // Only the exact value "t" draws the second hand; any other stored value hides it
            // while the rotation still happens.
            if (secondsMode.equals("t")) {
                this.mSecondHand.draw(canvas);
            }
        }
        // Restoring here keeps the transforms from leaking into anything drawn after this view.
        canvas.restoreToCount(save);
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Lets the View accept invalidation callbacks from its own four drawables, with other
        // drawables handled by the superclass.
        return this.mDial == drawable || this.mHourHand == drawable || this.mMinuteHand == drawable || this.mSecondHand == drawable || super.verifyDrawable(drawable);
    }

    private void initDrawable(Drawable drawable) {
        // Integer division rounds down, so a 101-pixel-wide drawable gets bounds from -50 to 50,
        // 100 pixels wide.
        int halfWidth = drawable.getIntrinsicWidth() / 2;
        int halfHeight = drawable.getIntrinsicHeight() / 2;
        // Bounds come from the intrinsic size only; a drawable with no intrinsic size reports -1,
        // giving bounds of zero size.
        drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
    }

    private void onTimeChanged() {
        // Updates the shared Calendar in place, keeping its zone, so onDraw reads the current
        // moment from it.
        this.mTime.setTimeInMillis(System.currentTimeMillis());
        // Keeps the accessibility text in step with the hands, using the localized pattern
        // captured at construction.
        setContentDescription(DateFormat.format(this.mDescFormat, this.mTime));
        // Requests a redraw; it must be called on the UI thread, which holds for both the receiver
        // and the posted Runnable.
        invalidate();
    }
}
