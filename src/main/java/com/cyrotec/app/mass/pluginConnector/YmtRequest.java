package com.cyrotec.app.mass.pluginConnector;

import com.cyrotec.app.fetchers.api.IAPIRequest;

/**
 * A request to the app's server, sent by the API manager with its public fields.
 */
public class YmtRequest implements IAPIRequest {

    /**
     * The file to send as the body (the fields then go in the query), or null.
     */
    public String fileToSend() {
        return null;
    }
}
