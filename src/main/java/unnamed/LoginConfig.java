package unnamed;

import java.io.Serializable;

/**
 * The Google Drive account and folder a channel works with.
 */
public class LoginConfig implements Serializable {
    public String accountName;
    public String directory;
    public String directoryId;
    public String uploadPath;

    public String getLoginName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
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
