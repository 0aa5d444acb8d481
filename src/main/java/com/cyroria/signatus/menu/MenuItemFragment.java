/*
 * Shows one drawer menu entry declared in a layout. onInflate parses the fragment's XML attributes
 * into a MenuItemInfo and registers it under the fragment's id. bindItem later reads it back by
 * that id to set visibility, label, icon, background and alpha. Clicks call the host activity's
 * openMenuItem with the same id, and refreshItem rebinds after the selection or item state
 * changes.
 */
package com.cyroria.signatus.menu;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.MenuItemInfo;
import unnamed.MenuItemInfoParser;
import unnamed.MenuItemRegistry;

public class MenuItemFragment extends Fragment {

    public static final Logger2 LOG = new Logger2("MenuItemFragment");

    public final float resolveAlpha(MenuItemInfo info){

        float alpha=info.getAlpha();
        MenuFragment.MenuCallbacks activity=(MenuFragment.MenuCallbacks)getActivity();
        // The active alpha replaces the normal one when the host reports this fragment's id as the
        // selected item.
        if(activity.isMenuItemActive(getId())){
            alpha=info.getActiveAlpha();
        }
        return alpha;
    }

    public void refreshItem(){
        // Binding touches views, so it is run on the UI thread, using the fragment's current root
        // view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindItem(getView());
            }
        });
    }

    public void bindItem(View view){
        MenuItemInfo itemInfo=MenuItemRegistry.get(getId());

        // An unregistered or invisible item is collapsed with GONE, and nothing else is bound.
        if(itemInfo==null){
            view.setVisibility(View.GONE);
            return;
        }

        if(!itemInfo.isVisible()){
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        float alpha=resolveAlpha(itemInfo);

        TextView label=(TextView)view.findViewById(IdResources.menu_item_label) ;

        label.setText(itemInfo.getTitle(getActivity()));
        label.setTextColor(getResources().getColor(itemInfo.getTextColor()));
        label.setAlpha(alpha);

        ImageView icon=(ImageView)view.findViewById(IdResources.menu_item_icon);
        Drawable iconDrawable=itemInfo.getIcon();

        if(iconDrawable==null){
            icon.setVisibility(View.GONE);
        }
        else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(iconDrawable);
            icon.setAlpha(alpha);
        }

        Drawable drawable=itemInfo.getBackground();
        // A null background keeps whatever background the view already has.
        if(drawable!=null){
            view.setBackground(drawable);
        }

        if(itemInfo.isClickable()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The activity is checked again at click time, since the fragment may no
                    // longer be attached then.
                    if (getActivity() instanceof MenuFragment.MenuCallbacks) {
                        ((MenuFragment.MenuCallbacks) getActivity()).openMenuItem(getId());
                    }

                }
            });
        }
        else {
            view.setClickable(false);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(LayoutIds.menu_item,container,false);
        return  view;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Registration happens at inflation, before onViewCreated calls bindItem, so the registry
        // already holds this item when it is first bound.
        MenuItemInfo item= MenuItemInfoParser.parse(activity,attrs);
        MenuItemRegistry.register(getId(),item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindItem(view);
    }
}
