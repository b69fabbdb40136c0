/*
 * Searches the device SMS store for messages whose address or body contains the typed text and
 * lists them. The search button first checks seven contact, SMS and storage permissions; if all
 * are held performSearch runs, otherwise all seven are requested with code 1000 and
 * onRequestPermissionsResult runs performSearch when the first result is granted. performSearch
 * hides the keyboard and rejects empty input, then searchSms fills the shared smsResults list from
 * a content query and updateAdapter binds a new SearchResultAdapter to that list. Tapping a row
 * opens that message's conversation thread.
 */
package com.draroro.managesms;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchFragment extends SmsBaseFragment {
	SmsManagerActivity host;
	Context context;
	private SmsItem currentSms;
	private EditText inputSearch;
	private ListView listView;
	private TextView emptyView; 
	private Button bt;
	private View rootView;
	/**
	 * Rows of the latest search, shared with the adapter and the click listener so a list position
	 * indexes the same SmsItem in both.
	 */
	private ArrayList<SmsItem> smsResults;
	private SearchResultAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// Inflated without a parent, so no layout params from the container are applied to the
		// root view.
		rootView = inflater.inflate(R.layout.activity_search, null);

		host = (SmsManagerActivity) getActivity();
		
		context = getActivity();
		smsResults = new ArrayList<SmsItem>();
		
		inputSearch = (EditText) rootView.findViewById(R.id.searchET);
		listView = (ListView) rootView.findViewById(R.id.searchSmsLV);
		bt = (Button) rootView.findViewById(R.id.searchBT);
		emptyView = (TextView)rootView.findViewById(android.R.id.empty);	
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				// The position is valid as an index because updateAdapter builds the adapter
				// straight from smsResults.
				SmsItem selectedSmsData=smsResults.get(position);
				// Launching new Activity on selecting single List Item
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The thread id selects the conversation, and the view intent hands the URI to
				// whatever app handles it.
				intent.setData(Uri.parse("content://mms-sms/conversations/" + selectedSmsData.threadId));
				startActivity(intent);
			}
		});



		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search runs only when all seven permissions are held, otherwise all seven are
				// requested together.
				if(ContextCompat.checkSelfPermission(context,
						Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(context,
								Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(context,
								Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(context,
								"android.permission.WRITE_SMS") == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(context,
								Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(context,
								Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(context,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
					performSearch();
				} else {
					// The cast holds because context was taken from getActivity; 1000 is the
					// request code matched in onRequestPermissionsResult.
					ActivityCompat.requestPermissions((Activity) context ,
							new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
								Manifest.permission.READ_SMS, "android.permission.WRITE_SMS",
								Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.WRITE_EXTERNAL_STORAGE},
							1000);

				}
			}
		});

		return rootView;
	}
	
	@Override
	public void onRequestPermissionsResult(
	        int requestCode,
	        String[] permissions,
	        int[] grantResults) {
	    switch (requestCode) {
	        case 1000:{
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                performSearch();
	            } else {
	               host.showToast("Permission denied");
	            }
	            return;
	        }
	    }
	}

	private void performSearch(){
        InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        // The keyboard is hidden before validation, so it closes even when the input is empty.
        imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
        // Text made only of spaces is not empty here and is searched as typed.
        if(inputSearch.getText().toString().contentEquals("")){
  	       host.showToast(getResources().getString(R.string.enter_text));
        }else{
          searchSms(inputSearch.getText().toString());
        }
	}
	
	public void searchSms(String searchText) {
		// Cleared first so a new search replaces the earlier results instead of adding to them.
		smsResults.clear();
		
		ContentResolver cr = context.getContentResolver();
		String searchWhere = "address LIKE ? OR body LIKE ?";
		// The text is wrapped in wildcards for a substring match, e.g. "pay" becomes "%pay%",
		// matching any address or body containing it; a % or _ typed by the user also acts as a
		// wildcard. Passing it as a selection argument keeps it out of the SQL text.
		String searchPattern = "%" + searchText + "%";

		Cursor c = cr.query(Uri.parse("content://sms"), null, searchWhere, new String[]{searchPattern, searchPattern}, null);

		if(c.getCount() > 0 ){
			if (c.moveToFirst()) {
				do {
					currentSms = new SmsItem();
					currentSms.address = c.getString(c.getColumnIndex("address"));
					currentSms.body = c.getString(c.getColumnIndex("body"));
					currentSms.threadId = c.getString(c.getColumnIndex("thread_id"));
					currentSms.date = c.getString(c.getColumnIndex("date"));
					smsResults.add(currentSms);
				} while (c.moveToNext());
			}
		}else{
			// The empty view is attached only when a search finds no rows.
			listView.setEmptyView(emptyView); 
		}
		c.close();
		// A new adapter is made on every search, also when the list is empty, so the view always
		// shows the current contents.
		updateAdapter();
	}

	public void updateAdapter() {
		adapter = new SearchResultAdapter(getActivity(), smsResults);
		listView.setAdapter(adapter);
	}
}
