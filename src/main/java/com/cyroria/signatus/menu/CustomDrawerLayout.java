/*
 * A DrawerLayout whose first child is the content and whose second child is the drawer. In lock
 * mode 2 the drawer is a fixed side panel: the layout stops intercepting touches, leaves the back
 * key unhandled, and pads the content by the drawer's width with no scrim. Any other lock mode
 * restores the scrim colour and removes the padding.
 */
package com.cyroria.signatus.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import unnamed.ColorIds;
import unnamed.DimenIds;
import unnamed.Logger2;

public class CustomDrawerLayout extends DrawerLayout {

    public static final Logger2 LOG = new Logger2("CustomDrawerLayout");


    public CustomDrawerLayout(Context context,AttributeSet set) {
        super(context, set);
    }

    private int getLockMode(){
        // Child index 1 is taken as the drawer view; index 0 is the content that setDrawerLockMode
        // pads.
        View drawerView = getChildAt(1);
        return getDrawerLockMode(drawerView);
    }

    // lock mode 2 is used for the static, always shown drawer
    public final boolean isDrawerLocked(){
       return getLockMode()==2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isDrawerLocked()) {
            // Returning false stops the drawer's own drag handling from taking touches, so they go
            // straight to the children.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK && isDrawerLocked()){
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void setDrawerLockMode(int lockMode) {
        super.setDrawerLockMode(lockMode);
        View contentView = getChildAt(0);

        int offset=0;
        int color=0;
        if(lockMode== 2){
             offset = getResources().getDimensionPixelSize(DimenIds.static_drawer_width);
             color = 0;
        }
        else {
            color= getResources().getColor(ColorIds.drawer_scrim);
            offset = 0;
        }
        // With width W for the static drawer, the content starts W pixels from the left edge,
        // leaving room for the panel beside it.
        contentView.setPadding(offset,0,0,0);
        setScrimColor(color);
    }
}
