/*
 * Checks the restore screen, drawer item 1, against two backups made through the app's own Backup
 * dialog in setup: one of all messages and one of the inbox. Their modification times are set so
 * the inbox backup is newer. Tests tap rows of the restore list, answer the dialogs that open
 * through press, then check toasts, the SMS store or the files. Row views are built from the
 * list's adapter rather than taken from its children.
 */
package com.draroro.managesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

	private HomeDrawerActivity activity;
	/**
	 * Set in setup for each test; all is the backup of every message, inbox the backup of the
	 * inbox only.
	 */
	private File all, inbox;

	@Before
	public void start() {
		Phone.setUp(true);
		Phone.sms("inbox", "+1 555-010-1234", 30, "in one");
		Phone.sms("sent", "+1 555-010-1234", 20, "out one");
		activity = Phone.start();
		// Choice 0 is All and choice 1 Inbox; the times, 1000000 and 2000000 ms after the epoch,
		// give a fixed newest-first order with inbox first.
		all = backup(0, 1000000);
		inbox = backup(1, 2000000);
	}


	/** A backup made by the app's own Backup, with the given modification time. */
	private File backup(int choice, long modified) {
		Phone.pick(activity, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(choice);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle();
		String toast = ShadowToast.getTextOfLatestToast();
		// The path is the toast text after the backup_created prefix.
		File file = new File(toast.substring(activity.getString(R.string.backup_created).length()));
		file.setLastModified(modified);
		return file;
	}

	private ListView list() {
		return activity.findViewById(R.id.restoreListLV);
	}

	private View row(int position) {
		// A new row view from the adapter, usable without the list having laid out its children.
		return list().getAdapter().getView(position, null, list());
	}

	private AlertDialog tapRow(int position) {
		// The dialog returned is the one this tap opened, since it is the latest.
		list().performItemClick(row(position), position, position);
		Phone.settle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Phone.settle();
	}

	@Test
	public void listsBackupsNewestFirstOrTheEmptyText() {
		Phone.pick(activity, 1);
		// Newest first: row 0 is the inbox backup and row 1 the backup of all messages.
		assertEquals(2, list().getAdapter().getCount());
		assertEquals(inbox.getName(), ((TextView) row(0).findViewById(R.id.backupNameTV)).getText());
		assertEquals(all.getName(), ((TextView) row(1).findViewById(R.id.backupNameTV)).getText());
		// The date text is compared with what BackupFile itself formats for the same file, so the
		// test needs no date format of its own.
		assertEquals(new BackupFile() {{ file = inbox; }}.getLastModifiedText(),
				((TextView) row(0).findViewById(R.id.datetimeTV)).getText());

		// With both files gone, picking Restore again rebuilds the list and shows its empty view.
		all.delete();
		inbox.delete();
		Phone.pick(activity, 1);
		assertEquals(View.VISIBLE, list().getEmptyView().getVisibility());
	}

	@Test
	public void restorePutsMessagesBackByType() {
		// The store is emptied first, so whatever is found afterwards came from the restore.
		activity.deleteSms(0);
		Phone.pick(activity, 1);
		// Row 1 is the backup of all messages; each message goes back to the box matching its
		// stored type.
		press(tapRow(1), DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.restore_done), ShadowToast.getTextOfLatestToast());
		assertEquals("in one", Phone.bodies("inbox"));
		assertEquals("out one", Phone.bodies("sent"));
	}

	@Test
	public void backupOfTheFirstFileVersionIsRestoredToo() {
		// A file in the first layout, with one inbox row of type 1, is written next to the
		// backups; being modified now, it is newer than both and becomes row 0.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(all.getParent(),
				"SMS-1-All.tbk"), null);
		old.execSQL("CREATE TABLE smsdetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, person TEXT,"
				+ " sms TEXT, address TEXT, subject TEXT, body TEXT, read TEXT, status TEXT,"
				+ " type TEXT, date INTEGER, image TEXT)");
		old.execSQL("INSERT INTO smsdetails (address, body, type, date) VALUES ('BANK', 'old', '1', 5)");
		// setVersion writes SQLite's user_version, marking the file as version 1.
		old.setVersion(1);
		old.close();
		activity.deleteSms(0);
		Phone.pick(activity, 1);
		press(tapRow(0), DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.restore_done), ShadowToast.getTextOfLatestToast());
		assertEquals("old", Phone.bodies("inbox"));
	}

	@Test
	public void restoreWithTheCheckboxDeletesTheCurrentMessagesFirst() {
		// This message is in neither backup; restoring row 0, the inbox backup, with the checkbox
		// ticked must leave only in one.
		Phone.sms("sent", "BANK", 10, "not in any backup");
		Phone.pick(activity, 1);
		AlertDialog dialog = tapRow(0);
		((CheckBox) dialog.findViewById(R.id.dialogCheckBox)).setChecked(true);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("in one", Phone.bodies("all"));
	}

	@Test
	public void shareSendsTheFileThroughAChooser() {
		Phone.pick(activity, 1);
		// The neutral button of a row's dialog shares the file: the activity starts a chooser
		// wrapping a SEND intent whose stream is the backup's file URI.
		press(tapRow(0), DialogInterface.BUTTON_NEUTRAL);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("file://" + inbox), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void rowDeleteIconAsksThenDeletesOnlyOnYes() {
		Phone.pick(activity, 1);
		// While busy is set, the delete icon only toasts; the flag is cleared before the next
		// click so the question can open.
		SessionState.busy = true;
		row(0).findViewById(R.id.deleteIV).performClick();
		assertEquals(activity.getString(R.string.busy_with_current_task),
				ShadowToast.getTextOfLatestToast());
		SessionState.busy = false;
		row(0).findViewById(R.id.deleteIV).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.backup_clean_msg), shadowOf(ask).getMessage());
		// The neutral answer keeps the file; the positive answer below deletes it and the list
		// shrinks to one row.
		press(ask, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(inbox.exists());

		row(0).findViewById(R.id.deleteIV).performClick();
		press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(inbox.exists());
		assertEquals(1, list().getAdapter().getCount());
	}

	@Test
	public void deleteBackupsScreenDeletesOnlyTheTickedFiles() {
		Phone.pick(activity, 1);
		// Robolectric only records the started activity, so the recorded intent is used to build
		// DeleteBackupFilesAct.
		activity.findViewById(R.id.deleteBackupsBT).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		DeleteBackupFilesAct screen = Robolectric.buildActivity(DeleteBackupFilesAct.class, intent)
				.setup().get();
		ListView files = screen.findViewById(R.id.backupFilesLV);
		// Ticking row 1 must delete the backup of all messages and leave the inbox one.
		files.getAdapter().getView(1, null, files).findViewById(R.id.deleteCB).performClick();
		screen.findViewById(R.id.deleteBT).performClick();
		assertTrue(inbox.exists());
		assertFalse(all.exists());
	}

	@Test
	public void tbkGivenAsIntentDataOpensTheRestoreDialog() {
		// The activity is started with a VIEW intent carrying a .tbk file URI; after Restore is
		// picked, the latest dialog must carry the restore-file title.
		HomeDrawerActivity opened = Phone.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(all),
				activity, HomeDrawerActivity.class));
		Phone.pick(opened, 1);
		assertEquals(activity.getString(R.string.restore_file_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
