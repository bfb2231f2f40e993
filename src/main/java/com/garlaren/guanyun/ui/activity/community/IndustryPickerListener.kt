/*
 * Lets the user choose an industry type when its view is tapped. Each tap fetches the industry
 * list from the API and shows it in a single-column options picker with the custom dialog_choose
 * layout. Confirming writes the chosen entry's text and i_id into the tv_industry view.
 * CommunitySaveListener later reads that tag as the industry id.
 */
package com.garlaren.guanyun.ui.activity.community

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.community.IndustryInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler

/**
 * 类型选择器
 */
internal class IndustryPickerListener(private val activity: NewCommunityActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // The list is fetched again on every tap, and a new picker is built each time.
        ApiManager.getService().industryList(Auth.getUserIdOrJump())
                .compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<BaseResult<List<IndustryInfo>>>(activity.mActivity, true) {
                    override fun _onNext(result: BaseResult<List<IndustryInfo>>?) {

                        // A null result or null data becomes an empty list, so the picker still
                        // opens, just with no options.
                        val data = result?.data ?: ArrayList()

                        // This is declared before the builder runs so the layout's button lambdas
                        // can capture it. The lambdas read it only on click, after build() has
                        // assigned it.
                        var pvOptions: OptionsPickerView<IndustryInfo>? = null
                        pvOptions = OptionsPickerBuilder(activity.mActivity, OnOptionsSelectListener { option1, option2, option3, v ->
                            // Show the chosen industry and keep its id in the tag
                            val info = data[option1]
                            activity.findViewById<TextView>(R.id.tv_industry).text = info.toString()
                            activity.findViewById<TextView>(R.id.tv_industry).tag = info.i_id
                        })
                                .setLayoutRes(R.layout.dialog_choose
                                ) { v -> v?.run {
                                    findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                                        // returnData passes the current wheel position to the
                                        // select listener above, which writes the entry into
                                        // tv_industry. The dialog is dismissed after that.
                                        pvOptions?.returnData()
                                        pvOptions?.dismiss()
                                    }
                                    findViewById<TextView>(R.id.tv_cancel).setOnClickListener { pvOptions?.dismiss() }
                                } }
                                .build()
                        // Only the first level is filled, so in the select listener only option1
                        // carries a meaningful index into data.
                        pvOptions?.setPicker(data, null, null)
                        pvOptions?.show()
                    }
                })
    }
}
