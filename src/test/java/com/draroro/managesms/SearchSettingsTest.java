/*
 * Checks the Search screen (drawer item 4), the Settings screen in the drawer (item 5) and on
 * SettingsActivity, and AlarmReceiver. Setup adds one contact and three messages. The first is an
 * inbox message from the contact's number written with dashes, the second a sent one to an address
 * that is not a contact, the third a newer inbox message with no search word. search fills the
 * box, presses the button and settles; hits joins each result row's name, number and body, each
 * followed by a bar.
 */
package com.draroro.managesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingsTest {

	private HomeDrawerActivity activity;

	@Before
	public void start() {
		Phone.setUp(true);
		// The contact's number has spaces where the message address has dashes, yet the results
		// expect the contact's name, so the lookup must match both forms.
		Phone.contact("+1 555 010 1234", "Alice");
		Phone.sms("inbox", "+1 555-010-1234", 30, "Lunch at noon?");
		Phone.sms("sent", "BANK", 20, "my lunch money");
		Phone.sms("inbox", "555-777", 10, "nothing here");
		activity = Phone.start();
	}


	private void search(String text) {
		Phone.pick(activity, 4);
		((EditText) activity.findViewById(R.id.searchET)).setText(text);
		activity.findViewById(R.id.searchBT).performClick();
		Phone.settle();
	}

	private String hits() {
		ListView list = activity.findViewById(R.id.searchSmsLV);
		StringBuilder hits = new StringBuilder();
		// A list with no adapter yet counts as no hits.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.nameTV, R.id.numberTV, R.id.smsBodyTV })
				hits.append(((TextView) row.findViewById(id)).getText()).append('|');
			hits.append(' ');
		}
		return hits.toString().trim();
	}

	@Test
	public void searchFindsTheTextInAddressOrBodyAndOpensTheConversation() {
		search("lunch");
		// The match ignores case, so lunch also finds Lunch. Newest first puts the sent message
		// (20 s ago) before the inbox one (30 s ago), and an address with no contact shows Unknown
		// number.
		assertEquals("Unknown number|BANK|my lunch money| Alice|+1 555-010-1234|Lunch at noon?|",
				hits());
		ListView list = activity.findViewById(R.id.searchSmsLV);
		View row = list.getAdapter().getView(0, null, list);
		// The date column starts with today's date in the default locale's EEE, dd MMM yyyy form,
		// followed by a time.
		assertTrue(((TextView) row.findViewById(R.id.dateTV)).getText().toString().matches(
				new SimpleDateFormat("EEE, dd MMM yyyy").format(new java.util.Date()) + " .*"));
		// Tapping a hit starts a VIEW of its conversation in the mms-sms provider.
		list.performItemClick(row, 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://mms-sms/conversations/2", view.getDataString());

		// The empty view stays gone while there are hits and shows when nothing matches.
		assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
		// The search also covers the address: BANK appears only as an address.
		search("BANK");
		assertEquals("Unknown number|BANK|my lunch money|", hits());
		search("zzz");
		assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
		// An empty query only toasts.
		search("");
		assertEquals(activity.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchAsksForPermissionsAndRunsOnceGranted() {
		// With READ_SMS denied, the search asks first and lists nothing; the grant below runs the
		// pending search for noon without another press.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_SMS");
		search("noon");
		assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals("", hits());
		activity.onRequestPermissionsResult(1000, new String[] { "android.permission.READ_SMS" },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("Alice|+1 555-010-1234|Lunch at noon?|", hits());
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void backupCheckboxSetsAndCancelsTheAlarmAndTheFrequencyIsSaved() {
		// The backup frequency starts at One week.
		Phone.pick(activity, 5);
		assertEquals("Settings", activity.getActionBar().getTitle().toString());
		Button frequency = activity.findViewById(R.id.backupBT);
		assertEquals("One week", frequency.getText().toString());

		// Ticking saves the choice and schedules the next backup; since time passes before the
		// read, the gap is checked as over six and at most seven days.
		activity.findViewById(R.id.checkboxIV).performClick();
		assertTrue(new PreferenceStore(activity).isBackupChecked());
		long week = alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(week > 6 * 24 * 3600000L && week <= 7 * 24 * 3600000L);

		frequency.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is Everyday: its position is saved and the alarm rescheduled within a day.
		shadowOf(dialog).clickOnItem(0);
		assertEquals("Everyday", frequency.getText().toString());
		assertEquals(0, new PreferenceStore(activity).getBackupItemPosition());
		long day = alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(day > 0 && day <= 24 * 3600000L);
		frequency.performClick();
		// Item 3 is checked loosely, between 27 and 31 days ahead.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		long month = alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(month > 27 * 24 * 3600000L && month <= 31 * 24 * 3600000L);

		// Unticking cancels the alarm, so none is left scheduled.
		activity.findViewById(R.id.checkboxIV).performClick();
		assertEquals(false, ((CheckBox) activity.findViewById(R.id.checkboxIV)).isChecked());
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void alarmMakesABackupOfAllMessagesAndSetsTheNextAlarm() {
		// The receiver is called directly; the activity it starts is only recorded, so the test
		// starts it from the recorded intent.
		new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		HomeDrawerActivity backup = Phone.start(started);
		// The automatic backup covers all messages in a single -All.tbk file, and the activity
		// finishes itself afterwards.
		File[] files = new File(Environment.getExternalStorageDirectory(), "ManageSms").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith("-All.tbk"));
		assertTrue(backup.isFinishing());
		// onReceive has already set the next alarm.
		assertTrue(alarms().getNextScheduledAlarm() != null);
	}

	@Test
	public void settingsScreenOpensRateMoreAppsPrivacyAndShare() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Rate and More apps both open the store page for this package.
		String market = "market://details?id=com.draroro.managesms";
		activity.findViewById(R.id.ratesLL).performClick();
		assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.moreappLL).performClick();
		assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.privacyPolicyTV).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(R.id.shareappLL).performClick();
		// Share app starts a chooser whose inner intent carries the store link as text.
		Intent send = shadowOf(activity).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.app_store_link),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
