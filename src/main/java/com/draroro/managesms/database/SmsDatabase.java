/*
 * Runs read-only queries on the smsdetails table and hands back cursors: message counts per
 * address, or one address's messages, both limited to an inclusive date range. Each query calls
 * open() first, which fills the shared helper and database fields; closeDatabase and closeHelper
 * release them afterwards.
 */
package com.draroro.managesms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SmsDatabase {
	private SQLiteDatabase database;
	private SmsDatabaseHelper helper;
	private Context appContext;

	public SmsDatabase(Context context) {
		appContext = context;
	}

	// Counts messages per address within the date range; sms_type 0 means all types
	public Cursor queryAddressCounts(int sms_type, long start_date, long end_date) {
		String query;
		open();
		String[] projection = {
				"address",
				"COUNT( type) as sms",
		};
		// Type 0 leaves out the type filter; type 2, for example, adds type= '2', compared as text
		// because the column is TEXT.
		if (sms_type == 0)
			query = "date >='" + start_date + "' AND date <='"
					+ end_date + "'";
		else
			query = "date >='" + start_date + "' AND date <='"
					+ end_date + "' AND type= '" + sms_type + "'";
		// Grouping by address with COUNT(type) gives one row per address, largest count first;
		// rows whose type is null are not counted.
		Cursor c = database.query("smsdetails", projection, query, null, "address", null,
				"sms DESC");
		return c;
	}

	// Messages of one address within the date range, newest first; sms_type 0 means all types
	public Cursor queryMessagesByAddress(int sms_type, String address, long start_date, long end_date) {
		open();
		String query = "date >='" + start_date + "' AND date" +
				" <='" + end_date + "'";
		if (sms_type == 0)
			query = "address =? AND " + query;
		else
			query = "address =? AND " + query + " AND type" +
					"= '" + sms_type + "'";
		Cursor c = database.query("smsdetails", null, query, new String[]{String.valueOf(address)}, //selection,selectionArgs
				null, //groupBy
				null, //having
				"date DESC"); //sortOrder
		return c;
	}


	/**
	 * Builds a new helper on every call and opens it for reading, which creates or upgrades the
	 * table when needed.
	 */
	public SmsDatabase open() {
		helper = new SmsDatabaseHelper(appContext, SmsDatabaseHelper.databaseName);
		database = helper.getReadableDatabase();
		return this;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
		database = null;
	}

	public void closeHelper() {
		if (helper != null) {
			helper.close();
		}
	}

}
