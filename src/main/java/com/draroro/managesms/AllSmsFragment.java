/*
 * Lists each SMS sender with its message count for one date range, and shows the total. The today,
 * week and month buttons each compute startDateMillis and endDateMillis relative to now, save
 * filterMode in preferences and call refreshList. The custom button opens a dialog that sets both
 * dates and saves mode 3 with them. refreshList asks the database for counts per address in the
 * range, loadSummaries rebuilds summaries and totalCount from that cursor, and a new SenderAdapter
 * is bound. onResume runs initFilterAndList, which restores the saved mode, refreshes the list and
 * makes each row open IndividualSmsList for that sender and range.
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

public class AllSmsFragment extends SmsBaseFragment {

	private ListView smsListView;
	private TextView emptyLabel;
	private Button filterTodayButton, filterWeekButton, filterMonthButton,
			filterCustomButton;
	private TextView startDateLabel, endDateLabel, smsCountLabel;
	Context context;
	/**
	 * Range bounds in epoch milliseconds, written by the select*Filter methods and the custom
	 * dialog, and read by refreshList and the row click. Both start at 0, so on a fresh instance
	 * the refresh in onCreateView covers 0 to 0 until onResume restores a range.
	 */
	private long endDateMillis = 0, startDateMillis = 0;
	/**
	 * Formats the range labels as a short weekday, the day, the short month name and a two-digit
	 * year.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM-yy");
	/**
	 * Sum of the sms column over the rows of the last query, rebuilt by loadSummaries.
	 */
	private int totalCount = 0;
	/**
	 * 0 is today, 1 this week, 2 this month and 3 a custom range. It is kept in preferences under
	 * filterMode so initFilterAndList can restore it.
	 */
	private int filterMode = 0;
	ArrayList<SmsMessage> items = new ArrayList<SmsMessage>();
	String databaseName = SmsDatabaseHelper.databaseName;	
	private ArrayList<SenderSummary> summaries = new ArrayList<SenderSummary>();
	private SenderSummary currentSummary;
	private ArrayList<EntryData> contactGroups = new ArrayList<EntryData>();
	
	/**
	 * Passed as the tab to queryAddressCounts and to IndividualSmsList. onCreateView sets it to 0,
	 * and nothing in this class changes it.
	 */
	int selectedTab;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_inbox_tab, container, false);		
		context = getActivity();
		selectedTab = 0;
		smsListView = (ListView) view.findViewById(R.id.allSmsLV);

		emptyLabel = (TextView) view.findViewById(android.R.id.empty);
		smsListView.setEmptyView(emptyLabel);

		filterTodayButton = (Button) view.findViewById(R.id.filterByDayBT);
		filterWeekButton = (Button) view.findViewById(R.id.filterByWeekBT);
		filterMonthButton = (Button) view.findViewById(R.id.filterByMonthBT);
		filterCustomButton = (Button) view.findViewById(R.id.filterByCustomBT);

		startDateLabel = (TextView) view.findViewById(R.id.startDateValueHdrTV);
		endDateLabel = (TextView) view.findViewById(R.id.endDateValueHdrTV);
		smsCountLabel = (TextView) view.findViewById(R.id.smsCountValueHdrTV);

		// Each preset button follows the same order: restyle the buttons and compute the range,
		// record the mode, then refresh, so refreshList sees the new dates.
		filterTodayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTodayFilter();
				filterMode = 0;
				preferences.putInt("filterMode", filterMode);
				refreshList(filterMode, selectedTab);
			}
		});
		filterWeekButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWeekFilter();
				filterMode = 1;
				preferences.putInt("filterMode", filterMode);
				refreshList(filterMode, selectedTab);
			}
		});
		filterMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMonthFilter();
				filterMode = 2;
				preferences.putInt("filterMode", filterMode);
				refreshList(filterMode, selectedTab);
			}
		});
		// The custom button only opens the dialog; the mode and dates change only when the
		// dialog's OK button is pressed.
		filterCustomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customButtonClick(v);
			}
		});

		refreshList(filterMode, selectedTab);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds a dialog with two date pickers, both starting at today. OK turns them into a range
	 * that includes both whole days, refreshes the list and saves the range. Cancel leaves the
	 * current range and mode as they were.
	 */
	private void showCustomRangeDialog() {
		AlertDialog.Builder dateSelectorDialog = new AlertDialog.Builder(getActivity());

		TextView dialogHeaderTitle = new TextView(getActivity());
		dialogHeaderTitle.setText(R.string.title_msg);
		dialogHeaderTitle.setTextSize(18);
		dialogHeaderTitle.setPadding(0, 10, 0, 0);
		dialogHeaderTitle.setGravity(Gravity.CENTER);

		dateSelectorDialog.setCustomTitle(dialogHeaderTitle);

		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.custom_dialog, null);
		dateSelectorDialog.setView(view);

		// One Calendar supplies the pickers' start values and is reused in the OK handler to
		// compute both bounds.
		final Calendar calendar = Calendar.getInstance();
		final int currentYear = calendar.get(Calendar.YEAR);
		final int currentMonth = calendar.get(Calendar.MONTH);
		final int currentDay = calendar.get(Calendar.DATE);

		final DatePicker startDatePicker = (DatePicker) view.findViewById(R.id.datePicker1);
		final DatePicker endDatePicker = (DatePicker) view.findViewById(R.id.datePicker2);

		startDatePicker.init(currentYear, currentMonth, currentDay, null);
		endDatePicker.init(currentYear, currentMonth, currentDay, null);

		dateSelectorDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Calendar.set leaves MILLISECOND untouched, so the end may carry the current
				// milliseconds, e.g. 23:59:59.437; they are cleared for the start.
				calendar.set(endDatePicker.getYear(), endDatePicker.getMonth(),
						endDatePicker.getDayOfMonth(), 23, 59, 59);
				endDateMillis = calendar.getTimeInMillis();
				calendar.set(Calendar.MILLISECOND, 0);
				calendar.set(startDatePicker.getYear(), startDatePicker.getMonth(),
						startDatePicker.getDayOfMonth(), 0, 0, 0);
				startDateMillis = calendar.getTimeInMillis();
				refreshList(filterMode, selectedTab);
				// refreshList resets the empty label to no_sms_exist, so the invalid-range message
				// has to be set after it.
				if (startDateMillis > endDateMillis) {
					refreshList(filterMode, selectedTab);
					emptyLabel.setText(getResources().getString(R.string.select_valid_dates));
				} else {
					refreshList(filterMode, selectedTab);
				}

				// Mode 3 is the custom range: initFilterAndList reloads these dates.
				filterMode = 3;
				preferences.putInt("filterMode", filterMode);
				preferences.putLong("startDate", startDateMillis);
				preferences.putLong("endDate", endDateMillis);
				dialog.dismiss();
			}
		});
		dateSelectorDialog.setNeutralButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		dateSelectorDialog.show();
	}

	/**
	 * Highlights the week button and sets the range from midnight on this week's Sunday to now.
	 */
	public void selectWeekFilter() {
		filterTodayButton.setBackgroundResource(R.drawable.blue_button);
		filterWeekButton.setBackgroundResource(R.drawable.yellow_button);
		filterMonthButton.setBackgroundResource(R.drawable.blue_button);
		filterCustomButton.setBackgroundResource(R.drawable.blue_button);

		filterCustomButton.setTextColor(getResources().getColor(R.color.white));
		filterTodayButton.setTextColor(getResources().getColor(R.color.white));
		filterWeekButton.setTextColor(getResources().getColor(R.color.Black));
		filterMonthButton.setTextColor(getResources().getColor(R.color.white));

		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// The end is taken before the time fields are zeroed, so it is the current moment.
		endDateMillis = calendar.getTimeInMillis();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		// DAY_OF_WEEK is 1 for Sunday whatever the first day of the week is, so going back
		// DAY_OF_WEEK - 1 days lands on Sunday. On a Wednesday (4) it moves back 3 days; on a
		// Sunday it moves 0.
		calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));
		startDateMillis = calendar.getTimeInMillis();
	}

	/**
	 * Highlights the month button and sets the range from the 1st of this month at 00:00:00 to
	 * now. As in the other presets, MILLISECOND keeps its current value.
	 */
	public void selectMonthFilter() {
		filterTodayButton.setBackgroundResource(R.drawable.blue_button);
		filterWeekButton.setBackgroundResource(R.drawable.blue_button);
		filterMonthButton.setBackgroundResource(R.drawable.yellow_button);
		filterCustomButton.setBackgroundResource(R.drawable.blue_button);

		filterCustomButton.setTextColor(getResources().getColor(R.color.white));
		filterTodayButton.setTextColor(getResources().getColor(R.color.white));
		filterWeekButton.setTextColor(getResources().getColor(R.color.white));
		filterMonthButton.setTextColor(getResources().getColor(R.color.Black));

		Calendar calendar = Calendar.getInstance();
		endDateMillis = calendar.getTimeInMillis();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		startDateMillis = calendar.getTimeInMillis();
	}

	/**
	 * Reloads the list for tab using the current start and end fields. The cursor and database can
	 * be closed before the adapter is built because loadSummaries has already copied every row
	 * into summaries.
	 */
	public void refreshList(int mode, int tab) {
		Calendar calendar = Calendar.getInstance();
		
		Cursor cursor = database.queryAddressCounts(tab, startDateMillis, endDateMillis);		
		loadSummaries(cursor);
		cursor.close();
		database.closeDatabase();
		
		// totalCount is final once loadSummaries returns, so the adapter and the count label show
		// the same sum.
		SenderAdapter adapter = new SenderAdapter(context, summaries, totalCount);	
		smsCountLabel.setText(String.valueOf(totalCount));

		calendar.setTimeInMillis(startDateMillis);
		String fromDate = dateFormat.format(calendar.getTime());
		startDateLabel.setText(fromDate);

		calendar.setTimeInMillis(endDateMillis);
		String toDate = dateFormat.format(calendar.getTime());
		endDateLabel.setText(toDate);

		// Restores the normal empty text, overwriting any earlier invalid-range message.
		emptyLabel.setText(getResources().getString(R.string.no_sms_exist));
		smsListView.invalidate();
		smsListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Replaces summaries with one SenderSummary per cursor row, taking address and sms, and sums
	 * sms into totalCount. For example, rows (A, 3) and (B, 2) give two summaries and a total of
	 * 5. An empty cursor leaves an empty list and a total of 0. The cursor is only read here; the
	 * caller closes it.
	 */
	public void loadSummaries(Cursor cursor) {
		summaries.clear();
		totalCount = 0;
		
		if (cursor.moveToFirst()) {		
			do {	
				currentSummary = new SenderSummary();
				String address = cursor.getString(cursor.getColumnIndex("address"));		
				currentSummary.address = address;	
			
				int count = cursor.getInt(cursor.getColumnIndex("sms"));		
				currentSummary.smsCount = count;		
				totalCount += count;	
			    summaries.add(currentSummary);
			} while (cursor.moveToNext());
		}	
	}

	/**
	 * Highlights the today button and sets the range from today's 00:00:00 to now, keeping the
	 * current milliseconds in the start.
	 */
	public void selectTodayFilter() {
		filterTodayButton.setBackgroundResource(R.drawable.yellow_button);
		filterWeekButton.setBackgroundResource(R.drawable.blue_button);
		filterMonthButton.setBackgroundResource(R.drawable.blue_button);
		filterCustomButton.setBackgroundResource(R.drawable.blue_button);

		filterTodayButton.setTextColor(getResources().getColor(R.color.Black));
		filterCustomButton.setTextColor(getResources().getColor(R.color.white));
		filterWeekButton.setTextColor(getResources().getColor(R.color.white));
		filterMonthButton.setTextColor(getResources().getColor(R.color.white));

		Calendar calendar = Calendar.getInstance();
		endDateMillis = calendar.getTimeInMillis();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);

		startDateMillis = calendar.getTimeInMillis();
	}

	/**
	 * The custom listener: highlights the custom button, then opens the dialog.
	 */
	public void customButtonClick(View v) {
		filterTodayButton.setBackgroundResource(R.drawable.blue_button);
		filterWeekButton.setBackgroundResource(R.drawable.blue_button);
		filterMonthButton.setBackgroundResource(R.drawable.blue_button);
		filterCustomButton.setBackgroundResource(R.drawable.yellow_button);
		filterCustomButton.setTextColor(getResources().getColor(R.color.Black));
		filterTodayButton.setTextColor(getResources().getColor(R.color.white));
		filterWeekButton.setTextColor(getResources().getColor(R.color.white));
		filterMonthButton.setTextColor(getResources().getColor(R.color.white));
		showCustomRangeDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	


	/**
	 * Runs on every return to the fragment, so preset ranges are recomputed against the current
	 * time each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initFilterAndList();
		
	}

	/**
	 * Restores the saved mode. Modes 0 to 2 recompute their ranges, and any other value reads the
	 * startDate and endDate saved by the custom dialog. The method then refreshes the list and
	 * sets the row click listener.
	 */
	private void  initFilterAndList() {
		filterMode = preferences.getInt("filterMode");

		if (filterMode == 0) {
			selectTodayFilter();
		} else if (filterMode == 1) {
			selectWeekFilter();
		} else if (filterMode == 2) {
			selectMonthFilter();
		} else {
			startDateMillis = preferences.getLong("startDate");
			endDateMillis = preferences.getLong("endDate");
		}
		refreshList(filterMode, selectedTab);
		// The clicked row's view must carry a SenderAdapter.SenderHolder tag. Its number and name
		// text, the current range and the tab are sent as extras to IndividualSmsList.
		smsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SenderAdapter.SenderHolder holder = (SenderAdapter.SenderHolder) v.getTag();
				String number = (String) holder.numberText.getText();
				String name = (String) holder.nameText.getText();

				Intent inboxSmsContentIntent = new Intent(getActivity(), IndividualSmsList.class);
				inboxSmsContentIntent.putExtra("number", number);
				inboxSmsContentIntent.putExtra("name", name);
				inboxSmsContentIntent.putExtra("startDate", startDateMillis);
				inboxSmsContentIntent.putExtra("endDate", endDateMillis);
				inboxSmsContentIntent.putExtra("tabSelected", selectedTab);
				startActivity(inboxSmsContentIntent);
			}
		});
		
	}
	
}
