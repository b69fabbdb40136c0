/*
 * Lists the .tbk backup files in the external ManageSms folder, newest first, and lets the user
 * restore or share one. onResume refills the backupFiles list, which BackupFileAdapter also edits
 * when a row is deleted. Tapping a row, or opening the activity with a file URI, shows a dialog
 * whose restore button starts a RestoreTask. That task marks the fragment busy, calls the host's
 * exportSms off the UI thread and clears the flag when done. Row taps, the restore button and the
 * delete-all button check isBusy first.
 */
package com.draroro.managesms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class RestoreFragment extends SmsBaseFragment implements
		View.OnClickListener {

	Context context;
	/**
	 * List of files.
	 */
	private ArrayList<BackupFile> backupFiles = new ArrayList<BackupFile>();
	private BackupFileAdapter adapter;
	private ListView listView;
	private TextView emptyView;
	private View rootView;
	SmsManagerActivity host;

	// backup and restore

	private void shareBackup(BackupFile file) {

		host.logUri("" + Uri.parse("file://" + file.file));
		
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		share_intent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+file.file.toString()));
		share_intent.setType("*/*");

		Intent chooser_intent = Intent.createChooser(share_intent,
				"Send File:");

		startActivity(chooser_intent);
	}

	private void showRestoreDialog(final BackupFile file) {
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.restore_file_msg);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.cleandialog, null);
		builder.setView(view);
		final CheckBox cleanCheckBox = (CheckBox) view
				.findViewById(R.id.dialogCheckBox);

		builder.setPositiveButton(R.string.restore,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Busy state is checked when the button is pressed, since a task may have
						// started after the dialog opened.
						if (isBusy()) {
							host.showToast(getResources().getString(
									R.string.busy_with_current_task));
							return;
						} else {
							// The clean checkbox is read at press time and passed on as
							// cleanFirst.
							new RestoreTask(file, cleanCheckBox.isChecked())
									.execute();
							dialog.dismiss();
						}
					}
				});

		builder.setNeutralButton(R.string.share,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						shareBackup(file);
						dialog.cancel();
					}
				});
		builder.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_restore,
				null);
		host = (SmsManagerActivity) getActivity();
		context = getActivity();

		// When the activity was started with a data URI, its path is treated as a backup file and
		// the restore dialog opens at once, provided the file exists.
		final Intent intent = ((Activity) context).getIntent();
		final Uri uri = intent.getData();
		if (uri != null) {
			File file = new File(uri.getPath());
			Log.i("path:", file.getAbsolutePath());
			if (file.exists()) {
				BackupFile bf = new BackupFile();
				bf.file = file;
				bf.name = file.getName();
				showRestoreDialog(bf);
			}
		}

		listView = (ListView) rootView.findViewById(R.id.restoreListLV);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);
		rootView.findViewById(R.id.deleteBackupsBT).setOnClickListener(this);

		// The adapter holds the same list object, so refilling it in readBackupFiles and then
		// calling notifyDataSetChanged updates the rows.
		adapter = new BackupFileAdapter(context, backupFiles);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (isBusy()) {
					host.showToast(getResources()
							.getString(R.string.busy_with_current_task));
					return;
				}

				final BackupFile file = backupFiles.get(position);

				showRestoreDialog(file);

			}
		});
		return rootView;
	}

	public void loadBackupFiles() {
		readBackupFiles(backupFiles);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Fills backupFiles with the .tbk files of the ManageSms folder, newest first.
	 */
	static void readBackupFiles(ArrayList<BackupFile> backupFiles) {
		// Cleared first so repeated calls do not duplicate entries; if the folder is missing or
		// unreadable, listFiles returns null and the list stays empty.
		backupFiles.clear();
		File directory = new File(Environment.getExternalStorageDirectory(),
				"ManageSms");
		File[] files = directory.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".tbk");
			}
		});
		if (files != null) {
			// newest first
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File file1, File file2) {
					// Returning 1 when file1 is older puts larger timestamps first; for example,
					// times 200 and 100 sort as 200, 100.
					if (file1.lastModified() == file2.lastModified()) {
						return 0;
					} else if (file1.lastModified() < file2.lastModified()) {
						return 1;
					} else {
						return -1;
					}
				}
			});
			for (File file : files) {
				BackupFile bfile = new BackupFile();
				bfile.name = file.getName();
				bfile.file = file;
				backupFiles.add(bfile);
			}
		}
	}

	public void onClick(View v) {
		// Does nothing while busy or when no backups are listed.
		if (!isBusy()) {
			if (backupFiles.size() > 0) {
				startActivity(new Intent(
						context,
						DeleteBackupFilesAct.class));
			}
		}
	}

	class RestoreTask extends AsyncTask<Void, Void, Void> {

		private BackupFile backupFile;
		private boolean cleanFirst;
		private boolean restored;

		RestoreTask(final BackupFile backupFile, final boolean cleanFirst) {
			this.backupFile = backupFile;
			this.cleanFirst = cleanFirst;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread; the outcome is kept in a field because the task's result
			// type is Void.
			restored = host.exportSms(backupFile, cleanFirst);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the busy flag is set
			// before exportSms starts.
			setBusy(true);
		}

		@Override
		protected void onPostExecute(Void result) {
			// A failed restore shows no message; busy is cleared either way.
			if (restored) {
				host.showToast(getResources()
						.getString(R.string.restore_done));
			}
			setBusy(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume picks up files added or removed while the fragment was hidden, such
		// as by DeleteBackupFilesAct.
		loadBackupFiles();
	}
}
