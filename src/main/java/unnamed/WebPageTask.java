/*
 * Describes a web page to open in WebActivity, keeping the URL, the title and the display flags as
 * extras under fixed int keys through put and getExtra. The boolean getters read an absent extra
 * as false, while level lives in a plain field that starts at 4 rather than in the extras.
 * createRouter supplies a WebViewFragment, and getDecodedData returns the stored title, or an
 * empty string when none was set.
 */
package unnamed;

import com.cyroria.signatus.web.WebActivity;

public class WebPageTask extends ActivityEntry<WebActivity> {

    private static final int KEY_WEB_FULL_SCREEN = 101;
    private static final int KEY_WEB_CLOSEABLE = 102;
    private static final int KEY_WEB_SHOW_TITLE = 103;
    private static final int KEY_WEB_TITLE = 104;

    private static final int KEY_WEB_URL = 100;
    public int level = 4;

    public boolean isFullScreen() {
        final Object full = getExtra(KEY_WEB_FULL_SCREEN);
        return full != null ? (Boolean) full : false;
    }

    public boolean isShowTitle() {
        final Object show = getExtra(KEY_WEB_SHOW_TITLE);
        return show != null ? (Boolean) show : false;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCloseable() {
        final Object close = getExtra(KEY_WEB_CLOSEABLE);
        return close != null ? (Boolean) close : false;
    }

    public void setFullScreen(boolean full) {
        put(KEY_WEB_FULL_SCREEN, full);
    }

    public void setShowTitle(boolean title) {
        put(KEY_WEB_SHOW_TITLE, title);
    }

    public void setTitle(String title) {
        put(KEY_WEB_TITLE, title);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCloseable(boolean close) {
        put(KEY_WEB_CLOSEABLE, close);
    }

    public void setUrl(String url) {
        put(KEY_WEB_URL, url);
    }

    @Override
    public Class<? extends WebActivity> defaultActivityClass() {
        return WebActivity.class;
    }

    /**
     * The screen takes the entry's decoded data as its title: the page's title, kept in the clear as
     * the CMIS entry keeps its own.
     */
    @Override
    public String getDecodedData() {
        return getString(KEY_WEB_TITLE, "");
    }

    public String getUrl() {
        // Unlike the boolean getters, no default is applied; the raw extra is cast and returned,
        // so null passes through unchanged.
        return (String) getExtra(KEY_WEB_URL);
    }

    @Override
    public String defaultName() {
        return "onWebActivity";
    }

    @Override
    public BaseFragment createRouter() {
        return WebViewFragment.newInstance();
    }
}
