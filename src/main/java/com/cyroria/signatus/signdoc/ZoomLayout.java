/*
 * Feeds every touch to a scale gesture detector, takes events from the children only while a pinch
 * runs, and scales each child about the pinch focus. The current factor lives in scale, which
 * onScale, setMaxZoom and onListScroll share; the listener hears the start and each step of a
 * zoom, and its end only once scale is back at 1 or below.
 */
package com.cyroria.signatus.signdoc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import unnamed.ScrollStateListener;

/**
 * Pinch-zooms its content between 1 and the maximum zoom, telling the listener when zooming
 * starts and when the content is back at its normal size.
 */
public class ZoomLayout extends FrameLayout implements ScrollStateListener, ScaleGestureDetector.OnScaleGestureListener {

    public float scale = 1f;
    public float maxZoom = 2f;
    public ZoomListener listener;
    /**
     * Fed from both touch hooks, so a pinch is seen whether or not a child is handling the touch.
     */
    public final ScaleGestureDetector detector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, this);
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        // Lowering the limit below the current factor shrinks the children to the new limit about
        // the centre; the end is reported only when that limit is 1 or less.
        if (scale > maxZoom) {
            applyScale(maxZoom, getWidth() / 2f, getHeight() / 2f);
            if (listener != null && scale <= 1f) {
                listener.onZoomEnd();
            }
        }
    }

    public void setListner(ZoomListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // Children keep taps and scrolls; once a pinch is under way, the rest of the gesture comes
        // to this layout.
        return detector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // Returning true keeps the following moves of the gesture coming here.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        if (listener != null) {
            listener.onZoomStart(scale, d.getFocusX(), d.getFocusY());
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        // The product is clamped into 1..maxZoom: with scale 1.5, a factor of 1.6 gives 2.4, held
        // at 2 by the default limit; a factor of 0.5 gives 0.75, raised to 1.
        applyScale(Math.max(1f, Math.min(maxZoom, scale * d.getScaleFactor())), d.getFocusX(), d.getFocusY());
        if (listener != null) {
            listener.onZoom(scale, d.getFocusX(), d.getFocusY());
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
        if (listener != null && scale <= 1f) {
            listener.onZoomEnd();
        }
    }

    public final void applyScale(float newScale, float focusX, float focusY) {
        scale = newScale;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(focusX);
            child.setPivotY(focusY);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * Rows laid out while scrolling keep the current zoom.
     */
    @Override
    public void onListScroll(AbsListView listView) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setScaleX(scale);
            getChildAt(i).setScaleY(scale);
        }
    }

    public interface ZoomListener {
        void onZoom(float scale, float focusX, float focusY);

        void onZoomStart(float scale, float focusX, float focusY);

        void onZoomEnd();
    }
}
