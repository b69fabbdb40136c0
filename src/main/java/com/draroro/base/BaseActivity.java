package com.draroro.base;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Common base of the app's activities, with its logging helpers.
 */
public class BaseActivity extends AppCompatActivity {

	public void log(String message) {
		// Logs at debug level under the runtime subclass's simple name.
		Log.d(getClass().getSimpleName(), message);
	}

	public void logUri(String uri) {
		log("uri: " + uri);
	}
}
