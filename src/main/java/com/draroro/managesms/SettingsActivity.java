/*
 * Adds SettingsFragment only on a fresh start; on re-creation the fragment manager restores it,
 * and adding it again would give two.
 */
package com.draroro.managesms;

import android.os.Bundle;

import com.draroro.base.BaseActivity;

/**
 * Shows SettingsFragment on its own screen.
 */
public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment()).commit();
	}
}
