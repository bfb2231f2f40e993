/*
 * Finds points of interest for an address picker through the map SDK's POI search, wrapped in
 * RxJava observables. loadAddressInfo searches a 3000 radius around the last known location.
 * onSearch runs a keyword search after a short delay and keeps its Disposable, so each new keyword
 * cancels the pending one. Both searches pass through RxScheduler.applyScheduler and report to the
 * view's success or fail callbacks, and they skip the callbacks when no view is attached.
 */
package com.garlaren.guanyun.presenter

import android.text.TextUtils
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import com.garlaren.guanyun.model.BasicModel
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.utils.map.LocationHelper
import com.garlaren.jumpbox.jumpboxlibrary.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ChooseAddressPresenter : BasePresenter<ChooseAddressPresenter.IChooseAddressView, BasicModel>() {

    /**
     * Holds the pending keyword search so that the next onSearch call can cancel it; it is
     * assigned in onSubscribe.
     */
    private var mSearchDisposable: Disposable? = null

    override fun initModel() {
        mModel = BasicModel()
    }

    /**
     * 获取附近地址
     */
    private fun getNearbyAddress(): Observable<List<PoiItem>> {
        // searchPOI is a blocking call, so the search runs inside subscribe and not when the
        // observable is created.
        return Observable.create(object : ObservableOnSubscribe<List<PoiItem>> {
            override fun subscribe(emitter: ObservableEmitter<List<PoiItem>>) {
                val locationInfo = LocationHelper.instance.locationInfo
                // With no known location, an empty list is emitted instead of an error, so the
                // view gets a success callback with no items.
                if (locationInfo == null) {
                    emitter.onNext(arrayListOf())
                    return
                }
                //POI 搜索条件对象
                val query = PoiSearch.Query("", "", locationInfo.cityCode)
                query.pageSize = 20
                query.pageNum = 1
                //中心点
                val centerPoi = LatLonPoint(locationInfo.latitude, locationInfo.longitude)
                val poiSearch = PoiSearch(mContext, query)
                // Results are limited to a circle of radius 3000 centred on the current
                // coordinates.
                poiSearch.bound = PoiSearch.SearchBound(centerPoi, 3000)
                val poiResult = poiSearch.searchPOI()
                val poiList = poiResult.pois
                // A null pois list is replaced by an empty list.
                emitter.onNext(poiList ?: arrayListOf())
            }
        })
    }

    /**
     * 获取地址
     */
    fun loadAddressInfo() {
        getNearbyAddress().compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<List<PoiItem>>() {
                    override fun _onNext(result: List<PoiItem>?) {
                        if (mView != null) {
                            mView!!.loadAddressInfoSuccess(result)
                        }
                    }

                    override fun _onError(msg: String) {
                        if (mView != null) {
                            mView!!.loadAddressInfoFail(msg)
                        }
                    }

                })
    }

    /**
     * 搜索
     */
    fun onSearch(searchKey: String) {
        // Disposing first cancels a search still waiting on its timer. An empty key only cancels
        // and starts nothing.
        mSearchDisposable?.dispose()
        if (TextUtils.isEmpty(searchKey)) {
            return
        }
        // The 100 ms timer acts as a debounce: if keys arrive at 0 ms and 60 ms, the first search
        // is disposed at 60 ms before its map runs, so only the second searches.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .map {
                    //POI 搜索条件对象
                    val query = PoiSearch.Query(searchKey, "", "021")
                    query.pageSize = 20
                    query.pageNum = 1
                    query.isCityLimit = true
                    val poiSearch = PoiSearch(mContext, query)
                    val poiResult = poiSearch.searchPOI()
                    poiResult.pois
                }
                .compose(RxScheduler.applyScheduler())
                .subscribeWith(object : Response<List<PoiItem>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Stores this subscription so that the next onSearch call can dispose it.
                        mSearchDisposable = d
                    }

                    override fun _onNext(result: List<PoiItem>?) {
                        LogUtils.e("tag", "searchSuccess:$result")
                        if (mView != null) {
                            mView!!.searchAddressSuccess(result)
                        }
                    }

                    override fun _onError(msg: String) {
                        if (mView != null) {
                            mView!!.searchAddressFail(msg)
                        }
                    }

                })
    }

    interface IChooseAddressView {
        fun loadAddressInfoSuccess(addressList: List<PoiItem>?)
        fun loadAddressInfoFail(errMsg: String)
        fun searchAddressSuccess(list: List<PoiItem>?)
        fun searchAddressFail(errMsg: String)
    }


}
