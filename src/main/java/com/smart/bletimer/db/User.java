/*
 * Room entity mapped to the base_user table, one row per userName, holding the account's uid,
 * password, token and mesh name and password along with two timing fields.
 */
package com.smart.bletimer.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "base_user", indices = {@Index(value = "userName")})
public class User {
    @NonNull
    @PrimaryKey
    public String userName;
    public String uid;
    public String pass;
    public long refreshTimeout;
    public String meshName;
    public String meshPass;
    public long lastLoginTime;
    public String token;
}
