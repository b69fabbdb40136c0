package org.dalteto.launcher;

import android.content.Context;
import android.net.Uri;

public class PlayStoreUriProvider extends MarketUriProvider {

    private static String marketUrlPrefix = "market://details?id=";

    @Override
    public Uri getMarketUri(Context context) {
        return Uri.parse(marketUrlPrefix + MarketUriProvider.resolvePackageName(context));
    }
}
