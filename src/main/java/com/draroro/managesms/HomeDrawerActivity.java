/*
 * Hosts the main screen, a navigation drawer whose six entries either swap a fragment into the
 * frame container (positions 1, 3, 4, 5) or open a dialog (backup at 0, delete at 2). Backup and
 * delete first check five SMS and storage permissions and, if any is missing, request them with
 * codes 100 and 200; onRequestPermissionsResult then resumes the same dialog. The option picked in
 * a dialog goes to BackupTask or DeleteSmsTask, which do the work off the UI thread and set the
 * busy state around it. A start flagged with EXTRA_AUTO_BACKUP skips the drawer, backs up inbox
 * and sent to external storage and finishes when done.
 */
package com.draroro.managesms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draroro.managesms.database.SmsDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class HomeDrawerActivity extends SmsManagerActivity implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener {

	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity instance;
	/** Set by AlarmReceiver: make a backup of all messages, then close. */
	public static final String EXTRA_AUTO_BACKUP = "autoBackup";
	private DrawerLayout drawerLayout;
	/**
	 * Drawer list; its positions 0 to 5 are the cases handled by selectDrawerItem.
	 */
	ListView drawerList;
	ArrayList<NavItem> navItems;
	/**
	 * Drawer titles from R.array.navDrawerItems, indexed by drawer position for the action bar
	 * title, so the array needs at least six entries.
	 */
	private String[] navTitles;
	public TypedArray iconArray;

	private ActionBarDrawerToggle drawerToggle;

	private CharSequence defaultTitle;
	private CharSequence title;
	/**
	 * The latest backup task started; each new start replaces this reference.
	 */
	private HomeDrawerActivity.BackupTask backupTask;
	ActionBar actionBar;
	String[] menuLabels;
	String searchQuery = "";
	/**
	 * True only when started with EXTRA_AUTO_BACKUP; then a finished backup closes the activity,
	 * and onCreateOptionsMenu returns true so the menu is shown.
	 */
	private boolean menuEnabled = false;

	private String[] requiredPermissions = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_SMS,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.RECEIVE_SMS };

	/**
	 * Forwards a drawer tap to selectDrawerItem with its position.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectDrawerItem(position);
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void selectDrawerItem(int position) {

		SmsBaseFragment fragment = null;
		switch (position) {

		case 0:
			// Backup needs all five permissions; if any is missing, all five are requested with
			// code 100, which onRequestPermissionsResult maps back to backupIfStorageMounted.
			if (ContextCompat.checkSelfPermission(getBaseContext(),
					Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(getBaseContext(),
							"android.permission.WRITE_SMS") == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(getBaseContext(),
							Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(getBaseContext(),
							Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(getBaseContext(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				backupIfStorageMounted();
			} else {
				ActivityCompat.requestPermissions(
						HomeDrawerActivity.this,
						new String[] { Manifest.permission.READ_SMS,
								"android.permission.WRITE_SMS",
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.RECEIVE_SMS,
								Manifest.permission.WRITE_EXTERNAL_STORAGE },
						100);
			}
			break;
		case 1:
			fragment = new RestoreFragment();

			break;
		case 2:
			// Same five checks as backup, with request code 200 leading back to showDeleteDialog.
			if (ContextCompat.checkSelfPermission(getBaseContext(),
					Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(getBaseContext(),
							"android.permission.WRITE_SMS") == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(getBaseContext(),
							Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(getBaseContext(),
							Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(getBaseContext(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				showDeleteDialog();
			} else {
				ActivityCompat.requestPermissions(
						HomeDrawerActivity.this,
						new String[] { Manifest.permission.READ_SMS,
								"android.permission.WRITE_SMS",
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.RECEIVE_SMS,
								Manifest.permission.WRITE_EXTERNAL_STORAGE },
						200);
			}
			break;
		case 3:
			fragment = new SmsTabsFragment();
			// Statistics reads the app's own copy of the phone's SMS: refresh it.
			backupTask = new HomeDrawerActivity.BackupTask(true, 0);
			// The task's runBackup swaps in a new SmsTabsFragment once the copy is written, so the
			// tabs shown now are replaced after the refresh.
			backupTask.execute();

			break;
		case 4:
			fragment = new SearchFragment();

			break;

		case 5:
			fragment = new SettingsFragment();
			break;

		default:
			break;
		}

		if (fragment != null) {
			// replace drops whatever fragment the frame held before.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
			drawerList.setItemChecked(position, true);
			drawerList.setSelection(position);
			getSupportActionBar().setTitle(navTitles[position]);
			drawerLayout.closeDrawer(drawerList);
		}
	}

	/**
	 * Opens the backup dialog only when external storage reports MEDIA_MOUNTED, since external
	 * backups go under its ManageSms folder; otherwise a toast says the card is unavailable.
	 */
	private void backupIfStorageMounted() {
		// check if sd card in phone
		boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			showBackupDialog();
		} else {
			showToast(getResources()
					.getString(R.string.sdcard_not_available));

		}
	}

	// Define inner AyncTask to perform backup process in the background
	class BackupTask extends AsyncTask<Void, Void, Void> {

		/**
		 * True: write into the app's own database file; false: write a new timestamped file on
		 * external storage.
		 */
		private boolean internalStorage;
		/**
		 * Index into the filter labels and into the options of backupMessages: 0 inbox and sent, 1
		 * inbox, 2 sent.
		 */
		private int backupOption;

		BackupTask(boolean internal, int option) {
			internalStorage = internal;
			backupOption = option;
		}

		/**
		 * Builds the target path, removes any file already there, then fills it through
		 * backupMessages. For an external backup with option 1 the file is ManageSms/SMS-<current
		 * millis>-<labels[1]>.tbk. An internal backup then refreshes the Statistics fragment; an
		 * external one reports the path, or that there were no messages, by toast.
		 */
		protected Void runBackup(Void... param) {
			log("creating backup");
			String backupPath;
			String databaseName = SmsDatabaseHelper.databaseName;
			String labels[] = SmsManagerActivity
					.loadFilterLabels(HomeDrawerActivity.this);
			if (internalStorage)
				backupPath = getDatabasePath(databaseName).getAbsolutePath();
			else {
				File dir = new File(Environment.getExternalStorageDirectory(),
						"ManageSms");
				// Creates the ManageSms folder on the first external backup.
				if (!dir.exists())
					dir.mkdir();
				String fileName = "SMS-" + Calendar.getInstance().getTimeInMillis() + "-"
						+ labels[backupOption] + ".tbk";
				backupPath = new File(dir, fileName).getAbsolutePath();
			}

			File backupDbFile = new File(backupPath);
			// Removing an earlier file at the same path lets each backup start from an empty file;
			// internal backups always reach this, since their path is fixed.
			if (backupDbFile.exists())
				backupDbFile.delete();

			boolean backupCreated = backupMessages(
					backupOption, backupPath);
			if (internalStorage)
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame_container, new SmsTabsFragment()).commit();
			else {
				if (backupCreated)
					showToast(getResources()
							.getString(R.string.backup_created) + backupPath);
				else
					showToast(getResources()
							.getString(R.string.no_sms_for_backup));
			}

			log(" backup done");
			return null;
		}

		@Override
		protected Void doInBackground(Void... param) {

			return runBackup(param);
		}

		/**
		 * Runs on the UI thread after the backup: clears the busy state and, for an alarm start,
		 * closes the activity.
		 */
		protected void onBackupDone(Void result) {
			setBusy(false);
			if (menuEnabled)
				finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground starts.
			setBusy(true);
		}

		@Override
		protected void onPostExecute(Void result) {
			onBackupDone(result);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView's default behavior.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		return false;
	}

	@Override
	public boolean onClose() {

		// Returning false lets the SearchView clear and close as usual.
		return false;
	}

	/**
	 * Copies messages from the SMS provider into backupPath and reports whether any were found.
	 * Option 0 imports inbox then sent and is true if either had messages; if neither did, 0
	 * matches neither later branch and the result is false. Options 1 and 2 import only inbox or
	 * only sent; any other option returns false without querying the provider.
	 */
	public boolean backupMessages(int option, String backupPath) {
		if (option == 0) {

			boolean foundInbox = importSmsFromProvider(inboxUri, backupPath);
			boolean foundSent = importSmsFromProvider(sentUri, backupPath);
			if (foundInbox || foundSent)
				return true;

		}
		Uri uri = null;
		if (option == 1)
			uri = inboxUri;
		else if (option == 2)
			uri = sentUri;
		else
			return false;

		return importSmsFromProvider(uri, backupPath);
	}

	/**
	 * Offers the filter labels with nothing preselected (index -1); Delete accepts only positions
	 * 0 to 2 and starts a DeleteSmsTask with it, otherwise it shows a toast.
	 */
	public void showDeleteDialog() {

		String labels[] = SmsManagerActivity
				.loadFilterLabels(HomeDrawerActivity.this);
		// create the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.clean_data_msg);
		builder.setSingleChoiceItems(labels, -1,
				new DialogInterface.OnClickListener() {

					// Tapping an item only marks it; the choice is read when Delete is pressed.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// Set dialog button
		builder.setPositiveButton(R.string.delete,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						AlertDialog dlg = (AlertDialog) dialog;
						// Stays -1 when Delete is pressed without picking an item.
						int currentSelection = dlg.getListView()
								.getCheckedItemPosition();
						if (currentSelection < 0
								|| currentSelection > 2)
							showToast(getResources()
									.getString(R.string.no_delete_option_selected));
						else {
							new DeleteSmsTask(currentSelection).execute();
						}
					}
				});
		builder.setNeutralButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Lets the drawer toggle update its indicator for the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);

	}

	@Override
	@SuppressLint({ "NewApi", "ResourceType" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_drawer);
		instance = this;
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#02a8cc")));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));

		this.drawerList = (ListView) findViewById(R.id.listSlidermenu);
		// defaultTitle keeps the launch title; title follows later setTitle calls.
		title = defaultTitle = getTitle();
		menuLabels = new String[] { "Backup", "Restore", "Delete SMS",
				"Statistics", "Search", "Settings" };
		// load slide menu items
		navTitles = getResources().getStringArray(R.array.navDrawerItems);

		// nav drawer icons from resources
		iconArray = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		// Six items, one per drawer position handled by selectDrawerItem; getResourceId returns -1
		// when an icon entry is missing.
		navItems = new ArrayList<NavItem>();
		// adding nav drawer items to array
		navItems.add(new NavItem(navTitles[0], iconArray.getResourceId(0, -1)));
		navItems.add(new NavItem(navTitles[1], iconArray.getResourceId(1, -1)));
		navItems.add(new NavItem(navTitles[2], iconArray.getResourceId(2, -1)));

		navItems.add(new NavItem(navTitles[3], iconArray.getResourceId(3, -1)));
		navItems.add(new NavItem(navTitles[4], iconArray.getResourceId(4, -1)));

		navItems.add(new NavItem(navTitles[5], iconArray.getResourceId(5, -1)));
		// A TypedArray must be recycled once read and must not be read afterwards, so iconArray is
		// stale from here on.
		iconArray.recycle();

		NavAdapter adapter = new NavAdapter(getApplicationContext(), navItems);
		drawerList.setAdapter(adapter);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		// A null toolbar ties the toggle to the action bar's home button; the two string ids
		// describe the open and closed states for accessibility.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				null,
				/* "open drawer" description */R.string.drawer_open,
				/* "close drawer" description */R.string.drawer_close) {

			@Override
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);

			}

			@Override
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

			}
		};

		// The toggle has to receive drawer events to track and animate the open state.
		drawerLayout.setDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		// An alarm's start makes a backup of all messages and closes once it is done
		// (menuEnabled).
		if (getIntent().getBooleanExtra(EXTRA_AUTO_BACKUP, false)) {
			menuEnabled = true;
			// Option 0 on external storage backs up inbox and sent. Without this extra, a fresh
			// start (no saved state) opens Statistics at position 3, while a recreated activity
			// keeps the fragment the fragment manager restores.
			backupTask = new HomeDrawerActivity.BackupTask(false, 0);
			backupTask.execute();
		} else if (savedInstanceState == null)
			selectDrawerItem(3);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home_drawer, menu);
		// The menu is displayed only when this returns true, that is when menuEnabled is set.
		return menuEnabled;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// The deleteIM item is consumed here with no action.
		if (item.getItemId() == R.id.deleteIM) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Brings the toggle's indicator in line with the drawer state restored in onCreate.
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		drawerLayout.isDrawerOpen(drawerList);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only grantResults[0], the first permission asked for (READ_SMS in both requests),
		// decides the outcome: a grant resumes the pending action, a refusal or an empty result
		// falls through to the denial toast.
		switch (requestCode) {
		case 100:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// resume tasks needing this permission
				backupIfStorageMounted();
				return;
			}
			break;
		case 200:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// resume tasks needing this permission
				showDeleteDialog();
				return;
			}
			break;
		default:
			// Other codes are the shown fragment's own (Search asks with 1000).
			getSupportFragmentManager().findFragmentById(R.id.frame_container)
					.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		showToast("Permission denied");
	}

	/**
	 * Lets the user pick a filter label, preselected at index 0, and on Done starts an external
	 * BackupTask with the checked position as its option, so index 0 backs up inbox and sent.
	 */
	public void showBackupDialog() {

		String labels[] = SmsManagerActivity
				.loadFilterLabels(HomeDrawerActivity.this);

		// create the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.backup_file_msg);
		builder.setSingleChoiceItems(labels, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// Set dialog button
		builder.setPositiveButton(R.string.done,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						AlertDialog dlg = (AlertDialog) dialog;
						int currentSelection = dlg.getListView()
								.getCheckedItemPosition();
						backupTask = new HomeDrawerActivity.BackupTask(false,
								currentSelection);
						backupTask.execute();
					}
				});
		builder.setNeutralButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Deletes messages for the option chosen in showDeleteDialog (0 to 2) via deleteSms on a
	 * background thread, with the activity marked busy from onPreExecute until onPostExecute.
	 */
	class DeleteSmsTask extends AsyncTask<Void, Void, Void> {
		private int deleteOption;

		DeleteSmsTask(int filter) {
			deleteOption = filter;
		}

		protected Void runDelete(Void... param) {
			deleteSms(deleteOption);
			return null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return runDelete(params);
		}

		protected void onDeleteDone(Void result) {
			setBusy(false);
		}

		@Override
		protected void onPostExecute(Void result) {
			onDeleteDone(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setBusy(true);
		}

	}

	@Override
	@SuppressLint("NewApi")
	public void setTitle(CharSequence title) {
		this.title = title;
		getSupportActionBar().setTitle(this.title);
	}

}
