package com.cyrotec.app.mass.pluginConnector.interfaces;

import android.app.Activity;

public interface IPhoneNumberManager {

    /**
     * Asks the user to sign in by SMS verification; true when the sign-in was started.
     */
    boolean goes2SmsVerification(String phone, Activity activity);
}
