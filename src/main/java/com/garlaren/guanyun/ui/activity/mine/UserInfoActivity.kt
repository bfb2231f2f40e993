/*
 * Shows the signed-in user's profile and lets them change their avatar or sex, or sign out.
 * Profile fields come from GlobalParam.userInfo, and edits go through a UserInfoPresenter that
 * reports back via the IUserInfoOperationView callbacks. A new avatar flows through
 * onActivityResult in three steps: album or camera result, then CropActivity, then the cropped
 * file path is uploaded.
 */
package com.garlaren.guanyun.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.imageload.ImageLoader
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.presenter.UserInfoPresenter
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.activity.CropActivity
import com.garlaren.guanyun.utils.PictureChooseUtils
import com.garlaren.guanyun.widget.SexDialog
import com.garlaren.jumpbox.jumpboxlibrary.utils.BitmapUtils
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfoActivity : BaseUIActivity(), UserInfoPresenter.IUserInfoOperationView {

    // Exists only between onViewAttach and onViewDetach; the safe calls turn clicks or results
    // outside that window into no-ops.
    private var mPresenter: UserInfoPresenter<UserInfoPresenter.IUserInfoOperationView>? = null

    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = UserInfoPresenter()
        mPresenter?.attachView(this, this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun getContentLayout(): Int = R.layout.activity_user_info

    override fun getToolbarTitle(): String = "个人资料"

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    // A missing user or field shows as an empty string rather than failing.
    override fun loadData() {
        val info = GlobalParam.getUserInfo()
        ImageLoader.loadAvatar(mActivity, info?.avatar ?: "", iv_avatar)
        tv_nickname.text = info?.name ?: ""
        tv_phone.text = info?.phone ?: ""
        tv_card_no.text = info?.code ?: ""
        tv_sex.text = info?.gender ?: ""
    }

    override fun initListener() {
        ll_avatar.setOnClickListener {
            PictureChooseUtils.showDialog(mActivity)
        }
        ll_sex.setOnClickListener {
            SexDialog(mActivity) {
                // A dialog value of 1 sends "男"; any other value sends "女".
                mPresenter?.changeUserInfo(sex = if (it == 1) "男" else "女")
            }.show()
        }
        tv_exit.setOnClickListener {
            Auth.onExitUser()
            Auth.getUserIdOrJump()
        }
    }

    // Refreshes only the avatar or sex view that changed; an unchanged field arrives empty.
    override fun changeUserInfoSuccess(avatar: String, sex: String) {
        toastShow(true, "修改成功")
        if (avatar.isNotEmpty()) ImageLoader.loadAvatar(mActivity, avatar, iv_avatar)
        if (sex.isNotEmpty()) tv_sex.text = sex
    }

    override fun changeUserInfoFail(errMsg: String) {
        toastShow(errMsg)
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {}

    override fun getUserInfoFail(errMsg: String) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed result of any request code is dropped here.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // picked from album
            0 -> {
                if (data == null) return
                val path = BitmapUtils.getInstance().getPath(this, data.data)
                CropActivity.launch(this, path)
            }
            // taken with camera
            1 -> {
                // The path is rebuilt from the pictures directory and PictureChooseUtils' save
                // name instead of read from data, so it must match where the camera wrote the
                // photo.
                val path =
                    "${CommonUtils.getPhotoSavePath(this, Environment.DIRECTORY_PICTURES)}/${PictureChooseUtils.getPhotoSaveName()}"
                CropActivity.launch(this, path)
            }
            // cropped image ready
            2 -> {
                if (data == null) return
                // The cropped file's path comes back under the "path" extra.
                val path = data.getStringExtra("path")
                mPresenter?.uploadAvatar(path)
            }
        }
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, UserInfoActivity::class.java))
        }
    }
}
