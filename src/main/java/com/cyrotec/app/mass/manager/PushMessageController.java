/*
 * Polls the server for new messages and stores them. fetchPushActively sends the id of the newest
 * stored message. The answer arrives in completedResponse on the main thread, where each message
 * is inserted through the IPollingMsgDao that BaseYMTApp registered. If any of them is a logistics
 * message, one broadcast is sent.
 */
package com.cyrotec.app.mass.manager;

import android.app.Activity;
import android.content.Intent;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.fetchers.DataResponse;
import com.cyrotec.app.fetchers.api.IAPICallback;
import com.cyrotec.app.fetchers.api.IAPIRequest;
import com.cyrotec.app.mass.database.dao.interfaces.IPollingMsgDao;
import com.cyrotec.app.mass.pluginConnector.ImplFactory;
import com.cyrotec.app.mass.pluginConnector.YmtRequest;
import com.cyrotec.app.mass.pluginConnector.YmtResponse;

import java.util.List;

/**
 * Fetches the messages newer than the last stored one, stores them, and tells the screens
 * about logistics messages.
 */
public class PushMessageController implements IAPICallback {

    public static final String ACTION_SERVICE_MSG = "com.cyrotec.app.activity.RECEIVER";
    public static final String MSG_TYPE_WULIU = "wuliu";

    private final Activity activity;

    public PushMessageController(Activity activity) {
        this.activity = activity;
    }

    public void fetchPushActively() {
        GetNewMessagesRequest request = new GetNewMessagesRequest();
        // Reads the database on the calling thread; the value is 0 when nothing is stored yet.
        request.last_id = dao().queryLastMsgId();
        BaseYMTApp.getApp().getApiManager().fetch(request, this);
    }

    @Override
    public void receivedResponse(IAPIRequest iapi, DataResponse dataResponse) {
    }

    @Override
    public void completedResponse(IAPIRequest iapi, DataResponse dataResponse) {
        GetNewMessagesResponse response = (GetNewMessagesResponse) dataResponse.responseData;
        // responseData is null when success is false, and the success test short-circuits before
        // it is used; a null message list ends handling the same way as a failed request.
        if (!dataResponse.success || response.getStatus() != 0 || response.messages == null) {
            return;
        }
        boolean wuliu = false;
        for (PushMessage message : response.messages) {
            dao().insertMsg(message.id, message.type, message.title, message.content);
            // Accumulates over the whole loop, so several logistics messages still give a single
            // broadcast.
            wuliu |= MSG_TYPE_WULIU.equals(message.type);
        }
        if (wuliu) {
            // A global broadcast sent with the activity as context; receivers of
            // ACTION_SERVICE_MSG get arg1 set to wuliu_msg.
            activity.sendBroadcast(new Intent(ACTION_SERVICE_MSG).putExtra("arg1", "wuliu_msg"));
        }
    }

    private static IPollingMsgDao dao() {
        return (IPollingMsgDao) ImplFactory.getImpl(IPollingMsgDao.class);
    }

    public static class GetNewMessagesRequest extends YmtRequest {
        public long last_id;
    }

    public static class GetNewMessagesResponse extends YmtResponse {
        public List<PushMessage> messages;
    }

    public static class PushMessage {
        public long id;
        public String type;
        public String title;
        public String content;
    }
}
