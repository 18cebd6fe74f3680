/*
 * Draws an image view whose height is its width times a configurable ratio, then paints a filled
 * wedge over each corner whose radius is set, in a corner colour, so the image looks rounded. The
 * constructor reads the radii, colour and ratio from XML attributes once. onMeasure fixes the
 * size, and onDraw lets the parent draw the image before the corner path is painted over it.
 */
package com.dalteno.slankclockwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomWallpaperImageView extends AppCompatImageView {
  /**
   * Used when the layout gives no ratio, so the view comes out square.
   */
  private static final float RATIO_DEFAULT = 1.0f;
  /**
   * Radii in pixels from the XML dimensions; the default of 0 means that corner gets no wedge.
   */
  private final float topLeftRadius;
  private final float topRightRadius;
  private final float bottomLeftRadius;
  private final float bottomRightRadius;
  private final Paint paint;
  private final float ratio;

  /**
   * Reused on every draw and reset first, so no Path is allocated per frame.
   */
  private final Path path = new Path();

  public CustomWallpaperImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomWallpaperImageView, 0, 0);
    topLeftRadius = a.getDimension(R.styleable.CustomWallpaperImageView_topLeftRadius, 0);
    topRightRadius = a.getDimension(R.styleable.CustomWallpaperImageView_topRightRadius, 0);
    bottomLeftRadius = a.getDimension(R.styleable.CustomWallpaperImageView_bottomLeftRadius, 0);
    bottomRightRadius = a.getDimension(R.styleable.CustomWallpaperImageView_bottomRightRadius, 0);
    int background = a.getColor(R.styleable.CustomWallpaperImageView_colorCorner, Color.WHITE);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    paint.setColor(background);
    ratio = a.getFloat(R.styleable.CustomWallpaperImageView_ratio, RATIO_DEFAULT);
    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    // Only the width spec is read and the height spec is ignored; for example, width 400 with
    // ratio 1.5 gives height 600.
    setMeasuredDimension(width, (int) (width * ratio));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Must run after super.onDraw so the corner wedges cover the bitmap rather than being covered
    // by it.
    bitmapRoundedRectangle(canvas);
  }

  // Paints the area outside each rounded corner (quarter circle approximated by a cubic Bezier)
  private void bitmapRoundedRectangle(Canvas canvas) {
    int canvasWidth = canvas.getWidth();
    int canvasHeight = canvas.getHeight();

    path.reset();
    if (topLeftRadius > 0) {
      // A control distance of 0.55229 times the radius is the usual cubic Bezier approximation of
      // a quarter circle; each wedge runs from the corner along one edge, curves back to the other
      // edge and closes at the corner.
      float c = 0.55229f * topLeftRadius;
      path.moveTo(0, 0);
      path.rLineTo(topLeftRadius, 0);
      path.rCubicTo(-c, 0, -topLeftRadius, topLeftRadius - c, -topLeftRadius, topLeftRadius);
      path.close();
    }
    if (topRightRadius > 0) {
      float c = 0.55229f * topRightRadius;
      path.moveTo(canvasWidth, 0);
      path.rLineTo(0, topRightRadius);
      path.rCubicTo(0, -c, -topRightRadius + c, -topRightRadius, -topRightRadius, -topRightRadius);
      path.close();
    }
    if (bottomLeftRadius > 0) {
      float c = 0.55229f * bottomLeftRadius;
      path.moveTo(0, canvasHeight);
      path.rLineTo(0, -bottomLeftRadius);
      path.rCubicTo(0, c, bottomLeftRadius - c, bottomLeftRadius, bottomLeftRadius, bottomLeftRadius);
      path.close();
    }
    if (bottomRightRadius > 0) {
      float c = 0.55229f * bottomRightRadius;
      path.moveTo(canvasWidth, canvasHeight);
      path.rLineTo(-bottomRightRadius, 0);
      path.rCubicTo(c, 0, bottomRightRadius, -bottomRightRadius + c, bottomRightRadius, -bottomRightRadius);
      path.close();
    }
    // All set corners share one path, so a single draw call paints every wedge in the corner
    // colour.
    canvas.drawPath(path, paint);
  }

  void log(String message) {
    Log.d("SLNK", "[WPPRIMAGEVIEW] " + message);
  }
}
