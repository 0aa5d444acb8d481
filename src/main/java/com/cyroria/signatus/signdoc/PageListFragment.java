/*
 * Lists document pages in a ListFragment with spaced rows and forwards list scroll events to the
 * listener set through setScrollListener.
 */
package com.cyroria.signatus.signdoc;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;

public class PageListFragment
    extends ListFragment
{
    /**
     * Read only in onViewCreated, so it must be set before the view is created to take effect.
     */
    public DocumentActivity.ScrollHandler scrollListener;

    public void setScrollListener(DocumentActivity.ScrollHandler listener){
        scrollListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Gap of 15 between page rows.
        getListView().setDividerHeight(15);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnScrollListener(scrollListener);
        getListView().setDescendantFocusability(0x20000);
    }
}
