/*
 * Asks the server to set up a call to another customer and opens the dialer with the number it
 * returns. notifyServer sends a CallTransferRequest through the app's APIManager. The answer is
 * handled in completedResponse on the main thread, which either starts an ACTION_DIAL intent or
 * shows a failure toast.
 */
package com.cyrotec.app.mass.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.fetchers.DataResponse;
import com.cyrotec.app.fetchers.api.IAPICallback;
import com.cyrotec.app.fetchers.api.IAPIRequest;
import com.cyrotec.app.mass.pluginConnector.YmtRequest;
import com.cyrotec.app.mass.pluginConnector.YmtResponse;
import com.cyrotec.app.util.ToastUtil;

/**
 * Calls through the service line: the server records the call and answers the number to dial.
 */
public class CallTransferManager {
    private static final CallTransferManager instance = new CallTransferManager();

    public static CallTransferManager getInstance() {
        return instance;
    }

    public void notifyServer(final Activity activity, String source, String relatedId, long toCustomerId) {
        CallTransferRequest request = new CallTransferRequest();
        request.source = source;
        request.related_id = relatedId;
        request.to_customer_id = toCustomerId;
        BaseYMTApp.getApp().getApiManager().fetch(request, new IAPICallback() {
            @Override
            public void receivedResponse(IAPIRequest iapi, DataResponse dataResponse) {
            }

            @Override
            public void completedResponse(IAPIRequest iapi, DataResponse dataResponse) {
                // responseData is null when success is false; success is tested first in the
                // condition below, so a null response is never dereferenced.
                CallTransferResponse response = (CallTransferResponse) dataResponse.responseData;
                // Dials only when the request succeeded, the server status is 0 and a number came
                // back; every other case, including a network failure, shows the same failure
                // toast.
                if (dataResponse.success && response.getStatus() == 0 && !TextUtils.isEmpty(response.phone)) {
                    // ACTION_DIAL opens the dialer with the number filled in and needs no call
                    // permission; the user still has to press call.
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + response.phone)));
                } else {
                    ToastUtil.show("呼叫失败，请稍后再试");
                }
            }
        });
    }

    public static class CallTransferRequest extends YmtRequest {
        public String source;
        public String related_id;
        public long to_customer_id;
    }

    /**
     * phone: the number to dial, the service line with the call's extension.
     */
    public static class CallTransferResponse extends YmtResponse {
        public String phone;
    }
}
