// Stand-in for the support library's FragmentTransaction, handing on to the framework's.
package android.support.v4.app;

public class FragmentTransaction {

	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		// Calls the framework's replace with the framework Fragment as passed; the library keeps
		// its own fragment manager.
		transaction.replace(containerViewId, fragment);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}
}
