/*
 * Builds the tabbed SMS screen. It inflates the pager layout, gives the ViewPager an
 * SmsPagerAdapter for the three titles, then binds the SlidingTabLayout to that pager with evenly
 * spread tabs and one indicator color.
 */
package com.draroro.managesms;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SmsTabsFragment extends SmsBaseFragment
{	
	ViewPager viewPager;	
	SmsPagerAdapter pagerAdapter;
	SlidingTabLayout tabLayout;
	CharSequence[] tabTitles={"All", "Inbox", "Sent"};
	
	/**
	 * Must equal the length of tabTitles, since the pager adapter looks up a title for each page.
	 */
	int tabCount=3;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView =  inflater.inflate(R.layout.statistics_fragment,null);
		
		viewPager=(ViewPager)rootView.findViewById(R.id.pager);
		tabLayout=(SlidingTabLayout)rootView.findViewById(R.id.tabs);
		tabLayout.setDistributeEvenly(true);
		
		pagerAdapter=new SmsPagerAdapter(
				((FragmentActivity) getActivity()).getSupportFragmentManager(), tabTitles, tabCount);
		viewPager.setAdapter(pagerAdapter);		
      
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer(){
            @Override
            public int getIndicatorColor(int position){
                // Every tab position gets the same indicator color.
                return getResources().getColor(R.color.tabsScrollColor);	
            }
        });	            
     	
        tabLayout.setViewPager(viewPager);		
 		        
		return rootView;
	}
}
