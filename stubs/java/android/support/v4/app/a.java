// Stand-in for the support library's obfuscated ActivityCompat.
package android.support.v4.app;

import android.app.Activity;

public class a extends ActivityCompat {

	/** requestPermissions */
	public static void a(Activity activity, String[] permissions, int requestCode) {
		requestPermissions(activity, permissions, requestCode);
	}
}
