/*
 * Supplies the three SMS list pages to a ViewPager: position 0 is AllSmsFragment, 1 is
 * InboxFragment and any other position is SentFragment. The titles and page count are given by the
 * caller.
 */
package com.draroro.managesms;

public class SmsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
	CharSequence[] tabTitles;
	int pageCount;	
	
	public SmsPagerAdapter(android.support.v4.app.FragmentManager fm, CharSequence[] tabTitles, int pageCount){
		super(fm);
		this.tabTitles=tabTitles;
		this.pageCount=pageCount;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		android.support.v4.app.Fragment fragment;
		if(position==0){
			fragment = new AllSmsFragment();
		}else if(position==1){
			fragment = new InboxFragment();
		}else{
			fragment = new SentFragment();
		}   		
		return fragment;
	}

	@Override
	public int getCount()	{
		return pageCount;
	}
	
	@Override
	public CharSequence getPageTitle(int position) 
	{
		// pageCount must not exceed tabTitles.length, or asking for a title past the end of the
		// array throws.
		return tabTitles[position];            
	}  
}
