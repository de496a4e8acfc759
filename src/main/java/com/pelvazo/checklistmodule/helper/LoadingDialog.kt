/*
 * Wraps a non-cancelable Dialog that shows a loading message. Each show builds a fresh Dialog from
 * the dialog_loading layout, updateMessage changes its text, and hide dismisses it and drops the
 * reference.
 */
package com.pelvazo.checklistmodule.helper

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.pelvazo.checklistmodule.R

class LoadingDialog(private val context: Context) {

    private var dialog: Dialog? = null

    val isShowing: Boolean get() = dialog?.isShowing == true

    fun show(message: String = "Loading...") {
        // While a dialog is visible, a repeat call returns early and its message is ignored.
        if (dialog?.isShowing == true) return

        dialog = Dialog(context).apply {
            setCancelable(false)
            setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loading, null))
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            val messageTextView = findViewById<TextView>(R.id.tvMessage)
            messageTextView?.text = message

        }
        dialog?.show()

    }

    fun updateMessage(newMessage: String) {
        dialog?.findViewById<TextView>(R.id.tvMessage)?.text = newMessage
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}
