package com.cyrotec.app.mass.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

// SKELETON: to be written
public class NativePageJumpManager {
    private static final NativePageJumpManager instance = new NativePageJumpManager();

    public static NativePageJumpManager getInstance() {
        return instance;
    }

    public Intent getTargetIntent(Context context, String url) throws NullReturnException {
        throw new NullReturnException();
    }

    public void jumpNativePageOrWebview(Activity activity, String url, String title) {
    }

    public static class NullReturnException extends Exception {
    }
}
