package com.cyrotec.app.mass.database.dao.interfaces;

/**
 * The message centre's stored messages.
 */
public interface IPollingMsgDao {

    int queryNumMsgCenterNotRead();
}
