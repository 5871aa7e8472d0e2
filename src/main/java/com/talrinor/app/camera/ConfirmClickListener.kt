/*
 * Finishes the preview activity with RESULT_OK on click, letting its caller tell confirmation from
 * cancel, which finishes without setting a result.
 */
package com.talrinor.app.camera

import android.app.Activity
import android.view.View

// ---------------------------------------------------------------------------
// ConfirmClickListener – listener que cierra la vista previa con RESULT_OK
// ---------------------------------------------------------------------------
internal class ConfirmClickListener(
    private val activity: PreviewActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Set before finish() so the result reaches the caller.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
