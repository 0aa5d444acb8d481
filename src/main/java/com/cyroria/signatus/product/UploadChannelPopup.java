/*
 * Lets the user pick one upload channel in a popup and reports the pick to a caller. show stores
 * the caller's callback in a static field and starts this activity; onCreate keeps only channels
 * that are not hidden and installs ChannelListFragment, which gets its context and list through
 * the ChannelListener. A row click stores the position in the static selectedIndex, redraws the
 * rows so the highlight follows, and enables OK. onButtonClick then passes the chosen channel or a
 * cancel to the callback, resets the index to -1 and closes. Because both fields are static, only
 * one pending callback exists at a time.
 */
package com.cyroria.signatus.product;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyroria.signatus.R;
import com.cyroria.signatus.popup.AbstractPopupActivity;
import com.cyroria.signatus.product.ChannelRegistry.Channel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelItemView;
import unnamed.Dialog;
import unnamed.Logger2;
import unnamed.PopupHelper;

public class UploadChannelPopup extends AbstractPopupActivity {
    public static final Logger2 LOG = new Logger2(UploadChannelPopup.class.getSimpleName());
    /**
     * Hidden channels are left out, so every index from the list view refers to this filtered
     * list.
     */
    public List<Channel> channels;

    /**
     * -1 means no choice; it is static, so every popup instance shares it, and it is reset after
     * each button press.
     */
    public static int selectedIndex = -1;
    /**
     * Set by show and replaced by each later call; it is not cleared after use.
     */
    public static ChannelCallback callback;

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static List<Channel> getChannels(UploadChannelPopup holder) {
        return holder.channels;
    }

    public static void enableOk(UploadChannelPopup holder) {
        holder.setOkButtonEnabled();
    }

    /**
     * Called after a row click; a missing btnOK view makes setEnabled throw, which is caught and
     * logged.
     */
    public final void setOkButtonEnabled() {
        try {
            final View buttonOk = findViewById(R.id.btnOK);
            buttonOk.setEnabled(true);
        }
        catch (Exception e) {
            LOG.errorWithException("Error enable OK", e);
        }
    }

    public static void show(Context context, ChannelCallback channelCallback) {
        callback = channelCallback;
        try {
            Intent intent = new Intent(context, UploadChannelPopup.class);

            // We are not in an activity here so obligatory to create a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Add some hints for activity creation and popping up
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // Put options
            intent.putExtra("ICON", PopupHelper.infoIcon);
            intent.putExtra("TITLE", context.getString(R.string.title_upload_channel));
            intent.putExtra("MENU_ITEM", R.menu.empty);
            intent.putExtra("LAYOUT", R.layout.upload_channel_popup);
            intent.putExtra("THEME", R.style.SignatusThemePopupUploadDialog);
            // Start the popup
            context.startActivity(intent);
        }
        catch (Exception e) {
            // If the popup cannot start, the failure is logged and reported with a toast, and the
            // stored callback stays in place.
            LOG.errorWithException("Error open dialog", e);
            PopupHelper.showLongToast(context, "Error open channel dialog");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        channels = new ArrayList<>();
        for (Channel channel : ChannelRegistry.listChannels(this)) {
            if (!channel.isHidden()) {
                channels.add(channel);
            }
        }

        final ChannelListFragment listFragment = new ChannelListFragment();
        listFragment.setListener(listener);
        listFragment.setRetainInstance(true);

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.upload_channel_list, listFragment);
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the risk of the change being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onButtonClick(final int actionId, Dialog dialog) {
        if (R.id.btnOK == actionId) {
            if (callback != null) {
                // Passes the channel at the last clicked index; with no callback set, nothing is
                // reported.
                callback.onChannelChosen(channels.get(selectedIndex));
            }
        }
        else {
            if (callback != null) {
                callback.onCancel();
            }
        }
        selectedIndex = -1;
        close();
    }

    public ChannelListener listener = new ChannelListener() {
        @Override
        public Context getContext() {
            return UploadChannelPopup.this;
        }

        @Override
        public void onChannelSelected(int index) {
            UploadChannelPopup.setSelectedIndex(index);
        }

        @Override
        public void onSelectionChanged() {
            UploadChannelPopup.enableOk(UploadChannelPopup.this);
        }

        @Override
        public List<Channel> getChannelList() {
            return UploadChannelPopup.getChannels(UploadChannelPopup.this);
        }
    };

    public static class ChannelListFragment extends ListFragment {
        public ChannelListener listener;
        public ChannelAdapter adapter;

        public void setListener(ChannelListener listener) {
            this.listener = listener;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The adapter wraps the same list object the activity built, so adapter positions and
            // selectedIndex agree.
            adapter = new ChannelAdapter(listener.getContext(), 0, listener.getChannelList());

            setListAdapter(adapter);

            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            getListView().setHorizontalScrollBarEnabled(true);
        }

        @Override
        public void onListItemClick(ListView listView, View convertView, int position, long id) {
            // The index is stored before notifyDataSetChanged so the redraw highlights the new
            // row, and OK is enabled last.
            listener.onChannelSelected(position);
            adapter.notifyDataSetChanged();
            listener.onSelectionChanged();
        }
    }

    public static interface ChannelCallback {
        void onChannelChosen(Channel channel);
        void onCancel();
    }

    public interface ChannelListener {
        Context getContext();
        void onChannelSelected(int index);
        void onSelectionChanged();
        List<Channel> getChannelList();
    }

    public static class ChannelAdapter extends ArrayAdapter<Channel> {
        public Context context;
        public List<Channel> channels;

        public ChannelAdapter(Context context, int textViewResourceId, List<Channel> items) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.channels = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built on every call and convertView is not reused; the row is
            // highlighted when its position equals the static selectedIndex.
            final ChannelItemView itemView = new ChannelItemView(context);
            final Channel channel = channels.get(position);
            itemView.bind(channel.getIconRes(), channel.getName(), position == getSelectedIndex());
            return itemView;
        }
    }

}
