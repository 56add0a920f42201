/*
 * Stand-in for the mobile ads service, which can't be had here: it only lets the app's calls run.
 * No ad is ever fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
