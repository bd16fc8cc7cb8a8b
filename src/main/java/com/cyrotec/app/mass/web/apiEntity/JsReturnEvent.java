/*
 * Event-bus message carrying a page's reply type and raw data string to native code.
 */
package com.cyrotec.app.mass.web.apiEntity;

public class JsReturnEvent {

    public String type;
    public String data;
}
