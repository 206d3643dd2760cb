/*
 * Implements FavDao on Room. The constructor builds an insert, a delete and an update adapter
 * once, and each adapter turns Fav fields into SQL parameters. Each write method runs its adapter
 * inside a transaction. getFavList binds its argument into a pooled query, walks the cursor and
 * copies each row into a new Fav. The field mac is written to and read from the device_mac column.
 */
package com.smart.bletimer.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.smart.bletimer.db.entity.Fav;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class FavDao_Impl implements FavDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFav;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFav;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFav;

  public FavDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) sends NULL in place of an id of 0, which leaves the key to the database. Any
    // other id is inserted as given and aborts on a clash.
    this.__insertionAdapterOfFav = new EntityInsertionAdapter<Fav>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Fav`(`id`,`name`,`pos`,`angle`,`type`,`device_mac`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Fav value) {
        // Parameter positions follow the column list: 1 id, 2 name, 3 pos, 4 angle, 5 type, 6
        // device_mac.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.pos);
        stmt.bindLong(4, value.angle);
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.mac);
      }
    };
    this.__deletionAdapterOfFav = new EntityDeletionOrUpdateAdapter<Fav>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed Fav play no part in choosing the
        // row to remove.
        return "DELETE FROM `Fav` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Fav value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFav = new EntityDeletionOrUpdateAdapter<Fav>(__db) {
      @Override
      public String createQuery() {
        // Every column of the row with a matching id is rewritten. The same id is bound to SET and
        // to WHERE, so the key never changes, and a Fav whose id matches no row updates nothing.
        return "UPDATE OR ABORT `Fav` SET `id` = ?,`name` = ?,`pos` = ?,`angle` = ?,`type` = ?,`device_mac` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Fav value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.pos);
        stmt.bindLong(4, value.angle);
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.mac);
        stmt.bindLong(7, value.id);
      }
    };
  }

  @Override
  public void insert(Fav... action) {
    // If any element throws, setTransactionSuccessful is skipped and endTransaction rolls back.
    // For example, an ABORT on the second of three Favs leaves none of them inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFav.insert(action);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Fav> action) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFav.insert(action);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Fav... action) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element inside the surrounding transaction.
      __deletionAdapterOfFav.handleMultiple(action);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<Fav> action) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFav.handleMultiple(action);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Fav... action) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFav.handleMultiple(action);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Fav> getFavList(int mac) {
    final String _sql = "Select * FROM Fav WHERE device_mac=?";
    // acquire takes a statement from Room's shared pool, sized for one argument; the finally block
    // below must release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mac);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop. getColumnIndexOrThrow throws if the
      // result lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
      final int _cursorIndexOfAngle = _cursor.getColumnIndexOrThrow("angle");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("device_mac");
      // The list is presized to the row count. A value that matches nothing yields an empty list,
      // not null.
      final List<Fav> _result = new ArrayList<Fav>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Fav _item;
        _item = new Fav();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.pos = _cursor.getInt(_cursorIndexOfPos);
        _item.angle = _cursor.getInt(_cursorIndexOfAngle);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.mac = _cursor.getInt(_cursorIndexOfMac);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both normal and exceptional exit, so neither the cursor nor the pooled statement
      // is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
