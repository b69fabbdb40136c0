// Stand-in for the support library's FragmentPagerAdapter: each page is the
// adapter's fragment, added to the pager through the given fragment manager.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

	private final FragmentManager fragmentManager;

	public FragmentPagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public abstract Fragment getItem(int position);

	public abstract int getCount();

	public CharSequence getPageTitle(int position) {
		return null;
	}

	/**
	 * Unlike the support library, never reuses a fragment already added for this position; a new
	 * one from getItem is added every time, and committed here, not in finishUpdate.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = getItem(position);
		fragmentManager.manager.beginTransaction().add(container.getId(), fragment)
				.commitAllowingStateLoss();
		return fragment;
	}

	/**
	 * Removes the fragment, where the support library only detaches it.
	 */
	public void destroyItem(ViewGroup container, Object page) {
		fragmentManager.manager.beginTransaction().remove((Fragment) page)
				.commitAllowingStateLoss();
	}
}
