/*
 * Drives the checker's screens and the address, plot and region pickers through Robolectric,
 * against the backend server that AppTest starts. Each test logs in through the API, then asserts
 * on what the screens show and on what the backend recorded or returns. Private helpers collect
 * visible texts, turn wheel pickers, feed files to the picture grid through a faked gallery
 * result, and make raw HTTP calls. Tests wait on the main looper with waitUntil or quiet, because
 * network answers reach the views only after they are posted back to it. Tests that set guanyun.*
 * system properties clear them in finally, so later tests see no leftover camera or location
 * input.
 */
package com.garlaren.guanyun

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.garlaren.guanyun.event.AddAddressEvent
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.HttpUrl
import com.garlaren.guanyun.ui.activity.account.UserAuthActivity
import com.garlaren.guanyun.ui.activity.home.AddAddressActivity
import com.garlaren.guanyun.ui.activity.home.ChooseAddressActivity
import com.garlaren.guanyun.ui.activity.home.ChoosePlotActivity
import com.garlaren.guanyun.ui.activity.home.EventReportActivity
import com.garlaren.guanyun.ui.activity.home.HighTWarningActivity
import com.garlaren.guanyun.ui.activity.home.MyJobActivity
import com.garlaren.guanyun.ui.activity.home.MyJobNewActivity
import com.garlaren.guanyun.ui.activity.web.WebActivity
import com.garlaren.guanyun.ui.activity.web.WebJsHook
import com.garlaren.guanyun.ui.fragment.InOutCheckFragment
import com.garlaren.guanyun.utils.map.LocationHelper
import com.garlaren.guanyun.widget.PictureRecyclerView
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import javax.imageio.ImageIO

/** The checker's jobs (B26-B30) and the pickers other jobs use (B46-B48). */
class CheckerTest : AppTest() {

    /** The texts of the views the user can see. */
    private fun shown(v: View): List<String> = when {
        // isShown is false when the view or any ancestor is hidden or detached, so a hidden
        // subtree contributes nothing even when its texts are set.
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the item of [bar] that shows [label]. */
    private fun tap(bar: ViewGroup, label: String) =
            (0 until bar.childCount).map { bar.getChildAt(it) }.first { texts(it).contains(label) }.performClick()

    /** Moves the open date picker one step back: a day, else a month, else a year. */
    private fun back(a: Activity) {
        // Takes the first wheel, in the order day, month, year, that is not at index 0 and steps
        // it back by one. For example, with the day at 0 and the month at 5, the month goes to 4.
        // If all three wheels are at 0, first throws NoSuchElementException.
        listOf(R.id.day, R.id.month, R.id.year).map { a.findViewById<WheelView>(it) }.first { it.currentItem > 0 }.currentItem -= 1
    }

    /**
     * Passes the requested action as the action extra of MainActivity's start intent.
     */
    private fun main(action: String) = start(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("action", action))

    @Test
    fun myWorkScheduleShowsUnitJobAndScheduledDays() {
        loginAs("13800000005")
        val a = start(MyJobActivity::class.java)
        // The schedule rows arrive over the network, so the test waits for the workplace label
        // before it reads all the texts.
        waitUntil { shown(a.window.decorView).any { it.startsWith("工作地点") } }
        val t = shown(a.window.decorView)
        assertTrue(t.toString(), t.containsAll(listOf("单位：枫丹丽舍", "职务：检验人员")))
        val today = LocalDate.now()
        // The expected text uses today's date in ISO form, yyyy-MM-dd, which is what
        // LocalDate.toString yields.
        assertTrue(t.toString(), t.contains("$today 08:00~17:00"))
        assertTrue(t.toString(), t.contains("工作地点：枫丹丽舍-上海市上海市松江区梅家浜路100弄"))
    }

    @Test
    fun myPositionShowsAreaNameAndJobByType() {
        // Each pair is a login phone and four texts the position screen must show. The test waits
        // on expected[2], which only appears once the backend has answered.
        for ((phone, expected) in listOf(
                "13800000001" to listOf("所属街道/镇", "中山街道", "陈街道", "街道/镇负责人"),
                "13800000004" to listOf("单位名称", "云帆科技有限公司", "周经理", "单位负责人"))) {
            loginAs(phone)
            val a = start(MyJobNewActivity::class.java)
            waitUntil { shown(a.window.decorView).contains(expected[2]) }
            assertTrue(shown(a.window.decorView).containsAll(expected))
        }
    }

    @Test
    fun workHistoryListsTheDaysScansByNameAndDateRange() {
        loginAs("13800000005")
        // quiet lets the first page of history finish loading before the search, so its late
        // answer cannot overwrite the search result.
        val main = main("workHis").also { quiet() }
        val search = main.findViewById<EditText>(R.id.et_search)
        fun find(name: String) {
            search.setText(name)
            // Firing IME_ACTION_SEARCH plays the keyboard's search key after the text is set, then
            // quiet waits for the query to finish.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            quiet()
        }
        find("张父")
        waitUntil { shown(main.window.decorView).contains("张父") }
        assertTrue(shown(main.window.decorView).containsAll(listOf("不正常", "不通过", "枫丹丽舍-上海市上海市松江区梅家浜路100弄")))
        find("吴静")
        waitUntil { shown(main.window.decorView).contains("暂无工作记录") }
        val range = main.findViewById<TextView>(R.id.tv_date_range)
        range.performClick()
        // Opens the start-date wheels and steps them back twice through back(). The range then
        // takes in the record at 10:15 two days before today.
        repeat(2) { back(main) }
        main.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil { shown(main.window.decorView).contains("${LocalDate.now().minusDays(2)} 10:15:00") }
        // Only the start date was moved, so the range still ends today.
        assertTrue(range.text.endsWith("至 ${LocalDate.now()}"))
        range.performClick()
        // Opens the end-date wheels and steps them back once; submitting then brings up the
        // start-after-end message.
        main.findViewById<View>(R.id.tv_end_date).performClick()
        back(main)
        assertEquals("起始日期不能大于结束日期", clickToast(main.findViewById(R.id.btn_submit)))
    }

    /** Picks [file] in the report's grid: add tile, "从相册选择", the gallery's answer (request 0); waits for the upload. */
    private fun pick(a: EventReportActivity, file: File) {
        val grid = a.findViewById<PictureRecyclerView>(R.id.picture_recycler_view)
        // The add tile is the grid's last child, so this relies on the tile coming after every
        // picked picture.
        grid.getChildAt(grid.childCount - 1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val request = shadowOf(a).nextStartedActivityForResult
        // The album request is pinned to code 0 before its result is delivered with that same
        // intent.
        assertEquals(0, request.requestCode)
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The latest dialog closing marks the upload as finished.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
    }

    private fun image() = File.createTempFile("pic", ".png").apply {
        deleteOnExit()
        // ImageIO writes a valid 16 by 16 RGB PNG, so the upload path gets an image it can decode.
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", this)
    }

    /** Clicks [v] and returns the toast it shows. */
    private fun clickToast(v: View): String? {
        // Resetting first keeps a toast from an earlier step from being returned as this click's
        // toast.
        ShadowToast.reset()
        v.performClick()
        // Idling runs whatever the click posted, so a toast shown by a posted step is also caught.
        shadowOf(Looper.getMainLooper()).idle()
        return toast()
    }

    /** Chooses row [index] of the open option picker and confirms it. */
    private fun choose(a: Activity, index: Int) {
        // The picker's wheels are inflated after the click, so the test waits until options1
        // exists.
        waitUntil { a.findViewById<View>(R.id.options1) != null }
        a.findViewById<WheelView>(R.id.options1).currentItem = index
        a.findViewById<View>(R.id.btn_submit).performClick()
    }

    @Test
    fun specialSituationReportNeedsCategoryTextLevelAndThreePictures() {
        loginAs("13800000005")
        val a = start(EventReportActivity::class.java)
        val confirm = a.findViewById<View>(R.id.tv_confirm)
        // The report checks its fields in order: category, description, urgency, then pictures.
        // The assertions follow that same order.
        assertEquals("请选择分类", clickToast(confirm))
        a.findViewById<View>(R.id.ll_event_category).performClick()
        // Wheel row 1 here is later logged by the backend as category 2, and row 3 of the urgency
        // picker as urgent 3.
        choose(a, 1)
        assertEquals("人员聚集", a.findViewById<TextView>(R.id.tv_event_category).text.toString())
        assertEquals("请输入事件描述", clickToast(confirm))
        a.findViewById<EditText>(R.id.et_event_desc).setText("门口人员聚集")
        assertEquals("请选择紧急程度", clickToast(confirm))
        a.findViewById<View>(R.id.tv_event_level).performClick()
        choose(a, 3)
        assertEquals("很急", a.findViewById<TextView>(R.id.tv_event_level).text.toString())
        val grid = a.findViewById<PictureRecyclerView>(R.id.picture_recycler_view)
        // A file with a .png name but text content is refused, so the grid still holds only its
        // add tile, hence itemCount 1.
        pick(a, File.createTempFile("note", ".png").apply { deleteOnExit(); writeText("not a picture") })
        assertEquals("图片格式不支持", toast())
        assertEquals(1, grid.adapter!!.itemCount)
        repeat(2) { pick(a, image()) }
        // getPictureList counts only pictures, not the add tile, so two picks give 2 while the
        // adapter holds one item more.
        assertEquals(2, grid.getPictureList().size)
        assertEquals("至少选择3张图片", clickToast(confirm))
        pick(a, image())
        confirm.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitUntil { app.latestPopupWindow?.isShowing == true }
        assertTrue(texts(app.latestPopupWindow.contentView).contains("申报成功"))
        // The regex leaves only the event number free; every other field of the backend log line
        // must match exactly.
        assertTrue(server.log().any { it.matches(Regex("EVENT \\d+ by 6 category 2 urgent 3: 门口人员聚集")) })
        app.latestPopupWindow.contentView.findViewById<View>(R.id.btn_complete).performClick()
        // Idling one second of fake time runs the delayed step after the popup's button, which
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(a.isFinishing)
    }

    /**
     * Uses a plain HttpURLConnection outside the app's client. With a form it sends a url-encoded
     * POST, otherwise a GET. A non-2xx answer throws from getInputStream.
     */
    private fun http(url: String, form: String? = null): ByteArray {
        val c = URL(url).openConnection() as HttpURLConnection
        if (form != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        return c.inputStream.use { it.readBytes() }
    }

    @Test
    fun scanningAResidentsCodeOpensTheCheckPageWhoseCheckShowsInHistoryAndTrace() {
        val api = ApiManager.getService()
        // The resident's id and code come straight from the API, before the checker logs in
        // through loginAs.
        val resident = api.login("13800000010", "123456").blockingFirst().data!!.userId
        val qr = File.createTempFile("code", ".png").apply { deleteOnExit() }
        // IMAGE_URL plus the returned path gives the code image; its bytes are saved as the
        // picture the camera will read.
        qr.writeBytes(http(HttpUrl.IMAGE_URL + api.userQrCode(resident).blockingFirst().data!!.QRcode))
        val checker = loginAs("13800000005").userId
        val today = LocalDate.now().toString()
        // Fetches today's trace of the resident, up to 50 entries on page 1; comparing it before
        // and after the scan shows the added check.
        fun trace() = api.userActionList(resident, "", today, today, 1, 50).blockingFirst().getDataList()!!
        val before = trace()
        val main = start(MainActivity::class.java)
        waitUntil { main.findViewById<View>(R.id.tab_layout) != null }
        // Tab 0 of the tab layout holds the labelled items, and tap finds the child whose texts
        // include the label.
        tap(main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup, "核验")
        // guanyun.camera makes the scan read this file; the property is cleared in finally so no
        // later test scans it.
        System.setProperty("guanyun.camera", qr.path)
        try {
            tap(main.findViewById(R.id.ll_bottom_menu), "核验进场")
            // peek leaves the started intent in place, so follow can still consume it.
            waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        } finally {
            System.clearProperty("guanyun.camera")
        }
        val web = follow(main, WebActivity::class.java)
        // a code that is not the backend's scan page opens nothing
        main.supportFragmentManager.fragments.filterIsInstance<InOutCheckFragment>().single().onResultCallback("https://example.com/gy/index.html?pid=$resident")
        assertNull(shadowOf(main).nextStartedActivity)
        // The expected page URL joins the resident's id as pid and the checker's id as id.
        val page = "${HttpUrl.BASE_URL}gy/index.html?pid=$resident&id=$checker"
        val view = web.findViewById<WebView>(R.id.web_view)
        assertEquals(page, shadowOf(view).lastLoadedUrl)
        // the page's form, submitted; the page then calls the app's bridge
        val answer = String(http(page, "type=0&tempera=36.8&ty=0"), Charsets.UTF_8)
        // The answer's script calls scanResult.scanResult with a JSON string literal; Gson
        // unescapes that literal into the message passed to the bridge below.
        val msg = Gson().fromJson(Regex("scanResult\\.scanResult\\((\".*?\")\\)").find(answer)!!.groupValues[1], String::class.java)
        (shadowOf(view).getJavascriptInterface("scanResult") as WebJsHook).scanResult(msg)
        waitUntil { web.isFinishing }
        assertEquals("✓ 张三 签入，体温36.8℃，通过", toast())
        tap(main.findViewById(R.id.ll_bottom_menu), "工作记录")
        // The history must show the resident's name once more than the number of this checker's
        // entries in the earlier trace.
        waitUntil { shown(main.window.decorView).count { it == "张三" } == before.count { it.t_scanning.toString() == checker } + 1 }
        val added = trace() - before
        // Removing the earlier entries must leave exactly one new check, carrying the checker's
        // id, 36.8 and warning 0.
        assertEquals(listOf(Triple(checker, 36.8, 0)), added.map { Triple(it.t_scanning.toString(), it.t_tempera, it.t_warning) })
    }

    /** The place names a list of SearchAddressAdapter rows shows. */
    private fun places(a: Activity, list: Int) = a.findViewById<RecyclerView>(list).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_search_name).text.toString() }
    }

    @Test
    fun choosingAPlaceListsNearbyAndMatchingPlacesAndFillsTheCallersAddress() {
        // Releasing the shared LocationHelper makes the next screen read the location afresh.
        LocationHelper.instance.release()
        // The fake location fix is given as comma-separated values in guanyun.location and is
        // removed in finally.
        System.setProperty("guanyun.location", "31.2304,121.4737,021,上海市黄浦区人民大道200号")
        try {
            val auth = start(UserAuthActivity::class.java, Intent(RuntimeEnvironment.getApplication(), UserAuthActivity::class.java).putExtra("userId", "10"))
            auth.findViewById<View>(R.id.ll_current_community).performClick()
            val a = follow(auth, ChooseAddressActivity::class.java)
            waitUntil { places(a, R.id.address_recycler_view).isNotEmpty() }
            val nearby = places(a, R.id.address_recycler_view)
            // Only the first three nearby names are checked, and a place that only the search
            // returns must not appear in the nearby list.
            assertEquals(listOf("人民广场", "上海大剧院", "上海博物馆"), nearby.take(3))
            assertFalse(nearby.contains("上海中心大厦"))
            a.findViewById<EditText>(R.id.et_search).setText("大厦")
            waitUntil { a.findViewById<View>(R.id.search_recycler_view).isShown && places(a, R.id.search_recycler_view).isNotEmpty() }
            assertEquals(listOf("上海中心大厦", "金茂大厦"), places(a, R.id.search_recycler_view))
            // Child 1 is the second search hit; choosing it finishes the picker and fills the
            // caller's name, city and address fields.
            a.findViewById<RecyclerView>(R.id.search_recycler_view).getChildAt(1).performClick()
            assertTrue(a.isFinishing)
            assertEquals("金茂大厦", auth.findViewById<TextView>(R.id.tv_community_name).text.toString())
            assertEquals("上海市上海市浦东新区", auth.findViewById<TextView>(R.id.tv_city).text.toString())
            assertEquals("上海市上海市浦东新区世纪大道88号", auth.findViewById<TextView>(R.id.tv_community_address).text.toString())
        } finally {
            System.clearProperty("guanyun.location")
        }
    }

    @Test
    fun withoutALocationFixNoNearbyPlaceIsListed() {
        LocationHelper.instance.release()
        // With no guanyun.location set and the helper released, no fix arrives, so the nearby list
        // stays empty.
        val a = start(ChooseAddressActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity::class.java).putExtra("title", "选择所属小区"))
        waitUntil { a.findViewById<View>(R.id.address_recycler_view).isShown }
        assertEquals(0, a.findViewById<RecyclerView>(R.id.address_recycler_view).adapter!!.itemCount)
    }

    @Test
    fun choosingAPlotListsTheStreetsCommunitiesAndSearchesThem() {
        loginAs("13800000001")
        val warning = start(HighTWarningActivity::class.java)
        // The plot row exists only after the warning screen has built its layout, so the test
        // waits for it before clicking.
        waitUntil { warning.findViewById<View>(R.id.ll_plot) != null }
        warning.findViewById<View>(R.id.ll_plot).performClick()
        val a = follow(warning, ChoosePlotActivity::class.java)
        waitUntil { shown(a.window.decorView).contains("新凯家园") }
        assertTrue(shown(a.window.decorView).contains("枫丹丽舍"))
        val search = a.findViewById<EditText>(R.id.et_search)
        search.setText("新凯")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Waits until the other community drops out of view, then for the single filtered row.
        waitUntil { !shown(a.window.decorView).contains("枫丹丽舍") }
        val list = a.findViewById<RecyclerView>(R.id.swipe_target)
        waitUntil { list.childCount == 1 }
        list.getChildAt(0).performClick()
        assertTrue(a.isFinishing)
        assertEquals("新凯家园", warning.findViewById<TextView>(R.id.tv_plot).text.toString())
    }

    class AddressCatcher {
        var event: AddAddressEvent? = null
        @Subscribe fun on(e: AddAddressEvent) { event = e }
    }

    @Test
    fun deliveryAddressChecksItsFieldsOffersRegionsFromTheAreaFileAndReturnsThem() {
        // num 2 comes back unchanged as the last field of the event.
        val a = start(AddAddressActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AddAddressActivity::class.java).putExtra("num", 2))
        val save = a.findViewById<View>(R.id.tv_save_address)
        assertEquals("请输入收货人姓名", clickToast(save))
        a.findViewById<EditText>(R.id.et_receive_name).setText("张三")
        a.findViewById<EditText>(R.id.et_phone).setText("1380000001")
        assertEquals("请输入正确的手机号", clickToast(save))
        a.findViewById<EditText>(R.id.et_phone).setText("13800000010")
        assertEquals("请选择您所在的地区", clickToast(save))
        a.findViewById<View>(R.id.ll_region).performClick()
        // Row 1 of the first wheel and row 1 of the third give the region asserted below; the
        // second wheel is left unchanged.
        a.findViewById<WheelView>(R.id.options1).currentItem = 1
        a.findViewById<WheelView>(R.id.options3).currentItem = 1
        a.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("上海市 上海市 徐汇区", a.findViewById<TextView>(R.id.tv_region).text.toString())
        assertEquals("请输入您的详细收货地址", clickToast(save))
        a.findViewById<EditText>(R.id.et_address).setText("漕溪北路1号")
        val catcher = AddressCatcher()
        // The catcher is registered only around the save click and unregistered in finally, so it
        // never receives events from other tests.
        EventBus.getDefault().register(catcher)
        try {
            save.performClick()
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
        assertEquals(AddAddressEvent("张三", "13800000010", "上海市", "上海市", "徐汇区", "漕溪北路1号", 2), catcher.event)
        assertTrue(a.isFinishing)
    }
}
