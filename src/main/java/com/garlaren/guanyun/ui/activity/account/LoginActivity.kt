/*
 * Login screen that sends the trimmed phone and password to AccountPresenter and reacts to the
 * outcome. Success opens MainActivity and closes this screen; failure toasts the message. An
 * account lacking real-name auth or health registration goes to UserAuthActivity or
 * HealthRegistActivity with its userId, and login stays open beneath it. Links lead to
 * registration and to password reset.
 */
package com.garlaren.guanyun.ui.activity.account

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garlaren.guanyun.MainActivity
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.bean.account.SmsResultBean
import com.garlaren.guanyun.presenter.AccountPresenter
import com.garlaren.guanyun.ui.BaseUIActivity
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录
 */
class LoginActivity : BaseUIActivity(), AccountPresenter.ILoginView {

    private var mPresenter: AccountPresenter<AccountPresenter.ILoginView>? = null

    override fun getContentLayout(): Int = R.layout.activity_login

    override fun getToolbarTitle(): String = "登录"

    override fun onViewAttach() {
        super.onViewAttach()
        // Created and attached on view attach, then detached and cleared on view detach, so later
        // clicks reach no presenter.
        mPresenter = AccountPresenter()
        mPresenter?.attachView(this, this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
    }

    override fun initListener() {
        btn_login.setOnClickListener {
            hideKeyboard(it)
            mPresenter?.login(et_phone.text.toString().trim(), et_password.text.toString().trim())
        }
        tv_register.setOnClickListener { RegisterActivity.launch(mActivity) }
        tv_forget_pwd.setOnClickListener { ForgetPwdActivity.launch(mActivity) }
    }

    override fun loginSuccess() {
        MainActivity.launch(mActivity)
        finish()
    }

    override fun loginFail(errMsg: String) {
        toastShow(errMsg)
    }

    // 未实名认证
    override fun needAuth(userInfo: UserInfo) {
        UserAuthActivity.launch(mActivity, userInfo.userId)
    }

    // 未健康登记
    override fun needRegister(userInfo: UserInfo) {
        HealthRegistActivity.launch(mActivity, HealthRegistActivity.WRITE, userInfo.userId)
    }

    // Unlike the register and reset screens, this one only toasts on SMS code results and runs no
    // countdown.
    override fun getSmsCodeSuccess(result: SmsResultBean) {
        toastShow(true, "验证码已发送")
    }

    override fun getSmsCodeFail(errMsg: String) {
        toastShow(errMsg)
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            if (context is Application) {
                // Starting an activity from a non-Activity context such as the Application
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
