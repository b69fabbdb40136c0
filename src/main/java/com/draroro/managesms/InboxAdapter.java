/*
 * Shows one row per SMS with its address, body and formatted date, and opens the message detail
 * screen when a row is tapped. The tapped message is not put in the intent. It is stored in the
 * static SessionState.selectedMessage before IndividualInboxAct starts, so that activity must read
 * it from there. Rows are inflated once, and their views are cached in an InboxHolder kept as the
 * view tag.
 */
package com.draroro.managesms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draroro.imageview.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InboxAdapter  extends ArrayAdapter<SmsMessage>{

	/**
	 * Formats with a short month name and 12-hour time with an AM/PM marker.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat(
			" dd/ MMM/ yyyy hh:mm a");
	private SparseBooleanArray selectedPositions;

	String pendingQuery=null;
	private final ArrayList<SmsMessage> messages;
	private Context context;

	private final LayoutInflater inflater;

	private String[] projection = new String[] {

			ContactsContract.Data.DISPLAY_NAME,

	};

	
	public InboxAdapter(Context context,ArrayList<SmsMessage> messages) {
	super(context, 0, messages);
		this.messages=messages;
		selectedPositions=new SparseBooleanArray();
		this.context=context;
				
		inflater = LayoutInflater.from(context);
		
	}
	

	@Override
	public int getCount() {

		return messages.size();

	}

	@Override
	public long getItemId(int position) {

		// The row id is simply the position, so ids do not stay attached to a message when the
		// list changes.
		return position;

	}

		@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		
		
		InboxHolder holder = new InboxHolder();


		
		if (view == null) {
			

			 LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = inflater.inflate( R.layout.fragment_inbox, parent, false);
			holder.avatar =(CircularImageView) view.findViewById(R.id.userImageIV);
			holder.nameText = (TextView) view.findViewById(R.id.NameTV);
			holder.titleText = (TextView) view.findViewById(R.id.titleTV);
			holder.dateText = (TextView) view.findViewById(R.id.datetimeTV);
			holder.countText = (TextView) view.findViewById(R.id.totalsmsTV);
			
			
            // Set holder to convertview
			view.setTag(holder);
		} else {

			// Get back holder from convertview
			holder = (InboxHolder) view.getTag();

		}
		
		SmsMessage message=messages.get(position);
		// The message's recordId serves as the phone number for the contact lookup below.
		String phoneNumber=message.recordId;
		String selectedContactName = null;
		Uri u = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		// Asks the contacts provider for a display name that matches the number. The cursor is
		// closed right after, so a bind leaves no cursor open.
		Cursor c = context.getContentResolver().query(u, projection, null,
				null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			selectedContactName = c.getString(c
					.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

		} else {
			selectedContactName = null;

		}
		c.close();
		
		holder.nameText.setText(messages.get(position).address);
		
		holder.titleText.setText(messages.get(position).body);
		// The date holds epoch milliseconds as text, and a non-numeric value throws
		// NumberFormatException here.
		long dateTaken = Long.valueOf(messages.get(position).date);
		// Convert date into string
		String formattedDateString = dateFormat.format(new Date(dateTaken));

		// Set formatted date text to TextView
		holder.dateText.setText(formattedDateString);
		
		// Position is captured here so the holder tag stays on the view for reuse
		final int clickedPosition = position;
		// The listener is replaced on each bind, so a recycled row opens the message at its
		// current position.
		view.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	SessionState.selectedMessage=messages.get(clickedPosition);
	        	Intent newAct = new Intent(context, IndividualInboxAct.class);
	            // FLAG_ACTIVITY_NEW_TASK is set because the stored context need not be an
	            // Activity, and starting an activity from a non-Activity context requires this
	            // flag.
	            newAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(newAct);
	          

	            
	        }
        
	    });
		
		return view;

	}
	
	
		

	public class InboxHolder {

		CircularImageView avatar;
		TextView nameText;
		TextView titleText;
		TextView dateText;
		TextView countText;
	}
	
}
