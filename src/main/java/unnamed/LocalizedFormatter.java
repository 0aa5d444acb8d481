package unnamed;

import java.util.Locale;

/**
 * Provides localized values for predefined message ids
 */
public interface LocalizedFormatter {

    /**
     * Formats a message with the following id
     */
    String formatForLocale(int id, Locale locale);
}
