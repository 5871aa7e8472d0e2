/*
 * Base service that gives subclasses lazily opened shared resources. getDatabase opens the
 * database on first call and caches it. getPreferences and getSession each build their store
 * around that database on first use, so either call also opens it. The class also offers the guard
 * patrol check and a loading dialog, and returns itself as the context.
 */
package com.talrinor.app.models;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.AsyncSession;
import com.talrinor.app.ContextProvider;
import com.talrinor.app.R;
import com.talrinor.app.SiteHelper;

import app.session.SettingsStore;

import app.support.AppUtils;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

import logging.Logger;

public abstract class ReceiverCommonService extends Service implements ContextProvider, ActivityHost {

    private AsyncSession preferences;
    private SettingsStore cacheHelper;

    protected ActiveRecordBase database = null;

    @Override
    public SettingsStore getPreferences() {

        if (cacheHelper == null) {
            cacheHelper = new SettingsStore(this, getDatabase());
        }

        return cacheHelper;
    }

    @Override
    public ActiveRecordBase getDatabase() {

        // If opening failed, database stays null and the next call tries again.
        if (database == null) {
            openDatabase();
        }

        return database;
    }

    @Override
    public AsyncSession getSession() {

        if (preferences == null) {

            preferences = new AsyncSession(this, getDatabase());
        }

        return preferences;
    }

    /**
     * get database resource and cache it
     */
    protected void openDatabase() {

        try {

            database = ActiveRecordBase.open(this,
                    AppUtils.getDatabaseName(),
                    AppUtils.getDatabaseVersion());

            Logger.info("DB", "Opening Database Activity");

        } catch (ActiveRecordException e) {
            Logger.error("DB_ERROR", "Can't open Database in CommonActivity");
            e.printStackTrace();
        }

    }

    /**
     * True only when the account has a zone, the current site id setting exists and is not null,
     * and the session has the GuardPatrolFeature feature. The checks run in that order and stop at
     * the first false.
     */
    protected boolean isGuardPatrolEnabled() {


        return SiteHelper.hasAccountZone(this)
                && getPreferences().hasSetting("device_zone_current_site_id")
                && getPreferences().getString("device_zone_current_site_id") != null
                && getSession().hasFeature("GuardPatrolFeature");
    }

    /**
     * Returns an indeterminate, non-cancellable dialog themed with AppDialog; the caller shows and
     * dismisses it.
     */
    public Dialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.AppDialog));
        progressDialog.setMessage(getResources().getString(R.string.loading_data));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
