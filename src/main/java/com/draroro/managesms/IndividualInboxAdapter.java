/*
 * Binds SMS messages to rows that show the body text and a formatted timestamp, and caches each
 * row's two text views in a MessageHolder stored as the view tag. Each date is stored as an
 * epoch-millisecond string and shown with a 12-hour pattern.
 */
package com.draroro.managesms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IndividualInboxAdapter  extends ArrayAdapter<SmsMessage>{

	SimpleDateFormat dateFormat = new SimpleDateFormat(
			" dd/ MMM/ yyyy hh:mm a");
	private Context context;

	private final ArrayList<SmsMessage> messages;

	private final LayoutInflater inflater;
	
	/**
	 * Resource 0 is handed to ArrayAdapter because getView inflates its own row layout instead of
	 * using a default one.
	 */
	public IndividualInboxAdapter(Context context,ArrayList<SmsMessage> messages) {
	super(context, 0, messages);
		this.messages=messages;
		this.context=context;
				
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {

		return 0;

	}

	@Override
	public long getItemId(int position) {

		return 0;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		MessageHolder holder = null;

		if (convertView == null) {

			// Inflated with a null parent, so this call does not apply layout parameters from the
			// row layout's root.
			convertView = inflater.inflate(R.layout.individual_inbox_adaptor,	null);
			holder = new MessageHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.dateTV);
			holder.bodyText = (TextView) convertView.findViewById(R.id.inboxTV);

			// Set holder to convertview
			convertView.setTag(holder);

		} else {

			// Get back holder from convertview	
			holder = (MessageHolder) convertView.getTag();
			
		}
		
		holder.bodyText.setText(messages.get(position).body);
		
		// Long.valueOf throws NumberFormatException when the date is not a whole-number string.
		long dateTaken = Long.valueOf(messages.get(position).date);
		// Convert date into string
		String formattedDateString = dateFormat.format(new Date(dateTaken));

		// Set formatted date text to TextView
		holder.dateText.setText(formattedDateString);
		
		
		return convertView;

	}
	static class MessageHolder {

		TextView dateText, bodyText;
	}
	
}
