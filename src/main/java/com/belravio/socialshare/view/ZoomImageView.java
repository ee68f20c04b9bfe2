/*
 * Scales itself with pinch gestures. Touch events go to a ScaleGestureDetector, whose onScale
 * multiplies the current zoom by the gesture's factor and applies the result to both axes through
 * setZoom. resetZoom returns the view to 1, and onMeasure makes the height equal to the width.
 */
package com.belravio.socialshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Square background image that a pinch zooms in, up to four times.
 */
public class ZoomImageView extends ImageView {
    private float zoom = 1f;
    private final ScaleGestureDetector detector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleDetector) {
                // Clamped to the range 1 to 4: zoom 3.5 with factor 1.5 gives 5.25, stored as 4;
                // zoom 1 with factor 0.8 stays 1.
                setZoom(Math.max(1f, Math.min(zoom * scaleDetector.getScaleFactor(), 4f)));
                return true;
            }
        });
    }

    private void setZoom(float zoom) {
        this.zoom = zoom;
        setScaleX(zoom);
        setScaleY(zoom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square like the poster it lies under, whatever the image's size
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void resetZoom() {
        setZoom(1f);
    }
}
