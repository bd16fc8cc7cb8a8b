package com.cyrotec.app.mass.pluginConnector;

/**
 * The server's answer; status 0 is success.
 */
public class YmtResponse {
    public int status = -1;
    public String msg;

    public int getStatus() {
        return status;
    }
}
