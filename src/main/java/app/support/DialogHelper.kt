package app.support

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText

/**
 * Dialogs that ask for text. The dialog stays open after OK until the listener dismisses it, so
 * the listener can refuse an empty reason.
 */
object DialogHelper {

    fun interface InputListener {
        fun onInput(dialog: AlertDialog, text: String)
    }

    fun showInputDialog(context: Context, message: String, listener: InputListener) {
        val input = EditText(context)
        val dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setView(input)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                listener.onInput(dialog, input.text.toString())
            }
        }
        dialog.show()
    }
}
