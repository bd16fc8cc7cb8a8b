package com.cyrotec.app.fetchers.api;

import com.cyrotec.app.fetchers.DataResponse;

/**
 * Called on the main thread with the answer: receivedResponse, then completedResponse.
 */
public interface IAPICallback {

    void receivedResponse(IAPIRequest iapi, DataResponse dataResponse);

    void completedResponse(IAPIRequest iapi, DataResponse dataResponse);
}
