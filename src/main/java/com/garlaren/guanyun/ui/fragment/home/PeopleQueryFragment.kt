/*
 * Shows a paged list of people records, filtered by the signed-in user's role, a back-days option,
 * a search key and, for some roles, a chosen street and plot. initView shows or hides the filter
 * rows by role, and initListener wires the pickers. Each filter change stores its value in a field
 * and calls onRefresh(true), after which the ListFragment base class asks loadListData for data
 * again. isNoMoreData, addData and setOrNotifyAdapter then turn each result into list state. Plot
 * choices arrive as ChoosePlotEvent over EventBus, so registration follows onViewAttach and
 * onViewDetach.
 */
package com.garlaren.guanyun.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.home.PeopleQueryAdapter
import com.garlaren.guanyun.bean.BaseListResult
import com.garlaren.guanyun.bean.community.CommunityInfo
import com.garlaren.guanyun.bean.home.PeopleInfo
import com.garlaren.guanyun.bean.home.StreetInfo
import com.garlaren.guanyun.event.ChoosePlotEvent
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment
import com.garlaren.guanyun.ui.activity.home.ChoosePlotActivity
import com.garlaren.guanyun.ui.activity.home.PeopleInfoDetailActivity
import com.garlaren.guanyun.utils.Role
import com.garlaren.guanyun.widget.ProgressLayout
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PeopleQueryFragment : ListFragment<BaseListResult<PeopleInfo>, PeopleInfo>() {

    private var mAdapter: PeopleQueryAdapter? = null

    /**
     * Set only by onMainEvent here; while null, the street and area queries send an empty plot id.
     */
    internal var mPlotInfo: CommunityInfo? = null

    /**
     * While null, AREA_MANAGE users cannot open the plot picker, and the area query sends an empty
     * street id.
     */
    internal var mStreetInfo: StreetInfo?= null

    /**
     * Holds the day picker's selected index as text: "0" is the first option (all), and picking
     * the third option stores "2".
     */
    internal var mDays = "0"

    private var mSearchKey = ""

    /**
     * Lazy, so one header view is inflated on first use; addData later writes the total into that
     * same instance after it is added to the adapter.
     */
    private val mListHeaderView by lazy {
        LayoutInflater.from(mActivity).inflate(R.layout.layout_people_query_header, null)
    }

    override fun getProgressLayout(): ProgressLayout = mContentView.findViewById(R.id.child_progress_layout)

    override fun onViewAttach() {
        super.onViewAttach()
        // onMainEvent receives ChoosePlotEvent only between this registration and the unregister
        // in onViewDetach.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)

        getProgressLayout().setEmptyViewRes(R.layout.people_query_empty)

        // A missing user or type counts as PLOT_MANAGE and takes the else branch. STREET_MANAGE
        // shows days and plot, AREA_MANAGE shows days, street and plot, and every other type shows
        // days only.
        when (GlobalParam.getUserInfo()?.type ?: Role.PLOT_MANAGE) {
            Role.STREET_MANAGE -> {
                mContentView.findViewById<LinearLayout>(R.id.ll_back_days).visibility = View.VISIBLE

                mContentView.findViewById<LinearLayout>(R.id.ll_street).visibility = View.GONE

                mContentView.findViewById<LinearLayout>(R.id.ll_plot).visibility = View.VISIBLE

            }
            Role.AREA_MANAGE -> {
                mContentView.findViewById<LinearLayout>(R.id.ll_back_days).visibility = View.VISIBLE

                mContentView.findViewById<LinearLayout>(R.id.ll_street).visibility = View.VISIBLE

                mContentView.findViewById<LinearLayout>(R.id.ll_plot).visibility = View.VISIBLE
            }
            else -> {
                mContentView.findViewById<LinearLayout>(R.id.ll_back_days).visibility = View.VISIBLE

                mContentView.findViewById<LinearLayout>(R.id.ll_street).visibility = View.GONE

                mContentView.findViewById<LinearLayout>(R.id.ll_plot).visibility = View.GONE
            }
        }
    }

    override fun initListener() {
        super.initListener()

        //返沪天数筛选
        mContentView.findViewById<LinearLayout>(R.id.ll_back_days).setOnClickListener {
            val list = arrayListOf("全部", "到沪7天内", "到沪7~14天", "到沪14天以上")

            // Declared before the builder runs so the button lambdas inside CustomListener can
            // reach the finished picker later.
            var pvOptions: OptionsPickerView<String>? = null
            pvOptions = OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, option2, options3, v ->
                mContentView.findViewById<TextView>(R.id.tv_back_days).text = list[options1]

                mContentView.findViewById<TextView>(R.id.tv_back_days).isSelected = false

                // Only the index is kept; the label text above is for display alone.
                mDays = "$options1"

                onRefresh(true)
            })
                    .setLayoutRes(R.layout.dialog_choose, CustomListener { view ->
                        view.findViewById<TextView>(R.id.tv_dialog_title).text = "选择到沪天数"

                        view.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
                            // returnData passes the current wheel position to the select listener
                            // above, which updates mDays and reloads; the close icon only
                            // dismisses, so mDays keeps its old value.
                            pvOptions?.returnData()
                            pvOptions?.dismiss()
                        }

                        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                            pvOptions?.dismiss()
                        }
                    })
                    .build<String>()

            // Single column: the second and third levels are null.
            pvOptions.setPicker(list, null, null)
            pvOptions.show()
        }

        mContentView.findViewById<LinearLayout>(R.id.ll_street).setOnClickListener(StreetFilterClickListener(this))

        //选择园区，类型为5时需先选择街道
        mContentView.findViewById<LinearLayout>(R.id.ll_plot).setOnClickListener {
            when (GlobalParam.getUserInfo()?.type) {
                Role.AREA_MANAGE -> {
                    // For AREA_MANAGE the plot list is scoped by the chosen street's id, so a
                    // street is required first.
                    if (mStreetInfo == null) {
                        toastShow("请先选择街道")
                        return@setOnClickListener
                    }
                    ChoosePlotActivity.launch(mActivity, mStreetInfo?.p_id ?: "")
                }
                else -> ChoosePlotActivity.launch(mActivity, Auth.getUserIdOrJump())
            }
        }
    }

    /**
     * Replaces the key rather than appending to it, then reloads with every other filter
     * unchanged.
     */
    fun setSearchKey(key: String) {
        mSearchKey = key
        onRefresh(true)
    }

    /**
     * The default peopleQuery takes the search key before the days, while the street and area
     * calls take days first. Null street or plot ids are sent as empty strings.
     */
    override fun loadListData(): Observable<BaseListResult<PeopleInfo>> =
            when(GlobalParam.getUserInfo()?.type) {
                //街道
                Role.STREET_MANAGE -> ApiManager.getService().peopleQueryStreet(Auth.getUserIdOrJump(), mPlotInfo?.p_id ?: "", mDays, mSearchKey, page, PAGE_SIZE)
                Role.AREA_MANAGE -> ApiManager.getService().peopleQueryArea(Auth.getUserIdOrJump(), mStreetInfo?.p_id ?: "", mPlotInfo?.p_id ?: "", mDays, mSearchKey, page, PAGE_SIZE)
                else -> ApiManager.getService().peopleQuery(Auth.getUserIdOrJump(), mSearchKey, mDays, page, PAGE_SIZE)
            }

    /**
     * EMPTY_DATA applies only to an empty first page; on later pages an empty result is judged
     * only by hasNotNextPage.
     */
    override fun isNoMoreData(result: BaseListResult<PeopleInfo>): Int {
        when {
            page == INIT_PAGE && result.checkDataIsEmpty() -> return EMPTY_DATA

            result.hasNotNextPage() -> return NO_MORE_DATA
        }
        return NORMAL
    }

    override fun setOrNotifyAdapter() {
        // The adapter, header and layout manager are set up once; later calls only hand the
        // current data list to setData.
        if (mAdapter == null) {
            mAdapter = PeopleQueryAdapter(mActivity){
                //进入人员详情
                PeopleInfoDetailActivity.launch(mActivity, it?.u_pid ?: -1)
            }
            //为列表添加头布局
            mAdapter?.addHeaderView(mListHeaderView)

            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }
        mAdapter?.setData(data)
    }

    override fun addData(isRefresh: Boolean, result: BaseListResult<PeopleInfo>) {
        if (isRefresh) {
            // Only on refresh, so loading further pages does not rewrite the count; a total of 25
            // shows as 25 followed by the unit character.
            mListHeaderView.findViewById<TextView>(R.id.tv_total).text = "${result.data?.total}个"
        }
        // A null page list appends nothing and leaves the existing rows in place.
        data?.addAll(result.getDataList() ?: arrayListOf())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: ChoosePlotEvent) {
        // Delivered on the main thread because the handler writes to views.
        mPlotInfo = event.plotInfo

        mContentView.findViewById<TextView>(R.id.tv_plot).text = "${mPlotInfo?.p_name ?: ""}"

        // Marks the plot label as chosen, while the day picker clears its label's selected state.
        mContentView.findViewById<TextView>(R.id.tv_plot).isSelected = true

        onRefresh(true)
    }

    override fun getContentLayout(): Int = R.layout.fragment_people_query

    companion object {

        fun newInstance() : PeopleQueryFragment {
            return PeopleQueryFragment()
        }
    }
}
