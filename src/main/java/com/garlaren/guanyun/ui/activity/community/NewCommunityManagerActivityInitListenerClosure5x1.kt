package com.garlaren.guanyun.ui.activity.community

import com.garlaren.guanyun.widget.MessageDialog

object NewCommunityManagerActivityInitListenerClosure5x1 : MessageDialog.OnClickListener {

    override fun onClick(dialog: MessageDialog.Builder) {
        dialog.dismiss()
    }
}
