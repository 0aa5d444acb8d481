// Stand-in for Radaee PDF's com.radaee.annotui.UILHeadButton (commercial annotation UI): a plain button
// that holds a line-end style.
package com.radaee.annotui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UILHeadButton extends Button {
    int style;

    public UILHeadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
