package com.garlaren.guanyun.ui.activity.account

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.account.SmsResultBean
import com.garlaren.guanyun.platform.global.Constant
import com.garlaren.guanyun.presenter.AccountPresenter
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.utils.TimeCountHelper
import kotlinx.android.synthetic.main.activity_forget_pwd.*

/**
 * 忘记密码
 */
class ForgetPwdActivity : BaseUIActivity(), AccountPresenter.IForgetView {

    private var mPresenter: AccountPresenter<AccountPresenter.IForgetView>? = null

    private var mTimeCountHelper: TimeCountHelper? = null

    override fun getContentLayout(): Int = R.layout.activity_forget_pwd

    override fun getToolbarTitle(): String = "忘记密码"

    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = AccountPresenter()
        mPresenter?.attachView(this, this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        mTimeCountHelper?.release()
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

    override fun getSmsCodeSuccess(result: SmsResultBean) {
        toastShow(true, "验证码已发送")
        tv_get_code.isEnabled = false
        mTimeCountHelper?.release()
        mTimeCountHelper = TimeCountHelper.newInstance()
                .setStartTimeSecond(Constant.SMS_CODE_TIME)
                .setTimeCountListener(object : TimeCountHelper.TimeCountListener {
                    override fun onChange(time: Long) {
                        tv_get_code.text = "${time}s后重新获取"
                    }

                    override fun onFinish() {
                        initCodeBtn()
                    }
                })
        mTimeCountHelper?.start()
    }

    override fun getSmsCodeFail(errMsg: String) {
        initCodeBtn()
        toastShow(errMsg)
    }

    private fun initCodeBtn() {
        tv_get_code.isEnabled = true
        tv_get_code.text = "获取验证码"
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
            context.startActivity(Intent(context, ForgetPwdActivity::class.java))
        }
    }
}
