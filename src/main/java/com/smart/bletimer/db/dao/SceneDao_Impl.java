/*
 * Stores, changes and reads Scene rows in a Room database by binding Scene fields to SQL
 * statements and copying cursor rows back into new Scene objects. The constructor builds three
 * statement adapters on the one RoomDatabase: insert, delete by id and update by id. Each write
 * method runs its adapter inside a begin, setTransactionSuccessful and endTransaction sequence, so
 * a batch is committed or rolled back as a whole. Each read method acquires a RoomSQLiteQuery,
 * binds its arguments, maps all ten columns, and closes the cursor and releases the query in a
 * finally block. The column lists in the INSERT and UPDATE strings must stay in the same order as
 * the bind indexes 1 to 10.
 */
package com.smart.bletimer.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.smart.bletimer.db.entity.Scene;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SceneDao_Impl implements SceneDao {
  // Shared by the three adapters and by every query method; all transactions and reads in this
  // class go through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfScene;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScene;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfScene;

  public SceneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT makes a constraint violation throw. Inside insert() that exception skips
    // setTransactionSuccessful, so every row of the batch is rolled back, not just the failing
    // one.
    this.__insertionAdapterOfScene = new EntityInsertionAdapter<Scene>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Scene`(`id`,`name`,`url`,`position`,`sortPosition`,`json`,`remark`,`auto`,`lastUpdateTime`,`user_name`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scene value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        stmt.bindLong(4, value.position);
        stmt.bindLong(5, value.sortPosition);
        if (value.json == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.json);
        }
        if (value.remark == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.remark);
        }
        if (value.auto == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.auto);
        }
        if (value.lastUpdateTime == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.lastUpdateTime);
        }
        if (value.userName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.userName);
        }
      }
    };
    // Matches rows by id only, so every row holding that id is removed whatever its user_name. A
    // null id binds NULL, and id = NULL matches no row, so nothing is deleted.
    this.__deletionAdapterOfScene = new EntityDeletionOrUpdateAdapter<Scene>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Scene` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scene value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    // The WHERE id = ? at index 11 uses the same id that index 1 writes. Update therefore only
    // finds a row already holding the entity's id and cannot move a row to a new id.
    this.__updateAdapterOfScene = new EntityDeletionOrUpdateAdapter<Scene>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Scene` SET `id` = ?,`name` = ?,`url` = ?,`position` = ?,`sortPosition` = ?,`json` = ?,`remark` = ?,`auto` = ?,`lastUpdateTime` = ?,`user_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scene value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        stmt.bindLong(4, value.position);
        stmt.bindLong(5, value.sortPosition);
        if (value.json == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.json);
        }
        if (value.remark == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.remark);
        }
        if (value.auto == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.auto);
        }
        if (value.lastUpdateTime == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.lastUpdateTime);
        }
        if (value.userName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.userName);
        }
        // Second binding of id, this time for the WHERE clause. Without it the UPDATE would have
        // an unbound parameter, and no row would match.
        if (value.id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.id);
        }
      }
    };
  }

  @Override
  public void insert(Scene... entities) {
    // The whole varargs batch shares one transaction. If any insert throws, endTransaction in the
    // finally block ends it without success and rolls back every row inserted before the failure.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScene.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same as insert, but the batch comes as a List. An empty list runs an empty transaction and
  // changes nothing.
  @Override
  public void insertAll(List<Scene> entities) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfScene.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the DELETE once for each entity. Entities with no matching row are passed
  // over, and the affected-row count it returns is discarded here.
  @Override
  public void delete(Scene... entities) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfScene.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<Scene> entities) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfScene.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // One UPDATE per entity inside a single transaction. An entity whose id matches no row changes
  // nothing, and no error is raised.
  @Override
  public void update(Scene... entities) {
    __db.beginTransaction();
    try {
      __updateAdapterOfScene.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Scene> getSceneList(String user_name) {
    // Filters by owner and sorts by sortPosition in ascending order; rows with equal sortPosition
    // come back in no fixed order. A null user_name binds NULL, which matches no row, so the
    // result is an empty list.
    final String _sql = "Select * FROM Scene WHERE user_name=? order by sortPosition";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is absent, so a table lacking any of these ten columns fails here, before any
      // row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfSortPosition = _cursor.getColumnIndexOrThrow("sortPosition");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfAuto = _cursor.getColumnIndexOrThrow("auto");
      final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      // Sized to the row count. An empty result yields an empty list, never null.
      final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Scene _item;
        _item = new Scene();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        // On the Android SQLite cursor a NULL in these integer columns reads back as 0.
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.sortPosition = _cursor.getInt(_cursorIndexOfSortPosition);
        _item.json = _cursor.getString(_cursorIndexOfJson);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.auto = _cursor.getString(_cursorIndexOfAuto);
        _item.lastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws. It closes the cursor and hands the query object back
      // through release, so it is not leaked.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Scene getSceneFromId(String user_name, String scene_id) {
    final String _sql = "Select * FROM Scene WHERE user_name=? and id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    // Index 2 matches the second ? in the SQL, scene_id. Swapping the two bindings would compare
    // id with the user name.
    _argIndex = 2;
    if (scene_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scene_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfSortPosition = _cursor.getColumnIndexOrThrow("sortPosition");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfAuto = _cursor.getColumnIndexOrThrow("auto");
      final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final Scene _result;
      // moveToFirst returns false on an empty cursor, which sends control to the null branch.
      // Later rows are never read.
      if(_cursor.moveToFirst()) {
        _result = new Scene();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.sortPosition = _cursor.getInt(_cursorIndexOfSortPosition);
        _result.json = _cursor.getString(_cursorIndexOfJson);
        _result.remark = _cursor.getString(_cursorIndexOfRemark);
        _result.auto = _cursor.getString(_cursorIndexOfAuto);
        _result.lastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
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
  public Scene getSceneFromName(String user_name, String name) {
    final String _sql = "Select * FROM Scene WHERE user_name=? and name=?";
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
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfSortPosition = _cursor.getColumnIndexOrThrow("sortPosition");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfAuto = _cursor.getColumnIndexOrThrow("auto");
      final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final Scene _result;
      if(_cursor.moveToFirst()) {
        _result = new Scene();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.sortPosition = _cursor.getInt(_cursorIndexOfSortPosition);
        _result.json = _cursor.getString(_cursorIndexOfJson);
        _result.remark = _cursor.getString(_cursorIndexOfRemark);
        _result.auto = _cursor.getString(_cursorIndexOfAuto);
        _result.lastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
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
  public List<Scene> getAllSceneFromId(String sceneId) {
    final String _sql = "Select * FROM Scene WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sceneId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sceneId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfSortPosition = _cursor.getColumnIndexOrThrow("sortPosition");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfAuto = _cursor.getColumnIndexOrThrow("auto");
      final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Scene _item;
        _item = new Scene();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.sortPosition = _cursor.getInt(_cursorIndexOfSortPosition);
        _item.json = _cursor.getString(_cursorIndexOfJson);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.auto = _cursor.getString(_cursorIndexOfAuto);
        _item.lastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
