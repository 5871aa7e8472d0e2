/*
 * Runs SessionStore reads and writes on the IO dispatcher in GlobalScope, then hands control back
 * on the main thread through one of the nested callback interfaces. Write methods call an
 * inherited put method and then call Callback.onDone. Read methods fetch a string and pass it to
 * StringCallback.onValue. Each launch is independent and tied to no lifecycle, so calls made back
 * to back may finish in any order.
 */
package com.talrinor.app

import android.content.Context
import app.session.SessionStore
import logging.Logger
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.bloice.db.ActiveRecordBase
import org.json.JSONArray
import org.json.JSONObject

/**
 * Forwards context and base unchanged to SessionStore, whose storage methods every function here
 * calls.
 */
class AsyncSession(context: Context, base: ActiveRecordBase) : SessionStore(context, base) {

    @OptIn(DelicateCoroutinesApi::class)
    fun addAsyncSessionSetting(key: String?, value: String?, callback: Callback?) {
        // The Job returned by launch is discarded, so the caller can only learn of completion
        // through the callback.
        GlobalScope.launch(Dispatchers.IO) {
            putSetting(key, value)
            // The callback runs on Main so it can touch UI; with a null callback the write still
            // happens but nobody is told.
            withContext(Dispatchers.Main) {
                callback?.onDone()
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun addAsyncSessionSetting(key: String?, value: JSONArray?, callback: Callback?) {
        GlobalScope.launch(Dispatchers.IO) {
            putJsonArray(key, value)
            withContext(Dispatchers.Main) {
                callback?.onDone()
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun addAsyncSessionSetting(key: String?, value: JSONObject?, callback: Callback?) {
        GlobalScope.launch(Dispatchers.IO) {
            putJsonObject(key, value)
            withContext(Dispatchers.Main) {
                callback?.onDone()
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun addAsyncSettingsFromJSONObject(value: JSONObject?, callback: Callback?) {
        GlobalScope.launch(Dispatchers.IO) {
            // Writes every entry of the given object in one inherited call rather than key by key.
            putAll(value)
            withContext(Dispatchers.Main) {
                callback?.onDone()
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun asyncDeleteSessionSetting(param: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // There is no callback here, so the only sign that removal finished is the log line,
            // tagged with the same param.
            removeSession(param)
            Logger.log(param, "$param DELETED")
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun getAsyncCheckpointSubForm(callback: StringCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            val result = getCheckpointSubForms()
            withContext(Dispatchers.Main) {
               callback?.onValue(result)
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun getAsyncCheckpointSubReports(callback: StringCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            val result = getCheckpointSubReports()
            withContext(Dispatchers.Main) {
                callback?.onValue(result)
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun getAsyncReportPackage(callback: StringCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            val result = getReportTemplates()
            withContext(Dispatchers.Main) {
                callback?.onValue(result)
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun getAsyncSessionSetting(key: String?, defaultValue: String?, callback: StringCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            // defaultValue is passed straight through to getSettingOr, which decides when it
            // applies.
            val result = getSettingOr(key, defaultValue)
            withContext(Dispatchers.Main) {
                callback?.onValue(result)
            }
        }
    }

    interface StringCallback {
        fun onValue(value: String?)
    }

    interface JsonCallback {
        fun onObject(value: JSONObject)
    }

    interface Callback {
        fun onDone()
    }
}
