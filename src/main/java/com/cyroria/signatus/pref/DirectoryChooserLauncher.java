/*
 * Opens ChooseDirectoryActivity for picking a directory under a root, starting at a given
 * directory. The result callback is handed to the activity through its static setPathCallback
 * before launch, not through the intent; all other settings travel as intent extras.
 */
package com.cyroria.signatus.pref;

import android.content.Context;
import android.content.Intent;

import unnamed.PopupDefaults;
import unnamed.StringResources;
import unnamed.LayoutIds;

public class DirectoryChooserLauncher {

    public static void startDirectoryChooser(final Context context, final String root, final String currentDir, final ChooseDirectoryActivity.PathCallback pathCallback) {
        // Plain entry point: same launch with PDF-and-ZIP mode switched off.
        DirectoryChooserLauncher.startDirectoryChooserWithMode(context, root, currentDir, false, pathCallback);
    }

    public static void startDirectoryChooserWithMode(final Context context, final String root, final String currentDir, final boolean pdfAndZipMode, final ChooseDirectoryActivity.PathCallback pathCallback) {
        // Set before startActivity so the callback is in place by the time the chooser starts.
        ChooseDirectoryActivity.setPathCallback(pathCallback);
        final Intent intent = new Intent(context, ChooseDirectoryActivity.class);
        // NEW_TASK lets this start from a non-Activity context such as a service or the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("TITLE", context.getString(StringResources.CHOOSE_DIRECTORY_TITLE));
        intent.putExtra("MENU_ITEM", PopupDefaults.MENU_ITEM);
        intent.putExtra("LAYOUT", LayoutIds.DIRECTORY_CHOOSER_LAYOUT);
        intent.putExtra("ROOT", root);
        intent.putExtra("CURRENT_DIR", currentDir);
        intent.putExtra("PDF_AND_ZIP_MODE", pdfAndZipMode);
        // The OK button is always enabled for this launcher.
        intent.putExtra("ENABLE_OK", true);
        context.startActivity(intent);
    }
}
