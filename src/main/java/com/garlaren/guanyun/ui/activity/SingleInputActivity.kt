/*
 * Collects one line of text from the user and hands it back to the activity that opened it.
 * Callers start it through the companion's launch, which packs the title, hint, existing text,
 * input type, length limit and empty-check flag into extras. The lazy properties read those extras
 * back on first use, so they can only be read once the intent is available. initView applies them
 * to the edit field. The save menu item then either shows the hint as a toast when an empty entry
 * is refused, or returns the trimmed text as the "info" extra with RESULT_OK.
 */
package com.garlaren.guanyun.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem

import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import kotlinx.android.synthetic.main.activity_single_input.*

/**
 * 单个输入的页面
 */
class SingleInputActivity : BaseUIActivity() {
    // 请求码
    val requestCode by lazy { intent.getIntExtra("requestCode", 0) }

    // 标题
    val mTitle: String by lazy { intent.getStringExtra("title") }

    // 修改框提示文字
    val textHint: String by lazy { intent.getStringExtra("textHint") }

    // 输入框已有文字
    val existText: String by lazy { intent.getStringExtra("existText") }

    // 输入类型
    val inputType by lazy { intent.getIntExtra("inputType", InputType.TYPE_CLASS_TEXT) }

    // 最大输入数
    val maxLenght by lazy { intent.getIntExtra("maxLenght", 11) }

    // 校验空
    val checkNull by lazy { intent.getBooleanExtra("checkNull", true) }

    // The request code travels both as an extra and as the startActivityForResult code, so the
    // caller's onActivityResult sees the same value it passed in.
    companion object {
        // 跳转到修改页面
        fun launch(activity: Activity, requestCode: Int, title: String, textHint: String = "",
                   existText: String = "", inputType: Int = InputType.TYPE_CLASS_TEXT,
                   maxLenght: Int = 11, checkNull: Boolean = true, fragment: Fragment? = null) {
            val intent = Intent(activity, SingleInputActivity::class.java)
            intent.putExtra("requestCode", requestCode)
            intent.putExtra("title", title)
            intent.putExtra("textHint", textHint)
            intent.putExtra("existText", existText)
            intent.putExtra("inputType", inputType)
            intent.putExtra("maxLenght", maxLenght)
            intent.putExtra("checkNull", checkNull)
            if (fragment != null) fragment.startActivityForResult(intent, requestCode) else activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_single_input
    }

    override fun getToolbarTitle(): String {
        return mTitle
    }

    override fun loadData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        et_name.setHint(textHint)
        // The filter is set before setText, so an existing text longer than the limit is cut as
        // well. For example, 15 characters under the default limit of 11 show only 11.
        et_name.filters = arrayOf(InputFilter.LengthFilter(maxLenght))
        et_name.inputType = inputType
        et_name.setText(existText)
        // 将光标移到已有文字的末尾
        try {
            // The try block swallows the exception setSelection throws if existText.length is past
            // the end of the shown text, as in the truncation case above.
            if (!TextUtils.isEmpty(existText)) {
                et_name.setSelection(existText.length)
            }
        } catch (e: Exception) {
        }
    }

    override fun initListener() {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            val s = et_name.text.toString().trim()
            // Whitespace-only input counts as empty because of the trim. With checkNull false, an
            // empty string is still returned as a result.
            if (TextUtils.isEmpty(s) && checkNull) {
                toastShow(et_name.hint.toString().trim())
            } else {
                val intent = Intent()
                intent.putExtra("info", s)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // True is returned in both branches, so the save click is consumed even when the entry
            // is refused.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
