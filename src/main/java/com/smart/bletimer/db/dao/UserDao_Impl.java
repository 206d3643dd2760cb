/*
 * Implements UserDao by mapping User objects to rows of the User table, keyed by userName. Each
 * write opens a transaction, passes the objects to one of three adapters built in the constructor,
 * and commits only when no exception escapes, so a conflict on any object undoes the whole call.
 * getUser binds one name, reads at most the first matching row and returns null when there is
 * none.
 */
package com.smart.bletimer.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.smart.bletimer.db.User;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Every column is listed, userName included, so the caller supplies the key; a constraint
        // conflict makes OR ABORT throw instead of overwriting the row.
        return "INSERT OR ABORT INTO `User`(`userName`,`pass`,`meshName`,`meshPass`,`uid`,`token`,`lastLoginTime`,`refreshTimeout`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.userName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userName);
        }
        if (value.pass == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pass);
        }
        if (value.meshName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.meshName);
        }
        if (value.meshPass == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.meshPass);
        }
        if (value.uid == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.uid);
        }
        if (value.token == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.token);
        }
        // lastLoginTime and refreshTimeout are bound directly with bindLong, with no null branch
        // like the one the text fields have.
        stmt.bindLong(7, value.lastLoginTime);
        stmt.bindLong(8, value.refreshTimeout);
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on userName only, so a User with a null userName binds NULL and deletes
        // nothing.
        return "DELETE FROM `User` WHERE `userName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.userName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userName);
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // userName is both set at position 1 and matched at position 9 from the same field, so an
        // update keeps the row's key; a User whose name matches no row changes nothing.
        return "UPDATE OR ABORT `User` SET `userName` = ?,`pass` = ?,`meshName` = ?,`meshPass` = ?,`uid` = ?,`token` = ?,`lastLoginTime` = ?,`refreshTimeout` = ? WHERE `userName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.userName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userName);
        }
        if (value.pass == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pass);
        }
        if (value.meshName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.meshName);
        }
        if (value.meshPass == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.meshPass);
        }
        if (value.uid == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.uid);
        }
        if (value.token == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.token);
        }
        stmt.bindLong(7, value.lastLoginTime);
        stmt.bindLong(8, value.refreshTimeout);
        if (value.userName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.userName);
        }
      }
    };
  }

  @Override
  public void insert(User... users) {
    // If the adapter throws for the second of two users, the first insert is rolled back too,
    // because setTransactionSuccessful is never reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(User... users) {
    // Deletes by userName; the adapter's count of removed rows is not returned.
    __db.beginTransaction();
    try {
      __deletionAdapterOfUser.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(User... users) {
    __db.beginTransaction();
    try {
      // Each User's row is overwritten in full, so null fields in the object become NULL columns.
      __updateAdapterOfUser.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUser(String userName) {
    final String _sql = "Select * FROM USER WHERE userName=?";
    // The pooled query holds one argument and is released in the finally block after the cursor is
    // closed, even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userName binds NULL, which matches no row, so getUser then returns null.
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once; a missing column throws before any row is
      // read.
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfMeshName = _cursor.getColumnIndexOrThrow("meshName");
      final int _cursorIndexOfMeshPass = _cursor.getColumnIndexOrThrow("meshPass");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfRefreshTimeout = _cursor.getColumnIndexOrThrow("refreshTimeout");
      final User _result;
      // Only the first row is read, so any further matches are ignored; with no rows the method
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = new User();
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.pass = _cursor.getString(_cursorIndexOfPass);
        _result.meshName = _cursor.getString(_cursorIndexOfMeshName);
        _result.meshPass = _cursor.getString(_cursorIndexOfMeshPass);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.token = _cursor.getString(_cursorIndexOfToken);
        _result.lastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        _result.refreshTimeout = _cursor.getLong(_cursorIndexOfRefreshTimeout);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
