package unnamed;

import android.content.Context;

import com.cyroria.signatus.license.LicenseUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * The content folder: dated content zips (base name = day), their ".metadata" sidecars and the
 * folders they are unzipped into.
 */
public final class ContentFolders {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String getContentDirPath(Context context) {
        return LicenseUtils.getDir(context, "Content").getPath();
    }

    /**
     * Zips and split zip parts (.z01, .z02, ...), sorted by name, so the parts of one zip come in
     * segment order with the .zip last.
     */
    public static List<VirtualFile> listContentZips(Context context) {
        return new FileEntry(getContentDirPath(context)).listFiltered(new FileFilters() {
            @Override
            public boolean accept(VirtualFile file) {
                return file.isFile() && FilenameUtils.getExtension(file.getName()).toLowerCase(Locale.ROOT).matches("zip|z\\d+");
            }
        });
    }

    public static List<VirtualFile> getDownloadedItems(Context context) {
        return new FileEntry(getContentDirPath(context)).listFiltered(new FileFilters.AllFiles());
    }

    /**
     * The folder of the latest day not in the future, or with isSecond the one before it; null if
     * there is none.
     */
    public static VirtualFile findBestMatch(List<VirtualFile> directories, Context context, boolean isSecond) {
        Date now = new Date();
        List<VirtualFile> past = new ArrayList<>();
        for (VirtualFile dir : directories) {
            Date date = parseDate(dir.getName());
            if (date != null && !date.after(now)) {
                past.add(dir);
            }
        }
        past.sort((d1, d2) -> parseDate(d2.getName()).compareTo(parseDate(d1.getName())));
        int index = isSecond ? 1 : 0;
        return past.size() > index ? past.get(index) : null;
    }

    public static Date parseDate(String name) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.ROOT).parse(name);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.ROOT).format(date);
    }
}
