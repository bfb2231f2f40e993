/*
 * Asks for confirmation before unbinding the fragment's family record. On confirmation it deletes
 * the record through the API, then shows a success toast and reloads the fragment's data; nothing
 * is sent unless 确认解除 is pressed.
 */
package com.garlaren.guanyun.ui.fragment

import android.view.View
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.widget.MessageDialog

class UnbindClickListener(private val fragment: FamilyTreeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        MessageDialog.Builder(fragment.mActivity)
                .setTitle("确认要解除绑定吗？")
                .setMessage("解除绑定后，不可撤销，请谨慎操作")
                .setCommit("暂不解除", object : MessageDialog.OnClickListener {
                    override fun onClick(builder: MessageDialog.Builder) {
                        builder.dismiss()
                    }
                })

                .setCancel("确认解除", object : MessageDialog.OnClickListener {
                    // This listener belongs to the 确认解除 button, which is registered through
                    // setCancel and so becomes the dialog's negative button; the setCommit button
                    // only closes the dialog.
                    override fun onClick(builder: MessageDialog.Builder) {
                        builder.dismiss()

                        // mFamilyInfo may be null, and its r_id is then passed as null; only a
                        // successful response reaches _onNext.
                        ApiManager.getService().delFamily(
                                Auth.getUserIdOrJump(), fragment.mFamilyInfo?.r_id)
                                .compose(RxScheduler.applyScheduler())
                                .subscribe(object : Response<BaseResult<String>>(fragment.mActivity, true) {
                                    override fun _onNext(data: BaseResult<String>?) {
                                        fragment.toastShow(true, "解除绑定成功")
                                        fragment.loadData()
                                    }
                                })
                    }
                })
                .show()
    }
}
