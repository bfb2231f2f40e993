/*
 * Shows one family member's details (relation, sex, birthday, phone, age, verification state) and
 * lets the user edit each of them. loadData fetches the family list and passes it to
 * FamilyTreeLoadResponse. Each editor (relation picker, SexDialog, birthday listener, phone input
 * screen) writes its new value into a TextView and then calls changeUserInfo. changeUserInfo reads
 * every field back from the views and posts them all. The views therefore hold pending edits,
 * while mFamilyInfo holds the last confirmed state, and a failed save redraws the views from it.
 * An UpdateFamilyInfoEvent received while the view is attached reloads the list.
 */
package com.garlaren.guanyun.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.FamilyInfo
import com.garlaren.guanyun.bean.RelationInfo
import com.garlaren.guanyun.event.UpdateFamilyInfoEvent
import com.garlaren.guanyun.imageload.ImageLoader
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIFragment
import com.garlaren.guanyun.ui.activity.SingleInputActivity
import com.garlaren.guanyun.ui.activity.familytree.NewFamilyActivity
import com.garlaren.guanyun.widget.SexDialog
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FamilyTreeFragment : BaseUIFragment() {

    /**
     * 修改手机号的请求码
     */
    val PHONE = 1001

    override fun initTitle() {
        super.initTitle()
        mHeaderView.findViewById<TextView>(R.id.tv_title).text = "家人树"
    }

    override fun onViewAttach() {
        super.onViewAttach()
        // Paired with the unregister in onViewDetach, so onMainEvent only fires while the view
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        EventBus.getDefault().unregister(this)
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Shows the signed-in user's own avatar, not the family member's, with an empty string
        // when there is no user info.
        val avatar = GlobalParam.getUserInfo()?.avatar ?: ""
        ImageLoader.loadAvatar(mActivity, avatar, mContentView.findViewById(R.id.civ_avatar))
    }

    override fun loadData() {
        ApiManager.getService().familyList(Auth.getUserId())
            .compose(RxScheduler.applyScheduler())
            .subscribe(FamilyTreeLoadResponse(this, mActivity, true))
    }

    /**
     * 当前展示的家人信息
     */
    internal var mFamilyInfo: FamilyInfo? = null

    /**
     * Besides first display, this is also called from changeUserInfo's error path to roll the
     * views back to mFamilyInfo.
     */
    @SuppressLint("SetTextI18n")
    internal fun setFamilyInfo(familyInfo: FamilyInfo) {
        mFamilyInfo = familyInfo
        mContentView.findViewById<TextView>(R.id.tv_family_relation).text = familyInfo.relation ?: ""
        mContentView.findViewById<TextView>(R.id.tv_family_relation2).apply {
            // The relation id lives in this view's tag, and changeUserInfo casts it to String, so
            // an empty string stands in for null here.
            tag = familyInfo.r_nexusid ?: ""
        }.text = familyInfo.relation ?: ""
        mContentView.findViewById<TextView>(R.id.tv_family_sex).text = familyInfo.r_gender ?: ""
        mContentView.findViewById<TextView>(R.id.tv_birthday).text = familyInfo.r_born ?: ""
        mContentView.findViewById<TextView>(R.id.tv_family_phone).text = familyInfo.r_phone ?: ""
        // A null age still renders the suffix alone, e.g. "岁".
        mContentView.findViewById<TextView>(R.id.tv_age).text = "${familyInfo.age ?: ""}岁"
        // Only attest == 1 counts as verified; any other value, including null, shows the
        // unverified text and icon.
        mContentView.findViewById<TextView>(R.id.tv_auth).text =
            if (familyInfo.attest == 1) "已认证" else "未认证"
        mContentView.findViewById<ImageView>(R.id.iv_auth).setImageResource(
            if (familyInfo.attest == 1) R.mipmap.family_authed else R.mipmap.family_unauth
        )
        //拨打家人的电话
        mContentView.findViewById<ImageView>(R.id.iv_call).setOnClickListener {
            // This is read when the button is clicked, not when it is bound. Because familyInfo is
            // the same object as mFamilyInfo, a phone number saved later by changeUserInfo is the
            // one dialled.
            val phone = familyInfo.r_phone ?: ""
            CommonUtils.callPhone(mActivity, phone)
        }
    }

    override fun initListener() {
        mContentView.findViewById<ImageView>(R.id.iv_new_family).setOnClickListener {
            //添加新家庭成员
            NewFamilyActivity.launch(mActivity)
        }
        //选择家人关系
        mContentView.findViewById<LinearLayout>(R.id.ll_family_relation).setOnClickListener {
            //家人关系
            ApiManager.getService().relationList(Auth.getUserIdOrJump())
                .compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<BaseResult<MutableList<RelationInfo>>>(mActivity, true) {
                    override fun _onNext(result: BaseResult<MutableList<RelationInfo>>?) {
                        // A null result yields an empty list, so the picker opens with no options.
                        val data: MutableList<RelationInfo> = result?.data ?: mutableListOf()
                        // Declared before building so the custom layout's button lambdas can refer
                        // to the picker once build() has assigned it.
                        var pvOptions: OptionsPickerView<RelationInfo>? = null
                        pvOptions = OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, _, _, _ ->
                            //返回的分别是三个级别的选中位置
                            val tx = data[options1]
                            mContentView.findViewById<TextView>(R.id.tv_family_relation2)
                                .apply {
                                    text = tx.toString()
                                }
                                .apply {
                                    tag = tx.l_id
                                }
                            mContentView.findViewById<TextView>(R.id.tv_family_relation).text = tx.toString()
                            // A selection is saved to the server immediately, with no separate
                            // confirm step.
                            changeUserInfo()
                        })
                        .setLayoutRes(R.layout.dialog_choose) {
                            it.findViewById<TextView>(R.id.tv_dialog_title).text = "与TA的关系"
                            // returnData fires the OnOptionsSelectListener above with the current
                            // position, and dismiss then closes the picker.
                            it.findViewById<TextView>(R.id.btn_submit).setOnClickListener { pvOptions?.returnData(); pvOptions?.dismiss() }
                            it.findViewById<ImageView>(R.id.iv_close).setOnClickListener { pvOptions?.dismiss() }
                        }
                        .build()
                        pvOptions?.setPicker(data, null, null)
                        pvOptions?.show()
                    }
                })
        }

        mContentView.findViewById<LinearLayout>(R.id.ll_family_sex).setOnClickListener {
            //选择性别
            SexDialog(mActivity) {
                // A callback value of 1 becomes 男 and any other value becomes 女. That label text
                // is what changeUserInfo sends as the sex.
                mContentView.findViewById<TextView>(R.id.tv_family_sex).text = if (it == 1) "男" else "女"
                changeUserInfo()
            }.show()
        }
        //选择出生年月
        mContentView.findViewById<LinearLayout>(R.id.ll_family_birthday).setOnClickListener(
            BirthdayClickListener(
                this
            )
        )
        //修改手机号
        mContentView.findViewById<LinearLayout>(R.id.ll_family_phone).setOnClickListener {
            // Passing the fragment routes the result back to this fragment's onActivityResult
            // under the PHONE code.
            SingleInputActivity.launch(mActivity, PHONE, "修改手机号", "家人的常用联系手机号", "", 2, fragment = this)
        }
        //解除绑定
        mContentView.findViewById<TextView>(R.id.tv_unbind).setOnClickListener(UnbindClickListener(this))
    }

    /**
     * 在这边需要获取所有的需要修改的信息，之后进行更改展示
     */
    internal fun changeUserInfo() {
        // Every field is taken from the views rather than from mFamilyInfo, so each save sends all
        // five values, including unchanged ones.
        val relation = mContentView.findViewById<TextView>(R.id.tv_family_relation2).text.toString().trim()
        // This fails unless the tag is a String, which holds for the value set in setFamilyInfo.
        val relationId = mContentView.findViewById<TextView>(R.id.tv_family_relation2).tag as String
        val sex = mContentView.findViewById<TextView>(R.id.tv_family_sex).text.toString().trim()
        val birthday = mContentView.findViewById<TextView>(R.id.tv_birthday).text.toString().trim()
        val phone = mContentView.findViewById<TextView>(R.id.tv_family_phone).text.toString().trim()
        //修改信息的接口
        ApiManager.getService().editFamily(Auth.getUserIdOrJump(), mFamilyInfo?.r_id ?: "", relationId, sex, birthday, phone)
            .compose(RxScheduler.applyScheduler())
            .subscribe(object : Response<BaseResult<FamilyInfo>>(mActivity, true) {
                // mFamilyInfo is updated from the values that were sent; the returned FamilyInfo
                // body is not read.
                override fun _onNext(result: BaseResult<FamilyInfo>?) {
                    mFamilyInfo?.relation = relation
                    mFamilyInfo?.r_nexusid = relationId
                    mFamilyInfo?.r_gender = sex
                    mFamilyInfo?.r_born = birthday
                    mFamilyInfo?.r_phone = phone
                    toastShow("修改成功~")
                }

                override fun _onError(msg: String?) {
                    super._onError(msg)
                    // This restores the views from the last confirmed data, undoing the edit that
                    // just failed to save.
                    mFamilyInfo?.also { setFamilyInfo(it) }
                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed input screen leaves the views and server untouched.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            PHONE -> {
                // A missing "info" extra becomes an empty phone number, which is still submitted.
                val text = data?.getStringExtra("info") ?: ""
                mContentView.findViewById<TextView>(R.id.tv_family_phone).text = text
                changeUserInfo()
            }
        }
    }

    /**
     * This is delivered on the main thread because loadData and the later view updates touch the
     * UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: UpdateFamilyInfoEvent) {
        loadData()
    }


    override fun getContentLayout(): Int = R.layout.fragment_family_tree

}
