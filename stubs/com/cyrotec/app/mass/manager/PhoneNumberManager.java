/*
 * Stand-in for the sign-in service (SMS verification), which is not rebuilt here: it starts no
 * sign-in and answers false.
 */
package com.cyrotec.app.mass.manager;

import android.app.Activity;
import android.util.Log;

import com.cyrotec.app.mass.pluginConnector.interfaces.IPhoneNumberManager;

public class PhoneNumberManager implements IPhoneNumberManager {

    @Override
    public boolean goes2SmsVerification(String phone, Activity activity) {
        Log.i("sign-in", "no sign-in service: " + phone);
        return false;
    }
}
