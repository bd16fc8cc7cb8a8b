package com.cyrotec.app.mass.web.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * A pop-up with one share button that hands the page's title, summary and content (its link) to
 * Android's share sheet, which lists the apps that can share it (so the share type and the icon
 * are not used).
 */
public class SocialSharePop {
    private final PopupWindow popup;

    public SocialSharePop(int shareType, String content, final Activity activity, final String title, String summary, String iconUrl) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, summary, content}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        Button button = new Button(activity);
        button.setText("分享");
        popup = new PopupWindow(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                activity.startActivity(Intent.createChooser(send, title));
            }
        });
    }

    public void togglePopup(View anchor) {
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
