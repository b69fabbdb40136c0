// Stand-in for the support library's DrawerLayout: the child laid out with gravity start is the
// drawer, shown over the content while open and hidden while closed.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	/** Told when the drawer opens and closes. */
	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findDrawer().setVisibility(View.GONE);
	}

	public View findDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
			if (gravity != -1 && (Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
					& Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT)
				return child;
		}
		return null;
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens at once and always tells the listener, unlike the library's animated slide.
	 */
	public void openDrawer(View drawer) {
		drawer.setVisibility(View.VISIBLE);
		drawer.bringToFront();
		if (listener != null)
			listener.onDrawerOpened(drawer);
	}

	public void closeDrawer(View drawer) {
		boolean wasOpen = isDrawerOpen(drawer);
		drawer.setVisibility(View.GONE);
		if (wasOpen && listener != null)
			listener.onDrawerClosed(drawer);
	}

	public boolean isDrawerOpen(View drawer) {
		return drawer.getVisibility() == View.VISIBLE;
	}
}
