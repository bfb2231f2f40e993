/*
 * Click handler that asks for confirmation before removing a community manager. The dialog button
 * labelled 暂不删除 only dismisses it. The one labelled 确认删除 dismisses it and sends
 * delCommunityManager with the current user id and activity.mManagerId. On success it posts
 * UpdateCommunityDetailEvent on the default EventBus, toasts and closes the activity.
 */
package com.garlaren.guanyun.ui.activity.community

import android.view.View

import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.event.UpdateCommunityDetailEvent
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.widget.MessageDialog

import org.greenrobot.eventbus.EventBus

class DeleteManagerListener(internal val activity: NewCommunityManagerActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        MessageDialog.Builder(activity.mActivity)
                .setTitle("确认要删除该人员吗？")
                .setMessage("删除后，不可撤销，请谨慎操作")
                .setCommit("暂不删除", DismissDialogListener)
                .setCancel("确认删除", object : MessageDialog.OnClickListener {
                    override fun onClick(builder: MessageDialog.Builder) {
                        builder.dismiss()
                        // Auth.getUserIdOrJump supplies the user id; the manager id is sent as a
                        // string.
                        ApiManager.getService()
                                .delCommunityManager(Auth.getUserIdOrJump(), activity.mManagerId.toString())
                                .compose(RxScheduler.applyScheduler())
                                .subscribe(object : Response<BaseResult<String>>(activity.mActivity, true) {
                                    // The result contents are not read; reaching _onNext alone
                                    // counts as a successful delete.
                                    override fun _onNext(result: BaseResult<String>?) {
                                        EventBus.getDefault().post(UpdateCommunityDetailEvent())
                                        activity.toastShow(true, "删除成功")
                                        activity.finish()
                                    }
                                })
                    }
                })
                .show()
    }
}
