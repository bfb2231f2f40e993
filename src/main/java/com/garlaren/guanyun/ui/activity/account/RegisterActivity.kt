/*
 * Registration screen. An SMS code is requested for the phone, then the phone, password and code
 * are submitted through AccountPresenter, with the code button countdown coming from
 * SmsCodeActivity. tv_agent opens the user agreement page in WebActivity. After registering, the
 * new user's id goes to UserAuthActivity and this screen closes, so back does not return to the
 * form.
 */
package com.garlaren.guanyun.ui.activity.account

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.platform.http.HttpUrl
import com.garlaren.guanyun.presenter.AccountPresenter
import com.garlaren.guanyun.ui.activity.web.WebActivity
import kotlinx.android.synthetic.main.activity_register.*

/**
 * 注册
 */
class RegisterActivity : SmsCodeActivity(), AccountPresenter.IRegisterView {

    private var mPresenter: AccountPresenter<AccountPresenter.IRegisterView>? = null

    override fun getContentLayout(): Int = R.layout.activity_register

    override fun getToolbarTitle(): String = "注册"

    override fun onViewAttach() {
        super.onViewAttach()
        // The presenter exists only between onViewAttach and onViewDetach. Handlers reach it
        // through ?. and do nothing once it is null.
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
            mPresenter?.register(et_phone.text.toString().trim(), et_password.text.toString().trim(),
                    et_code.text.toString().trim())
        }
        tv_agent.setOnClickListener {
            WebActivity.launch(mActivity, WebActivity.URL, HttpUrl.REGIST_AGENT, "用户协议")
        }
    }

    // 注册成功后进行实名认证
    override fun registerSuccess(userInfo: UserInfo) {
        toastShow(true, "注册成功")
        UserAuthActivity.launch(mActivity, userInfo.userId)
        finish()
    }

    override fun registerFail(errMsg: String) {
        toastShow(errMsg)
    }

    companion object {
        fun launch(context: Context) {
            // Plain startActivity with no NEW_TASK flag, so the caller passes an Activity context.
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }
}
