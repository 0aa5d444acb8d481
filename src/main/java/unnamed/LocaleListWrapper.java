/*
 * Wraps an android.os.LocaleList behind LocaleListInterface, delegating indexed lookup, equality,
 * hashing and text to it. The constructor casts from Object, so any other type throws
 * ClassCastException.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListInterface {
    public final LocaleList localeList;

    public LocaleListWrapper(Object localeList) {
        this.localeList = (LocaleList) localeList;
    }

    @Override
    public Object getLocaleList() {
        return this.localeList;
    }

    @Override
    public boolean equals(Object other) {
        // Compares the wrapped lists, consistent with hashCode below.
        return this.localeList.equals(((LocaleListInterface) other).getLocaleList());
    }

    @Override
    public Locale get(int index) {
        return this.localeList.get(index);
    }

    @Override
    public int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public String toString() {
        return this.localeList.toString();
    }
}
