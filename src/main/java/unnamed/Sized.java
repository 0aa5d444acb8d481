package unnamed;

/**
 * A compiled SQLite statement whose arguments are bound by index (sqlite's SupportSQLiteProgram).
 */
public interface Sized {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    void close();
}
