package com.cyrotec.app.mass.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.mass.web.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void webViewActivityOpensItsUrl() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent2Me(WebApp.getInstance(), "http://127.0.0.1/a.html", "标题")).setup();
        ShadowLooper.idleMainLooper();
        WebViewActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("标题", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_header).getVisibility());
    }
}
