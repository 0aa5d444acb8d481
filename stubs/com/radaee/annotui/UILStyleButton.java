// Stand-in for Radaee PDF's com.radaee.annotui.UILStyleButton (commercial annotation UI): a plain button
// that holds a line's dash pattern (null for a solid line).
package com.radaee.annotui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UILStyleButton extends Button {
    float[] dash;

    public UILStyleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float[] getDash() {
        return dash;
    }
}
