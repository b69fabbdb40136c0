/*
 * Robolectric tests of the statistics screen: its sender rows on each tab, the header count and
 * start date, the day, week, month and custom filter buttons, and the per-sender message list a
 * row opens. Before each test, a fake phone gets a contact, four recent messages from Alice's
 * number and BANK, and two 40-day-old sent messages from one number written two ways. The helpers
 * read the rows, click tabs and buttons, and call Phone.settle to let queued work finish before
 * each check.
 */
package com.draroro.managesms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	/**
	 * This is 40 days in seconds (3,456,000). The two messages given it fall outside today's view
	 * but inside the 45-day custom range used below.
	 */
	private static final long DAYS_40 = 40 * 24 * 3600;
	private HomeDrawerActivity activity;

	@Before
	public void start() {
		Phone.setUp(true);
		Phone.contact("+1 555 010 1234", "Alice");
		// The contact's number is spaced while these use dashes, yet the rows below still show
		// Alice for them.
		Phone.sms("inbox", "+1 555-010-1234", 30, "hello");
		Phone.sms("sent", "+1 555-010-1234", 20, "hi back");
		Phone.sms("inbox", "+1 555-010-1234", 10, "bye");
		Phone.sms("inbox", "BANK", 5, "statement");
		// Both spellings reduce to 5550102999 in the copy, so they form one sender row with a
		// count of 2.
		Phone.sms("sent", "555 0102 999", DAYS_40, "old");
		Phone.sms("sent", "555-0102-999", DAYS_40, "older");
		activity = Phone.start();
	}

	/** The shown list's rows as name|number|count|share. */
	private String rows() {
		ListView list = activity.findViewById(R.id.allSmsLV);
		StringBuilder rows = new StringBuilder();
		// Each row is built by asking the adapter for a fresh view, so it can be read without
		// layout. The share is the progress bar's value: with Alice 3 of 4, that gives 75.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(text(row, R.id.nameTV)).append('|').append(text(row, R.id.numberTV))
					.append('|').append(text(row, R.id.smsCountValTV)).append('|')
					.append(((ProgressBar) row.findViewById(R.id.progressBar)).getProgress())
					.append(' ');
		}
		// Trimming drops the trailing space, so an empty list gives "".
		return rows.toString().trim();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void tab(int position) {
		// The first child of the tabs view is the strip with one child per tab, which is clicked
		// by its index.
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		strip.getChildAt(position).performClick();
		Phone.settle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		Phone.settle();
	}

	private static String day(Calendar calendar) {
		// The format must match the header's start date text for the comparisons to hold.
		return new SimpleDateFormat("EEE, dd-MMM-yy").format(calendar.getTime());
	}

	@Test
	public void allTabCountsTodaysMessagesPerSenderOfTheCopy() {
		// The copy keeps the last 10 digits of an address longer than 10 characters.
		assertEquals("Alice|5550101234|3|75 Unknown number|BANK|1|25", rows());
		// Today's four messages are Alice's three and BANK's one. The two 40-day-old messages are
		// left out.
		assertEquals("4", text(activity.getWindow().getDecorView(), R.id.smsCountValueHdrTV));
		assertEquals(day(Calendar.getInstance()),
				text(activity.getWindow().getDecorView(), R.id.startDateValueHdrTV));
	}

	@Test
	public void inboxAndSentTabsCountOnlyTheirType() {
		tab(1);
		// The inbox tab holds 3 of today's messages, so Alice gets 2/3 and BANK 1/3. The shares
		// show as 66 and 33, so the fraction is dropped. On the sent tab only Alice's "hi back" is
		// in range, giving 100.
		assertEquals("Alice|5550101234|2|66 Unknown number|BANK|1|33", rows());
		tab(2);
		assertEquals("Alice|5550101234|1|100", rows());
	}

	@Test
	public void statisticsPickedFromTheDrawerShowsNewMessages() {
		// The new message is added after start. Picking drawer item 3 (Statistics) must reload it,
		// which gives BANK 2 of 5 (40) and Alice 3 of 5 (60).
		Phone.sms("inbox", "BANK", 1, "another");
		Phone.pick(activity, 3);
		assertEquals("Alice|5550101234|3|60 Unknown number|BANK|2|40", rows());
	}

	@Test
	public void presetFilterShowsItsRangeAtOnceAndIsKeptAcrossTabs() {
		// Each preset replaces a range 45 days long, which no preset's start can equal.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -45);
		customRange(from, Calendar.getInstance());
		click(R.id.filterByWeekBT);
		Calendar sunday = Calendar.getInstance();
		// DAY_OF_WEEK is 1 for Sunday, so on a Wednesday (4) this adds -3 and lands on this week's
		// Sunday.
		sunday.add(Calendar.DATE, 1 - sunday.get(Calendar.DAY_OF_WEEK));
		assertEquals(day(sunday), text(activity.getWindow().getDecorView(), R.id.startDateValueHdrTV));
		// The chosen preset's text turns black, while the others stay white.
		assertEquals(Color.BLACK,
				((Button) activity.findViewById(R.id.filterByWeekBT)).getCurrentTextColor());
		assertEquals(Color.WHITE,
				((Button) activity.findViewById(R.id.filterByDayBT)).getCurrentTextColor());

		// Switching tabs keeps the week filter, so the header still starts on Sunday.
		tab(1);
		assertEquals(day(sunday), text(activity.getWindow().getDecorView(), R.id.startDateValueHdrTV));
		customRange(from, Calendar.getInstance());
		click(R.id.filterByMonthBT);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DATE, 1);
		assertEquals(day(first), text(activity.getWindow().getDecorView(), R.id.startDateValueHdrTV));
		tab(2);
		assertEquals(day(first), text(activity.getWindow().getDecorView(), R.id.startDateValueHdrTV));
		// A preset chosen on the sent tab also shows on the all tab, so the filter is shared by
		// every tab.
		click(R.id.filterByWeekBT);
		tab(0);
		assertEquals(Color.BLACK,
				((Button) activity.findViewById(R.id.filterByWeekBT)).getCurrentTextColor());
		assertEquals(day(sunday), text(activity.getWindow().getDecorView(), R.id.startDateValueHdrTV));
	}

	private void customRange(Calendar from, Calendar to) {
		click(R.id.filterByCustomBT);
		// The latest dialog is the custom range dialog. datePicker1 takes the start date and
		// datePicker2 takes the end date.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(from.get(Calendar.YEAR),
				from.get(Calendar.MONTH), from.get(Calendar.DATE));
		((DatePicker) dialog.findViewById(R.id.datePicker2)).updateDate(to.get(Calendar.YEAR),
				to.get(Calendar.MONTH), to.get(Calendar.DATE));
		// The positive button applies the range.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle();
	}

	@Test
	public void customRangeShowsItsMessagesIsKeptAndAnInvertedOneAsksForValidDates() {
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -45);
		// The week preset is chosen first, so the custom button's highlight checked below comes
		// only from the custom range.
		click(R.id.filterByWeekBT);
		customRange(from, Calendar.getInstance());
		// Over 45 days all six messages count: Alice 3/6 gives 50, 5550102999 2/6 gives 33, and
		// BANK 1/6 gives 16. In each case here, the larger count comes first.
		assertEquals("Alice|5550101234|3|50 Unknown number|5550102999|2|33 Unknown number|BANK|1|16",
				rows());
		assertCustomHighlighted();
		tab(2);
		// The sent tab holds 3 messages in range: 2/3 for 5550102999 and 1/3 for Alice.
		assertEquals("Unknown number|5550102999|2|66 Alice|5550101234|1|33", rows());

		// On tabs 2 and then 1, an end date before the start date empties the list and shows the
		// select_valid_dates text. The tab to the left (1, then 0) is empty too, so the invalid
		// range is also kept across tabs.
		for (int tab : new int[] { 2, 1 }) {
			tab(tab);
			click(R.id.filterByWeekBT);
			customRange(Calendar.getInstance(), from);
			assertEquals("", rows());
			assertEquals(activity.getString(R.string.select_valid_dates),
					text(activity.getWindow().getDecorView(), android.R.id.empty));
			assertCustomHighlighted();
			tab(tab - 1);
			assertEquals("", rows());
		}
	}

	private void assertCustomHighlighted() {
		assertEquals(Color.BLACK,
				((Button) activity.findViewById(R.id.filterByCustomBT)).getCurrentTextColor());
		assertEquals(Color.WHITE,
				((Button) activity.findViewById(R.id.filterByWeekBT)).getCurrentTextColor());
		// The custom button's background must come from the yellow_button resource.
		assertEquals(R.drawable.yellow_button, shadowOf(
				activity.findViewById(R.id.filterByCustomBT).getBackground()).getCreatedFromResId());
	}

	@Test
	public void senderRowOpensItsMessagesNewestFirst() {
		ListView list = activity.findViewById(R.id.allSmsLV);
		// Clicking Alice's row starts IndividualSmsList and passes her copied number and name as
		// extras.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("5550101234", intent.getStringExtra("number"));
		assertEquals("Alice", intent.getStringExtra("name"));

		IndividualSmsList messages = Robolectric.buildActivity(IndividualSmsList.class, intent)
				.setup().get();
		ListView rows = messages.findViewById(R.id.inboxListLV);
		// Alice's three messages appear, and their icons follow their types: inbox, sent, inbox.
		assertEquals(3, rows.getAdapter().getCount());
		int[] icons = new int[3];
		for (int i = 0; i < 3; i++) {
			ImageView icon = rows.getAdapter().getView(i, null, rows).findViewById(R.id.smsIconIV);
			icons[i] = shadowOf(icon.getDrawable()).getCreatedFromResId();
		}
		assertEquals(R.drawable.inbox_icon, icons[0]);
		assertEquals(R.drawable.sent_icon, icons[1]);
		assertEquals(R.drawable.inbox_icon, icons[2]);

		// Clicking a message opens the system conversation view for that message's thread.
		rows.performItemClick(null, 1, 1);
		Intent view = shadowOf(messages).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://mms-sms/conversations/1", view.getDataString());

		shadowOf(messages).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageWithoutThreadCannotOpenAConversation() {
		// The row is written straight into the app's copy database with no thread_id, so the
		// message has no thread.
		android.database.sqlite.SQLiteDatabase copy = new com.draroro.managesms.database.SmsDatabaseHelper(
				activity, "Managesms.sqlite").getWritableDatabase();
		copy.execSQL("INSERT INTO smsdetails (address, date, type, body) VALUES (?, ?, ?, ?)",
				new Object[] { "12345", System.currentTimeMillis(), "1", "no thread" });
		copy.close();
		// The intent passes only the number and endDate extras.
		Intent intent = new Intent(activity, IndividualSmsList.class).putExtra("number", "12345")
				.putExtra("endDate", System.currentTimeMillis());
		IndividualSmsList messages = Robolectric.buildActivity(IndividualSmsList.class, intent)
				.setup().get();
		((ListView) messages.findViewById(R.id.inboxListLV)).performItemClick(null, 0, 0);
		Phone.settle();
		assertEquals(activity.getString(R.string.not_supported_functionality),
				ShadowToast.getTextOfLatestToast());
	}
}
