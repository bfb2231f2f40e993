/*
 * Shows the user's profile card and a menu of entries that open other screens. The card is
 * refreshed through UserInfoPresenter and through UpdateUserInfoEvent posts on EventBus. The
 * presenter and the bus subscription live between onViewAttach and onViewDetach. loadData makes
 * the first request, and onResume repeats it on every later resume. Both paths end in
 * getUserInfoSuccess, which caches the data in GlobalParam while logged in and redraws the card.
 * Two menu entries check permissions first and show NotPermissionPopup when refused.
 */
package com.garlaren.guanyun.ui.fragment

import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.event.UpdateUserInfoEvent
import com.garlaren.guanyun.imageload.ImageLoader
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.presenter.UserInfoPresenter
import com.garlaren.guanyun.ui.BaseUIFragment
import com.garlaren.guanyun.ui.activity.account.ChangePwdActivity
import com.garlaren.guanyun.ui.activity.community.CommunityManageActivity
import com.garlaren.guanyun.ui.activity.community.GroupType
import com.garlaren.guanyun.ui.activity.home.MineOrderActivity
import com.garlaren.guanyun.ui.activity.home.MyPhotoActivity
import com.garlaren.guanyun.ui.activity.mine.UserInfoActivity
import com.garlaren.guanyun.utils.Role
import com.garlaren.guanyun.utils.StatusBarUtil
import com.garlaren.guanyun.widget.NotPermissionPopup
import com.garlaren.jumpbox.jumpboxlibrary.utils.LogUtils
import com.garlaren.jumpbox.jumpboxlibrary.widget.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的
 */
class MineFragment : BaseUIFragment(), UserInfoPresenter.IUserInfoView {

    private var mPresenter: UserInfoPresenter<UserInfoPresenter.IUserInfoView>? = null
    /**
     * Stays set until the first onResume, which only clears it and leaves the first fetch to
     * loadData.
     */
    private var isInit = true

    override fun onViewAttach() {
        super.onViewAttach()
        EventBus.getDefault().register(this)
        mPresenter = UserInfoPresenter<UserInfoPresenter.IUserInfoView>()
        mPresenter?.attachView(mActivity, this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        EventBus.getDefault().unregister(this)
        // With the presenter nulled, later loadData or onResume calls do nothing, because they go
        // through ?. calls.
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_mine
    }

    override fun initView(savedInstanceState: Bundle?) {
        // From API 20 up, ll_content grows by the status bar height and is padded at the top by
        // the same amount, so its inner area keeps its size below the bar. For example, a height
        // of 300 px and a 60 px bar give a height of 360 px with 60 px of top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(mActivity)
            mContentView.findViewById<LinearLayout>(R.id.ll_content).layoutParams.height += statusBarHeight
            mContentView.findViewById<LinearLayout>(R.id.ll_content).setPadding(0, statusBarHeight, 0, 0)
        }
    }

    override fun getTitleLayout(): Int {
        return -1
    }

    override fun loadData() {
        mPresenter?.loadUserInfo(false)
    }

    override fun initListener() {
        mContentView.findViewById<LinearLayout>(R.id.ll_user_info).setOnClickListener {
            UserInfoActivity.launch(mActivity)
        }
        mContentView.findViewById<LinearLayout>(R.id.ll_community_manage).setOnClickListener {
            if (Auth.hasPlotPermission()) {
                CommunityManageActivity.launch(mActivity, GroupType.COMMUNITY)
            } else {
                NotPermissionPopup(mActivity).showPopupWindow()
            }
        }
        mContentView.findViewById<LinearLayout>(R.id.ll_company_manage).setOnClickListener {
            // A null cached user gives a null type, which never equals Role.STREET_MANAGE, so the
            // popup shows.
            if (GlobalParam.getUserInfo()?.type == Role.STREET_MANAGE) {
                CommunityManageActivity.launch(mActivity, GroupType.COMPANY)
            } else {
                NotPermissionPopup(mActivity).showPopupWindow()
            }
        }
        mContentView.findViewById<LinearLayout>(R.id.ll_mine_order).setOnClickListener {
            MineOrderActivity.launch(mActivity)
        }
        mContentView.findViewById<LinearLayout>(R.id.ll_change_pwd).setOnClickListener {
            ChangePwdActivity.launch(mActivity)
        }
        mContentView.findViewById<LinearLayout>(R.id.ll_photo).setOnClickListener {
            MyPhotoActivity.launch(mActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isInit) {
            isInit = false
            return
        }
        mPresenter?.loadUserInfo()
    }

    @Synchronized
    private fun updateUserInfoUI(userInfo: UserInfo?) {
        // Every null field, or a null userInfo, falls back to an empty string.
        ImageLoader.loadAvatar(mActivity, userInfo?.avatar ?: "", mContentView.findViewById<CircleImageView>(R.id.civ_avatar))
        mContentView.findViewById<TextView>(R.id.tv_nickname).text = userInfo?.name ?: ""
        // Only exist == 0 counts as authenticated. A null user or a null exist gives null, not 0,
        // so the card reads 未认证.
        val isAuth = userInfo?.exist == 0
        val drawable = resources.getDrawable(if (isAuth) R.mipmap.family_authed else R.mipmap.family_unauth)
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight);
        mContentView.findViewById<TextView>(R.id.tv_isauth).setCompoundDrawables(drawable, null, null, null);
        mContentView.findViewById<TextView>(R.id.tv_isauth).text = if (isAuth) "已认证" else "未认证"
        mContentView.findViewById<TextView>(R.id.tv_phone).text = "手机号：${userInfo?.phone ?: ""}"
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        LogUtils.e("tag", "getUserInfoSuccess")
        // The data is cached only while logged in, but the card is redrawn either way.
        if (Auth.isLogin()) {
            GlobalParam.updateUserInfo(userInfo)
        }
        updateUserInfoUI(userInfo)

    }

    override fun getUserInfoFail(errMsg: String) {
        toastShow(errMsg)
    }

    /**
     * Runs on the main thread. A null payload becomes an empty UserInfo, which blanks the card
     * and, while logged in, is also cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: UpdateUserInfoEvent) {
        getUserInfoSuccess(event.userInfo ?: UserInfo())
    }
}
