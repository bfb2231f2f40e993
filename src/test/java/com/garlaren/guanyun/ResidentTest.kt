/*
 * Runs the resident-facing screens end to end under Robolectric against the test server that
 * AppTest provides as `server`. Each test first gets a logged-in user, either a fresh resident
 * from newResident or a seeded account via loginAs. It then drives real activities through the
 * shared helpers and checks what the screens show, the toasts, the started intents, and what the
 * API or the server log reports afterwards. Helpers that follow a started activity must be called
 * after the click that starts it, because they read the last intent recorded by Robolectric's
 * shadow of the source activity.
 */
package com.garlaren.guanyun

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.flyco.tablayout.SegmentTabLayout
import com.garlaren.guanyun.bean.UserInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.HttpUrl
import com.garlaren.guanyun.ui.activity.SingleInputActivity
import com.garlaren.guanyun.ui.activity.familytree.NewFamilyActivity
import com.garlaren.guanyun.ui.activity.home.*
import com.garlaren.guanyun.ui.activity.temperature.EverydayTRegistActivity
import com.garlaren.guanyun.ui.activity.useraction.UserActionListActivity
import com.garlaren.guanyun.ui.activity.web.WebActivity
import com.garlaren.guanyun.ui.activity.web.WebJsHook
import com.youth.banner.Banner
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.random.Random

/** Resident jobs B12-B25 and B50 (api_jobs.md Part B). */
class ResidentTest : AppTest() {
    /**
     * Read on every access rather than cached, so each call uses whatever service ApiManager
     * currently hands out.
     */
    private val api get() = ApiManager.getService()

    /**
     * nextInt(90000000) yields 0..89999999, so the suffix is always eight digits
     * (10000000..99999999) and the result is an 11-digit number starting 137.
     */
    private fun newPhone() = "137" + (10000000 + Random.nextInt(90000000))

    /** A new resident of 枫丹丽舍, registered and authenticated through the app's API client, and logged in. */
    private fun newResident(name: String): UserInfo {
        val phone = newPhone()
        api.getSmsCode(phone).blockingFirst()
        // Takes the code from the newest server log line for this phone, e.g. "SMS <phone> 4821"
        // gives "4821". It relies on getSmsCode having finished, which blockingFirst guarantees.
        val code = server.log().last { it.startsWith("SMS $phone ") }.substringAfterLast(' ')
        // The `!!` turns a response without data into a NullPointerException, failing the test at
        // registration rather than later.
        val id = api.register(phone, "123456", code).blockingFirst().data!!.userId
        // The community name and the building passed here are what the QR tab assertions later
        // expect to see.
        val user = api.userAuth(id, name, "310117199001011234", "上海市", "", "", "B0FFSEED01", "枫丹丽舍",
                "上海市上海市松江区梅家浜路100弄", "", "", "", "1号", "", "").blockingFirst().data!!
        // Logging in here, before any activity starts, is why tests call newResident before
        // main(); the last resident created is the one the screens show.
        Auth.loginSuccess(user)
        return user
    }

    /**
     * Depth-first search in child order that stops at the first TextView whose whole text equals
     * text. The lazy sequence skips later subtrees once a match is found; a partial match does not
     * count.
     */
    private fun find(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks the view showing [text], or its nearest ancestor that listens for clicks. */
    private fun tap(root: View, text: String) {
        // Fails with the list of visible texts so a missing label is easy to diagnose.
        var v: View = find(root, text) ?: throw AssertionError("no $text in ${texts(root)}")
        // Climbs until a view has a click listener. If none does, the cast fails once the parent
        // is no longer a View.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * A missing view counts as not shown; only the view's own visibility is checked, not its
     * ancestors'.
     */
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id)?.visibility == View.VISIBLE
    private fun wheel(a: Activity, id: Int) = a.findViewById<WheelView>(id)
    /**
     * May be null when no popup has been shown yet.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Runs [action] and returns the toast it leads to. */
    private fun toastOf(action: () -> Unit): String {
        // Taking the count first means a toast shown before the action is never mistaken for the
        // one it causes.
        val n = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > n }
        // toast() supplies the text; the `!!` fails the test if it has none.
        return toast()!!
    }

    /**
     * Waits for at least one fragment, so the tab, menu and bottom-bar lookups that follow find
     * their views.
     */
    private fun main(): MainActivity = start(MainActivity::class.java)
            .also { m -> waitUntil { m.supportFragmentManager.fragments.isNotEmpty() } }
    private fun tab(main: MainActivity, title: String) = tap(main.findViewById(R.id.ll_bottom_menu), title)

    /** Taps a Home menu entry. */
    private fun menu(main: MainActivity, title: String) {
        // Menu entries arrive asynchronously, so it waits until the title exists before tapping
        // it.
        waitUntil { find(main.findViewById(R.id.menu_recycler_view), title) != null }
        tap(main.findViewById(R.id.menu_recycler_view), title)
    }

    /**
     * Taps the entry, then passes cls to follow and returns the activity started from main as that
     * type.
     */
    private fun <A : Activity> menu(main: MainActivity, title: String, cls: Class<A>): A = menu(main, title).let { follow(main, cls) }

    /** Saves each text in turn in the SingleInputActivity that [from] started; its result goes back to [from]. */
    private fun input(from: Activity, vararg tries: String) {
        // Must run after the click that called startActivityForResult; the request's intent is
        // reused so the input screen gets the same extras.
        val request = shadowOf(from).nextStartedActivityForResult
        val input = start(SingleInputActivity::class.java, request.intent)
        for (t in tries) {
            input.findViewById<EditText>(R.id.et_name).setText(t)
            // Each save runs with the text just set, so an early invalid try can raise a toast
            // before the final valid one.
            shadowOf(input).clickMenuItem(R.id.action_save)
        }
        // Only the result held after the last try is delivered back to from, as if the input
        // screen had finished.
        shadowOf(from).receiveResult(request.intent, shadowOf(input).resultCode, shadowOf(input).resultIntent)
    }

    @Test
    fun qrCodeTabShowsTheBackendsQrImageAndTheIsolationDayOnEveryShow() {
        val me = newResident("秦二维")
        // A registration nine days ago is expected to read as day 10, so the start day counts as
        // day one.
        api.healthRegist(me.userId, LocalDate.now().minusDays(9).toString(), 0, 0, 0, 0, 0, 0, 0).blockingFirst()
        val main = main()
        tab(main, "二维码")
        waitUntil { main.findViewById<TextView>(R.id.tv_isolation_hint)?.text?.isNotEmpty() == true }
        val hint = main.findViewById<TextView>(R.id.tv_isolation_hint)
        assertEquals("您目前已隔离 第10天", hint.text.toString())
        assertEquals(Color.parseColor("#FF6C00"), hint.currentTextColor)
        assertEquals(listOf("秦二维", "您目前所属小区 枫丹丽舍", "枫丹丽舍", "1号"),
                listOf(R.id.tv_user_name, R.id.tv_current_community, R.id.tv_plot_name, R.id.tv_plot_address).map { text(main, it) })
        waitUntil { main.findViewById<ImageView>(R.id.iv_erweima).drawable != null }
        // Proves the image came from the backend's per-user QR path rather than a local
        // placeholder.
        assertTrue(server.log().contains("GET /qrcode/${me.userId}.png 200"))
        // Re-registering with an empty date and the first flag set should clear isolation; only
        // leaving and re-entering the tab refreshes the hint.
        api.healthRegist(me.userId, "", 1, 0, 0, 0, 0, 0, 0).blockingFirst()
        tab(main, "首页")
        tab(main, "二维码")
        waitUntil { hint.text.toString() == "您目前无须隔离" }
    }

    @Test
    fun familyTreeShowsTheFirstMemberThenTheChosenOneAndDialsThem() {
        loginAs("13800000010")
        val main = main()
        tab(main, "家人树")
        waitUntil { shown(main, R.id.ll_family_info) }
        val ids = listOf(R.id.tv_family_relation, R.id.tv_family_sex, R.id.tv_birthday, R.id.tv_family_phone, R.id.tv_auth, R.id.tv_age)
        // Whole years between the birthday and today, so the age rises only on or after the
        // birthday.
        val age = ChronoUnit.YEARS.between(LocalDate.of(1962, 5, 5), LocalDate.now())
        assertEquals(listOf("父亲", "男", "1962-05-05", "13800000011", "已认证", "${age}岁"), ids.map { text(main, it) })
        tap(main.findViewById(R.id.family_recycler_view), "母亲")
        // dropLast(1) leaves out tv_age, since the second member's age is not checked.
        assertEquals(listOf("母亲", "女", "1964-08-08", "13900000099", "未认证"), ids.dropLast(1).map { text(main, it) })
        click(main, R.id.iv_call)
        // The call icon is expected to start an intent whose data is a tel: URI with the shown
        // member's phone.
        assertEquals("tel:13900000099", shadowOf(main).nextStartedActivity.data.toString())
    }

    @Test
    fun addingAFamilyMemberAsksForEachFieldThroughItsPickersThenSavesAndReloadsTheTree() {
        val me = newResident("孙添加")
        val main = main()
        tab(main, "家人树")
        waitUntil { shown(main, R.id.ll_empty_family) }
        click(main, R.id.iv_new_family)
        val add = follow(main, NewFamilyActivity::class.java)
        // Each confirm returns the validation toast. Fields are checked in order (relation, sex,
        // birthday, phone), so each assertion below holds only once the earlier fields are filled.
        val confirm = { toastOf { click(add, R.id.tv_confirm) } }
        assertEquals("请选择与TA的关系", confirm())
        click(add, R.id.ll_family_relation)
        // The picker is built on demand, so its wheel exists only after the click.
        waitUntil { add.findViewById<View>(R.id.options1) != null }
        // Wheel index 2 is expected to select the relation shown on the next assertion.
        wheel(add, R.id.options1).currentItem = 2
        click(add, R.id.btn_submit)
        assertEquals("配偶", text(add, R.id.tv_relation))
        assertEquals("请选择TA的性别", confirm())
        click(add, R.id.ll_family_sex)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_woman).performClick()
        assertEquals("请选择TA的出生年月", confirm())
        click(add, R.id.ll_family_birthday)
        // Moving the year back 30 while month and day stay put is expected to give exactly today
        // minus 30 years.
        wheel(add, R.id.year).run { currentItem -= 30 }
        click(add, R.id.btn_submit)
        val born = LocalDate.now().minusYears(30).toString()
        assertEquals(born, text(add, R.id.tv_birthday))
        assertEquals("请输入正确的手机号", confirm())
        click(add, R.id.ll_family_phone)
        val phone = newPhone()
        // The empty first try is refused with the hint toast; the second try's phone is what comes
        // back.
        input(add, "", phone)
        assertEquals("家人的常用联系手机号", toast())
        assertEquals(phone, text(add, R.id.tv_family_phone))
        assertEquals("✓ 添加成功", confirm())
        // A successful save closes the add screen; the tree then reloads from the backend.
        assertTrue(add.isFinishing)
        val saved = api.familyList(me.userId).blockingFirst().data!!.map { "${it.relation} ${it.r_gender} ${it.r_born} ${it.r_phone}" }
        assertEquals(listOf("配偶 女 $born $phone"), saved)
        waitUntil { shown(main, R.id.ll_family_info) }
        assertEquals(phone, text(main, R.id.tv_family_phone))
    }

    @Test
    fun editingAFamilyMemberSavesEachChangeAndRestoresTheOldValuesWhenRefused() {
        val me = newResident("周编辑")
        // Seeds one member through the API so the tree opens with its info panel instead of the
        // empty state.
        api.addFamily(me.userId, "1", "男", "1960-01-01", newPhone()).blockingFirst()
        val main = main()
        tab(main, "家人树")
        waitUntil { shown(main, R.id.ll_family_info) }
        // Every edit is saved immediately, and each one must produce the success toast.
        val edited = { action: () -> Unit -> assertEquals("修改成功~", toastOf(action)) }
        edited {
            click(main, R.id.ll_family_relation)
            waitUntil { main.findViewById<View>(R.id.options1) != null }
            // Index 3 is saved as nexus id 4 and shown as the relation label checked below.
            wheel(main, R.id.options1).currentItem = 3
            click(main, R.id.btn_submit)
        }
        edited {
            click(main, R.id.ll_family_sex)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_woman).performClick()
        }
        edited {
            click(main, R.id.ll_family_birthday)
            // Twenty years back, with month and day unchanged, as the saved birth date later
            // confirms.
            wheel(main, R.id.year).run { currentItem -= 20 }
            click(main, R.id.btn_submit)
        }
        val phone = newPhone()
        edited {
            click(main, R.id.ll_family_phone)
            input(main, phone)
        }
        // Reads back all four edits from the backend, not from the screen.
        val saved = api.familyList(me.userId).blockingFirst().data!!.map { "${it.r_nexusid} ${it.r_gender} ${it.r_born} ${it.r_phone}" }
        assertEquals(listOf("4 女 ${LocalDate.now().minusYears(20)} $phone"), saved)
        assertEquals("儿子", text(main, R.id.tv_family_relation))
        // Entering the resident's own phone is refused, and the field goes back to the last saved
        // phone.
        assertEquals("不能添加自己为家人", toastOf {
            click(main, R.id.ll_family_phone)
            input(main, me.phone!!)
        })
        assertEquals(phone, text(main, R.id.tv_family_phone))
    }

    @Test
    fun unbindingAFamilyMemberAsksFirstThenDeletesIt() {
        val me = newResident("吴解绑")
        api.addFamily(me.userId, "3", "女", "1990-02-02", newPhone()).blockingFirst()
        val main = main()
        tab(main, "家人树")
        waitUntil { shown(main, R.id.ll_family_info) }
        click(main, R.id.tv_unbind)
        // Here the positive button is the cancel choice: the member must still exist afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        assertEquals(1, api.familyList(me.userId).blockingFirst().data!!.size)
        click(main, R.id.tv_unbind)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The negative button is the one labelled as the confirm action, and it performs the
        // unbind.
        assertEquals("确认解除", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        assertEquals("✓ 解除绑定成功", toastOf { dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick() })
        waitUntil { shown(main, R.id.ll_empty_family) }
        assertTrue(api.familyList(me.userId).blockingFirst().data!!.isEmpty())
    }

    @Test
    fun aTemperatureLoggedTodayShowsInTheMonthAndAboveTheLimitInTheFamilysAndCommunitysWarnings() {
        val family = newResident("郑家人")
        val me = newResident("郑体温")
        // The first resident lists the second one's phone as family, so the second one's readings
        // reach the first one's warnings.
        api.addFamily(family.userId, "1", "男", "1960-01-01", me.phone).blockingFirst()
        // newResident logged in the second resident last, so the menu opens for them.
        val t = menu(main(), "每日温度登记", EverydayTRegistActivity::class.java)
        waitUntil { shown(t, R.id.tv_add) }
        assertEquals("今日温度", text(t, R.id.tv_date))
        click(t, R.id.tv_add)
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming with an empty field only toasts; the dialog stays open for the real value.
        assertEquals("请输入您的温度", toastOf { dialog.findViewById<View>(R.id.tv_confirm).performClick() })
        dialog.findViewById<EditText>(R.id.et_t).setText("38.2")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { shown(t, R.id.tv_current_t) }
        assertEquals("38.2℃", text(t, R.id.tv_current_t))
        // After today's reading is saved, the add button is hidden.
        assertFalse(shown(t, R.id.tv_add))
        val grid = t.findViewById<RecyclerView>(R.id.date_recycler_view)
        val today = LocalDate.now()
        // The grid has one cell per day of the current month, so today's cell sits at position
        // dayOfMonth - 1.
        assertEquals(today.lengthOfMonth(), grid.adapter!!.itemCount)
        waitUntil { grid.findViewHolderForAdapterPosition(today.dayOfMonth - 1) != null }
        assertEquals(listOf("%02d".format(today.dayOfMonth), "38.2℃"), texts(grid.findViewHolderForAdapterPosition(today.dayOfMonth - 1)!!.itemView))
        // Picks day 1, or day 2 when today is day 1, so the clicked cell is never today.
        val other = if (today.dayOfMonth == 1) 1 else 0
        grid.findViewHolderForAdapterPosition(other)!!.itemView.performClick()
        assertEquals("${today.withDayOfMonth(other + 1)}温度", text(t, R.id.tv_date))
        assertEquals("未上报", text(t, R.id.tv_current_t))
        // 38.2 is over the limit, so today's cell should end up with the warning background.
        waitUntil { shadowOf(grid.findViewHolderForAdapterPosition(today.dayOfMonth - 1)!!.itemView.background).createdFromResId == R.drawable.shape_t_warning }
        val warned = { u: String?, c: Double? -> u == "郑体温" && c == 38.2 }
        assertTrue(api.familyWarningList(family.userId, 1, 10).blockingFirst().getDataList()!!.any { warned(it.u_name, it.t_tempera) })
        // Logs in a seeded manager through the API only, to read the community warning list
        // without changing the app's login.
        val manager = api.login("13800000003", "123456").blockingFirst().data!!.userId
        assertTrue(api.communityWarningList(manager, 1, 100).blockingFirst().data!!.getDataList()!!.any { warned(it.u_name, it.t_tempera) })
        click(t, R.id.ll_work_date)
        wheel(t, R.id.year).currentItem = 0
        wheel(t, R.id.month).currentItem = 0
        click(t, R.id.btn_submit)
        // The expected month is the one 60 days before now, so the first year and month entries of
        // the picker must land on that month.
        val month = SimpleDateFormat("yyyy-MM").format(System.currentTimeMillis() - 60 * 86400000L)
        waitUntil { text(t, R.id.tv_current_date) == month }
        // Switching month selects its first day, as the date label shows.
        assertEquals("$month-01温度", text(t, R.id.tv_date))
    }

    @Test
    fun tripTraceListsMyCheckInsAndOutsInTheChosenDateRange() {
        loginAs("13800000010")
        val trips = menu(main(), "出行轨迹", UserActionListActivity::class.java).also { quiet() }
        val today = LocalDate.now()
        assertEquals("$today 至 $today", text(trips, R.id.tv_date_range))
        click(trips, R.id.tv_date_range)
        // Sets the year, month and day wheels to the same index; 999 is expected to end on the
        // last entries, i.e. today.
        val turn = { index: Int -> listOf(R.id.year, R.id.month, R.id.day).forEach { wheel(trips, it).currentItem = index } }
        click(trips, R.id.tv_end_date)
        turn(0)
        // An end date earlier than the start date is refused with a toast.
        assertEquals("起始日期不能大于结束日期", toastOf { click(trips, R.id.btn_submit) })
        click(trips, R.id.tv_start_date)
        turn(0)
        click(trips, R.id.tv_end_date)
        turn(999)
        click(trips, R.id.btn_submit)
        // The first picker entries are expected to give a start 180 days before now.
        val from = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 180 * 86400000L)
        assertEquals("$from 至 $today", text(trips, R.id.tv_date_range))
        val list = trips.findViewById<View>(R.id.swipe_target)
        // Waits on the check-out time of yesterday's seeded trip, which marks the list as loaded.
        waitUntil { find(list, "${today.minusDays(1)} 18:10:00") != null }
        assertTrue(texts(list).containsAll(listOf("枫丹丽舍", "${today.minusDays(1)} 09:00:00", "正常")))
        // A search term that matches no trip should leave only the empty-state text showing.
        trips.findViewById<EditText>(R.id.et_search).run { setText("岳阳"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitUntil { find(trips.window.decorView, "暂无出行轨迹")?.isShown == true }
    }

    @Test
    fun familyWarningsListMyFamilysHighTemperatures() {
        loginAs("13800000010")
        val warnings = menu(main(), "预警信息", WarningInfoActivity::class.java)
        // The temperature label signals the seeded warning has loaded; the rest of the card is
        // checked from the list.
        waitUntil { find(warnings.window.decorView, "37.8℃") != null }
        assertTrue(texts(warnings.findViewById(R.id.swipe_target)).containsAll(listOf("张父", "（父亲）",
                "检测地点：枫丹丽舍上海市上海市松江区梅家浜路100弄", "检测时间：${LocalDate.now()} 08:30:00")))
    }

    @Test
    fun newsAndConvenienceServicesOpenTheirWebPages() {
        loginAs("13800000010")
        val main = main()
        menu(main, "疫情近况")
        // The news entry starts WebActivity directly, passing the page URL in the "data" extra.
        val news = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, news.component!!.className)
        assertEquals("https://news.qq.com/zt2020/page/feiyan.htm", news.getStringExtra("data"))
        val services = menu(main, "便民服务", PeopleServiceActivity::class.java)
        click(services, R.id.iv_query3)
        val web = follow(services, WebActivity::class.java)
        assertEquals("https://rl.inews.qq.com/h5/trip?from=newsapp", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Pages outside the backend are loaded without the scanResult JavaScript bridge.
        assertNull(shadowOf(web.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("scanResult"))
    }

    @Test
    fun webPagesTakeTheirTitleGoBackCloseAndHearTheScanBridge() {
        // A backend page, so the scanResult bridge is expected to be attached.
        val url = HttpUrl.REGIST_AGENT + "1"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("flag", WebActivity.URL).putExtra("data", url)
        val web = start(WebActivity::class.java, intent)
        val view = shadowOf(web.findViewById<WebView>(R.id.web_view))
        assertEquals(url, view.lastLoadedUrl)
        // Calls the chrome client directly, as a page finishing would, to check the title bar
        // takes the page title.
        view.webChromeClient.onReceivedTitle(web.findViewById(R.id.web_view), "用户协议")
        assertEquals("用户协议", text(web, R.id.tv_title))
        view.setCanGoBack(true)
        // With history available, back steps the WebView back instead of finishing the activity.
        web.onBackPressed()
        assertEquals(1, view.goBackInvocations)
        assertFalse(web.isFinishing)
        // The bridge call toasts its message and closes the page.
        assertEquals("✓ 已进场", toastOf { (view.getJavascriptInterface("scanResult") as WebJsHook).scanResult("已进场") })
        assertTrue(web.isFinishing)
        // a link off the backend's site loads without the bridge
        view.webViewClient.shouldOverrideUrlLoading(web.findViewById(R.id.web_view), "https://example.com/")
        assertEquals("https://example.com/", view.lastLoadedUrl)
        assertNull(view.getJavascriptInterface("scanResult"))
        // In HTML mode the data extra is loaded as markup; the '#' and '%' check that it reaches
        // the WebView unchanged.
        val html = start(WebActivity::class.java, intent.putExtra("flag", WebActivity.HTML).putExtra("data", "<p>#1 规则 100%</p>"))
        val loaded = shadowOf(html.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL
        assertEquals(listOf("<p>#1 规则 100%</p>", "text/html", "UTF-8"), listOf(loaded.data, loaded.mimeType, loaded.encoding))
        click(html, R.id.iv_close_web)
        assertTrue(html.isFinishing)
    }

    @Test
    fun maskReservationListsTheDistrictsAndOpensSongjiangsPage() {
        loginAs("13800000010")
        val masks = menu(main(), "口罩预约", MaskOrderActivity::class.java)
        val list = masks.findViewById<RecyclerView>(R.id.menu_recycler_view)
        // The district list has a fixed 17 entries.
        assertEquals(17, list.adapter!!.itemCount)
        waitUntil { find(list, "松江区") != null }
        tap(list, "松江区")
        assertEquals("http://sj.odb.sh.cn/?from=singlemessage&isappinstalled=0", shadowOf(masks).nextStartedActivity.getStringExtra("data"))
    }

    @Test
    fun reservingGoodsChecksTheAddressThenShowsASuccessPopupWhoseCloseEndsTheDetail() {
        val me = newResident("冯预约")
        val goods = menu(main(), "物资预约", GoodsOrderActivity::class.java)
        waitUntil { find(goods.window.decorView, "84消毒液 500ml") != null }
        // Waiting on one product name, then checking the other product's name and both prices,
        // shows the whole list has loaded.
        assertTrue(texts(goods.window.decorView).containsAll(listOf("医用外科口罩(10只装)", "￥29.9", "￥19.8")))
        tap(goods.window.decorView, "84消毒液 500ml")
        val detail = follow(goods, GoodsDetailActivity::class.java)
        waitUntil { text(detail, R.id.tv_name) == "84消毒液 500ml" }
        assertEquals("￥19.8", text(detail, R.id.tv_price))
        // The product description is loaded into the WebView as HTML.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data.contains("<p>含氯消毒液，按1:100稀释使用。</p>"))
        click(detail, R.id.tv_confirm)
        ShadowDialog.getLatestDialog().run {
            // With no address yet, the dialog's add row then its confirm lead to
            // AddAddressActivity.
            findViewById<View>(R.id.rl_add).performClick()
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        val address = follow(detail, AddAddressActivity::class.java)
        // Like the family form, saving checks name, phone, region and address in that order and
        // stops at the first problem.
        val save = { toastOf { click(address, R.id.tv_save_address) } }
        assertEquals("请输入收货人姓名", save())
        address.findViewById<EditText>(R.id.et_receive_name).setText("冯预约")
        assertEquals("请输入正确的手机号", save())
        address.findViewById<EditText>(R.id.et_phone).setText("13912345678")
        assertEquals("请选择您所在的地区", save())
        click(address, R.id.ll_region)
        // Third column, second entry; the region label below shows the three picked levels.
        wheel(address, R.id.options3).currentItem = 1
        click(address, R.id.tv_commit)
        assertEquals("北京市 北京市 西城区", text(address, R.id.tv_region))
        assertEquals("请输入您的详细收货地址", save())
        address.findViewById<EditText>(R.id.et_address).setText("西长安街1号")
        click(address, R.id.tv_save_address)
        assertTrue(address.isFinishing)
        waitUntil { popup()?.isShowing == true }
        val popup = popup()
        popup.contentView.findViewById<View>(R.id.iv_close).performClick()
        // Advances the main looper one second so the popup's dismissal completes before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(popup.isShowing)
        // Closing the success popup also ends the detail screen.
        assertTrue(detail.isFinishing)
        // The backend must hold exactly one order for this resident, with the quantity and address
        // the assertion spells out.
        val order = api.mineOrderList(me.userId, 1, 10).blockingFirst().getDataList()!!.single()
        assertEquals("84消毒液 500ml 2 冯预约 13912345678 北京市北京市西城区西长安街1号", order.run { "$c_name $r_num $r_name $r_phone $r_province$r_city$r_area$r_address" })
    }

    @Test
    fun myReservationsListTheGoodsIReserved() {
        val me = newResident("陈订单")
        // The order is placed through the API, so only the listing screen is under test.
        api.confirmGoodsOrder(me.userId, "3", "陈订单", "13912345678", "上海市", "上海市", "松江区", "文诚路1号", "3").blockingFirst()
        val main = main()
        tab(main, "我的")
        waitUntil { shown(main, R.id.ll_mine_order) }
        click(main, R.id.ll_mine_order)
        val orders = follow(main, MineOrderActivity::class.java)
        waitUntil { find(orders.window.decorView, "75%酒精 500ml") != null }
        assertTrue(texts(orders.findViewById(R.id.swipe_target)).containsAll(listOf("￥12.5", "预约数量：3件", "收货地址：陈订单 13912345678\n上海市上海市松江区文诚路1号")))
    }

    @Test
    fun homeBannerShowsTheBackendsBannerImages() {
        loginAs("13800000010")
        val banner = main().findViewById<Banner>(R.id.home_banner)
        val pages = { (0 until banner.childCount).map { banner.getChildAt(it) }.filterIsInstance<ImageView>() }
        // Counts only ImageView children and waits until both have drawables, since images load
        // asynchronously.
        waitUntil { pages().size == 2 && pages().all { it.drawable != null } }
        // The server log proves both images were fetched from the backend.
        assertTrue(server.log().containsAll(listOf("GET /static/banner1.png 200", "GET /static/banner2.png 200")))
    }

    @Test
    fun homeRoleTabsSwitchMenusAndBottomBarsForTheirRolesOnly() {
        loginAs("13800000010")
        // main is reassigned after each login, and the lambdas read it at call time, so they
        // always look at the current screen.
        var main = main()
        val tabs = { main.findViewById<SegmentTabLayout>(R.id.tab_layout) }
        val menus = { texts(main.findViewById(R.id.menu_recycler_view)) }
        val bar = { texts(main.findViewById(R.id.ll_bottom_menu)) }
        waitUntil { menus().size == 8 }
        // A plain resident tapping the verification tab gets a popup and stays on tab 0 with the
        // resident menu.
        tap(tabs(), "核验")
        assertTrue(popup().isShowing)
        popup().contentView.findViewById<View>(R.id.iv_close).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(popup().isShowing)
        assertEquals(0, tabs().currentTab)
        assertEquals("每日温度登记", menus()[0])
        // Each role needs a fresh MainActivity after loginAs, since the tabs and menus are built
        // for the user logged in when it starts.
        loginAs("13800000005")
        main = main()
        tap(tabs(), "核验")
        waitUntil { menus() == listOf("我的工作", "特殊情况申报", "核验进场", "工作记录") }
        assertEquals(listOf("首页", "核验进场", "工作记录"), bar())
        tap(tabs(), "监控")
        assertEquals(1, tabs().currentTab)
        loginAs("13800000003")
        main = main()
        tap(tabs(), "监控")
        waitUntil { menus() == listOf("我的工作", "居民查询", "每日温度", "出行轨迹", "高温预警") }
        // The monitoring role here gets no bottom bar at all.
        assertEquals(0, main.findViewById<ViewGroup>(R.id.ll_bottom_menu).childCount)
        loginAs("13800000004")
        main = main()
        tap(tabs(), "监控")
        waitUntil { menus() == listOf("我的工作", "高温预警", "工作记录") }
        tap(main.findViewById(R.id.menu_recycler_view), "工作记录")
        // The work-record entry opens another MainActivity, which is expected to show the empty
        // work-record text.
        val history = follow(main, MainActivity::class.java)
        waitUntil { find(history.window.decorView, "暂无工作记录")?.isShown == true }
    }
}
