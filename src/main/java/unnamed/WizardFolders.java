/*
 * Gathers the app's named folders and the server addresses they are listed from. Each folder
 * getter asks LicenseUtils.getDir for a fixed name, except Templates, which goes through
 * getOrCreateDir. The URL builders start from baseUrl when it is non-empty and otherwise from
 * LicenseUtils.decryptPassword for the group, then append a fixed path.
 */
package unnamed;

import android.content.Context;

import com.cyroria.signatus.R;
import com.cyroria.signatus.license.LicenseUtils;

import java.io.File;

/**
 * The folders the group sync fills (forms, profile, local, wizards) and the server URLs they are
 * listed from.
 */
public final class WizardFolders {

    public static File getFolder(Context context, String name) {
        return LicenseUtils.getDir(context, name);
    }

    public static File getFormsFolder(Context context) {
        return getFolder(context, "Forms");
    }

    public static File getProfileFolder(Context context) {
        return getFolder(context, "Profile");
    }

    public static File getLocalFolder(Context context) {
        return getFolder(context, "Local");
    }

    public static File getWizardDir(Context context) {
        return getFolder(context, "Wizard");
    }

    public static File getSaveDir(Context context) {
        return getFolder(context, "Save");
    }

    public static File getDefaultTemplatesFolder(Context context) {
        return LicenseUtils.getOrCreateDir(context, "Templates");
    }

    /**
     * Requests the Forms, Profile, Local, Wizard and import folders and discards the returned
     * files; Save and Templates are not requested here.
     */
    public static void createFolders(Context context) {
        getFormsFolder(context);
        getProfileFolder(context);
        getLocalFolder(context);
        getWizardDir(context);
        LicenseUtils.getImportDir(context);
    }

    public static File createFolder(Context context, String name) {
        return getFolder(context, name);
    }

    /**
     * The site's documentLibrary folder of the group, or baseUrl when one is given, followed by
     * the folder name.
     */
    public static String getFolderUrl(String baseUrl, String group, String folder, Context context) {
        // Example: an empty baseUrl with group "42" gives the decryptPassword result followed by
        // "/alfresco/s/signatus/list/Company%20Home/Sites/d42/documentLibrary", then "/" and the
        // folder name.
        if (StringUtils.isEmpty(baseUrl)) {
            baseUrl = LicenseUtils.decryptPassword(group, context) + "/alfresco/s/signatus/list/Company%20Home/Sites/d" + group + "/documentLibrary";
        }
        return baseUrl + "/" + folder;
    }

    public static String buildListUrl(String baseUrl, String group, String state, Context context) {
        if (StringUtils.isEmpty(baseUrl)) {
            baseUrl = LicenseUtils.decryptPassword(group, context);
        }
        // state and group go into the query string exactly as given, with no encoding.
        return baseUrl + "/rest/list/flat?state=" + state + "&group=" + group;
    }

    public static String buildLoginUrl(String group, Context context) {
        return LicenseUtils.decryptPassword(group, context) + "/api/login";
    }

    public static void showDownloadedNotice(Context context, String message) {
        PopupHelper.showInfoPopup(context, context.getString(R.string.files_downloaded_title), message);
    }

    public static void restartWithMessage(Context context, String message) {
        PopupHelper.showLongToast(context, message);
        DeviceUtils.restartApp(context);
    }
}
