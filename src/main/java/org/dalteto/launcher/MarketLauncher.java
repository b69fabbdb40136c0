/*
 * Opens the app's store listing: openMarket asks the shared provider, a PlayStoreUriProvider by
 * default, for a URI and starts an ACTION_VIEW activity for it.
 */
package org.dalteto.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MarketLauncher {

    private static int threshold = 3;
    private static int limit = 7;
    private static boolean enabled = true;
    private static MarketUriProvider provider = new PlayStoreUriProvider();

    public static MarketUriProvider getProvider() {
        return provider;
    }

    public static void openMarket(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, provider.getMarketUri(context));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(MarketLauncher.class.getSimpleName(), "Market Intent not found");
        }
    }

}
