/*
 * setViewPager rebuilds the tab strip from the pager's adapter, one centered, clickable TextView
 * per page title, and a page-change listener keeps the strip's indicator on the selected page. The
 * strip is the scroll view's only child, stretched to the viewport width. setDistributeEvenly has
 * to come before setViewPager, because its flag is read only while tabs are added.
 */
package com.draroro.managesms;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles for a ViewPager: tapping a title shows its page, and the strip underlines
 * the title of the page shown.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private final SlidingTabStrip tabStrip;
	/**
	 * Read only while tabs are built, so a change after setViewPager needs another setViewPager
	 * call.
	 */
	private boolean distributeEvenly;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setViewPager(final ViewPager viewPager) {
		tabStrip.removeAllViews();
		// 16 dp converted to pixels: at density 2 each side of a tab gets 32 px of padding.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(viewPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			// A final copy of the loop index, which the listener needs to show that page on a tap.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip width equally among the tabs; otherwise each
			// tab wraps its title.
			if (distributeEvenly)
				tabStrip.addView(tab, new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1));
			else
				tabStrip.addView(tab);
		}
		// This replaces any listener set earlier on the pager with this method.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabStrip.setScrollPosition(position, 0f);
			}
		});
		// Puts the indicator on the page already current, for which no page-selected event fires.
		tabStrip.setScrollPosition(viewPager.getCurrentItem(), 0f);
	}
}
