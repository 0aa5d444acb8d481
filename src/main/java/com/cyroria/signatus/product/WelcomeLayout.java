/*
 * Container for the welcome screen that catches any Throwable thrown while drawing. It logs the
 * error under the WelcomeActivity tag and, when its context is an activity, finishes that activity
 * instead of letting the error propagate.
 */
package com.cyroria.signatus.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.Logger2;

public class WelcomeLayout extends RelativeLayout {

    public static final Logger2 LOG = new Logger2(
            "WelcomeActivity");

    public WelcomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Throwable t) {
            LOG.errorWithException("Error draw welcome layout", t);
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }
}
