// Stand-in for the support library's obfuscated ActionBar, handing on to the framework's.
package android.support.v7.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class a {

	private final ActionBar bar;

	a(ActionBar bar) {
		this.bar = bar;
	}

	/** setTitle */
	public void a(CharSequence title) {
		bar.setTitle(title);
	}

	/** setBackgroundDrawable */
	public void b(Drawable drawable) {
		bar.setBackgroundDrawable(drawable);
	}

	/** setIcon */
	public void a(Drawable drawable) {
		bar.setIcon(drawable);
	}

	/** setDisplayShowHomeEnabled */
	public void a(boolean enabled) {
		bar.setDisplayShowHomeEnabled(enabled);
	}

	/** setDisplayHomeAsUpEnabled */
	public void b(boolean enabled) {
		bar.setDisplayHomeAsUpEnabled(enabled);
	}

	/** setDisplayShowTitleEnabled */
	public void c(boolean enabled) {
		bar.setDisplayShowTitleEnabled(enabled);
	}

	/** setHomeButtonEnabled */
	public void d(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}
}
