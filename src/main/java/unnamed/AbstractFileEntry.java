/*
 * Abstract VirtualFile backed by a java.io.File, which maps each operation onto File or Commons IO
 * FileUtils calls. Copy, move, rename and delete then report the old and new paths to the handler
 * from MetadataHandlers.getHandler(). Rename and delete report only when File returns true. Copy
 * and move report only when no IOException is thrown. Equality and hashing both use getPath, so
 * entries for the same path string are equal, and getChildren hands listing to listFiltered.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFileEntry implements VirtualFile {
	public static final Logger LOG = LoggerFactory.getLogger(AbstractFileEntry.class);

	public boolean selected;
	/**
	 * Null unless the two-argument String constructor sets it; getUri falls back to the file name
	 * while it is empty.
	 */
	public String displayName = null;
	public File file;

	public AbstractFileEntry(File file) {
		this.file = file;
	}

	public AbstractFileEntry(String path) {
		this.file = new File(path);
	}

	public AbstractFileEntry(String path, String displayName) {
		this.file = new File(path);
		this.displayName = displayName;
	}

	@Override
	public void writeBytes(byte[] data) throws IOException {
		FileUtils.writeByteArrayToFile(file, data);
	}

	@Override
	public String getAbsolutePath() {
		// File.toURI makes the path absolute, so this returns a URI string such as
		// "file:/sdcard/a.txt" rather than a plain filesystem path.
		return file.toURI().toString();
	}

	@Override
	public void setSelected(boolean flag) {
		// Only stores the flag that isSelected reports.
		selected = flag;
	}

	@Override
	public void copyTo(VirtualFile dest) throws IOException {
		String srcPath = file.getPath();
		FileUtils.copyFile(file, new File(dest.getPath()));
		// Reached only if copyFile did not throw, so the handler hears of no failed copy.
		MetadataHandlers.getHandler().onCopied(srcPath, dest.getPath());
	}

	@Override
	public boolean renameTo(VirtualFile location) {
		// Captured first because java.io.File.renameTo does not change this entry's file object.
		String oldPath = file.getPath();
		File destFile = new File(location.getPath());
		boolean retValue = file.renameTo(destFile);
		// A failed rename sends no notification.
		if (retValue)
			MetadataHandlers.getHandler().onRenamed(oldPath, location.getPath());
		return retValue;
	}

	@Override
	public boolean isSameFileAs(VirtualFile other) {
		if (other == null) {
			return false;
		}
		// For a directory, true when the other path contains this path, e.g. this "/data/x" and
		// other "/data/x/y.txt"; plain files and missing paths give false.
		if (this.isDirectory()) {
			return other.getPath().contains(getPath());
		}
		return false;
	}

	@Override
	public void createFile(String content) throws IOException {
		// Writes content encoded as UTF-8, replacing any existing contents.
		FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8.name());
	}

	@Override
	public void writeStream(InputStream inputStream) throws IOException {
		FileUtils.copyInputStreamToFile(inputStream, file);
	}

	@Override
	public void moveTo(VirtualFile destLocation) throws IOException {
		String oldPath = file.getPath();
		FileUtils.moveFile(file, new File(destLocation.getPath()));
		MetadataHandlers.getHandler().onMoved(oldPath, destLocation.getPath());
	}

	public Date getModifiedDate() {
		// File.lastModified gives 0 for a missing file, so this yields the epoch Date.
		return new Date(file.lastModified());
	}

	public File getFile() {
		return file;
	}

	@Override
	public boolean canRead() {
		return FileAccess.canRead(file);
	}

	@Override
	public boolean delete() {
		String oldPath = file.getPath();
		boolean retVal = file.delete();
		if (retVal)
			MetadataHandlers.getHandler().onDeleted(oldPath);
		return retVal;
	}

	@Override
	public boolean equals(Object o) {
		// Any VirtualFile with an equal getPath string counts as equal, whatever its class; other
		// objects fall back to identity.
		if (o instanceof VirtualFile) {
			return this.getPath().equals(((VirtualFile) o).getPath());
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Hashes the same path string that equals compares, keeping the two consistent.
		return getPath().hashCode();
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	@Override
	public void copyDirectoryInto(VirtualFile folder) throws IOException {
		FileUtils.copyDirectoryToDirectory(file, new File(folder.getPath()));
	}

	@Override
	public List<VirtualFile> getChildren() {
		// Delegates to listFiltered with a null filter argument.
		return this.listFiltered(null);
	}

	@Override
	public long getLastModified() {
		return file.lastModified();
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public String getPath() {
		return file.getPath();
	}

	@Override
	public long getSize() {
		// File.length returns 0 for a missing file.
		return file.length();
	}

	@Override
	public void copyTo(VirtualFile dest, boolean overwrite) throws IOException {
		FileUtils.copyFile(this.file, new File(dest.getPath()), overwrite);
		MetadataHandlers.getHandler().onCopied(file.getPath(), dest.getPath());
	}

	@Override
	public boolean isDirectory() {
		return file.isDirectory();
	}

	@Override
	public boolean isFile() {
		return file.isFile();
	}

	@Override
	public boolean mkdirs() {
		return file.mkdirs();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public byte[] readBytes() throws IOException {
		return FileUtils.readFileToByteArray(file);
	}

	@Override
	public String getUri() {
        // Uses displayName when it is not empty, otherwise the file name.
        if (StringUtils.isNotEmpty(displayName)) {
            return displayName;
        } else {
            return getName();
        }
	}

	@Override
	public String toString() {
		return file.toString();
	}

	@Override
	public InputStream openInputStream() throws FileNotFoundException {
		// The caller owns the returned stream and must close it; a missing file throws
		// FileNotFoundException.
		return new FileInputStream(this.file);
	}

	@Override
	public String readText(String charSet) throws IOException {
		return FileUtils.readFileToString(file, charSet);
	}

	@Override
	public void moveTo(VirtualFile destLocation, boolean overwrite) throws IOException {
		String oldPath = file.getPath();
		// moveFileToDirectory keeps the file name, so the reported destination is the directory, a
		// separator, then the name; e.g. "/a/b.txt" moved to "/c" reports "/c/b.txt" on Unix.
		String dest = destLocation.getPath() + File.separator + file.getName();
		FileUtils.moveFileToDirectory(file, new File(destLocation.getPath()), overwrite);
		MetadataHandlers.getHandler().onMoved(oldPath, dest);

	}

	@Override
	public void copyFileInto(VirtualFile folder) throws IOException {
		String oldPath = file.getPath();
		// Derived like moveTo's destination: folder path, separator, then this file's name.
		String dest = folder.getPath() + File.separator + file.getName();
		FileUtils.copyFileToDirectory(file, new File(folder.getPath()));
		MetadataHandlers.getHandler().onCopied(oldPath, dest);
	}

}
