/*
 * Shows a color picker dialog. The dialog hosts a fixed-size custom view inside a ScrollView: a
 * hue bar picks a hue, a 256x256 square running from white to that hue and down to black picks a
 * shade, and two swatches confirm either the picked color or the default color. A confirm tap goes
 * through the dialog's wrapper listener, which reports the color to the caller under the dialog's
 * key and then dismisses the dialog. Hue and cursor position are saved with Paper under one of
 * four key sets, chosen by the stored "bcolor" value. onDraw reloads them on every redraw, so
 * touch handling must write them before it invalidates the view.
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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import io.paperdb.Paper;

/**
 * Dialog that owns the picker view and routes every confirmation to the caller's listener under
 * mKey.
 */
public class ColorPickerDialogSmall extends Dialog {
    private final OnColorChangedListener mListener;
    private final int mInitialColor;
    private final int mDefaultColor;
    /**
     * Handed back to the caller as the key for both confirm buttons, whichever swatch was tapped.
     */
    private final String mKey;

    public interface OnColorChangedListener {
        void colorChanged(String key, int color);
    }

    public ColorPickerDialogSmall(
            Context context,
            OnColorChangedListener listener,
            int initialColor,
            int defaultColor,
            String key) {
        super(context);
        this.mListener = listener;
        this.mInitialColor = initialColor;
        this.mDefaultColor = defaultColor;
        this.mKey = key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the picker view is drawn, because ColorPickerView.onDraw and
        // onTouchEvent read and write Paper.book().
        Paper.init(getContext()); // Initialize Paper

        // Ignores the key the view passes ("curcolor" or "def"), reports mKey instead, and closes
        // the dialog after any confirm tap.
        OnColorChangedListener listener =
                (key, color) -> {
                    mListener.colorChanged(mKey, color);
                    dismiss();
                };
        // The picker view measures itself at a fixed 276x366 pixels, so the ScrollView lets it
        // scroll when the dialog is shorter than that.
        ScrollView scrollView = new ScrollView(getContext()); // Create ScrollView

        scrollView.addView(
                new ColorPickerView(getContext(), listener, mInitialColor, mDefaultColor));

        setContentView(scrollView); // Set the ScrollView as content

        // Adjust the size of the title TextView
        TextView tvAlertTitle = findViewById(android.R.id.title);
        setTitle(R.string.settings_bg_color_dialog);
        // The title view may not be found, so the resize and alignment are applied only when the
        // lookup succeeds.
        if (tvAlertTitle != null) {
            tvAlertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // Change title text size to 12 SP
            tvAlertTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Center-align title
        }
    }

    /**
     * Draws the hue bar, the shade square and the two swatches with fixed pixel coordinates. It
     * turns taps into hue, cursor and confirm actions. The square spans x 10..265 and y 50..306,
     * and the hue bar spans y 0..40.
     */
    private static class ColorPickerView extends View {
        private final Paint mPaint;
        private final OnColorChangedListener mListener;
        /**
         * Hue bar palette, one entry per drawn column. onDraw reads only indices 0..255.
         */
        private final int[] mHueBarColors = new int[258];
        /**
         * 256x256 shades stored row by row, so the shade at column x and row y sits at y * 256 +
         * x.
         */
        private final int[] mMainColors = new int[65536];
        /**
         * Color shown in the left swatch and sent on confirm. It is set from the constructor
         * argument and later only by taps that land at a valid offset in the square.
         */
        private int mCurrentColor;
        private final int mDefaultColor;
        /**
         * Hue in degrees. The column is 255 - (int)(hue * 255 / 360), so hue 0 gives column 255
         * and hue 360 gives column 0.
         */
        private float mCurrentHue;
        /**
         * Cursor position in view pixels. While either coordinate is 0, no cursor circle is drawn
         * and hue taps cannot look up a shade.
         */
        private int mCurrentX = 0;
        private int mCurrentY = 0;

        ColorPickerView(
                Context context,
                OnColorChangedListener listener,
                int color,
                int defaultColor) {
            super(context);

            mListener = listener;
            mDefaultColor = defaultColor;

            // Get decomposed color hue.
            float[] hsv = new float[3];
            // Only the hue of the starting color is kept. Its saturation and value do not place
            // the cursor.
            Color.colorToHSV(color, hsv);
            mCurrentHue = hsv[0];

            // Reads mCurrentHue, so it must come after the hue is set above.
            updateMainColors();
            mCurrentColor = color;

            // Fill color hue bar.
            int index = 0;
            // The six loops each sweep one channel in steps of 256/42. In order they run red to
            // magenta, magenta to blue, blue to cyan, cyan to green, green to yellow and yellow to
            // red.
            for (float j = 0; j < 256; j += 256f / 42) {
                mHueBarColors[index] = Color.rgb(255, 0, (int) j);
                index++;
            }
            for (float j = 0; j < 256; j += 256f / 42) {
                mHueBarColors[index] = Color.rgb(255 - (int) j, 0, 255);
                index++;
            }
            for (float j = 0; j < 256; j += 256f / 42) {
                mHueBarColors[index] = Color.rgb(0, (int) j, 255);
                index++;
            }
            for (float j = 0; j < 256; j += 256f / 42) {
                mHueBarColors[index] = Color.rgb(0, 255, 255 - (int) j);
                index++;
            }
            for (float j = 0; j < 256; j += 256f / 42) {
                mHueBarColors[index] = Color.rgb((int) j, 255, 0);
                index++;
            }
            for (float j = 0; j < 256; j += 256f / 42) {
                mHueBarColors[index] = Color.rgb(255, 255 - (int) j, 0);
                index++;
            }

            // Initialize paint.
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(26);
        }

        // Get current hue color.
        private int getCurrentMainColor() {
            // Maps hue to a palette index. For example, hue 180 gives 180 * 255 / 360 = 127.5,
            // truncated to 127, so the offset is 128. The loops below rebuild the same sequence as
            // the constructor and stop at that index.
            int offset = 255 - (int) (mCurrentHue * 255 / 360);
            int index = 0;

            for (float j = 0; j < 256; j += 256f / 42) {
                if (index == offset) return Color.rgb(255, 0, (int) j);
                index++;
            }
            for (float j = 0; j < 256; j += 256f / 42) {
                if (index == offset) return Color.rgb(255 - (int) j, 0, 255);
                index++;
            }
            for (float j = 0; j < 256; j += 256f / 42) {
                if (index == offset) return Color.rgb(0, (int) j, 255);
                index++;
            }
            for (float j = 0; j < 256; j += 256f / 42) {
                if (index == offset) return Color.rgb(0, 255, 255 - (int) j);
                index++;
            }
            for (float j = 0; j < 256; j += 256f / 42) {
                if (index == offset) return Color.rgb((int) j, 255, 0);
                index++;
            }
            for (float j = 0; j < 256; j += 256f / 42) {
                if (index == offset) return Color.rgb(255, 255 - (int) j, 0);
                index++;
            }

            // Reached when no index matches the offset, for example when the hue lies outside
            // 0..360.
            return Color.RED;
        }

        // Update main colors with new hue.
        private void updateMainColors() {
            int mainColor = getCurrentMainColor();
            int index = 0;
            // Keeps row 0 so that every lower row can be scaled from its top entry.
            int[] topColors = new int[256];

            for (int y = 0; y < 256; y++) {
                for (int x = 0; x < 256; x++) {
                    if (y == 0) {
                        // Row 0 fades from white at x = 0 to the main color at x = 255. For a red
                        // main color at x = 128, green and blue are 255 - 255 * 128 / 255 = 127,
                        // giving (255, 127, 127).
                        mMainColors[index] =
                                Color.rgb(
                                        255 - (255 - Color.red(mainColor)) * x / 255,
                                        255 - (255 - Color.green(mainColor)) * x / 255,
                                        255 - (255 - Color.blue(mainColor)) * x / 255);
                        topColors[x] = mMainColors[index];
                    } else {
                        // Lower rows scale the top color by (255 - y) / 255. Row 255 is black, and
                        // at row 128 a 255 channel becomes 255 * 127 / 255 = 127.
                        mMainColors[index] =
                                Color.rgb(
                                        Color.red(topColors[x]) * (255 - y) / 255,
                                        Color.green(topColors[x]) * (255 - y) / 255,
                                        Color.blue(topColors[x]) * (255 - y) / 255);
                    }

                    index++;
                }
            }
        }

        // Read old settings and apply it
        @Override
        protected void onDraw(Canvas canvas) {

                // All four slots are read on every draw. Only the slot named by "bcolor" is
                // applied, and any value missing from that slot leaves the in-memory field
                // unchanged.
                String colrn = Paper.book().read("colrnow");
                String curntxt = Paper.book().read("curntx");
                String curntyt = Paper.book().read("curnty");
                String colrn2 = Paper.book().read("colrnow2");
                String curntxt2 = Paper.book().read("curntx2");
                String curntyt2 = Paper.book().read("curnty2");
                String colrn3 = Paper.book().read("colrnow3");
                String curntxt3 = Paper.book().read("curntx3");
                String curntyt3 = Paper.book().read("curnty3");
                String colrn4 = Paper.book().read("colrnow4");
                String curntxt4 = Paper.book().read("curntx4");
                String curntyt4 = Paper.book().read("curnty4");

                String bcolor = Paper.book().read("bcolor");
                switch (bcolor) {
                    case "a":

                        if (curntxt != null) {
                            mCurrentX = Integer.parseInt(curntxt);
                        }
                        if (curntyt != null) {
                            mCurrentY = Integer.parseInt(curntyt);
                        }
                        if (colrn != null) {
                            mCurrentHue = Float.parseFloat(colrn);
                        }
                        break;

                    case "b":

                        if (curntxt2 != null) {
                            mCurrentX = Integer.parseInt(curntxt2);
                        }
                        if (curntyt2 != null) {
                            mCurrentY = Integer.parseInt(curntyt2);
                        }
                        if (colrn2 != null) {
                            mCurrentHue = Float.parseFloat(colrn2);
                        }
                        break;

                    case "c":

                        if (curntxt3 != null) {
                            mCurrentX = Integer.parseInt(curntxt3);
                        }
                        if (curntyt3 != null) {
                            mCurrentY = Integer.parseInt(curntyt3);
                        }
                        if (colrn3 != null) {
                            mCurrentHue = Float.parseFloat(colrn3);
                        }
                        break;

                    case "d":

                        if (curntxt4 != null) {
                            mCurrentX = Integer.parseInt(curntxt4);
                        }
                        if (curntyt4 != null) {
                            mCurrentY = Integer.parseInt(curntyt4);
                        }
                        if (colrn4 != null) {
                            mCurrentHue = Float.parseFloat(colrn4);
                        }
                        break;
                }

            // Runs on every draw because the hue may have just been restored from storage.
            updateMainColors();

            // Draw hue bar.
            int markerX = 0;
            // This is the same offset formula as in getCurrentMainColor, and that column is drawn
            // black as the marker. If x0 falls outside 0..255, markerX stays 0 and the handle
            // sits at the left end.
            int x0 = 255 - (int) (mCurrentHue * 255 / 360);
            for (int x = 0; x < 256; x++) {
                // If this part of the bar is current color, use black (color offset)
                if (x0 == x) {
                    mPaint.setColor(Color.BLACK);
                    markerX = x;
                } else mPaint.setColor(mHueBarColors[x]);
                mPaint.setStrokeWidth(1);
                canvas.drawLine(x + 10, 0, x + 10, 40, mPaint);
            }
            // Draw a player-like controller
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            // The handle is a 9-pixel-wide black bar with a white center line, placed over the
            // marked column.
            canvas.drawRoundRect(markerX + 10, 0, markerX + 19, 44, 5, 5, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(3);
            canvas.drawLine(markerX + 14, 0, markerX + 14, 40, mPaint);

            // Fill main colors, one vertical gradient line per column.
            for (int x = 0; x < 256; x++) {
                // Each column shades from its row-0 color to black across the square. This matches
                // the darkening rows that mMainColors uses for picking. The lines keep the 3-pixel
                // stroke width set for the handle, so neighbouring columns overlap.
                Shader shader =
                        new LinearGradient(
                                0,
                                50,
                                0,
                                306,
                                new int[]{mMainColors[x], Color.BLACK},
                                null,
                                Shader.TileMode.REPEAT);
                mPaint.setShader(shader);
                mPaint.setColor(mMainColors[x]);
                canvas.drawLine(x + 10, 50, x + 10, 306, mPaint);
            }
            // Without this reset, the gradient would also paint the circles and swatches drawn
            // below.
            mPaint.setShader(null);

            // Display current color circle
            if (mCurrentX != 0 && mCurrentY != 0) {
                // The circles are shown only once a tap or a restored value has set both
                // coordinates. A white inner ring and a black outer ring keep the cursor visible
                // on both light and dark shades.
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(mCurrentX, mCurrentY, 8, mPaint);
                mPaint.setColor(Color.BLACK);
                mPaint.setStrokeWidth(2);
                canvas.drawCircle(mCurrentX, mCurrentY, 10, mPaint);
            }

            // Display current color in round rectangle.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCurrentColor);
            canvas.drawRoundRect(10, 316, 136, 356, 20, 20, mPaint);

            // The label is white when the channel sum is under 384, an average below 128. For
            // example, (100, 100, 100) sums to 300 and gets white text.
            if ((Color.red(mCurrentColor) + Color.green(mCurrentColor) + Color.blue(mCurrentColor))
                    < 384) {
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setColor(Color.BLACK);
            }

            mPaint.setTextSize(16);
            canvas.drawText(
                    getResources().getString(R.string.settings_bg_color_confirm),
                    74,
                    340,
                    mPaint);

            // Display default color
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDefaultColor);
            canvas.drawRoundRect(140, 316, 266, 356, 20, 20, mPaint);

            if ((Color.red(mDefaultColor)
                    + Color.green(mDefaultColor)
                    + Color.blue(mDefaultColor))
                    < 384) {
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setColor(Color.BLACK);
            }

            mPaint.setTextSize(16);
            canvas.drawText(
                    getResources().getString(R.string.settings_default_color_confirm),
                    202,
                    340,
                    mPaint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Fixed raw pixels: 10 + 256 + 10 = 276 wide and 356 + 10 = 366 high, matching the
            // drawing coordinates.
            setMeasuredDimension(276, 366);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the first touch-down is handled. Moves and ups are still consumed so that no
            // other view receives them.
            if (event.getAction() != MotionEvent.ACTION_DOWN) return true;

            float x = event.getX();
            float y = event.getY();

            // Control color hue bar.
            if (x > 10 && x < 266 && y > 0 && y < 40) {
                // Inverts the bar layout so the marker lands at or next to the tapped column. For
                // example, x = 100 gives hue 165 * 360 / 255, about 232.9, which maps back to
                // column about 90, drawn at x = 100.
                mCurrentHue = (265 - x) * 360 / 255;

                updateMainColors();

                String hue = String.valueOf(mCurrentHue);

                // The hue is saved before invalidate, because onDraw reloads the slot's hue from
                // storage and would otherwise undo this tap.
                String bcolor = Paper.book().read("bcolor");
                switch (bcolor) {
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

                // Re-reads the shade under the existing cursor with the new hue. With the cursor
                // at (138, 179), the offset is 128 * 256 + 128 = 32896. With the cursor unset at
                // (0, 0), the offset is negative and the color stays unchanged.
                int offset =
                        ((mCurrentY - 50 - 1) * 256) + (mCurrentX - 10); // Index of the selected point in mMainColors.

                if (offset > 0 && offset < mMainColors.length) {
                    mCurrentColor = mMainColors[offset];
                }
                invalidate();
            }

            // Control color main rect.
            if (x > 10 && x < 266 && y > 50 && y < 306) {
                // Truncated to whole pixels. Rows use mCurrentY - 51, so a tap at y = 51 reads row
                // 0.
                mCurrentX = (int) x;
                mCurrentY = (int) y;
                int offset =
                        ((mCurrentY - 50 - 1) * 256) + (mCurrentX - 10); // Index of the selected point in mMainColors.

                if (offset > 0 && offset < mMainColors.length) {
                    mCurrentColor = mMainColors[offset];
                    String cursorX = String.valueOf(mCurrentX);
                    String cursorY = String.valueOf(mCurrentY);

                    // The cursor is saved only when the offset is accepted, so onDraw never
                    // restores a position whose shade was rejected.
                    String bcolor = Paper.book().read("bcolor");
                    switch (bcolor) {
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

            // Confirm set current color.
            if ((x > 10 && x < 136 && y > 316 && y < 356) || (x > 0 && x < 10 && y > 40 && y < 356))
                mListener.colorChanged("curcolor", mCurrentColor);

            // Confirm set default color.
            if (x > 140 && x < 266 && y > 316 && y < 356) {
                mListener.colorChanged("def", mDefaultColor);
            }

            // Always reports the event as handled, including taps outside every control.
            return true;
        }
    }
}
