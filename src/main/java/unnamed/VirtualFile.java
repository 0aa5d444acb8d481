package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * File abstraction. Because it extends Serializable, implementations should hold only serializable
 * state.
 */
public interface VirtualFile extends Serializable {

    String getAbsolutePath();
    void writeBytes(byte[] data) throws IOException;


    VirtualFile resolveChild(String relPath);

    /**
     * Comes from java.io.File, so it is the running platform's separator: backslash on Windows,
     * slash elsewhere.
     */
    String SEPARATOR = File.separator;

    String getUri();

    /**
     * Selection flag access method.
     *
     * @param selected
     */
    void setSelected(boolean selected);

    /**
     * The single-argument copy and move forms take no overwrite flag. How they treat an existing
     * destination rests on the implementation.
     */
    void copyTo(VirtualFile destination) throws IOException;

    boolean renameTo(VirtualFile destination);

    boolean isSameFileAs(VirtualFile other);


    void createFile(String s) throws IOException;

    List<VirtualFile> listFiltered(FileFilters filter);

    boolean canRead();

    void writeStream(InputStream input) throws IOException;

    VirtualFile resolveSibling(String name) ;

    void moveTo(VirtualFile dest) throws IOException;

    boolean delete();

    boolean exists();

    void copyDirectoryInto(VirtualFile folder) throws IOException;

    List<VirtualFile> getChildren();

    long getLastModified();

    String getName();

    VirtualFile getParent();

    String getPath();

    long getSize();

    void copyTo(VirtualFile destination, boolean overwrite) throws IOException;

    byte[] readBytes() throws IOException;

    boolean isDirectory();

    boolean isFile();

    Map<String, String> getAttributes();

    boolean mkdirs();

    boolean isSelected();

    /**
     * Open and return a stream for reading the content of this file.
     *
     * @return An input stream for reading this file
     * @throws FileNotFoundException If the file can't be opened for read access
     */
    InputStream openInputStream() throws FileNotFoundException;


    /**
     * Read the contents of the file with a specified encoding.
     *
     * @param encoding   the encoding that the file was written in.
     * @return the content of the file in a string
     * @throws IOException If an exception occurs while reading the file
     */
    String readText(String encoding) throws IOException;


    void moveTo(VirtualFile destination, boolean overwrite) throws IOException;

    void copyFileInto(VirtualFile folder) throws IOException;
}
