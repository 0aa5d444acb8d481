/*
 * A serializable holder for a channel's Google Drive account, folder, upload path and menu entry.
 * Every field is public, so code may set it directly or through the accessors.
 */
package unnamed;

import java.io.Serializable;

/**
 * The Google Drive account and folder a channel works with.
 */
public class LoginConfig implements Serializable {
    public String accountName;
    public String directory;
    /**
     * Kept apart from directory: getFolderId returns directory, while this id is read only through
     * getDirectoryId.
     */
    public String directoryId;
    public String uploadPath;
    /**
     * No setter exists for fileId; it can only be set by assigning the public field.
     */
    public String fileId;
    public String menuName;
    public String suffix;
    public int menuId;

    /**
     * The login name is the stored account name; setAccountName sets it.
     */
    public String getLoginName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * The folder a browse lists; DriveServiceHelper looks it up by name.
     */
    public String getFolderId() {
        return directory;
    }

    public String getFileId() {
        return fileId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getDirectoryId() {
        return directoryId;
    }

    public void setDirectoryId(String directoryId) {
        this.directoryId = directoryId;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }
}
