package com.talrinor.app

import android.content.Context
import android.content.Intent
import app.session.SettingsStore
import me.bloice.db.ActiveRecordBase

/**
 * What screens, services and the upload queue share: a Context, the device settings, the
 * database, the session, a toast and a way to start an activity.
 */
interface ActivityHost {
    val context: Context
    val preferences: SettingsStore
    val database: ActiveRecordBase
    val session: AsyncSession
    fun showToast(message: String?)
    fun startActivity(intent: Intent?)
}
