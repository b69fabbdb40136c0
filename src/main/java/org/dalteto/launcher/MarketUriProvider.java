package org.dalteto.launcher;

import android.content.Context;
import android.net.Uri;

public abstract class MarketUriProvider {

    /**
     * Global override shared by every provider; null means the app's own package is used.
     */
    public static String customPackageName;

    // Falls back to the app's own package when no custom one is set
    public static String resolvePackageName(Context context) {
        String packageName;
        if (customPackageName != null) {
            packageName = customPackageName;
        } else {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public abstract Uri getMarketUri(Context context);
}
