package com.cyrotec.app.mass.web.view;

import android.app.Activity;
import android.view.View;

// SKELETON: to be written
public class SocialSharePop {
    public SocialSharePop(int shareType, String content, Activity activity, String title, String summary, String iconUrl) {
    }

    public void togglePopup(View anchor) {
    }
}
