/*
 * Collects a title, a message and two optional button texts with their listeners; show() then
 * builds and shows an AlertDialog and keeps it so that dismiss() can close it later.
 */
package com.garlaren.guanyun.widget

import android.app.AlertDialog
import android.content.Context

/**
 * 提示对话框: a title, a message and two buttons. Each button calls its listener with the Builder;
 * the listener closes the dialog itself through Builder.dismiss().
 */
class MessageDialog private constructor() {

    fun interface OnClickListener {
        fun onClick(builder: Builder)
    }

    class Builder(private val context: Context) {
        private var mTitle: String? = null
        private var mMessage: String? = null
        private var mCommitText: String? = null
        private var mCommitListener: OnClickListener? = null
        private var mCancelText: String? = null
        private var mCancelListener: OnClickListener? = null
        private var mDialog: AlertDialog? = null

        fun setTitle(title: String): Builder = apply { mTitle = title }

        fun setMessage(message: String): Builder = apply { mMessage = message }

        fun setCommit(text: String, listener: OnClickListener): Builder = apply {
            mCommitText = text
            mCommitListener = listener
        }

        fun setCancel(text: String, listener: OnClickListener): Builder = apply {
            mCancelText = text
            mCancelListener = listener
        }

        fun show(): Builder = apply {
            val builder = AlertDialog.Builder(context).setTitle(mTitle).setMessage(mMessage)
            // A button is added only when its text was set, and its listener receives this
            // Builder, not the AlertDialog.
            mCommitText?.let { builder.setPositiveButton(it) { _, _ -> mCommitListener?.onClick(this) } }
            // The cancel text becomes the negative button and the commit text the positive one.
            mCancelText?.let { builder.setNegativeButton(it) { _, _ -> mCancelListener?.onClick(this) } }
            mDialog = builder.show()
        }

        fun dismiss() {
            mDialog?.dismiss()
            // Clearing the field makes any later dismiss() do nothing, which is also what it does
            // before show().
            mDialog = null
        }
    }
}
