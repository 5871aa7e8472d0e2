/*
 * Combines an inflated text field and an eye icon into one password input. Holding the icon shows
 * the text, and releasing or cancelling the touch hides it again. Both toggles swap the field's
 * transformation method and then restore the cursor selection. Callers reach the text through the
 * getter and setter, or through the underlying EditText.
 */
package com.talrinor.app.widgets

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.talrinor.app.R

/**
 * The Password edit text implementation.
 */
class PasswordEditText : RelativeLayout {

    private lateinit var inputField: EditText
    private lateinit var eyeButton: ImageView

    companion object {

        /**
         * Password visibility toggle implementation.
         */
        private fun onEyeTouch(passwordEditText: PasswordEditText, view: View, motionEvent: MotionEvent): Boolean  {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    passwordEditText.showPassword()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    passwordEditText.hidePassword()
                }
            }
            // Returning true for every action consumes the whole gesture, so the icon never gets
            // click events; other actions, such as moves, leave visibility unchanged.
            return true
        }
    }

    /**
     * Retrieves the underlying text input field.
     */
    fun getEditText() = inputField

    /**
     * Gets the text in the password edit text field.
     */
    fun getText() = inputField.text.toString()

    /**
     * Sets the text in the password edit text field.
     */
    fun setText(text: String) {
        inputField.setText(text)
    }

    /**
     * Hides the password text
     */
    fun hidePassword() {
        // The selection is captured first because replacing the transformation method can reset
        // the cursor, and restoring it keeps the caret where the user left it.
        val selectionStart: Int = inputField.selectionStart
        val selectionEnd: Int = inputField.selectionEnd
        inputField.transformationMethod = PasswordTransformationMethod()
        inputField.setSelection(selectionStart, selectionEnd)

    }

    /**
     * Displays the password text.
     */
    fun showPassword() {
        val selectionStart = inputField.selectionStart
        val selectionEnd = inputField.selectionEnd
        // A null transformation method displays the raw characters.
        inputField.transformationMethod = null
        inputField.setSelection(selectionStart, selectionEnd)

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Inflating with this as the root adds the layout's children directly to this
        // RelativeLayout before they are looked up.
        View.inflate(context, R.layout.include_widget_password_edit_text,this)
        // The non-null assertions throw if the inflated layout lacks these ids.
        inputField = findViewById<EditText>(R.id.input_password)!!
        eyeButton = findViewById<ImageView>(R.id.eye_button)!!
        eyeButton.setOnTouchListener { view, motionEvent ->
            onEyeTouch(this, view, motionEvent)
        }
    }

}
