/*
 * Builds and runs the app's SQLite database through Room at schema version 9, with eight tables
 * (User, Device, Group, Timer, Scene, Remote, Fav, SceneDevice) plus Room's own room_master_table.
 * createOpenHelper wraps a delegate in RoomOpenHelper, which calls that delegate's
 * createAllTables, dropAllTables, onCreate, onOpen and validateMigration as the file is created,
 * opened or migrated. The resulting callback is then passed to the helper factory from the
 * configuration. Every open switches SQLite foreign-key enforcement on, so the CASCADE and SET
 * NULL rules declared on Fav and SceneDevice take effect. The DAO getters share one lock on this
 * object, and each builds its implementation at most once, passing it this database.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.smart.bletimer.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.smart.bletimer.db.dao.DeviceDao;
import com.smart.bletimer.db.dao.DeviceDao_Impl;
import com.smart.bletimer.db.dao.FavDao;
import com.smart.bletimer.db.dao.FavDao_Impl;
import com.smart.bletimer.db.dao.GroupDao;
import com.smart.bletimer.db.dao.GroupDao_Impl;
import com.smart.bletimer.db.dao.RemoteDao;
import com.smart.bletimer.db.dao.RemoteDao_Impl;
import com.smart.bletimer.db.dao.SceneDao;
import com.smart.bletimer.db.dao.SceneDao_Impl;
import com.smart.bletimer.db.dao.SceneDeviceDao;
import com.smart.bletimer.db.dao.SceneDeviceDao_Impl;
import com.smart.bletimer.db.dao.TimerDao;
import com.smart.bletimer.db.dao.TimerDao_Impl;
import com.smart.bletimer.db.dao.UserDao;
import com.smart.bletimer.db.dao.UserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Implements the abstract DAO getters of AppDataBase. The base RoomDatabase supplies mCallbacks,
 * mDatabase, the transaction methods and the open helper used below.
 */
@SuppressWarnings( "unchecked" )
public final class AppDataBase_Impl extends AppDataBase
{
    /**
     * Each DAO field is volatile so that a getter's unlocked null check sees a fully built
     * instance that another thread published. A null value means that DAO has not been requested
     * yet.
     */
    private volatile UserDao _userDao;

    private volatile DeviceDao _deviceDao;

    /**
     * Holds the GroupDao that getRoomDao returns, built as a GroupDao_Impl.
     */
    private volatile GroupDao _roomDao;

    private volatile TimerDao _timerDao;

    private volatile SceneDao _sceneDao;

    private volatile RemoteDao _remoteDao;

    private volatile FavDao _favDao;

    private volatile SceneDeviceDao _sceneDeviceDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper( DatabaseConfiguration configuration )
    {
        // The 9 is the schema version. The first string after the delegate is the same literal
        // that createAllTables writes into room_master_table, and RoomOpenHelper compares the
        // stored value with it when opening. Both literals must therefore change together whenever
        // the schema changes.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper( configuration, new RoomOpenHelper.Delegate( 9 )
        {
            @Override
            public void createAllTables( SupportSQLiteDatabase _db )
            {
                // User is keyed by userName, which may not be NULL. Every other table that names a
                // user links to this column through a nullable user_name. A NULL there satisfies
                // the foreign key without matching any user.
                _db.execSQL( "CREATE TABLE IF NOT EXISTS `User` (`userName` TEXT NOT NULL, `pass` TEXT, `meshName` TEXT, `meshPass` TEXT, `uid` TEXT, `token` TEXT, `lastLoginTime` INTEGER NOT NULL, `refreshTimeout` INTEGER NOT NULL, PRIMARY KEY(`userName`))" );
                // Device rows get an autoincrementing integer id, which is the column that Fav and
                // SceneDevice point at. The user_name link is NO ACTION on delete. With
                // enforcement on, deleting a User that a Device row still names therefore fails
                // instead of cascading.
                _db.execSQL( "CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `did` TEXT, `name` TEXT, `meshID` INTEGER NOT NULL, `deviceType` TEXT, `device_mac` TEXT, `groupId` TEXT, `json` TEXT, `localName` TEXT, `user_name` TEXT, `sortPos` INTEGER NOT NULL, `sortGroupPos` INTEGER NOT NULL, FOREIGN KEY(`user_name`) REFERENCES `User`(`userName`) ON UPDATE NO ACTION ON DELETE NO ACTION )" );
                // These are plain, non-unique indices, so two devices may share a name. The
                // user_name index also lets the foreign-key check on a User delete find child rows
                // without scanning Device.
                _db.execSQL( "CREATE  INDEX `index_Device_name` ON `Device` (`name`)" );
                _db.execSQL( "CREATE  INDEX `index_Device_user_name` ON `Device` (`user_name`)" );
                // Group is an SQL keyword, so the backquotes around the table name are required
                // here and in every later statement that names it. Its TEXT id has no default and
                // is NOT NULL, so each insert must supply it.
                _db.execSQL( "CREATE TABLE IF NOT EXISTS `Group` (`name` TEXT, `groupType` INTEGER NOT NULL, `id` TEXT NOT NULL, `user_name` TEXT, `url` TEXT, `img` TEXT, `position` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`user_name`) REFERENCES `User`(`userName`) ON UPDATE NO ACTION ON DELETE NO ACTION )" );
                _db.execSQL( "CREATE  INDEX `index_Group_name` ON `Group` (`name`)" );
                _db.execSQL( "CREATE  INDEX `index_Group_user_name` ON `Group` (`user_name`)" );
                // Timer's primary key is the autoincrementing autoId. The separate id column is
                // nullable TEXT with no unique index, so several rows may carry the same id, or
                // none.
                _db.execSQL( "CREATE TABLE IF NOT EXISTS `Timer` (`remark` TEXT, `repeat` TEXT, `did` TEXT, `created_at` TEXT, `enabled` INTEGER NOT NULL, `time` TEXT, `scene_id` TEXT, `group_id` TEXT, `pos` INTEGER NOT NULL, `type` INTEGER NOT NULL, `sunTime` TEXT, `position` INTEGER NOT NULL, `autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `user_name` TEXT, `raw` TEXT, FOREIGN KEY(`user_name`) REFERENCES `User`(`userName`) ON UPDATE NO ACTION ON DELETE NO ACTION )" );
                _db.execSQL( "CREATE  INDEX `index_Timer_user_name` ON `Timer` (`user_name`)" );
                // Scene, like Group, is keyed by a required TEXT id, and only user_name is
                // indexed.
                _db.execSQL( "CREATE TABLE IF NOT EXISTS `Scene` (`id` TEXT NOT NULL, `name` TEXT, `url` TEXT, `position` INTEGER NOT NULL, `sortPosition` INTEGER NOT NULL, `json` TEXT, `remark` TEXT, `auto` TEXT, `lastUpdateTime` TEXT, `user_name` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`user_name`) REFERENCES `User`(`userName`) ON UPDATE NO ACTION ON DELETE NO ACTION )" );
                _db.execSQL( "CREATE  INDEX `index_Scene_user_name` ON `Scene` (`user_name`)" );
                // Remote uses an autoincrementing id and links to User the same NO ACTION way as
                // Device.
                _db.execSQL( "CREATE TABLE IF NOT EXISTS `Remote` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `mac` TEXT, `user_name` TEXT, FOREIGN KEY(`user_name`) REFERENCES `User`(`userName`) ON UPDATE NO ACTION ON DELETE NO ACTION )" );
                _db.execSQL( "CREATE  INDEX `index_Remote_name` ON `Remote` (`name`)" );
                _db.execSQL( "CREATE  INDEX `index_Remote_user_name` ON `Remote` (`user_name`)" );
                // Fav.device_mac is an INTEGER holding a Device.id, not a MAC string. Deleting a
                // Device deletes its favourites too, since the column can't be set to null.
                _db.execSQL( "CREATE TABLE IF NOT EXISTS `Fav` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `pos` INTEGER NOT NULL, `angle` INTEGER NOT NULL, `type` INTEGER NOT NULL, `device_mac` INTEGER NOT NULL, FOREIGN KEY(`device_mac`) REFERENCES `Device`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )" );
                // The index on device_mac lets the cascade from a Device delete find that device's
                // favourites without scanning all of Fav.
                _db.execSQL( "CREATE  INDEX `index_Fav_name` ON `Fav` (`name`)" );
                _db.execSQL( "CREATE  INDEX `index_Fav_device_mac` ON `Fav` (`device_mac`)" );
                // SceneDevice rows are kept when their Device is deleted. The declared action is
                // SET NULL, which needs device_mac to be nullable, as it is here.
                _db.execSQL( "CREATE TABLE IF NOT EXISTS `SceneDevice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sceneId` TEXT, `raw` TEXT, `remark` TEXT, `remark2` TEXT, `task_type` TEXT, `device_mac` TEXT, FOREIGN KEY(`device_mac`) REFERENCES `Device`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )" );
                _db.execSQL( "CREATE  INDEX `index_SceneDevice_device_mac` ON `SceneDevice` (`device_mac`)" );
                // Room's bookkeeping table. INSERT OR REPLACE on a fixed id keeps a single row
                // however often createAllTables runs.
                _db.execSQL( "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)" );
                _db.execSQL( "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6cbce5073fedef87664d37b6b535b059\")" );
            }

            @Override
            public void dropAllTables( SupportSQLiteDatabase _db )
            {
                _db.execSQL( "DROP TABLE IF EXISTS `User`" );
                _db.execSQL( "DROP TABLE IF EXISTS `Device`" );
                _db.execSQL( "DROP TABLE IF EXISTS `Group`" );
                _db.execSQL( "DROP TABLE IF EXISTS `Timer`" );
                _db.execSQL( "DROP TABLE IF EXISTS `Scene`" );
                _db.execSQL( "DROP TABLE IF EXISTS `Remote`" );
                _db.execSQL( "DROP TABLE IF EXISTS `Fav`" );
                _db.execSQL( "DROP TABLE IF EXISTS `SceneDevice`" );
            }

            @Override
            protected void onCreate( SupportSQLiteDatabase _db )
            {
                if( mCallbacks != null )
                {
                    for( int _i = 0, _size = mCallbacks.size(); _i < _size; _i++ )
                    {
                        mCallbacks.get( _i ).onCreate( _db );
                    }
                }
            }

            @Override
            public void onOpen( SupportSQLiteDatabase _db )
            {
                mDatabase = _db;
                _db.execSQL( "PRAGMA foreign_keys = ON" );
                // Prepares change tracking on this connection so the InvalidationTracker from
                // createInvalidationTracker can report writes to the listed tables.
                internalInitInvalidationTracker( _db );
                if( mCallbacks != null )
                {
                    for( int _i = 0, _size = mCallbacks.size(); _i < _size; _i++ )
                    {
                        mCallbacks.get( _i ).onOpen( _db );
                    }
                }
            }

            @Override
            protected void validateMigration( SupportSQLiteDatabase _db )
            {
                // Columns are kept in a map keyed by name, so the order of the put calls does not
                // have to follow the column order in the CREATE statement.
                final HashMap< String, TableInfo.Column > _columnsUser = new HashMap< String, TableInfo.Column >( 8 );
                // Column arguments are the name, the declared type, whether it is NOT NULL, and
                // the primary-key position: 1 for the single key column, 0 for the rest.
                _columnsUser.put( "userName", new TableInfo.Column( "userName", "TEXT", true, 1 ) );
                _columnsUser.put( "pass", new TableInfo.Column( "pass", "TEXT", false, 0 ) );
                _columnsUser.put( "meshName", new TableInfo.Column( "meshName", "TEXT", false, 0 ) );
                _columnsUser.put( "meshPass", new TableInfo.Column( "meshPass", "TEXT", false, 0 ) );
                _columnsUser.put( "uid", new TableInfo.Column( "uid", "TEXT", false, 0 ) );
                _columnsUser.put( "token", new TableInfo.Column( "token", "TEXT", false, 0 ) );
                _columnsUser.put( "lastLoginTime", new TableInfo.Column( "lastLoginTime", "INTEGER", true, 0 ) );
                _columnsUser.put( "refreshTimeout", new TableInfo.Column( "refreshTimeout", "INTEGER", true, 0 ) );
                // User declares no foreign keys and no indices, so both expected sets stay empty.
                final HashSet< TableInfo.ForeignKey > _foreignKeysUser = new HashSet< TableInfo.ForeignKey >( 0 );
                final HashSet< TableInfo.Index > _indicesUser = new HashSet< TableInfo.Index >( 0 );
                final TableInfo _infoUser = new TableInfo( "User", _columnsUser, _foreignKeysUser, _indicesUser );
                final TableInfo _existingUser = TableInfo.read( _db, "User" );
                if( !_infoUser.equals( _existingUser ) )
                {
                    throw new IllegalStateException( "Migration didn't properly handle User(com.smart.bletimer.db.User).\n"
                            + " Expected:\n" + _infoUser + "\n" + " Found:\n" + _existingUser );
                }
                final HashMap< String, TableInfo.Column > _columnsDevice = new HashMap< String, TableInfo.Column >( 12 );
                _columnsDevice.put( "id", new TableInfo.Column( "id", "INTEGER", true, 1 ) );
                _columnsDevice.put( "did", new TableInfo.Column( "did", "TEXT", false, 0 ) );
                _columnsDevice.put( "name", new TableInfo.Column( "name", "TEXT", false, 0 ) );
                _columnsDevice.put( "meshID", new TableInfo.Column( "meshID", "INTEGER", true, 0 ) );
                _columnsDevice.put( "deviceType", new TableInfo.Column( "deviceType", "TEXT", false, 0 ) );
                _columnsDevice.put( "device_mac", new TableInfo.Column( "device_mac", "TEXT", false, 0 ) );
                _columnsDevice.put( "groupId", new TableInfo.Column( "groupId", "TEXT", false, 0 ) );
                _columnsDevice.put( "json", new TableInfo.Column( "json", "TEXT", false, 0 ) );
                _columnsDevice.put( "localName", new TableInfo.Column( "localName", "TEXT", false, 0 ) );
                _columnsDevice.put( "user_name", new TableInfo.Column( "user_name", "TEXT", false, 0 ) );
                _columnsDevice.put( "sortPos", new TableInfo.Column( "sortPos", "INTEGER", true, 0 ) );
                _columnsDevice.put( "sortGroupPos", new TableInfo.Column( "sortGroupPos", "INTEGER", true, 0 ) );
                // ForeignKey arguments are the referenced table, the ON DELETE action, the ON
                // UPDATE action, the local columns and then the referenced columns. Each must
                // match the DDL exactly, including NO ACTION.
                final HashSet< TableInfo.ForeignKey > _foreignKeysDevice = new HashSet< TableInfo.ForeignKey >( 1 );
                _foreignKeysDevice.add( new TableInfo.ForeignKey( "User", "NO ACTION", "NO ACTION", Arrays.asList( "user_name" ), Arrays.asList( "userName" ) ) );
                final HashSet< TableInfo.Index > _indicesDevice = new HashSet< TableInfo.Index >( 2 );
                // Index arguments are the name, uniqueness and column list. The false matches the
                // plain CREATE INDEX used for Device.
                _indicesDevice.add( new TableInfo.Index( "index_Device_name", false, Arrays.asList( "name" ) ) );
                _indicesDevice.add( new TableInfo.Index( "index_Device_user_name", false, Arrays.asList( "user_name" ) ) );
                final TableInfo _infoDevice = new TableInfo( "Device", _columnsDevice, _foreignKeysDevice, _indicesDevice );
                final TableInfo _existingDevice = TableInfo.read( _db, "Device" );
                if( !_infoDevice.equals( _existingDevice ) )
                {
                    throw new IllegalStateException( "Migration didn't properly handle Device(com.smart.bletimer.db.entity.Device).\n"
                            + " Expected:\n" + _infoDevice + "\n" + " Found:\n" + _existingDevice );
                }
                final HashMap< String, TableInfo.Column > _columnsGroup = new HashMap< String, TableInfo.Column >( 7 );
                _columnsGroup.put( "name", new TableInfo.Column( "name", "TEXT", false, 0 ) );
                _columnsGroup.put( "groupType", new TableInfo.Column( "groupType", "INTEGER", true, 0 ) );
                _columnsGroup.put( "id", new TableInfo.Column( "id", "TEXT", true, 1 ) );
                _columnsGroup.put( "user_name", new TableInfo.Column( "user_name", "TEXT", false, 0 ) );
                _columnsGroup.put( "url", new TableInfo.Column( "url", "TEXT", false, 0 ) );
                _columnsGroup.put( "img", new TableInfo.Column( "img", "TEXT", false, 0 ) );
                _columnsGroup.put( "position", new TableInfo.Column( "position", "INTEGER", true, 0 ) );
                final HashSet< TableInfo.ForeignKey > _foreignKeysGroup = new HashSet< TableInfo.ForeignKey >( 1 );
                _foreignKeysGroup.add( new TableInfo.ForeignKey( "User", "NO ACTION", "NO ACTION", Arrays.asList( "user_name" ), Arrays.asList( "userName" ) ) );
                final HashSet< TableInfo.Index > _indicesGroup = new HashSet< TableInfo.Index >( 2 );
                _indicesGroup.add( new TableInfo.Index( "index_Group_name", false, Arrays.asList( "name" ) ) );
                _indicesGroup.add( new TableInfo.Index( "index_Group_user_name", false, Arrays.asList( "user_name" ) ) );
                // Group is compared under its bare name. The backquotes are only needed inside SQL
                // text, not here.
                final TableInfo _infoGroup = new TableInfo( "Group", _columnsGroup, _foreignKeysGroup, _indicesGroup );
                final TableInfo _existingGroup = TableInfo.read( _db, "Group" );
                if( !_infoGroup.equals( _existingGroup ) )
                {
                    throw new IllegalStateException( "Migration didn't properly handle Group(com.smart.bletimer.db.entity.Group).\n"
                            + " Expected:\n" + _infoGroup + "\n" + " Found:\n" + _existingGroup );
                }
                final HashMap< String, TableInfo.Column > _columnsTimer = new HashMap< String, TableInfo.Column >( 16 );
                _columnsTimer.put( "remark", new TableInfo.Column( "remark", "TEXT", false, 0 ) );
                _columnsTimer.put( "repeat", new TableInfo.Column( "repeat", "TEXT", false, 0 ) );
                _columnsTimer.put( "did", new TableInfo.Column( "did", "TEXT", false, 0 ) );
                _columnsTimer.put( "created_at", new TableInfo.Column( "created_at", "TEXT", false, 0 ) );
                _columnsTimer.put( "enabled", new TableInfo.Column( "enabled", "INTEGER", true, 0 ) );
                _columnsTimer.put( "time", new TableInfo.Column( "time", "TEXT", false, 0 ) );
                _columnsTimer.put( "scene_id", new TableInfo.Column( "scene_id", "TEXT", false, 0 ) );
                _columnsTimer.put( "group_id", new TableInfo.Column( "group_id", "TEXT", false, 0 ) );
                _columnsTimer.put( "pos", new TableInfo.Column( "pos", "INTEGER", true, 0 ) );
                _columnsTimer.put( "type", new TableInfo.Column( "type", "INTEGER", true, 0 ) );
                _columnsTimer.put( "sunTime", new TableInfo.Column( "sunTime", "TEXT", false, 0 ) );
                _columnsTimer.put( "position", new TableInfo.Column( "position", "INTEGER", true, 0 ) );
                // autoId carries key position 1 while id is an ordinary nullable column, mirroring
                // the Timer DDL.
                _columnsTimer.put( "autoId", new TableInfo.Column( "autoId", "INTEGER", true, 1 ) );
                _columnsTimer.put( "id", new TableInfo.Column( "id", "TEXT", false, 0 ) );
                _columnsTimer.put( "user_name", new TableInfo.Column( "user_name", "TEXT", false, 0 ) );
                _columnsTimer.put( "raw", new TableInfo.Column( "raw", "TEXT", false, 0 ) );
                final HashSet< TableInfo.ForeignKey > _foreignKeysTimer = new HashSet< TableInfo.ForeignKey >( 1 );
                _foreignKeysTimer.add( new TableInfo.ForeignKey( "User", "NO ACTION", "NO ACTION", Arrays.asList( "user_name" ), Arrays.asList( "userName" ) ) );
                final HashSet< TableInfo.Index > _indicesTimer = new HashSet< TableInfo.Index >( 1 );
                _indicesTimer.add( new TableInfo.Index( "index_Timer_user_name", false, Arrays.asList( "user_name" ) ) );
                final TableInfo _infoTimer = new TableInfo( "Timer", _columnsTimer, _foreignKeysTimer, _indicesTimer );
                final TableInfo _existingTimer = TableInfo.read( _db, "Timer" );
                if( !_infoTimer.equals( _existingTimer ) )
                {
                    throw new IllegalStateException( "Migration didn't properly handle Timer(com.smart.bletimer.db.entity.Timer).\n"
                            + " Expected:\n" + _infoTimer + "\n" + " Found:\n" + _existingTimer );
                }
                final HashMap< String, TableInfo.Column > _columnsScene = new HashMap< String, TableInfo.Column >( 10 );
                _columnsScene.put( "id", new TableInfo.Column( "id", "TEXT", true, 1 ) );
                _columnsScene.put( "name", new TableInfo.Column( "name", "TEXT", false, 0 ) );
                _columnsScene.put( "url", new TableInfo.Column( "url", "TEXT", false, 0 ) );
                _columnsScene.put( "position", new TableInfo.Column( "position", "INTEGER", true, 0 ) );
                _columnsScene.put( "sortPosition", new TableInfo.Column( "sortPosition", "INTEGER", true, 0 ) );
                _columnsScene.put( "json", new TableInfo.Column( "json", "TEXT", false, 0 ) );
                _columnsScene.put( "remark", new TableInfo.Column( "remark", "TEXT", false, 0 ) );
                _columnsScene.put( "auto", new TableInfo.Column( "auto", "TEXT", false, 0 ) );
                _columnsScene.put( "lastUpdateTime", new TableInfo.Column( "lastUpdateTime", "TEXT", false, 0 ) );
                _columnsScene.put( "user_name", new TableInfo.Column( "user_name", "TEXT", false, 0 ) );
                final HashSet< TableInfo.ForeignKey > _foreignKeysScene = new HashSet< TableInfo.ForeignKey >( 1 );
                _foreignKeysScene.add( new TableInfo.ForeignKey( "User", "NO ACTION", "NO ACTION", Arrays.asList( "user_name" ), Arrays.asList( "userName" ) ) );
                final HashSet< TableInfo.Index > _indicesScene = new HashSet< TableInfo.Index >( 1 );
                _indicesScene.add( new TableInfo.Index( "index_Scene_user_name", false, Arrays.asList( "user_name" ) ) );
                final TableInfo _infoScene = new TableInfo( "Scene", _columnsScene, _foreignKeysScene, _indicesScene );
                final TableInfo _existingScene = TableInfo.read( _db, "Scene" );
                if( !_infoScene.equals( _existingScene ) )
                {
                    throw new IllegalStateException( "Migration didn't properly handle Scene(com.smart.bletimer.db.entity.Scene).\n"
                            + " Expected:\n" + _infoScene + "\n" + " Found:\n" + _existingScene );
                }
                final HashMap< String, TableInfo.Column > _columnsRemote = new HashMap< String, TableInfo.Column >( 4 );
                _columnsRemote.put( "id", new TableInfo.Column( "id", "INTEGER", true, 1 ) );
                _columnsRemote.put( "name", new TableInfo.Column( "name", "TEXT", false, 0 ) );
                _columnsRemote.put( "mac", new TableInfo.Column( "mac", "TEXT", false, 0 ) );
                _columnsRemote.put( "user_name", new TableInfo.Column( "user_name", "TEXT", false, 0 ) );
                final HashSet< TableInfo.ForeignKey > _foreignKeysRemote = new HashSet< TableInfo.ForeignKey >( 1 );
                _foreignKeysRemote.add( new TableInfo.ForeignKey( "User", "NO ACTION", "NO ACTION", Arrays.asList( "user_name" ), Arrays.asList( "userName" ) ) );
                final HashSet< TableInfo.Index > _indicesRemote = new HashSet< TableInfo.Index >( 2 );
                _indicesRemote.add( new TableInfo.Index( "index_Remote_name", false, Arrays.asList( "name" ) ) );
                _indicesRemote.add( new TableInfo.Index( "index_Remote_user_name", false, Arrays.asList( "user_name" ) ) );
                final TableInfo _infoRemote = new TableInfo( "Remote", _columnsRemote, _foreignKeysRemote, _indicesRemote );
                final TableInfo _existingRemote = TableInfo.read( _db, "Remote" );
                if( !_infoRemote.equals( _existingRemote ) )
                {
                    throw new IllegalStateException( "Migration didn't properly handle Remote(com.smart.bletimer.db.entity.Remote).\n"
                            + " Expected:\n" + _infoRemote + "\n" + " Found:\n" + _existingRemote );
                }
                final HashMap< String, TableInfo.Column > _columnsFav = new HashMap< String, TableInfo.Column >( 6 );
                _columnsFav.put( "id", new TableInfo.Column( "id", "INTEGER", true, 1 ) );
                _columnsFav.put( "name", new TableInfo.Column( "name", "TEXT", false, 0 ) );
                _columnsFav.put( "pos", new TableInfo.Column( "pos", "INTEGER", true, 0 ) );
                _columnsFav.put( "angle", new TableInfo.Column( "angle", "INTEGER", true, 0 ) );
                _columnsFav.put( "type", new TableInfo.Column( "type", "INTEGER", true, 0 ) );
                // Expected as INTEGER NOT NULL, the same type as the Device.id it references.
                _columnsFav.put( "device_mac", new TableInfo.Column( "device_mac", "INTEGER", true, 0 ) );
                final HashSet< TableInfo.ForeignKey > _foreignKeysFav = new HashSet< TableInfo.ForeignKey >( 1 );
                // ON DELETE is CASCADE and ON UPDATE is NO ACTION, matching the Fav DDL above.
                _foreignKeysFav.add( new TableInfo.ForeignKey( "Device", "CASCADE", "NO ACTION", Arrays.asList( "device_mac" ), Arrays.asList( "id" ) ) );
                final HashSet< TableInfo.Index > _indicesFav = new HashSet< TableInfo.Index >( 2 );
                _indicesFav.add( new TableInfo.Index( "index_Fav_name", false, Arrays.asList( "name" ) ) );
                _indicesFav.add( new TableInfo.Index( "index_Fav_device_mac", false, Arrays.asList( "device_mac" ) ) );
                final TableInfo _infoFav = new TableInfo( "Fav", _columnsFav, _foreignKeysFav, _indicesFav );
                final TableInfo _existingFav = TableInfo.read( _db, "Fav" );
                if( !_infoFav.equals( _existingFav ) )
                {
                    throw new IllegalStateException( "Migration didn't properly handle Fav(com.smart.bletimer.db.entity.Fav).\n"
                            + " Expected:\n" + _infoFav + "\n" + " Found:\n" + _existingFav );
                }
                final HashMap< String, TableInfo.Column > _columnsSceneDevice = new HashMap< String, TableInfo.Column >( 7 );
                _columnsSceneDevice.put( "id", new TableInfo.Column( "id", "INTEGER", true, 1 ) );
                _columnsSceneDevice.put( "sceneId", new TableInfo.Column( "sceneId", "TEXT", false, 0 ) );
                _columnsSceneDevice.put( "raw", new TableInfo.Column( "raw", "TEXT", false, 0 ) );
                _columnsSceneDevice.put( "remark", new TableInfo.Column( "remark", "TEXT", false, 0 ) );
                _columnsSceneDevice.put( "remark2", new TableInfo.Column( "remark2", "TEXT", false, 0 ) );
                _columnsSceneDevice.put( "task_type", new TableInfo.Column( "task_type", "TEXT", false, 0 ) );
                _columnsSceneDevice.put( "device_mac", new TableInfo.Column( "device_mac", "TEXT", false, 0 ) );
                final HashSet< TableInfo.ForeignKey > _foreignKeysSceneDevice = new HashSet< TableInfo.ForeignKey >( 1 );
                // SET NULL on delete and NO ACTION on update, as declared in the SceneDevice DDL.
                _foreignKeysSceneDevice.add( new TableInfo.ForeignKey( "Device", "SET NULL", "NO ACTION", Arrays.asList( "device_mac" ), Arrays.asList( "id" ) ) );
                final HashSet< TableInfo.Index > _indicesSceneDevice = new HashSet< TableInfo.Index >( 1 );
                _indicesSceneDevice.add( new TableInfo.Index( "index_SceneDevice_device_mac", false, Arrays.asList( "device_mac" ) ) );
                final TableInfo _infoSceneDevice = new TableInfo( "SceneDevice", _columnsSceneDevice, _foreignKeysSceneDevice, _indicesSceneDevice );
                final TableInfo _existingSceneDevice = TableInfo.read( _db, "SceneDevice" );
                if( !_infoSceneDevice.equals( _existingSceneDevice ) )
                {
                    throw new IllegalStateException( "Migration didn't properly handle SceneDevice(com.smart.bletimer.db.entity.SceneDevice).\n"
                            + " Expected:\n" + _infoSceneDevice + "\n" + " Found:\n" + _existingSceneDevice );
                }
            }
        }, "6cbce5073fedef87664d37b6b535b059", "dd33357889a0b176136cdd72e909c37b" );
        // configuration.name may be null, which a SupportSQLiteOpenHelper takes to mean an
        // in-memory database. The RoomOpenHelper built above is the callback that receives this
        // helper's create, upgrade and open events.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder( configuration.context ).name( configuration.name ).callback( _openCallback ).build();
        // Any helper factory set in the Room configuration is used here, so this class never picks
        // the SQLite implementation itself.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create( _sqliteConfig );
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker()
    {
        // Lists every table the tracker watches, so that observers of queries on them can be told
        // to run again after writes. A table added to createAllTables but left out of this list
        // would not be watched.
        return new InvalidationTracker( this, "User", "Device", "Group", "Timer", "Scene", "Remote", "Fav", "SceneDevice" );
    }

    @Override
    public void clearAllTables()
    {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // On Lollipop and later, foreign-key checks are deferred inside the transaction. Older
        // releases turn enforcement off entirely instead.
        final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        try
        {
            if( !_supportsDeferForeignKeys )
            {
                _db.execSQL( "PRAGMA foreign_keys = FALSE" );
            }
            super.beginTransaction();
            // defer_foreign_keys delays constraint checks until commit and resets by itself when
            // the transaction ends. This lets the DELETE order below remove User before some of
            // its children without failing midway.
            if( _supportsDeferForeignKeys )
            {
                _db.execSQL( "PRAGMA defer_foreign_keys = TRUE" );
            }
            // When enforcement is on, deleting Device also fires the Fav cascade and the
            // SceneDevice SET NULL at once. The later deletes of Fav and SceneDevice then clear
            // whatever remains.
            _db.execSQL( "DELETE FROM `Device`" );
            _db.execSQL( "DELETE FROM `Group`" );
            _db.execSQL( "DELETE FROM `Timer`" );
            _db.execSQL( "DELETE FROM `Scene`" );
            _db.execSQL( "DELETE FROM `Remote`" );
            _db.execSQL( "DELETE FROM `User`" );
            _db.execSQL( "DELETE FROM `Fav`" );
            _db.execSQL( "DELETE FROM `SceneDevice`" );
            // Only a run that reaches this line commits. If any DELETE throws, endTransaction in
            // the finally block rolls every table back.
            super.setTransactionSuccessful();
        }
        finally
        {
            // The finally block restores enforcement on older releases even when a DELETE failed,
            // so the connection is not left with foreign keys off.
            super.endTransaction();
            if( !_supportsDeferForeignKeys )
            {
                _db.execSQL( "PRAGMA foreign_keys = TRUE" );
            }
            // A full WAL checkpoint moves committed pages into the main file before compaction.
            // The returned cursor is closed at once because only the side effect is wanted.
            _db.query( "PRAGMA wal_checkpoint(FULL)" ).close();
            // SQLite refuses VACUUM inside a transaction, so compaction is skipped when an
            // enclosing transaction is still open on this connection.
            if( !_db.inTransaction() )
            {
                _db.execSQL( "VACUUM" );
            }
        }
    }

    @Override
    public UserDao getUserDao()
    {
        if( _userDao != null )
        {
            return _userDao;
        }
        else
        {
            synchronized( this )
            {
                if( _userDao == null )
                {
                    _userDao = new UserDao_Impl( this );
                }
                return _userDao;
            }
        }
    }

    @Override
    public DeviceDao getDeviceDao()
    {
        if( _deviceDao != null )
        {
            return _deviceDao;
        }
        else
        {
            synchronized( this )
            {
                if( _deviceDao == null )
                {
                    _deviceDao = new DeviceDao_Impl( this );
                }
                return _deviceDao;
            }
        }
    }

    @Override
    public GroupDao getRoomDao()
    {
        if( _roomDao != null )
        {
            return _roomDao;
        }
        else
        {
            synchronized( this )
            {
                if( _roomDao == null )
                {
                    _roomDao = new GroupDao_Impl( this );
                }
                return _roomDao;
            }
        }
    }

    @Override
    public TimerDao getTimerDao()
    {
        if( _timerDao != null )
        {
            return _timerDao;
        }
        else
        {
            synchronized( this )
            {
                if( _timerDao == null )
                {
                    _timerDao = new TimerDao_Impl( this );
                }
                return _timerDao;
            }
        }
    }

    @Override
    public SceneDao getSceneDao()
    {
        if( _sceneDao != null )
        {
            return _sceneDao;
        }
        else
        {
            synchronized( this )
            {
                if( _sceneDao == null )
                {
                    _sceneDao = new SceneDao_Impl( this );
                }
                return _sceneDao;
            }
        }
    }

    @Override
    public RemoteDao getRemoteDao()
    {
        if( _remoteDao != null )
        {
            return _remoteDao;
        }
        else
        {
            synchronized( this )
            {
                if( _remoteDao == null )
                {
                    _remoteDao = new RemoteDao_Impl( this );
                }
                return _remoteDao;
            }
        }
    }

    @Override
    public FavDao getFavDao()
    {
        if( _favDao != null )
        {
            return _favDao;
        }
        else
        {
            synchronized( this )
            {
                if( _favDao == null )
                {
                    _favDao = new FavDao_Impl( this );
                }
                return _favDao;
            }
        }
    }

    @Override
    public SceneDeviceDao getSceneDeviceDao()
    {
        if( _sceneDeviceDao != null )
        {
            return _sceneDeviceDao;
        }
        else
        {
            synchronized( this )
            {
                if( _sceneDeviceDao == null )
                {
                    _sceneDeviceDao = new SceneDeviceDao_Impl( this );
                }
                return _sceneDeviceDao;
            }
        }
    }
}
