// Stand-in for the support library's SearchView: only its listener interfaces are used.
package android.support.v7.widget;

public class SearchView {

	/** OnQueryTextListener: a submit, b change. */
	public interface b {
		boolean a(String query);

		boolean b(String query);
	}

	/** OnCloseListener */
	public interface c {
		boolean x_();
	}
}
