/*
 * Settings screen that turns scheduled backups on or off, picks their frequency and opens share,
 * rating and other pages. The checkbox state and the frequency index live in PreferenceStore.
 * setBackupEnabled applies the checkbox state by arming or cancelling a one-shot alarm that
 * broadcasts to AlarmReceiver. scheduleBackupAlarm computes the next midnight for the stored
 * frequency and replaces any earlier alarm; it is static so it needs only a context. bindViews
 * must run before the listeners are wired, because it fills every view field and sets the
 * frequency button label.
 */
package com.draroro.managesms;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dalteto.launcher.MarketLauncher;

import java.util.Calendar;

public class SettingsFragment extends SmsBaseFragment implements
		View.OnClickListener {
	private LinearLayout ratesLayout;
	private LinearLayout backupLayout;
	private LinearLayout upgradeLayout;
	private LinearLayout moreAppsLayout;
	private LinearLayout shareLayout;
	private TextView privacyPolicyView;

	public PreferenceStore preferenceStore;
	private static CheckBox backupCheckBox;
	private Button backupButton;
	private boolean backupChecked;
	private String[] backupOptions;
	private View rootView;
	Context context;

	// backup and restore

	private void shareApp() {
		// Shares the app_store_link string as plain text through a chooser.
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		share_intent.putExtra(
				Intent.EXTRA_TEXT,
				getString(R.string.app_store_link));
		share_intent.setType("text/plain");

		Intent chooser_intent = Intent.createChooser(share_intent, "choose one");

		startActivity(chooser_intent);
	}

	private void refreshBackupState() {
		setBackupEnabled(preferenceStore.isBackupChecked());
	}

	private void setBackupEnabled(boolean state) {
		// Rebinding refreshes the view fields and the button label from stored preferences before
		// the state is applied.
		if (rootView != null)
			bindViews(rootView);
		if (state) {
			backupCheckBox.setChecked(true);
			backupButton.setEnabled(state);
			scheduleBackupAlarm(getActivity());
		} else {
			backupButton.setEnabled(state);
			Intent intent = new Intent(context, AlarmReceiver.class);
			// Request code 1111 and an intent for AlarmReceiver match scheduleBackupAlarm, so this
			// PendingIntent equals the scheduled one and cancel removes it.
			PendingIntent backupPintent = PendingIntent.getBroadcast(context,
					1111, intent, 0);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(backupPintent);
		}
	}

	public static void scheduleBackupAlarm(Context context) {
		Calendar cal = Calendar.getInstance();
		PreferenceStore ps = new PreferenceStore(context);
		int backupPosition = ps.getBackupItemPosition();
		// The time is moved to midnight at the start of today before the interval is added, so the
		// alarm fires at 00:00.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);

		// Positions 0 to 3 add one day, seven days, fifteen days or one month; for example,
		// position 1 gives midnight seven days after today. Any other position leaves midnight
		// today, which has already passed.
		switch (backupPosition) {
		case 0:
			cal.add(Calendar.DAY_OF_MONTH, 1);
			break;
		case 1:
			cal.add(Calendar.DAY_OF_MONTH, 7);
			break;
		case 2:
			cal.add(Calendar.DAY_OF_MONTH, 15);
			break;
		case 3:
			cal.add(Calendar.MONTH, 1);
			break;
		}

		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent backupPintent = PendingIntent.getBroadcast(context, 1111,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first replaces any pending backup alarm; set delivers a single RTC_WAKEUP
		// broadcast and does not repeat on its own.
		alarmManager.cancel(backupPintent);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), backupPintent);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_prefrence,
				null);
		context = getActivity();
		bindViews(rootView);
		refreshBackupState();
		backupCheckBox.setOnClickListener(this);
		backupButton.setOnClickListener(this);
		upgradeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		ratesLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MarketLauncher.openMarket(getActivity());
			}
		});

		privacyPolicyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://company.example/page/106"));
				startActivity(intent);
			}
		});

		moreAppsLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(MarketLauncher
						.getProvider().getMarketUri(getActivity()));
				// If no app can handle the store URI, startActivity throws and the error is only
				// printed.
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		shareLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareApp();
			}
		});
		return rootView;
	}

	public void bindViews(View rootView) {
		upgradeLayout = (LinearLayout) rootView.findViewById(R.id.upgradeLL);
		backupLayout = (LinearLayout) rootView.findViewById(R.id.backuLL);
		ratesLayout = (LinearLayout) rootView.findViewById(R.id.ratesLL);
		privacyPolicyView = (TextView) rootView
				.findViewById(R.id.privacyPolicyTV);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.shareappLL);
		moreAppsLayout = (LinearLayout) rootView.findViewById(R.id.moreappLL);
		upgradeLayout = (LinearLayout) rootView.findViewById(R.id.upgradeLL);
		backupCheckBox = (CheckBox) rootView.findViewById(R.id.checkboxIV);
		backupButton = (Button) rootView.findViewById(R.id.backupBT);
		// The label is indexed by the stored position, so that position must fall within the
		// labels loadFrequencyLabels returns.
		preferenceStore = new PreferenceStore(getActivity());
		backupOptions = loadFrequencyLabels(getActivity());
		backupButton.setText(backupOptions[preferenceStore
				.getBackupItemPosition()]);
	}

	public void showBackupDialog() {
		final String[] options = loadFrequencyLabels(getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle(R.string.automatic_create_backup);
		builder.setSingleChoiceItems(options,
				preferenceStore.getBackupItemPosition(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Choosing an entry saves it and reschedules the alarm straight away,
						// whether or not the backup checkbox is on.
						preferenceStore.saveBackupItemPosition(item);
						backupButton.setText(options[item]);
						scheduleBackupAlarm(getActivity());
						dialog.dismiss();
					}
				});
		builder.setNeutralButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {

		case R.id.checkboxIV:
			// The checkbox has already toggled when the click arrives, so isChecked gives the new
			// state to save and apply.
			backupChecked = backupCheckBox.isChecked();
			preferenceStore.saveBackupChecked(backupChecked);
			setBackupEnabled(backupChecked);
			break;

		case R.id.backupBT:
			backupChecked = backupCheckBox.isChecked();
			showBackupDialog();
			break;
		}
	}
}
