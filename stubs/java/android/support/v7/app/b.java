// Stand-in for the support library's obfuscated ActionBarDrawerToggle: the action bar's home
// button opens and closes the drawer, and the button's description follows the drawer's state.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

public class b implements DrawerLayout.DrawerListener {

	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int openDescription;
	private final int closeDescription;

	public b(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
			int openDescription, int closeDescription) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.openDescription = openDescription;
		this.closeDescription = closeDescription;
	}

	/** syncState */
	public void a() {
		activity.getActionBar().setHomeActionContentDescription(
				drawerLayout.j(drawerLayout.findDrawer()) ? closeDescription : openDescription);
	}

	/** onConfigurationChanged */
	public void a(Configuration newConfig) {
		a();
	}

	/** onOptionsItemSelected: the home button toggles the drawer. */
	public boolean a(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home)
			return false;
		View drawer = drawerLayout.findDrawer();
		if (drawerLayout.j(drawer))
			drawerLayout.i(drawer);
		else
			drawerLayout.h(drawer);
		return true;
	}

	/** onDrawerOpened */
	@Override
	public void a(View drawerView) {
		a();
	}

	/** onDrawerClosed */
	@Override
	public void b(View drawerView) {
		a();
	}
}
