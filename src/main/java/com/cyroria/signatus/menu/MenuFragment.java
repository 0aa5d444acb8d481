/*
 * Base class for the drawer menu panel. It inflates the menu layout; once the activity exists, it
 * asks the subclass to set up the drawer for the registry's SlidingMode and then shows a logo. The
 * host activity must implement MenuCallbacks, which item fragments use to open items and to ask
 * which item is active. refreshItems walks every registered menu item id and rebinds the matching
 * child MenuItemFragment.
 */
package com.cyroria.signatus.menu;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cyroria.signatus.license.LicenseUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.MenuItemInfo;
import unnamed.MenuItemRegistry;
import unnamed.SlidingMode;
import unnamed.StringIds;

public abstract class MenuFragment extends Fragment {

    public static final Logger2 LOG=new Logger2("MenuFragment");

    public abstract void setupMenu(SlidingMode lockMode);

    public abstract void openDrawer(int itemId);

    public Bitmap loadLogo(){
      // A logo.png in the license import directory takes precedence; without it, the bundled
      // default logo resource is decoded.
      String logoFilePath = LicenseUtils.getImportDir(getActivity()).getPath()+ File.separator+"logo.png";
        if(new File(logoFilePath).exists()){
            return BitmapFactory.decodeFile(logoFilePath);
        }
        else {
           return BitmapFactory.decodeResource(getResources(), StringIds.default_logo);
        }

    }
    public final Fragment findChildFragment(int itemId){
        return getChildFragmentManager().findFragmentById(itemId);
    }

    public void refreshItems(){
        Map<Integer,MenuItemInfo > itemMap = MenuItemRegistry.getAll();
        // Registered item ids double as child fragment ids; ids with no MenuItemFragment child are
        // skipped.
        Iterator<Integer> itemIds = itemMap.keySet().iterator();
        while(itemIds.hasNext()){
            Integer itemId = itemIds.next();
            Fragment fragment = findChildFragment(itemId);
            if(fragment!=null && fragment instanceof MenuItemFragment){
                ((MenuItemFragment)fragment).refreshItem();
            }
        }
    }


    public void setLogo(final Bitmap logo){
        final View logoView=getActivity().findViewById(IdResources.menu_logo);
        // A null bitmap or a layout without the logo view leaves the logo hidden and only logs.
        if(logo!=null && logoView!=null){
            logoView.setBackground(new BitmapDrawable(getResources(),logo));
            logoView.setVisibility(View.VISIBLE);

            // Posted so the view has been laid out and has a width; the height is then set to keep
            // the bitmap's aspect ratio. For example, a 200x100 logo gives 0.5, so a 300 px wide
            // view gets 150 px. A zero result leaves the height as it is.
            logoView.post(new Runnable() {
                @Override
                public void run() {
                    double scaleFactor=(double)logo.getHeight()/(double)logo.getWidth();
                    int resultHeight=(int)(logoView.getWidth()*scaleFactor);
                    if(resultHeight!=0){
                        logoView.getLayoutParams().height=resultHeight;
                    }
                }
            });

        }
        else {
            LOG.debug("Logo layout is null");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because setupMenu and setLogo look up views
        // through the activity.
        setupMenu(MenuItemRegistry.getSlidingMode(getActivity()));

        setLogo(loadLogo());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing here ensures the casts to MenuCallbacks in MenuItemFragment hold.
        if(!(activity instanceof MenuCallbacks)){throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.menu_fragment,container,false);
       return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Subclasses override this; the activity treats true as handled.
        return false;
    }

    public interface MenuCallbacks {

        public void openMenuItem(int itemId);

        public boolean isMenuItemActive(int itemId);

    }

}
