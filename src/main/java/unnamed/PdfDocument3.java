/*
 * Describes a PDF being worked on and derives where its output goes. getOutputFileName turns the
 * base name of the source path into a new name carrying the current time in milliseconds, and
 * caches it. getDirectory, getFilePath and getImagesDirectory build paths under the product
 * storage folder, inside a subfolder named after that output name without its extension, creating
 * folders as needed.
 */
package unnamed;

import android.content.Context;

import com.cyroria.signatus.product.ProductUtils;

import java.io.File;

public class PdfDocument3 {
    public String outputName = null;
    public final boolean encrypted;
    public final boolean signed;
    public final String fileName;
    public String sourcePath;
    public String title;
    public String subject;
    public String author;

    public PdfDocument3(String path, boolean encrypted, boolean signed, String fileName) {
        this.sourcePath = path;
        this.encrypted = encrypted;
        this.signed = signed;
        this.fileName = fileName;
    }

    /**
     * Returns the index of the last underscore when the text after it, up to a later dot, parses
     * as a long, and -1 otherwise. For example, "/x/doc_42.pdf" gives 6, while "/x/my_doc.pdf"
     * gives -1.
     */
    public static int findTimestampIndex(String name) {
        int i = name.lastIndexOf("_");
        if (i == -1) return i;
        int j = name.lastIndexOf(".");
        String str = null;
        if (j > i) {
            str = name.substring(i + 1, j);
        } else {
            str = name.substring(i + 1, name.length());
        }
        if (isNumeric(str)) return i;
        return -1;
    }

    /**
     * Relies on Long parsing, so "-5" counts as numeric while an empty string does not.
     */
    public static boolean isNumeric(String text) {
        try {
            new Long(text);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public void ensureDirectory(Context c) {
        FileAccess.prepareDirectory(getDirectory(c));
    }

    public String getFileName() {
        return this.fileName;
    }

    public File getImagesDirectory(Context context) {
        File file = new File(getDirectory(context).getPath() + File.separator + "Images");
        if (!file.exists()) file.mkdir();
        return file;
    }

    public String getFilePath(Context context) {
        return getDirectory(context).getPath() + File.separator + getOutputFileName();
    }

    public File getDirectory(Context context) {
        // The output name always contains a dot, because getOutputFileName appends ".pdf".
        int i = getOutputFileName().lastIndexOf(".");
        String str = getOutputFileName().substring(0, i);
        File file = new File(ProductUtils.getStorageDir(context).getPath() + File.separator + str);
        if (!file.exists()) file.mkdir();
        return file;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    /**
     * Strips the directory part and then either a trailing numeric underscore suffix or the ".pdf"
     * extension before appending a fresh timestamp. For example, "/x/doc_42.pdf" becomes
     * "doc_<millis>.pdf", so saving again replaces the old timestamp instead of adding another.
     */
    public String getOutputFileName() {
        if (this.outputName == null) {
            int i = this.sourcePath.lastIndexOf(".pdf");
            if (i == -1) i = this.sourcePath.length();
            int j = findTimestampIndex(this.sourcePath);
            String str1 = null;
            if (j != -1) {
                String str = this.sourcePath;
                str1 = str.substring(str.lastIndexOf("/") + 1, j);
            } else {
                String str = this.sourcePath;
                str1 = str.substring(str.lastIndexOf("/") + 1, i);
            }
            // Computed only once per instance, so every path method sees the same timestamp.
            this.outputName = (str1 + "_" + System.currentTimeMillis() + ".pdf");
        }
        return this.outputName;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public boolean isSigned() {
        return this.signed;
    }

    public void setSubject(String subj) {
        this.subject = subj;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
