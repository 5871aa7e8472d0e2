package com.talrinor.app

import android.content.Intent
import android.os.Bundle

import com.talrinor.form.CapiFrmActivity

import api.CapiResponse
import app.support.CrashReporter

import org.json.JSONException
import org.json.JSONObject

class RunsheetFormActivity: CapiFrmActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // A missing or malformed schema raises JSONException below, which is reported and closes
        // the activity.
        val schemaStr = session.getSettingOr("pauseRunsheet", "")
        try {
            val schema = JSONObject(schemaStr)
            val form = formObject
            form.schema = schema
            form.generate()
            // Called only after generate(), so the form is built by then.
            super.onFormReady()
        } catch (e: JSONException) {
            CrashReporter.reportException(e)
            finish()
        }
    }

    override fun onResponse(response: CapiResponse) {
        // The started runsheet is now the paused one, which RunsheetHelper.closeCurrentJob clears
        // once its current job closes. Flags the result as paused; the response content itself is
        // not read.
        session.putSetting("paused_runsheet_id", session.getSetting("STARTED_RUNSHEET_ID"))
        val resultIntent = Intent()
        resultIntent.putExtra("paused", true)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun loadForm() {
        // Nothing, because the form is generated in onCreate from the paused runsheet schema
    }
}
