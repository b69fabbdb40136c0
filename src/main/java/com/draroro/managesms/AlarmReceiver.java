package com.draroro.managesms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the automatic-backup alarm: has HomeDrawerActivity make a backup of all messages,
 * then sets the next alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent backup = new Intent(context, HomeDrawerActivity.class);
		backup.putExtra(HomeDrawerActivity.EXTRA_AUTO_BACKUP, true);
		// A receiver's context is not an activity, so the new-task flag is needed.
		backup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(backup);
		// Each firing sets the next alarm.
		SettingsFragment.scheduleBackupAlarm(context);
	}
}
