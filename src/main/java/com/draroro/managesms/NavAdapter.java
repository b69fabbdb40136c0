/*
 * Renders drawer navigation rows, each with an icon and a title taken from the NavItem at that
 * position.
 */
package com.draroro.managesms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NavAdapter extends ArrayAdapter<NavItem> {
	private ArrayList<NavItem> items;
	private Context context;

	public NavAdapter(Context context, ArrayList<NavItem> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Only a null view is inflated; a recycled row is reused and its icon and title are
		// overwritten below.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// If it's not recycled, inflate it from xml
			view = inflater
					.inflate(R.layout.drawer_list_item, null);
		}

		// Views are looked up on every bind because no holder is kept in the tag.
		ImageView imageView = (ImageView) view.findViewById(R.id.profileImg);
		TextView titleTextView = (TextView) view.findViewById(R.id.navTitleTV);
		
		imageView.setImageResource(this.items.get(position).getIconRes());
		titleTextView.setText(this.items.get(position).getTitle());
		return view;
	}
}
