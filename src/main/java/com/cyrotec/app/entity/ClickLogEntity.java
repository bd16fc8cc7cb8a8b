/*
 * Holds one click record, which EventHandler turns into JSON with Gson and writes to the click
 * log.
 */
package com.cyrotec.app.entity;

import java.io.Serializable;

public class ClickLogEntity implements Serializable{

	public long vId;//view id

	public String c_View;

	public String c_Page;

	public String c_lastPage;

	public String rect;

	public String sTag=null;

	public String content=null;
}
