/*
 * Picks an icon resource for a browser entry: folders first, then selected files, then by file
 * extension.
 */
package unnamed;

public class FileIcons extends PathUtils {

    public static int getIconResource(boolean folder, String fileName, boolean selected) {
        if (folder) {
            return IconResources.ic_folder;
        } else {
            if (selected) {
                return IconResources.ic_selected;
            } else {
                // A selected file shows the selection icon whatever its extension; only unselected
                // files are sorted into PDF, ZIP or other.
                if (PathUtils.hasExtension(fileName, ".pdf")) {
                    return IconResources.ic_pdf;
                } else if (PathUtils.hasExtension(fileName, ".zip")) {
                    return IconResources.ic_zip;
                } else {
                    return IconResources.ic_file;
                }
            }
        }
    }

}
