package com.cyrotec.app.plugin.common.util;

import android.content.Intent;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.mass.web.WebActivity;

/**
 * Hand-offs from the plugin to the app's other screens.
 */
public class PluginWorkHelper {
    public static final String ACTION_CHATTING = "com.cyrotec.app.action.CHATTING";

    /**
     * Opens the app's main screen on the given tabs (-1: as it was).
     */
    public static void goMainActivity(int tabOneId, int tabTwoId) {
        Intent intent = new Intent(BaseYMTApp.getApp(), WebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tabOneId", tabOneId);
        intent.putExtra("tabTwoId", tabTwoId);
        BaseYMTApp.getApp().startActivity(intent);
    }

    /**
     * The chat screen's intent; the chat module outside this one handles the action.
     */
    public static Intent resolveChattingIntent(String type, String fromId, String toName, String avatar,
                                               String companyName, String toId) {
        Intent intent = new Intent(ACTION_CHATTING);
        intent.setPackage(BaseYMTApp.getApp().getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("from_id", fromId);
        intent.putExtra("to_name", toName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("company_name", companyName);
        intent.putExtra("to_id", toId);
        return intent;
    }
}
