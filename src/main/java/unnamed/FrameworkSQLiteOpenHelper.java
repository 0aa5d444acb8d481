/*
 * Builds a SupportSQLiteOpenHelper once in the constructor through the androidx sqlite-framework
 * factory. getDatabaseName, the WAL setting, both database getters and close then forward to it
 * unchanged.
 */
package unnamed;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The helper FrameworkSQLiteOpenHelperFactory makes: sqlite-framework's own helper for the same
 * context, name, callback and no-backup flag, to which every call goes.
 */
public class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper {
    private final SupportSQLiteOpenHelper helper;

    public FrameworkSQLiteOpenHelper(Context context, String name, Callback callback, boolean useNoBackupDirectory) {
        // A null name gives the framework an in-memory database. With the no-backup flag set, the
        // file goes under the app's no-backup directory instead of the default database directory.
        this.helper = new androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory().create(Configuration.builder(context).name(name).callback(callback).noBackupDirectory(useNoBackupDirectory).build());
    }

    @Override
    public String getDatabaseName() {
        return this.helper.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        this.helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return this.helper.getWritableDatabase();
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return this.helper.getReadableDatabase();
    }

    @Override
    public void close() {
        // This closes the delegate's open database; the wrapper holds no other state.
        this.helper.close();
    }
}
