/*
 * Holds the settings for a REST transfer, such as endpoint URLs, local directories, timeouts,
 * flags, two metadata maps, a list of items and credentials, and carries them between Android
 * components as a Parcelable. Every field is public. Most also have getters and setters, but
 * enableHttp and forceDownload have only getters and downloadUrl has neither. writeToParcel and
 * the Parcel constructor must handle the fields in the same order: first strings and int-encoded
 * booleans, then the two maps, then a discriminator string followed by fields that depend on the
 * credential type.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyroria.signatus.auth.AuthCredentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestData implements Parcelable {


    public String loginUrl;
    public String listUrl;
    public String uploadUrl;
    public String ackUrl;
    public String downloadUrl;
    public String downloadDirPath;
    public String uploadDirPath;
    public boolean forceAuthentication;
    public AuthCredentials authentication;
    public HashMap<String, String> metadata;
    public HashMap<String, String> extraMetadata;
    /**
     * Both timeouts default to -1 and are parcelled as plain ints, so -1 survives a round trip
     * unchanged.
     */
    public int connectionTimeout = -1;
    public int readTimeout = -1;
    public boolean forceDownload;
    public List<VirtualFile> items;
    public boolean clearDownloadDir;
    public boolean showProgress;
    /**
     * retryOnFailure, enableHttp and cacheEnabled default to true, and every other flag defaults
     * to false.
     */
    public boolean retryOnFailure = true;
    public boolean enableHttp = true;
    public String fileFormKey;

    public boolean verifySsl;
    public boolean cacheEnabled = true;
    public boolean keepAlive;

    public RestData() {
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public void setExtraMetadata(Map<String, String> extraMetadata) {
        // Copies the map, so later changes to the caller's map are not seen here. A null argument
        // throws NullPointerException.
        this.extraMetadata = new HashMap<>(extraMetadata);
    }

    public void setAckUrl(String ackUrl) {
        this.ackUrl = ackUrl;
    }

    public void setAuthentication(AuthCredentials authentication) {
        this.authentication = authentication;
    }

    @Deprecated
    public void setAuthenticationDeprecated(AuthCredentials authentication) {
        setAuthentication(authentication);
    }

    public void setClearDownloadDir(boolean clearDownloadDir) {
        this.clearDownloadDir = clearDownloadDir;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setDownloadDirPath(String downloadDirPath) {
        this.downloadDirPath = downloadDirPath;
    }

    public void setFileFormKey(String fileFormKey) {
        this.fileFormKey = fileFormKey;
    }

    public void setForceAuthentication(boolean forceAuthentication) {
        this.forceAuthentication = forceAuthentication;
    }

    public void addItem(VirtualFile item) {
        // The list is created on first use, and each call appends this item to earlier ones.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.add(item);
    }

    public void setItems(List<VirtualFile> items) {
        // Keeps the caller's list itself, so later addItem calls append to that list.
        this.items = items;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setMetadata(HashMap<String, String> metadata) {
        // Unlike setExtraMetadata, this keeps the caller's map, so later changes to it show
        // through.
        this.metadata = metadata;
    }

    public void setVerifySsl(boolean verifySsl) {
        this.verifySsl = verifySsl;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
    }

    public void setUploadDirPath(String uploadDirPath) {
        this.uploadDirPath = uploadDirPath;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public HashMap<String, String> getExtraMetadata() {
        return extraMetadata;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getAckUrl() {
        return ackUrl;
    }

    public AuthCredentials getAuthentication() {
        return authentication;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public String getDownloadDirPath() {
        return downloadDirPath;
    }

    public String getFileFormKey() {
        return fileFormKey;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public List<VirtualFile> getItems() {
        return items;
    }

    public String getListUrl() {
        return listUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getUploadDirPath() {
        return uploadDirPath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public boolean isClearDownloadDir() {
        return clearDownloadDir;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }


    public boolean isEnableHttp() {
        return enableHttp;
    }

    public boolean isForceAuthentication() {
        return forceAuthentication;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }

    public boolean isVerifySsl() {
        return verifySsl;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public String toString() {
        // Leaves out extraMetadata, retryOnFailure, verifySsl, cacheEnabled and keepAlive, and
        // labels items as itemsToDownload.
        return "RESTData{authentication=" + this.authentication + ", loginUrl='" + this.loginUrl + '\'' + ", listUrl='" + this.listUrl + '\'' + ", uploadUrl='" + this.uploadUrl + '\'' + ", ackUrl='" + this.ackUrl + '\'' + ", downloadUrl='" + this.downloadUrl + '\'' + ", downloadDirPath='" + this.downloadDirPath + '\'' + ", uploadDirPath='" + this.uploadDirPath + '\'' + ", forceAuthentication=" + this.forceAuthentication + ", connectionTimeout=" + this.connectionTimeout + ", readTimeout=" + this.readTimeout + ", forceDownload=" + this.forceDownload + ", itemsToDownload=" + this.items + ", clearDownloadDirBeforeDownload=" + this.clearDownloadDir + ", showProgress=" + this.showProgress + ", enableHttp=" + this.enableHttp + ", fileFormKey='" + this.fileFormKey + '\'' + ", metadata=" + this.metadata + '}';
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side without the other shifts every later read onto the wrong value. A boolean
     * comes back true only when its int is 1.
     */
    public RestData(Parcel in) {
        loginUrl = in.readString();
        listUrl = in.readString();
        uploadUrl = in.readString();
        ackUrl = in.readString();
        downloadUrl = in.readString();
        downloadDirPath = in.readString();
        uploadDirPath = in.readString();
        forceAuthentication = in.readInt() == 1;
        connectionTimeout = in.readInt();
        readTimeout = in.readInt();
        forceDownload = in.readInt() == 1;
        clearDownloadDir = in.readInt() == 1;
        showProgress = in.readInt() == 1;
        retryOnFailure = in.readInt() == 1;
        enableHttp = in.readInt() == 1;
        fileFormKey = in.readString();
        verifySsl = in.readInt() == 1;
        cacheEnabled = in.readInt() == 1;
        keepAlive = in.readInt() == 1;
        // Both maps are created before readMap fills them, so they are never null after
        // unparcelling.
        metadata = new HashMap<>();
        extraMetadata = new HashMap<>();
        in.readMap(metadata, String.class.getClassLoader());
        in.readMap(extraMetadata, String.class.getClassLoader());


        // Each case reads what the matching branch of writeToParcel writes, in the same order. The
        // tag "null" matches no case and leaves authentication null.
        String discriminator = in.readString();
        switch (discriminator) {
            case "Oidc":
                // Java evaluates arguments left to right, so these reads follow the write order:
                // url, access token, refresh token, username, expiry as a long, root folder id,
                // session id.
                authentication = new TokenSession(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong(), in.readString(), in.readString());
                break;
            case "Password":
                authentication = new AuthCredentials.BasicCredentials(in.readString(), in.createCharArray());
                break;
            case "Cookie":
                HashMap<String, List<String>> cookies = new HashMap<>();
                in.readMap(cookies, List.class.getClassLoader());
                authentication = new AuthCredentials.CookieCredentials(cookies);
                break;
        }
    }

    /**
     * Android looks up this static field to rebuild RestData objects from a Parcel and to allocate
     * arrays of them.
     */
    public static final Parcelable.Creator<RestData> CREATOR
            = new Parcelable.Creator<RestData>() {
        public RestData createFromParcel(android.os.Parcel in) {
            return new RestData(in);
        }

        public RestData[] newArray(int size) {
            return new RestData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(loginUrl);
        out.writeString(listUrl);
        out.writeString(uploadUrl);
        out.writeString(ackUrl);
        out.writeString(downloadUrl);
        out.writeString(downloadDirPath);
        out.writeString(uploadDirPath);
        // Booleans are written as 1 for true and 0 for false.
        out.writeInt(forceAuthentication ? 1 : 0);
        out.writeInt(connectionTimeout);
        out.writeInt(readTimeout);
        out.writeInt(forceDownload ? 1 : 0);
        out.writeInt(clearDownloadDir ? 1 : 0);
        out.writeInt(showProgress ? 1 : 0);
        out.writeInt(retryOnFailure ? 1 : 0);
        out.writeInt(enableHttp ? 1 : 0);
        out.writeString(fileFormKey);
        out.writeInt(verifySsl ? 1 : 0);
        out.writeInt(cacheEnabled ? 1 : 0);
        out.writeInt(keepAlive ? 1 : 0);
        out.writeMap(metadata);
        out.writeMap(extraMetadata);
        // Turns the credential's type into the tag that the constructor switches on. A credential
        // of any other type gives null, and then nothing further is written.
        final String discriminator = authentication == null ? "null"
                : authentication instanceof AuthCredentials.BasicCredentials ? "Password"
                : authentication instanceof AuthCredentials.CookieCredentials ? "Cookie"
                : authentication instanceof TokenSession ? "Oidc"
                : null;
        if (discriminator == null) {
            return;
        }
        // The username is written as a string and the password as a char array, which the
        // constructor reads back with readString and createCharArray.
        if (authentication instanceof AuthCredentials.BasicCredentials) {
            out.writeString(discriminator);
            AuthCredentials.BasicCredentials basicCredentials = ((AuthCredentials.BasicCredentials) authentication);
            out.writeString(basicCredentials.getUsername());
            out.writeCharArray(basicCredentials.getPassword());
            return;
        }

        if (authentication instanceof AuthCredentials.CookieCredentials) {
            out.writeString(discriminator);
            AuthCredentials.CookieCredentials cookieCredentials = ((AuthCredentials.CookieCredentials) authentication);
            // The cookie map is written whole and read back into a new HashMap before
            // CookieCredentials is built.
            out.writeMap(cookieCredentials.getCookies());
            return;
        }

        if (authentication instanceof TokenSession) {
            out.writeString(discriminator);
            TokenSession tokenSession = ((TokenSession) authentication);
            out.writeString(tokenSession.getUrl());
            out.writeString(tokenSession.getAccessToken());
            out.writeString(tokenSession.getRefreshToken());
            out.writeString(tokenSession.getUsername());
            out.writeLong(tokenSession.getExpiresAt());
            out.writeString(tokenSession.getRootFolderId());
            out.writeString(tokenSession.getSessionId());
            return;
        }

        // no authentication
        out.writeString(discriminator);
    }
}
