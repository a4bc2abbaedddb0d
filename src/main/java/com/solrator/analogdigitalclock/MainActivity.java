/*
 * Shows an analog clock face in a frame that can be dragged and pinch-scaled, and keeps its
 * settings in the Paper key-value store. onCreate reads stored keys to choose the background, the
 * second-hand image and the saved position and scale. It then wires the touch, scale and button
 * listeners. Each drag end and each scale step writes the position or scale back, so the next
 * launch restores them. When the second-hand mode is "r", a single-thread scheduler calls doRotate
 * every second to animate the hand, and onDestroy stops it.
 */
package com.solrator.analogdigitalclock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.paperdb.Paper;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    FloatingActionButton floatShareBtn,floatDigiBtn,floatControlBtn,floatSettBtn,okbtn;
    Animation rotat,rotat_out,move_in,move_out;
    /**
     * newx/newy hold the restored frame position; x1/y1 and x2/y2 are the activity-level down and
     * up points used for swipe detection; dX/dY are the offset between the frame's corner and the
     * finger during a drag.
     */
    float newx, newy, x1,x2,y1,y2,dX,dY;
    View ax1,ax2;
    float frmx,frmy,startX,startY;
    FrameLayout frameLayout;
    /**
     * lastAction tracks whether a drag on the frame actually moved it; lastAction2 records the
     * last single- or multi-pointer event seen by onTouchEvent so a pinch is not mistaken for a
     * swipe.
     */
    int lastAction,lastAction2;
    ImageView analogrel,img,hlpImg;
    String anbg;
    int anlgclr;
    /**
     * True while the three secondary buttons are hidden; the control button flips it on each tap.
     */
    Boolean showBtns=true;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Current frame scale, kept between 0.3 and 2.5 by ScaleListener and seeded from the stored
     * "framscl" value.
     */
    private float mScaleFactor = 1.f;
    /**
     * Created only in second-hand mode "r", so it stays null otherwise and onDestroy checks for
     * that.
     */
    ScheduledExecutorService scheduler;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display awake while the clock is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        floatDigiBtn = findViewById(R.id.digBtn);
        floatControlBtn = findViewById(R.id.controlBtn);
        floatShareBtn = findViewById(R.id.shareBtn);
        floatSettBtn = findViewById(R.id.setBtn);
        okbtn = findViewById(R.id.checkBtn);

        ax1 = findViewById(R.id.axisv1);
        ax2 = findViewById(R.id.axisv2);
        frameLayout = findViewById(R.id.frame1);
        analogrel = findViewById(R.id.anlgbg);
        img = findViewById(R.id.imgsec);

        hlpImg = findViewById(R.id.helpimg);
        // Puts the help overlay above the clock frame so it covers it on first launch.
        hlpImg.bringToFront();

        //Paper init
        Paper.init(this);
        // A missing "hlp" key means the help has never been dismissed; the OK button later stores
        // "ok" under it so the overlay stays hidden on later launches.
        String hlp = Paper.book().read("hlp");
        if (hlp == null) {
            okbtn.setVisibility(View.VISIBLE);
            hlpImg.setVisibility(View.VISIBLE);
        }
        // Second-hand mode defaults to "t", which hides the animated hand image; "r" shows it and
        // starts the ticking scheduler; any other stored value leaves the image as the layout sets
        // it.
        String secm = Paper.book().read("secmov");
        if(secm == null){
            secm = "t";
        }
        if(secm.equals("t")) {
            img.setVisibility(View.INVISIBLE);
        }else if(secm.equals("r")) {

            img.setVisibility(View.VISIBLE);
            // Uses the same "clkhand" key and "hands6" default as the widget, so both show a
            // matching hand style.
            String hands = Paper.book().read("clkhand");
            if(hands == null){
                hands = "hands6";
            }
            switch (hands){
                case "hands1":
                    img.setImageResource(R.drawable.second);
                    break;
                case "hands2":
                    img.setImageResource(R.drawable.second4);
                    break;
                case "hands3":
                    img.setImageResource(R.drawable.second5);
                    break;
                case "hands4":
                    img.setImageResource(R.drawable.second8);
                    break;
                case "hands5":
                    img.setImageResource(R.drawable.second7);
                    break;
                case "hands6":
                    img.setImageResource(R.drawable.second11);
                    break;
            }
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // Starts at once, then waits 1000 ms after each run ends before the next, so each tick
            // lines up with doRotate's one-second animation.
            scheduler.scheduleWithFixedDelay(this::doRotate, 0, 1000, TimeUnit.MILLISECONDS);
        }
        String savedScale = Paper.book().read("framscl");
        String savedX = Paper.book().read("framx");
        String savedY = Paper.book().read("framy");
        // Position is stored as two strings and parsed back; it is restored only when both exist,
        // and is animated into place over one second instead of set at once.
        if ( savedX != null &&  savedY != null) {
            newx =Float.parseFloat(savedX);
            newy =Float.parseFloat(savedY);
            frameLayout.animate().x(newx).y(newy).setDuration(1000);
        }

        // Read now but used only for the "bg4" background, where it holds a color int saved as a
        // decimal string.
        String anclr = Paper.book().read("bganlclr");

        anbg = Paper.book().read("bgimage");
        if(anbg==null){
            anbg="bg0";
        }
        switch (anbg) {
            case "bg0":
                analogrel.setImageResource(R.drawable.analogback1);
                break;
            case "bg1":
                analogrel.setImageResource(R.drawable.analogback2);
                break;
            case "bg2":
                analogrel.setImageResource(R.drawable.analogback3);
                break;
            case "bg3":
                // "bg3" and "bg4" set the view background, while the other choices set the image
                // content.
                analogrel.setBackgroundResource(R.drawable.analogback4);
                break;
            case "bg4":
                if(anclr==null) {
                    anlgclr = Color.BLACK;
                }else {
                    anlgclr = Integer.parseInt(anclr);
                }
                analogrel.setBackgroundColor(anlgclr);
                break;
        }

        // In landscape, "bg0" and "bg3" switch to their wide variants; in portrait they are set
        // again to the same drawables chosen above. Other backgrounds look the same in either
        // orientation.
        if(getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            switch (anbg) {
                case "bg0":
                    analogrel.setImageResource(R.drawable.anlandback1);
                    break;
                case "bg3":
                    analogrel.setBackgroundResource(R.drawable.anlandback4);
                    break;
            }
        }else if(getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT){
            switch (anbg) {
                case "bg0":
                    analogrel.setImageResource(R.drawable.analogback1);
                    break;
                case "bg3":
                    analogrel.setBackgroundResource(R.drawable.analogback4);
                    break;
            }
        }
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

        // The scale is applied directly, not animated, and is also copied into mScaleFactor so the
        // next pinch continues from the restored size.
        if ( savedScale != null) {
            float scal =Float.parseFloat(savedScale);
            mScaleFactor = scal;
            frameLayout.setScaleX(scal);
            frameLayout.setScaleY(scal);
        }

        frameLayout.setOnTouchListener((v, event) -> {
            switch( event.getActionMasked() ) {
                case MotionEvent.ACTION_DOWN:
                    // The offset between the view's corner and the finger is recorded here; adding
                    // it back to the raw finger position on each move keeps the grab point under
                    // the finger.
                    dX = v.getX() - event.getRawX();
                    dY = v.getY() - event.getRawY();
                    lastAction = MotionEvent.ACTION_DOWN;
                    break;
                case MotionEvent.ACTION_MOVE:
                    startX = event.getRawX();
                    startY = event.getRawY();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    // The frame moves only while the finger is more than 80 px inside every screen
                    // edge. For example, on a 1080 px wide screen the raw X must lie between 80
                    // and 1000.
                    if(startX > 80 && startX < (width - 80)) {
                        if (startY > 80 && startY < (height - 80)) {
                            v.setY(event.getRawY() + dY);
                            v.setX(event.getRawX() + dX);
                            lastAction = MotionEvent.ACTION_MOVE;
                        }
                    }
                    // The axis guide lines appear on every move event, even one that fell outside
                    // the 80 px band and did not move the frame.
                    ax1.bringToFront();
                    ax2.bringToFront();
                    ax1.setVisibility(View.VISIBLE);
                    ax2.setVisibility(View.VISIBLE);
                    break;

                case MotionEvent.ACTION_UP:
                    frmx = v.getX();
                    frmy = v.getY();
                    // The position is saved after every drag as string values under "framx" and
                    // "framy", and onCreate reads them back on the next launch.
                    Paper.book().write("framx",String.valueOf(frmx));
                    Paper.book().write("framy",String.valueOf(frmy));
                    ax1.setVisibility(View.INVISIBLE);
                    ax2.setVisibility(View.INVISIBLE);
                    // lastAction is still DOWN when no move landed inside the band, so a plain tap
                    // shows the scaling hint instead of ending a drag.
                    if(lastAction == MotionEvent.ACTION_DOWN) {
                        Toast toast =  Toast.makeText(this, getString(R.string.scale),
                                Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        //Change the background of Toast

                        if(view != null) {
                            view.setBackgroundColor(Color.TRANSPARENT);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setShadowLayer(0.5f, -4, 5, Color.BLACK);
                            text.setTextColor(Color.WHITE);
                            text.setTextSize(20);
                        }
                        toast.show();
                    }
                    break;

                default:
                    // Returning false for other actions, such as a second pointer, lets them fall
                    // through instead of being consumed by the drag handler.
                    return false;
            }
            return true;
        }
        );

        move_in = AnimationUtils.loadAnimation(this, R.anim.move_btns);
        move_out = AnimationUtils.loadAnimation(this, R.anim.move_btns_out);
        rotat = AnimationUtils.loadAnimation(this, R.anim.rotate_btn);
        rotat_out = AnimationUtils.loadAnimation(this, R.anim.rotate_btn_out);

        floatControlBtn.bringToFront();
        floatControlBtn.setOnClickListener(v -> {
            // Shows the three secondary buttons with the slide-in and rotate animations, or hides
            // them with the reverse animations; visibility is set right after starting each
            // animation.
            if (showBtns) {
                showBtns = false;
                floatControlBtn.startAnimation(rotat);
                floatDigiBtn.startAnimation(move_in);
                floatSettBtn.startAnimation(move_in);
                floatShareBtn.startAnimation(move_in);
                floatDigiBtn.setVisibility(View.VISIBLE);
                floatSettBtn.setVisibility(View.VISIBLE);
                floatShareBtn.setVisibility(View.VISIBLE);

            } else {
                showBtns = true;
                floatControlBtn.startAnimation(rotat_out);
                floatDigiBtn.startAnimation(move_out);
                floatSettBtn.startAnimation(move_out);
                floatShareBtn.startAnimation(move_out);
                floatDigiBtn.setVisibility(View.INVISIBLE);
                floatSettBtn.setVisibility(View.INVISIBLE);
                floatShareBtn.setVisibility(View.INVISIBLE);
            }
        });
        okbtn.setOnClickListener(v -> {
            Paper.book().write("hlp", "ok");
            hlpImg.setVisibility(View.GONE);
            okbtn.setVisibility(View.GONE);
        });

        floatDigiBtn.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, DigitalClock.class));
            // finish removes this screen so the two clock screens replace each other rather than
            // stacking on the back stack.
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
        floatSettBtn.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, Setting.class));
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
        floatShareBtn.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = getString(R.string.app_name)+"\n"+ getString(R.string.shar_text)+ "\nhttps://play.google.com/store/apps/details?id=" + this.getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

            startActivity(Intent.createChooser(shareIntent, "Share App"));
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This gets the touches that the frame's listener does not consume. A lone finger sets
        // lastAction2 to 3, and any extra pointer changes it to 7 or 5, so only a one-finger
        // gesture can count as a swipe when it ends.
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                lastAction2=3;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastAction2=7;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastAction2=5;
                break;
            case MotionEvent.ACTION_UP:
               x2 = event.getX();
               y2 = event.getY();
                if(lastAction2==3) {
                    // A swipe needs more than 70 px of horizontal travel and less than 70 px of
                    // vertical drift. For example, going from (100, 400) to (300, 420) is a right
                    // swipe, and both directions open DigitalClock with the slide animation
                    // matching the direction.
                    if (x1 + 70 < x2 && y2 < y1 + 70 && y2 > y1 - 70) {
                        startActivity(new Intent(MainActivity.this, DigitalClock.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        return mScaleGestureDetector.onTouchEvent(event);

                    }
                    if (x1 - 70 > x2  && y2 < y1 + 70 && y2 > y1 - 70) {
                        startActivity(new Intent(MainActivity.this, DigitalClock.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
        }
        // Every event also goes to the scale detector, which drives pinch zoom through
        // ScaleListener.
        return mScaleGestureDetector.onTouchEvent(event);
    }
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each callback multiplies in the change since the last one, then clamps the result.
            // For example, 2.0 × 1.5 = 3.0 is cut to 2.5, and the value is stored on every step.
            mScaleFactor *= detector.getScaleFactor();
            if (mScaleFactor > 2.5) {
                mScaleFactor = 2.5f;
            }
            if (mScaleFactor < .3) {
                mScaleFactor = .3f;
            }
            frameLayout.setScaleX(mScaleFactor);
            frameLayout.setScaleY(mScaleFactor);
            Paper.book().write("framscl",String.valueOf(mScaleFactor));
            return true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scheduler exists only in mode "r"; shutdown stops later ticks once the activity is
        // gone.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    public void doRotate() {
        // Called on the scheduler thread, so the view work is posted to the UI thread.
        runOnUiThread(() -> {
            try {
                final int seconds = Calendar.getInstance().get(Calendar.SECOND);
                // Each second maps to 6° of the 360° dial, and the hand turns from the previous
                // second's angle to the current one over exactly one second. For example, at
                // second 15 it rotates from 84° to 90°; at second 0 it goes from −6° to 0°.
                // fillAfter keeps the hand at the end angle until the next tick.
                RotateAnimation rotate = new RotateAnimation((seconds - 1) * 6, seconds * 6, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setDuration(1000);
                rotate.setFillAfter(true);
                img.startAnimation(rotate);
            } catch (Exception e) {
            }
        });
    }

}
