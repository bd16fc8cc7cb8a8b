package com.cyrotec.app.fetchers;

/**
 * The outcome of a request: success false when it could not be sent or read.
 */
public class DataResponse {
    public boolean success;
    public Object responseData;
}
