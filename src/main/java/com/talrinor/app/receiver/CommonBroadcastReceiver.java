/*
 * Gives broadcast receivers an app database and an AsyncSession built on it, both created on first
 * use and then cached. Both use the Context that the subclass returns from getContext, so that
 * Context must be set before either getter is first called.
 */
package com.talrinor.app.receiver;

import android.content.BroadcastReceiver;

import com.talrinor.app.AsyncSession;
import com.talrinor.app.ContextProvider;

import app.support.AppUtils;

import logging.Logger;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

public abstract class CommonBroadcastReceiver extends BroadcastReceiver implements ContextProvider {

    private AsyncSession session;

    protected ActiveRecordBase database = null;

    private void openDatabase() {
        try {
            this.database = ActiveRecordBase.open(getContext(), AppUtils.getDatabaseName(), AppUtils.getDatabaseVersion());
            Logger.debug("DB", "Opening Database Activity");
        } catch (ActiveRecordException e) {
            Logger.error("DB_ERROR", "Can't open Database in CommonActivity");
            e.printStackTrace();
        }
    }

    /**
     * Returns null if opening failed, and the next call tries to open it again.
     */
    public ActiveRecordBase getDatabase() {
        if (database == null) {
            openDatabase();
        }
        return database;
    }

    public AsyncSession getSession() {
        if (session == null) {
            session = new AsyncSession(getContext(), getDatabase());
        }
        return session;
    }

}
