/*
 * Loads a nested province, city and area hierarchy from a bundled JSON asset and hands it to the
 * view as three index-aligned lists. loadRegionInfo reads the asset through getJson, splits each
 * province's children into the city and area lists, and reuses the filled lists on later calls.
 * The view hears a result only when it implements IRegionView.
 */
package com.garlaren.guanyun.presenter

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.garlaren.guanyun.bean.RegionInfo
import com.garlaren.guanyun.model.BasicModel
import ikidou.reflect.TypeBuilder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * @desc  获取地址信息父类
 */
abstract class BaseRegionPresenter<T, M : BasicModel> : BasePresenter<T, M>() {

    /**
     * mCityList[i] holds the cities of mProvinceList[i], and mAreaList[i][j] holds the areas of
     * city j in that province.
     */
    private var mProvinceList: List<RegionInfo>? = arrayListOf()//省份列表
    private var mCityList: ArrayList<List<RegionInfo>>? = arrayListOf()//城市列表
    private var mAreaList: ArrayList<List<List<RegionInfo>>>? = arrayListOf()//地区列表

    /**
     * 获取地址信息
     */
    fun loadRegionInfo() {
        // The cached lists are reused only when all three are non-empty; otherwise the asset is
        // read and parsed again.
        if (mProvinceList != null && mProvinceList!!.isNotEmpty() && mCityList != null && mCityList!!.isNotEmpty() && mAreaList != null && mAreaList!!.isNotEmpty()) {
            if (mView is IRegionView) {
                (mView as IRegionView).getRegionInfoSuccess(mProvinceList!!, mCityList!!, mAreaList!!)
            }
            return
        }
        // mContext is asserted non-null, so it must be set before this is called.
        val strRegionInfo = getJson(mContext!!, "d_area.json")
        if (!TextUtils.isEmpty(strRegionInfo)) {
            // TypeBuilder builds the generic List<RegionInfo> type so Gson produces RegionInfo
            // elements rather than untyped maps.
            mProvinceList = Gson().fromJson<List<RegionInfo>>(strRegionInfo, TypeBuilder.newInstance(List::class.java).addTypeParam(RegionInfo::class.java).build())
            mProvinceList?.forEach {
                // children is asserted non-null, so a province or city without a children field
                // throws here.
                mCityList?.add(it.children!!)
                val cityList = arrayListOf<List<RegionInfo>>()
                it.children?.forEach { data ->
                    cityList.add(data.children!!)
                }
                mAreaList?.add(cityList)
            }
            if (mView is IRegionView) {
                (mView as IRegionView).getRegionInfoSuccess(mProvinceList!!, mCityList!!, mAreaList!!)
            }
        } else {
            if (mView is IRegionView) {
                (mView as IRegionView).getRegionInfoFail("没有可用的城市")
            }
        }
    }

    fun getJson(context: Context, fileName: String): String {
        try {
            BufferedReader(InputStreamReader(context.assets.open(fileName))).use { return it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
            // A missing or unreadable asset yields an empty string, which loadRegionInfo reports
            // as a failure.
            return ""
        }
    }


    interface IRegionView {
        fun getRegionInfoSuccess(province: List<RegionInfo>, city: List<List<RegionInfo>>, area: List<List<List<RegionInfo>>>)
        fun getRegionInfoFail(errMsg: String)
    }
}
