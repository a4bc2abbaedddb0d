/*
 * Settings screen for an analog and digital clock and its home-screen widget. It loads each stored
 * choice from Paper, shows it on the buttons and check boxes, and then writes every new choice
 * back to Paper as soon as the user makes it. Clock design and hands choices also broadcast
 * ACTION_APPWIDGET_UPDATE to WidgetProvider. Colour buttons set clrclk and open a colour picker
 * sized from the screen metrics; the picker then calls colorChanged, which uses clrclk to pick the
 * key and the cached colour to update. Leaving the screen writes nothing: the save button and Back
 * only relaunch MainActivity.
 */
package com.solrator.analogdigitalclock;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.paperdb.Paper;

import java.util.Objects;

/**
 * Implements both picker listener interfaces, so the small and the large dialog both report back
 * through the one colorChanged method.
 */
public class Setting extends AppCompatActivity implements ColorPickerDialog.OnColorChangedListener, ColorPickerDialogSmall.OnColorChangedListener {
    /**
     * In-memory copies of the four picker colours: digital text, digital background, analog
     * background and analog clock. onCreate loads them from storage and colorChanged refreshes
     * them, so a reopened picker is given the latest choice rather than the value read at
     * start-up.
     */
    int defcolor, digbgclr, anlbgclr, anclkcolr;
    /**
     * Screen width in physical pixels, taken from DisplayMetrics in onCreate. The colour button
     * listeners compare it with 560 to choose the small or large picker.
     */
    float scrnWid;
    Paint paint;
    FloatingActionButton svstBtn;
    Button digColor,getapp, btnBg, btnBg1, btnBg2, btnBg3, btnBg4,anlColor, btnDigi1, btnDigi2, btnDigi3, btnDigi4, clkHand1, clkHand2, clkHand3, clkHand4, clkHand5, clkHand6;
    /**
     * The six clock design buttons. The first three show selection with a rippleColor background
     * tint; the last three show it by shrinking to 0.75 scale.
     */
    public Button btnClk1, btnClk3, btnClk2,btnClk4,btnClk5,btnClk6;
    CheckBox digchk1, digchk2, digchk3, chksec1, chksec2;
    ColorPickerDialog picker;
    ColorPickerDialogSmall smallPicker;
    /**
     * dgfnt, scmv, clkName and clkhnd hold the stored font, second-hand, design and hands codes
     * read in onCreate. bgcolor is scratch space for the decimal text that colorChanged writes.
     */
    String dgfnt,scmv,clkName,bgcolor,clkhnd;
    /**
     * Chooses which setting the next colorChanged call updates: 1 is digital text, 2 is digital
     * background, 3 is analog background and 4 is analog clock colour. Any other value, including
     * the 7 written after each callback, makes colorChanged store nothing.
     */
    int clrclk;
    /**
     * Screen height in physical pixels. It only decides the small picker's height, 280 below 500
     * and 460 otherwise.
     */
    float scrhigh;



    /**
     * Binds the views, shows the stored choices, and then attaches listeners that persist each
     * change. Stored font and second-hand values are applied before their listeners exist, so
     * showing them does not write anything back to storage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        paint=new Paint();


        digColor =findViewById(R.id.btnDigiColor);
        anlColor=findViewById(R.id.btnAnlClr);
        digchk1 =findViewById(R.id.chkdig1);
        digchk2 =findViewById(R.id.chkdig2);
        digchk3 =findViewById(R.id.dgfnt3);
        chksec1=findViewById(R.id.clksec1);
        chksec2=findViewById(R.id.clksec2);
        svstBtn=findViewById(R.id.savSet);
        btnClk1=findViewById(R.id.btnClk1);
        btnClk2=findViewById(R.id.btnClk2);
        btnClk3=findViewById(R.id.btnClk3);
        btnClk4=findViewById(R.id.btnClk4);
        btnClk5=findViewById(R.id.btnClk5);
        btnClk6=findViewById(R.id.btnClk6);
        clkHand1=findViewById(R.id.clkhands1);
        clkHand2=findViewById(R.id.clkhands2);
        clkHand3=findViewById(R.id.clkhands3);
        clkHand4=findViewById(R.id.clkhands4);
        clkHand5=findViewById(R.id.clkhands5);
        clkHand6=findViewById(R.id.clkhands6);
        btnBg = findViewById(R.id.btnBg);
        btnBg1 = findViewById(R.id.btnBg1);
        btnBg2 = findViewById(R.id.btnBg2);
        btnBg3 = findViewById(R.id.btnBg3);
        btnBg4 = findViewById(R.id.btnBg6);
        btnDigi1 = findViewById(R.id.btnDigiBg1);
        btnDigi2 = findViewById(R.id.btnDigiBg2);
        btnDigi3 = findViewById(R.id.btnDigiBg3);
        btnDigi4 = findViewById(R.id.btnDigiBg4);
        getapp=findViewById(R.id.fullver);
        // Paper must be initialised before any Paper.book() call below, including those made later
        // inside the click listeners.
        Paper.init(Setting.this);

        //get clock design
        clkName = Paper.book().read("clock");

        //get clock hands
        clkhnd=Paper.book().read("clkhand");

        // With no stored hands the fallback "hands11" matches none of the cases, so no hands
        // button starts highlighted.
        if(clkhnd==null){
            clkhnd="hands11";
        }
        // Highlights the stored hands button by tinting its background with rippleColor in
        // SRC_ATOP mode. This mode keeps the drawable's shape and alpha and replaces its colour.
        // The hands click handlers below use the same filter and clear it on the other five
        // buttons.
        switch(clkhnd){
            case"hands1":
                clkHand1.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
                break;
            case"hands2":
                clkHand2.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
                break;
            case"hands3":
                clkHand3.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
                break;
            case"hands4":
                clkHand4.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
                break;
            case"hands5":
                clkHand5.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
                break;
            case"hands6":
                clkHand6.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
                break;
        }

        // The fallback "clk12" likewise matches no case, so with nothing stored no design button
        // is marked.
        if(clkName==null) {
            clkName = "clk12";
        }
        // The two marker styles here must match the click handlers. Designs clk1 to clk3 get the
        // rippleColor tint, and clk4 to clk6 are scaled to 0.75.
        switch (clkName) {
            case "clk1":
                getResources().getDrawable(R.drawable.dial).clearColorFilter();
                ViewCompat.setBackgroundTintList(btnClk1, getResources().getColorStateList(R.color.rippleColor));
                break;
            case "clk2":
                getResources().getDrawable(R.drawable.dial7).clearColorFilter();
                ViewCompat.setBackgroundTintList(btnClk2, getResources().getColorStateList(R.color.rippleColor));
                break;
            case"clk3":
                getResources().getDrawable(R.drawable.dial11).clearColorFilter();
                ViewCompat.setBackgroundTintList(btnClk3, getResources().getColorStateList(R.color.rippleColor));
                break;
            case"clk4":
                btnClk4.setScaleX(0.75F);
                btnClk4.setScaleY(0.75F);
                break;
            case"clk5":
                btnClk5.setScaleX(0.75F);
                btnClk5.setScaleY(0.75F);
                break;
            case"clk6":
                btnClk6.setScaleX(0.75F);
                btnClk6.setScaleY(0.75F);
                break;
        }

        //get font
        dgfnt= Paper.book().read("digfont");

        // With no stored font, the first box is checked; this is the state a click on it would
        // record as "a".
        if(dgfnt==null){
            digchk1.setChecked(true);
        }
        // An unrecognised code leaves every font box as the layout declared it.
        if(dgfnt!=null) {
            switch (dgfnt) {
                case "a":
                    digchk1.setChecked(true);
                    break;
                case "b":
                    digchk2.setChecked(true);
                    break;
                case "c":
                    digchk3.setChecked(true);
                    break;
            }
        }
        //get second hand mode


        scmv=Paper.book().read("secmov");

        // With no stored mode, the first second-hand box, whose code is "t", is shown checked.
        if(scmv==null){
            chksec1.setChecked(true);
        }
        if(scmv!=null) {
            // Both boxes are set explicitly in each case, so exactly one shows as checked whatever
            // the layout's defaults are.
            switch (scmv) {
                case "r":
                    chksec2.setChecked(true);
                    chksec1.setChecked(false);
                    break;
                case "t":
                    chksec1.setChecked(true);
                    chksec2.setChecked(false);
                    break;
            }
        }


        //on save button clicked return to main activity
        svstBtn.setOnClickListener(v -> {
            // Starts a new MainActivity instead of returning to an earlier one, then finishes this
            // screen. Every setting was already written when it was picked, so nothing is saved
            // here.
            Intent i = new Intent(Setting.this, MainActivity.class);
            startActivity(i);
            finish();
            // Called after startActivity and finish so the slide animations replace the default
            // transition for this switch.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        });

        getapp.setOnClickListener(v -> {
            // Opens the fixed URL with ACTION_VIEW. CATEGORY_BROWSABLE limits the match to
            // activities that accept being started from a web link.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.cleveralarm"));
            startActivity(intent);

        });


        //select digital font
        digchk1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The three font boxes act as one radio group. Checking one unchecks the other two,
            // which fires their listeners, but each listener acts only when its own box is
            // checked. So only the newly checked box writes "digfont". Tapping the checked box to
            // clear it writes nothing, and the stored font stays.
            if (digchk1.isChecked()) {
                digchk2.setChecked(false);
                digchk3.setChecked(false);
                Paper.book().write("digfont", "a");
            }

        });
        // Same rule as the first box, storing code "b".
        digchk2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (digchk2.isChecked()) {
                digchk1.setChecked(false);
                digchk3.setChecked(false);
                Paper.book().write("digfont", "b");
            }
        });
        // Same rule again, storing code "c".
        digchk3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (digchk3.isChecked()) {
                digchk1.setChecked(false);
                digchk2.setChecked(false);
                Paper.book().write("digfont", "c");
            }

        });

        //select second hand move

        chksec1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The two second-hand boxes follow the font pattern. The unchecked partner's listener
            // runs but does nothing, so "secmov" ends up as "t" or "r" for the box just checked.
            if (chksec1.isChecked()) {
                chksec2.setChecked(false);
                Paper.book().write("secmov", "t");
            }

        });

        chksec2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (chksec2.isChecked()) {
                chksec1.setChecked(false);
                Paper.book().write("secmov", "r");
            }
        });

        // clock design click listeners


        btnClk1.setOnClickListener(v -> {
            // Each design handler marks its own button, resets the other five to a white tint or
            // full scale, and stores the design code. It also overwrites "anlclr" with "7",
            // replacing any colour that colorChanged stored there for option 4, and then
            // broadcasts a widget update.
            ViewCompat.setBackgroundTintList(btnClk1, getResources().getColorStateList(R.color.rippleColor));
            ViewCompat.setBackgroundTintList(btnClk2, getResources().getColorStateList(R.color.white));
            ViewCompat.setBackgroundTintList(btnClk3, getResources().getColorStateList(R.color.white));
            btnClk4.setScaleX(1.0F);
            btnClk4.setScaleY(1.0F);
            btnClk5.setScaleX(1.0F);
            btnClk5.setScaleY(1.0F);
            btnClk6.setScaleX(1.0F);
            btnClk6.setScaleY(1.0F);

            Paper.book().write("clock", "clk1");
            Paper.book().write("anlclr","7");

            // Sends ACTION_APPWIDGET_UPDATE to WidgetProvider with the ids of every placed
            // instance of that provider, so all of them are updated, not one. With no widget
            // placed, getAppWidgetIds gives an empty array.
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });

        // Same steps as the clk1 handler, marking the second tinted button and storing "clk2".
        btnClk2.setOnClickListener(v -> {
            ViewCompat.setBackgroundTintList(btnClk2, getResources().getColorStateList(R.color.rippleColor));
            ViewCompat.setBackgroundTintList(btnClk1, getResources().getColorStateList(R.color.white));
            ViewCompat.setBackgroundTintList(btnClk3, getResources().getColorStateList(R.color.white));
            btnClk4.setScaleX(1.0F);
            btnClk4.setScaleY(1.0F);
            btnClk5.setScaleX(1.0F);
            btnClk5.setScaleY(1.0F);
            btnClk6.setScaleX(1.0F);
            btnClk6.setScaleY(1.0F);
            Paper.book().write("clock", "clk2");
            Paper.book().write("anlclr","7");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });
        // Same steps, marking the third tinted button and storing "clk3".
        btnClk3.setOnClickListener(v -> {
            ViewCompat.setBackgroundTintList(btnClk3, getResources().getColorStateList(R.color.rippleColor));
            ViewCompat.setBackgroundTintList(btnClk2, getResources().getColorStateList(R.color.white));
            ViewCompat.setBackgroundTintList(btnClk1, getResources().getColorStateList(R.color.white));
            btnClk4.setScaleX(1.0F);
            btnClk4.setScaleY(1.0F);
            btnClk5.setScaleX(1.0F);
            btnClk5.setScaleY(1.0F);
            btnClk6.setScaleX(1.0F);
            btnClk6.setScaleY(1.0F);
            Paper.book().write("clock", "clk3");
            Paper.book().write("anlclr","7");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });
        // For clk4 to clk6 the marker is scale, so all three tinted buttons are reset to white and
        // only this button shrinks to 0.75.
        btnClk4.setOnClickListener(v -> {

            ViewCompat.setBackgroundTintList(btnClk1, getResources().getColorStateList(R.color.white));
            ViewCompat.setBackgroundTintList(btnClk2, getResources().getColorStateList(R.color.white));
            ViewCompat.setBackgroundTintList(btnClk3, getResources().getColorStateList(R.color.white));
            btnClk4.setScaleX(0.75F);
            btnClk4.setScaleY(0.75F);
            btnClk5.setScaleX(1.0F);
            btnClk5.setScaleY(1.0F);
            btnClk6.setScaleX(1.0F);
            btnClk6.setScaleY(1.0F);
            Paper.book().write("clock", "clk4");
            Paper.book().write("anlclr","7");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });

        // Same as clk4, shrinking the fifth button and storing "clk5".
        btnClk5.setOnClickListener(v -> {
            ViewCompat.setBackgroundTintList(btnClk1, getResources().getColorStateList(R.color.white));
            ViewCompat.setBackgroundTintList(btnClk2, getResources().getColorStateList(R.color.white));
            ViewCompat.setBackgroundTintList(btnClk3, getResources().getColorStateList(R.color.white));
            btnClk4.setScaleX(1.0F);
            btnClk4.setScaleY(1.0F);
            btnClk5.setScaleX(0.75F);
            btnClk5.setScaleY(0.75F);
            btnClk6.setScaleX(1.0F);
            btnClk6.setScaleY(1.0F);
            Paper.book().write("clock", "clk5");
            Paper.book().write("anlclr","7");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });

        // Same as clk4, shrinking the sixth button and storing "clk6".
        btnClk6.setOnClickListener(v -> {
            ViewCompat.setBackgroundTintList(btnClk1, getResources().getColorStateList(R.color.white));
            ViewCompat.setBackgroundTintList(btnClk2, getResources().getColorStateList(R.color.white));
            ViewCompat.setBackgroundTintList(btnClk3, getResources().getColorStateList(R.color.white));
            btnClk4.setScaleX(1.0F);
            btnClk4.setScaleY(1.0F);
            btnClk5.setScaleX(1.0F);
            btnClk5.setScaleY(1.0F);
            btnClk6.setScaleX(0.75F);
            btnClk6.setScaleY(0.75F);
            Paper.book().write("clock", "clk6");
            Paper.book().write("anlclr","7");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });

        // Each hands handler tints its own background, clears the filter on the other five so only
        // one stays marked, stores the code "hands1" to "hands6", and broadcasts the same widget
        // update as the design handlers.
        clkHand1.setOnClickListener(v -> {

            clkHand1.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
            clkHand2.getBackground().clearColorFilter();
            clkHand3.getBackground().clearColorFilter();
            clkHand4.getBackground().clearColorFilter();
            clkHand5.getBackground().clearColorFilter();
            clkHand6.getBackground().clearColorFilter();

            Paper.book().write("clkhand", "hands1");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });
        // Same steps for the second hands style.
        clkHand2.setOnClickListener(v -> {

            clkHand2.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
            clkHand1.getBackground().clearColorFilter();
            clkHand3.getBackground().clearColorFilter();
            clkHand4.getBackground().clearColorFilter();
            clkHand5.getBackground().clearColorFilter();
            clkHand6.getBackground().clearColorFilter();

            Paper.book().write("clkhand", "hands2");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });

        // Same steps for the third hands style.
        clkHand3.setOnClickListener(v -> {

            clkHand3.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
            clkHand2.getBackground().clearColorFilter();
            clkHand1.getBackground().clearColorFilter();
            clkHand4.getBackground().clearColorFilter();
            clkHand5.getBackground().clearColorFilter();
            clkHand6.getBackground().clearColorFilter();

            Paper.book().write("clkhand", "hands3");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });

        // Same steps for the fourth hands style.
        clkHand4.setOnClickListener(v -> {

            clkHand4.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
            clkHand2.getBackground().clearColorFilter();
            clkHand3.getBackground().clearColorFilter();
            clkHand1.getBackground().clearColorFilter();
            clkHand5.getBackground().clearColorFilter();
            clkHand6.getBackground().clearColorFilter();

            Paper.book().write("clkhand", "hands4");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });

        // Same steps for the fifth hands style.
        clkHand5.setOnClickListener(v -> {

            clkHand5.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
            clkHand2.getBackground().clearColorFilter();
            clkHand3.getBackground().clearColorFilter();
            clkHand4.getBackground().clearColorFilter();
            clkHand1.getBackground().clearColorFilter();
            clkHand6.getBackground().clearColorFilter();
            Paper.book().write("clkhand", "hands5");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });

        // Same steps for the sixth hands style.
        clkHand6.setOnClickListener(v -> {

            clkHand6.getBackground().setColorFilter(getResources().getColor(R.color.rippleColor), PorterDuff.Mode.SRC_ATOP);
            clkHand2.getBackground().clearColorFilter();
            clkHand3.getBackground().clearColorFilter();
            clkHand4.getBackground().clearColorFilter();
            clkHand5.getBackground().clearColorFilter();
            clkHand1.getBackground().clearColorFilter();

            Paper.book().write("clkhand", "hands6");
            Intent intent = new Intent(Setting.this, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

        });



        // get screen width and height
        DisplayMetrics metrics = new DisplayMetrics();
        // Values come in physical pixels, not dp. For example, a 480 x 800 screen gives scrnWid
        // 480 and scrhigh 800. The pickers then take the small branch with a 310 x 460 window,
        // since 480 < 560 and 800 is not below 500.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        scrnWid = metrics.widthPixels;
        scrhigh = metrics.heightPixels;

        //animation on background

        AlphaAnimation animation = new AlphaAnimation(0.6F, 0.5F);

        // One animation object is shared by every background and digital-background button.
        // Starting it on the clicked button fades it from 0.6 to 0.5 alpha over 180000 ms, which
        // is three minutes. Clearing it on the siblings returns them to full opacity, so the
        // dimmed button is the selection marker until the animation ends.
        animation.setDuration(180000);

        // The handlers for bg0 to bg3 only store the image code; the fifth background button also
        // opens a colour picker.
        btnBg.setOnClickListener(v -> {
            btnBg2.clearAnimation();
            btnBg3.clearAnimation();
            btnBg4.clearAnimation();
            btnBg1.clearAnimation();
            v.startAnimation(animation);
            Paper.book().write("bgimage", "bg0");

        });
        btnBg1.setOnClickListener(v -> {
            btnBg2.clearAnimation();
            btnBg3.clearAnimation();
            btnBg4.clearAnimation();
            btnBg.clearAnimation();
            v.startAnimation(animation);
            Paper.book().write("bgimage", "bg1");
        });
        btnBg2.setOnClickListener(v -> {
            btnBg1.clearAnimation();
            btnBg3.clearAnimation();
            btnBg4.clearAnimation();
            btnBg.clearAnimation();
            v.startAnimation(animation);
            Paper.book().write("bgimage", "bg2");
        });
        btnBg3.setOnClickListener(v -> {
            btnBg1.clearAnimation();
            btnBg2.clearAnimation();
            btnBg4.clearAnimation();
            btnBg.clearAnimation();
            v.startAnimation(animation);
            Paper.book().write("bgimage", "bg3");
        });


        // Colours are stored as the decimal string of a signed ARGB int. parseInt throws if the
        // stored text is not a decimal int.
        String bganlclr= Paper.book().read("bganlclr");

        if(bganlclr==null){
            anlbgclr=Color.BLACK;
        }
        else {
            anlbgclr = Integer.parseInt(bganlclr);
        }
        // Sets clrclk to 3 before opening the dialog, so the colour it reports is written to
        // "bganlclr" and anlbgclr. "bcolor" records which picker was opened last, using the
        // letters a to d.
        btnBg4.setOnClickListener(v -> {
            btnBg1.clearAnimation();
            btnBg2.clearAnimation();
            btnBg3.clearAnimation();
            btnBg.clearAnimation();
            v.startAnimation(animation);
            Paper.book().write("bcolor", "c");
            Paper.book().write("bgimage", "bg4");
            clrclk=3;
            // Narrow screens, under 560 px wide, get the small dialog. Wider screens get the large
            // one with fixed window sizes.
            if (scrnWid < 560) {
                smallPicker = new ColorPickerDialogSmall(Setting.this, Setting.this, Color.WHITE, anlbgclr, "picker");
                smallPicker.show();

                // Copying the shown dialog's current attributes keeps its other window settings
                // while only the size and offset are replaced. The window exists only once show()
                // has run.
                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.copyFrom(Objects.requireNonNull(smallPicker.getWindow()).getAttributes());
                wl.width = 310;
                // Screens shorter than 500 px get a 280 px high picker; all others get 460.
                if(scrhigh<500){
                    wl.height=280;
                }else {
                    wl.height = 460;
                }
                wl.x = 0;
                wl.y = -40;
                smallPicker.getWindow().setAttributes(wl);

            } else {
                // The large dialog receives the same colour arguments; only its window size, 640 x
                // 900, and its upward offset of 140 differ.
                picker = new ColorPickerDialog(Setting.this, Setting.this, Color.WHITE, anlbgclr,"picker");
                picker.show();

                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.copyFrom(Objects.requireNonNull(picker.getWindow()).getAttributes());
                wl.width = 640;
                wl.height = 900;
                wl.x = 0;
                wl.y = -140;
                picker.getWindow().setAttributes(wl);
            }
        });

        // The digital background buttons store "d1" to "d4" under "bgdigi". Only the third also
        // opens a picker.
        btnDigi1.setOnClickListener(v -> {
            btnDigi2.clearAnimation();
            btnDigi3.clearAnimation();
            btnDigi4.clearAnimation();

            v.startAnimation(animation);
            Paper.book().write("bgdigi", "d1");
        });
        btnDigi2.setOnClickListener(v -> {
            btnDigi1.clearAnimation();
            btnDigi3.clearAnimation();
            btnDigi4.clearAnimation();

            v.startAnimation(animation);
            Paper.book().write("bgdigi", "d2");
        });
        btnDigi4.setOnClickListener(v -> {
            btnDigi1.clearAnimation();
            btnDigi2.clearAnimation();
            btnDigi3.clearAnimation();
            v.startAnimation(animation);

            Paper.book().write("bgdigi", "d4");
        });
        // Loaded before the listener that reads it is attached. With no stored value the picker
        // starts from black.
        String bgdigclr= Paper.book().read("bgdigclr");

        if(bgdigclr==null){
            digbgclr=Color.BLACK;
        }
        else {
            digbgclr = Integer.parseInt(bgdigclr);
        }
        // Sets clrclk to 2 so the chosen colour lands in "bgdigclr" and digbgclr. The window
        // sizing below is the same as for the analog background picker.
        btnDigi3.setOnClickListener(v -> {
            btnDigi2.clearAnimation();
            btnDigi1.clearAnimation();
            btnDigi4.clearAnimation();

            v.startAnimation(animation);
            Paper.book().write("bcolor", "b");
            clrclk=2;
            Paper.book().write("bgdigi", "d3");
            if (scrnWid < 560) {
                smallPicker = new ColorPickerDialogSmall(Setting.this, Setting.this, Color.WHITE, digbgclr, "picker");
                smallPicker.show();

                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.copyFrom(Objects.requireNonNull(smallPicker.getWindow()).getAttributes());
                wl.width = 310;
                if(scrhigh<500){
                    wl.height=280;
                }else {
                    wl.height = 460;
                }
                wl.x = 0;
                wl.y = -40;
                smallPicker.getWindow().setAttributes(wl);

            } else {
                picker = new ColorPickerDialog(Setting.this, Setting.this, Color.WHITE, digbgclr,"picker");
                picker.show();

                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.copyFrom(Objects.requireNonNull(picker.getWindow()).getAttributes());
                wl.width = 640;
                wl.height = 900;
                wl.x = 0;
                wl.y = -140;
                picker.getWindow().setAttributes(wl);
            }

        });
        // digital clock color picker start

        String digcolor= Paper.book().read("digcolor");

        // With no stored digital text colour, white is used as the picker's starting value.
        if(digcolor==null){
            defcolor=Color.WHITE;
        }
        else {
            defcolor = Integer.parseInt(digcolor);
        }

        // Sets clrclk to 1 so the result goes to "digcolor" and defcolor. The text-colour pickers
        // pass Color.BLACK in the slot where the background pickers pass Color.WHITE.
        digColor.setOnClickListener(v -> {
            clrclk=1;
            Paper.book().write("bcolor", "a");
            if (scrnWid < 560) {
                smallPicker = new ColorPickerDialogSmall(Setting.this, Setting.this, Color.BLACK, defcolor, "picker");
                smallPicker.show();

                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.copyFrom(Objects.requireNonNull(smallPicker.getWindow()).getAttributes());
                wl.width = 310;
                if(scrhigh<500){
                    wl.height=280;
                }else {
                wl.height = 460;
            }
                wl.x = 0;
                wl.y = -40;
                smallPicker.getWindow().setAttributes(wl);

            } else {
                picker = new ColorPickerDialog(Setting.this, Setting.this, Color.BLACK, defcolor,"picker");
                picker.show();

                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.copyFrom(Objects.requireNonNull(picker.getWindow()).getAttributes());
                wl.width = 640;
                wl.height = 900;
                wl.x = 0;
                wl.y = -140;
                picker.getWindow().setAttributes(wl);
            }

        });
        // digital clock color picker end

    String anlclrclk= Paper.book().read("anclrclk");

        // With no stored analog clock colour, white is used.
        if(anlclrclk==null){
            anclkcolr=Color.WHITE;
        }
        else {
            anclkcolr = Integer.parseInt(anlclrclk);
        }

        // Sets clrclk to 4. The result is written under both "anlclr" and "anclrclk", and only
        // "anclrclk" is read back into anclkcolr at start-up.
        anlColor.setOnClickListener(v -> {
            clrclk=4;
            Paper.book().write("bcolor", "d");
            if (scrnWid < 560) {
                smallPicker = new ColorPickerDialogSmall(Setting.this, Setting.this, Color.BLACK, anclkcolr, "picker");
                smallPicker.show();

                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.copyFrom(Objects.requireNonNull(smallPicker.getWindow()).getAttributes());
                wl.width = 310;
                if(scrhigh<500){
                    wl.height=280;
                }else {
                    wl.height = 460;
                }
                wl.x = 0;
                wl.y = -40;
                smallPicker.getWindow().setAttributes(wl);

            } else {
                picker = new ColorPickerDialog(Setting.this, Setting.this, Color.BLACK, anclkcolr,"picker");
                picker.show();

                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.copyFrom(Objects.requireNonNull(picker.getWindow()).getAttributes());
                wl.width = 640;
                wl.height = 900;
                wl.x = 0;
                wl.y = -140;
                picker.getWindow().setAttributes(wl);
            }

        });

    }

    /**
     * Either picker dialog calls this method. The key argument is ignored, and the target setting
     * comes from clrclk, which the button that opened the dialog set. For example, with clrclk 2
     * and Color.RED, the text "-65536" is written under "bgdigclr" and digbgclr becomes -65536.
     */
    @Override
    public void colorChanged(String key, int color) {
        if (clrclk == 1) {
            String digcolor = String.valueOf(color);
            Paper.book().write("digcolor", digcolor);
            // Parsing the text just produced from color gives back the same int, keeping the cache
            // equal to what was stored.
            defcolor = Integer.parseInt(digcolor);
        } else if (clrclk == 2) {
            bgcolor = String.valueOf(color);
            Paper.book().write("bgdigclr", bgcolor);
            digbgclr = Integer.parseInt(bgcolor);
        } else if (clrclk == 3) {
            bgcolor = String.valueOf(color);
            Paper.book().write("bganlclr", bgcolor);
            anlbgclr = Integer.parseInt(bgcolor);
        }else if (clrclk == 4) {
            bgcolor = String.valueOf(color);
            // Writes two keys. "anlclr" is the one each design button later resets to "7";
            // "anclrclk" keeps the picked colour for the next picker.
            Paper.book().write("anlclr", bgcolor);
            Paper.book().write("anclrclk", bgcolor);
            anclkcolr = Integer.parseInt(bgcolor);
        }
        // After one update clrclk leaves the range 1 to 4, so any further callback writes nothing
        // until a colour button sets it again.
        clrclk=7;

    }


    @Override
    protected void onStop() {
        // Dismisses whichever dialogs were created, so no picker window stays attached to an
        // activity that is no longer visible. A field stays null until its button is first
        // pressed, hence the checks.
        super.onStop();
        if (picker != null) {
            picker.dismiss();
        }
        if (smallPicker != null) {
            smallPicker.dismiss();
        }

    }
    //save selected font
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Reads the font from Paper rather than using dgfnt, because that field holds only the
        // value loaded in onCreate and misses later clicks.
        dgfnt = Paper.book().read("digfont");
        savedInstanceState.putString("chkfont", dgfnt);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, when the font listeners are already attached, so setChecked below
        // can fire them. The chosen box then unchecks the others and rewrites the same "digfont"
        // code. If onCreate already checked that box, nothing changes and no listener runs.
        super.onRestoreInstanceState(savedInstanceState);

        String checkfont = savedInstanceState.getString("chkfont");

        // A null saved font falls back to the first box, the same rule onCreate applies.
        if(checkfont==null){
            digchk1.setChecked(true);
        }

        if(checkfont!=null) {

            switch (checkfont) {
                case "a":
                    digchk1.setChecked(true);
                    break;
                case "b":
                    digchk2.setChecked(true);
                    break;
                case "c":
                    digchk3.setChecked(true);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the save button: it launches MainActivity, finishes this screen and
        // plays the same slide transition.
        Intent i = new Intent(Setting.this, MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Empty override: pointer capture changes are ignored on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
