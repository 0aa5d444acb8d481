/*
 * Keeps a list of page items, a second list of extra items, a fit mode and offset and limit counts
 * as one serializable value; only the constructor cleans up its input, while the setters store
 * what they are given.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable state holder; null lists become empty lists and negative
 * offset or limit values are stored as zero.
 */
public class ViewState implements Serializable {
    public ArrayList<PageItem> items;
    public int limit;
    public int offset;
    public ArrayList<PageItem> extras;
    public FitMode config;

    /**
     * With offset -5 and limit 20, the object stores offset 0 and limit 20; config is passed
     * through unchecked and may stay null.
     */
    public ViewState(ArrayList<PageItem> items, ArrayList<PageItem> extras, FitMode config, int offset, int limit) {
        setItems(items == null ? new ArrayList<PageItem>() : items);
        setExtras(extras == null ? new ArrayList<PageItem>() : extras);
        setConfig(config);
        setOffset(offset < 0 ? 0 : offset);
        setLimit(limit < 0 ? 0 : limit);
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this state.
     */
    public ArrayList<PageItem> getItems() {
        return items;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public ArrayList<PageItem> getExtras() {
        return extras;
    }

    public FitMode getConfig() {
        return config;
    }

    /**
     * These setters do no cleanup, so setOffset(-1) stores -1 and setItems(null) leaves items
     * null.
     */
    public void setItems(ArrayList<PageItem> items) {
        this.items = items;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setExtras(ArrayList<PageItem> extras) {
        this.extras = extras;
    }

    public void setConfig(FitMode config) {
        this.config = config;
    }
}
