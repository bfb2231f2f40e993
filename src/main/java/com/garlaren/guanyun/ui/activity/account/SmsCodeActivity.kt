/*
 * Base for screens with an SMS code button, whose layout must contain the id tv_get_code. A
 * successful request disables the button and counts down from Constant.SMS_CODE_TIME, showing the
 * seconds left, then re-enables it. A failed request re-enables it at once.
 */
package com.garlaren.guanyun.ui.activity.account

import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.account.SmsResultBean
import com.garlaren.guanyun.platform.global.Constant
import com.garlaren.guanyun.presenter.AccountPresenter
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.utils.TimeCountHelper

/**
 * 注册与忘记密码共用：获取验证码按钮(tv_get_code)的倒计时
 */
abstract class SmsCodeActivity : BaseUIActivity(), AccountPresenter.BaseSmsCodeView {

    private var mTimeCountHelper: TimeCountHelper? = null

    private val codeBtn by lazy { findViewById<TextView>(R.id.tv_get_code) }

    override fun onViewDetach() {
        super.onViewDetach()
        // The timer is released when the view detaches, so its callbacks stop writing to the
        // button.
        mTimeCountHelper?.release()
    }

    override fun getSmsCodeSuccess(result: SmsResultBean) {
        toastShow(true, "验证码已发送")
        codeBtn.isEnabled = false
        // Any running countdown is released first, so an earlier timer does not keep writing to
        // the button.
        mTimeCountHelper?.release()
        mTimeCountHelper = TimeCountHelper.newInstance()
                .setStartTimeSecond(Constant.SMS_CODE_TIME)
                .setTimeCountListener(object : TimeCountHelper.TimeCountListener {
                    override fun onChange(time: Long) {
                        codeBtn.text = "${time}s后重新获取"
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
        codeBtn.isEnabled = true
        codeBtn.text = "获取验证码"
    }
}
