/*
 * Shows a list whose rows come from a FileListAdapter and turns taps into actions run on the
 * hosting BaseMenuActivity, passing the tapped CmisDocument in a Bundle under "CMIS_FILE_NODE". A
 * long press dispatches the long-click action. A plain tap either toggles the row's selection when
 * select mode is on, or dispatches the click action, dropping taps that come within a second of
 * the previous one. Long presses reach this class only after onActivityCreated has registered it.
 */
package unnamed;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class BrowserListFragment extends ListFragment implements AdapterView.OnItemLongClickListener {

    public static final Logger2 LOG = new Logger2("BrowserListFragment");

    public boolean selectMode;

    /**
     * Time in milliseconds of the latest tap made outside select mode, skipped ones included; it
     * starts at 0, so the first tap always passes.
     */
    public long lastClickTime;

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        // The adapter's context is cast to BaseMenuActivity, so the adapter must be built with
        // that activity as its context or the cast fails.
        args.putSerializable("CMIS_FILE_NODE", ((FileListAdapter) getListAdapter()).getItem(position));
        ((BaseMenuActivity) (((FileListAdapter) getListAdapter()).getContext())).runActionWithBundle(ResourceIds.action_item_long_click, 0, args);
        // Returning true consumes the long press, so it is not also delivered as a plain click.
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        CmisDocument item = ((FileListAdapter) getListAdapter()).getItem(position);
        if (selectMode) {
            item.setSelected(!item.isSelected());
            ((FileListAdapter) getListAdapter()).notifyDataSetChanged();
        } else {
            long clickTime = System.currentTimeMillis();
            // Example: taps at 5000 and 5600 ms are 600 apart, so the second is skipped, and a
            // third at 6400 is skipped too (800), because the time is measured from the last tap
            // of any kind.
            if (clickTime - lastClickTime > 1000) {
                Bundle args = new Bundle();
                args.putSerializable("CMIS_FILE_NODE", item);
                ((BaseMenuActivity) (((FileListAdapter) getListAdapter()).getContext())).runActionWithBundle(ResourceIds.action_item_click, 0, args);
            } else {
                LOG.debug("Double click detected. Last click is skipped");
            }
            lastClickTime = clickTime;
        }
    }

}
