package com.cyrotec.app.mass.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrotec.app.mass.manager.ClientConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts WebApp under Robolectric, opens
 * -Dscreen (a class of mass.web.activity) on -Durl with its own intent extras, prints what its web
 * view loaded and its title, and saves the window as target/screen.png. -Dapi points the app's
 * server setting at a running backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("api") != null) {
            WebApp.getInstance().getSharedPreferences(ClientConfigManager.PREFS_NAME, 0).edit()
                    .putString(ClientConfigManager.KEY_API_BASE_URL, System.getProperty("api")).commit();
        }
        Class<? extends Activity> screen = Class.forName("com.cyrotec.app.mass.web.activity." + System.getProperty("screen", "WebViewActivity"))
                .asSubclass(Activity.class);
        Intent intent = new Intent(WebApp.getInstance(), screen)
                .putExtra("httpUrl", System.getProperty("url"))
                .putExtra("titleText", System.getProperty("title"));
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        WebView webView = ScreensTest.findWebView(root);
        TextView title = activity.findViewById(R.id.tv_title);
        System.out.println("loaded: " + (webView == null ? null : Shadows.shadowOf(webView).getLastLoadedUrl()));
        System.out.println("title: " + (title == null ? null : title.getText()));
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: target/screen.png");
    }
}
