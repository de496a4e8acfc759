/*
 * Lets the user draw red freehand strokes over the image shown in this view. Touch events extend
 * one Path, which onDraw paints over the image on every redraw. Each finger lift also paints the
 * whole path into an offscreen bitmap sized like the blank overlay resource. The marking flag
 * records that a touch was handled, and clear() resets path, bitmap and flag together. The
 * constructor runs setupDrawing before the view becomes its own touch listener, so the drawing
 * objects exist before any touch.
 */
package com.pelvazo.checklistmodule.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvazo.checklistmodule.R;

import androidx.appcompat.widget.AppCompatImageView;

public class DrawableImageView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * Offscreen layer that starts empty: setupDrawing copies only the width, height and config of
     * the decoded resource, not its pixels.
     */
    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    public Paint paint;

    // used for paths drawn by user onscreen
    public Path path;

    public Matrix matrix;

    // set once the user has drawn on the image
    public boolean marking = false;


    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setupDrawing(
                BitmapFactory.decodeResource(getResources(),R.drawable.img_blank_overlay_image)
        );
        setOnTouchListener(this);
    }

    public boolean getMarkingStatus() {
        return marking;
    }

    /** The path, flag and offscreen bitmap are reset and invalidate() redraws the view at once without the drawing. */
    public void clear() {
        path.reset();
        bitmap.eraseColor(Color.TRANSPARENT);
        marking = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas g2d) {
        super.onDraw(g2d);

        bitmapCanvas.drawBitmap(bitmap, matrix, paint);
        // ACTION_DOWN only starts a new contour, so the path holds every stroke since the last
        // clear and all of them are repainted each frame.
        g2d.drawPath(path, paint);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;

            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                bitmapCanvas.drawPath(path, paint);

                break;
            default:
                // Other actions, such as cancel, are not consumed, so no redraw happens and
                // marking is left as it was.
                return false;
        }

        invalidate();
        // A single tap that only produced ACTION_DOWN already counts as marking.
        marking = true;
        return true;
    }

    public void setupDrawing(Bitmap bmp) {
        bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        bitmapCanvas = new Canvas(bitmap);

        path = new Path();

        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5.0f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        matrix = new Matrix();
    }

}
