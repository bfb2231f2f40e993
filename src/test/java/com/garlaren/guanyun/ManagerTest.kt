/*
 * Exercises the district, street and community managers' screens under Robolectric, against the
 * backend that AppTest starts. The tall window is configured so that RecyclerViews lay out enough
 * children for the row lookups. Tests log in and, where they need a fixture, create communities or
 * staff through the API client. They then drive the screens with the click, type, follow and
 * picker helpers, and compare what is shown with what the API returns afterwards. Tests that
 * create records remove them at the end, and @After clears guanyun.location so no later test
 * inherits a location.
 */
package com.garlaren.guanyun

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.contrarywind.view.WheelView
import com.garlaren.guanyun.event.ChooseAddressEvent
import com.garlaren.guanyun.event.UpdateCommunityEvent
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.ui.ListFragment
import com.garlaren.guanyun.ui.activity.community.CommunityDetailActivity
import com.garlaren.guanyun.ui.activity.community.CommunityManageActivity
import com.garlaren.guanyun.ui.activity.community.CommunityManagerDetailActivity
import com.garlaren.guanyun.ui.activity.community.NewCommunityActivity
import com.garlaren.guanyun.ui.activity.community.NewCommunityManagerActivity
import com.garlaren.guanyun.ui.activity.community.SetManagerWorkActivity
import com.garlaren.guanyun.ui.activity.home.ChooseAddressActivity
import com.garlaren.guanyun.ui.activity.home.ChoosePlotActivity
import com.garlaren.guanyun.ui.activity.home.HighTWarningActivity
import com.garlaren.guanyun.ui.activity.home.PeopleEveryDayTActivity
import com.garlaren.guanyun.ui.activity.home.PeopleInfoDetailActivity
import com.garlaren.guanyun.ui.activity.home.PeopleQueryActivity
import com.garlaren.guanyun.ui.activity.home.PeopleUserActionActivity
import com.garlaren.guanyun.ui.activity.home.StreetDetailActivity
import com.garlaren.guanyun.ui.activity.home.StreetManageActivity
import com.garlaren.guanyun.ui.activity.temperature.EverydayTRegistActivity
import com.garlaren.guanyun.ui.activity.useraction.UserActionListActivity
import com.garlaren.guanyun.ui.fragment.community.CommunityManageFragment
import com.garlaren.guanyun.ui.fragment.home.ChoosePlotFragment
import com.garlaren.guanyun.widget.PictureLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.LocalDate
import javax.imageio.ImageIO

/** Monitor jobs: people, temperatures, traces, warnings, streets, communities/companies, their staff and schedules. */
@Config(qualifiers = "w400dp-h2000dp")
class ManagerTest : AppTest() {
    /**
     * This is a getter rather than a stored value, so each use asks ApiManager for its service
     * again.
     */
    private val api get() = ApiManager.getService()

    @After
    fun close() {
        // The test that sets guanyun.location does not clear it itself, so it is cleared after
        // every test.
        System.clearProperty("guanyun.location")
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * Defaults to swipe_target, the list id the list screens here share.
     */
    private fun Activity.list(id: Int = R.id.swipe_target) = findViewById<RecyclerView>(id)
    /** Texts of the views on show (texts() also reads hidden ones). */
    private fun shown(v: View): List<String> = when {
        // Checks only each view's own visibility while descending, so a non-VISIBLE parent still
        // hides its whole subtree.
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Only the children laid out at the moment are searched; first throws NoSuchElementException
     * when no row has the text.
     */
    private fun row(rv: RecyclerView, s: String) =
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).contains(s) }

    /** Picks a PNG from the album through the app's picture chooser; waits for its upload. */
    private fun pickPicture(a: Activity, id: Int) {
        a.click(id)
        // The chooser dialog appears only after the click is processed, so the test waits for it
        // before clicking item 0, the album entry.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).listView.performItemClick(null, 0, 0)
        val pick = shadowOf(a).nextStartedActivityForResult
        // ImageIO writes a valid 8 by 8 PNG that is handed back as the album's answer.
        val png = File.createTempFile("pic", ".png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // The PictureLayout's URL takes the upload/ prefix once the backend has stored the file,
        // which marks the upload as finished.
        waitUntil { a.findViewById<PictureLayout>(id).getImageUrl().startsWith("upload/") }
    }

    /** Turns the options picker's first wheel to [index] and confirms with [submit]. */
    private fun choose(a: Activity, index: Int, submit: Int = R.id.btn_submit) {
        // The picker's wheels are inflated after the click, so the test waits until options1
        // exists.
        waitUntil { a.findViewById<View>(R.id.options1) != null }
        a.findViewById<WheelView>(R.id.options1).currentItem = index
        a.click(submit)
    }

    /** A community of street manager 2 (id "2"), made through the app's API; returns its id. */
    private fun newCommunity(name: String, owner: String = "2"): String {
        // The second field is made unique with nanoTime, so repeated creations never clash on it.
        api.newCommunity(owner, "T" + System.nanoTime(), name, "上海市上海市松江区", "测试路1号", "static/plot1.png", "0", "0", "0", "吴主任", "13900000077").blockingFirst()
        // The name search must match exactly one community, because single throws otherwise; names
        // passed here must therefore be unused.
        return api.communityList(owner, name, 0, 1, 10).blockingFirst().getDataList()!!.single().p_id!!
    }

    private fun newStaff(name: String, phone: String, type: Int = 1): Int =
        api.newCommunityManager("2", "1", name, phone, "男", "static/avatar1.png", "$type").blockingFirst().data!!.toInt()

    /**
     * This is an unchecked cast to the caller's fragment type, so a wrong F only fails where the
     * result is used.
     */
    private fun <F> fragment(a: FragmentActivity) = a.supportFragmentManager.findFragmentById(R.id.fl_container) as F

    /** What the list's pull-up does. */
    private fun loadMore(f: ListFragment<*, *>) = f.onLoadMore(f.view!!.findViewById<SmartRefreshLayout>(R.id.swipe_load_layout))

    @Test
    fun aDistrictManagerOpensAStreetsDetailFromTheStreetList() {
        loginAs("13800000000")
        val streets = start(StreetManageActivity::class.java)
        waitUntil { texts(streets.list()).contains("中山街道") }
        // The total counter must read 2个 for the district's streets.
        assertEquals("2个", streets.text(R.id.tv_total_street))
        assertTrue(texts(row(streets.list(), "中山街道")).containsAll(listOf("负责人：陈街道", "手机号：13800000001")))
        row(streets.list(), "中山街道").performClick()
        val detail = follow(streets, StreetDetailActivity::class.java)
        waitUntil { detail.text(R.id.tv_street_name) == "中山街道" }
        assertEquals("负责人：陈街道", detail.text(R.id.tv_name))
        detail.click(R.id.iv_phone)
        // The phone icon starts an intent whose data is a tel: URI with the manager's number.
        assertEquals(Uri.parse("tel:13800000001"), shadowOf(detail).nextStartedActivity.data)
    }

    @Test
    fun aStreetManagerCreatesACompanyWithItsIndustryAndEditsIt() {
        loginAs("13800000001")
        // Fixes the location so the place picker's nearby list contains the chosen place; @After
        // clears it.
        System.setProperty("guanyun.location", "31.2317,121.4752,021,人民广场")
        val list = start(CommunityManageActivity::class.java, Intent().putExtra("groupType", 1))
        waitUntil { texts(list.list()).contains("云帆科技有限公司") }
        list.click(R.id.iv_add)
        val form = follow(list, NewCommunityActivity::class.java)
        form.click(R.id.ll_community_name)
        val places = follow(form, ChooseAddressActivity::class.java)
        waitUntil { texts(places.list(R.id.address_recycler_view)).contains("上海博物馆") }
        row(places.list(R.id.address_recycler_view), "上海博物馆").performClick()
        // The chosen place reaches the form asynchronously, so the test waits for the name field
        // to show it.
        waitUntil { form.text(R.id.tv_community_name) == "上海博物馆" }
        pickPicture(form, R.id.iv_community_pic)
        form.click(R.id.ll_industry)
        // Picks wheel row 2 and confirms with tv_submit. The backend then stores the industry as
        // 3, one above the row, as the assertion after saving shows.
        choose(form, 2, R.id.tv_submit)
        assertEquals("零售", form.text(R.id.tv_industry))
        form.type(R.id.et_name, "孙经理")
        form.type(R.id.et_phone, "13912345678")
        form.click(R.id.tv_confirm)
        // The form finishes only once the backend has accepted the save.
        waitUntil { form.isFinishing }
        assertEquals("✓ 添加成功", toast())
        waitUntil { texts(list.list()).contains("上海博物馆") }
        val id = api.communityList("2", "上海博物馆", 1, 1, 10).blockingFirst().getDataList()!!.single().p_id!!
        assertEquals(3, api.communityDetail("2", id).blockingFirst().data!!.p_industry)

        row(list.list(), "上海博物馆").performClick()
        val detail = follow(list, CommunityDetailActivity::class.java)
        waitUntil { detail.text(R.id.tv_community_name) == "上海博物馆" }
        shadowOf(detail).clickMenuItem(R.id.action_edit)
        val edit = follow(detail, NewCommunityActivity::class.java)
        waitUntil { edit.text(R.id.tv_industry) == "零售" }
        // On edit, the responsible person's phone field is disabled.
        assertFalse(edit.findViewById<EditText>(R.id.et_phone).isEnabled)
        edit.click(R.id.ll_industry)
        choose(edit, 3, R.id.tv_submit)
        // Toggling sc_pause marks the company as paused; the API then reports p_run 1 and the list
        // row shows the paused text.
        edit.click(R.id.sc_pause)
        edit.click(R.id.tv_confirm)
        // Saving an edit finishes both the form and the detail screen under it.
        waitUntil { edit.isFinishing && detail.isFinishing }
        assertEquals("✓ 修改成功", toast())
        val saved = api.communityDetail("2", id).blockingFirst().data!!
        assertEquals(listOf(4, 1, "孙经理"), listOf(saved.p_industry, saved.p_run, saved.pr_name))
        waitUntil { texts(row(list.list(), "上海博物馆")).contains("暂停运营") }
        api.delCommunity("2", id).blockingFirst()
    }

    @Test
    fun staffAddedToACommunityShowInItsStaffList() {
        loginAs("13800000001")
        val list = start(CommunityManageActivity::class.java, Intent().putExtra("groupType", 0))
        waitUntil { texts(list.list()).contains("枫丹丽舍") }
        // quiet lets the first page's answer land before the search, so it cannot replace the
        // filtered list.
        quiet()
        list.click(R.id.iv_search)
        val search = list.findViewById<EditText>(R.id.et_search)
        assertTrue(search.isShown)
        search.run { setText("新凯"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitUntil { texts(list.list()).let { it.contains("新凯家园") && !it.contains("枫丹丽舍") } }
        quiet()
        // An empty search restores the full list with both communities.
        search.run { setText(""); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitUntil { texts(list.list()).containsAll(listOf("枫丹丽舍", "新凯家园")) }
        row(list.list(), "枫丹丽舍").performClick()
        val detail = follow(list, CommunityDetailActivity::class.java)
        val staff = detail.list(R.id.people_recycler_view)
        waitUntil { texts(staff).containsAll(listOf("赵核验", "钱社工")) }
        assertEquals(listOf("上海市上海市松江区梅家浜路100弄", "开放中"), listOf(detail.text(R.id.tv_community_address), detail.text(R.id.tv_community_status)))
        detail.click(R.id.tv_add_community_manager)
        val form = follow(detail, NewCommunityManagerActivity::class.java)
        form.type(R.id.tv_manager_name, "孔社工")
        form.click(R.id.ll_manager_sex)
        // Sex is chosen in a dialog with separate views for each option.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_woman).performClick()
        assertEquals("女", form.text(R.id.tv_manager_sex))
        form.type(R.id.tv_manager_phone, "13912340001")
        pickPicture(form, R.id.iv_manager_pic)
        form.click(R.id.ll_manager_job)
        // Job row 1 is shown as 社区人员 and stored as p_type 2.
        choose(form, 1)
        assertEquals("社区人员", form.text(R.id.tv_manager_job))
        form.click(R.id.tv_confirm)
        waitUntil { form.isFinishing }
        assertEquals("✓ 添加成功", toast())
        waitUntil { texts(staff).contains("孔社工") }
        // The member is looked up by name among community 1's people through the API.
        val added = api.communityDetail("2", "1").blockingFirst().data!!.peopleList!!.single { it.p_name == "孔社工" }
        assertEquals(listOf("13912340001", "女", 2), listOf(added.p_phone, added.p_gender, added.p_type))
        assertTrue(added.p_img!!.startsWith("upload/"))
        // Removes the member again so other tests see the original staff list.
        api.delCommunityManager("2", "${added.p_id}").blockingFirst()
    }

    @Test
    fun staffDetailShowsTheMemberAndDeletesThemOnlyOnConfirm() {
        loginAs("13800000001")
        val id = newStaff("卫核验", "13912340002")
        val detail = start(CommunityDetailActivity::class.java, Intent().putExtra("id", "1"))
        waitUntil { texts(detail.list(R.id.people_recycler_view)).contains("卫核验") }
        row(detail.list(R.id.people_recycler_view), "卫核验").performClick()
        val member = follow(detail, CommunityManagerDetailActivity::class.java)
        waitUntil { member.text(R.id.tv_name) == "卫核验" }
        assertEquals(listOf("核验人员", "枫丹丽舍", "13912340002"), listOf(member.text(R.id.tv_job), member.text(R.id.tv_plot), member.text(R.id.tv_user_phone)))
        member.click(R.id.iv_phone)
        assertEquals(Uri.parse("tel:13912340002"), shadowOf(member).nextStartedActivity.data)
        shadowOf(member).clickMenuItem(R.id.action_del)
        // The positive button only cancels: once the dialog closes, the member still exists on the
        // backend.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { !ShadowAlertDialog.getLatestAlertDialog().isShowing }
        assertEquals("卫核验", api.communityManagerDetail("2", "$id").blockingFirst().data!!.p_name)
        shadowOf(member).clickMenuItem(R.id.action_del)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The delete action sits on the negative button, so its text is checked before it is
        // pressed.
        assertEquals("确认删除", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { member.isFinishing }
        assertEquals("✓ 删除成功", toast())
        waitUntil { !texts(detail.list(R.id.people_recycler_view)).contains("卫核验") }
    }

    @Test
    fun deletingACommunityAsksFirstAndClosesItsScreens() {
        loginAs("13800000001")
        val id = newCommunity("待删小区")
        val detail = start(CommunityDetailActivity::class.java, Intent().putExtra("id", id))
        waitUntil { detail.text(R.id.tv_community_name) == "待删小区" }
        shadowOf(detail).clickMenuItem(R.id.action_edit)
        val edit = follow(detail, NewCommunityActivity::class.java)
        waitUntil { edit.text(R.id.tv_community_name) == "待删小区" }
        edit.click(R.id.tv_delete)
        // The confirmation dialog's text is read from its whole window.
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).contains("确认要删除该小区/村吗？"))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { !ShadowAlertDialog.getLatestAlertDialog().isShowing }
        // Pressing the positive button leaves the community in place.
        assertEquals("待删小区", api.communityDetail("2", id).blockingFirst().data!!.p_name)
        edit.click(R.id.tv_delete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { edit.isFinishing && detail.isFinishing }
        assertEquals("✓ 删除成功", toast())
        // After deletion, the detail call answers with a not-found message instead of data.
        assertEquals("小区/单位不存在", api.communityDetail("2", id).blockingFirst().msg)
    }

    @Test
    fun aStaffScheduleGetsADayTickedAndItsHoursSet() {
        loginAs("13800000001")
        val id = newStaff("褚核验", "13912340003")
        try {
            val detail = start(CommunityDetailActivity::class.java, Intent().putExtra("id", "1"))
            waitUntil { texts(detail.list(R.id.people_recycler_view)).contains("褚核验") }
            // tv_set_work inside the member's row opens the schedule screen for that member.
            row(detail.list(R.id.people_recycler_view), "褚核验").findViewById<View>(R.id.tv_set_work).performClick()
            val work = follow(detail, SetManagerWorkActivity::class.java)
            assertTrue(texts(work.window.decorView).contains("褚核验排班信息"))
            val today = LocalDate.now()
            // Calendar days are shown as plain numbers, so today's day of month finds today's
            // cell.
            waitUntil { texts(work.list(R.id.date_recycler_view)).contains("${today.dayOfMonth}") }
            row(work.list(R.id.date_recycler_view), "${today.dayOfMonth}").performClick()
            waitUntil { texts(work.list(R.id.people_recycler_view)).contains("$today") }
            assertTrue(texts(work.list(R.id.people_recycler_view)).contains("工作时间：未设置"))
            work.list(R.id.people_recycler_view).getChildAt(0).findViewById<View>(R.id.tv_update).performClick()
            val hours = ShadowDialog.getLatestDialog()
            // Start and end both at index 9 are refused. Moving the end to 18 then gives
            // 09:00~18:00, so each wheel index equals the hour.
            hours.findViewById<WheelView>(R.id.start_time).currentItem = 9
            hours.findViewById<WheelView>(R.id.end_time).currentItem = 9
            hours.findViewById<View>(R.id.btn_submit).performClick()
            waitUntil { toast() == "开始时间不能大于结束时间" }
            hours.findViewById<WheelView>(R.id.end_time).currentItem = 18
            hours.findViewById<View>(R.id.btn_submit).performClick()
            waitUntil { texts(work.list(R.id.people_recycler_view)).contains("工作时间：09:00~18:00") }
            // The schedule for the current year and zero-padded month must hold exactly one entry,
            // today's.
            val saved = api.managerWorkInfo("2", "$id", "${today.year}", "%02d".format(today.monthValue)).blockingFirst().data!!.list!!.single()
            assertEquals(listOf("$today", "09:00", "18:00"), listOf(saved.s_day, saved.s_starttime, saved.s_endtime))
            val next = today.plusMonths(1)
            work.click(R.id.ll_work_date)
            // These wheel indexes are expected to land on next month, year-wrapped when needed.
            // The header then shows it as yyyy-MM and the new month lists no entries.
            if (next.year > today.year) work.findViewById<WheelView>(R.id.year).currentItem = 1
            work.findViewById<WheelView>(R.id.month).currentItem = if (next.year > today.year) 0 else 1
            work.click(R.id.btn_submit)
            waitUntil { work.text(R.id.tv_current_date) == "%d-%02d".format(next.year, next.monthValue) }
            waitUntil { work.list(R.id.people_recycler_view).adapter?.itemCount == 0 }
        } finally {
            api.delCommunityManager("2", "$id").blockingFirst()
        }
    }

    @Test
    fun communityListsShowTheirEmptyViewPagesAndNoMoreData() {
        // A fresh account whose community list starts empty, so the empty view shows first.
        val owner = loginAs("13800000012").userId!!
        val list = start(CommunityManageActivity::class.java, Intent().putExtra("groupType", 0))
        val page = fragment<CommunityManageFragment>(list)
        waitUntil { shown(page.view!!).contains("暂无小区/村") }
        // Eleven communities make one full page of 10 plus one item on the second page.
        val ids = (1..11).map { newCommunity("分页小区$it", owner) }
        // Posting UpdateCommunityEvent makes the list reload without the screen being restarted.
        EventBus.getDefault().post(UpdateCommunityEvent())
        waitUntil { list.list().adapter?.itemCount == 10 }
        assertFalse(shown(page.view!!).contains("暂无小区/村"))
        // The first load-more fetches the 11th item. The no-more-data footer appears only after a
        // second load-more returns nothing new.
        loadMore(page)
        waitUntil { list.list().adapter?.itemCount == 11 }
        // The footer text is read from the refresh library's own string resource instead of being
        // written out here.
        val noMore = list.getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing)
        assertFalse(texts(page.view!!).contains(noMore))
        loadMore(page)
        waitUntil { texts(page.view!!).contains(noMore) }
        assertEquals(11, list.list().adapter?.itemCount)
        // streetId is the same account, so the plot picker pages the same 11 communities, 10 and
        // then 1.
        val plots = start(ChoosePlotActivity::class.java, Intent().putExtra("streetId", owner))
        waitUntil { plots.list().adapter?.itemCount == 10 }
        loadMore(fragment<ChoosePlotFragment>(plots))
        waitUntil { plots.list().adapter?.itemCount == 11 }
        ids.forEach { api.delCommunity(owner, it).blockingFirst() }
    }

    @Test
    fun aListWhoseAnswerIsAnErrorShowsItsErrorPageAndRetriesOnTap() {
        loginAs("13800000003")
        // Counts backend log lines for the trace list call refused with status 400; each request,
        // first load or retry, adds one.
        val requests = { server.log().count { it == "POST /api/track/getlist 400 用户不存在" } }
        val before = requests()
        // userId -1 makes the backend refuse the list call, which brings up the error page.
        val traces = start(UserActionListActivity::class.java, Intent().putExtra("userId", "-1").putExtra("title", "出行轨迹"))
        waitUntil { shown(traces.window.decorView).contains("用户不存在") }
        assertEquals(before + 1, requests())
        // findViewsWithText collects every view whose text contains 重试, and single asserts there
        // is exactly one.
        val retry = ArrayList<View>().also { traces.window.decorView.findViewsWithText(it, "重试", View.FIND_VIEWS_WITH_TEXT) }
        retry.single().performClick()
        waitUntil { requests() == before + 2 }
        waitUntil { shown(traces.window.decorView).contains("用户不存在") }
    }

    @Test
    fun aStreetManagerQueriesPeopleSeesOneAndFiltersByPlot() {
        loginAs("13800000001")
        val people = start(PeopleQueryActivity::class.java)
        waitUntil { texts(people.list()).contains("张父") }
        // The expected total comes from the same street query the screen makes for its first page.
        val total = api.peopleQueryStreet("2", "", "0", "", 1, 10).blockingFirst().data!!.total
        assertEquals("${total}个", people.text(R.id.tv_total))
        assertTrue(texts(row(people.list(), "张父")).contains("未离沪"))
        assertTrue(texts(row(people.list(), "张三")).contains("第4天"))
        people.click(R.id.ll_back_days)
        // After row 1 is chosen and shown as 到沪7天内, one resident must leave the list while the
        // other stays.
        choose(people, 1)
        assertEquals("到沪7天内", people.text(R.id.tv_back_days))
        waitUntil { !shown(people.list()).contains("张父") }
        assertTrue(shown(people.list()).contains("张三"))
        people.click(R.id.iv_search)
        people.type(R.id.et_search, "张三")
        people.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The name search narrows the total to exactly one.
        waitUntil { people.text(R.id.tv_total) == "1个" }
        row(people.list(), "张三").performClick()
        val one = follow(people, PeopleInfoDetailActivity::class.java)
        waitUntil { one.text(R.id.tv_name) == "张三" }
        assertEquals(listOf("13800000010", "第4天", "枫丹丽舍"), listOf(one.text(R.id.tv_phone), one.text(R.id.tv_arrive_day), one.text(R.id.tv_plot_name)))
        one.click(R.id.iv_phone)
        assertEquals(Uri.parse("tel:13800000010"), shadowOf(one).nextStartedActivity.data)
        people.click(R.id.ll_plot)
        val plots = follow(people, ChoosePlotActivity::class.java)
        waitUntil { texts(plots.list()).containsAll(listOf("枫丹丽舍", "新凯家园")) }
        row(plots.list(), "新凯家园").performClick()
        assertTrue(plots.isFinishing)
        assertEquals("新凯家园", people.text(R.id.tv_plot))
        // None of these people belong to the chosen community, so the list shows its empty text.
        waitUntil { shown(people.window.decorView).contains("暂无相关数据") }
    }

    @Test
    fun aCommunityManagerSeesAResidentsDailyTemperaturesReadOnly() {
        loginAs("13800000003")
        val people = start(PeopleEveryDayTActivity::class.java)
        waitUntil { texts(people.list()).contains("张父") }
        row(people.list(), "张父").performClick()
        val temps = follow(people, EverydayTRegistActivity::class.java)
        assertTrue(texts(temps.window.decorView).contains("张父的每日温度"))
        val today = LocalDate.now()
        // Entry dayOfMonth − 1 of the month's list is today's reading; a null reading counts as
        // 0.0, which the screen shows as not reported.
        val t = api.everydayT("9", "${today.year}", "%02d".format(today.monthValue)).blockingFirst().data!![today.dayOfMonth - 1].tempera ?: 0.0
        waitUntil { temps.text(R.id.tv_date) == "今日温度" }
        assertEquals(if (t == 0.0) "未上报" else "$t℃", temps.text(R.id.tv_current_t))
        // The add button is GONE because the manager may only read these temperatures.
        assertEquals(View.GONE, temps.findViewById<View>(R.id.tv_add).visibility)
    }

    @Test
    fun aCommunityManagerSeesAResidentsTripTraces() {
        loginAs("13800000003")
        val people = start(PeopleUserActionActivity::class.java)
        waitUntil { texts(people.list()).contains("张父") }
        row(people.list(), "张父").performClick()
        val traces = follow(people, UserActionListActivity::class.java)
        assertTrue(texts(traces.window.decorView).contains("张父的出行轨迹"))
        waitUntil { texts(traces.list()).contains("枫丹丽舍") }
        assertTrue(texts(row(traces.list(), "枫丹丽舍")).contains("预警"))
    }

    @Test
    fun aDistrictManagerFiltersWarningsByStreetThenByACommunityTheStreetAdded() {
        loginAs("13800000001")
        // The community is created as the street manager before the district manager logs in and
        // filters down to it.
        val id = newCommunity("新建新村")
        loginAs("13800000000")
        val warnings = start(HighTWarningActivity::class.java)
        waitUntil { texts(warnings.list()).contains("张父") }
        // The three counters on screen must match the counts in the API's top block, in the same
        // order.
        val top = api.areaWarningList("1", "", "", 1, 10).blockingFirst().data!!.top!!
        assertEquals(listOf("${top.jiricount}", "${top.zuoricount}", "${top.benyuecount}"),
            listOf(warnings.text(R.id.tv_today), warnings.text(R.id.tv_yesterday), warnings.text(R.id.tv_month)))
        warnings.click(R.id.ll_plot)
        // With no street chosen, the plot filter only shows a toast asking for the street first.
        assertEquals("请先选择街道", toast())
        warnings.click(R.id.ll_street)
        choose(warnings, 0)
        assertEquals("中山街道", warnings.text(R.id.tv_street))
        warnings.click(R.id.ll_plot)
        val plots = follow(warnings, ChoosePlotActivity::class.java)
        waitUntil { texts(plots.list()).contains("新建新村") }
        row(plots.list(), "新建新村").performClick()
        assertEquals("新建新村", warnings.text(R.id.tv_plot))
        // The newly created community has no warnings, so the list shows its empty text.
        waitUntil { shown(warnings.window.decorView).contains("暂无预警信息") }
        api.delCommunity("2", id).blockingFirst()
    }

    private fun confirmSays(a: Activity, msg: String) {
        // Each refusal shows as a toast, and the form stays open.
        a.click(R.id.tv_confirm)
        waitUntil { toast() == msg }
        assertFalse(a.isFinishing)
    }

    @Test
    fun theCompanyFormRefusesIncompleteInputInOrder() {
        loginAs("13800000001")
        val form = start(NewCommunityActivity::class.java, Intent().putExtra("groupType", 1))
        // Builds a place event with the given request code. The form is not filled by code 101 but
        // is filled by 102.
        val place = { code: Int -> ChooseAddressEvent(code, PoiItem("P" + System.nanoTime(), null, "西湖科技园", "文三路1号", "浙江省", null, "西湖区")) }
        EventBus.getDefault().post(place(101))
        confirmSays(form, "请选择单位/机构")
        EventBus.getDefault().post(place(102))
        assertEquals(listOf("西湖科技园", "浙江省西湖区", "文三路1号"),
            listOf(form.text(R.id.tv_community_name), form.text(R.id.tv_community_city), form.text(R.id.tv_community_address)))
        confirmSays(form, "请选择单位/机构照片")
        pickPicture(form, R.id.iv_community_pic)
        confirmSays(form, "请输入负责人姓名")
        form.type(R.id.et_name, "钟经理")
        // A seven-digit phone number is refused as malformed.
        form.type(R.id.et_phone, "1391234")
        confirmSays(form, "请输入正确的负责人手机号")
        form.type(R.id.et_phone, "13912345670")
        // With every earlier field filled, the type is the next missing item.
        confirmSays(form, "请选择类型")
    }

    @Test
    fun theStaffFormRefusesIncompleteInputInOrder() {
        loginAs("13800000001")
        val form = start(NewCommunityManagerActivity::class.java, Intent().putExtra("plotId", "1"))
        // The staff form checks name, sex, phone, picture and job in that order.
        confirmSays(form, "请输入姓名")
        form.type(R.id.tv_manager_name, "冯社工")
        confirmSays(form, "请选择性别")
        form.click(R.id.ll_manager_sex)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_man).performClick()
        form.type(R.id.tv_manager_phone, "1391234")
        // A seven-digit phone is refused; a full eleven-digit one then moves the check on to the
        // picture.
        confirmSays(form, "请输入正确的手机号")
        form.type(R.id.tv_manager_phone, "13912340004")
        confirmSays(form, "请选择人员头像")
        pickPicture(form, R.id.iv_manager_pic)
        // With the picture uploaded, the job is the last field still missing.
        confirmSays(form, "请选择人员职务")
    }
}
