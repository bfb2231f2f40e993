/*
 * Password reset screen. The user requests an SMS code for a phone number, then submits the
 * trimmed phone, new password and code through AccountPresenter. The countdown on the code button
 * comes from SmsCodeActivity. Success toasts and closes the screen; failure toasts the message.
 */
package com.garlaren.guanyun.ui.activity.account

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garlaren.guanyun.R
import com.garlaren.guanyun.presenter.AccountPresenter
import kotlinx.android.synthetic.main.activity_forget_pwd.*

/**
 * 忘记密码
 */
class ForgetPwdActivity : SmsCodeActivity(), AccountPresenter.IForgetView {

    private var mPresenter: AccountPresenter<AccountPresenter.IForgetView>? = null

    override fun getContentLayout(): Int = R.layout.activity_forget_pwd

    override fun getToolbarTitle(): String = "忘记密码"

    override fun onViewAttach() {
        super.onViewAttach()
        // The presenter exists from onViewAttach to onViewDetach. The click handlers call it
        // through ?., so they do nothing once it is cleared.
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
        tv_get_code.setOnClickListener {
            mPresenter?.getSmsCode(et_phone.text.toString().trim())
        }
        btn_confirm.setOnClickListener {
            hideKeyboard(it)
            mPresenter?.forgetPwd(et_phone.text.toString().trim(), et_password.text.toString().trim(),
                    et_code.text.toString().trim())
        }
    }

    // 重置成功，回到登录页
    override fun forgetSuccess() {
        toastShow(true, "密码重置成功")
        finish()
    }

    override fun forgetFail(errMsg: String) {
        toastShow(errMsg)
    }

    companion object {
        fun launch(context: Context) {
            // No NEW_TASK flag is added, so the context should be an Activity, as LoginActivity
            // passes.
            context.startActivity(Intent(context, ForgetPwdActivity::class.java))
        }
    }
}
