/*
 * Binds sender summaries to rows that show a contact name, the address, the message count and a
 * bar for that sender's share of the total. Each bound row looks up its address in the contacts
 * provider, and with no match the name falls back to the unknown-number string. InboxFragment
 * reads the name and number back from the SenderHolder views when a row is tapped.
 */
package com.draroro.managesms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class SenderAdapter extends BaseAdapter {

	private ArrayList<SenderSummary> summaries;
private final int totalCount;
	
	private final LayoutInflater inflater;

	private String[] projection = new String[] {

			ContactsContract.Data.DISPLAY_NAME,

	};
	private Context context;

	public SenderAdapter(Context context,ArrayList<SenderSummary> summaries,int totalCount) {

		this.summaries = summaries;
		this.totalCount=totalCount;
		this.context=context;
				
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {

		return summaries.size();

	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the summary.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SenderHolder holder = null;

		
		
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.sms_item,null);
			holder = new SenderHolder();
		
			holder.nameText = (TextView) convertView.findViewById(R.id.nameTV);
			holder.numberText = (TextView) convertView.findViewById(R.id.numberTV);
			holder.countText = (TextView) convertView.findViewById(R.id.smsCountValTV);
			holder.progressBar=(ProgressBar) convertView.findViewById(R.id.progressBar);
			
            // Set holder to convertview
			convertView.setTag(holder);
            

		} else {
			
			holder = (SenderHolder) convertView.getTag();
		}
		SenderSummary summary=summaries.get(position);

		
		String phoneNumber=summary.address;
		String selectedContactName = null;
		// Uri.encode keeps characters such as + or spaces in the number from breaking the lookup
		// path.
		Uri u = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor c = context.getContentResolver().query(u, projection, null,
				null, null);
		// Only the first matching contact's display name is used.
		if (c.getCount() > 0) {
			c.moveToFirst();
			selectedContactName = c.getString(c
					.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

		} else {
			selectedContactName = null;

		}
		c.close();
		if (selectedContactName == null)
			holder.nameText.setText(context.getResources().getString(
					R.string.unknown_number));
		else
			holder.nameText.setText(selectedContactName);
		
		holder.numberText.setText(summary.address);
		holder.countText.setText(String.valueOf(summary.smsCount));
		// This is an integer percentage rounded down: 7 messages out of 30 gives 700 / 30 = 23.
		int percent=(summary.smsCount*100)/totalCount;
		holder.progressBar.setProgress(percent);
		return convertView;

	}
	
	static class SenderHolder {

		TextView nameText;
		TextView numberText;
		TextView countText;
		ProgressBar progressBar;
	}
	
}
