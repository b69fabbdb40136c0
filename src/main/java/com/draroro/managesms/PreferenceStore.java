/*
 * Reads and writes values in the app's private shared preferences file named by prefsName,
 * fetching the preferences object from the context on each call. Every write uses commit, which
 * stores the change synchronously; its success flag is ignored.
 */
package com.draroro.managesms;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private String prefsName = "ManageSMS";
	private Context context;

	public PreferenceStore(Context context) {
		this.context = context;
	}

	/**
	 * An absent key reads as 0, the same default getInt uses.
	 */
	public long getLong(String key) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(
				key, 0);
	}

	public void saveBackupItemPosition(int position) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt("backupItemPosition", position);
		editor.commit();
	}

	public void putInt(String key, int val) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt(key, val);
		editor.commit();
	}

	public void putLong(String key, long val) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putLong(key, val);
		editor.commit();
	}

	public void saveBackupChecked(boolean checked) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putBoolean("backupCheckboxValue", checked);
		editor.commit();
	}

	/**
	 * Defaults to false, so automatic backup starts switched off.
	 */
	public boolean isBackupChecked() {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(
				"backupCheckboxValue", false);
	}

	/**
	 * Defaults to 1, which SettingsFragment's schedule maps to a seven-day interval.
	 */
	public int getBackupItemPosition() {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(
				"backupItemPosition", 1);
	}

	public int getInt(String key) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getInt(key, 0);
	}

}
