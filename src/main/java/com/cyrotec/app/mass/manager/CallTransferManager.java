package com.cyrotec.app.mass.manager;

import android.app.Activity;

// SKELETON: to be written
public class CallTransferManager {
    private static final CallTransferManager instance = new CallTransferManager();

    public static CallTransferManager getInstance() {
        return instance;
    }

    public void notifyServer(Activity activity, String source, String relatedId, long toCustomerId) {
    }
}
