/*
 * Validates the community form on the activity and saves it through the API when the user taps
 * save. It reads every value straight from the activity's views. The community id and industry id
 * come from view tags that the pickers set, not from visible text. Checks run in a fixed order,
 * and the first failure shows a toast and stops the save. A valid form goes to either the create
 * or the edit endpoint, chosen by the activity's mType. On success it posts UpdateCommunityEvent
 * and closes the activity.
 */
package com.garlaren.guanyun.ui.activity.community

import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.event.UpdateCommunityEvent
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.widget.PictureLayout
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils

import org.greenrobot.eventbus.EventBus

/**
 * 保存
 */
internal class CommunitySaveListener(private val activity: NewCommunityActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        // The id lives in the tag of the name view. If no community was picked the tag is null,
        // and TextUtils.isEmpty treats null as empty, so the first check below catches it.
        val communityId = activity.findViewById<TextView>(R.id.tv_community_name).tag as String?
        val communityName = activity.findViewById<TextView>(R.id.tv_community_name).text.toString().trim()
        val city = activity.findViewById<TextView>(R.id.tv_community_city).text.toString().trim()
        val address = activity.findViewById<TextView>(R.id.tv_community_address).text.toString().trim()
        val name = activity.findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = activity.findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val pic = activity.findViewById<PictureLayout>(R.id.iv_community_pic).getImageUrl()
        // The switch means paused, so its value is inverted. When checked, isRunning is false and
        // the request sends "1". When unchecked, the request sends "0".
        val isRunning = !activity.findViewById<SwitchCompat>(R.id.sc_pause).isChecked

        // Group type 0 has no industry
        val industryId = if (activity.mGroupType == GroupType.COMMUNITY) 0
                         else activity.findViewById<TextView>(R.id.tv_industry).tag as Int?

        if (TextUtils.isEmpty(communityId)) {
            // Only one toast appears per tap, because each branch is an else-if. No request is
            // made unless every check passes.
            activity.toastShow("请选择${GroupType.getTitle(activity.mGroupType)}")
        }
        else if (TextUtils.isEmpty(pic)) {
            activity.toastShow("请选择${GroupType.getTitle(activity.mGroupType)}照片")
        }
        else if (TextUtils.isEmpty(name)) {
            activity.toastShow("请输入负责人姓名")
        }
        else if (!CommonUtils.isMobileNO(phone)) {
            // Any phone string that CommonUtils.isMobileNO rejects blocks the save, including an
            // empty one.
            activity.toastShow("请输入正确的负责人手机号")
        }
        else if (industryId == null) {
            // For non-community group types the industry tag stays null until
            // IndustryPickerListener writes an id into it.
            activity.toastShow("请选择类型")
        }
        else if (activity.mType == NewCommunityActivity.NEW) {
            // Create does not send activity.mPlotId. The arguments are positional and must match
            // the order of the service method's parameters.
            ApiManager.getService().newCommunity(Auth.getUserIdOrJump()
                    , communityId, communityName, city, address, pic
                    , activity.mGroupType.toString(), industryId.toString()
                    , if (isRunning) "0" else "1", name, phone)
                    .compose(RxScheduler.applyScheduler())
                    .subscribe(object : Response<BaseResult<String>>(activity.mActivity, true) {
                        override fun _onNext(result: BaseResult<String>?) {
                            // The event is posted before finish(), so subscribers can refresh
                            // their community lists while this screen closes.
                            EventBus.getDefault().post(UpdateCommunityEvent())
                            activity.toastShow(true, "添加成功")
                            activity.finish()
                        }
                    })
        }
        else {
            // Any mType other than NEW takes this path. It sends activity.mPlotId ahead of
            // communityId so the existing record is the one updated.
            ApiManager.getService().editCommunity(Auth.getUserIdOrJump(), activity.mPlotId, communityId
                    , communityName, city, address, pic
                    , activity.mGroupType.toString(), industryId.toString()
                    , if (isRunning) "0" else "1", name, phone)
                    .compose(RxScheduler.applyScheduler())
                    .subscribe(object : Response<BaseResult<String>>(activity.mActivity, true) {
                        override fun _onNext(result: BaseResult<String>?) {
                            EventBus.getDefault().post(UpdateCommunityEvent())
                            activity.toastShow(true, "修改成功")
                            activity.finish()
                        }
                    })
        }
    }
}
