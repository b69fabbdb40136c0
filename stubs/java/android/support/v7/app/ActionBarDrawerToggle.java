// Stand-in for the support library's ActionBarDrawerToggle: the action bar's home button opens
// and closes the drawer, and the button's description follows the drawer's state.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int openDescription;
	private final int closeDescription;

	/**
	 * The toolbar argument is ignored here, and no drawer indicator icon is drawn. The support
	 * library's toggle uses a given toolbar and draws an animated indicator.
	 */
	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
			int openDescription, int closeDescription) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.openDescription = openDescription;
		this.closeDescription = closeDescription;
	}

	public void syncState() {
		activity.getActionBar().setHomeActionContentDescription(
				drawerLayout.isDrawerOpen(drawerLayout.findDrawer()) ? closeDescription : openDescription);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	/** The home button toggles the drawer. */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home)
			return false;
		View drawer = drawerLayout.findDrawer();
		if (drawerLayout.isDrawerOpen(drawer))
			drawerLayout.closeDrawer(drawer);
		else
			drawerLayout.openDrawer(drawer);
		return true;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		syncState();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		syncState();
	}
}
