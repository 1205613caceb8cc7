package com.ixriren.android.gw.c2dm.service;

import com.ixriren.android.gw.c2dm.C2DMReceiver;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "FcmInstanceIDListenerService";

    /**
     * Called when the InstanceID token is refreshed; registers again with FCM.
     */
    @Override
    public void onTokenRefresh() {
        // Any token refresh is handed to C2DMReceiver.registerFCM with this service as the
        // Context.
        C2DMReceiver.registerFCM(this);
    }

}
