/*
 * Tests the file browser end to end. It writes a small folder tree into a temporary folder and
 * points the browse root and a LOCAL upload channel at it through default shared preferences. It
 * then drives the app from the main menu through listing, folder navigation, search, multi-select
 * and sending. Each UI step is followed by idling the main looper, because listing and activity
 * starts are posted there. Each started activity is built by hand from the intent the previous
 * step queued.
 */
package com.cyroria.signatus.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.cyroria.signatus.R;
import com.cyroria.signatus.product.StartApp;
import com.cyroria.signatus.product.UploadChannelPopup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.SearchFragment;
import unnamed.VirtualFile;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs the main-looper work each UI step posts.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Item names in the list's current order, the form every listing check compares against.
     */
    public static List<String> names(FileListFragment list) {
        List<String> names = new ArrayList<>();
        for (VirtualFile item : list.getItems()) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Drawer 'Files' opens the browser on the channel's root: navigate, search, select two files and
     * send them to a LOCAL upload channel, which puts copies into the channel's folder.
     */
    @Test
    public void browseSearchSelectAndSendFromTheStart() throws Exception {
        File root = tmp.newFolder("docs");
        Files.write(new File(root, "contract.pdf").toPath(), new byte[]{1});
        Files.write(new File(root, "invoice.pdf").toPath(), new byte[]{2});
        // notes.txt should not appear in the root listing, which keeps the folder and the .pdf
        // files.
        Files.write(new File(root, "notes.txt").toPath(), new byte[]{3});
        new File(root, "archive").mkdir();
        Files.write(new File(root, "archive/old.pdf").toPath(), new byte[]{4});
        File target = tmp.newFolder("target");
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are in place when the menu launches.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("browse_file_root", root.getPath())
                .putBoolean("upload_local_enabled", true)
                .putString("upload_file_directory", target.getPath())
                .putString("upload_file_channel_name", "Archive").commit();

        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath());
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Activity menu = StartApp.launch();
        menu.findViewById(R.id.menu_file).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), started.getComponent().getClassName());
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, started).setup().get();
        idle();
        FileBrowserFragment2 fragment = (FileBrowserFragment2) browser.browserFragment;
        FileListFragment list = fragment.getListFragment();
        // notes.txt is absent from the list; position 0 is the archive folder, 1 contract.pdf and
        // 2 invoice.pdf.
        assertEquals(List.of("archive", "contract.pdf", "invoice.pdf"), names(list));
        ImageView icon = list.getListAdapter().getView(0, null, list.getListView()).findViewById(R.id.icon);
        // Calling getView without a recycled view builds a fresh row, whose icon must come from
        // ic_folder for the folder.
        assertEquals(R.drawable.ic_folder, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Opening archive lists an entry named after the parent, docs, before old.pdf. Clicking
        // that entry returns to the root, where the search runs.
        list.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(List.of("docs", "old.pdf"), names(list));
        list.getListView().performItemClick(null, 0, 0);
        idle();

        SearchFragment search = (SearchFragment) fragment.getChildFragmentManager().findFragmentById(R.id.searchContainer);
        // "INV" must find invoice.pdf whatever the case; false means the query is not submitted,
        // so the filter follows the text change alone.
        search.searchView.setQuery("INV", false);
        idle();
        assertEquals(List.of("invoice.pdf"), names(list));
        // Clearing the query restores the full listing that the positions below rely on.
        search.searchView.setQuery("", false);
        idle();

        // A long click on contract.pdf starts selection mode; after that, a plain click on
        // invoice.pdf selects it instead of opening it.
        list.onItemLongClick(list.getListView(), null, 1, 0);
        idle();
        assertTrue(fragment.selecting);
        list.getListView().performItemClick(null, 2, 0);
        assertTrue(list.getItems().get(1).isSelected() && list.getItems().get(2).isSelected());

        // Send opens the channel popup. With one channel configured it lists one row, and OK stays
        // disabled until a row is picked.
        shadowOf(browser).clickMenuItem(R.id.send_selected);
        idle();
        Intent popupIntent = shadowOf(app).getNextStartedActivity();
        UploadChannelPopup popup = Robolectric.buildActivity(UploadChannelPopup.class, popupIntent).setup().get();
        idle();
        assertEquals(1, popup.channels.size());
        assertFalse(popup.findViewById(R.id.btnOK).isEnabled());
        UploadChannelPopup.ChannelListFragment channels = (UploadChannelPopup.ChannelListFragment)
                popup.getFragmentManager().findFragmentById(R.id.upload_channel_list);
        channels.getListView().performItemClick(null, 0, 0);
        assertTrue(popup.findViewById(R.id.btnOK).isEnabled());
        popup.findViewById(R.id.btnOK).performClick();
        idle();

        // The channel item's path is where the copies land; the sources stay under root and
        // selection mode ends after sending.
        File folder = new File(popup.channels.get(0).getItem().getPath());
        assertTrue(new File(folder, "contract.pdf").exists() && new File(folder, "invoice.pdf").exists());
        assertTrue("copied, not moved", new File(root, "contract.pdf").exists());
        assertFalse(fragment.selecting);
    }
}
