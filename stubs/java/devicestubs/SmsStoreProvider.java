// Stand-in for the phone's SMS store (content://sms), which belongs to the device: a
// ContentProvider on an in-memory SQLite database. content://sms is every message, /inbox the
// type 1 ones and /sent the type 2 ones; inserting into a box gives the message that box's type
// and the thread of its address; /<id> and /conversations/<thread id> delete; /conversations
// lists each thread with its message count, latest body and date.
package devicestubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class SmsStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
				+ " address TEXT, person INTEGER, date INTEGER, read INTEGER DEFAULT 0,"
				+ " status INTEGER DEFAULT -1, type INTEGER, subject TEXT, body TEXT)");
		return true;
	}

	/** The message type a box holds: inbox 1, sent 2, and 0 for the whole store. */
	private static int boxType(Uri uri) {
		List<String> path = uri.getPathSegments();
		String box = path.isEmpty() ? "" : path.get(0);
		return box.equals("inbox") ? 1 : box.equals("sent") ? 2 : 0;
	}

	private static boolean isConversations(Uri uri) {
		List<String> path = uri.getPathSegments();
		return !path.isEmpty() && path.get(0).equals("conversations");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args,
			String sortOrder) {
		if (isConversations(uri))
			return db.query("(SELECT thread_id, COUNT(*) AS msg_count, (SELECT body FROM sms"
					+ " latest WHERE latest.thread_id = sms.thread_id ORDER BY date DESC LIMIT 1)"
					+ " AS snippet, MAX(date) AS date FROM sms GROUP BY thread_id)", projection,
					selection, args, null, null, "date DESC");
		int type = boxType(uri);
		if (type != 0) {
			selection = DatabaseUtils.concatenateWhere("type = ?", selection);
			args = DatabaseUtils.appendSelectionArgs(new String[] { String.valueOf(type) },
					args == null ? new String[0] : args);
		}
		return db.query("sms", projection, selection, args, null, null,
				sortOrder == null ? "date DESC" : sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues message = new ContentValues(values);
		message.remove("_id");
		int type = boxType(uri);
		if (type != 0)
			message.put("type", type);
		message.put("thread_id", threadOf(message.getAsString("address")));
		return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, message));
	}

	/** The thread of the address's earlier messages, else a new one. */
	private long threadOf(String address) {
		Cursor c = db.query("sms", new String[] { "thread_id" },
				address == null ? "address IS NULL" : "address = ?",
				address == null ? null : new String[] { address }, null, null, null);
		long thread = c.moveToFirst() ? c.getLong(0) : DatabaseUtils.longForQuery(db,
				"SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms", null);
		c.close();
		return thread;
	}

	/**
	 * Selection is ignored, unlike the device's store; only the id or thread at the URI's end is
	 * deleted.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] args) {
		String id = uri.getLastPathSegment();
		return db.delete("sms", isConversations(uri) ? "thread_id = ?" : "_id = ?",
				new String[] { id });
	}

	/**
	 * Nothing is updated here, unlike the device's store, which applies the values.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
