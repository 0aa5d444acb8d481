package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the app in the locale it started with: every context it wraps gets that locale.
 */
public class LocaleManager {

    private final Locale locale;

    public LocaleManager(Context context) {
        Locale current = context.getResources().getConfiguration().getLocales().get(0);
        locale = current != null ? current : Locale.getDefault();
    }

    public Context applyLocale(Context context) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
