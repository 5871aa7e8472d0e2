package com.talrinor.app.camera

import android.view.View

// ---------------------------------------------------------------------------
// CancelClickListener – listener que cierra la vista previa sin fijar resultado
// ---------------------------------------------------------------------------
internal class CancelClickListener(
    private val activity: PreviewActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // No result is set, so the launching activity receives the default RESULT_CANCELED.
        activity.finish()
    }
}
