// Stand-in for the support library's FragmentManager, handing on to the framework's.
package android.support.v4.app;

public class FragmentManager {

	final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(manager.beginTransaction());
	}

	/**
	 * Gives a framework Fragment, not the support library's Fragment type.
	 */
	public android.app.Fragment findFragmentById(int id) {
		return manager.findFragmentById(id);
	}
}
