package com.cyrotec.app.mass.pluginConnector;

import com.cyrotec.app.fetchers.api.IAPIRequest;

/**
 * A request to the app's server, sent by the API manager with its public fields.
 */
public class YmtRequest implements IAPIRequest {
}
