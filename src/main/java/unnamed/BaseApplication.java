/*
 * Application base that applies LocaleManager's locale to the startup context. In onCreate it sets
 * up both loggers, passes the subclass's getComponent result to SignatusService, sets the file
 * cache directory and installs the crash handler. The static localeManager is created in
 * attachBaseContext, which Android calls before onCreate and onConfigurationChanged, so both can
 * rely on it; getLocaleManager returns null before then.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.cyroria.signatus.activity.manager.SignatusService;

import java.io.File;

public abstract class BaseApplication extends Application {

    public static LocaleManager localeManager;

    /**
     * Values are stored as strings and parsed. A missing key parses the default, while unparsable
     * text such as "abc" or any exception from the read gives defValue, e.g. 4 for log_level.
     */
    public static Integer getIntPreference(SharedPreferences preferences, String key, int defValue) {
        try {
            return Integer.parseInt(preferences.getString(key, Integer.toString(defValue)));
        } catch (Exception e) {
            return defValue;
        }
    }

    public static LocaleManager getLocaleManager() {
        return localeManager;
    }

    public static void configureLogging(Context context) {
        SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(context);

        Logger2.setMinLevel(getIntPreference(preferences, "log_level", 4));
        Logger2.setMaxFiles(getIntPreference(preferences, "log_number", 60));
    }

    @Override
    public void attachBaseContext(Context base) {
        localeManager = new LocaleManager(base);
        base = localeManager.applyLocale(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.setLogDir(StorageDirs.getLogDir(this));
        Logger2.loadAppInfo(this.getApplicationContext());
        configureLogging(this);
        SignatusService.setHandler(this.getComponent());
        FileAccess.setCacheDir(this.getApplicationContext().getExternalCacheDir());
        final File jsDirectory = StorageDirs.getDir(this, "LogJS", false);
        Logger3.setLogDir(jsDirectory);
        Logger3.setMaxFiles(10);
        this.installCrashHandler();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localeManager.applyLocale(this);
    }

    public void installCrashHandler() {
        // Skips installing when a handler of this type is already the default; any other handler
        // is replaced.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CoreExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CoreExceptionHandler());
        }
    }

    public abstract SignatusHandler getComponent();
}
