/*
 * Feeds a ListView with backup files, one row per file showing its name, last-modified text and a
 * delete icon. The list passed in is the same object the caller keeps, so removing a row here also
 * removes that entry from the caller's list. Tapping the icon checks whether the host activity is
 * busy; if it is not, a confirmation dialog leads to deleteBackup, which deletes the file and
 * refreshes the rows.
 */
package com.draroro.managesms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BackupFileAdapter extends ArrayAdapter<BackupFile> {

	private ArrayList<BackupFile> files;
	private LayoutInflater inflater;
	Context context;
	SmsManagerActivity host;

	public BackupFileAdapter(Context context, ArrayList<BackupFile> files) {
		super(context, 0, files);
		this.context = context;
		// The context must be an SmsManagerActivity or this cast throws; the delete listener
		// relies on it for the busy check and the toast.
		host = (SmsManagerActivity) context;
		this.files = files;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh holder is made on every call, but a recycled row swaps it for the one stored in
		// the view's tag, so the findViewById lookups run only once per row view.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.restore_list_item, null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.backupNameTV);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.datetimeTV);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.deleteIV);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BackupFile file = files.get(position);
		holder.nameView.setText(file.name);
		// A new listener is attached on each bind, so a recycled row deletes the file now at this
		// position rather than the one it showed before.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(file));
		holder.dateView.setText(file.getLastModifiedText());
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		TextView dateView;
		ImageView deleteButton;
	}

	private class DeleteClickListener implements View.OnClickListener {

		BackupFile backupFile;

		DeleteClickListener(BackupFile file) {
			backupFile = file;
		}

		@Override
		public void onClick(View v) {

			if (host.isBusy()) {
				host.showToast(host.getResources().getString(R.string.busy_with_current_task));
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.backup_clean_msg);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							deleteBackup(backupFile);
							dialog.cancel();
						}
					});

			builder.setNeutralButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder.show();
		}
	}

	private void deleteBackup(BackupFile backupFile) {
		// If the file exists but cannot be deleted, the row stays; if the file is already gone,
		// only the row is removed.
		if (backupFile.file.exists() && !backupFile.file.delete())
			return;
		files.remove(backupFile);
		notifyDataSetChanged();
	}
}
