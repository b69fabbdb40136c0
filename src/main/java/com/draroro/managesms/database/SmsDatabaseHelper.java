/*
 * Defines the schema of the smsdetails table at version 2: onCreate builds the full table and
 * onUpgrade moves older databases to it. The framework calls these when the database is first
 * opened, as SmsDatabase.open does.
 */
package com.draroro.managesms.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SmsDatabaseHelper extends SQLiteOpenHelper {
	public static String databaseName = "Managesms.sqlite";

	public SmsDatabaseHelper(Context context, String databasename) {
		super(context, databasename, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createTable = "CREATE TABLE smsdetails (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"person TEXT, " +
				"sms TEXT, " +
				"address TEXT," +
				"subject TEXT," +
				"body TEXT," +
				"read TEXT," +
				"status TEXT," +
				"type TEXT," +
				"date INTEGER," +
				"image TEXT," +
				"thread_id TEXT" +
				");";
		db.execSQL(createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 lacks thread_id: it is added and the messages stay.
		if (oldVersion == 1) {
			db.execSQL("ALTER TABLE smsdetails ADD COLUMN " +
					"thread_id TEXT default" + null);
		} else {
			// Any old version other than 1 loses its table and messages, which onCreate then
			// rebuilds empty.
			db.execSQL("DROP TABLE IF EXISTS smsdetails");
			onCreate(db);
		}
	}
}
