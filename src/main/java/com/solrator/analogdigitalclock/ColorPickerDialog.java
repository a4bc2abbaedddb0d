/*
 * Modal color picker that paints a hue strip, a shaded color square and two buttons onto a
 * fixed-size custom view, then reports the chosen color to a listener. The dialog builds the view
 * inside a ScrollView and wraps the caller's listener so that any button press is reported under
 * the dialog's key and closes the dialog. The view keeps its hue and cursor position in fields and
 * also persists them with Paper under four slot key sets chosen by the stored "bcolor" letter.
 * Each redraw reloads that slot, so Paper must be initialised, which onCreate does before the view
 * is shown.
 */
package com.solrator.analogdigitalclock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import io.paperdb.Paper;

public class ColorPickerDialog extends Dialog {

    /**
     * Receives a key and a color; inside the view the key is "curcolor" for the confirm button or
     * "def" for the default button.
     */
    public interface OnColorChangedListener {
        void colorChanged(String key, int color);
    }

    private final OnColorChangedListener mListener;
    private final int mInitialColor;
    private final int mDefaultColor;
    /**
     * Key handed back to the outer listener in place of whatever key the view reports.
     */
    private final String mKey;

    private static class ColorPickerView extends View {
        private final Paint mPaint;
        /**
         * Cursor position in half-scale view coordinates (touch position divided by 2); the cursor
         * ring is drawn only when both are non-zero.
         */
        private int mCurrentX = 0, mCurrentY = 0;
        /**
         * Hue strip colors from six ramps; only entries 0..255 are drawn, one per two-pixel
         * column.
         */
        private final int[] mHueBarColors = new int[258];
        /**
         * 256x256 grid stored row by row, so cell (x, y) is at index y * 256 + x.
         */
        private final int[] mMainColors = new int[256 * 256];
        private int mCurrentColor;
        private final int mDefaultColor;
        /**
         * Hue in degrees, roughly 0..360, which selects the strip entry used as the fully
         * saturated color of the grid.
         */
        private float mCurrentHue;

        private final OnColorChangedListener mColorChangedListener;

        ColorPickerView(Context c, OnColorChangedListener l, int color, int defaultColor) {
            super(c);
            mColorChangedListener = l;
            mDefaultColor = defaultColor;

            // Get the current hue from the current color and update the main color field
            float[] hsv = new float[3];
            // The hue must be set before updateMainColors, because that method derives the grid
            // from mCurrentHue.
            Color.colorToHSV(color, hsv);
            mCurrentHue = hsv[0];
            updateMainColors();

            mCurrentColor = color;

            // Initialize the colors of the hue slider bar
            int index = 0;
            // The six ramps step by 256/42 and run red→magenta→blue→cyan→green→yellow→red. That is
            // hue descending, which matches the 255 - hue mapping used to pick an entry.
            for (float i = 0; i < 256; i += 256 / 42f) {
                mHueBarColors[index] = Color.rgb(255, 0, (int) i);
                index++;
            }

            for (float i = 0; i < 256; i += 256 / 42f) {
                mHueBarColors[index] = Color.rgb(255 - (int) i, 0, 255);
                index++;
            }

            for (float i = 0; i < 256; i += 256 / 42f) {
                mHueBarColors[index] = Color.rgb(0, (int) i, 255);
                index++;
            }

            for (float i = 0; i < 256; i += 256 / 42f) {
                mHueBarColors[index] = Color.rgb(0, 255, 255 - (int) i);
                index++;
            }

            for (float i = 0; i < 256; i += 256 / 42f) {
                mHueBarColors[index] = Color.rgb((int) i, 255, 0);
                index++;
            }

            for (float i = 0; i < 256; i += 256 / 42f) {
                mHueBarColors[index] = Color.rgb(255, 255 - (int) i, 0);
                index++;
            }

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(42);
        }

        /**
         * Replays the same six ramps while counting positions and returns the entry whose position
         * equals the hue index. For example, hue 360 gives index 0, which is pure red. If no
         * generated position matches, it falls back to red.
         */
        private int getCurrentMainColor()
        {
            int index = 255 - (int)(mCurrentHue * 255 / 360);
            int count = 0;

            for (float i = 0; i < 256; i += 256 / 42f, count++) {
                if (count == index)
                    return Color.rgb(255, 0, (int)i);
            }

            for (float i = 0; i < 256; i += 256 / 42f, count++) {
                if (count == index)
                    return Color.rgb(255 - (int) i, 0, 255);
            }

            for (float i = 0; i < 256; i += 256 / 42f, count++) {
                if (count == index)
                    return Color.rgb(0, (int)i, 255);
            }

            for (float i = 0; i < 256; i += 256 / 42f, count++) {
                if (count == index)
                    return Color.rgb(0, 255, 255 - (int) i);
            }

            for (float i = 0; i < 256; i += 256 / 42f, count++) {
                if (count == index)
                    return Color.rgb((int)i, 255, 0);
            }

            for (float i = 0; i < 256; i += 256 / 42f, count++) {
                if (count == index)
                    return Color.rgb(255, 255 - (int)i, 0);
            }

            return Color.RED;
        }

        /**
         * Rebuilds the whole grid from the current hue's strip color; it is called at
         * construction, on each draw and on each hue touch.
         */
        private void updateMainColors()
        {
            int mainColor = getCurrentMainColor();

            int index = 0;
            int[] topColors = new int[256];

            for (int y = 0; y < 256; y++) {
                for (int x = 0; x < 256; x++) {
                    if (y == 0) {
                        // Row 0 blends from white at x = 0 to the hue color at x = 255. For a
                        // channel value of 0 at x = 128, the result is 255 - 255*128/255 = 127.
                        mMainColors[index] = Color.rgb(255 - (255 - Color.red(mainColor)) * x / 255,
                                255 - (255 - Color.green(mainColor)) * x / 255,
                                255 - (255 - Color.blue(mainColor)) * x / 255);
                        topColors[x] = mMainColors[index];
                    } else {
                        // Lower rows darken the top-row color in the same column by (255 - y)/255,
                        // so row 255 is black. For example, a channel of 200 at y = 55 becomes
                        // 200*200/255 = 156.
                        mMainColors[index] = Color.rgb((255 - y) * Color.red(topColors[x]) / 255,
                                (255 - y) * Color.green(topColors[x]) / 255,
                                (255 - y) * Color.blue(topColors[x]) / 255);
                    }
                    index++;
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            String a_colr_now = Paper.book().read("colrnow");
            String a_curntx = Paper.book().read("curntx");
            String a_curnty = Paper.book().read("curnty");

            String b_colr_now = Paper.book().read("colrnow2");
            String b_curntx = Paper.book().read("curntx2");
            String b_curnty = Paper.book().read("curnty2");

            String c_colr_now = Paper.book().read("colrnow3");
            String c_curntx = Paper.book().read("curntx3");
            String c_curnty = Paper.book().read("curnty3");

            String d_colr_now = Paper.book().read("colrnow4");
            String d_curntx = Paper.book().read("curntx4");
            String d_curnty = Paper.book().read("curnty4");

            // The slot letter selects which persisted triple to restore. A null stored value
            // leaves the current field unchanged, so the constructor's hue and the zero cursor
            // survive until something is saved.
            String currentLetter = Paper.book().read("bcolor");
            switch (currentLetter) {
                case "a":
                    if (a_curntx != null) {
                        mCurrentX = Integer.parseInt(a_curntx);
                    }
                    if (a_curnty != null) {
                        mCurrentY = Integer.parseInt(a_curnty);
                    }
                    if (a_colr_now != null) {
                        mCurrentHue = Float.parseFloat(a_colr_now);
                    }
                    break;
                case "b":
                    if (b_curntx != null) {
                        mCurrentX = Integer.parseInt(b_curntx);
                    }
                    if (b_curnty != null) {
                        mCurrentY = Integer.parseInt(b_curnty);
                    }
                    if (b_colr_now != null) {
                        mCurrentHue = Float.parseFloat(b_colr_now);
                    }
                    break;
                case "c":
                    if (c_curntx != null) {
                        mCurrentX = Integer.parseInt(c_curntx);
                    }
                    if (c_curnty != null) {
                        mCurrentY = Integer.parseInt(c_curnty);
                    }
                    if (c_colr_now != null) {
                        mCurrentHue = Float.parseFloat(c_colr_now);
                    }
                    break;
                case "d":
                    if (d_curntx != null) {
                        mCurrentX = Integer.parseInt(d_curntx);
                    }
                    if (d_curnty != null) {
                        mCurrentY = Integer.parseInt(d_curnty);
                    }
                    if (d_colr_now != null) {
                        mCurrentHue = Float.parseFloat(d_colr_now);
                    }
                    break;
            }
            // Regenerated here because the restored hue may differ from the one the grid was last
            // built with.
            updateMainColors();

            // Uses the same formula as getCurrentMainColor, so the column painted black is the one
            // whose color feeds the grid.
            int index = 255 - (int) (mCurrentHue * 255 / 360);
            int markerX = 0;
            // Strip entry i is drawn as a 2 px line at x = 2i + 50 between y = 10 and y = 60.
            for (int x = 0; x < 512; x += 2) {
                if (index != x / 2) {
                    mPaint.setColor(mHueBarColors[x / 2]);
                } else {
                    mPaint.setColor(Color.BLACK);
                    markerX = x;
                }
                mPaint.setStrokeWidth(2);
                canvas.drawLine(x + 50, 10, x + 50, 60, mPaint);
            }

            // this is the pointer on the bar
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            // Pointer over the marked column: a 12 px wide black bar with a white centre line at
            // markerX + 56.
            canvas.drawRoundRect(markerX + 50, 4, markerX + 62, 66, 5, 5, mPaint);

            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(6);
            canvas.drawLine(markerX + 56, 10, markerX + 56, 60, mPaint);


            LinearGradient linear;

            // Only top-row grid colors (entries 0..250) are drawn, each as a vertical line shaded
            // by a 512 px gradient to black. The lower grid rows are used for picking colors, not
            // for painting.
            for (int x = 0; x <= 500; x += 2) {
                linear = new LinearGradient(0, 90, 0, 90 + 512, new int[]{mMainColors[x / 2], Color.BLACK}, null, Shader.TileMode.REPEAT);
                mPaint.setShader(linear);
                mPaint.setColor(mMainColors[x / 2]);
                canvas.drawLine(50 + x, 90, 50 + x, 512 + 90, mPaint);
            }
            // The shader is cleared so the cursor rings and buttons below are filled with plain
            // colors.
            mPaint.setShader(null);
            // Cursor fields are half-scale, so they are doubled back to view pixels; a white ring
            // of radius 10 is drawn inside a black ring of radius 12.
            if (mCurrentX != 0 && mCurrentY != 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(mCurrentX * 2, mCurrentY * 2, 10, mPaint);
                mPaint.setColor(Color.BLACK);
                mPaint.setStrokeWidth(2);
                canvas.drawCircle(mCurrentX * 2, mCurrentY * 2, 12, mPaint);
            }

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCurrentColor);
            // Confirm button spans y 632..722, matching the touch region checked in onTouchEvent.
            canvas.drawRoundRect(50, 90 + 512 + 30, 290, 90 + 512 + 30 + 90, 20, 20, mPaint);

            // Channel sum below 384 picks white text. For example, (200, 100, 50) sums to 350, so
            // the text is white.
            int brightness1 = Color.red(mCurrentColor) + Color.green(mCurrentColor) + Color.blue(mCurrentColor);

            if (brightness1 < 128 * 3) {
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setColor(Color.BLACK);
            }
            mPaint.setTextSize(28);
            canvas.drawText(getResources().getString(R.string.settings_bg_color_confirm), 50 + 115, 90 + 512 + 30 + 60, mPaint);


            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDefaultColor);
            canvas.drawRoundRect(310, 90 + 512 + 30, 550, 90 + 512 + 30 + 90, 20, 20, mPaint);

            int brightness2 = Color.red(mDefaultColor) + Color.green(mDefaultColor) + Color.blue(mDefaultColor);

            if (brightness2 < 128 * 3) {
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setColor(Color.BLACK);
            }
            mPaint.setTextSize(28);
            canvas.drawText(getResources().getString(R.string.settings_default_color_confirm), 310 + 125, 90 + 512 + 30 + 60, mPaint);


        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The size ignores the measure specs; the surrounding ScrollView makes the fixed
            // 572x732 area reachable when the dialog is smaller.
            setMeasuredDimension(572, 732);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only presses are acted on; every event still returns true so the gesture stays with
            // this view.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }

            float crossX = event.getX();
            float crossY = event.getY();

            //cross hue slider bar
            if (crossX > 50 && crossX < 560 && crossY > 10 && crossY < 60) {
                // Inverts the strip layout. A touch at x = 60 gives 360 * (280 - 30) / 255 ≈ 352.9
                // degrees, and its index 255 - 250 = 5 is the column drawn at 2*5 + 50 = 60.
                mCurrentHue = (360 * (280 - crossX / 2) / 255);
                updateMainColors();
                String hue = String.valueOf(mCurrentHue);


                // The new hue is saved only to the slot named by "bcolor"; an unrecognised letter
                // saves nothing.
                String currentLetter = Paper.book().read("bcolor");
                switch (currentLetter) {
                    case "a":
                        Paper.book().write("colrnow", hue);
                        break;
                    case "b":
                        Paper.book().write("colrnow2", hue);
                        break;
                    case "c":
                        Paper.book().write("colrnow3", hue);
                        break;
                    case "d":
                        Paper.book().write("colrnow4", hue);
                        break;
                }


                // Re-reads the current color from the regenerated grid at the stored cursor, so
                // changing hue also changes the chosen color. pos must be strictly positive, so
                // cell 0 is never chosen.
                int pos = (mCurrentY - 45 - 1) * 256 + (mCurrentX - 25);
                if (pos > 0 && pos < mMainColors.length) {
                    mCurrentColor = mMainColors[pos];
                }
                invalidate();
            }

            // touch on the main colors square
            if (crossX > 50 && crossX < (256 * 2) + 50 && crossY > 90 && crossY < 90 + 512) {
                // Stored at half scale so that one grid cell covers two view pixels.
                mCurrentX = (int) (crossX / 2);
                mCurrentY = (int) (crossY / 2);


                // Grid column is X - 25 and row is Y - 46. A touch at (150, 300) gives X = 75 and
                // Y = 150, so pos = 104*256 + 50 = 26674.
                int pos = (mCurrentY - 45 - 1) * 256 + (mCurrentX - 25);
                if (pos > 0 && pos < mMainColors.length) {
                    mCurrentColor = mMainColors[pos];

                    String cursorX = String.valueOf(mCurrentX);
                    String cursorY = String.valueOf(mCurrentY);
                    // The cursor is persisted and redrawn only when the cell is inside the grid;
                    // otherwise the touch changes the fields but nothing is saved.
                    String currentLetter = Paper.book().read("bcolor");
                    switch (currentLetter) {
                        case "a":
                            Paper.book().write("curntx", cursorX);
                            Paper.book().write("curnty", cursorY);
                            break;
                        case "b":
                            Paper.book().write("curntx2", cursorX);
                            Paper.book().write("curnty2", cursorY);
                            break;
                        case "c":
                            Paper.book().write("curntx3", cursorX);
                            Paper.book().write("curnty3", cursorY);
                            break;
                        case "d":
                            Paper.book().write("curntx4", cursorX);
                            Paper.book().write("curnty4", cursorY);
                            break;
                    }

                    invalidate();
                }
            }

            // Confirm region, x 10..290 and y 632..722; reports the color from the last grid pick,
            // or the initial color if there was none.
            if (crossX > 10 && crossX < 290 && crossY > 632 && crossY < 722) {
                mColorChangedListener.colorChanged("curcolor", mCurrentColor);
            }

            // Default region reports the default color passed to the dialog, whatever hue or
            // cursor is selected.
            if (crossX > 310 && crossX < 550 && crossY > 632 && crossY < 722) {
                mColorChangedListener.colorChanged("def", mDefaultColor);
            }

            return true;
        }
    }


    /**
     * Only stores the arguments; the view is built later in onCreate.
     */
    public ColorPickerDialog(Context context,
                             OnColorChangedListener listener,
                             int initialColor, int defaultColor, String keyForColorSelected) {
        super(context);

        mListener = listener;
        mInitialColor = initialColor;
        mDefaultColor = defaultColor;
        mKey = keyForColorSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before the view is created, because its onDraw and onTouchEvent read and
        // write Paper's default book.
        Paper.init(getContext());

        // Drops the view's key, reports mKey with the chosen color to the caller, then closes the
        // dialog; both buttons therefore end the dialog.
        OnColorChangedListener l = (key, color) -> {
            mListener.colorChanged(mKey, color);
            dismiss();
        };

        // Scroll container for the fixed-size picker view.
        ScrollView scrollView = new ScrollView(getContext());
        ColorPickerView colorPickerView = new ColorPickerView(getContext(), l, mInitialColor, mDefaultColor);
        scrollView.addView(colorPickerView);
        setContentView(scrollView);
        setTitle(R.string.settings_bg_color_dialog);
    }

}
