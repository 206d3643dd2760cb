/*
 * Implements the Remote data access interface on a Room database, storing each Remote as one row
 * with id, name, mac and user_name columns. The constructor builds three statement adapters that
 * share the database handle and bind a Remote's fields to SQL parameters. The write methods run
 * those adapters inside a transaction, so each batch commits or rolls back as a whole. The read
 * methods bind string filters to pooled queries, copy each cursor row into a new Remote, then
 * close the cursor and release the query.
 */
package com.smart.bletimer.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.smart.bletimer.db.entity.Remote;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RemoteDao_Impl implements RemoteDao {
  /**
   * Shared handle used by every adapter and query; all writes go through its transaction methods.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRemote;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRemote;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRemote;

  public RemoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: nullif(?, 0) stores an id of 0 as NULL, so a Remote whose id is 0 lets
    // SQLite choose the key when id is an integer primary key. OR ABORT makes a conflicting row
    // throw instead of being replaced or skipped.
    this.__insertionAdapterOfRemote = new EntityInsertionAdapter<Remote>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Remote`(`id`,`name`,`mac`,`user_name`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Remote value) {
        stmt.bindLong(1, value.id);
        // bindString cannot take null, so a null field is bound with bindNull and stored as SQL
        // NULL; the same branch guards mac and user_name.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.mac == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mac);
        }
        if (value.userName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userName);
        }
      }
    };
    // Deletes match on id alone, so only the id of each passed Remote matters; a Remote whose id
    // has no row deletes nothing and raises no error.
    this.__deletionAdapterOfRemote = new EntityDeletionOrUpdateAdapter<Remote>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Remote` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Remote value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Parameter 1 sets id and parameter 5 selects the row by the same value, so an update can
    // change name, mac and user_name but never moves a row to a new id.
    this.__updateAdapterOfRemote = new EntityDeletionOrUpdateAdapter<Remote>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Remote` SET `id` = ?,`name` = ?,`mac` = ?,`user_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Remote value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.mac == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mac);
        }
        if (value.userName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userName);
        }
        stmt.bindLong(5, value.id);
      }
    };
  }

  @Override
  public void insert(Remote... remoteList) {
    // The transaction wraps the whole batch: if any row's insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back the rows already inserted in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRemote.insert(remoteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Remote> remoteList) {
    // Same as insert but takes a List; an empty list commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRemote.insert(remoteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Remote... remoteList) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element, all inside this one transaction.
      __deletionAdapterOfRemote.handleMultiple(remoteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<Remote> remoteList) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfRemote.handleMultiple(remoteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Remote... remoteList) {
    __db.beginTransaction();
    try {
      // Each element is updated by its id; a Remote with no matching row changes nothing and no
      // error is raised.
      __updateAdapterOfRemote.handleMultiple(remoteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Remote> getRemoteList(String user_name) {
    // Filters on user_name; a null argument binds NULL, and since user_name = NULL is never true
    // in SQL, the result is then an empty list.
    final String _sql = "Select * FROM Remote WHERE user_name=?";
    // acquire takes a pooled query sized for one argument; it is released in the finally block
    // below and must not be used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; a missing column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      // The list is presized to the row count; with no rows an empty list, not null, is returned.
      final List<Remote> _result = new ArrayList<Remote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Remote _item;
        _item = new Remote();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.mac = _cursor.getString(_cursorIndexOfMac);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even when row mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Remote> getAllRemoteList(String mac) {
    // Selects every Remote with the given mac, across all users; a null mac yields an empty list.
    final String _sql = "Select * FROM Remote WHERE mac=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final List<Remote> _result = new ArrayList<Remote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Remote _item;
        _item = new Remote();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.mac = _cursor.getString(_cursorIndexOfMac);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Remote> getAllRemoteListUser(String user_name) {
    // Runs the same query as getRemoteList, so both return the same rows for the same user_name.
    final String _sql = "Select * FROM Remote WHERE user_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final List<Remote> _result = new ArrayList<Remote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Remote _item;
        _item = new Remote();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.mac = _cursor.getString(_cursorIndexOfMac);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Remote getRemote(String user_name, String mac) {
    // Both conditions must hold; a null for either argument matches no row, giving null.
    final String _sql = "Select * FROM Remote WHERE user_name=? and mac=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    // Argument positions follow the order of the ? marks in the SQL: user_name first, mac second.
    _argIndex = 2;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final Remote _result;
      // Only the first row is read; if several Remotes share this user and mac, which one comes
      // back depends on the row order SQLite produces. No match returns null.
      if(_cursor.moveToFirst()) {
        _result = new Remote();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.mac = _cursor.getString(_cursorIndexOfMac);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Remote getRemoteName(String user_name, String name) {
    // Looks up by user and name, with the same first-row and null-on-no-match rules as getRemote.
    final String _sql = "Select * FROM Remote WHERE user_name=? and name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final Remote _result;
      if(_cursor.moveToFirst()) {
        _result = new Remote();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.mac = _cursor.getString(_cursorIndexOfMac);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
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
