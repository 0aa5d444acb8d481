/*
 * Holds two tests. The first writes files into the app's own outbox folder, launches the main menu
 * and reads the count on the drawer's outbox item. The second checks each FileFilters variant
 * against a folder and files with mixed-case and double extensions, all made in a temporary
 * folder.
 */
package com.cyroria.signatus.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cyroria.signatus.R;
import com.cyroria.signatus.product.StartApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FileEntry;
import unnamed.FileFilters;
import unnamed.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class OutboxAndFiltersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The drawer's outbox item counts the .pdf and .zip files waiting anywhere under the outbox.
     */
    @Test
    public void outboxCountsWaitingDocuments() throws Exception {
        // The outbox comes from the app's storage, not the temporary folder, so the files land
        // where the menu looks.
        File outbox = StorageDirs.getOutboxDir(RuntimeEnvironment.getApplication());
        new File(outbox, "LOCAL_0").mkdirs();
        Files.write(new File(outbox, "signed.pdf").toPath(), new byte[]{1});
        // Four files, three counted: the count reaches into LOCAL_0, matches .PDF whatever the
        // case and includes .zip, but leaves out readme.txt (signed.pdf + form.PDF + logs.zip =
        // 3).
        Files.write(new File(outbox, "LOCAL_0/form.PDF").toPath(), new byte[]{1});
        Files.write(new File(outbox, "LOCAL_0/logs.zip").toPath(), new byte[]{1});
        Files.write(new File(outbox, "LOCAL_0/readme.txt").toPath(), new byte[]{1});

        Activity menu = StartApp.launch();
        StartApp.showDrawer(menu);
        TextView label = menu.findViewById(R.id.menu_outbox).findViewById(R.id.menu_item_label);
        // The label is the menu string followed by the count in brackets.
        assertEquals(menu.getString(R.string.menu_outbox) + " (3)", label.getText().toString());
    }

    @Test
    public void filtersAcceptByKindAndExtension() throws Exception {
        FileEntry dir = new FileEntry(tmp.newFolder("sub"));
        // a.Pdf mixes case, so each filter that accepts it matches extensions without regard to
        // case.
        FileEntry pdf = new FileEntry(tmp.newFile("a.Pdf"));
        FileEntry zip = new FileEntry(tmp.newFile("b.zip"));
        // c.pdf.txt shows that only the last extension decides.
        FileEntry txt = new FileEntry(tmp.newFile("c.pdf.txt"));

        FileFilters defaults = new FileFilters.DefaultFilter();
        assertTrue(defaults.accept(dir) && defaults.accept(pdf));
        assertFalse(defaults.accept(zip) || defaults.accept(txt));
        FileFilters pdfAndZip = new FileFilters.PdfAndZipFilter();
        // Folders pass the default and PDF-and-ZIP filters but not ZipFilter.
        assertTrue(pdfAndZip.accept(dir) && pdfAndZip.accept(pdf) && pdfAndZip.accept(zip));
        assertFalse(pdfAndZip.accept(txt));
        FileFilters zips = new FileFilters.ZipFilter();
        assertTrue(zips.accept(zip));
        assertFalse(zips.accept(dir) || zips.accept(pdf));
        assertTrue(new FileFilters.DirectoryFilter().accept(dir));
        assertFalse(new FileFilters.DirectoryFilter().accept(pdf));
        FileFilters files = new FileFilters.AllFiles();
        assertTrue(files.accept(txt));
        // AllFiles takes any plain file but no folder, the reverse of DirectoryFilter.
        assertFalse(files.accept(dir));
    }
}
