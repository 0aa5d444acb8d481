/*
 * Each subclass decides whether a VirtualFile belongs in a listing. AcceptAll, DefaultFilter and
 * PdfAndZipFilter let directories through so the user can browse into them, AllFiles and ZipFilter
 * drop them, and DirectoryFilter keeps nothing else.
 */
package unnamed;

import java.io.Serializable;

/**
 * Filters for VirtualFile listings. Serializable, so a filter can travel in an entry's extras.
 */
public abstract class FileFilters implements Serializable {

    public abstract boolean accept(VirtualFile file);

    public static class AcceptAll extends FileFilters {
        @Override
        public boolean accept(VirtualFile file) {
            return true;
        }
    }

    public static class AllFiles extends FileFilters {
        @Override
        public boolean accept(VirtualFile file) {
            return file.isFile();
        }
    }

    public static class DirectoryFilter extends FileFilters {
        @Override
        public boolean accept(VirtualFile file) {
            return file.isDirectory();
        }
    }

    public static class ZipFilter extends FileFilters {
        @Override
        public boolean accept(VirtualFile file) {
            // Directories are excluded even when their names end in .zip.
            return !file.isDirectory() && PathUtils.hasExtension(file.getName(), ".zip");
        }
    }

    public static class DefaultFilter extends FileFilters {
        @Override
        public boolean accept(VirtualFile file) {
            return file.isDirectory() || PathUtils.hasExtension(file.getName(), ".pdf");
        }
    }

    public static class PdfAndZipFilter extends FileFilters {
        @Override
        public boolean accept(VirtualFile file) {
            return file.isDirectory() || PathUtils.hasExtension(file.getName(), ".pdf")
                    || PathUtils.hasExtension(file.getName(), ".zip");
        }
    }

    /**
     * Accepts exactly what PdfAndZipFilter accepts; it adds no rule of its own.
     */
    public static class WizardFilter extends PdfAndZipFilter {
    }
}
