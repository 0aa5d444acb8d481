/*
 * Stores name and work-spec-id pairs in the Room table WorkName and reads back every name linked
 * to one work spec id. register inserts through a prepared insertion adapter inside a transaction;
 * findNames runs a pooled query and copies the first column of each row into a list.
 */
package unnamed;

import android.database.Cursor;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unchecked", "deprecation" })
public final class WorkNameDaoImpl implements ResultRegistry {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<NameValuePair2> __insertionAdapterOfWorkName;

  public WorkNameDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // The adapter reuses one compiled INSERT. With OR IGNORE, an insert that breaks a table
    // constraint leaves the existing row as it is and raises no error.
    this.__insertionAdapterOfWorkName = new EntityInsertionAdapter<NameValuePair2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final NameValuePair2 value) {
        // Placeholder 1 takes the name field and placeholder 2 the value field, following the
        // column order name, work_spec_id; null fields bind SQL NULL.
        if (value.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.name);
        }
        if (value.value == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.value);
        }
      }
    };
  }

  @Override
  public void register(final NameValuePair2 workName) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkName.insert(workName);
      // Without this call endTransaction rolls the insert back, which is what happens when insert
      // throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> findNames(final String workSpecId) {
    final String _sql = "SELECT name FROM workname WHERE work_spec_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and work_spec_id=NULL matches no row in SQL, so the result is an empty
    // list.
    if (workSpecId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workSpecId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db,
        _statement,
        false,
        null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to its pool even when reading fails.
      _cursor.close();
      _statement.release();
    }
  }
}
