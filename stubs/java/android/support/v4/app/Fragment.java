// Stand-in for the support library's Fragment (outside code that no registry here serves): the
// members the app calls, handed on to the framework's android.app.Fragment and its lifecycle.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

	/** onCreate: runs before the view is made. */
	public void a(Bundle savedInstanceState) {
	}

	public void e() {
	}

	public void u() {
	}

	public void v() {
	}

	public void w() {
	}

	public void f() {
	}

	/** The hosting activity. */
	public FragmentActivity l() {
		return (FragmentActivity) getActivity();
	}

	public Resources m() {
		return getResources();
	}

	public void a(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		e();
	}

	@Override
	public void onResume() {
		super.onResume();
		u();
	}

	@Override
	public void onPause() {
		super.onPause();
		v();
	}

	@Override
	public void onStop() {
		super.onStop();
		w();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		f();
	}
}
