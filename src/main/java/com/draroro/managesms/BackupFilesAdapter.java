/*
 * Binds a list of backup files to rows showing the name, the last-modified text and a delete
 * checkbox, and reuses inflated rows through a view holder kept as the view tag. Each checkbox
 * writes straight into its BackupFile's selected flag. The shared list is therefore the record of
 * which backups are chosen, and any code holding the same list can read the selection from it.
 */
package com.draroro.managesms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class BackupFilesAdapter extends ArrayAdapter<BackupFile>{

	private final Activity activity;
	private ArrayList<BackupFile> backups;
	
	public BackupFilesAdapter(Activity activity,ArrayList<BackupFile> backups) {
		super(activity, R.layout.delete_backup_files_list_item,backups );
		this.activity = activity;
        this.backups = backups;
	}

	
	@Override
    public View getView(int position, View view, ViewGroup parent) {
		BackupHolder holder = new BackupHolder();
    	if (view == null) {

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(
                    R.layout.delete_backup_files_list_item, parent, false);

            holder.nameText = (TextView) view.findViewById(R.id.backupNameTV);
            holder.dateText= (TextView) view.findViewById(R.id.datetimeTV);
            holder.deleteBox = (CheckBox) view.findViewById(R.id.deleteCB);
             
            view.setTag(holder);

        } else {

        	holder = (BackupHolder) view.getTag();

        }

    	// The checkbox is reset from the model on every bind, because a recycled row still shows
    	// the tick of the backup it displayed before.
    	BackupFile backup=backups.get(position);
    	
    	holder.nameText.setText(backup.name);
        
        holder.deleteBox.setChecked(backup.selected);
        
        // A fresh listener replaces the old one on each bind, so a click on a reused row updates
        // the backup it now shows, not an earlier one.
        holder.deleteBox
        .setOnClickListener(new BackupClickListener(backup));
        holder.dateText.setText(backup.getLastModifiedText());
        
        return view;
    }

	private class BackupClickListener implements View.OnClickListener{

		BackupFile backupFile;
		
		BackupClickListener(BackupFile backupFile) {
            this.backupFile = backupFile;
        }



		@Override
		public void onClick(View v) {
			// The state is read after the click has already toggled the box, so the flag mirrors
			// the new checked state.
			CheckBox cb=(CheckBox) v;
			if(cb.isChecked())
				backupFile.selected=true;
			else
				backupFile.selected=false;
		}
	}
	
	static class BackupHolder {

		TextView nameText;
		TextView dateText;
		CheckBox deleteBox;
	}
	
}
