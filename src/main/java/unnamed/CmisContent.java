/*
 * Carries host, credentials, token, locale and path for one content item, with a typeId that
 * starts as cmis:document and a byte payload that the constructor leaves null; the getters return
 * the fields without copying them.
 */
package unnamed;

public class CmisContent {
   
    public String typeId = "cmis:document";
    public String user;
    public char[] password;
    public String domain;
    public String host;
    public String token;
    public String locale;
    public String path;
    public byte[] content;
    
    public CmisContent(String host, String user, char[] password, String domain, String token, String tenantKey, String contentLocator){
        this.user = user;
        // The password array is kept by reference, so later changes made by the caller show
        // through getPassword.
        this.password = password;
        this.domain = domain;
        this.host = host;
        this.token = token;
        // The tenantKey argument is stored as locale, and contentLocator below is stored as path.
        this.locale = tenantKey;
        this.path = contentLocator;
    }

    public String getToken() {
        return token;
    }

    public String getPath() {
        return path;
    }

    public byte[]  getContent() {
        return content;
    }

    public String getLocale() {
        return locale;
    }

    public String getTypeId() {
        return typeId;
    }

    public char[] getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }

    public String getHost() {
        return host;
    }

    public String getUser() {
        return user;
    }
    
}
