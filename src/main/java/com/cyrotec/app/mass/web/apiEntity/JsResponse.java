/*
 * Reply envelope given to page callbacks; JsScope uses status 0 for success and -1 for failure.
 */
package com.cyrotec.app.mass.web.apiEntity;

public class JsResponse<T> {

    public int status;
    public String err_msg;
    public T data;
}
