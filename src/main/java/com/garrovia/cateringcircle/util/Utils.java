/*
 * Reports whether the device has a connected network, either for a given context or for the
 * running Application.
 */
package com.garrovia.cateringcircle.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garrovia.cateringcircle.Application;

public class Utils {

    /**
     * True when the ConnectivityManager reports a connected network.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // first and yields false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Goes through Application.get(), so it works only after Application.onCreate has set the
     * instance.
     */
    public static boolean checkAppInternet() {
        return checkInternetConnection(Application.get());
    }
}
