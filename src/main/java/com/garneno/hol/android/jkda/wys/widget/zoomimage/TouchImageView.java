package com.garneno.hol.android.jkda.wys.widget.zoomimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture is fitted into the view and can be zoomed by pinching (up to
 * MAX_ZOOM times the fitted size, never below it) and by double-tapping (to DOUBLE_TAP_ZOOM and
 * back). A zoomed picture is dragged with one finger and never leaves a gap at an edge that
 * could be filled.
 */
public class TouchImageView extends ImageView {
    /**
     * Both zooms are relative to the fitted size, not to the picture's own pixels.
     */
    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private Matrix matrix;
    /** Zoom over the fitted size, 1 to MAX_ZOOM. */
    private float zoom = 1f;
    /**
     * Position of the tracked finger at the previous event; a move shifts the picture by the
     * difference.
     */
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // Only MATRIX makes the view draw with setImageMatrix; any other scale type would ignore
        // the matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous onScale call, so it is multiplied onto
                // the current zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: a zoomed picture goes back to 1 and an unzoomed one goes to
                // DOUBLE_TAP_ZOOM, about the tap point. At zoom 2.5 the factor is 1 / 2.5 = 0.4.
                zoomBy((zoom > 1f ? 1f : DOUBLE_TAP_ZOOM) / zoom, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture always starts fitted, dropping any zoom or drag.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so a resize refits and the zoom is lost.
        fitImage();
    }

    /** Fits the whole picture into the view, centred, at zoom 1. */
    private void fitImage() {
        Drawable d = getDrawable();
        // The super constructor may set a drawable before the matrix exists.
        if (matrix == null || imageRect() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The tighter side sets one scale for both axes, so the whole picture shows. A 400x300
        // picture in a 200x300 view gets min(0.5, 1) = 0.5, drawn 200x150 with 75 px above and
        // below.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        // setScale replaces the whole matrix rather than adding to it.
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The step applied is target / zoom, so a pinch past a limit stops at it. At zoom 2.5 with
        // factor 1.6, 4 is clamped to 3 and the step is 1.2.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        // Scaling about the focus keeps the point under the fingers in place.
        matrix.postScale(target / zoom, target / zoom, focusX, focusY);
        zoom = target;
        // Scaling about an off-centre point can open a gap at an edge, which keepInView closes.
        keepInView();
    }

    /** A picture smaller than the view is centred; a larger one keeps its edges at or past the view's. */
    private void keepInView() {
        // Only reached from touch handling, after onTouchEvent found imageRect() non-null.
        RectF r = imageRect();
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * How far to move along one axis. Start 10 and end 110 in size 200 gives 40, centring the
     * picture at 50..150. Start 20 and end 500 in size 300 gives -20. Start -300 and end 200 gives
     * 100.
     */
    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - end - start) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    /** Where the picture is drawn, or null while there is no picture of a known size. */
    private RectF imageRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        return r;
    }

    /**
     * Whether a part of the picture is hidden on the left (direction < 0) or on the right
     * (direction > 0), so a drag that way moves the picture rather than the pager.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = imageRect();
        if (r == null) {
            return false;
        }
        // Half a pixel of slack, so an edge that keepInView put exactly at the view's edge, give
        // or take float error, counts as nothing hidden.
        return direction < 0 ? r.left < -0.5f : r.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture of known size the view behaves as a plain ImageView.
        if (imageRect() == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees the event first, so isInProgress is current for the move below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // During a pinch the picture moves only through the scale focus, not by one-finger
            // drag.
            if (!scaleDetector.isInProgress()) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepInView();
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // The drag goes on from the finger that stays.
            int stay = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(stay);
            lastY = event.getY(stay);
            // Returns before the update below, which reads pointer 0, the finger lifting when
            // index 0 goes up.
            return true;
        }
        // Every other event, DOWN included, becomes the drag's base, so the first MOVE moves by
        // the distance since DOWN.
        lastX = event.getX();
        lastY = event.getY();
        // Claiming every event keeps the rest of the gesture coming here.
        return true;
    }
}
