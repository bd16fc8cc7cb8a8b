package com.cyrotec.app.mass.database.dao;

import android.content.Context;

import com.cyrotec.app.mass.database.dao.interfaces.IPollingMsgDao;

// SKELETON: to be written
public class PollingMsgDao implements IPollingMsgDao {
    public PollingMsgDao(Context context) {
    }

    @Override
    public int queryNumMsgCenterNotRead() {
        return 0;
    }

    public void close() {
    }
}
