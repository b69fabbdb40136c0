/*
 * Reads every message in the device's SMS inbox and shows them in a multi-choice list.
 * onCreateView first works out a target path and deletes any file already there, then calls
 * loadInbox. The path is either a timestamped .tbk file in the external ManageSms folder or the
 * app's database file. loadInbox copies each inbox row into an SmsMessage and appends it to
 * messages. When the inbox is not empty, it then calls setupList to attach a fresh InboxAdapter.
 */
package com.draroro.managesms;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.draroro.managesms.database.SmsDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class InboxListFragment extends SmsBaseFragment implements
		AbsListView.MultiChoiceModeListener {
	private ListView listView;
	InboxAdapter inboxAdapter;
	ArrayList<SmsMessage> messages = new ArrayList<SmsMessage>();
	SmsMessage currentMessage;
	private View rootView;
	private boolean useInternalDb;
	Context context;
	String filePath;
	private int selectedIndex;

	public InboxListFragment() {
		filePath = SmsDatabaseHelper.databaseName;
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_main, null);
		context = getActivity();
		// Reset here because loadInbox only appends; without this, recreating the view would list
		// each message twice.
		messages = new ArrayList<SmsMessage>();
		bindViews(rootView);
		String[] smsViewList = SmsManagerActivity.loadFilterLabels(getActivity());
		String filePath;
        // With useInternalDb false the name is built as SMS-<millis>-<label>.tbk, the label taken
        // from the filter labels at selectedIndex, so each call gets a new name.
        if (!useInternalDb) {
        	File sd = new File(
                Environment.getExternalStorageDirectory(),
                "ManageSms");
			if (!sd.exists()) {
				sd.mkdir();
			}
			String fileName = "SMS-"+Calendar.getInstance().getTimeInMillis()+"-"+smsViewList[selectedIndex]+".tbk";
			File f = new File(sd, fileName);
			filePath = f.getAbsolutePath();
		} else {
			// The field still holds the database name set in the constructor, resolved here to its
			// full path.
			filePath = getActivity().getDatabasePath(this.filePath)
					.getAbsolutePath();
		}
		this.filePath = filePath;
		File bkpFile = new File(filePath);
		// For the internal database this removes the existing file; for a new timestamped name
		// there is usually nothing to delete.
		if(bkpFile.exists())
			bkpFile.delete();
		loadInbox(selectedIndex,filePath);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?>parent,View view,
					int position,long id){
				Toast.makeText(getActivity(), "Why did you do that? That REALLY hurts!!!", Toast.LENGTH_LONG).show();
				// Returning false leaves the long press unconsumed, so the list's own handling
				// still runs after the toast.
				return false;
			}	
		});
		return rootView;
	}

	public ArrayList<SmsMessage> loadInbox(int index,String filePath) {
		ContentResolver contentResolver = getActivity()
				.getContentResolver();
		Uri smsUri = Uri.parse("content://sms/inbox");
		Cursor smsInboxCursor = contentResolver
				.query(smsUri,
						new String[] { "_id",
								"address",
								"body",
								"thread_id",
								"date" }, null, null, null);

		// With an empty inbox setupList is skipped, so no adapter or multi-choice mode is set on
		// the list.
		if (smsInboxCursor.getCount() > 0) {
			if (smsInboxCursor.moveToFirst()) {
				do {
					currentMessage = new SmsMessage();
					currentMessage.address = smsInboxCursor
							.getString(smsInboxCursor.getColumnIndex("address"));
					currentMessage.body = smsInboxCursor.
					                        getString(smsInboxCursor.getColumnIndex("body"));
					
					currentMessage.threadId = smsInboxCursor
					       .getString(smsInboxCursor.getColumnIndex("thread_id"));
 
			         currentMessage.date = smsInboxCursor
									.getString(smsInboxCursor
											.getColumnIndex("date"));
			         messages.add(currentMessage);
				} while (smsInboxCursor.moveToNext());
			}
			setupList();
		}
		smsInboxCursor.close();
		return messages;
	}

	public void bindViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.inboxListLV);
	}

	@SuppressLint("NewApi")
	public void setupList() {
		// A new adapter is built over the shared messages list each time this runs.
		inboxAdapter = new InboxAdapter(getActivity(),
				 messages);
		listView.setAdapter(inboxAdapter);
		listView.setMultiChoiceModeListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	/**
	 * Returning false tells the framework not to start the action mode, so a long press cannot
	 * enter multi-selection even though the list uses CHOICE_MODE_MULTIPLE_MODAL.
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {

	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

}
