// Stand-in for the phone's contacts store (authority com.android.contacts), which belongs to the
// device: a ContentProvider on an in-memory SQLite database. Inserting takes a number and a
// display_name; phone_lookup/<number> gives the display_name of the contact whose number is the
// same phone number, and no row for an unknown number.
package devicestubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

public class ContactsStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (number TEXT, display_name TEXT)");
		return true;
	}

	/**
	 * Projection and selection are ignored and only display_name comes back, unlike the device's
	 * lookup.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args,
			String sortOrder) {
		String number = uri.getLastPathSegment();
		MatrixCursor found = new MatrixCursor(new String[] {
				ContactsContract.PhoneLookup.DISPLAY_NAME });
		Cursor contacts = db.rawQuery("SELECT number, display_name FROM contacts", null);
		while (contacts.moveToNext()) {
			if (PhoneNumberUtils.compare(number, contacts.getString(0)))
				found.addRow(new Object[] { contacts.getString(1) });
		}
		contacts.close();
		return found;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		db.insert("contacts", null, values);
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
