/*
 * Shows a loading dialog that cannot be cancelled, changes its message, and dismisses it. The
 * nullable dialog field is set by show and cleared by hide.
 */
package com.pelvazo.tasks.checklist.helper

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.pelvazo.tasks.checklist.R

class LoadingDialog(private val context: Context) {
    private var dialog: Dialog? = null
    
    /**
     * Shows the loading dialog with optional message.
     */
    fun show(message: String = "Loading...") {
        // A repeat call while the dialog is visible keeps the current dialog and message; call
        // updateMessage to change the text.
        if (dialog?.isShowing == true) return
        
        dialog = Dialog(context).apply {
            // The back key and outside taps cannot close the dialog, so hide must be called.
            setCancelable(false)
            setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loading, null))
            
            window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
            }
            
            findViewById<TextView>(R.id.tvMessage)?.text = message
            show()
        }
    }
    
    /**
     * Updates the loading message
     */
    fun updateMessage(newMessage: String) {
        // Does nothing once hide has run, because the dialog is null then.
        dialog?.findViewById<TextView>(R.id.tvMessage)?.text = newMessage
    }
    
    /**
     * Hides and dismisses the dialog
     */
    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}
