/*
 * The plugin's application class. Each getter looks its service up in ImplFactory, so it returns
 * null until an implementation has been registered for that interface.
 */
package com.cyrotec.app.plugin.common;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.pluginConnector.ImplFactory;
import com.cyrotec.app.mass.pluginConnector.interfaces.IPhoneNumberManager;
import com.cyrotec.app.mass.pluginConnector.interfaces.IUserInfoManager;

public class YmtPluginApp extends BaseYMTApp {

    public IUserInfoManager getUserInfoManager() {
        return (IUserInfoManager) ImplFactory.getImpl(IUserInfoManager.class);
    }

    public IPhoneNumberManager getPhoneNumberManager() {
        return (IPhoneNumberManager) ImplFactory.getImpl(IPhoneNumberManager.class);
    }
}
