/*
 * Lets the user change the login password by entering the old password and the new one twice. An
 * AccountPresenter exists only between onViewAttach and onViewDetach, and the null-safe calls skip
 * it outside that window. Every keystroke in any of the three fields rechecks all of them and
 * enables the submit button only when each passes passwordIsLegal and the two new entries match. A
 * click sends the old and new passwords to changePwd. The outcome arrives through changeSuccess,
 * which shows a toast and closes the screen, or changeFail, which shows the error message.
 */
package com.garlaren.guanyun.ui.activity.account

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.account.SmsResultBean
import com.garlaren.guanyun.presenter.AccountPresenter
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_change_pwd.*

/**
 * 修改密码
 */
class ChangePwdActivity : BaseUIActivity(), AccountPresenter.IChangeView, TextWatcher {
    override fun getContentLayout(): Int {
        return R.layout.activity_change_pwd
    }

    private var mPresenter: AccountPresenter<AccountPresenter.IChangeView>? = null

    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = AccountPresenter()
        mPresenter?.attachView(this, this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        mPresenter?.detachView()
        mPresenter = null
    }

    /**
     * 获取验证码成功
     */
    override fun getSmsCodeSuccess(result: SmsResultBean) {
    }

    /**
     * 获取验证码失败
     */
    override fun getSmsCodeFail(errMsg: String) {
        initCodeBtn()
        toastShow(errMsg)
    }

    /**
     * 修改密码成功
     */
    override fun changeSuccess() {
        toastShow(true, "修改成功~")
        finish()
    }

    /**
     * 修改密码失败
     */
    override fun changeFail(errMsg: String) {
        toastShow(errMsg)
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, ChangePwdActivity::class.java)
            // An Application context has no task to start into, so the new-task flag is added. An
            // activity context opens the screen in its own task.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getToolbarTitle(): String {
        return "修改密码"
    }

    override fun loadData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun initListener() {
        // All three fields share this activity's onTextChanged, so editing any one of them
        // re-evaluates the button.
        et_old_password.addTextChangedListener(this)
        et_password.addTextChangedListener(this)
        et_repassword.addTextChangedListener(this)
        btn_login.setOnClickListener {
            // 获取输入数据
            val oldpwd = et_old_password.text.toString().trim()
            val pwd = et_password.text.toString().trim()
            // The repeated password is not sent. Its match with the new password is enforced only
            // through the button state set in onTextChanged.
            mPresenter?.changePwd(oldpwd, pwd)
        }
    }

    private fun initCodeBtn() {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val oldpwd = et_old_password.text.toString().trim()
        val pwd = et_password.text.toString().trim()
        val repwd = et_repassword.text.toString().trim()
        // For example, if both new entries pass the legality check but differ in one character,
        // the button stays disabled.
        btn_login.isEnabled = CommonUtils.passwordIsLegal(oldpwd) &&
                CommonUtils.passwordIsLegal(pwd) && pwd == repwd
    }
}
