/*
 * Shows one person's profile for the id passed through launch. loadData calls peopleDetail with
 * the current user's id and the target id as a string. On success it fills the avatar, phone,
 * yesterday's temperature, arrival status and a detail block, and wires the phone icon to dial the
 * returned number. Errors are shown through showError. Every field has a fallback for a null
 * result or value.
 */
package com.garlaren.guanyun.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.home.PeopleDetailInfo
import com.garlaren.guanyun.imageload.ImageLoader
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils
import com.garlaren.jumpbox.jumpboxlibrary.widget.CircleImageView

class PeopleInfoDetailActivity : BaseUIActivity() {

    /**
     * 用户id
     */
    private val mUserId by lazy {
        // The id is read lazily from the "userId" extra. It is -1 when the activity was started
        // without that extra, and -1 is then sent to the server as the string "-1".
        intent.getIntExtra("userId", -1)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_people_info_detail
    }

    override fun getToolbarTitle(): String {
        return "人员信息"
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        showProgress()
        // The first argument identifies the caller and the second identifies the person being
        // viewed.
        ApiManager.getService()
            .peopleDetail(Auth.getUserIdOrJump(), mUserId.toString())
            .compose(RxScheduler.applyScheduler())
            .subscribe(object : Response<BaseResult<PeopleDetailInfo>>() {
                override fun _onNext(result: BaseResult<PeopleDetailInfo>?) {
                    showContent()
                    val data = result?.data
                    //基本信息
                    ImageLoader.loadAvatar(
                        mActivity,
                        data?.u_avatar ?: "",
                        findViewById<CircleImageView>(R.id.civ_avatar)
                    )
                    findViewById<TextView>(R.id.tv_name).text = data?.u_name ?: ""
                    findViewById<TextView>(R.id.tv_phone).text = data?.p_phone ?: ""
                    // The listener captures the data from this response, so a later load replaces
                    // it with the newer number. A missing number is passed to callPhone as an
                    // empty string.
                    findViewById<ImageView>(R.id.iv_phone).setOnClickListener {
                        CommonUtils.callPhone(mActivity, data?.p_phone ?: "")
                    }
                    // A null temperature or a reading of exactly 0.0 shows "未登记". Any other value
                    // is concatenated with the unit, so 36.5 becomes "36.5℃".
                    findViewById<TextView>(R.id.tv_yesterday_t).text =
                        if ((data?.tempera ?: 0.0) == 0.0) "未登记" else "" + data?.tempera + '℃'
                    // Only an h_shanghai of 1 shows "未离沪". Any other value, null included, shows
                    // the day count, so day 5 gives "第5天". A null day gives "第null天", because
                    // null.toString() yields "null".
                    findViewById<TextView>(R.id.tv_arrive_day).text =
                        when (data?.h_shanghai) {
                            1 -> {
                                "未离沪"
                            }
                            else -> {
                                "第" + data?.day.toString() + "天"
                            }
                        }
                    //详细信息
                    findViewById<TextView>(R.id.tv_name_detail).text = data?.u_name ?: ""
                    findViewById<TextView>(R.id.tv_sex).text = data?.u_gender ?: ""
                    findViewById<TextView>(R.id.tv_phone_detail).text = data?.p_phone ?: ""
                    findViewById<TextView>(R.id.tv_birthday).text = data?.brithday ?: ""
                    findViewById<TextView>(R.id.tv_card_no).text = data?.u_code ?: ""
                    findViewById<TextView>(R.id.tv_city).text = data?.u_census ?: ""
                    findViewById<TextView>(R.id.tv_plot_name).text = data?.u_plot ?: ""
                    findViewById<TextView>(R.id.tv_plot_address).text = data?.u_plot_address ?: ""
                }

                override fun _onError(msg: String) {
                    showError(msg)
                }
            })
    }

    /**
     * No listeners are attached here, because the phone icon's click handler is set inside the
     * response callback once data exists.
     */
    override fun initListener() {

    }

    companion object {
        /**
         * 跳转
         * @param activity activity
         * @param userId 人员Id
         */
        fun launch(activity: Activity, userId: Int) {
            // The extra is stored under "userId", the same key mUserId reads, so the two must stay
            // in step.
            val intent = Intent(activity, PeopleInfoDetailActivity::class.java)
            intent.putExtra("userId", userId)
            activity.startActivity(intent)
        }
    }
}
