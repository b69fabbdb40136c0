/*
 * Binds EntryData items to rows with a formatted date and an icon that tells sent from received,
 * and caches the row views in an SmsDetailHolder kept as the view tag. Positions serve as both
 * item and id values.
 */
package com.draroro.managesms;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SmsDetailAdapter extends BaseAdapter {

	private ArrayList<EntryData> entries;
	
	private LayoutInflater inflater;

	public SmsDetailAdapter(Activity activity, ArrayList<EntryData> entries) {

		this.entries = entries;
		inflater = LayoutInflater.from(activity);
		
	}

	@Override
	public int getCount() {

		return entries.size();

	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SmsDetailHolder holder = null;

		
		
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.individual_item_detail,null);
			holder = new SmsDetailHolder();
		
			holder.dateText = (TextView) convertView.findViewById(R.id.dateTV);
			holder.iconView = (ImageView) convertView.findViewById(R.id.smsIconIV);
			
            // Set holder to convertview
			convertView.setTag(holder);
            

		} else {
			
			
			// Get back holder from convertview
			holder = (SmsDetailHolder) convertView.getTag();
			
		}
		// Get data from adapter at current position
		EntryData entry = entries.get(position);
				
		 // Get date object from string message
		String dateString=entry.date;
		// A new formatter is built for each bound row. It shows the weekday, day, month name, year
		// and 12-hour time with seconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"EEE, dd MMM yyyy hh:mm:ss a");
		
		// The entry's date holds epoch milliseconds as a string, and a non-numeric value throws
		// NumberFormatException.
		long smsDate = Long.valueOf(dateString);
		// Convert date into string
		String formattedDateString = dateFormat.format(new Date(smsDate));		
		// Set formatted date text to TextView
		holder.dateText.setText(formattedDateString);
		
		
		// The count field carries the message type here. A value of 2 picks the sent icon, and any
		// other value, including 1, gets the inbox icon.
		int type=entry.count;
		if(type==2)
			holder.iconView.setImageResource(R.drawable.sent_icon);
		else
			holder.iconView.setImageResource(R.drawable.inbox_icon);
		
        return convertView;

	}
	
	static class SmsDetailHolder {
	
		TextView dateText;
		ImageView iconView;
	}
	
}
