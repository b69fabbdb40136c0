/*
 * Base class for the SMS fragments. It creates a PreferenceStore and an SmsDatabase in onCreate
 * for subclasses to use. It also exposes a busy flag held in SessionState, which is shared by
 * every fragment in the process.
 */
package com.draroro.managesms;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroro.managesms.database.SmsDatabase;

public class SmsBaseFragment extends Fragment {

	protected Dialog dialog = null;
	public PreferenceStore preferences;
	/**
	 * Database object.
	 */
	public SmsDatabase database;
	public static String[] frequencies = null;

	/**
	 * Fills the static frequencies array with four localized labels at indexes 0 to 3, and
	 * replaces any earlier array on each call.
	 */
	public static String[] loadFrequencyLabels(Context context) {
		frequencies = new String[4];
		frequencies[0] = context.getResources().getString(
				R.string.everyday);
		frequencies[1] = context.getResources().getString(
				R.string.one_week);
		frequencies[2] = context.getResources().getString(
				R.string.two_week);
		frequencies[3] = context.getResources().getString(
				R.string.every_month);
		return frequencies;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so subclass views can use preferences and database as
		// soon as they are built.
		preferences = new PreferenceStore(getActivity());
		 database = new SmsDatabase(getActivity());
		
	}

	public void setBusy(boolean busy) {
		SessionState.busy = busy;
	}

	public boolean isBusy() {
		return SessionState.busy;
	}

}
