/*
 * An image view that lets the user draw red free-hand strokes by touch. Each constructor decodes
 * the overlay drawable, builds an off-screen bitmap and paint from it, and registers the view as
 * its own touch listener. Touch events extend one shared Path, which onDraw paints on the view
 * each frame; on lift the path is also drawn into the off-screen bitmap. A flag records whether
 * any stroke was made, and clear resets the path and that flag.
 */
package com.pelvazo.tasks.checklist.helper;

import android.content.Context;
import android.content.res.Resources;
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

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvazo.tasks.checklist.R;

public class DrawableImageView extends AppCompatImageView implements View.OnTouchListener{

    private Path path;
    private Paint paint;
    private Canvas canvas;
    private Bitmap alteredBitmap;
    private Matrix matrix;
    private boolean hasMarkings = false;

    public DrawableImageView(Context context) {
        super(context);
        Resources resources = getResources();
        // The decoded overlay supplies only the width, height and config of the blank bitmap; its
        // pixels are not copied.
        Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.bg_overlay);
        setupDrawing(bmp);
        this.setOnTouchListener(this);
    }

    public DrawableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.bg_overlay);
        setupDrawing(bmp);
        this.setOnTouchListener(this);
    }

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.bg_overlay);
        setupDrawing(bmp);
        this.setOnTouchListener(this);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        canvas.drawBitmap(alteredBitmap, matrix, paint);
        // The whole accumulated path is redrawn on every pass, so all strokes since the last clear
        // stay visible.
        c.drawPath(path, paint);
    }

    /** Creates a blank bitmap of the overlay's size and a red round-stroke paint for free-hand marking. */
    public void setupDrawing(Bitmap bmp) {
        // Runs in every constructor before touches or draws, since onTouch and onDraw use path,
        // paint and canvas without null checks.
        alteredBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        canvas = new Canvas(alteredBitmap);
        path = new Path();
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        matrix = new Matrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float evX = event.getX();
        float evY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new sub-path at the touch point without discarding earlier ones, so
                // later moves extend from here.
                path.moveTo(evX, evY);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(evX, evY);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(evX, evY);
                canvas.drawPath(path, paint);
                break;
            default:
                // Other actions, such as cancel, are not consumed and leave the flag and display
                // unchanged.
                return false;
        }
        invalidate();
        // Set after any handled down, move or up, so a single tap already counts as a marking.
        hasMarkings = true;
        return true;
    }

    public boolean getMarkingStatus()
    {
        return hasMarkings;
    }

    public void clear()
    {
        // Empties only the path shown by onDraw; the off-screen bitmap keeps what was drawn into
        // it on lift.
        path.reset();
        hasMarkings = false;
        invalidate();
    }
}
