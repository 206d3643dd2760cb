/*
 * Stores and reads Device rows in a Room database, with every Device field mapped to one column of
 * the `Device` table. The constructor builds four reusable statement helpers on the shared
 * database: an insert adapter, a delete adapter, an update adapter and a shared delete-by-user
 * statement. The write methods run those helpers inside a transaction so that each batch commits
 * or rolls back as a whole. The read methods bind a user name and other keys to pooled queries and
 * copy each cursor row into a new Device by column name. List reads return a list that is never
 * null but may be empty. Single-row reads take the first matching row or return null.
 */
package com.smart.bletimer.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.smart.bletimer.db.entity.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DeviceDao over one RoomDatabase. The adapter fields are declared raw, while the
 * adapters are built as anonymous subclasses typed to Device; the unchecked suppression covers
 * calling them with Device arrays and lists.
 */
@SuppressWarnings("unchecked")
public final class DeviceDao_Impl implements DeviceDao {
  /**
   * Shared by every adapter and query in this class: writes open their transactions on it and
   * reads run their cursors through it.
   */
  private final RoomDatabase __db;

  /**
   * Used by both insert and insertAll, so a change to its SQL or bind order affects both methods.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDevice;

  /**
   * Deletes by primary key only; delete and deleteAll both go through it.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDevice;

  /**
   * Rewrites every column of the row whose id matches the Device's id; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDevice;

  /**
   * Compiled once and reused across delAll calls, so each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelAll;

  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind order below must follow the column list in createQuery exactly, because parameters
    // are positional: id is 1 and sortGroupPos is 12.
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in id when a Device has id 0, so an unsaved Device is not
        // written with a literal 0 key. Devices with any other id keep it, and OR ABORT makes a
        // clash with an existing key throw instead of replacing that row.
        return "INSERT OR ABORT INTO `Device`(`id`,`did`,`name`,`meshID`,`deviceType`,`device_mac`,`groupId`,`json`,`localName`,`user_name`,`sortPos`,`sortGroupPos`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        // The raw id is bound here, and nullif turns it into NULL for 0. For example, id 0 becomes
        // NULL and id 7 stays 7.
        stmt.bindLong(1, value.id);
        // Each string field is checked for null so that it is bound with bindNull rather than
        // bindString. The same pattern repeats for name, deviceType, device_mac, groupId, json,
        // localName and userName.
        if (value.did == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.did);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        // meshID is a primitive int, so it needs no null check and is widened to long for binding.
        stmt.bindLong(4, value.meshID);
        if (value.deviceType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.deviceType);
        }
        if (value.device_mac == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.device_mac);
        }
        if (value.groupId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.groupId);
        }
        if (value.json == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.json);
        }
        if (value.localName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.localName);
        }
        // userName goes to the user_name column, whose name differs from the Java field. Queries
        // filter on that column name.
        if (value.userName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.userName);
        }
        // The two sort keys are ints and are bound last, at positions 11 and 12. The list reads
        // order by these columns.
        stmt.bindLong(11, value.sortPos);
        stmt.bindLong(12, value.sortGroupPos);
      }
    };
    // Only the id is bound, so every other field of the passed Device is ignored. A Device with id
    // 12 deletes the row with id 12 whatever its name or MAC.
    this.__deletionAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Device` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        // The 12 SET parameters come first and the WHERE id is the 13th. The row is found by the
        // Device's id and its id column is rewritten to the same value. If no row has that id,
        // nothing changes and nothing is thrown.
        return "UPDATE OR ABORT `Device` SET `id` = ?,`did` = ?,`name` = ?,`meshID` = ?,`deviceType` = ?,`device_mac` = ?,`groupId` = ?,`json` = ?,`localName` = ?,`user_name` = ?,`sortPos` = ?,`sortGroupPos` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        stmt.bindLong(1, value.id);
        if (value.did == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.did);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.meshID);
        if (value.deviceType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.deviceType);
        }
        if (value.device_mac == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.device_mac);
        }
        if (value.groupId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.groupId);
        }
        if (value.json == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.json);
        }
        if (value.localName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.localName);
        }
        if (value.userName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.userName);
        }
        stmt.bindLong(11, value.sortPos);
        stmt.bindLong(12, value.sortGroupPos);
        // Position 13 feeds the WHERE clause. A Device with id 5 binds 5 at both position 1 and
        // position 13, so it updates row 5 in place.
        stmt.bindLong(13, value.id);
      }
    };
    // The lowercase table name refers to the same table as `Device`, because SQLite table names
    // are not case-sensitive.
    this.__preparedStmtOfDelAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of the given user in one statement, whatever its id, group or MAC.
        String _query = "DELETE  FROM device WHERE user_name=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(Device... device) {
    // Wrapping the insert in a transaction makes a batch all-or-nothing. If the third of five
    // devices aborts on a duplicate id, the first two are rolled back as well.
    __db.beginTransaction();
    try {
      // Each array element is inserted in order. An empty array inserts nothing and commits an
      // empty transaction.
      __insertionAdapterOfDevice.insert(device);
      // This is reached only when every insert succeeded. An exception skips it, so endTransaction
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed. It commits only if it was marked
      // successful above.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Device> device) {
    __db.beginTransaction();
    try {
      // This is the List form of insert, with the same all-or-nothing and duplicate-id behaviour.
      __insertionAdapterOfDevice.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Device... devices) {
    __db.beginTransaction();
    try {
      // Runs one delete per device by id. Ids with no matching row are skipped without error, and
      // the deleted-row count that handleMultiple returns is discarded.
      __deletionAdapterOfDevice.handleMultiple(devices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<Device> devices) {
    __db.beginTransaction();
    try {
      // This is the List form of delete. An empty list deletes nothing.
      __deletionAdapterOfDevice.handleMultiple(devices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Device... device) {
    __db.beginTransaction();
    try {
      // Runs one UPDATE per device inside a single transaction. A failing row rolls back the
      // updates already applied in this call.
      __updateAdapterOfDevice.handleMultiple(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delAll(String userName) {
    // The shared statement is taken before the transaction begins and handed back only after it
    // ends. Forgetting release would leave it held, and later calls would then have to compile a
    // fresh one.
    SupportSQLiteStatement _stmt = __preparedStmtOfDelAll.acquire();
    __db.beginTransaction();
    try {
      // A null userName binds NULL, and user_name = NULL is never true in SQL, so nothing is
      // deleted.
      if (userName == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, userName);
      }
      // The number of deleted rows is returned here but not passed on, so callers cannot tell
      // whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction in the same finally, so the statement is returned even
      // when the delete throws.
      __preparedStmtOfDelAll.release(_stmt);
    }
  }

  @Override
  public List<Device> getDeviceList(String userName) {
    // Returns one user's devices sorted by sortPos, ascending by default. Rows with equal sortPos
    // come back in no fixed order.
    final String _sql = "Select * FROM DEVICE WHERE user_name=? order by sortPos";
    // The query comes from a shared pool, and the argument count 1 must match the number of
    // placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null userName binds NULL, which matches no row, so the result is an empty list.
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    // The read runs outside any transaction and sees whatever is committed at that moment.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once, before the loop, so the order of SELECT * does not
      // matter. A renamed or dropped column makes getColumnIndexOrThrow throw instead of reading
      // the wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMeshID = _cursor.getColumnIndexOrThrow("meshID");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("device_mac");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfSortPos = _cursor.getColumnIndexOrThrow("sortPos");
      final int _cursorIndexOfSortGroupPos = _cursor.getColumnIndexOrThrow("sortGroupPos");
      // The list is presized to the row count. For example, 3 matching rows give capacity 3, so
      // adding them never resizes it.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row and an empty result
      // skips the loop.
      while(_cursor.moveToNext()) {
        final Device _item;
        _item = new Device();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.meshID = _cursor.getInt(_cursorIndexOfMeshID);
        _item.deviceType = _cursor.getString(_cursorIndexOfDeviceType);
        _item.device_mac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.json = _cursor.getString(_cursorIndexOfJson);
        _item.localName = _cursor.getString(_cursorIndexOfLocalName);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.sortPos = _cursor.getInt(_cursorIndexOfSortPos);
        _item.sortGroupPos = _cursor.getInt(_cursorIndexOfSortGroupPos);
        _result.add(_item);
      }
      // Every Device returned is a new object built from its row, and changing one does not touch
      // the database until it is passed to update.
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned in finally, so an exception thrown
      // while mapping rows leaks neither.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Device> getDeviceList(String userName, String mac) {
    // Matches on both user and MAC, with no ORDER BY, so the list order is not fixed.
    // getDeviceForMac runs the same SQL but keeps only the first row.
    final String _sql = "Select * FROM DEVICE WHERE user_name=? and device_mac=?";
    // Two placeholders need an argument count of 2. Position 1 is the user and position 2 is the
    // MAC.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    // As with userName, a null mac matches nothing and gives an empty list.
    if (mac == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMeshID = _cursor.getColumnIndexOrThrow("meshID");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("device_mac");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfSortPos = _cursor.getColumnIndexOrThrow("sortPos");
      final int _cursorIndexOfSortGroupPos = _cursor.getColumnIndexOrThrow("sortGroupPos");
      // Every column is mapped just as in the single-argument getDeviceList.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Device _item;
        _item = new Device();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.meshID = _cursor.getInt(_cursorIndexOfMeshID);
        _item.deviceType = _cursor.getString(_cursorIndexOfDeviceType);
        _item.device_mac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.json = _cursor.getString(_cursorIndexOfJson);
        _item.localName = _cursor.getString(_cursorIndexOfLocalName);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.sortPos = _cursor.getInt(_cursorIndexOfSortPos);
        _item.sortGroupPos = _cursor.getInt(_cursorIndexOfSortGroupPos);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Device getDevice(String userName, String did) {
    // Looks up one device by user and did, and can match several rows.
    final String _sql = "Select * FROM DEVICE WHERE user_name=? and did=?";
    // Two placeholders need an argument count of 2. Position 1 is the user and position 2 is the
    // did.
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
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMeshID = _cursor.getColumnIndexOrThrow("meshID");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("device_mac");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfSortPos = _cursor.getColumnIndexOrThrow("sortPos");
      final int _cursorIndexOfSortGroupPos = _cursor.getColumnIndexOrThrow("sortGroupPos");
      final Device _result;
      // moveToFirst reads only the first matching row. When several rows match, which one comes
      // first is not fixed because there is no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new Device();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.did = _cursor.getString(_cursorIndexOfDid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.meshID = _cursor.getInt(_cursorIndexOfMeshID);
        _result.deviceType = _cursor.getString(_cursorIndexOfDeviceType);
        _result.device_mac = _cursor.getString(_cursorIndexOfDeviceMac);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.json = _cursor.getString(_cursorIndexOfJson);
        _result.localName = _cursor.getString(_cursorIndexOfLocalName);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.sortPos = _cursor.getInt(_cursorIndexOfSortPos);
        _result.sortGroupPos = _cursor.getInt(_cursorIndexOfSortGroupPos);
      } else {
        // Returns null when no row matches, so callers must check for null before using the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and pooled query are freed in finally on both the found and the not-found path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Device getDeviceMeshID(String userName, int id) {
    // Rows are matched on the user and the id column, the primary key written by insert, using the
    // int argument.
    final String _sql = "Select * FROM DEVICE WHERE user_name=? and id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    // The int id is widened to long for binding, and as a number it never needs a null check.
    _statement.bindLong(2, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMeshID = _cursor.getColumnIndexOrThrow("meshID");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("device_mac");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfSortPos = _cursor.getColumnIndexOrThrow("sortPos");
      final int _cursorIndexOfSortGroupPos = _cursor.getColumnIndexOrThrow("sortGroupPos");
      final Device _result;
      // There is at most one row per id, so the first row is the only one.
      if (_cursor.moveToFirst()) {
        _result = new Device();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.did = _cursor.getString(_cursorIndexOfDid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.meshID = _cursor.getInt(_cursorIndexOfMeshID);
        _result.deviceType = _cursor.getString(_cursorIndexOfDeviceType);
        _result.device_mac = _cursor.getString(_cursorIndexOfDeviceMac);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.json = _cursor.getString(_cursorIndexOfJson);
        _result.localName = _cursor.getString(_cursorIndexOfLocalName);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.sortPos = _cursor.getInt(_cursorIndexOfSortPos);
        _result.sortGroupPos = _cursor.getInt(_cursorIndexOfSortGroupPos);
      } else {
        // Returns null when this user has no row with that id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Device getDeviceForMac(String userName, String mac) {
    // Returns just one device for a user and MAC, or null when there is none.
    final String _sql = "Select * FROM DEVICE WHERE user_name=? and device_mac=?";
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
    // The query runs outside a transaction and sees only committed rows.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMeshID = _cursor.getColumnIndexOrThrow("meshID");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("device_mac");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfSortPos = _cursor.getColumnIndexOrThrow("sortPos");
      final int _cursorIndexOfSortGroupPos = _cursor.getColumnIndexOrThrow("sortGroupPos");
      final Device _result;
      // When several rows share the user and MAC, only the first row the cursor returns is mapped.
      if (_cursor.moveToFirst()) {
        _result = new Device();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.did = _cursor.getString(_cursorIndexOfDid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.meshID = _cursor.getInt(_cursorIndexOfMeshID);
        _result.deviceType = _cursor.getString(_cursorIndexOfDeviceType);
        _result.device_mac = _cursor.getString(_cursorIndexOfDeviceMac);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.json = _cursor.getString(_cursorIndexOfJson);
        _result.localName = _cursor.getString(_cursorIndexOfLocalName);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.sortPos = _cursor.getInt(_cursorIndexOfSortPos);
        _result.sortGroupPos = _cursor.getInt(_cursorIndexOfSortGroupPos);
      } else {
        // The null result tells the caller there is no match, just as in getDevice.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Device> getAllDeviceForMac(String mac) {
    // No user filter is applied here, so rows from every user with this MAC come back, in no fixed
    // order.
    final String _sql = "Select * FROM DEVICE WHERE  device_mac=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null mac binds NULL, which matches no row, so the result is an empty list.
    if (mac == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMeshID = _cursor.getColumnIndexOrThrow("meshID");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("device_mac");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfSortPos = _cursor.getColumnIndexOrThrow("sortPos");
      final int _cursorIndexOfSortGroupPos = _cursor.getColumnIndexOrThrow("sortGroupPos");
      // The list is presized to the row count across all users.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Device _item;
        _item = new Device();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.meshID = _cursor.getInt(_cursorIndexOfMeshID);
        _item.deviceType = _cursor.getString(_cursorIndexOfDeviceType);
        _item.device_mac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.json = _cursor.getString(_cursorIndexOfJson);
        _item.localName = _cursor.getString(_cursorIndexOfLocalName);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.sortPos = _cursor.getInt(_cursorIndexOfSortPos);
        _item.sortGroupPos = _cursor.getInt(_cursorIndexOfSortGroupPos);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Freed in finally just like the other list reads.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Device> getDeviceForGroupId(String userName, String id) {
    // Returns one user's devices in a group, sorted ascending by sortGroupPos rather than sortPos.
    final String _sql = "Select * FROM DEVICE WHERE user_name=? and groupId=? order by sortGroupPos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    // A null group id matches nothing, so rows whose groupId is NULL are never returned by this
    // query.
    if (id == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMeshID = _cursor.getColumnIndexOrThrow("meshID");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("device_mac");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfSortPos = _cursor.getColumnIndexOrThrow("sortPos");
      final int _cursorIndexOfSortGroupPos = _cursor.getColumnIndexOrThrow("sortGroupPos");
      // The list is presized to the row count and is empty when the group has no devices.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Device _item;
        _item = new Device();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.meshID = _cursor.getInt(_cursorIndexOfMeshID);
        _item.deviceType = _cursor.getString(_cursorIndexOfDeviceType);
        _item.device_mac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.json = _cursor.getString(_cursorIndexOfJson);
        _item.localName = _cursor.getString(_cursorIndexOfLocalName);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.sortPos = _cursor.getInt(_cursorIndexOfSortPos);
        _item.sortGroupPos = _cursor.getInt(_cursorIndexOfSortGroupPos);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and pooled query are freed in finally.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Device> getDeviceNotGroupId(String userName, String id) {
    // Returns the rows whose user_name and groupId both equal the arguments, with no ORDER BY.
    final String _sql = "Select * FROM DEVICE WHERE user_name=? and groupId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    // A null id binds NULL, which matches no row, so the result is an empty list.
    if (id == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMeshID = _cursor.getColumnIndexOrThrow("meshID");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("device_mac");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfSortPos = _cursor.getColumnIndexOrThrow("sortPos");
      final int _cursorIndexOfSortGroupPos = _cursor.getColumnIndexOrThrow("sortGroupPos");
      // The list is presized to the row count and is empty when nothing matches.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Device _item;
        _item = new Device();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.meshID = _cursor.getInt(_cursorIndexOfMeshID);
        _item.deviceType = _cursor.getString(_cursorIndexOfDeviceType);
        _item.device_mac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.json = _cursor.getString(_cursorIndexOfJson);
        _item.localName = _cursor.getString(_cursorIndexOfLocalName);
        _item.userName = _cursor.getString(_cursorIndexOfUserName);
        _item.sortPos = _cursor.getInt(_cursorIndexOfSortPos);
        _item.sortGroupPos = _cursor.getInt(_cursorIndexOfSortGroupPos);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and pooled query are freed in finally.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Device getDeviceForName(String userName, String name) {
    // Looks up a device by user and display name. The name is compared exactly, and several
    // devices may share one name.
    final String _sql = "Select * FROM DEVICE WHERE user_name=? and name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userName);
    }
    // A null name matches no row, so the method returns null.
    if (name == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMeshID = _cursor.getColumnIndexOrThrow("meshID");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("device_mac");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfLocalName = _cursor.getColumnIndexOrThrow("localName");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfSortPos = _cursor.getColumnIndexOrThrow("sortPos");
      final int _cursorIndexOfSortGroupPos = _cursor.getColumnIndexOrThrow("sortGroupPos");
      final Device _result;
      // Only the first matching row is mapped, and which one it is among equal names is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new Device();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.did = _cursor.getString(_cursorIndexOfDid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.meshID = _cursor.getInt(_cursorIndexOfMeshID);
        _result.deviceType = _cursor.getString(_cursorIndexOfDeviceType);
        _result.device_mac = _cursor.getString(_cursorIndexOfDeviceMac);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.json = _cursor.getString(_cursorIndexOfJson);
        _result.localName = _cursor.getString(_cursorIndexOfLocalName);
        _result.userName = _cursor.getString(_cursorIndexOfUserName);
        _result.sortPos = _cursor.getInt(_cursorIndexOfSortPos);
        _result.sortGroupPos = _cursor.getInt(_cursorIndexOfSortGroupPos);
      } else {
        // Returns null when the user has no device with that name.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and pooled query are freed in finally on both the found and the not-found path.
      _cursor.close();
      _statement.release();
    }
  }
}
