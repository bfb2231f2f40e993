/*
 * Loads the signed-in user's profile and edits its avatar and gender, then reports each result to
 * a view through callback interfaces that the view implements. loadUserInfo asks the model for the
 * profile. uploadAvatar first sends a local image file, and on success passes the string it gets
 * back to changeUserInfo as the new avatar. Each request's subscription is kept in a field, so a
 * later load or a back-key press can cancel the one in flight. The upload and the edit share
 * mUploadDisposable and one loading dialog, which stays open from upload start until the edit
 * completes.
 */
package com.garlaren.guanyun.presenter

import android.text.TextUtils
import android.content.DialogInterface
import android.view.KeyEvent

import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.model.UserInfoModel
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.HttpUpload
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.jumpbox.jumpboxlibrary.utils.LoadingUtils
import com.garlaren.jumpbox.jumpboxlibrary.utils.LogUtils

import io.reactivex.disposables.Disposable

import java.io.File

/**
 * T goes to BasePresenter together with UserInfoModel, and each callback fires only when mView
 * implements the interface it needs.
 */
class UserInfoPresenter<T> : BasePresenter<T, UserInfoModel>() {


    interface IUserInfoView {
        fun getUserInfoSuccess(userInfo: UserInfo)

        fun getUserInfoFail(errMsg: String)
    }

    /**
     * Views that edit the profile also get load results, because this interface extends
     * IUserInfoView.
     */
    interface IUserInfoOperationView : IUserInfoView {
        /**
         * It receives the same avatar and sex passed to changeUserInfo, and a field that was not
         * changed arrives as an empty string.
         */
        fun changeUserInfoSuccess(avatar: String, sex: String)

        fun changeUserInfoFail(errMsg: String)

    }

    /**
     * Sets up the model that every request in this class goes through via mModel.
     */
    override fun initModel() {
        mModel = UserInfoModel()
    }

    /**
     * Holds the running load, so a repeated call can cancel the previous one before it starts a
     * new one.
     */
    private var mLoadUserInfoDisposable: Disposable? = null

    /**
     * 加载用户信息
     * @param skipLocal 是否跳过本地
     */
    fun loadUserInfo(skipLocal: Boolean = true) {
        LogUtils.e("tag", "loadUserInfo,skipLocal:$skipLocal")
        // A view without IUserInfoView gets no call at all, and no request is made.
        if (mView is IUserInfoView)
            if (Auth.isLogin()) {
                // Disposing the earlier subscription means only the newest load can report to the
                // view.
                mLoadUserInfoDisposable?.dispose()
                mModel?.loadUserInfo(skipLocal, object : Response<BaseResult<UserInfo?>>() {
                    override fun _onNext(result: BaseResult<UserInfo?>) {
                        // A reply with null data counts as a failure and uses a fixed message, not
                        // the server's.
                        if (result.data != null)
                            (mView as IUserInfoView?)?.getUserInfoSuccess(result.data!!)
                        else
                            (mView as IUserInfoView?)?.getUserInfoFail("连接服务器失败")
                    }

                    override fun _onError(msg: String) {
                        (mView as IUserInfoView?)?.getUserInfoFail(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        mLoadUserInfoDisposable = d
                    }
                })
            } else
                (mView as IUserInfoView?)?.getUserInfoSuccess(UserInfo())
    }

    ///////////////////////////////////////////////

    internal var mUploadDisposable: Disposable? = null

    /**
     * 更新用户头像
     */
    fun uploadAvatar(filePath: String) {
        if (mView is IUserInfoOperationView) {
            val file = File(filePath)
            // A missing context or a missing file skips the upload and reports the fixed failure
            // message.
            if (mContext != null && file.exists()) {
                LoadingUtils.show(mContext, "上传中...")
                LoadingUtils.setOnKeyListener(object : DialogInterface.OnKeyListener {
                    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                        // Back cancels the upload, or the edit once it has taken over the field.
                        // Returning false leaves the key unconsumed, so the dialog still handles
                        // it as usual.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mUploadDisposable?.dispose()
                            mUploadDisposable = null

                        }
                        return false
                    }

                })
                // The context was checked for null in the condition above.
                HttpUpload.uploadFile(mContext!!, false, filePath, object : HttpUpload.UploadCallback {
                    override fun onProgress(progress: Int) {

                    }

                    override fun uploadSuccess(resultBean: String) {
                        // The field is cleared before chaining, because changeUserInfo stores its
                        // own subscription in it.
                        mUploadDisposable = null
                        // The loading dialog stays open here, and the edit's onComplete closes it.
                        changeUserInfo(avatar = resultBean)
                    }

                    override fun uploadFail(errMsg: String) {
                        // Upload failure is the only place this path closes the dialog, since
                        // success hands it on to the edit.
                        LoadingUtils.dismiss()
                        (mView as IUserInfoOperationView?)?.changeUserInfoFail(errMsg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mUploadDisposable = d
                    }
                })
            } else
                (mView as IUserInfoOperationView?)?.changeUserInfoFail("图片不存在，请重新选择~")
        }
    }


    /**
     * Empty arguments are left out of the request. For example, changeUserInfo(sex = "1") sends
     * only id and gender = "1", and with both arguments empty only id is sent.
     */
    fun changeUserInfo(avatar: String = "", sex: String = "") {
        if (mView is IUserInfoOperationView) {
            val map: MutableMap<String, Any> = HashMap()
            map.put("id", Auth.getUserId())
            if (!TextUtils.isEmpty(avatar))
                map.put("avatar", avatar)
            if (!TextUtils.isEmpty(sex))
                map.put("gender", sex)
            mModel?.getNormalRequestData(ApiManager.getService().editUserInfo(map), object : Response<BaseResult<UserInfo>>(mContext, true) {
                override fun _onNext(result: BaseResult<UserInfo>) {
                    (mView as IUserInfoOperationView?)?.changeUserInfoSuccess(avatar, sex)
                }

                override fun _onError(msg: String) {
                    (mView as IUserInfoOperationView?)?.changeUserInfoFail(msg)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Storing the edit here lets the back-key listener set in uploadAvatar cancel
                    // it as well.
                    mUploadDisposable = d
                }

                override fun onComplete() {
                    // This closes the dialog that uploadAvatar opened, once the edit stream
                    // finishes.
                    LoadingUtils.dismiss()
                    super.onComplete()
                }
            })

        }
    }


}
