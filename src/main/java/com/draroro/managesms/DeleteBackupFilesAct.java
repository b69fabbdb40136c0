/*
 * Fills backupFiles through RestoreFragment.readBackupFiles and shows it through
 * BackupFilesAdapter; Delete removes the file of each entry whose selected flag is set, then
 * closes the screen.
 */
package com.draroro.managesms;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.draroro.base.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the backup files with a checkbox each; Delete removes the ticked files.
 */
public class DeleteBackupFilesAct extends BaseActivity {

	/**
	 * The same list goes to the adapter and to the Delete handler, so a tick made in a row is what
	 * Delete reads.
	 */
	private final ArrayList<BackupFile> backupFiles = new ArrayList<BackupFile>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_backup_files);
		RestoreFragment.readBackupFiles(backupFiles);
		((ListView) findViewById(R.id.backupFilesLV)).setAdapter(new BackupFilesAdapter(this,
				backupFiles));
		findViewById(R.id.deleteBT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (BackupFile backupFile : backupFiles) {
					if (backupFile.selected)
						backupFile.file.delete();
				}
				// The screen closes whether or not any file was ticked.
				finish();
			}
		});
	}
}
