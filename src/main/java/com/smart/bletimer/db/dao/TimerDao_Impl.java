/*
 * Maps Timer rows of an SQLite table to Timer objects and back, using the Room library's adapters
 * and query helpers over one RoomDatabase. Writes (insert, delete, update, delete by user) run
 * inside a database transaction, so each call commits all of its rows or none of them. Reads bind
 * their string or int arguments to a pooled query and run it. They then copy every column of each
 * returned row into a new Timer: list methods collect all rows, and single-object methods take the
 * first row or return null. Delete and update find rows only by autoId; the read methods filter by
 * user_name together with did, id, scene_id, group_id, time, repeat or type.
 */
package com.smart.bletimer.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.smart.bletimer.db.entity.Timer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TimerDao over the RoomDatabase passed to the constructor. All four adapter and
 * statement fields are built once there and reused by every later call. The class keeps no other
 * state, so calls differ only by their arguments and the rows in the database.
 */
@SuppressWarnings("unchecked")
public final class TimerDao_Impl implements TimerDao {
  /**
   * Database every method goes through. Write methods open and close transactions on it; read
   * methods run their cursors against it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter shared by insert and insertAll. Its createQuery and bind must keep the same
   * sixteen-column order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTimer;

  /**
   * Delete adapter that matches a row only by autoId, shared by both delete overloads and
   * delAllTimer.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTimer;

  /**
   * Update adapter that rewrites all sixteen columns of the row whose autoId equals the Timer's
   * autoId.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTimer;

  /**
   * Reusable compiled statement for delAll, so deleting a user's rows does not rebuild the SQL
   * text on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelAll;

  /**
   * Only creates the adapter objects and stores the database reference; no SQL runs until a DAO
   * method is called.
   */
  public TimerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimer = new EntityInsertionAdapter<Timer>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 16 line up with the column list, and bind below must fill them in
        // exactly this order. The thirteenth value, autoId, passes through nullif, so an autoId of
        // 0 is stored as NULL and the database assigns the key, while any other value such as 7 is
        // stored as given. OR ABORT makes a constraint conflict throw instead of replacing the
        // existing row.
        return "INSERT OR ABORT INTO `Timer`(`remark`,`repeat`,`did`,`created_at`,`enabled`,`time`,`scene_id`,`group_id`,`pos`,`type`,`sunTime`,`position`,`autoId`,`id`,`user_name`,`raw`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Timer value) {
        if (value.remark == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.remark);
        }
        if (value.repeat == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.repeat);
        }
        if (value.did == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.did);
        }
        if (value.created_at == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.created_at);
        }
        final int _tmp;
        // SQLite has no boolean type, so enabled is stored as 1 for true and 0 for false; the
        // readers below turn any non-zero value back into true.
        _tmp = value.enabled ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.time == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.time);
        }
        if (value.scene_id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.scene_id);
        }
        if (value.group_id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.group_id);
        }
        // pos and type are primitive ints, so they cannot be NULL and are always written as
        // integers.
        stmt.bindLong(9, value.pos);
        stmt.bindLong(10, value.type);
        if (value.sunTime == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.sunTime);
        }
        // position is an int like pos and is written as a plain integer at index 12.
        stmt.bindLong(12, value.position);
        // autoId fills the nullif placeholder, so a new Timer left at autoId 0 gets a
        // database-assigned key, not a literal 0.
        stmt.bindLong(13, value.autoId);
        // Index 14 is the string id column, a separate value from the numeric autoId key used by
        // delete and update.
        if (value.id == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.id);
        }
        if (value.userName == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.userName);
        }
        // raw is the last column and uses placeholder 16; adding a column means updating the SQL
        // text and these indices together.
        if (value.raw == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.raw);
        }
      }
    };
    this.__deletionAdapterOfTimer = new EntityDeletionOrUpdateAdapter<Timer>(__db) {
      @Override
      public String createQuery() {
        // Deletes by autoId only; every other field of the Timer passed in is ignored.
        return "DELETE FROM `Timer` WHERE `autoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Timer value) {
        // A Timer whose autoId matches no row deletes nothing and raises no error.
        stmt.bindLong(1, value.autoId);
      }
    };
    this.__updateAdapterOfTimer = new EntityDeletionOrUpdateAdapter<Timer>(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: the first sixteen set the columns in the insert order, and the
        // seventeenth is the autoId of the row to change. Because autoId is both set and matched,
        // a Timer with autoId 7 yields SET ... autoId = 7 ... WHERE autoId = 7, so the key itself
        // stays the same.
        return "UPDATE OR ABORT `Timer` SET `remark` = ?,`repeat` = ?,`did` = ?,`created_at` = ?,`enabled` = ?,`time` = ?,`scene_id` = ?,`group_id` = ?,`pos` = ?,`type` = ?,`sunTime` = ?,`position` = ?,`autoId` = ?,`id` = ?,`user_name` = ?,`raw` = ? WHERE `autoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Timer value) {
        if (value.remark == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.remark);
        }
        if (value.repeat == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.repeat);
        }
        if (value.did == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.did);
        }
        if (value.created_at == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.created_at);
        }
        final int _tmp;
        // Same true-to-1, false-to-0 encoding as on insert, so updated and inserted rows read back
        // the same way.
        _tmp = value.enabled ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.time == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.time);
        }
        if (value.scene_id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.scene_id);
        }
        if (value.group_id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.group_id);
        }
        stmt.bindLong(9, value.pos);
        stmt.bindLong(10, value.type);
        if (value.sunTime == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.sunTime);
        }
        stmt.bindLong(12, value.position);
        // Unlike the insert, there is no nullif here, so an autoId of 0 is bound as 0 and simply
        // matches no row.
        stmt.bindLong(13, value.autoId);
        if (value.id == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.id);
        }
        if (value.userName == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.userName);
        }
        if (value.raw == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.raw);
        }
        // The WHERE key reuses autoId; if no row has this autoId, the update changes nothing and
        // does not insert one.
        stmt.bindLong(17, value.autoId);
      }
    };
    this.__preparedStmtOfDelAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every Timer row whose user_name equals the single bound argument, whatever its
        // other columns hold.
        final String _query = "DELETE  FROM Timer WHERE user_name=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(Timer... timers) {
    __db.beginTransaction();
    try {
      // If any row hits a constraint conflict, OR ABORT throws here, setTransactionSuccessful is
      // skipped, and endTransaction rolls back the rows already inserted by this call.
      __insertionAdapterOfTimer.insert(timers);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on exception, so the transaction is always closed; it commits only
      // when setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Timer> timers) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimer.insert(timers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Timer... timers) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element and returns the number of rows removed,
      // which this method discards.
      __deletionAdapterOfTimer.handleMultiple(timers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<Timer> timers) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTimer.handleMultiple(timers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delAllTimer(List<Timer> allTimerFromId) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTimer.handleMultiple(allTimerFromId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Timer... timers) {
    __db.beginTransaction();
    try {
      // Each element runs the update statement once; the changed-row count that handleMultiple
      // returns is not used.
      __updateAdapterOfTimer.handleMultiple(timers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delAll(String userName) {
    // The shared statement is taken before the transaction starts and must be handed back by
    // release in the finally block, or the next call cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelAll.acquire();
    __db.beginTransaction();
    try {
      // Binding NULL means the condition user_name = NULL, which SQL never treats as true, so a
      // null userName deletes no rows.
      if (userName == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, userName);
      }
      // Runs the DELETE; the number of deleted rows it returns is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement is not handed out again while this
      // transaction is still open.
      __preparedStmtOfDelAll.release(_stmt);
    }
  }

  @Override
  public List<Timer> getDeviceList(String userName) {
    final String _sql = "Select * FROM Timer WHERE user_name=?";
    // Gets a query object sized for one bind argument; it must be released after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    // Runs the SELECT at once and returns a cursor whose rows are read below.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the row reads do not
      // depend on the column order that SELECT * produces. A missing column makes
      // getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      // Sized from the cursor's row count to avoid regrowth; a count of 0 still yields an empty
      // list, never null.
      final List<Timer> _result = new ArrayList<Timer>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // returns false at the end.
      while(_cursor.moveToNext()) {
        final Timer _item;
        _item = new Timer();
        // getString yields null for a NULL column, so the String fields of the Timer can come back
        // null.
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        // Any non-zero stored value reads as true: 1 gives true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp != 0;
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _item.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.raw = _cursor.getString(_cursorIndexOfRaw);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on both normal return and
      // exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Timer getDevice(String userName, String did) {
    // Both arguments must match; a null for either binds NULL, which makes the equality false and
    // returns null.
    final String _sql = "Select * FROM Timer WHERE user_name=? and did=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    if (did == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, did);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final Timer _result;
      // Reads only the first row. If several rows share the user and did, the rest are ignored,
      // and without ORDER BY which one comes first is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new Timer();
        _result.remark = _cursor.getString(_cursorIndexOfRemark);
        _result.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _result.did = _cursor.getString(_cursorIndexOfDid);
        _result.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp != 0;
        _result.time = _cursor.getString(_cursorIndexOfTime);
        _result.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _result.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _result.pos = _cursor.getInt(_cursorIndexOfPos);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.raw = _cursor.getString(_cursorIndexOfRaw);
      } else {
        // No matching row gives null rather than an empty Timer, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Timer> getTimerFromGroupId(String userName, String groupId) {
    // Filters on user_name and group_id together; a null groupId binds NULL and so matches no row,
    // even rows whose group_id is NULL.
    final String _sql = "Select * FROM timer WHERE user_name=? and group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    if (groupId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, groupId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final List<Timer> _result = new ArrayList<Timer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Timer _item;
        _item = new Timer();
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp != 0;
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _item.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.raw = _cursor.getString(_cursorIndexOfRaw);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Timer> getTimerFromSceneId(String userName, String sceneId) {
    // Same row mapping as the group query; only the filtered column differs.
    final String _sql = "Select * FROM timer WHERE user_name=? and scene_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    if (sceneId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, sceneId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final List<Timer> _result = new ArrayList<Timer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Timer _item;
        _item = new Timer();
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp != 0;
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _item.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.raw = _cursor.getString(_cursorIndexOfRaw);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Timer> getTimerFromSceneId(String userName, String id, String sceneId) {
    final String _sql = "Select * FROM timer WHERE user_name=? and id=? and scene_id=?";
    // Three bind arguments, filled in the order userName, id, sceneId to match the placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    if (id == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, id);
    }
    if (sceneId == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, sceneId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final List<Timer> _result = new ArrayList<Timer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Timer _item;
        _item = new Timer();
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp != 0;
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _item.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.raw = _cursor.getString(_cursorIndexOfRaw);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Timer> getTimerList(String userName) {
    final String _sql = "Select * FROM timer WHERE user_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final List<Timer> _result = new ArrayList<Timer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Timer _item;
        _item = new Timer();
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp != 0;
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _item.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.raw = _cursor.getString(_cursorIndexOfRaw);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Timer> getTimerListFromDevice(String userName, String mac) {
    // The mac argument is matched against the did column; for example, mac "AA" with user "u"
    // returns rows where user_name = 'u' and did = 'AA'.
    final String _sql = "Select * FROM timer WHERE user_name=?  and did=? order by position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    if (mac == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final List<Timer> _result = new ArrayList<Timer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Timer _item;
        _item = new Timer();
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp != 0;
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _item.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.raw = _cursor.getString(_cursorIndexOfRaw);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Timer> getTimerListFromDevice(String userName, String id, String mac) {
    final String _sql = "Select * FROM timer WHERE user_name=? and id=? and did=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    // The id argument fills the second placeholder and mac the third, matching the order of the
    // WHERE clause.
    if (id == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, id);
    }
    if (mac == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final List<Timer> _result = new ArrayList<Timer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Timer _item;
        _item = new Timer();
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp != 0;
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _item.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.raw = _cursor.getString(_cursorIndexOfRaw);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Timer getTimerFromId(String userName, String did, String setid) {
    final String _sql = "Select * FROM timer WHERE user_name=? and id=? and did=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    // setid is bound to the id column here, even though it is the third Java parameter.
    if (setid == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, setid);
    }
    // did is bound last, to the did placeholder at the end of the WHERE clause.
    if (did == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, did);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final Timer _result;
      // Only the first matching row is mapped; null is returned when the user, id and did match
      // nothing.
      if(_cursor.moveToFirst()) {
        _result = new Timer();
        _result.remark = _cursor.getString(_cursorIndexOfRemark);
        _result.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _result.did = _cursor.getString(_cursorIndexOfDid);
        _result.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp != 0;
        _result.time = _cursor.getString(_cursorIndexOfTime);
        _result.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _result.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _result.pos = _cursor.getInt(_cursorIndexOfPos);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.raw = _cursor.getString(_cursorIndexOfRaw);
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
  public Timer getTimerSceneFromId(String userName, String setid, String sceneid) {
    final String _sql = "Select * FROM timer WHERE user_name=? and id=? and scene_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    if (setid == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, setid);
    }
    if (sceneid == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, sceneid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final Timer _result;
      // When several rows match, only the first is returned, and the rest stay unread.
      if(_cursor.moveToFirst()) {
        _result = new Timer();
        _result.remark = _cursor.getString(_cursorIndexOfRemark);
        _result.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _result.did = _cursor.getString(_cursorIndexOfDid);
        _result.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp != 0;
        _result.time = _cursor.getString(_cursorIndexOfTime);
        _result.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _result.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _result.pos = _cursor.getInt(_cursorIndexOfPos);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.raw = _cursor.getString(_cursorIndexOfRaw);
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
  public List<Timer> getAllTimerFromId(String timerId) {
    // A null timerId binds NULL and returns an empty list, since id = NULL is never true.
    final String _sql = "Select * FROM timer WHERE  id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (timerId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, timerId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final List<Timer> _result = new ArrayList<Timer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Timer _item;
        _item = new Timer();
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp != 0;
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _item.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.raw = _cursor.getString(_cursorIndexOfRaw);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Timer getTimerFromTime(String userName, String did, String time, String repeat,
      int type) {
    final String _sql = "Select * FROM timer WHERE user_name=? and did=? and time=? and repeat=? and type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    if (did == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, did);
    }
    if (time == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, time);
    }
    // A null repeat binds NULL, so rows whose repeat column is NULL still do not match and the
    // result is null.
    if (repeat == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, repeat);
    }
    // type is a primitive int, so it is bound as an integer and cannot be NULL.
    _statement.bindLong(5, type);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final Timer _result;
      // The first matching row wins; with no ORDER BY, duplicates on these five columns give no
      // fixed choice.
      if(_cursor.moveToFirst()) {
        _result = new Timer();
        _result.remark = _cursor.getString(_cursorIndexOfRemark);
        _result.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _result.did = _cursor.getString(_cursorIndexOfDid);
        _result.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp != 0;
        _result.time = _cursor.getString(_cursorIndexOfTime);
        _result.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _result.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _result.pos = _cursor.getInt(_cursorIndexOfPos);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.raw = _cursor.getString(_cursorIndexOfRaw);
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
  public Timer getTimerFromTime(String userName, String did, String time) {
    // Conditions on user_name, did and time only; a null time argument matches no row.
    final String _sql = "Select * FROM timer WHERE user_name=? and did=? and time=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    if (did == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, did);
    }
    if (time == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, time);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("scene_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSunTime = _cursor.getColumnIndexOrThrow("sunTime");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfRaw = _cursor.getColumnIndexOrThrow("raw");
      final Timer _result;
      // Returns null when nothing matches; otherwise it maps the first row only, in the same way
      // as the other single-row lookups.
      if(_cursor.moveToFirst()) {
        _result = new Timer();
        _result.remark = _cursor.getString(_cursorIndexOfRemark);
        _result.repeat = _cursor.getString(_cursorIndexOfRepeat);
        _result.did = _cursor.getString(_cursorIndexOfDid);
        _result.created_at = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp != 0;
        _result.time = _cursor.getString(_cursorIndexOfTime);
        _result.scene_id = _cursor.getString(_cursorIndexOfSceneId);
        _result.group_id = _cursor.getString(_cursorIndexOfGroupId);
        _result.pos = _cursor.getInt(_cursorIndexOfPos);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.sunTime = _cursor.getString(_cursorIndexOfSunTime);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.autoId = _cursor.getInt(_cursorIndexOfAutoId);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.raw = _cursor.getString(_cursorIndexOfRaw);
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
