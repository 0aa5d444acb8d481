/*
 * Sets up the navigation drawer. setupMenu finds the DrawerLayout and toolbar, wires an
 * ActionBarDrawerToggle, then applies a SlidingMode policy. ALWAYS_STATIC keeps the drawer in lock
 * mode 2 with no toolbar navigation icon. ALWAYS_SLIDING unlocks and closes it. DEFAULT makes it
 * static on tablet layouts outside portrait and sliding otherwise. The stored mode is read again
 * on configuration changes, so setupMenu must run before onConfigurationChanged or
 * onOptionsItemSelected use drawerToggle.
 */
package com.cyroria.signatus.menu;

import android.content.res.Configuration;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import unnamed.BoolIds;
import unnamed.IdResources;
import unnamed.Logger2;
import unnamed.SlidingMode;
import unnamed.StringResources;

public class DrawerMenuFragment extends MenuFragment {

    public DrawerLayout drawerLayout;

    public ActionBarDrawerToggle drawerToggle;

    public static final Logger2 LOG=new Logger2("DrawerMenuFragment");

    public SlidingMode lockMode;

    @Override
    public void openDrawer(int itemId) {
        // Closes the drawer at gravity 3 whenever it is not in lock mode 2, so picking a menu item
        // dismisses a sliding drawer; itemId is not used.
        if(drawerLayout.getDrawerLockMode(3)!= 2)
        drawerLayout.closeDrawer(3);
    }

    @Override
    public void setupMenu(SlidingMode da) {

        LOG.debug("setup menu  :"+da);
        this.lockMode=da;

        drawerLayout = (DrawerLayout)getActivity().findViewById(IdResources.drawer_layout);
        // The drawer starts locked before applyLockPolicy below decides its final mode.
        drawerLayout.setDrawerLockMode(2);

        Toolbar toolbar=(Toolbar)getActivity().findViewById(IdResources.toolbar);

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, StringResources.drawer_open, StringResources.drawer_close);

        // syncState is posted so it runs after the current layout pass, when the toggle icon can
        // match the drawer's actual state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();

            }
        });
        drawerLayout.setDrawerListener(drawerToggle);



        applyLockPolicy(da);

    }

    public final boolean isDefaultMode(){
        // True only for DEFAULT mode on a tablet layout, the one case where rotation changes the
        // drawer style.
        return  SlidingMode.DEFAULT.equals(lockMode) && isTabletLayout();
    }

    public final boolean isTabletLayout(){
       return getResources().getBoolean(BoolIds.is_tablet);
    }

    public final void applyOrientation(int orientation){
        // Any orientation other than portrait, including undefined, gives the static drawer.
        if(orientation!= Configuration.ORIENTATION_PORTRAIT){
            setDrawerStatic();
        }
        else {
            setDrawerSliding();
        }
    }

    public final void applyDefaultPolicy(){
        if(isTabletLayout()){
            applyOrientation(getResources().getConfiguration().orientation);
        }
        else {
            setDrawerSliding();
        }
    }

    public final void applyLockPolicy(SlidingMode mode){
        switch (mode){
            case ALWAYS_STATIC:{
                setDrawerStatic();
                break;
            }
            case ALWAYS_SLIDING:{
                setDrawerSliding();
                break;
            }
            case DEFAULT:{
                applyDefaultPolicy();
            }
        }
    }

    public final void setDrawerSliding(){
        // Lock mode 0 unlocks the drawer so it can be swiped, and closing it keeps it from
        // covering the content.
        drawerLayout.setDrawerLockMode(0);
        drawerLayout.closeDrawer(3);
    }

    // lock mode 2 keeps the drawer shown beside the content
    public final void setDrawerStatic(){
        drawerLayout.setDrawerLockMode(2);
        final Toolbar toolbar=(Toolbar)getActivity().findViewById(IdResources.toolbar);
        // Clearing the navigation icon is posted so it runs after work already queued on the
        // toolbar.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setNavigationIcon(null);
            }
        });

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
        // ALWAYS_SLIDING needs nothing here. ALWAYS_STATIC re-runs setDrawerStatic to clear the
        // navigation icon again.
        if(isDefaultMode()) {
            int screenOrientation=newConfig.orientation;
           applyOrientation(screenOrientation);
        }
       else if(SlidingMode.ALWAYS_STATIC.equals(lockMode)){

           setDrawerStatic();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only items the toggle claims are handled; everything else returns false so the activity
        // can process it.
        if(drawerToggle.onOptionsItemSelected(item)){
            return true;
        }
       return false;
    }
}
