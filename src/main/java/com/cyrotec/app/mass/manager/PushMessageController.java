package com.cyrotec.app.mass.manager;

import android.app.Activity;

// SKELETON: to be written
public class PushMessageController {
    public PushMessageController(Activity activity) {
    }

    public void fetchPushActively() {
    }
}
