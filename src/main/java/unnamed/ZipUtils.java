/*
 * Wraps archive work behind static methods that return true on success and false after logging a
 * failure, rather than throwing. Plain and split zips are read entry by entry with java.util.zip,
 * and each entry's path is checked against the output folder. Split parts are chained into one
 * stream before that same extraction. Folder archives, optionally AES-encrypted, and password or
 * charset extraction go through zip4j. Single files are gzipped or gunzipped by copying between
 * streams.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import org.apache.commons.io.IOUtils;

/**
 * Zip/Unzip utils.
 *
 */
public class ZipUtils {
    /**
     * Compress logger
     */
    public static final Logger LOG = LoggerFactory.getLogger("Compress");

    /**
     * The split zip signature
     */
    public static final byte[] ZIP_SIGNATURE = new byte[]{0x50, 0x4b, 0x07,
            0x08};

    /**
     * Unzip an archive
     *
     * @param outputPath
     *            restore files in this folder
     * @param is
     *            the zip input stream
     *
     * @return true on success
     */
    public static boolean unzip(String outputPath, InputStream is) {

        try {

            // Entries are read sequentially from the single stream, so the archive does not need
            // to be a seekable file.
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            // Every entry's canonical path must lie inside outputPath's folder.
            String base = new File(outputPath).getCanonicalPath() + File.separator;

            // getNextEntry() returns null once the central directory or end of stream is reached,
            // ending extraction.
            while ((ze = zis.getNextEntry()) != null) {

                String zf = ze.getName();

                if (ze.isDirectory()) {
                    // Directory entries are checked for containment like files, then created with
                    // mkdirs().
                    File f = new File(outputPath, zf);
                    // The SecurityException is not an IOException and reaches the caller.
                    if (!f.getCanonicalPath().startsWith(base)) {
                        LOG.error("Error not correct canonicalPath outputpath: "
                                + outputPath);

                        throw new SecurityException(
                                "Error not correct canonicalPath outputpath: "
                                        + outputPath);
                    }

                    f.mkdirs();

                } else {

                    File n = new File(outputPath, zf);

                    // For example, output /data/out with entry ../x resolves to /data/x, which
                    // does not start with /data/out/ and throws. The trailing separator in base
                    // stops a sibling such as /data/outside from passing.
                    if (!n.getCanonicalPath().startsWith(base)) {
                        LOG.error("Error not correct canonicalPath outputpath: "
                                + outputPath);

                        throw new SecurityException(
                                "Error not correct canonicalPath outputpath: "
                                        + outputPath);
                    }

                    // Parent folders are created here because a file entry may appear without a
                    // preceding directory entry.
                    n.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(n);
                    int len;
                    // read() returns -1 at the end of the current entry, not the whole archive, so
                    // each file gets only its own bytes.
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();

                    zis.closeEntry();
                }

            }

            zis.close();
            return true;

        } catch (IOException e) {
            // Only IOException is caught here. The SecurityException from a path check propagates
            // to the caller.
            LOG.error("Error unzip", e);
            return false;
        }
    }

    /**
     * Unzip an archive
     *
     *
     * @param outputPath
     *            restore files in this folder
     * @param files
     *            a list of files, all z01 files are checked for a valid PKZIP
     *            header and pushed back
     *
     *
     * @return true on success
     */
    public static boolean unzipSplit(String outputPath, List<File> files) {
        try {

            // A Vector is used because SequenceInputStream takes an Enumeration of streams.
            Vector v = new Vector(files.size());

            for (File f : files) {
                // Only files whose names end in z01 are checked for the leading split signature;
                // all other parts are opened as plain streams.
                if (f.getName().endsWith("z01")) {
                    byte[] buffer = new byte[4];
                    PushbackInputStream pis = new PushbackInputStream(
                            new FileInputStream(f), 4);

                    if (pis.read(buffer) != 4) {
                        LOG.error("z01 is too small for a zip file/segment");
                        return false;
                    }

                    // When the first four bytes equal ZIP_SIGNATURE, they are consumed and
                    // dropped. Otherwise they are unread so the stream starts at its first byte
                    // again.
                    if (!Arrays.equals(buffer, ZIP_SIGNATURE)) {
                        pis.unread(buffer, 0, 4);
                    }

                    v.add(pis);
                } else {
                    v.add(new FileInputStream(f));
                }
            }

            /**
             * Prepare our open input streams for the SequenceInputStream
             */
            Enumeration e = v.elements();

            // Parts are concatenated in list order, so callers must pass the segments in archive
            // order.
            return unzip(outputPath, new SequenceInputStream(e));

        } catch (Exception e) {
            // Because this catches Exception, a SecurityException thrown by unzip() is also turned
            // into a false result here.
            LOG.error("Error unZipSplitArchive", e);
            return false;
        }
    }

    /**
     * Zip the given files into one archive.
     */
    public static boolean zip(List<String> files, String zipFile) {
        try {
            int BUFFER = 2048;
            BufferedInputStream origin;
            FileOutputStream dest = new FileOutputStream(zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER];

            for (String f : files) {
                FileInputStream fi = new FileInputStream(f);
                origin = new BufferedInputStream(fi, BUFFER);

                // The entry name is the text after the last separator, so dir/a.txt is stored as
                // a.txt. Two inputs with the same file name make putNextEntry throw, which returns
                // false.
                ZipEntry entry = new ZipEntry(
                        f.substring(f.lastIndexOf(File.separator) + 1));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            // Closing the ZipOutputStream writes the central directory and closes the underlying
            // file stream.
            out.close();

            return true;
        } catch (Exception e) {
            LOG.error("Error zip", e);
            return false;
        }

    }

    /**
     * Zip the given files into one archive.
     */
    public static boolean zipFiles(File[] files, String outputPath) {
        List<String> filenames = new ArrayList<String>();

        for (File f : files) {
            filenames.add(f.getPath());
        }

        // Delegates to zip(List, String) using each file's path string.
        return zip(filenames, outputPath);
    }

    /**
     * Zip a folder's content into an archive, AES-encrypted when a password is given (zip4j).
     */
    public static boolean zip(String folder, String zipFile, char[] password) {
        try {
            ZipParameters parameters = new ZipParameters();
            // With the root folder excluded, the folder's contents sit at the top of the archive
            // instead of under the folder's own name.
            parameters.setIncludeRootFolder(false);
            // A null or empty password leaves entries unencrypted. Otherwise AES is selected, and
            // the same test decides whether the ZipFile receives the password.
            if (password != null && password.length > 0) {
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.AES);
            }
            new net.lingala.zip4j.ZipFile(zipFile, password != null && password.length > 0 ? password : null).addFolder(new File(folder), parameters);
            return true;
        } catch (Exception e) {
            LOG.error("Error zip", e);
            return false;
        }
    }

    /**
     * Unzip an archive into a folder; the password opens encrypted entries, the charset name
     * decodes the entry names.
     */
    public static boolean unZip(String zipFile, String outputPath, char[] password, String charsetName) {
        try {
            net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(zipFile, password != null && password.length > 0 ? password : null);
            // A null or empty charset name keeps zip4j's default. An unknown name makes
            // Charset.forName throw, which is caught and returns false.
            if (charsetName != null && !charsetName.isEmpty()) {
                zip.setCharset(Charset.forName(charsetName));
            }
            // A wrong password or unreadable archive throws from extractAll and is reported as
            // false.
            zip.extractAll(outputPath);
            return true;
        } catch (Exception e) {
            LOG.error("Error unzip", e);
            return false;
        }
    }

    public static boolean gzip(String file, String gzipFile) {
        // try-with-resources closes both streams, and closing the GZIPOutputStream writes the gzip
        // trailer.
        try (InputStream in = new FileInputStream(file); OutputStream out = new GZIPOutputStream(new FileOutputStream(gzipFile))) {
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            LOG.error("Error gzip", e);
            return false;
        }
    }

    public static boolean unGzip(String gzipFile, String file) {
        // GZIPInputStream reads the gzip header on construction, so a non-gzip input fails here
        // with an IOException and returns false.
        try (InputStream in = new GZIPInputStream(new FileInputStream(gzipFile)); OutputStream out = new FileOutputStream(file)) {
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            LOG.error("Error ungzip", e);
            return false;
        }
    }

}
