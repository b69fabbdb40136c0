/*
 * Shows, for a chosen date range, how many messages each address has, with the total in a header.
 * Day, week and month buttons highlight themselves, compute startDate and endDate ending now, save
 * the mode in preferences and call refreshList; the custom button opens a two-picker dialog that
 * saves mode 3 with both dates. refreshList asks the database for per-address counts in the range,
 * sums them in loadSmsCounts and binds a SenderAdapter. On each resume restoreFilter rebuilds the
 * saved range, refreshes, and sets a click listener that opens IndividualSmsList for the tapped
 * sender.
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

public class SentFragment extends SmsBaseFragment {
	Context context;
	/**
	 * Fixed at 2 in onCreateView and passed unchanged to queryAddressCounts and to
	 * IndividualSmsList.
	 */
	int tabSelected;
	private Button dayButton;

	private ListView smsList;
	private Button weekButton;
	private Button monthButton;
	private Button customButton;
	private TextView emptyView;
	private TextView startDateView;
	private TextView endDateView;
	private TextView smsCountView;
	/**
	 * Range bounds in epoch milliseconds; both stay 0 until a filter sets them.
	 */
	private long endDate = 0;
	private long startDate = 0;
	final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM-yy");
	private int totalSmsCount = 0;
	private SenderSummary currentSms;
	/**
	 * 0 day, 1 week, 2 month, 3 custom range; also the value saved under "filterMode".
	 */
	private int filterMode = 0;
	ArrayList<SmsMessage> conversations = new ArrayList<SmsMessage>();
	/**
	 * Read from SmsDatabaseHelper when the fragment is created; nothing uses it.
	 */
	String databaseName = SmsDatabaseHelper.databaseName;
	/**
	 * Per-address counts from the last query, rebuilt by loadSmsCounts and handed to the adapter.
	 */
	private ArrayList<SenderSummary> smsCounts = new ArrayList<SenderSummary>();
	private ArrayList<EntryData> filterEntries = new ArrayList<EntryData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_inbox_tab, container, false);

		context = getActivity();
		tabSelected = 2;

		smsList = (ListView)view.findViewById(R.id.allSmsLV);

		emptyView = (TextView)view.findViewById(android.R.id.empty);
		smsList.setEmptyView(emptyView);

		dayButton = (Button)view.findViewById(R.id.filterByDayBT);
		weekButton = (Button)view.findViewById(R.id.filterByWeekBT);
		monthButton = (Button)view.findViewById(R.id.filterByMonthBT);
		customButton = (Button)view.findViewById(R.id.filterByCustomBT);
		startDateView = (TextView)view.findViewById(R.id.startDateValueHdrTV);
		endDateView = (TextView)view.findViewById(R.id.endDateValueHdrTV);	
		smsCountView = (TextView)view.findViewById(R.id.smsCountValueHdrTV);	

		dayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDayFilter();
				
				// Day Mode
				filterMode = 0;
				// Persisted so restoreFilter reapplies the same filter on the next resume.
				preferences.putInt("filterMode", filterMode);
				refreshList(filterMode, tabSelected);
			}
		});

		weekButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWeekFilter();

				// Week Mode
				filterMode = 1;
				preferences.putInt("filterMode", filterMode);
				refreshList(filterMode, tabSelected);
			}
		});

		monthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				selectMonthFilter();

				// Month Mode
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

		// On first creation both dates are still 0, so this query covers no real range; onResume
		// follows, and restoreFilter sets the range and refreshes again.
		refreshList(filterMode, tabSelected);

		return view;
	}

	/**
	 * Reads the "address" and "sms" columns of each row into SenderSummary objects and sums the
	 * counts, e.g. rows (A, 3) and (B, 2) give totalSmsCount 5. An empty cursor leaves the list
	 * empty and the total 0.
	 */
	public void loadSmsCounts(Cursor messages) {
		smsCounts.clear();
		// Reset together with the list so totals from an earlier range are not carried over.
		totalSmsCount = 0;

		if (messages.moveToFirst()) {
			do {
				currentSms = new SenderSummary();

				currentSms.address = messages.getString(messages.getColumnIndex("address"));

				currentSms.smsCount = messages.getInt(messages.getColumnIndex("sms"));
				totalSmsCount += currentSms.smsCount;
				smsCounts.add(currentSms);
			} while (messages.moveToNext());
		}
	}

	public void selectDayFilter() {
		dayButton.setBackgroundResource(R.drawable.yellow_button);
		weekButton.setBackgroundResource(R.drawable.blue_button);
		monthButton.setBackgroundResource(R.drawable.blue_button);
		customButton.setBackgroundResource(R.drawable.blue_button);
		dayButton.setTextColor(getResources().getColor(R.color.Black));
		customButton.setTextColor(getResources().getColor(R.color.white));
		weekButton.setTextColor(getResources().getColor(R.color.white));
		monthButton.setTextColor(getResources().getColor(R.color.white));

		Calendar todayCal = Calendar.getInstance();
		// The end is taken before the fields are zeroed so the range ends at the current moment.
		endDate = todayCal.getTimeInMillis();
		// Seconds, minutes and hour are cleared to move to midnight today; milliseconds are left
		// as they were.
		todayCal.set(Calendar.SECOND, 0);
		todayCal.set(Calendar.MINUTE, 0);
		todayCal.set(Calendar.HOUR_OF_DAY, 0);
		startDate = todayCal.getTimeInMillis();	 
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

		Calendar todayCal = Calendar.getInstance();
		todayCal.setFirstDayOfWeek(Calendar.MONDAY);
		endDate = todayCal.getTimeInMillis();
		todayCal.set(Calendar.SECOND, 0);
		todayCal.set(Calendar.MINUTE, 0);
		todayCal.set(Calendar.HOUR_OF_DAY, 0);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday whatever the first day is set to,
		// so this steps back to Sunday: on a Wednesday (4) it subtracts 3 days.
		todayCal.add(Calendar.DATE, - ( todayCal.get ( Calendar.DAY_OF_WEEK ) - Calendar.SUNDAY ) );
		startDate = todayCal.getTimeInMillis();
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

		Calendar c = Calendar.getInstance();  
		endDate = c.getTimeInMillis();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		// Day 1 at midnight gives the start of the current month.
		c.set(Calendar.DATE,1);
		startDate = c.getTimeInMillis();
	}

	public void refreshList(int filterMode, int tabSelected) {
		final Calendar c = Calendar.getInstance();

		// The cursor is closed and the database released right after loading, so later steps use
		// only smsCounts and totalSmsCount.
		Cursor messages = database.queryAddressCounts(tabSelected, startDate, endDate);
		loadSmsCounts(messages);
		messages.close();
		database.closeDatabase();

		SenderAdapter adapter = new SenderAdapter(context, smsCounts, totalSmsCount);

		//Set Total Sms Count Value
		smsCountView.setText(String.valueOf(totalSmsCount));

		c.setTimeInMillis(startDate); 
		startDateView.setText(dateFormat.format(c.getTime()));
		c.setTimeInMillis(endDate);
		endDateView.setText(dateFormat.format(c.getTime()));		
		// Reset on each refresh, so the invalid-dates message set by the dialog must be written
		// after its refreshList call.
		emptyView.setText(getResources().getString(R.string.no_sms_exist));

		smsList.invalidate();
		// A new adapter is set each time so the list reflects the fresh smsCounts.
		smsList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void showDatePicker(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		TextView titleView = new TextView(getActivity());
		titleView.setText(R.string.title_msg);
		titleView.setTextSize(18);
		titleView.setPadding(0, 10, 0, 0);
		titleView.setGravity(Gravity.CENTER);
		builder.setCustomTitle(titleView);

		View dialogView = inflater.inflate(R.layout.custom_dialog, null);
		builder.setView(dialogView);

		// The same Calendar seeds both pickers with today and is reused in the OK handler to build
		// both dates.
		final Calendar c = Calendar.getInstance();  
		int year = c.get(Calendar.YEAR);  
		int month = c.get(Calendar.MONTH);  
		int day = c.get(Calendar.DAY_OF_MONTH);      

		final DatePicker startDatePicker = (DatePicker) dialogView.findViewById(R.id.datePicker1);
		final DatePicker endDatePicker = (DatePicker) dialogView.findViewById(R.id.datePicker2);
		
		startDatePicker.init(year, month, day, null);
		endDatePicker.init(year, month, day, null);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The end date covers the whole selected day, up to 23:59:59.
				c.set(endDatePicker.getYear(), endDatePicker.getMonth(), endDatePicker.getDayOfMonth(), 23, 59, 59);
				endDate = c.getTimeInMillis();

				// Cleared before building the start so it falls exactly on midnight; the end keeps
				// the milliseconds of the moment the dialog was built.
				c.set(Calendar.MILLISECOND, 0);
				c.set(startDatePicker.getYear(), startDatePicker.getMonth(), startDatePicker.getDayOfMonth(), 0, 0, 0);
				startDate = c.getTimeInMillis();

				refreshList(filterMode, tabSelected);

				// A start after the end is still queried, then the empty view text is replaced to
				// ask for valid dates.
				if(startDate>endDate){
					refreshList(filterMode, tabSelected);
					emptyView.setText(getResources().getString(R.string.select_valid_dates)); 
				}else{
					refreshList(filterMode, tabSelected);
				}

				// Mode 3 is the custom range: restoreFilter reads these dates back.
				filterMode = 3;
				// The custom dates are saved alongside the mode because restoreFilter cannot
				// recompute them from the current time.
				preferences.putInt("filterMode", filterMode);
				preferences.putLong("startDate", startDate);
				preferences.putLong("endDate", endDate);

				dialog.dismiss();
			}
		});
		builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	public void customButtonClick(View v){
		dayButton.setBackgroundResource(R.drawable.blue_button);
		weekButton.setBackgroundResource(R.drawable.blue_button);
		monthButton.setBackgroundResource(R.drawable.blue_button);
		customButton.setBackgroundResource(R.drawable.yellow_button);
		customButton.setTextColor(getResources().getColor(R.color.Black));
		dayButton.setTextColor(getResources().getColor(R.color.white));
		weekButton.setTextColor(getResources().getColor(R.color.white));
		monthButton.setTextColor(getResources().getColor(R.color.white));
		// Highlighting happens before the dialog opens, so it stays even if the dialog is
		// cancelled without changing the range.
		showDatePicker();
	}

	private void restoreFilter(){
		//Restore Former Filter
		filterMode = preferences.getInt("filterMode");

		// Modes 0 to 2 recompute their range from the current time; any other saved value reads
		// back the stored dates.
		if(filterMode == 0){
			selectDayFilter();
		} else if (filterMode == 1){
			selectWeekFilter();
		} else if (filterMode == 2){
			selectMonthFilter();
		} else {
			startDate = preferences.getLong("startDate");
			endDate = preferences.getLong("endDate");
		}

		refreshList(filterMode, tabSelected);
		// Reads the number and name from the tapped row's SenderHolder rather than from smsCounts,
		// so it depends on SenderAdapter setting that tag.
		smsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// When clicked, open the messages of the selected sender
				SenderAdapter.SenderHolder holder = (SenderAdapter.SenderHolder) view.getTag();

				String number = (String)holder.numberText.getText();
				String name = (String)holder.nameText.getText();

				Intent intent = new Intent(getActivity(), IndividualSmsList.class);
				intent.putExtra("number", number);
				intent.putExtra("name", name);
				// Passing the current range lets the detail screen limit itself to messages inside
				// it.
				intent.putExtra("startDate", startDate);
				intent.putExtra("endDate", endDate);
				intent.putExtra("tabSelected", tabSelected);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onResume(){
		super.onResume();
		// The filter and click listener are restored here on each resume, replacing any earlier
		// listener.
		restoreFilter();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}
}
