// Stand-in for the support library's FragmentActivity: f() hands on to the framework's
// FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	/** The support fragment manager. */
	public FragmentManager f() {
		return new FragmentManager(getFragmentManager());
	}
}
