/*
 * Stores the accounts that logged in on this device in the SQLite file ku_game_sdk.db, one row per
 * user id. saveAccount and getAccounts each call init first, and init builds the helper once on
 * the application context. Saving stamps the current time and replaces the user's row, and reading
 * returns HgLocalAccountInfo objects with the newest first.
 */
package com.jz.hsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jz.hsdk.info.HgLocalAccountInfo;

import java.util.ArrayList;

/**
 * The accounts that logged in on this device, one row per user id, in table ku_game_account.
 */
public class AccountDbManager {
    private static final String TABLE = "ku_game_account";
    private static AccountDbManager instance;
    private SQLiteOpenHelper dbHelper;

    public static AccountDbManager getInstance() {
        if (instance == null) {
            instance = new AccountDbManager();
        }
        return instance;
    }

    /**
     * Only the first call builds the helper. The helper keeps the application context, not the
     * context passed in.
     */
    public void init(Context context) {
        if (dbHelper != null) {
            return;
        }
        // onCreate runs only when the database file is new, so editing this schema alone leaves
        // existing databases as they were.
        dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "ku_game_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT PRIMARY KEY, account_name TEXT, login_token TEXT,"
                        + " password TEXT, login_type INTEGER, is_bind INTEGER, account TEXT, update_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Saves the account, replacing the row of the same user id. */
    public void saveAccount(Context context, String userId, String userName, String loginToken, String password, int loginType, int isBind, String account) {
        init(context);
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("account_name", userName);
        values.put("login_token", loginToken);
        values.put("password", password);
        values.put("login_type", loginType);
        values.put("is_bind", isBind);
        values.put("account", account);
        // getAccounts sorts on update_time, so saving an account again moves it to the front of
        // the list.
        values.put("update_time", System.currentTimeMillis());
        // user_id is the primary key, so CONFLICT_REPLACE deletes that user's old row and inserts
        // the new one.
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The saved accounts, the one that logged in last first. */
    public ArrayList<HgLocalAccountInfo> getAccounts(Context context, String table) {
        init(context);
        ArrayList<HgLocalAccountInfo> accounts = new ArrayList<>();
        // The try-with-resources block closes the cursor, and an empty table gives an empty list.
        // rowid DESC only breaks ties between rows saved in the same millisecond.
        // getColumnIndexOrThrow throws IllegalArgumentException if the table passed in lacks one
        // of these columns.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(table, null, null, null, null, null, "update_time DESC, rowid DESC")) {
            while (cursor.moveToNext()) {
                HgLocalAccountInfo info = new HgLocalAccountInfo();
                info.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                info.setAccountName(cursor.getString(cursor.getColumnIndexOrThrow("account_name")));
                info.setLoginToken(cursor.getString(cursor.getColumnIndexOrThrow("login_token")));
                info.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
                info.setLoginType(cursor.getInt(cursor.getColumnIndexOrThrow("login_type")));
                info.setIsBind(cursor.getInt(cursor.getColumnIndexOrThrow("is_bind")));
                info.setAccount(cursor.getString(cursor.getColumnIndexOrThrow("account")));
                accounts.add(info);
            }
        }
        return accounts;
    }
}
