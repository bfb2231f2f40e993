/*
 * Validates account form input and sends login, registration, SMS code, forgot-password and
 * change-password requests, reporting results to whichever view interface the attached view
 * implements. Each public method first checks that mView implements the matching interface and
 * silently returns if it does not. It then rejects a bad phone, password or code locally with a
 * fail callback, before any request is sent. Requests go through the model's getNormalRequestData
 * with a Response subscriber built from mContext, and most methods override only _onNext. A fully
 * registered login is the only path here that records the user through Auth.
 */
package com.garlaren.guanyun.presenter

import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.bean.account.SmsResultBean
import com.garlaren.guanyun.model.BasicModel
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils

class AccountPresenter<V> : BasePresenter<V,BasicModel>() {

    /**
     * Supplies the model that every request below goes through. If mModel stays null, the ?. calls
     * skip the request without any callback.
     */
    override fun initModel() {
        mModel = BasicModel()
    }

    interface BaseSmsCodeView {
        fun getSmsCodeSuccess(result: SmsResultBean)
        fun getSmsCodeFail(errMsg: String)
    }

    interface ILoginView : BaseSmsCodeView{
        fun loginSuccess()
        fun loginFail(errMsg: String)
        fun needRegister(userInfo: UserInfo)
        fun needAuth(userInfo: UserInfo)
    }

    interface IRegisterView : BaseSmsCodeView {
        fun registerSuccess(userInfo: UserInfo)
        fun registerFail(errMsg: String)
    }

    interface IForgetView : BaseSmsCodeView {
        fun forgetSuccess()
        fun forgetFail(errMsg: String)
    }

    interface IChangeView : BaseSmsCodeView {
        fun changeSuccess()
        fun changeFail(errMsg: String)
    }


    fun login(phone: String, password: String) {
        // Views of another kind make this method a no-op, and the explicit cast below relies on
        // this check.
        if (mView !is ILoginView) {
            return
        }
        val view = mView as ILoginView
        if (!CommonUtils.isMobileNO(phone)) {
            view.loginFail("请输入正确的手机号")
            return
        }
        if (!CommonUtils.passwordIsLegal(password)) {
            view.loginFail("请输入6-16位密码")
            return
        }

        mModel?.getNormalRequestData(ApiManager.getService().login(phone, password),
                object : Response<BaseResult<UserInfo>>(mContext, true) {
                    // Order matters, because exist is checked before register. For example, data
                    // with exist 1 goes to needAuth even if register is 1, and exist 0 with
                    // register 0 goes to needRegister. Only exist 0 with register 1 stores the
                    // user and reports success.
                    override fun _onNext(result: BaseResult<UserInfo>) {
                        if (result.data == null) {
                            view.loginFail("获取用户信息失败")
                        } else if (result.data?.exist != 0) {
                            view.needAuth(result.data!!)
                        } else if (result.data?.register != 1) {
                            view.needRegister(result.data!!)
                        } else {
                            loginSuccess(result.data!!)
                            view.loginSuccess()
                        }
                    }

                })
    }

    fun register(phone: String, password: String, smsCode: String) {
        if (mView !is IRegisterView) {
            return
        }
        val view = mView as IRegisterView
        if (!CommonUtils.isMobileNO(phone)) {
            view.registerFail("请输入正确的手机号")
            return
        }
        if (!CommonUtils.passwordIsLegal(password)) {
            view.registerFail("请输入6-16位密码")
            return
        }
        // Only the length must equal Constant.SMS_CODE_LENGHT; the characters themselves are not
        // checked here.
        if(smsCode.length != Constant.SMS_CODE_LENGHT) {
            view.registerFail("请输入正确的验证码")
            return
        }

        mModel?.getNormalRequestData(ApiManager.getService().register(phone, password,  smsCode),
                object : Response<BaseResult<UserInfo>>(mContext, true) {
                    override fun _onNext(result: BaseResult<UserInfo>) {
                        if (result.data == null) view.registerFail("注册失败")
                        else view.registerSuccess(result.data!!)
                    }

                })
    }

    fun getSmsCode(phone: String) {
        // Any of the four sub-interfaces passes this check, so every account screen can request a
        // code.
        if (mView !is BaseSmsCodeView) {
            return
        }
        val view = mView as BaseSmsCodeView
        if (!CommonUtils.isMobileNO(phone)) {
            view.getSmsCodeFail("请输入正确的手机号")
            return
        }

        mModel?.getNormalRequestData(ApiManager.getService().getSmsCode(phone),
                object : Response<BaseResult<SmsResultBean>>(mContext, true) {
                    override fun _onNext(result: BaseResult<SmsResultBean>) {
                        // Missing data is passed to the subscriber's own _onError rather than
                        // getSmsCodeFail, so this view is not called from here in that case.
                        if (result.data != null)
                            view.getSmsCodeSuccess(result.data!!)
                        else _onError("获取验证码失败")
                    }
                })
    }

    fun forgetPwd(phone: String, password: String, smsCode: String) {
        if (mView !is IForgetView) {
            return
        }
        val view = mView as IForgetView
        if (!CommonUtils.isMobileNO(phone)) {
            view.forgetFail("请输入正确的手机号")
            return
        }
        if (!CommonUtils.passwordIsLegal(password)) {
            view.forgetFail("请输入6-16位密码")
            return
        }
        if(smsCode.length != Constant.SMS_CODE_LENGHT) {
            view.forgetFail("请输入正确的验证码")
            return
        }

        mModel?.getNormalRequestData(ApiManager.getService().forgetPwd(phone, password,  smsCode),
                object : Response<BaseResult<UserInfo>>(mContext, true) {
                    // Any response that reaches _onNext counts as success, and the returned data
                    // is ignored.
                    override fun _onNext(result: BaseResult<UserInfo>) {
                        view.forgetSuccess()
                    }

                })
    }

    fun changePwd(oldPassword: String, password: String) {
        if (mView !is IChangeView) {
            return
        }
        val view = mView as IChangeView
        if (!CommonUtils.passwordIsLegal(oldPassword)) {
            view.changeFail("请输入6-16位原密码")
            return
        }
        if (!CommonUtils.passwordIsLegal(password)) {
            view.changeFail("请输入6-16位新密码")
            return
        }

        // The phone comes from the stored user info; when there is no user, it is sent as an empty
        // string.
        mModel?.getNormalRequestData(ApiManager.getService().changePwd(GlobalParam.getUserInfo()?.phone?:"", oldPassword,  password),
                object : Response<BaseResult<UserInfo>>(mContext, true) {
                    override fun _onNext(result: BaseResult<UserInfo>) {
                        view.changeSuccess()
                    }

                })
    }

    /**
     * Reached only from the fully registered login branch.
     */
    private fun loginSuccess(userInfo: UserInfo) {
        Auth.loginSuccess(userInfo)
    }

}
