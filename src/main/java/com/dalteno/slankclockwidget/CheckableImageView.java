/*
 * An image view that flips a checked flag on every tap, reports it as the state_checked drawable
 * state, and when checked paints a stroked rounded outline plus a check icon in its bottom-right
 * corner. The constructor makes the view its own click listener, sets up the stroke paint and
 * draws the check drawable once into a bitmap. onSizeChanged rebuilds the outline path for the new
 * size. setChecked refreshes the drawable state and invalidates, so onDraw repaints with or
 * without the overlay.
 */
package com.dalteno.slankclockwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * Custom ImageView which draws a rounded border and an icon in the corner if checked.
 */
public class CheckableImageView extends AppCompatImageView implements Checkable, View.OnClickListener {

    /**
     * Empty until the first onSizeChanged call, then holds a rounded rectangle covering the whole
     * view.
     */
    private final Path path = new Path();
    private final Bitmap bitmapCheckIcon;
    private final int iconWidth;
    private final int iconHeight;
    /**
     * addRoundRect takes an x and a y radius for each of the four corners, so eight equal values
     * give four identical round corners.
     */
    private final float[] radii;
    Paint paintCheck = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean mChecked;
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A view keeps a single click listener, so a caller that sets its own listener replaces
        // the toggling.
        this.setOnClickListener(this);

        this.paintCheck.setStyle(Paint.Style.STROKE);
        this.paintCheck.setColor(ResourcesCompat.getColor(getResources(), R.color.color_check_stroke, null));
        this.paintCheck.setStrokeWidth(getResources().getDimension(R.dimen.checkable_image_view_stroke_width));

        // Drawn into bitmapCheckIcon below so that onDraw only has to blit a bitmap.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_checkable_check);
        this.iconWidth = drawable.getIntrinsicWidth();
        this.iconHeight = drawable.getIntrinsicHeight();

        // The cast drops the fraction, so a radius of 8.75 px becomes 8.
        int radiusCorner = (int) getResources().getDimension(R.dimen.checkable_image_view_corner_radius);
        this.radii = new float[]{radiusCorner, radiusCorner, radiusCorner, radiusCorner, radiusCorner, radiusCorner, radiusCorner, radiusCorner};

        // ARGB_8888 keeps the icon's transparent pixels.
        this.bitmapCheckIcon = Bitmap.createBitmap(this.iconWidth, this.iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.bitmapCheckIcon);
        drawable.setBounds(0, 0, this.iconWidth, this.iconHeight);
        drawable.draw(canvas);
    }

    @Override
        public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        path.addRoundRect(0, 0, w, h, radii, Path.Direction.CW);
    }

    @Override
    public void toggle() {
        boolean newState = !this.mChecked;
        this.setChecked(newState);
    }

    @Override
    public boolean isChecked() {
        return this.mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.mChecked = checked;
        // refreshDrawableState goes back through onCreateDrawableState so state selectors update,
        // and invalidate schedules onDraw for the outline and icon.
        this.refreshDrawableState();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.mChecked) {
            int width = this.getWidth();
            int height = this.getHeight();

            canvas.drawPath(this.path, this.paintCheck);
            // Places the icon flush with the bottom-right corner; a 200x150 view with a 48x48 icon
            // draws it at (152, 102).
            canvas.drawBitmap(this.bitmapCheckIcon, width - this.iconWidth, height - this.iconHeight, null);
        }
    }

    @Override
    public void onClick(View view) {
        this.toggle();
    }

    void log(String text) {
        Log.d("SLNK", "[CHKBLE] " + text);
    }
}
