// Stand-in for the support library's SearchView: only its listener interfaces are used.
package android.support.v7.widget;

public class SearchView {

	public interface OnQueryTextListener {
		boolean onQueryTextSubmit(String query);

		boolean onQueryTextChange(String newText);
	}

	public interface OnCloseListener {
		boolean onClose();
	}
}
