/*
 * Typed accessors over ActivityEntry's integer-keyed storage for the CMIS browser screen, plus the
 * activity class, fragment and name this entry supplies. Each getter and setter pair shares one
 * key: 100 username, 101 password, 102 url, 103 alias, 104 flag two, 105 flag one, 106 data, 107
 * token, 108 flag four, so renumbering one side without the other breaks the pair.
 */
package unnamed;

import com.cyroria.signatus.cmis.CMISBrowserActivity;

public class CmisBrowserSettings extends ActivityEntry<CMISBrowserActivity> {
    public boolean getFlagOne() {
        return getBoolean(105, true);
    }

    public String getToken() {
        return getString(107, null);
    }

    public void setFlagOne(boolean flag) {
        this.put(105, flag);
    }

    public char[] getPassword() {
        // Reads an extra rather than a plain string, and returns an empty array when nothing is
        // stored under 101.
        return this.getExtraOr(101, new char[0]);
    }

    public boolean getFlagTwo() {
        return getBoolean(104, true);
    }

    @Override
    public void setData(String data) {
        this.put(106, data);
    }

    public boolean getFlagFour() {
        return getBoolean(108, true);
    }

    public void setToken(String token) {
        this.put(107, token);
    }

    @Override
    public Class<? extends CMISBrowserActivity> defaultActivityClass() {
        return CMISBrowserActivity.class;
    }

    public String getUsername() {
        return getString(100, null);
    }

    public void setPassword(char[] password) {
        this.put(101, password);
    }

    public void setFlagTwo(boolean flag) {
        this.put(104, flag);
    }

    @Override
    public String getDecodedData() {
        return getString(106, "");
    }

    public void setFlagFour(boolean flag) {
        this.put(108, flag);
    }

    public String getAlias() {
        return getString(103, null);
    }

    public String getUrl() {
        return getString(102, null);
    }

    public void setAlias(String alias) {
        this.put(103, alias);
    }

    public void setUrl(String url) {
        put(102, url);
    }

    public void setUsername(String username) {
        put(100, username);
    }

    @Override
    public BaseFragment createRouter() {
        return CmisBrowserFragment.newInstance();
    }

    @Override
    public String defaultName() {
        return "onCMISBrowserActivity";
    }
}
