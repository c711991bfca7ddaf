/*
 * Receives Firebase instance-ID token refreshes and only passes them on to the base class.
 */
package com.prilebex.teddydaycoverphotoeditor;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class TeddycoverMyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }
}
