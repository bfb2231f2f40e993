/*
 * Shows a paged list of warnings, with today, yesterday and month counts in a list header,
 * filtered by street and plot depending on the user's role. The role is read in initView to decide
 * which filter rows are visible. loadListData reads it again to pick one of three service calls,
 * passing the current mStreetInfo and mPlotInfo ids. Choosing a street in the picker clears the
 * plot and refreshes. A chosen plot arrives as a ChoosePlotEvent over EventBus, registered between
 * onViewAttach and onViewDetach. On refresh, addData fills the header counts and adds rows to the
 * base class's data, which setOrNotifyAdapter hands to the adapter.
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
import com.garlaren.guanyun.adapter.home.HightTWarningAdapter
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.community.CommunityInfo
import com.garlaren.guanyun.bean.home.HightTWarning
import com.garlaren.guanyun.bean.home.StreetInfo
import com.garlaren.guanyun.bean.home.WarningResult
import com.garlaren.guanyun.event.ChoosePlotEvent
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant.PAGE_SIZE
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.ListFragment
import com.garlaren.guanyun.ui.activity.home.ChoosePlotActivity
import com.garlaren.guanyun.utils.Role
import com.garlaren.guanyun.widget.ProgressLayout

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//预警列表，可按街道和小区筛选
class HighTWarningFragment : ListFragment<WarningResult, HightTWarning>() {

    /**
     * Created on the first setOrNotifyAdapter call and reused afterwards, so the header view is
     * added only once.
     */
    private var mAdapter: HightTWarningAdapter? = null

    /**
     * Inflated once without a parent; the same view serves as the adapter header and is rewritten
     * by addData on each refresh.
     */
    private val mListHeaderView: View by lazy { LayoutInflater.from(mActivity).inflate(R.layout.layout_hight_t_warning_header, null) }

    /**
     * Current plot filter; null is sent as an empty id by loadListData. It is cleared whenever a
     * new street is chosen.
     */
    internal var mPlotInfo: CommunityInfo? = null
    /**
     * Current street filter, used only for area managers, both in loadListData and as the id
     * passed to ChoosePlotActivity.
     */
    internal var mStreetInfo: StreetInfo? = null

    override fun getProgressLayout(): ProgressLayout {
        return mContentView.findViewById(R.id.child_progress_layout)
    }

    override fun onViewAttach() {
        super.onViewAttach()
        // Pairs with the unregister in onViewDetach, so onMainEvent only receives plot choices
        // while the view is attached.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        getProgressLayout().setEmptyViewRes(R.layout.warning_info_empty)
        // Missing user info defaults to PLOT_MANAGE and falls into the else branch, hiding every
        // filter row. Street managers see only the plot row, area managers see street and plot,
        // and the back-days row is hidden in every branch.
        when (GlobalParam.getUserInfo()?.type ?: Role.PLOT_MANAGE) {
            Role.STREET_MANAGE -> {
                mContentView.findViewById<LinearLayout>(R.id.ll_back_days).visibility = View.GONE
                mContentView.findViewById<LinearLayout>(R.id.ll_street).visibility = View.GONE
                mContentView.findViewById<LinearLayout>(R.id.ll_plot).visibility = View.VISIBLE
            }
            Role.AREA_MANAGE -> {
                mContentView.findViewById<LinearLayout>(R.id.ll_back_days).visibility = View.GONE
                mContentView.findViewById<LinearLayout>(R.id.ll_street).visibility = View.VISIBLE
                mContentView.findViewById<LinearLayout>(R.id.ll_plot).visibility = View.VISIBLE
            }
            else -> {
                mContentView.findViewById<LinearLayout>(R.id.ll_back_days).visibility = View.GONE
                mContentView.findViewById<LinearLayout>(R.id.ll_street).visibility = View.GONE
                mContentView.findViewById<LinearLayout>(R.id.ll_plot).visibility = View.GONE
            }
        }

    }

    companion object {
        fun newInstance(): HighTWarningFragment {
            return HighTWarningFragment()
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_people_query
    }

    override fun initListener() {
        super.initListener()
        mContentView.findViewById<LinearLayout>(R.id.ll_street).setOnClickListener {
            // The street list is fetched on every tap, and the picker is built only after the
            // response arrives, from that list or an empty one when data is null.
            ApiManager.getService().streetManage(Auth.getUserIdOrJump())
                .compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<BaseResult<List<StreetInfo>>>(mActivity, true) {
                    override fun _onNext(result: BaseResult<List<StreetInfo>>?) {
                        val data = result?.data ?: ArrayList()
                        // Declared before building so the custom layout's button listeners can
                        // reach the picker they belong to.
                        var pvOptions: OptionsPickerView<StreetInfo>? = null
                        pvOptions = OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, option2, options3, v ->
                            //返回的分别是三个级别的选中位置
                            mStreetInfo = data[options1]
                            mContentView.findViewById<TextView>(R.id.tv_street).text = mStreetInfo?.p_town_street ?: ""
                            mContentView.findViewById<TextView>(R.id.tv_street).isSelected = true
                            mPlotInfo = null
                            mContentView.findViewById<TextView>(R.id.tv_plot).text = "根据小区筛选"
                            mContentView.findViewById<TextView>(R.id.tv_plot).isSelected = false
                            onRefresh(true)
                        })
                            .setLayoutRes(
                                R.layout.dialog_choose,
                                CustomListener { v ->
                                    var tvTitle = v.findViewById<TextView>(R.id.tv_dialog_title)
                                    tvTitle.text = "根据街道筛选"
                                    var tvSubmit = v.findViewById<TextView>(R.id.btn_submit)
                                    tvSubmit.setOnClickListener {
                                        // Submit hands the picker's selection back before closing;
                                        // the close icon only dismisses without selecting.
                                        pvOptions?.returnData()
                                        pvOptions?.dismiss()
                                    }
                                    var ivCancel = v.findViewById<ImageView>(R.id.iv_close)
                                    ivCancel.setOnClickListener { pvOptions?.dismiss() }
                                }
                            ).build<StreetInfo>()
                        pvOptions.setPicker(data, null, null)
                        pvOptions.show()
                    }
                })
        }
        mContentView.findViewById<LinearLayout>(R.id.ll_plot).setOnClickListener {
            // Non-area users pick from plots under their own user id. Area managers must choose a
            // street first and then pick from plots under that street's p_id.
            if (GlobalParam.getUserInfo()?.type != Role.AREA_MANAGE) {
                ChoosePlotActivity.launch(mActivity, Auth.getUserIdOrJump())
            } else {
                if (mStreetInfo == null) {
                    toastShow("请先选择街道")
                } else {
                    ChoosePlotActivity.launch(mActivity, mStreetInfo?.p_id ?: "")
                }
            }
        }
    }

    override fun loadListData(): Observable<WarningResult> {
        // Area managers send both street and plot ids, and street managers send only the plot id.
        // Every other role, including missing user info, gets the community list with no filter
        // ids.
        return when (GlobalParam.getUserInfo()?.type) {
            Role.AREA_MANAGE ->
                ApiManager.getService().areaWarningList(Auth.getUserIdOrJump(), mStreetInfo?.p_id ?: "", mPlotInfo?.p_id ?: "", page, PAGE_SIZE)
            Role.STREET_MANAGE ->
                ApiManager.getService().streetWarningList(Auth.getUserIdOrJump(), mPlotInfo?.p_id ?: "", page, PAGE_SIZE)
            else
            -> ApiManager.getService().communityWarningList(Auth.getUserIdOrJump(), page, PAGE_SIZE)
        }
    }

    override fun isNoMoreData(result: WarningResult): Int {
        // Empty state is reported only for the first page. For example, page == INIT_PAGE with
        // null data gives EMPTY_DATA, and a later page whose data has no next page gives
        // NO_MORE_DATA. A later page with null data gives NORMAL.
        if (page == INIT_PAGE && (result.data == null || result.data!!.checkDataIsEmpty())) {
            return EMPTY_DATA
        } else if (result.data != null && result.data!!.hasNotNextPage()) {
            return NO_MORE_DATA
        }
        return NORMAL
    }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            // The first call wires the header, layout manager and recycler view; every call then
            // passes the current data list to the adapter.
            mAdapter = HightTWarningAdapter(mActivity, IgnoreWarningClick)
            mAdapter?.addHeaderView(mListHeaderView)
            recycler_view.layoutManager = LinearLayoutManager(mActivity)
            mAdapter?.bindToRecyclerView(recycler_view)
        }
        mAdapter?.setData(data)

    }

    override fun addData(isRefresh: Boolean, result: WarningResult) {
        if (isRefresh) {
            // Header counts are taken only from refresh results, so loading further pages leaves
            // them unchanged. A missing top blanks all three counts.
            val todayResult = result.data?.top
            mListHeaderView.findViewById<TextView>(R.id.tv_today).text = todayResult?.jiricount?.toString() ?: ""
            mListHeaderView.findViewById<TextView>(R.id.tv_yesterday).text = todayResult?.zuoricount?.toString() ?: ""
            mListHeaderView.findViewById<TextView>(R.id.tv_month).text = todayResult?.benyuecount?.toString() ?: ""
        }
        // Rows are appended to the shared data list; a null data list in the result adds nothing.
        data?.addAll(result.data?.getDataList() ?: ArrayList())
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: ChoosePlotEvent) {
        // The plot comes from ChoosePlotActivity. The current street is kept, and the list is
        // refreshed so loadListData sends the new plot id.
        mPlotInfo = event.plotInfo
        mContentView.findViewById<TextView>(R.id.tv_plot).text = mPlotInfo?.p_name ?: ""
        mContentView.findViewById<TextView>(R.id.tv_plot).isSelected = true
        onRefresh(true)
    }

}
