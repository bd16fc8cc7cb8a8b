/*
 * Checks active push fetching: a wuliu message is queued on the backend, WebActivity is created,
 * fetchPushActively pulls the message, and the test expects one unread message in the message
 * center and one broadcast.
 */
package com.cyrotec.app.mass.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyrotec.app.mass.database.dao.interfaces.IPollingMsgDao;
import com.cyrotec.app.mass.pluginConnector.ImplFactory;
import com.cyrotec.app.mass.web.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageControllerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void wuliuMessageIsStoredAndAnnounced() throws Exception {
        // Sent before the fetch so the server already holds it.
        backend.sendMessage("{\"type\":\"wuliu\",\"title\":\"发货通知\",\"content\":\"您的订单已发货\"}");
        Activity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        // The wait condition reads this list again, so it relies on the list showing later
        // broadcasts.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();

        new PushMessageController(activity).fetchPushActively();
        backend.idleUntil(() -> !broadcasts.isEmpty());

        assertEquals(1, ((IPollingMsgDao) ImplFactory.getImpl(IPollingMsgDao.class)).queryNumMsgCenterNotRead());
        assertEquals(1, broadcasts.size());
        assertEquals("com.cyrotec.app.activity.RECEIVER", broadcasts.get(0).getAction());
        assertEquals("wuliu_msg", broadcasts.get(0).getStringExtra("arg1"));
    }
}
