/*
 * Lists the messages exchanged with one address: onCreate reads the number, name, tab and date
 * range from its intent, asks smsStore for matching messages, copies each row into an EntryData
 * and closes the cursor and database. onResume then binds that list to the ListView, and tapping
 * an entry opens the system conversation view for its thread.
 */
package com.draroro.managesms;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class IndividualSmsList extends SmsManagerActivity {

	private ListView smsList;
	private TextView nameView;
	private TextView numberView;
	private SmsDetailAdapter adapter;
	private EntryData currentSms;

	private final ArrayList<EntryData> smsItems = new ArrayList<EntryData>();

	private Cursor cursor;

	private void setupAdapter() {
		adapter = new SmsDetailAdapter(this, smsItems);
		smsList.setAdapter(adapter);

	}

	/**
	 * Replaces smsItems with the cursor's rows only if there is at least one; an empty cursor
	 * leaves the list as it was. The message type column is stored in count.
	 */
	public void loadSmsFromCursor(final Cursor cursor) {

		if (cursor.moveToFirst()) { // must check the result to prevent
									// exception
			smsItems.clear();

			do {

				currentSms = new EntryData();
				currentSms.title = cursor.getString(cursor.getColumnIndex("address"));
				currentSms.date = cursor.getString(cursor.getColumnIndex("date"));
				currentSms.count = cursor.getInt(cursor.getColumnIndex("type"));
				currentSms.body = cursor.getString(cursor.getColumnIndex("body"));
				currentSms.threadId = cursor.getString(cursor.getColumnIndex("thread_id"));
				smsItems.add(currentSms);
			} while (cursor.moveToNext());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_sms_list);

		Intent i = getIntent();
		String number = i.getStringExtra("number");
		String title = i.getStringExtra("name");
		int tabSelected = i.getIntExtra("tabSelected", 0);
		long startDate = i.getLongExtra("startDate", 0);
		long endDate = i.getLongExtra("endDate", 0);
		// The extras default to 0 when absent; what a zero tab or date means is decided by
		// queryMessagesByAddress.
		cursor = smsStore.queryMessagesByAddress(tabSelected, number, startDate, endDate);
		loadSmsFromCursor(cursor);
		// The rows are already copied into smsItems, so the cursor and database can be closed
		// before the views are set up.
		cursor.close();
		smsStore.closeDatabase();
		smsList = (ListView) findViewById(R.id.inboxListLV);
		nameView = (TextView) findViewById(R.id.usernameTV);
		numberView = (TextView) findViewById(R.id.numberTV);
		nameView.setText(title);
		numberView.setText(number);
 
		smsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				EntryData sms = smsItems.get(position);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A thread id is needed to build the mms-sms conversation URI; without one a toast
				// says the function is not supported.
				if (sms.threadId != null) {
					intent.setData(Uri.parse("content://mms-sms/conversations/"
							+ sms.threadId));
					startActivity(intent);
				} else {
					showToast(getResources().getString(
							R.string.not_supported_functionality));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is created on resume, after onCreate has filled smsItems.
		setupAdapter();
	}
}
