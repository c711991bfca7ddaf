/*
 * Holds two parallel tables of drawable resources, full-size cover images and their thumbnails,
 * plus a connectivity check. The editor screen hands the thumbnail table to its list adapter and
 * uses a tapped position to index the full-size table. Both arrays must therefore keep the same
 * length and order.
 */
package com.prilebex.teddydaycoverphotoeditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TeddycoverAppConstant {


    /**
     * Entry i here is the full-size image for thumbnail i in Category. If this array is shorter,
     * tapping a thumbnail past its end throws ArrayIndexOutOfBoundsException.
     */
    public static int[] mainimage = {

            // add your images

            R.drawable.teddycover1,
            R.drawable.teddycover2,
            R.drawable.teddycover3,
            R.drawable.teddycover4,
            R.drawable.teddycover5,
            R.drawable.teddycover6,
            R.drawable.teddycover7,
            R.drawable.teddycover8,
            R.drawable.teddycover9,
            R.drawable.teddycover10,
            R.drawable.teddycover11,
            R.drawable.teddycover12,
            R.drawable.teddycover13,
            R.drawable.teddycover14,
            R.drawable.teddycover15,
    };

    /**
     * Thumbnails shown in the editor's list, in the same order as mainimage, so position 0 pairs
     * with teddycover1 and position 14 with teddycover15.
     */
    public static int[] Category = {

            // add your thumb images

            R.drawable.thumb_teddycover1,
            R.drawable.thumb_teddycover2,
            R.drawable.thumb_teddycover3,
            R.drawable.thumb_teddycover4,
            R.drawable.thumb_teddycover5,
            R.drawable.thumb_teddycover6,
            R.drawable.thumb_teddycover7,
            R.drawable.thumb_teddycover8,
            R.drawable.thumb_teddycover9,
            R.drawable.thumb_teddycover10,
            R.drawable.thumb_teddycover11,
            R.drawable.thumb_teddycover12,
            R.drawable.thumb_teddycover13,
            R.drawable.thumb_teddycover14,
            R.drawable.thumb_teddycover15,
    };

    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED. A device without
     * one of the two radios has no info for it.
     */
    public static Boolean isOnLine(Context mcontext) {
        ConnectivityManager cm = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Only the CONNECTED state counts, so a network that is still CONNECTING or is SUSPENDED
        // yields false.
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))
        {
            return true;
        }
        return false;
    }

}
