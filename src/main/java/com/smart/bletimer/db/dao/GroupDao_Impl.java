/*
 * Implements GroupDao on Room. The constructor builds one insert, one delete and one update
 * adapter that map Group fields to SQL parameters. Each write method runs an adapter inside a
 * transaction that commits only if every element succeeds. Each query acquires a pooled statement,
 * binds its arguments, and reads the cursor into new Group objects. It then closes the cursor and
 * releases the statement in a finally block. Unlike Fav, the string id is inserted exactly as
 * given.
 */
package com.smart.bletimer.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.smart.bletimer.db.entity.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the database and the three adapters, all final and set once in the
 * constructor.
 */
@SuppressWarnings("unchecked")
public final class GroupDao_Impl implements GroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGroup;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGroup;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGroup;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds seven parameters in column order: name, groupType, id, user_name, url, img, position.
    // A null String field is bound as SQL NULL, and groupType and position are bound as longs.
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row that breaks a table constraint, such as a repeated key, fail. The
        // exception then rolls back the caller's whole batch.
        return "INSERT OR ABORT INTO `Group`(`name`,`groupType`,`id`,`user_name`,`url`,`img`,`position`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        stmt.bindLong(2, value.groupType);
        if (value.id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.id);
        }
        // The userName field maps to the user_name column, which the per-user queries filter on.
        if (value.userName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userName);
        }
        if (value.url == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.url);
        }
        if (value.img == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.img);
        }
        stmt.bindLong(7, value.position);
      }
    };
    // Deletes by id alone. A Group with a null id binds NULL, and since id = NULL is never true in
    // SQL, no row is removed.
    this.__deletionAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Group` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all seven columns of the row chosen by id. The id is bound both as the new
        // value (3) and as the key (8), so this update cannot change a group's id.
        return "UPDATE OR ABORT `Group` SET `name` = ?,`groupType` = ?,`id` = ?,`user_name` = ?,`url` = ?,`img` = ?,`position` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        stmt.bindLong(2, value.groupType);
        if (value.id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.id);
        }
        if (value.userName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userName);
        }
        if (value.url == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.url);
        }
        if (value.img == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.img);
        }
        stmt.bindLong(7, value.position);
        // Parameter 8 is the WHERE key and repeats the null handling of parameter 3.
        if (value.id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.id);
        }
      }
    };
  }

  @Override
  public void insert(Group... art) {
    // The transaction wraps the whole varargs array. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls back the earlier
    // ones.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroup.insert(art);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same as insert, but takes an ArrayList to match the interface's declared parameter type.
   */
  @Override
  public void insertAll(ArrayList<Group> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroup.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Group... art) {
    __db.beginTransaction();
    try {
      // handleMultiple deletes each element in turn, and an element whose id matches no row is
      // passed over without error.
      __deletionAdapterOfGroup.handleMultiple(art);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes only the listed groups by id within one transaction, not every group of a user.
   */
  @Override
  public void delAll(List<Group> art) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfGroup.handleMultiple(art);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Group... art) {
    __db.beginTransaction();
    try {
      // Updates run in one transaction, so an ABORT on one element rolls back the updates already
      // made to the others.
      __updateAdapterOfGroup.handleMultiple(art);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Group> getRoomList(String userName) {
    // Rows come back sorted by position, and rows with equal positions keep whatever order SQLite
    // returns.
    final String _sql = "Select * FROM `Group` WHERE user_name=? order by position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userName is bound as NULL. Since user_name = NULL matches nothing, the result is an
    // empty list rather than every group.
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    // The cursor must be closed, and the finally block does so even if a column lookup throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column is resolved by name once, so the loop reads by index. A result missing a
      // column throws before any row is read.
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfGroupType = _cursor.getColumnIndexOrThrow("groupType");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      // Initial capacity equals the row count, so the list never grows, and zero rows give an
      // empty list.
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        _item = new Group();
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.groupType = _cursor.getInt(_cursorIndexOfGroupType);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.img = _cursor.getString(_cursorIndexOfImg);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception, so neither the cursor nor the pooled statement leaks.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Group getRoomFromGroupId(String userName, String groupId) {
    final String _sql = "Select * FROM `Group` WHERE user_name=? and id=?";
    // Two arguments: userName at index 1 and groupId at index 2, each bound as NULL when null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfGroupType = _cursor.getColumnIndexOrThrow("groupType");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final Group _result;
      // Only the first row is read. If several rows share the user and id, the rest are ignored,
      // and with no row the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new Group();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.groupType = _cursor.getInt(_cursorIndexOfGroupType);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.img = _cursor.getString(_cursorIndexOfImg);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same query text as getRoomFromGroupId, but groupId is an int bound with bindLong against the
   * id column.
   */
  @Override
  public Group getRoomFromId(String userName, int groupId) {
    final String _sql = "Select * FROM `Group` WHERE user_name=? and id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, groupId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfGroupType = _cursor.getColumnIndexOrThrow("groupType");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final Group _result;
      if(_cursor.moveToFirst()) {
        _result = new Group();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.groupType = _cursor.getInt(_cursorIndexOfGroupType);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.img = _cursor.getString(_cursorIndexOfImg);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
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
  public Group getRoomFromName(String userName, String groupName) {
    // Looks the group up by the name column within one user. When names repeat, moveToFirst takes
    // whichever row SQLite returns first.
    final String _sql = "Select * FROM `Group` WHERE user_name=? and name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    if (groupName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfGroupType = _cursor.getColumnIndexOrThrow("groupType");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final Group _result;
      if(_cursor.moveToFirst()) {
        _result = new Group();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.groupType = _cursor.getInt(_cursorIndexOfGroupType);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.img = _cursor.getString(_cursorIndexOfImg);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters by id only, with no user_name condition, so groups of different users that share an id
   * all come back.
   */
  @Override
  public List<Group> getAllRoomList(String groupId) {
    final String _sql = "Select * FROM `Group` WHERE  id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfGroupType = _cursor.getColumnIndexOrThrow("groupType");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      // Built exactly like the getRoomList result, but with no ORDER BY, so the row order is
      // whatever SQLite returns.
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        _item = new Group();
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.groupType = _cursor.getInt(_cursorIndexOfGroupType);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.img = _cursor.getString(_cursorIndexOfImg);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
