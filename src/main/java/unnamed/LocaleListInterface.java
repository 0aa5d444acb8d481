package unnamed;

import java.util.Locale;

/** A list of locales in order of preference (core's LocaleListInterface). */
public interface LocaleListInterface {
    Object getLocaleList();

    Locale get(int index);
}
