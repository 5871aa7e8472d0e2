/*
 * Shows a storage settings screen with a back button and an empty-cache button. Pressing
 * empty-cache checks on an IO coroutine whether a draft report is stored or the upload queue holds
 * items. Only when neither is true does it ask to confirm erasing. Otherwise it explains why and
 * then either finishes or opens SystemActivity. Confirmed deletion removes every entry in the app
 * context's external cache directory in the background, shows dialog 1001 meanwhile and a toast
 * afterwards.
 */
package com.talrinor.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.talrinor.app.reportpackage.ReportManager

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import logging.Logger

import uploadqueue.QueueHelper

class StorageSettingsActivity : CommonActivity(), View.OnClickListener {

    companion object {
        private val TAG = StorageSettingsActivity::class.java.simpleName

        fun getTag(): String {
            return TAG
        }
    }

    private var backButton: ImageView? = null
    private var emptyCacheButton: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storage_settings)

        initViews()
        initListeners()
    }


    override fun onClick(v: View?) {
        if (v == null) return

        val id = v.id
        Logger.debug(TAG, "onClick: id=$id")

        // The views may be missing from the layout, so each id comparison is guarded by a null
        // check.
        if (backButton != null && id == backButton!!.id) {
            finish()
        } else if (emptyCacheButton != null && id == emptyCacheButton!!.id) {
            onEmptyCacheClicked()
        }
    }


    private fun initViews() {
        Logger.debug(TAG, "initViews:")
        backButton = findViewById(R.id.list_header_back)
        emptyCacheButton = findViewById(R.id.cache_empty_button)
    }

    private fun initListeners() {
        Logger.debug(TAG, "initListeners:")
        if (backButton != null) backButton!!.setOnClickListener(this)
        if (emptyCacheButton != null) emptyCacheButton!!.setOnClickListener(this)
    }


    private fun onEmptyCacheClicked() {
        Logger.debug(TAG, "onEmptyCacheClicked")

        // The draft and queue lookups run off the main thread, and the dialogs are then built back
        // on Main.
        GlobalScope.launch(Dispatchers.IO) {
            val hasSavedReport = ReportManager(session).isDraftStored
            val isUploadQueueEmpty = QueueHelper.getInstance(this@StorageSettingsActivity).count == 0
            Logger.debug(TAG, "onEmptyCacheClicked: isUploadQueueEmpty=" + isUploadQueueEmpty + ", hasSavedReport=" + hasSavedReport)

            withContext(Dispatchers.Main) {
                // The activity may have been destroyed while the lookups ran, and in that case no
                // dialog is shown.
                if (isDestroyed) return@withContext
                if (isUploadQueueEmpty && !hasSavedReport) {
                    // Upload queue is empty and no saved reports, so ask user for confirmation to erase cache
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(getString(R.string.are_you_sure_message))
                    builder.setPositiveButton(getString(R.string.continue_text)) { _, _ -> deleteAllCacheFiles() }
                    builder.setNegativeButton(getString(R.string.cancel_text)) { dialog, _ -> dialog.dismiss() }
                    builder.show()

                } else {
                    // Explain why the cache can't be emptied

                    var message = getString(R.string.error)
                    // This is replaced in exactly one branch below, since reaching this else means
                    // the queue is non-empty, a draft exists, or both.
                    var runAfterwords = Runnable { }

                    // Both conditions are checked first, so each of the single-condition branches
                    // below handles only one cause.
                    if (!isUploadQueueEmpty && hasSavedReport) {
                        message = getString(R.string.reports_uploaded_and_saved_message)
                        runAfterwords = Runnable { finish() }

                    } else if (!isUploadQueueEmpty) {
                        message = getString(R.string.reports_waiting_upload)
                        // For example, a queue count of 3 with no draft leads here, and the user
                        // is sent to SystemActivity after pressing OK.
                        runAfterwords = Runnable { context.startActivity(Intent(context, SystemActivity::class.java)) }

                    } else if (hasSavedReport) {
                        message = getString(R.string.reports_saved_not_uploaded_message)
                        runAfterwords = Runnable { finish() }
                    }

                    // A single neutral OK button dismisses the dialog and then runs the chosen
                    // action.
                    val alertDialog = AlertDialog.Builder(context).create()
                    alertDialog.setMessage(message)
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, this@StorageSettingsActivity.getString(R.string.ok_button__uppercase)) { dialog, _ ->
                        dialog.dismiss()
                        runAfterwords.run()
                    }
                    alertDialog.show()
                }
            }
        }
    }


    private fun deleteAllCacheFiles() {
        Logger.debug(TAG, "deleteAllCacheFiles:")

        // Clean files in external cache dir
        val cacheDir: File? = GuardTracker.getAppContext().externalCacheDir
        // With no external cache directory, nothing happens, not even a toast.
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory) {
            val listOfFiles = cacheDir.listFiles()
            // listFiles returns null on an I/O error, and both null and an empty array lead to the
            // cache-is-empty toast.
            if (listOfFiles != null && listOfFiles.isNotEmpty()) {
                // The file array is captured before the launch, so entries created later are not
                // deleted.
                GlobalScope.launch(Dispatchers.IO) {
                    Logger.debug(TAG, "deleteAllCacheFiles: listOfFiles.size=" + listOfFiles.size)

                    // Records whether dialog 1001 was shown, so that it is dismissed only if it
                    // was.
                    var dialogShown = false
                    withContext(Dispatchers.Main) {
                        if (!isDestroyed) {
                            (context as Activity).showDialog(1001)
                            dialogShown = true
                        }
                    }

                    // Delete all files in cache dir
                    for (file in listOfFiles) {
                        val filePath: String = file.getPath()
                        // deleteRecursively also removes subdirectories and their contents, and a
                        // false result is only logged while the loop carries on.
                        val result = file.deleteRecursively()
                        Logger.debug(TAG, "deleteAllCacheFiles: delete filePath=" + filePath + " result=" + result)
                    }

                    withContext(Dispatchers.Main) {
                        if (!isDestroyed) {
                            // The cleared toast is shown even if some deletions returned false.
                            if (dialogShown) (context as Activity).dismissDialog(1001)
                            showToast(R.string.cache_was_cleared_message, Toast.LENGTH_SHORT)
                        }
                    }
                }
            } else {
                Logger.debug(TAG, "deleteAllCacheFiles: Cache is empty")
                showToast(R.string.cache_is_empty_message, Toast.LENGTH_SHORT)
            }
        }
    }
}
