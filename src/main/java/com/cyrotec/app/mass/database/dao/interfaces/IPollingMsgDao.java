package com.cyrotec.app.mass.database.dao.interfaces;

/**
 * The message centre's stored messages.
 */
public interface IPollingMsgDao {

    int queryNumMsgCenterNotRead();

    /**
     * Stores a message from the server, unread; a message already stored is kept as it is.
     */
    void insertMsg(long msgId, String type, String title, String content);

    /**
     * The server id of the newest stored message, 0 when there is none.
     */
    long queryLastMsgId();
}
