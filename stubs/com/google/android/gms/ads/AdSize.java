/*
 * Stand-in for the mobile ads service, which can't be had here: it only lets the app's calls run.
 * No ad is ever fetched or shown.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
