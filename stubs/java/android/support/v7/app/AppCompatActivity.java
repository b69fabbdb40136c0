// Stand-in for the support library's AppCompatActivity: getSupportActionBar() hands on to the
// activity's own framework ActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		// Never null, unlike the library when the activity has no action bar.
		return new ActionBar(getActionBar());
	}
}
