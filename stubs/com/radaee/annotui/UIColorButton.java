// Stand-in for Radaee PDF's com.radaee.annotui.UIColorButton (commercial annotation UI): a plain button
// that holds a colour and shows it as its background.
package com.radaee.annotui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UIColorButton extends Button {
    int color;
    boolean colorEnable;
    boolean colorMode;

    public UIColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        setBackgroundColor(color);
    }

    public boolean getColorEnable() {
        return colorEnable;
    }

    public void setColorEnable(boolean enable) {
        colorEnable = enable;
    }

    /**
     * true for a stroke colour, false for a fill colour.
     */
    public void setColorMode(boolean mode) {
        colorMode = mode;
    }
}
