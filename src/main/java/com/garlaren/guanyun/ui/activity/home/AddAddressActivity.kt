/*
 * Collects a new delivery address and hands it back through EventBus instead of a result Intent.
 * Tapping the region row asks AddresssPresenter for region data, and getRegionInfoSuccess then
 * opens a three-level picker whose selection fills mProvince, mCity, mArea and the region label.
 * Tapping save checks the four inputs in order, posts an AddAddressEvent with those fields and the
 * launch number, and finishes. The presenter exists only between onViewAttach and onViewDetach, so
 * its null-safe calls do nothing outside that span.
 */
package com.garlaren.guanyun.ui.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.RegionInfo
import com.garlaren.guanyun.event.AddAddressEvent
import com.garlaren.guanyun.presenter.AddresssPresenter
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_add_address.*
import org.greenrobot.eventbus.EventBus

/**
 *  添加收货地址页面
 */

class AddAddressActivity : BaseUIActivity(), AddresssPresenter.IAddressView {

    private var mPresenter: AddresssPresenter? = null

    /**
     * Province, city and area names from the last picker confirmation; they stay null until a
     * region is picked and are sent as empty strings if still null.
     */
    private var mProvince : String? = null

    private var mCity : String? = null

    private var mArea : String? = null

    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = AddresssPresenter()
        mPresenter?.attachView(this,this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun getToolbarTitle(): String = "填写收货地址"

    override fun getContentLayout(): Int = R.layout.activity_add_address

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    /**
     * Read once from the launch Intent, defaulting to 1 when "num" is absent, and passed unchanged
     * into the event.
     */
    private val mNum by lazy {
        intent.getIntExtra("num",1)
    }

    override fun loadData() {
    }

    override fun initListener() {
        ll_region.setOnClickListener {
            //选择地区信息
            mPresenter?.loadRegionInfo()
        }
        tv_save_address.setOnClickListener {
            val name = et_receive_name.text.toString().trim()
            val phone = et_phone.text.toString().trim()
            val region = tv_region.text.toString().trim()
            val detailAddress = et_address.text.toString().trim()
            // Checks run in order and stop at the first failure, so only one toast shows; the
            // region check reads the label text that the picker sets.
            if (TextUtils.isEmpty(name)) {
                toastShow("请输入收货人姓名")
                return@setOnClickListener
            }
            if (!CommonUtils.isMobileNO(phone)) {
                toastShow("请输入正确的手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(region)) {
                toastShow("请选择您所在的地区")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(detailAddress)) {
                toastShow("请输入您的详细收货地址")
                return@setOnClickListener
            }

            hideKeyboard(it)

            EventBus.getDefault().post(AddAddressEvent(name, phone, mProvince ?: "", mCity ?: "",
                    mArea ?: "", detailAddress, mNum))

            finish()
        }
    }

    override fun getRegionInfoSuccess(province: List<RegionInfo>,
                                      city : List<List<RegionInfo>>,
                                      area: List<List<List<RegionInfo>>>) {
        hideKeyboard(tv_save_address)
        // Declared before it is built so the commit button's click lambda can reach the picker;
        // that click can only happen after build() has assigned it.
        var regionView : OptionsPickerView<RegionInfo>? = null
        regionView = OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, options2, options3,
                                                                                    v ->
            val region1 = province[options1]
            val region2 = city[options1][options2]
            val region3 = area[options1][options2][options3]
            mProvince = region1.name
            mCity = region2.name
            mArea = region3.name
            // The label uses each RegionInfo's string form, while the separately stored names are
            // what the event carries.
            tv_region.text = "$region1 $region2 $region3"
        }).setLayoutRes(R.layout.dialog_region, CustomListener {
            it.findViewById<TextView>(R.id.tv_commit).setOnClickListener {
                // returnData passes the current wheel positions to the select listener above, then
                // dismiss closes the picker.
                regionView?.returnData()
                regionView?.dismiss()
            }
        }).setDecorView(window.decorView.findViewById(android.R.id.content)).build()
        regionView?.setPicker(province,city, area)
        regionView?.show()
    }

    override fun getRegionInfoFail(errMsg: String) {
        toastShow(errMsg)
    }

    companion object {
        fun launch(context: Context, num : Int) {
            val intent = Intent(context,AddAddressActivity::class.java)
            intent.putExtra("num",num)
            context.startActivity(intent)
        }
    }

}
