/*
 * Adapts an SQLiteProgram to the Sized interface by passing each bind call and close straight
 * through.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

public class SqliteBinder implements Sized {
    public final SQLiteProgram program;

    public SqliteBinder(SQLiteProgram program) {
        this.program = program;
    }

    /**
     * Parameter indices are 1-based as in SQLiteProgram, and SQLiteProgram rejects a null string
     * or blob, so bindNull must be used for nulls.
     */
    @Override
    public void bindDouble(int index, double value) {
        this.program.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        this.program.bindLong(index, value);
    }

    @Override
    public void close() {
        this.program.close();
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.program.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        this.program.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        this.program.bindString(index, value);
    }
}
