/*
 * Lets the user pick a point of interest as an address and returns it through EventBus. loadData
 * shows progress, asks LocationHelper for a location, and then has ChooseAddressPresenter load
 * address info for the main list. Each change in the search box is forwarded to the presenter,
 * whose results fill a second list. Choosing an item from either list posts a ChooseAddressEvent
 * tagged with the caller's request code and closes the screen.
 */
package com.garlaren.guanyun.ui.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.amap.api.services.core.PoiItem
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.address.SearchAddressAdapter
import com.garlaren.guanyun.event.ChooseAddressEvent
import com.garlaren.guanyun.presenter.ChooseAddressPresenter
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.utils.map.LocationHelper
import kotlinx.android.synthetic.main.activity_choose_address.*
import kotlinx.android.synthetic.main.choose_address_toolbar.*
import org.greenrobot.eventbus.EventBus

class ChooseAddressActivity : BaseUIActivity(), ChooseAddressPresenter.IChooseAddressView {

    private var mPresenter: ChooseAddressPresenter? = null

    /**
     * Defaults to 101 when absent and is echoed back in the event so receivers can tell which
     * request the chosen address answers.
     */
    private val mRequestCode by lazy {
        intent.getIntExtra("requestCode",101)
    }

    override fun getToolbarTitle(): String = intent.getStringExtra("title")

    override fun getContentLayout(): Int = R.layout.activity_choose_address

    override fun getToolbarLayout(): Int = R.layout.choose_address_toolbar

    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = ChooseAddressPresenter()
        mPresenter?.attachView(this,this)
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
        showProgress()
        LocationHelper.instance.getLocationInfo(this) { locationCode, aMapLocation ->
            when(locationCode) {
                LocationHelper.LOCATION_SUCCESS->{
                    mPresenter?.loadAddressInfo()
                }
                LocationHelper.LOCATION_FAIL->{
                    mPresenter?.loadAddressInfo()
                }
                LocationHelper.WITHOUT_PERMISSION->{
                    val message = resources.getString(R.string.have_not_location_permission)
                    toastShow(message)
                    mPresenter?.loadAddressInfo()
                }
            }
        }
    }

    override fun initListener() {
        et_search.addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text hides the search list, but the presenter still gets the search call;
                // a later success makes the list visible again.
                if(TextUtils.isEmpty(s)) {
                    search_recycler_view.visibility = View.GONE
                }
                mPresenter?.onSearch(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun loadAddressInfoSuccess(poiInfo: List<PoiItem>?) {
        // Each result replaces the adapter rather than updating it, and both lists share the same
        // tap handler.
        address_recycler_view.adapter = SearchAddressAdapter(mActivity,poiInfo){
            chooseAddress(it)
        }
        showContent()
    }

    override fun loadAddressInfoFail(errMsg: String) {
        showError(errMsg)
    }

    private fun chooseAddress(info : PoiItem) {
        EventBus.getDefault().post(ChooseAddressEvent(mRequestCode,info))
        finish()
    }

    override fun searchAddressSuccess(poiInfo: List<PoiItem>?) {
        search_recycler_view.visibility = View.VISIBLE
        search_recycler_view.adapter = SearchAddressAdapter(mActivity,poiInfo){
            chooseAddress(it)
        }
    }

    override fun searchAddressFail(errMsg: String) {
        toastShow(errMsg)
    }

    companion object {
        /**
         * Both arguments have defaults, so a caller can pass only a context to get the default
         * title and request code 101.
         */
        fun launch(context : Context, title : String = "选择所属小区",requestCode : Int = 101) {
            val intent = Intent(context,ChooseAddressActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("requestCode",requestCode)
            context.startActivity(intent)
        }
    }

}
