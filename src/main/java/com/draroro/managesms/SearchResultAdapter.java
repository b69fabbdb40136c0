/*
 * Binds SmsItem search results to list rows, showing contact name, number, body and formatted
 * date. getView reuses row views through the ViewHolder stored as each view's tag, and for every
 * bound row queries the contacts provider with the message address to find a display name, falling
 * back to an unknown-number string. Each getView call therefore runs one contacts query, so the
 * work grows with the rows shown.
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
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Kept by reference, so positions in getView index the same list the fragment fills.
     */
    private final ArrayList<SmsItem> items;
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Weekday, day, month abbreviation, year and 12-hour time with an AM/PM marker, in the default
     * locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss a");
    private String projection[] = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
    private int pageSize = 1000;

    public SearchResultAdapter(Context context, ArrayList<SmsItem> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the SmsItem; callers read items from their own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view != null) {

            // A recycled row already carries its holder, so findViewById runs only once per
            // inflated view.
            holder = (ViewHolder) view.getTag();

        } else {
            view = inflater.inflate(R.layout.search_list_item, null);

            holder = new ViewHolder();

            holder.nameView = (TextView) view.findViewById(R.id.nameTV);
            holder.numberView = (TextView) view.findViewById(R.id.numberTV);
            holder.bodyView = (TextView) view.findViewById(R.id.smsBodyTV);
            holder.dateView = (TextView) view.findViewById(R.id.dateTV);
            
            view.setTag(holder);

        }
        
        SmsItem data = items.get(i);
        String contactName = null;
        // The address is URI-encoded so characters such as + or spaces survive as one path segment
        // of the phone lookup.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(data.address));
        Cursor cursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
        // Only the first matching contact's name is used when several contacts share the number.
        if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        }
        cursor.close();
        if(contactName == null){
               contactName = context.getResources().getString(R.string.unknown_number);
               holder.nameView.setText(contactName);
        }else{
               holder.nameView.setText(contactName);
        }
        
        holder.numberView.setText(data.address);
        holder.bodyView.setText(data.body);
        
        // The stored date must be a numeric string of epoch milliseconds; any other text makes
        // Long.valueOf throw NumberFormatException.
        long dateInMillis = Long.valueOf(data.date);
        holder.dateView.setText(dateFormat.format(new Date(dateInMillis)));
      
        
        return view;
    }

    static class ViewHolder {
    	TextView nameView;
    	TextView numberView;
    	TextView bodyView;
    	TextView dateView;
    }
}
