package com.draroro.managesms;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import devicestubs.ContactsStoreProvider;
import devicestubs.SmsStoreProvider;

/**
 * The phone the app runs on under Robolectric: its SMS and contacts stores, the user's grants, the
 * launcher's start, and waiting for the app's background tasks.
 */
public class Phone {

	/**
	 * Granted all at once by setUp; tests that need one missing revoke it after setUp.
	 */
	public static final String[] PERMISSIONS = { "android.permission.READ_SMS",
			"android.permission.WRITE_SMS", "android.permission.RECEIVE_SMS",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS" };

	/** Registers the stores, mounts the storage and, when granted is true, grants the app's asks. */
	public static void setUp(boolean granted) {
		Robolectric.setupContentProvider(SmsStoreProvider.class, "sms");
		Robolectric.setupContentProvider(ContactsStoreProvider.class, "com.android.contacts");
		// Without a mounted state the external storage reads as unusable, so backup files could
		// not be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (granted)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
	}

	/** A message in box inbox or sent, dated secondsAgo before now. */
	public static void sms(String box, String address, long secondsAgo, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		// secondsAgo is in seconds: 30 gives a date 30000 ms before now.
		values.put("date", System.currentTimeMillis() - secondsAgo * 1000);
		values.put("body", body);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.parse("content://sms/" + box), values);
	}

	public static void contact(String number, String name) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("display_name", name);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.parse("content://com.android.contacts/contacts"), values);
	}

	/** The bodies in a box of the SMS store (all, inbox or sent), newest first. */
	public static String bodies(String box) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://sms" + (box.equals("all") ? "" : "/" + box)), null, null, null,
				null);
		StringBuilder bodies = new StringBuilder();
		while (c.moveToNext())
			bodies.append(bodies.length() == 0 ? "" : "|").append(c.getString(c.getColumnIndex("body")));
		c.close();
		return bodies.toString();
	}

	/** Starts the app as the launcher does and waits for its first screen. */
	public static HomeDrawerActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.draroro.managesms");
		return start(launch);
	}

	public static HomeDrawerActivity start(Intent intent) {
		// setup() takes the activity through create, start and resume before the background work
		// is waited for.
		HomeDrawerActivity activity = Robolectric.buildActivity(HomeDrawerActivity.class, intent)
				.setup().get();
		settle();
		return activity;
	}

	/** Picks a drawer item, as a tap on it does. */
	public static void pick(HomeDrawerActivity activity, int position) {
		((ListView) activity.findViewById(R.id.listSlidermenu)).performItemClick(null, position,
				position);
		settle();
	}

	/** Runs the main looper until the app's background task, if any, has finished. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// At most 500 waits of 10 ms, about 5 s; past that it returns without failing even if
			// still busy.
			for (int i = 0; i < 500 && SessionState.busy; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (InterruptedException e) {
			// Interruption becomes unchecked so callers need not declare it.
			throw new IllegalStateException(e);
		}
		// A last idle runs what the finished task posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
