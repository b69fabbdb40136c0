// Stand-in for the support library's obfuscated ContextCompat.
package android.support.v4.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class b extends ContextCompat {

	/** checkSelfPermission */
	public static int a(Context context, String permission) {
		return checkSelfPermission(context, permission);
	}
}
