/*
 * Loads the streets the current user manages and shows them in a one-column picker. Choosing one
 * stores it as the fragment's street filter, clears the estate filter and refreshes the list. The
 * picker is built with a layout listener that needs the picker itself, so both hold an
 * AtomicReference that is filled once build() returns.
 */
package com.garlaren.guanyun.ui.fragment.home

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.home.StreetInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import java.util.concurrent.atomic.AtomicReference

internal class StreetFilterClickListener(private val fragment: PeopleQueryFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        ApiManager.getService().streetManage(Auth.getUserIdOrJump())
                .compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<BaseResult<List<StreetInfo>>>(fragment.mActivity, true) {
                    override fun _onNext(result: BaseResult<List<StreetInfo>>?) {
                        val data = result?.data ?: ArrayList()
                        // Shared with the custom layout listener of the picker
                        val pvOptions = AtomicReference<OptionsPickerView<StreetInfo>?>(null)
                        // Runs with the chosen row when the submit button calls returnData;
                        // options1 indexes the same list passed to setPicker, so the third row
                        // stores data[2]. A null result gives an empty list, and the picker is
                        // still shown with nothing to choose.
                        pvOptions.set(OptionsPickerBuilder(fragment.mActivity, OnOptionsSelectListener { options1, _, _, _ ->
                            fragment.mStreetInfo = data[options1]
                            fragment.mContentView.findViewById<TextView>(R.id.tv_street).text = fragment.mStreetInfo?.p_town_street
                                    ?: ""
                            fragment.mContentView.findViewById<TextView>(R.id.tv_street).isSelected = true
                            // A new street makes the earlier estate choice stale, so it is cleared
                            // and its label reset before refreshing.
                            fragment.mPlotInfo = null
                            fragment.mContentView.findViewById<TextView>(R.id.tv_plot).text = "根据小区筛选"
                            fragment.mContentView.findViewById<TextView>(R.id.tv_plot).isSelected = false
                            fragment.onRefresh(true)
                        })
                                .setLayoutRes(R.layout.dialog_choose, StreetPickerLayoutListener(pvOptions))
                                .build<StreetInfo>())
                        // Only the first level is given, so the picker has one column; the !!
                        // relies on set() above having run.
                        pvOptions.get()!!.setPicker(data, null, null)
                        pvOptions.get()!!.show()
                    }
                })

    }
}
