/*
 * Maps SceneDevice objects to rows of the SceneDevice table and back through a RoomDatabase. The
 * constructor builds an insert adapter, a delete adapter, an update adapter and a shared statement
 * that deletes a scene's rows. Each write method opens a transaction, passes the objects to one of
 * these, marks the transaction successful and ends it in a finally block, so a failure part-way
 * through rolls back the whole call. The two read methods bind one string, copy each cursor row
 * into a new SceneDevice and return a list, which is empty when nothing matches. The object's
 * deviceId field is stored in the device_mac column.
 */
package com.smart.bletimer.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.smart.bletimer.db.entity.SceneDevice;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SceneDeviceDao_Impl implements SceneDeviceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSceneDevice;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSceneDevice;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSceneDevice;

  /**
   * Reusable compiled DELETE used by delAll; each use acquires it and must release it afterwards,
   * as delAll does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelAll;

  public SceneDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSceneDevice = new EntityInsertionAdapter<SceneDevice>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which leaves the key for the database to
        // assign, while any other id is stored as given. OR ABORT makes a constraint conflict
        // throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `SceneDevice`(`id`,`sceneId`,`raw`,`remark`,`remark2`,`task_type`,`device_mac`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneDevice value) {
        // Placeholders follow the column list above: id first, then the six text fields, each
        // bound as NULL when the field is null, with deviceId going into device_mac at position 7.
        stmt.bindLong(1, value.id);
        if (value.sceneId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sceneId);
        }
        if (value.raw == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.raw);
        }
        if (value.remark == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.remark);
        }
        if (value.remark2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.remark2);
        }
        if (value.task_type == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.task_type);
        }
        if (value.deviceId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.deviceId);
        }
      }
    };
    this.__deletionAdapterOfSceneDevice = new EntityDeletionOrUpdateAdapter<SceneDevice>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so an object whose id matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `SceneDevice` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneDevice value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSceneDevice = new EntityDeletionOrUpdateAdapter<SceneDevice>(__db) {
      @Override
      public String createQuery() {
        // The id is both written at position 1 and matched at position 8 from the same field, so
        // an update never moves a row to another key; an object with no matching row changes
        // nothing.
        return "UPDATE OR ABORT `SceneDevice` SET `id` = ?,`sceneId` = ?,`raw` = ?,`remark` = ?,`remark2` = ?,`task_type` = ?,`device_mac` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneDevice value) {
        stmt.bindLong(1, value.id);
        if (value.sceneId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sceneId);
        }
        if (value.raw == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.raw);
        }
        if (value.remark == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.remark);
        }
        if (value.remark2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.remark2);
        }
        if (value.task_type == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.task_type);
        }
        if (value.deviceId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.deviceId);
        }
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDelAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every device row of one scene.
        final String _query = "DELETE  FROM SceneDevice WHERE sceneId=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(SceneDevice... scenesDevice) {
    // If the adapter throws, for example on an ABORT conflict with the third of three objects,
    // setTransactionSuccessful is skipped and endTransaction rolls back the first two inserts as
    // well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSceneDevice.insert(scenesDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<SceneDevice> scenesDevice) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSceneDevice.insert(scenesDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SceneDevice... scenesDevice) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the id-only DELETE once per object; its count of deleted rows is not
      // passed back to the caller.
      __deletionAdapterOfSceneDevice.handleMultiple(scenesDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same as the varargs delete, and deleteAll below uses the same adapter too, so the three delete
   * methods differ only in how the objects are passed.
   */
  @Override
  public void delete(List<SceneDevice> scenesDevice) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSceneDevice.handleMultiple(scenesDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<SceneDevice> scenes) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSceneDevice.handleMultiple(scenes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SceneDevice... scenesDevice) {
    __db.beginTransaction();
    try {
      // Each object's row is rewritten in full, so null fields become NULL columns; an ABORT
      // conflict on any object rolls back every update in the call.
      __updateAdapterOfSceneDevice.handleMultiple(scenesDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delAll(String id) {
    // The shared statement is taken before the transaction and returned in the finally block after
    // endTransaction, so it goes back even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelAll.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds SQL NULL. Because sceneId = NULL is never true, nothing is deleted.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelAll.release(_stmt);
    }
  }

  @Override
  public List<SceneDevice> getSceneDeviceFromSceneId(String id) {
    // The query object comes from RoomSQLiteQuery's pool with room for one argument and is
    // released in the finally block once the cursor is closed.
    final String _sql = "Select * FROM SceneDevice  WHERE sceneId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL and the method then returns an empty list, because sceneId = NULL
    // matches no row.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if a column is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRemark2 = _cursor.getColumnIndexOrThrow("remark2");
      final int _cursorIndexOfTaskType = _cursor.getColumnIndexOrThrow("task_type");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("device_mac");
      // The list is sized to the row count; with no rows the loop never runs and an empty list,
      // not null, is returned.
      final List<SceneDevice> _result = new ArrayList<SceneDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SceneDevice _item;
        _item = new SceneDevice();
        // id is read as an int, and each text column is read as a String that is null for a NULL
        // column.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.sceneId = _cursor.getString(_cursorIndexOfSceneId);
        _item.raw = _cursor.getString(_cursorIndexOfRaw);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.remark2 = _cursor.getString(_cursorIndexOfRemark2);
        _item.task_type = _cursor.getString(_cursorIndexOfTaskType);
        _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SceneDevice> getSceneDeviceFromDeviceId(String id) {
    // Uses the same mapping as getSceneDeviceFromSceneId but selects rows by device_mac, the
    // column that holds the deviceId field; a null id again yields an empty list.
    final String _sql = "Select * FROM SceneDevice  WHERE device_mac=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRemark2 = _cursor.getColumnIndexOrThrow("remark2");
      final int _cursorIndexOfTaskType = _cursor.getColumnIndexOrThrow("task_type");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("device_mac");
      final List<SceneDevice> _result = new ArrayList<SceneDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SceneDevice _item;
        _item = new SceneDevice();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.sceneId = _cursor.getString(_cursorIndexOfSceneId);
        _item.raw = _cursor.getString(_cursorIndexOfRaw);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.remark2 = _cursor.getString(_cursorIndexOfRemark2);
        _item.task_type = _cursor.getString(_cursorIndexOfTaskType);
        _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
