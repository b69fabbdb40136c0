/*
 * Drives HomeDrawerActivity's drawer and its backup and delete dialogs against three messages: an
 * inbox and a sent one from the same number, and a newer inbox one. Each test picks a drawer item
 * through Phone.pick, answers the latest alert dialog, and waits with Phone.settle for the
 * background task. It then checks toasts, the rows of the backup file or the SMS store. Drawer
 * positions used here are 0 for Backup, 2 for Delete and 4 for Search.
 */
package com.draroro.managesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DrawerBackupDeleteTest {

	private HomeDrawerActivity activity;
	private ListView drawer;

	@Before
	public void start() {
		Phone.setUp(false);
		Phone.sms("inbox", "+1 555-010-1234", 30, "in one");
		Phone.sms("sent", "+1 555-010-1234", 20, "out one");
		Phone.sms("inbox", "BANK", 10, "in two");
		// All asks are granted before the start, so the activity asks for nothing; the permission
		// test withdraws READ_SMS afterwards.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Phone.PERMISSIONS);
		activity = Phone.start();
		drawer = activity.findViewById(R.id.listSlidermenu);
	}


	/** Chooses item (or none, -1) in the dialog shown and presses its positive button. */
	private void answer(int item) {
		// The latest dialog is the one the last pick opened; item -1 leaves the choice empty,
		// which the delete test uses to reach the no-option toast.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (item >= 0)
			shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the task the button started has finished, so the caller's assertions see its
		// result.
		Phone.settle();
	}

	private String toast(int id) {
		return activity.getString(id);
	}

	@Test
	public void homeButtonTogglesTheDrawerAndAnItemShowsItsScreen() {
		// The drawer starts hidden; one press of home shows it and a second hides it again.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(View.GONE, drawer.getVisibility());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		// Picking Search sets the title, checks that drawer row and closes the drawer.
		Phone.pick(activity, 4);
		assertEquals("Search", activity.getActionBar().getTitle().toString());
		assertEquals(4, drawer.getCheckedItemPosition());
		assertEquals(View.GONE, drawer.getVisibility());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container)
				instanceof SearchFragment);
	}

	@Test
	public void backupOfInboxWritesOnlyInboxMessages() {
		// Added after the start and without an address; the rows expected below leave it out of
		// the backup.
		Phone.sms("inbox", null, 20, "no address");
		Phone.pick(activity, 0);
		// Choice 1 of the backup dialog is Inbox, which names the file SMS-<digits>-Inbox.tbk.
		answer(1);
		// The backup folder must hold exactly this one file.
		File[] files = new File(Environment.getExternalStorageDirectory(), "ManageSms").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("SMS-\\d+-Inbox\\.tbk"));
		// The toast is the backup_created text followed directly by the absolute path; RestoreTest
		// reads the path back the same way.
		assertEquals(toast(R.string.backup_created) + files[0].getAbsolutePath(),
				ShadowToast.getTextOfLatestToast());
		SQLiteDatabase backup = SQLiteDatabase.openDatabase(files[0].getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Ordered by date, oldest first, so in one (30 s ago) precedes in two (10 s ago); type 1
		// is the SMS inbox type.
		Cursor c = backup.rawQuery("SELECT type, body FROM smsdetails ORDER BY date", null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext())
			rows.append(c.getString(0)).append(':').append(c.getString(1)).append(' ');
		c.close();
		backup.close();
		assertEquals("1:in one 1:in two ", rows.toString());
	}

	@Test
	public void backupWithNothingChosenOrUnmountedStorageOrBusyIsRefused() {
		Phone.sms("inbox", "x", 1, "y");
		// Runs before the pick so that choice 2 of the backup dialog finds no messages and only
		// the no_sms_for_backup toast appears.
		activity.deleteSms(2);
		Phone.settle();
		Phone.pick(activity, 0);
		answer(2);
		assertEquals(toast(R.string.no_sms_for_backup), ShadowToast.getTextOfLatestToast());

		// A paused executor holds the backup task unrun, so the activity stays busy while back is
		// pressed.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Phone.pick(activity, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the button's effects on the main looper but leaves the task queued.
		shadowOf(Looper.getMainLooper()).idle();
		// Back while busy gives the busy toast instead of leaving.
		activity.onBackPressed();
		assertEquals(toast(R.string.busy_with_current_task), ShadowToast.getTextOfLatestToast());
		// Once the held task has run and the looper settles, the progress bar must be hidden
		// again.
		background.runAll();
		Phone.settle();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

		// With storage removed, picking Backup only gives the sdcard toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Phone.pick(activity, 0);
		assertEquals(toast(R.string.sdcard_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupAndDeleteAskForPermissionsAndResumeWhenGranted() {
		// Only READ_SMS is withdrawn, so both the backup and the delete pick must ask first; each
		// answer is fed back by hand through onRequestPermissionsResult, since nobody answers
		// under Robolectric.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_SMS");
		int[] granted = { PackageManager.PERMISSION_GRANTED };
		int[] denied = { PackageManager.PERMISSION_DENIED };

		Phone.pick(activity, 0);
		assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
		// A denial toasts and leaves the pick pending; a later grant with the same request code
		// goes on to the backup dialog without a second pick.
		activity.onRequestPermissionsResult(100, new String[] { "android.permission.READ_SMS" },
				denied);
		Phone.settle();
		assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
		activity.onRequestPermissionsResult(100, new String[] { "android.permission.READ_SMS" },
				granted);
		assertEquals(activity.getString(R.string.backup_file_msg), shadowOf(
				ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		Phone.pick(activity, 2);
		assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(200, new String[] { "android.permission.READ_SMS" },
				granted);
		assertEquals(activity.getString(R.string.clean_data_msg), shadowOf(
				ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void deleteOfSentLeavesTheInbox() {
		// Option 2 deletes only the sent box; bodies come newest first, so in two precedes in one.
		Phone.pick(activity, 2);
		answer(2);
		assertEquals(toast(R.string.clean_done), ShadowToast.getTextOfLatestToast());
		assertEquals("in two|in one", Phone.bodies("all"));

		// A second delete of the now empty sent box gives the nothing-to-delete toast.
		Phone.pick(activity, 2);
		answer(2);
		assertEquals(toast(R.string.no_sms_for_delete), ShadowToast.getTextOfLatestToast());
		Phone.pick(activity, 2);
		// Pressing OK with no option chosen gives its own toast.
		answer(-1);
		assertEquals(toast(R.string.no_delete_option_selected), ShadowToast.getTextOfLatestToast());
		Phone.pick(activity, 2);
		// Option 0 deletes every message, leaving the store empty.
		answer(0);
		assertEquals("", Phone.bodies("all"));
	}
}
