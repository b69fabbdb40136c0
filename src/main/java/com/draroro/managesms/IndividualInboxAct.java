/*
 * Shows one SMS conversation thread: it queries the SMS conversations provider for the thread id
 * of SessionState.selectedMessage, wraps each row's snippet in an SmsMessage and lists them with
 * IndividualInboxAdapter. The header shows the selected address, which the call and message
 * buttons also use as the number to dial or text. Before loading, onCreate builds a backup file
 * path and deletes any file already there.
 */
package com.draroro.managesms;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.managesms.database.SmsDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows the conversation list under the contact name held in SessionState.selectedMessage.address.
 */
public class IndividualInboxAct extends SmsManagerActivity {

	ImageView backButton, callButton, smsButton;
	private ListView inboxList;
	private boolean saveToSdCard;
	SmsMessage currentItem;
	IndividualInboxAdapter adapter;
	private TextView contactName;
	private int threadIndex;
	/**
	 * Filled by loadConversations and handed to the adapter; rows are appended and never cleared,
	 * so each call adds to earlier ones.
	 */
	ArrayList<SmsMessage> conversations = new ArrayList<SmsMessage>();
	String backupPath = SmsDatabaseHelper.databaseName;
	private final ArrayList<EntryData> messages = new ArrayList<EntryData>();

	/**
	 * Reads every row of the thread's conversation cursor; only the snippet ends up in the list,
	 * as each SmsMessage body. startManagingCursor leaves closing the cursor to the activity
	 * lifecycle.
	 */
	public ArrayList<SmsMessage> loadConversations(int filter, String backupPath) {
		Uri uri = Uri.parse("content://sms/conversations/");
		Cursor cursor = getContentResolver().query(uri, null, "thread_id = ?",
				new String[] { SessionState.selectedMessage.threadId }, null);
		startManagingCursor(cursor);
		// Read data from cursor and pass it to adapter to bind data to listview
		String[] count = new String[cursor.getCount()];
		String[] message = new String[cursor.getCount()];
		String[] threadId = new String[cursor.getCount()];
		String[] address = new String[cursor.getCount()];

		// moveToFirst, then one moveToNext per pass, walks the rows in order; the loop is bounded
		// by the cursor count, so an empty cursor adds nothing.
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			currentItem = new SmsMessage();
			count[i] = cursor.getString(cursor.getColumnIndexOrThrow("msg_count"))
					.toString();
			threadId[i] = cursor.getString(cursor
					.getColumnIndexOrThrow("thread_id")).toString();
			message[i] = cursor.getString(
					cursor.getColumnIndexOrThrow("snippet"));
			currentItem.body = message[i];
			conversations.add(currentItem);
			cursor.moveToNext();
		}


		refreshAdapter();
		return conversations;
	}

	/**
	 * Builds a new adapter over conversations each time rather than notifying the old one.
	 */
	public void refreshAdapter() {
		adapter = new IndividualInboxAdapter(getApplicationContext(),

		conversations);
		inboxList.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_inbox);
		backButton = (ImageView) findViewById(R.id.backIV);
		callButton = (ImageView) findViewById(R.id.phoneIV);
		smsButton = (ImageView) findViewById(R.id.msgIV);
		inboxList = (ListView) findViewById(R.id.inboxListLV);
		contactName = (TextView) findViewById(R.id.usernameTV);
		contactName.setText(SessionState.selectedMessage.address);
		String labels[] = SmsManagerActivity.loadFilterLabels(this);

		// saveToSdCard starts false and is not set in this class, so this branch picks an external
		// ManageSms file named with the current millis and labels[threadIndex], where threadIndex
		// is 0.
		if (!saveToSdCard) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					"ManageSms");
			if (!dir.exists())
				dir.mkdir();
			String fileName = "SMS-" + Calendar.getInstance().getTimeInMillis() + "-"
					+ labels[threadIndex] + ".tbk";
			backupPath = new File(dir, fileName).getAbsolutePath();
		} else
			backupPath = getApplicationContext().getDatabasePath(backupPath)
					.getAbsolutePath();
		File backupDbFile = new File(backupPath);
		if (backupDbFile.exists())
			backupDbFile.delete();

		loadConversations(threadIndex, backupPath);
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// ACTION_CALL places the call directly, which Android allows only with the
				// CALL_PHONE permission; the shown address is the number.
				Intent callintent = new Intent(Intent.ACTION_CALL);
				callintent.setData(Uri.parse("tel:"
						+ contactName.getText().toString()));
				startActivity(callintent);
			}
		});

		smsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the shown
				// contact.
				Uri smsUri = Uri.parse("smsto:" + contactName.getText().toString());
				Intent smsintent = new Intent(Intent.ACTION_SENDTO, smsUri);
				startActivity(smsintent);
			}
		});

	}

}
