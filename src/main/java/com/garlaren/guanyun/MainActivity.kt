/*
 * Hosts the app's main screen: a bottom tab bar whose items come from one of two tab lists, and a
 * container that holds one fragment per tab. Choosing a page sets the status bar color, highlights
 * the matching tab and shows that page's fragment in one transaction, hiding all the others.
 * Fragments are created the first time their page is shown and are kept in fields afterwards.
 * onAttachFragment refills those fields when fragments are attached, so existing instances are
 * reused rather than added twice. An optional "action" extra, read at startup and on every new
 * intent, can jump to a given page. A double back press within a short window closes the screen.
 */
package com.garlaren.guanyun

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.ViewGroup

import com.garlaren.guanyun.bean.HomeTabInfo
import com.garlaren.guanyun.ui.BaseActivity
import com.garlaren.guanyun.ui.fragment.FamilyTreeFragment
import com.garlaren.guanyun.ui.fragment.HomeFragment
import com.garlaren.guanyun.ui.fragment.InOutCheckFragment
import com.garlaren.guanyun.ui.fragment.MineFragment
import com.garlaren.guanyun.ui.fragment.QRCodeFragment
import com.garlaren.guanyun.ui.fragment.WorkHisFragment
import com.garlaren.guanyun.utils.PermissionHelper
import com.garlaren.guanyun.utils.StatusBarUtil
import com.garlaren.guanyun.widget.HomeTabLayout

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    companion object {
        /**
         * An empty action matches no branch in parseIntentAction, so the screen just stays on the
         * page it already shows.
         */
        fun launch(context: Context) = launch(context, "")

        fun launch(context: Context, action: String) {
            val intent = Intent(context, MainActivity::class.java).apply {
                // An Application context has no task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                if (context is Application) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("action", action)
            }

            context.startActivity(intent)
        }

        /**
         * Page ids are compared with HomeTabInfo.type in the tab bar and with the branches in
         * setTabSelection, so each id must match in both places.
         */
        val HOME = 0
        val QRCODE = 1
        val FAMILY_TREE = 2
        val MINE = 3
        val INOUT_CHECK = 4
        val WORK_HIS = 5
    }

    // Each field stays null until its page is first shown; after that the fragment is only hidden
    // and shown, so its state survives tab switches.
    private var homeFragment: HomeFragment? = null
    private var qrCodeFragment: QRCodeFragment? = null
    private var familyTreeFragment: FamilyTreeFragment? = null
    private var mineFragment: MineFragment? = null
    private var inOutCheckFragment: InOutCheckFragment? = null
    private var workHisFragment: WorkHisFragment? = null

    private val fragmentManager by lazy {
        supportFragmentManager
    }

    override fun getBaseLayout(): Int = R.layout.activity_main

    // Handles a new intent delivered to an instance that is already running, so that its action is
    // still applied.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        parseIntentAction(intent)
    }

    // Maps the action extra to a page. A null, missing or unknown action changes nothing, and any
    // exception thrown during routing is caught here.
    private fun parseIntentAction(intent: Intent?) {
        try {
            when (intent?.getStringExtra("action")) {
                "exit" -> changePage(HOME)
                "home" -> changePage(HOME)
                "inout" -> PermissionHelper.requestPermission(this, arrayOf(
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), true) { success ->
                    if (success) {
                        // The page opens only when the permission callback reports success. On
                        // denial the current page stays as it is.
                        changePage(INOUT_CHECK)
                    }
                }
                "workHis" -> changePage(WORK_HIS)
            }
        } catch (e: Exception) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw under the status bar, so the transparent status bar on the home page
        // shows the page behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            decorView.systemUiVisibility = option
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The tab list must be built first, because setTabChecked walks the bar's children. HOME
        // is then the default, and an intent action may override it.
        switchTabList(0)
        changePage(HOME)
        parseIntentAction(intent)
    }

    override fun initListener() {
    }

    override fun loadData() {
    }

    // Status bar color, tab highlight and fragment are always updated together, so they cannot get
    // out of step.
    private fun changePage(pos: Int) {
        changeSystemUIStyle(pos)
        setTabChecked(pos)
        setTabSelection(pos)
    }

    // Home gets a transparent bar, the mine page gets an overlay color, and every other page gets
    // the standard color.
    private fun changeSystemUIStyle(pos: Int) {
        if (pos == HOME) {
            StatusBarUtil.setStatusBarColor(this, R.color.transparent)
        } else if (pos == MINE) {
            StatusBarUtil.setStatusBarColor(this, R.color.full_screen_overlay)
        } else {
            StatusBarUtil.setStatusBarColor(this, R.color.status_bar_color)
        }
    }

    // Category 0 gives four tabs and category 1 gives three. Any other value gives an empty bar,
    // so the loop in setTabChecked does nothing.
    fun switchTabList(category: Int) {
        val tabList = when (category) {
            0 -> arrayListOf(
                    HomeTabInfo("首页", R.drawable.selector_home_tab, HOME),
                    HomeTabInfo("二维码", R.drawable.selector_qrcode_tab, QRCODE),
                    HomeTabInfo("家人树", R.drawable.selector_family_tree_tab, FAMILY_TREE),
                    HomeTabInfo("我的", R.drawable.selector_mine_tab, MINE)
            )

            1 -> arrayListOf(
                    HomeTabInfo("首页", R.drawable.selector_home_tab, HOME),
                    HomeTabInfo("核验进场", R.drawable.selector_inout_check_tab, INOUT_CHECK),
                    HomeTabInfo("工作记录", R.drawable.selector_work_his_tab, WORK_HIS)
            )

            else -> ArrayList()
        }

        ll_bottom_menu.setTabList(tabList)
        // Highlights the HOME tab (id 0) and attaches click listeners, but does not switch the
        // fragment; changePage does that.
        setTabChecked(HOME)
    }

    // Expects every child of the bar to be a ViewGroup tagged with its HomeTabInfo; otherwise a
    // cast throws. For example, MINE (3) with the category 1 list matches no item, so nothing is
    // highlighted. The click listeners are set again on every call.
    private fun setTabChecked(pos: Int) {
        for (i in 0 until ll_bottom_menu.childCount) {
            val itemLayout = ll_bottom_menu.getChildAt(i) as ViewGroup
            // Only the first two children of each item follow the selected state.
            itemLayout.getChildAt(0).isSelected = pos == (itemLayout.tag as HomeTabInfo).type
            itemLayout.getChildAt(1).isSelected = pos == (itemLayout.tag as HomeTabInfo).type
            itemLayout.setOnClickListener {
                changePage((itemLayout.tag as HomeTabInfo).type)
            }
        }
    }

    // Hides every existing fragment, then adds or shows the target, all in one transaction. A
    // position that matches no branch leaves every page hidden.
    private fun setTabSelection(position: Int) {
        val transaction = fragmentManager.beginTransaction()
        hideFragments(transaction)
        if (position == HOME) {
            if (homeFragment == null) {
                homeFragment = HomeFragment()
                transaction.add(R.id.fl_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
        } else if (position == QRCODE) {
            if (qrCodeFragment == null) {
                qrCodeFragment = QRCodeFragment()
                transaction.add(R.id.fl_container, qrCodeFragment!!)
            } else {
                transaction.show(qrCodeFragment!!)
            }
        } else if (position == FAMILY_TREE) {
            if (familyTreeFragment == null) {
                familyTreeFragment = FamilyTreeFragment()
                transaction.add(R.id.fl_container, familyTreeFragment!!)
            } else {
                transaction.show(familyTreeFragment!!)
            }
        } else if (position == MINE) {
            if (mineFragment == null) {
                mineFragment = MineFragment()
                transaction.add(R.id.fl_container, mineFragment!!)
            } else {
                transaction.show(mineFragment!!)
            }
        } else if (position == INOUT_CHECK) {
            if (inOutCheckFragment == null) {
                inOutCheckFragment = InOutCheckFragment()
                transaction.add(R.id.fl_container, inOutCheckFragment!!)
            } else {
                transaction.show(inOutCheckFragment!!)
            }
        } else if (position == WORK_HIS) {
            if (workHisFragment == null) {
                workHisFragment = WorkHisFragment()
                transaction.add(R.id.fl_container, workHisFragment!!)
            } else {
                transaction.show(workHisFragment!!)
            }
        }
        // Allows the commit to go through even after the state has been saved, for example from a
        // permission callback. This change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        homeFragment?.let {
            transaction.hide(it)
        }

        qrCodeFragment?.let {
            transaction.hide(it)
        }

        familyTreeFragment?.let {
            transaction.hide(it)
        }

        mineFragment?.let {
            transaction.hide(it)
        }

        inOutCheckFragment?.let {
            transaction.hide(it)
        }

        workHisFragment?.let {
            transaction.hide(it)
        }
    }

    // When the fragment manager attaches restored fragments, their fields point to them again, so
    // setTabSelection shows those instances instead of adding duplicates.
    override fun onAttachFragment(fragment: Fragment?) {
        if (fragment == null) {
            return
        }

        if (fragment is HomeFragment) {
            homeFragment = fragment
        } else if (fragment is QRCodeFragment) {
            qrCodeFragment = fragment
        } else if (fragment is FamilyTreeFragment) {
            familyTreeFragment = fragment
        } else if (fragment is MineFragment) {
            mineFragment = fragment
        } else if (fragment is InOutCheckFragment) {
            inOutCheckFragment = fragment
        } else if (fragment is WorkHisFragment) {
            workHisFragment = fragment
        }
    }

    // Time of the last back press that did not close the screen. It starts at 0, so the first
    // press always shows the hint.
    private var touchTime: Long = 0

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()

        // Press at t, then again at t+1500: 1500 < 2000, so the screen finishes. A second press at
        // t+2500 shows the hint again and restarts the window.
        if (currentTime - touchTime < EXIT_WAITING_TIME) {
            finish()
        } else {
            val exitAppPressAgain = resources.getString(R.string.exit_app_press_again)
            toastShow(true, exitAppPressAgain)
            touchTime = currentTime
        }
    }
}

/*
 * Time window, in milliseconds, for the second back press that closes the main screen.
 */
const val EXIT_WAITING_TIME = 2000L
