/*
 * Shared, stateless MessageDialog click handler that only dismisses the dialog.
 */
package com.garlaren.guanyun.ui.activity.community

import com.garlaren.guanyun.widget.MessageDialog

object DismissDialogListener : MessageDialog.OnClickListener {

    override fun onClick(dialog: MessageDialog.Builder) {
        dialog.dismiss()
    }
}
