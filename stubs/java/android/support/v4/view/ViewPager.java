// Stand-in for the support library's ViewPager: shows the adapter's fragment for the current
// item, one page at a time, and tells its listener which page is shown.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	private FragmentPagerAdapter adapter;
	private int current;
	private Object page;
	private OnPageChangeListener listener;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(FragmentPagerAdapter adapter) {
		this.adapter = adapter;
		page = adapter.instantiateItem(this, current);
	}

	public FragmentPagerAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return current;
	}

	/**
	 * No clamping to the adapter's count here, unlike the library's ViewPager.
	 */
	public void setCurrentItem(int item) {
		if (item == current)
			return;
		adapter.destroyItem(this, page);
		current = item;
		page = adapter.instantiateItem(this, item);
		if (listener != null)
			listener.onPageSelected(item);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The page fragment lives in the activity's fragment manager: it goes with its pager.
		adapter.destroyItem(this, page);
	}
}
