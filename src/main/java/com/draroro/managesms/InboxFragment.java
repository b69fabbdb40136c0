/*
 * Lists message senders with a count for each over a chosen date range, and opens a per-sender
 * list when a row is tapped. The day, week and month buttons each highlight themselves, set
 * startDate and endDate relative to now, save the mode to preferences and call refreshList. The
 * custom button opens a dialog whose OK handler saves mode 3 with explicit dates. refreshList
 * reads address counts for the current range and tab, rebuilds senderSummaries and totalSms, and
 * installs a new SenderAdapter. onResume reapplies the saved mode through applyStoredFilter, so
 * the range is restored when the screen comes back.
 */
package com.draroro.managesms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.managesms.database.SmsDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InboxFragment extends SmsBaseFragment {

	Context context;

	private SenderSummary currentSummary;

	private Button dayButton;

	private Button weekButton;

	private Button monthButton;

	private Button customButton;

	private ListView listView;

	private TextView startDateText, endDateText, emptyText;

	private TextView countText;

	/**
	 * Both range ends are epoch milliseconds and stay at zero until a filter sets them.
	 */
	private long endDate = 0;

	private long startDate = 0;

	final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM-yy");

	/**
	 * The sum of all senders' counts, shown as the header total and used by SenderAdapter as the
	 * divisor for each row's percentage bar.
	 */
	private int totalSms = 0;

	/**
	 * The filter mode is 0 for today, 1 for this week, 2 for this month and 3 for a custom range,
	 * and it is persisted under the key "filterMode".
	 */
	private int filterMode = 0;

	/**
	 * Set to 1 in onCreateView, then passed both to the database query and to the per-sender
	 * screen.
	 */
	int tabSelected;

	ArrayList<SmsMessage> messages = new ArrayList<SmsMessage>();

	String databaseName = SmsDatabaseHelper.databaseName;

	
	private ArrayList<SenderSummary> senderSummaries = new ArrayList<SenderSummary>();
	
	private ArrayList<EntryData> smsEntries = new ArrayList<EntryData>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		
		View rootView = inflater.inflate(R.layout.activity_inbox_tab,
				container, false);
		context = getActivity();
		tabSelected = 1;
		listView = (ListView) rootView.findViewById(R.id.allSmsLV);
		emptyText = ((TextView) rootView.findViewById(android.R.id.empty));
		listView.setEmptyView(emptyText);
		
		dayButton = (Button) rootView.findViewById(R.id.filterByDayBT);
		weekButton = (Button) rootView.findViewById(R.id.filterByWeekBT);
		monthButton = (Button) rootView.findViewById(R.id.filterByMonthBT);
		customButton = (Button) rootView.findViewById(R.id.filterByCustomBT);
		startDateText = (TextView) rootView.findViewById(R.id.startDateValueHdrTV);
		endDateText = (TextView) rootView.findViewById(R.id.endDateValueHdrTV);
		countText = (TextView) rootView.findViewById(R.id.smsCountValueHdrTV);
		
	
		dayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTodayFilter();
				filterMode = 0;
				preferences.putInt("filterMode", filterMode);
				refreshList(filterMode, tabSelected);
			}
		});

		weekButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectWeekFilter();
				filterMode = 1;
				preferences.putInt("filterMode", filterMode);
				refreshList(filterMode, tabSelected);
			}
		});

		monthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectMonthFilter();
				filterMode = 2;
				preferences.putInt("filterMode", filterMode);
				refreshList(filterMode, tabSelected);
			}
		});

		customButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customButtonClick(v);

			}
		});

		// Runs with whatever range the fields hold at this point. onResume follows and recomputes
		// the range from the stored mode.
		refreshList(filterMode, tabSelected);
		return rootView;
	}

	/**
	 * Rebuilds the summaries from a cursor with "address" and "sms" columns, one SenderSummary per
	 * row, adding each count into totalSms. An empty cursor leaves the list empty and the total at
	 * zero. The caller owns the cursor and closes it.
	 */
	public void loadSenderSummaries(Cursor csrAddressCount) {
		senderSummaries.clear();
		totalSms = 0;
		if (csrAddressCount.moveToFirst()) {

			do {
				currentSummary = new SenderSummary();
				currentSummary.address = csrAddressCount.getString(csrAddressCount.getColumnIndex("address"));
				currentSummary.smsCount = csrAddressCount.getInt(csrAddressCount.getColumnIndex("sms"));
				totalSms += currentSummary.smsCount;
				senderSummaries.add(currentSummary);
			} while (csrAddressCount.moveToNext());

		}
	}

	public void selectWeekFilter() {
		dayButton.setBackgroundResource(R.drawable.blue_button);
		weekButton.setBackgroundResource(R.drawable.yellow_button);
		monthButton.setBackgroundResource(R.drawable.blue_button);
		customButton.setBackgroundResource(R.drawable.blue_button);
		customButton.setTextColor(getResources().getColor(R.color.white));
		dayButton.setTextColor(getResources().getColor(R.color.white));
		weekButton.setTextColor(getResources().getColor(R.color.Black));
		monthButton.setTextColor(getResources().getColor(R.color.white));

		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// endDate is read before the time fields are cleared, so the range ends at the current
		// moment.
		endDate = calendar.getTimeInMillis();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		// DAY_OF_WEEK counts Sunday as 1 whatever the first day of the week is set to. Called on a
		// Wednesday (4) at 14:30, the date therefore moves back 3 days to Sunday at midnight.
		calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));
		startDate = calendar.getTimeInMillis();
	}

	public void selectMonthFilter() {
		dayButton.setBackgroundResource(R.drawable.blue_button);
		weekButton.setBackgroundResource(R.drawable.blue_button);
		monthButton.setBackgroundResource(R.drawable.yellow_button);
		customButton.setBackgroundResource(R.drawable.blue_button);
		customButton.setTextColor(getResources().getColor(R.color.white));
		dayButton.setTextColor(getResources().getColor(R.color.white));
		weekButton.setTextColor(getResources().getColor(R.color.white));
		monthButton.setTextColor(getResources().getColor(R.color.Black));

		Calendar calendar = Calendar.getInstance();
		endDate = calendar.getTimeInMillis();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		// The start is midnight on the first of the current month, and the end is now.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		startDate = calendar.getTimeInMillis();
	}

	/**
	 * The cursor is fully copied into senderSummaries before the cursor and then the database are
	 * closed, because the adapter works from the list and not the cursor.
	 */
	public void refreshList(int filterMode, int tabSelected) {
		Calendar calendar = Calendar.getInstance();

		// Get Address list from database to show in List View
		Cursor csrAddressCount = database.queryAddressCounts(tabSelected, startDate, endDate);
		loadSenderSummaries(csrAddressCount);
		csrAddressCount.close();
		database.closeDatabase();
		// A new adapter is built on each refresh with the fresh total, so its percentages match
		// the header count.
		SenderAdapter adapter = new SenderAdapter(context, senderSummaries, totalSms);

		countText.setText(String.valueOf(totalSms));
		calendar.setTimeInMillis(startDate);
		startDateText.setText(dateFormat.format(calendar.getTime()));
		calendar.setTimeInMillis(endDate);
		endDateText.setText(dateFormat.format(calendar.getTime()));
		// Resets the empty-list text, which the custom dialog may have replaced with its
		// invalid-dates message.
		emptyText.setText(getResources().getString(R.string.no_sms_exist));
		listView.invalidate();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	public void selectTodayFilter() {
		dayButton.setBackgroundResource(R.drawable.yellow_button);
		weekButton.setBackgroundResource(R.drawable.blue_button);
		monthButton.setBackgroundResource(R.drawable.blue_button);
		customButton.setBackgroundResource(R.drawable.blue_button);
		dayButton.setTextColor(getResources().getColor(R.color.Black));
		customButton.setTextColor(getResources().getColor(R.color.white));
		weekButton.setTextColor(getResources().getColor(R.color.white));
		monthButton.setTextColor(getResources().getColor(R.color.white));

		Calendar calendar = Calendar.getInstance();
		endDate = calendar.getTimeInMillis();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		// For the today filter, the start is local midnight and the end is now.
		startDate = calendar.getTimeInMillis();
	}

	/**
	 * Only highlights the custom button and opens the dialog. The range and mode change in the
	 * dialog's OK handler, not here.
	 */
	public void customButtonClick(View v) {
		dayButton.setBackgroundResource(R.drawable.blue_button);
		weekButton.setBackgroundResource(R.drawable.blue_button);
		monthButton.setBackgroundResource(R.drawable.blue_button);
		customButton.setBackgroundResource(R.drawable.yellow_button);
		customButton.setTextColor(getResources().getColor(R.color.Black));
		dayButton.setTextColor(getResources().getColor(R.color.white));
		weekButton.setTextColor(getResources().getColor(R.color.white));
		monthButton.setTextColor(getResources().getColor(R.color.white));
		showDateRangeDialog();
	}

	/**
	 * Modes 0 to 2 recompute their range from the current time, so a stored today filter follows
	 * the clock. Any other value reloads the saved start and end dates. This method also registers
	 * the row click handler.
	 */
	private void applyStoredFilter() {
		filterMode = preferences.getInt("filterMode");
		if (filterMode == 0)
			selectTodayFilter();
		else if (filterMode == 1)
			selectWeekFilter();
		else if (filterMode == 2)
			selectMonthFilter();
		else {
			startDate = preferences.getLong("startDate");
			endDate = preferences.getLong("endDate");
		}

		refreshList(filterMode, tabSelected);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {

				// The number and name are read back from the row's SenderHolder views rather than
				// from senderSummaries. The name passed on can therefore be the unknown-number
				// label when no contact matched.
				SenderAdapter.SenderHolder holder = (SenderAdapter.SenderHolder) view.getTag();
				String address = (String) holder.numberText.getText();
				String selectedContactName = (String) holder.nameText.getText();
				Intent intent = new Intent(getActivity(), IndividualSmsList.class);
				intent.putExtra("number", address);
				intent.putExtra("name", selectedContactName);
				intent.putExtra("startDate",startDate);
				intent.putExtra("endDate",endDate);
				intent.putExtra("tabSelected",tabSelected);
				startActivity(intent);
			}

		});
	}
	/**
	 * Shows Custom Dialog for selecting Start and End date for filter.
	 */
	private void showDateRangeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final TextView tvMessage = new TextView(getActivity());
		tvMessage.setText(R.string.title_msg);
		tvMessage.setTextSize(18);
		tvMessage.setPadding(0, 10, 0, 0);
		tvMessage.setGravity(Gravity.CENTER);
		builder.setCustomTitle(tvMessage);
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.custom_dialog, null);
		builder.setView(dialogView);
		final Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		final DatePicker startDatePicker = (DatePicker) dialogView
				.findViewById(R.id.datePicker1);
		final DatePicker endDatePicker = (DatePicker) dialogView
				.findViewById(R.id.datePicker2);
		// Both pickers open on today's date with no change listener, and their values are read
		// only when OK is pressed.
		startDatePicker.init(year, month, day, null);
		endDatePicker.init(year, month, day, null);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						// The end is set to 23:59:59 on the chosen day, so messages from the whole
						// last day fall inside the range.
						calendar.set(endDatePicker.getYear(),
								endDatePicker.getMonth(),
								endDatePicker.getDayOfMonth(), 23, 59, 59);
						endDate = calendar.getTimeInMillis();
						// Milliseconds are cleared before the start is set, so startDate lands
						// exactly on midnight.
						calendar.set(Calendar.MILLISECOND, 0);
						calendar.set(startDatePicker.getYear(),
								startDatePicker.getMonth(),
								startDatePicker.getDayOfMonth(), 0, 0, 0);
						startDate = calendar.getTimeInMillis();
						refreshList(filterMode, tabSelected);

						// When the start is after the end, the list is still refreshed with that
						// range, and the empty-list text is swapped for the invalid-dates message.
						if (startDate > endDate) {
							refreshList(filterMode, tabSelected);
							emptyText.setText(getResources().getString(
									R.string.select_valid_dates));
						} else {
							refreshList(filterMode, tabSelected);
						}
						// Mode 3 is the custom range: applyStoredFilter reloads these dates.
						filterMode = 3;
						preferences.putInt("filterMode", filterMode);
						preferences.putLong("startDate", startDate);
						preferences.putLong("endDate", endDate);
						dialog.dismiss();
					}
				});

		// Cancel only closes the dialog. The custom button stays highlighted while the earlier
		// range and mode remain in effect.
		builder.setNeutralButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		builder.show();
	} 
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list is rebuilt and the click handler is reset each time
		// the fragment returns.
		applyStoredFilter();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
