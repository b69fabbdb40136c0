/*
 * Shared activity for the SMS screens. It copies messages from the system SMS provider into a
 * SQLite file, writes messages from such a file back into the provider, and deletes provider
 * messages. These long tasks report through one progress bar; showProgress, updateProgress,
 * hideProgress and showToast all post their work with runOnUiThread, so they can be called from a
 * worker thread. The busy flag in SessionState, set through setBusy, makes back presses and menu
 * items show a toast instead of acting, and stops onResume from hiding the bar. onCreate creates
 * smsStore and prefs and sends a Home screen view to analytics; onDestroy closes the store's
 * helper.
 */
package com.draroro.managesms;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draroro.base.BaseActivity;
import com.draroro.managesms.database.SmsDatabase;
import com.draroro.managesms.database.SmsDatabaseHelper;

import java.io.File;

public class SmsManagerActivity extends BaseActivity {

    public static String[] filterLabels;

    public static String[] tabLabels;

    public SmsDatabase smsStore;

    public PreferenceStore prefs;

    protected final Uri inboxUri = Uri.parse("content://sms/inbox");
    protected final Uri sentUri = Uri.parse("content://sms/sent");

    protected ProgressBar progressBar = null;

    
    // ************************************************
    // public static methods
    // ************************************************
    public static String[] loadFilterLabels(Activity activity) {
        tabLabels = new String[3];
        tabLabels[0] = activity.getResources().getString(R.string.all);
        tabLabels[1] = activity.getResources().getString(R.string.inbox);
        tabLabels[2] = activity.getResources().getString(R.string.sent);
        return tabLabels;
    }

    /**
     * Writes the flag that isBusy reads, so back presses, menu items and onResume react to it.
     */
    public void setBusy(boolean busy) {
        SessionState.busy = busy;
    }

    // ************************************************
    // importSmsFromProvider
    // ************************************************
    public boolean importSmsFromProvider(Uri uri, String destinationPath) {

        // Copies every row of the provider uri into the smsdetails table of the database at
        // destinationPath. It returns false without opening that database when the query has no
        // rows. Otherwise it returns true once all rows are walked, even if some inserts failed.
        Cursor cur = getContentResolver().query(uri, null, null, null, null);

        if (cur.getCount() < 1) {
            cur.close();
            return false;
        }

        // get default database file info...
        File f = getDatabasePath(SmsDatabaseHelper.databaseName);
        // Addresses are normalised only when the target is the app's own default database file,
        // not some other destination path.
        boolean copyToLocal = destinationPath.contentEquals(f.getAbsolutePath());

        int count = cur.getCount();
        showProgress();
        if (count > 0) {

            // The helper opens or creates the database at destinationPath instead of the default
            // one.
            SmsDatabaseHelper helper = new SmsDatabaseHelper(this, destinationPath);
            SQLiteDatabase db = helper.getWritableDatabase();

            int _idCIndex = cur.getColumnIndex("_id");
            int addressCIndex = cur.getColumnIndex("address");
            int personCIndex = cur.getColumnIndex("person");
            int dateCIndex = cur.getColumnIndex("date");
            int typeCIndex = cur.getColumnIndex("type");
            int subjectCIndex = cur.getColumnIndex("subject");
            int bodyCIndex = cur.getColumnIndex("body");
            int smsCIndex = cur.getColumnIndex("sms");           
            int readCIndex = cur.getColumnIndex("read");
            int statusCIndex = cur.getColumnIndex("status");
            int threadIdCIndex = cur.getColumnIndex("thread_id");
            int imageCIndex = cur.getColumnIndex("image");
          
            int i = 0;
            if (cur.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();

                    String _id = cur.getString(_idCIndex);

                    String address = cur.getString(addressCIndex);
                    // skip a message without an address, such as a draft
                    if (address == null) {
                        // In a do-while, continue jumps to the moveToNext test, so the walk goes
                        // on with the next row and the skipped row adds nothing to i.
                        continue;

                    } else if (copyToLocal) {
                        // remove unnecessary dashes...
                        if (address.length() > 10) {
                            address = address.replace(" ", "").replace("-", "");
                        }
                        // remove prefixes, keeping the last 10 digits...
                        if (address.length() > 10) {
                            // Both steps touch only addresses longer than 10 characters. A
                            // 15-character address with one space and one dash becomes 13
                            // characters, and then only its last 10 are kept. An address of 10 or
                            // fewer characters is stored unchanged.
                            address = address.substring(address.length() - 10);
                        }
                    }
                    String person = cur.getString(personCIndex);
                    String date = cur.getString(dateCIndex);
                    String subject = cur.getString(subjectCIndex);
                    String body = cur.getString(bodyCIndex);
                    String type = cur.getString(typeCIndex);
                    String read = cur.getString(readCIndex);
                    String status = cur.getString(statusCIndex);
                    String thread_id = cur.getString(threadIdCIndex);

                    values.put("_id", _id);            
                    values.put("person", person);
                    values.put("address", address);
                    // The date text must be numeric, because the parse happens outside the try
                    // below.
                    values.put("date", Long.parseLong(date));
                    values.put("type", type);
                    values.put("subject", subject);
                    values.put("body", body);
                    values.put("read", read);
                    values.put("status", status);
                    values.put("thread_id", thread_id);
                    // Each row gets its own transaction. An exception from the insert is printed
                    // and the row is skipped, so i and the progress advance only when the try
                    // completes. For example, the 37th completed row out of 200 gives 37 * 100 /
                    // 200 = 18 percent.
                    db.beginTransaction();
                    try {                                              
                        db.insert("smsdetails", null, values);         
                        db.setTransactionSuccessful();
                        i++;
                        updateProgress(i * 100 / count);

                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        db.endTransaction();
                    }

                } while (cur.moveToNext());
            }
            // The cursor, database and helper are all closed before true is returned.
            cur.close();
            db.close();
            helper.close();
            hideProgress();
            return true;
        }
        hideProgress();
        return false;
    }

  
    // ************************************************
    // exportSms
    // ************************************************
    public boolean exportSms(BackupFile backupFile, boolean overwrite) {
        // Inserts every smsdetails row of the backup file into the provider, optionally after
        // deleting all provider messages. Rows of type "2" go to the sent folder and every other
        // type goes to the inbox.
        Uri uriSentSms = Uri.parse("content://sms/sent");
        Uri uriInbox = Uri.parse("content://sms/inbox");

        ContentResolver cr = getContentResolver();
        SmsDatabaseHelper helper = new SmsDatabaseHelper(this, backupFile.file.toString());
        SQLiteDatabase db = null;
        // A file that cannot be opened as a database ends the method with an invalid_file toast
        // and false, before anything in the provider is deleted.
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.invalid_file));
            return false;
        }
        Cursor c = db.rawQuery("SELECT  * FROM smsdetails", null);
        int count = c.getCount();
        // clean all sms folders
        if (overwrite) {
            // Tab 0 makes deleteSms clear every provider message, not just one folder. It runs
            // before the inserts so that restored rows are not removed.
            deleteSms(0);
        }
        int i = 0;
        showProgress();     
        if (count > 0 && c.moveToFirst()) {
            do {              
                ContentValues values = new ContentValues();            
             
                values.put("_id", c.getString(c.getColumnIndex("_id")));            
                values.put("address", c.getString(c.getColumnIndex("address")));
                values.put("person", c.getString(c.getColumnIndex("person")));
                values.put("subject", c.getString(c.getColumnIndex("subject")));
                values.put("body", c.getString(c.getColumnIndex("body")));
                values.put("read", c.getString(c.getColumnIndex("read")));
                values.put("status", c.getString(c.getColumnIndex("status")));
                
                String messageType = c.getString(c.getColumnIndex("type"));
                values.put("type", messageType);
                values.put("date", Long.parseLong(c.getString(c.getColumnIndex("date"))));
                
                // An exception from one insert is printed and only that row is skipped; progress
                // follows i over count, as in importSmsFromProvider.
                try {
                    if (messageType.equals("2")) {
                        cr.insert(uriSentSms, values);
                    } else {
                        cr.insert(uriInbox, values);
                    }
                    i++;
                    updateProgress(i * 100 / count);
                    
                } catch (Exception e) {
                    e.printStackTrace();                 
                }
            } while (c.moveToNext());
        }
        Uri uriConvo = Uri.parse("content://sms/conversations/-1");
        cr.delete(uriConvo, null, null);

        c.close();
        db.close();
        helper.close();
        hideProgress();
        // i counts the messages put back: a failed insert is not reported as restored.
        return i == count;
    }

    // ************************************************
    // updateProgress
    // ************************************************
    public void updateProgress(final int progress) {


        // Sets the bar to progress percent on the UI thread, looking the bar up again each time.
        // Nothing happens unless the bar is shown, so showProgress has to be posted first.
        log("publishProgress");
        this.runOnUiThread(new Runnable() {
            public void run() {
                log("publishProgress 2");
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                if (progressBar != null && progressBar.isShown()) {
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    // ************************************************
    // showToast
    // ************************************************
    public void showToast(final String message) {
        // Posts the toast to the UI thread with the application context, so it can be called from
        // a worker thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ************************************************
    // deleteSms
    // ************************************************
    public void deleteSms(int tab) {
        // Tab 1 selects the inbox and tab 2 the sent folder; 0 or any other value selects all SMS.
        ContentResolver contentResolver = getContentResolver();
        String selectedTab= "content://sms";
        if (tab==1) {
        	selectedTab = "content://sms/inbox";
        } else if (tab==2) {
        	selectedTab = "content://sms/sent";
        }

        Cursor cursor = contentResolver.query(
                Uri.parse(selectedTab),
                null, null, null, null);
        int count = cursor.getCount();
        if (count > 0) {
            int i = 0;
            showProgress();
            while (cursor.moveToNext()) {
                try {
                    // Column 0 of each row is used as the message id in the delete URI.
                    String messageId = cursor.getString(0);
                    contentResolver.delete(Uri.parse("content://sms/" +
                                    messageId), null, null
                    );
                    i++;
                    updateProgress(i * 100 / count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The clean_done toast appears only when every delete completed; after a partial
            // failure no toast is shown.
            if (i == count)
                showToast(getResources().getString(R.string.clean_done));
        } else {
            showToast(getResources().getString(R.string.no_sms_for_delete));
        }
        cursor.close();
        // hideProgress runs on both paths and changes the bar only if it is shown.
        hideProgress();
    }

    @Override
    public void log(String message) {
        // Every message is logged at info level with the tag BaseActivity.
        Log.i("BaseActivity", message);
    }

   
    /**
     * Reads the static busy flag set by setBusy.
     */
    public boolean isBusy() {
        return SessionState.busy;
    }

 
    /**
     * Makes the bar visible on the UI thread if it is not already shown. If the current layout has
     * no such bar, nothing happens.
     */
    public void showProgress() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                if (progressBar != null && !progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // ************************************************
    // hideProgress
    // ************************************************
    public void hideProgress() {
        // Hides the bar with INVISIBLE, so it keeps its space in the layout.
        log("hideProgress");
        this.runOnUiThread(new Runnable() {
            public void run() {

                log("hideProgress 2");
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                if (progressBar != null && progressBar.isShown()) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    // ************************************************
    // onBackPressed
    // ************************************************
    @Override
    public void onBackPressed() {
     
        // While a task is running, the back press is swallowed and only a toast is shown.
        if (isBusy()) {
            showToast(getResources().getString(R.string.busy_with_current_task));
            return;
        }    
        super.onBackPressed();
    }    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 	
        // smsStore and prefs are created here, so they are available from onCreate onward;
        // onDestroy closes smsStore's helper.
        smsStore = new SmsDatabase(this);
        prefs = new PreferenceStore(this);
        // The application object must be a GoogleAnalyticsApp, or this cast fails. The tracker
        // records a Home screen view on each creation.
        Tracker t = ((GoogleAnalyticsApp)getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Home");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }   

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (smsStore != null) {
            smsStore.closeHelper();
        }
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu actions are refused with a toast while busy. Otherwise the settings item opens
        // SettingsActivity and other items go to the base class.
        if (isBusy()) {
            showToast(getResources().getString(R.string.busy_with_current_task));
            return false;
        }
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            Intent prefs = new Intent(this, SettingsActivity.class);
            startActivity(prefs);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar stays visible while a task is running, so returning to the activity does not
        // hide that task's progress.
        if (!isBusy()) {
            // hide the progress bar on resume...
            hideProgress();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Activity start and stop are reported to GoogleAnalytics so it can track the activity's
        // visible time.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
