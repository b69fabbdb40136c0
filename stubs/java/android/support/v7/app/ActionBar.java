// Stand-in for the support library's ActionBar, handing on to the framework's.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

/**
 * Unlike the support library's abstract ActionBar, this one is concrete and only forwards each
 * call to the framework bar.
 */
public class ActionBar {

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setTitle(CharSequence title) {
		bar.setTitle(title);
	}

	public void setBackgroundDrawable(Drawable drawable) {
		bar.setBackgroundDrawable(drawable);
	}

	public void setIcon(Drawable drawable) {
		bar.setIcon(drawable);
	}

	public void setDisplayShowHomeEnabled(boolean enabled) {
		bar.setDisplayShowHomeEnabled(enabled);
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		bar.setDisplayHomeAsUpEnabled(enabled);
	}

	public void setDisplayShowTitleEnabled(boolean enabled) {
		bar.setDisplayShowTitleEnabled(enabled);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}
}
