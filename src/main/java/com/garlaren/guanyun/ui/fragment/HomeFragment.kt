/*
 * Shows a home screen with a banner and a three-tab segmented control, where the selected tab
 * picks which grid of menu entries is shown. initView pads the header for the status bar, labels
 * the tabs and builds the menu for the stored index. initListener checks permissions before a tab
 * change and rebuilds the menu when the change is allowed. loadData fetches the banner images from
 * the service. The field mCurrentPos holds the last accepted tab: it selects the menu, and the tab
 * control is reset to it when a change is refused. Each menu entry carries a numeric type, and the
 * click handler maps that type to an activity launch separately for each tab.
 */
package com.garlaren.guanyun.ui.fragment

import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garlaren.guanyun.MainActivity
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.HomeMenuAdapter
import com.garlaren.guanyun.bean.BannerInfo
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.HomeMenuInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.global.Constant
import com.garlaren.guanyun.platform.global.GlobalParam
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIFragment
import com.garlaren.guanyun.ui.activity.account.HealthRegistActivity
import com.garlaren.guanyun.ui.activity.community.CommunityManageActivity
import com.garlaren.guanyun.ui.activity.community.GroupType
import com.garlaren.guanyun.ui.activity.home.EventReportActivity
import com.garlaren.guanyun.ui.activity.home.GoodsOrderActivity
import com.garlaren.guanyun.ui.activity.home.HighTWarningActivity
import com.garlaren.guanyun.ui.activity.home.MaskOrderActivity
import com.garlaren.guanyun.ui.activity.home.MyJobActivity
import com.garlaren.guanyun.ui.activity.home.MyJobNewActivity
import com.garlaren.guanyun.ui.activity.home.PeopleEveryDayTActivity
import com.garlaren.guanyun.ui.activity.home.PeopleQueryActivity
import com.garlaren.guanyun.ui.activity.home.PeopleServiceActivity
import com.garlaren.guanyun.ui.activity.home.PeopleUserActionActivity
import com.garlaren.guanyun.ui.activity.home.StreetManageActivity
import com.garlaren.guanyun.ui.activity.home.WarningInfoActivity
import com.garlaren.guanyun.ui.activity.temperature.EverydayTRegistActivity
import com.garlaren.guanyun.ui.activity.useraction.UserActionListActivity
import com.garlaren.guanyun.ui.activity.web.WebActivity
import com.garlaren.guanyun.utils.GlideImageLoader
import com.garlaren.guanyun.utils.Role
import com.garlaren.guanyun.utils.StatusBarUtil
import com.garlaren.guanyun.widget.NotPermissionPopup
import com.garlaren.guanyun.widget.NotVerticalScrollRecyclerView
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class HomeFragment : BaseUIFragment() {

    /**
     * Index of the tab whose menu is shown: 0, 1 or 2. It changes only after a tab switch passes
     * its permission check, so a refused tap can put the control back on this value.
     */
    private var mCurrentPos: Int = 0

    override fun getContentLayout(): Int {
        return R.layout.fragment_home
    }

    override fun getTitleLayout(): Int {
        return -1
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The status bar inset is applied only on KITKAT_WATCH and above. The header's height
        // grows by the status bar height, and the same amount is added as top padding, so the area
        // below the status bar keeps its original size. For example, a 48 px header with a 24 px
        // status bar becomes 72 px tall with 24 px of top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            //手机状态栏高度
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(mActivity)
            //状态栏高度代替view
            val layoutParams =
                mContentView.findViewById<LinearLayout>(R.id.ll_home_content).layoutParams
            layoutParams.height = layoutParams.height + statusBarHeight

            mContentView.findViewById<LinearLayout>(R.id.ll_home_content)
                .setPadding(0, statusBarHeight, 0, 0)
        }

        // The label order fixes the tab indexes that setHomeMenu, getMenuList and the permission
        // checks in initListener rely on: index 1 is checked against hasCheckPermission and index
        // 2 against hasMonitorPermission.
        mContentView.findViewById<SegmentTabLayout>(R.id.tab_layout)
            .setTabData(arrayOf("用户", "核验", "监控"))

        // On first creation mCurrentPos is 0, so the first tab's menu is built.
        setHomeMenu(mCurrentPos)
    }

    /**
     * Rebuilds the grid for one tab. getMenuList supplies the entries, and a new HomeMenuAdapter
     * carrying the click handler for this tab is created and bound to the same recycler view on
     * every call.
     */
    private fun setHomeMenu(type: Int) {
        val lists = getMenuList(type)

        // The handler receives the tapped entry, which may be null. In that case menuType is null
        // and no branch runs. Dispatch depends on both the captured tab and the entry's type, so
        // one number means different screens on different tabs: type 1 opens
        // EverydayTRegistActivity on tab 0, MyJobActivity on tab 1 and MyJobNewActivity on tab 2.
        val adapter = HomeMenuAdapter(mActivity) {
            val menuType = it?.type
            when (type) {
                0 -> {
                    when (menuType) {
                        // Entries 1 and 2 pass Auth.getUserIdOrJump(), while entry 3 passes
                        // Auth.getUserId() together with the value 2.
                        1 -> EverydayTRegistActivity.launch(mActivity, Auth.getUserIdOrJump())
                        2 -> UserActionListActivity.launch(mActivity, Auth.getUserIdOrJump())
                        3 -> HealthRegistActivity.launch(mActivity, 2, Auth.getUserId())
                        4 -> WarningInfoActivity.launch(mActivity)
                        5 -> WebActivity.launch(
                            mActivity,
                            WebActivity.URL, "https://news.qq.com/zt2020/page/feiyan.htm", "新冠疫情实时查询"
                        )
                        6 -> GoodsOrderActivity.launch(mActivity)
                        7 -> PeopleServiceActivity.launch(mActivity)
                        8 -> MaskOrderActivity.launch(mActivity)
                    }
                }
                1 -> {
                    when (menuType) {
                        1 -> MyJobActivity.launch(mActivity)
                        2 -> EventReportActivity.launch(mActivity)
                        // Entries 3 and 4 do not open a screen of their own. Instead they call
                        // MainActivity.launch with a string key.
                        3 -> MainActivity.launch(mActivity, "inout")
                        4 -> MainActivity.launch(mActivity, "workHis")
                    }
                }
                2 -> {
                    when (menuType) {
                        1 -> MyJobNewActivity.launch(mActivity)
                        2 -> PeopleQueryActivity.launch(mActivity)
                        3 -> PeopleEveryDayTActivity.launch(mActivity)
                        4 -> PeopleUserActionActivity.launch(mActivity)
                        5 -> HighTWarningActivity.launch(mActivity)
                        6 -> StreetManageActivity.launch(mActivity)
                        7 -> CommunityManageActivity.launch(mActivity, GroupType.COMMUNITY)
                        8 -> CommunityManageActivity.launch(mActivity, GroupType.COMPANY)
                        // Types 9 and 10 appear only in the monitor lists. Type 9 is the first
                        // entry of the fallback role and opens MyJobActivity, whereas type 1 there
                        // opens MyJobNewActivity. Type 10 appears only in the COMPANY_MANAGE list.
                        9 -> MyJobActivity.launch(mActivity)
                        10 -> MainActivity.launch(mActivity, "workHis")
                    }
                }
                else -> {
                }
            }
        }
        val recyclerView =
            mContentView.findViewById<NotVerticalScrollRecyclerView>(R.id.menu_recycler_view)
        // The adapter is attached to the recycler view before its data is set.
        adapter.bindToRecyclerView(recyclerView)
        adapter.setData(lists)

    }

    /**
     * Builds a new list on each call. Each entry's type must have a branch for the same tab in
     * setHomeMenu; an entry whose type has no branch is still shown but does nothing when tapped.
     * The order of the list sets the grid order, not the type numbers.
     */
    private fun getMenuList(type: Int): List<HomeMenuInfo> {
        return when (type) {
            0 -> {
                arrayListOf(
                    HomeMenuInfo("每日温度登记", R.mipmap.today_t_regist, 1),
                    HomeMenuInfo("出行轨迹", R.mipmap.user_action, 2),
                    HomeMenuInfo("健康登记", R.mipmap.health_regist, 3),
                    HomeMenuInfo("预警信息", R.mipmap.warning_info, 4),
                    HomeMenuInfo("疫情近况", R.mipmap.virus_info, 5),
                    HomeMenuInfo("物资预约", R.mipmap.life_order, 6),
                    HomeMenuInfo("便民服务", R.mipmap.people_service, 7),
                    HomeMenuInfo("口罩预约", R.mipmap.mask_order, 8)
                )
            }
            1 -> {
                arrayListOf(
                    HomeMenuInfo("我的工作", R.mipmap.my_job, 1),
                    HomeMenuInfo("特殊情况申报", R.mipmap.event_report, 2),
                    HomeMenuInfo("核验进场", R.mipmap.check_in_out, 3),
                    HomeMenuInfo("工作记录", R.mipmap.work_note, 4)
                )
            }
            else -> {
                // the monitor menu depends on the logged-in user's type
                val userInfo = GlobalParam.getUserInfo()
                // A null user info or any role not listed here falls to else. That list matches
                // TOWN_MANAGE except that its first entry has type 9 instead of 1, so tapping it
                // opens MyJobActivity rather than MyJobNewActivity.
                when (userInfo?.type) {
                    Role.TOWN_MANAGE -> {
                        arrayListOf(
                            HomeMenuInfo("我的工作", R.mipmap.my_job, 1),
                            HomeMenuInfo("居民查询", R.mipmap.people_query, 2),
                            HomeMenuInfo("每日温度", R.mipmap.everyday_t, 3),
                            HomeMenuInfo("出行轨迹", R.mipmap.user_action, 4),
                            HomeMenuInfo("高温预警", R.mipmap.warning_info, 5)
                        )
                    }
                    // The types here are not consecutive (1, 5, 10) because each number has to
                    // match its branch in setHomeMenu's tab 2 handler.
                    Role.COMPANY_MANAGE -> {
                        arrayListOf(
                            HomeMenuInfo("我的工作", R.mipmap.my_job, 1),
                            HomeMenuInfo("高温预警", R.mipmap.warning_info, 5),
                            HomeMenuInfo("工作记录", R.mipmap.work_history, 10)
                        )
                    }
                    Role.STREET_MANAGE -> {
                        arrayListOf(
                            HomeMenuInfo("我的工作", R.mipmap.my_job, 1),
                            HomeMenuInfo("人员管理", R.mipmap.people_query, 2),
                            HomeMenuInfo("高温预警", R.mipmap.warning_info, 5),
                            HomeMenuInfo("小区管理", R.mipmap.plot_manage, 7),
                            HomeMenuInfo("单位/机构管理", R.mipmap.company_manage, 8)
                        )
                    }
                    // Type 6 is placed second, so StreetManageActivity appears before people
                    // management in the grid even though its number is higher.
                    Role.AREA_MANAGE -> {
                        arrayListOf(
                            HomeMenuInfo("我的工作", R.mipmap.my_job, 1),
                            HomeMenuInfo("街道(镇)管理", R.mipmap.street_manage, 6),
                            HomeMenuInfo("人员管理", R.mipmap.people_query, 2),
                            HomeMenuInfo("高温预警", R.mipmap.warning_info, 5)
                        )
                    }
                    else -> {
                        arrayListOf(
                            HomeMenuInfo("我的工作", R.mipmap.my_job, 9),
                            HomeMenuInfo("居民查询", R.mipmap.people_query, 2),
                            HomeMenuInfo("每日温度", R.mipmap.everyday_t, 3),
                            HomeMenuInfo("出行轨迹", R.mipmap.user_action, 4),
                            HomeMenuInfo("高温预警", R.mipmap.warning_info, 5)
                        )
                    }
                }
            }
        }
    }

    override fun loadData() {
        // The banner request goes through RxScheduler.applyScheduler(), and only _onNext is
        // overridden here.
        ApiManager.getService().banner()
            .compose(RxScheduler.applyScheduler())
            .subscribe(object : Response<BaseResult<List<BannerInfo>>>() {
                override fun _onNext(result: BaseResult<List<BannerInfo>>?) {
                    // If result or its data is null, the safe calls pass null to update. A banner
                    // with no b_img becomes an empty string, so there is still one slot per
                    // banner: three banners with one missing image give three strings, one of them
                    // empty.
                    val infoList = result?.data
                    mContentView.findViewById<Banner>(R.id.home_banner).setDelayTime(Constant.BANNER_SCROLL_TIME)
                        .setIndicatorGravity(7)
                        .setImageLoader(GlideImageLoader())
                        .setOnBannerListener(object : OnBannerListener {
                            // Banner taps are received but trigger no action.
                            override fun OnBannerClick(position: Int) {
                            }
                        }).update(infoList?.map {
                            it.b_img ?: ""
                        })
                }
            })
    }

    override fun initListener() {
        // Tab 0 has no permission check. Tabs 1 and 2 each need their own permission.
        mContentView.findViewById<SegmentTabLayout>(R.id.tab_layout)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // The check runs before mCurrentPos changes. On refusal, a popup is shown and
                    // the control is set back to mCurrentPos, so the highlighted tab still matches
                    // the menu on screen.
                    if (position == 1 && !Auth.hasCheckPermission()) {
                        NotPermissionPopup(mActivity).showPopupWindow()
                        mContentView.findViewById<SegmentTabLayout>(R.id.tab_layout)
                            .currentTab = mCurrentPos
                        return
                    }

                    if (position == 2 && !Auth.hasMonitorPermission()) {
                        NotPermissionPopup(mActivity).showPopupWindow()
                        mContentView.findViewById<SegmentTabLayout>(R.id.tab_layout)
                            .currentTab = mCurrentPos
                        return
                    }

                    // The position is stored before the menu is rebuilt, so both setHomeMenu and
                    // any later refused tap use the new tab. The host is told to switch its list
                    // only when it is a MainActivity.
                    mCurrentPos = position
                    setHomeMenu(mCurrentPos)
                    if (mActivity is MainActivity) {
                        (mActivity as MainActivity).switchTabList(position)
                    }

                }

                // Reselecting the current tab does nothing, so the menu is not rebuilt.
                override fun onTabReselect(position: Int) {

                }

            })
    }

}
